/*
 * Edits three string settings of a diagram: its language, expression language and query language.
 * createControls lays out a label and text field for each in a two-column grid, and each field's
 * commit listener issues an undoable command through ETCommandManager only when the text differs
 * from the diagram's value. refresh copies the diagram's values back into the fields. The three
 * inner command classes share one pattern: save the old value on execute, set the new value on
 * redo, restore the old value on undo.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.DiagramSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Edits the BP diagram properties
 */
public class BPDiagramSection extends DiagramSection {
	
	/**
	 * Created in createControls; refresh assumes they exist.
	 */
	private Text language = null;
	private Text expressionLanguage = null;
	private Text queryLanguage = null;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		// Fields go on the page's controlling composite, with labels in the first grid column and
		// text fields in the second.
		Composite composite = getPageAs().getControllingComposite();
		composite.setLayout(new GridLayout(2, false));
		
		getWidgetFactory().createLabel(composite, "Lan&guage:");
		language = createTextControl(composite);
		addTextControlListeners(language, new RefreshingPropertySection.TextControlCommitListener(this) {
			public void commit() {
				// A commit can arrive after the widget is disposed, and reading text from a
				// disposed SWT widget throws, so the listener returns first.
				if (language.isDisposed())
					return;
				// Text equal to the current value issues no command; a null diagram value never
				// equals the text, so an empty field over a null language still issues one.
				if (language.getText().equals(diagram.getLanguage()))
					return;
				Command command = new SetLanguageCommand(diagram, language.getText());
				// Executing through the command manager makes the change undoable.
				ETCommandManager.getInstance().execute(command);		
			}
		});
		
		getWidgetFactory().createLabel(composite, "&Expression language:");
		expressionLanguage = createTextControl(composite);
		addTextControlListeners(expressionLanguage, new RefreshingPropertySection.TextControlCommitListener(this) {
			public void commit() {
				if (expressionLanguage.isDisposed())
					return;
				if (expressionLanguage.getText().equals(diagram.getExpressionLanguage()))
					return;
				Command command = new SetExpressionLanguageCommand(diagram, expressionLanguage.getText());
				ETCommandManager.getInstance().execute(command);		
			}
		});
		
		getWidgetFactory().createLabel(composite, "&Query language:");
		queryLanguage = createTextControl(composite);
		addTextControlListeners(queryLanguage, new RefreshingPropertySection.TextControlCommitListener(this) {
			public void commit() {
				if (queryLanguage.isDisposed())
					return;
				if (queryLanguage.getText().equals(diagram.getQueryLanguage()))
					return;
				Command command = new SetQueryLanguageCommand(diagram, queryLanguage.getText());
				ETCommandManager.getInstance().execute(command);		
			}
		});
	}
	
	@Override
	public void refresh() {
		// Only the language field is checked for disposal; all three are created together in
		// createControls.
		if (language.isDisposed())
			return;
		super.refresh();
		
		// Null values are shown as empty text.
		language.setText(diagram.getLanguage() == null ? "" : diagram.getLanguage());
		expressionLanguage.setText(diagram.getExpressionLanguage() == null ? "" : diagram.getExpressionLanguage());
		queryLanguage.setText(diagram.getQueryLanguage() == null ? "" : diagram.getQueryLanguage());
	}
	
	/**
	 * Sets the language of the diagram
	 */
	private class SetLanguageCommand extends ETCommand {
				
		private final IProxyDiagram proxy;
		private String oldValue;
		private final String newValue;
		
		/**
		 * Create the command to set the diagram language
		 * @param diagram the diagram
		 * @param newValue the new value
		 */
		public SetLanguageCommand(IProxyDiagram diagram, String newValue) {
			super("Change Diagram Language");
			this.newValue = newValue;
			this.proxy = diagram;
		}
		
		/**
		 * Returns false only when the current language is non-null and equal to the new value; a
		 * null current value always allows execution.
		 */
		public boolean canExecute() {
			final String old = proxy.getLanguage();
			if (old != null && old.equals(newValue))
				return false;
			return true;
		}

		public void execute() {
			super.execute();
			// The old value is read before redo overwrites it, so undo can restore it, null
			// included.
			oldValue = proxy.getLanguage();
			redo();
		}

		/**
		 * redo applies newValue; execute reuses it for the first application.
		 */
		public void redo() {
			super.redo();
			proxy.setLanguage(newValue);
		}

		public void undo() {
			super.undo();
			// Restores the value saved by execute.
			proxy.setLanguage(oldValue);
		}
	}
	
	/**
	 * Sets the query language of the diagram
	 */
	private class SetQueryLanguageCommand extends ETCommand {
				
		private final IProxyDiagram proxy;
		private String oldValue;
		private final String newValue;
		
		/**
		 * Create the command to set the diagram query language
		 * @param diagram the diagram
		 * @param newValue the new value
		 */
		public SetQueryLanguageCommand(IProxyDiagram diagram, String newValue) {
			super("Change Diagram Query Language");
			this.newValue = newValue;
			this.proxy = diagram;
		}
		
		public boolean canExecute() {
			final String old = proxy.getQueryLanguage();
			if (old != null && old.equals(newValue))
				return false;
			return true;
		}

		public void execute() {
			super.execute();
			// Same pattern as the language command: the old value is captured before redo sets the
			// new query language.
			oldValue = proxy.getQueryLanguage();
			redo();
		}

		public void redo() {
			super.redo();
			proxy.setQueryLanguage(newValue);
		}

		public void undo() {
			super.undo();
			proxy.setQueryLanguage(oldValue);
		}
	}
	
	/**
	 * Sets the expression language of the diagram
	 */
	private class SetExpressionLanguageCommand extends ETCommand {
				
		private final IProxyDiagram proxy;
		private String oldValue;
		private final String newValue;
		
		/**
		 * Create the command to set the diagram expression language
		 * @param diagram the diagram
		 * @param newValue the new value
		 */
		public SetExpressionLanguageCommand(IProxyDiagram diagram, String newValue) {
			super("Change Diagram Expression Language");
			this.newValue = newValue;
			this.proxy = diagram;
		}
		
		public boolean canExecute() {
			final String old = proxy.getExpressionLanguage();
			if (old != null && old.equals(newValue))
				return false;
			return true;
		}

		public void execute() {
			super.execute();
			// Same ordering: the previous expression language is saved before redo replaces it.
			oldValue = proxy.getExpressionLanguage();
			redo();
		}

		public void redo() {
			super.redo();
			proxy.setExpressionLanguage(newValue);
		}

		public void undo() {
			super.undo();
			proxy.setExpressionLanguage(oldValue);
		}
	}
}
