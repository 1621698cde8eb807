/*
 * Property section that adds three text fields to the superclass controls: the diagram's language,
 * expression language and query language. Each field commits through a listener that runs an
 * undoable command through the shared ETCommandManager, but only when the text differs from the
 * diagram's current value. refresh copies the diagram's values back into the fields and shows null
 * as empty text. The three command classes share one pattern: capture the old value in execute,
 * set the new one in redo, and restore the captured one in undo.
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

public class BPDiagramSection extends DiagramSection {

    /**
     * These stay null until createControls runs; refresh dereferences language, so it must not run
     * before createControls.
     */
    private Text language = null;
    private Text expressionLanguage = null;
    private Text queryLanguage = null;
    
    @SuppressWarnings("synthetic-access")
	public void createControls(Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);

        Composite composite = getPageAs().getControllingComposite();
        // Two columns, so each label and the text control created after it form one row.
        composite.setLayout(new GridLayout(2, false));
    	
    	getWidgetFactory().createLabel(composite, "Lan&guage:"); //$NON-NLS-1$
        language = createTextControl(composite);
        // The commit returns early when the control is disposed or its text already equals the
        // diagram's value, so leaving the field unedited pushes no undo entry; diagram is the
        // field inherited from the superclass.
        addTextControlListeners(language, new RefreshingPropertySection.TextControlCommitListener(this) {

			//@see TextControlCommitListener#commit()
			public void commit() {
				if (language.isDisposed())
                    return;
				if (language.getText().equals(diagram.getLanguage()))
					return;
				Command cmd = new SetLanguageCommand(diagram, language.getText());
                ETCommandManager.getInstance().execute(cmd);
			}
        });
        
        getWidgetFactory().createLabel(composite, "&Expression language:"); //$NON-NLS-1$
        expressionLanguage = createTextControl(composite);
        // Same commit rule as the language field, against getExpressionLanguage.
        addTextControlListeners(expressionLanguage, new RefreshingPropertySection.TextControlCommitListener(this) {

			//@see TextControlCommitListener#commit()
			public void commit() {
				if (expressionLanguage.isDisposed())
                    return;
				if (expressionLanguage.getText().equals(diagram.getExpressionLanguage()))
					return;
				Command cmd = new SetExpressionLanguageCommand(diagram, expressionLanguage.getText());
                ETCommandManager.getInstance().execute(cmd);
			}
        });
        
        getWidgetFactory().createLabel(composite, "&Query language:"); //$NON-NLS-1$
        queryLanguage = createTextControl(composite);
        // Same commit rule as the language field, against getQueryLanguage.
        addTextControlListeners(queryLanguage, new RefreshingPropertySection.TextControlCommitListener(this) {
			//@see TextControlCommitListener#commit()
			public void commit() {
				if (queryLanguage.isDisposed())
                    return;
				if (queryLanguage.getText().equals(diagram.getQueryLanguage()))
					return;
				Command cmd = new SetQueryLanguageCommand(diagram, queryLanguage.getText());
                ETCommandManager.getInstance().execute(cmd);
			}
        });
    }

    public void refresh() {
        // Only the language control's disposal is checked, and that one check guards the super
        // refresh and all three setText calls.
        if (language.isDisposed())
            return;
        
    	super.refresh();
    	// SWT's Text.setText rejects null, so a null diagram value is shown as an empty string.
    	language.setText(diagram.getLanguage() != null ? diagram.getLanguage() : ""); //$NON-NLS-1$
    	expressionLanguage.setText(diagram.getExpressionLanguage() != null ? diagram.getExpressionLanguage() : ""); //$NON-NLS-1$
    	queryLanguage.setText(diagram.getQueryLanguage() != null ? diagram.getQueryLanguage() : ""); //$NON-NLS-1$
    }
    
	/**
	 * canExecute returns false only when the current value is non-null and equals the new one. For
	 * example, current "BPEL" with new "BPEL" is refused, and a null current value always allows
	 * the command.
	 */
	private class SetLanguageCommand extends ETCommand {

        private final IProxyDiagram proxy;
        private String oldValue;
		private final String newValue;
        
		public SetLanguageCommand(IProxyDiagram diagram, String value) {
	        super("Change Diagram Language");
			newValue = value;
			proxy = diagram;
		}

		@Override
        public boolean canExecute() {
			String old = proxy.getLanguage();
			if (old != null && old.equals(newValue))
				return false;
			return true;
        }

		/**
		 * The old value must be captured before redo writes the new one; captured afterwards, undo
		 * would restore the new value and change nothing.
		 */
		@Override
        public void execute() {
			super.execute();
			oldValue = proxy.getLanguage();
			redo();
		}

		@Override
        public void redo() {
			super.redo();
			proxy.setLanguage(newValue);
		}

		/**
		 * Restores whatever execute captured, which may be null.
		 */
		@Override
        public void undo() {
			super.undo();
			proxy.setLanguage(oldValue);
		}
	}
	
	/**
	 * Same capture, set and restore pattern as SetLanguageCommand, applied to the expression
	 * language.
	 */
	private class SetExpressionLanguageCommand extends ETCommand {

        private final IProxyDiagram proxy;
        private String oldValue;
		private final String newValue;
        
		public SetExpressionLanguageCommand(IProxyDiagram diagram, String value) {
	        super("Change Diagram Expression Language");
			newValue = value;
			proxy = diagram;
		}

		@Override
        public boolean canExecute() {
			String old = proxy.getExpressionLanguage();
			if (old != null && old.equals(newValue))
				return false;
			return true;
        }

		@Override
        public void execute() {
			super.execute();
			oldValue = proxy.getExpressionLanguage();
			redo();
		}

		@Override
        public void redo() {
			super.redo();
			proxy.setExpressionLanguage(newValue);
		}

		@Override
        public void undo() {
			super.undo();
			proxy.setExpressionLanguage(oldValue);
		}
	}
	
	/**
	 * Same capture, set and restore pattern as SetLanguageCommand, applied to the query language.
	 */
	private class SetQueryLanguageCommand extends ETCommand {

        private final IProxyDiagram proxy;
        private String oldValue;
		private final String newValue;
        
		public SetQueryLanguageCommand(IProxyDiagram diagram, String value) {
	        super("Change Diagram Query Language");
			newValue = value;
			proxy = diagram;
		}

		@Override
        public boolean canExecute() {
			String old = proxy.getQueryLanguage();
			if (old != null && old.equals(newValue))
				return false;
			return true;
        }

		@Override
        public void execute() {
			super.execute();
			oldValue = proxy.getQueryLanguage();
			redo();
		}

		@Override
        public void redo() {
			super.redo();
			proxy.setQueryLanguage(newValue);
		}

		@Override
        public void undo() {
			super.undo();
			proxy.setQueryLanguage(oldValue);
		}
	}
}
