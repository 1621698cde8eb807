/*
 * Edits the name of the INamed adapted from the selection through a single text field. A commit
 * happens on Enter or on focus loss; when the name changed, it builds a ChangeDisplayNameCommand
 * and runs it through ETCommandManager, and if the command cannot execute it reloads the model
 * name and reselects the field. refresh both reloads the text and recomputes whether renaming is
 * allowed. Four refresh handlers schedule it on name changes, project renames and modifications of
 * INamed and IBinding elements, and the static previousName carries the old name only while a
 * change made here is built and run.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.eventframework.ChangeBindingTargetPropertyEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElementEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class NamedSection extends RefreshingPropertySection implements PropertyChangeListener {

	// Widgets
	private Text						name;

	/**
	 * Static, so it is shared by every NamedSection. It holds the model name while a name change
	 * made here runs, and is empty otherwise, so participant rename checks see only the user's.
	 */
	public static String				previousName		= "";
	/**
	 * True only while an Enter-key commit runs; focus can be lost during that commit, and this
	 * flag keeps focusLost from committing a second time.
	 */
	private boolean						isCommitInProgress	= false;
	/**
	 * Holds the last array built by getControlsForTabOrder.
	 */
	private Control[]					controlsForTabOrder;
	private INamed						named;

	public NamedSection() {
		addRefreshHandler(new NamedElementRefreshHandler());
		addRefreshHandler(new ProjectNameRefreshHandler());
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, INamed.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBinding.class));
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {

		super.createControls(parent, aTabbedPropertySheetPage);

		// The parent itself becomes the controlling composite and is laid out in three columns:
		// the label takes one, and createTextControl spans the text over the other two.
		getPageAs().setControllingComposite(parent);
		Composite composite = parent;
		composite.setLayout(new GridLayout(3, false));

		getWidgetFactory().createLabel(composite, Messages.getString("NamedSection.0")); //$NON-NLS-1$
		name = createTextControl(composite);

		addTextControlListeners(name, new TextControlCommitListener() {
			@Override
			public void commit() {
				// Returning here skips setName entirely, so no command is built and previousName
				// is left untouched when the text still equals the model name.
				if (named.getName().equals(name.getText())) {
					return;
				}
				setName(name.getText());
			}
		});
	}

	/**
	 * Copies the list into a new array in list order and keeps it in controlsForTabOrder; an empty
	 * list gives an empty array.
	 */
	public Control[] getControlsForTabOrder(List<Control> tabcControls) {
		int i;

		controlsForTabOrder = new Control[tabcControls.size()];

		i = 0;
		for (Control control : tabcControls) {
			controlsForTabOrder[i] = control;
			i++;
		}

		return controlsForTabOrder;

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		Assert.isTrue(selection instanceof IStructuredSelection);

		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);

		// Only the first selected element is used; its INamed adapter is what refresh reads and
		// commits write.
		named = ((IAdaptable) input).getAdapter(INamed.class);
	}

	@Override
	public void refresh() {
		// Enablement is recomputed on every refresh, so a change in renamability or in a
		// listener's veto shows at the next scheduled refresh.
		enableControls();
		// The model name is converted from CRLF form for display; getChangeNameCommand converts
		// back with toCrLf before comparing and saving.
		name.setText(ParagraphConverter.fromCrLf(named.getName()));
	}

	/**
	 * Overrides the base listeners to add the isCommitInProgress guard; selecting all text on
	 * focus lets typing replace the whole name.
	 */
	protected void addTextControlListeners(final Text control, final RefreshingPropertySection.ITextControlCommitListener listener) {
		control.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				control.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {

				if (isCommitInProgress) {
					return;
				}

				listener.commit();
			}
		});

		control.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// SWT.CR is the main Enter key; keypad Enter reports its own code.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					try {
						// The flag is set before commit and cleared in finally, so an exception
						// from commit cannot leave focus-loss commits switched off.
						isCommitInProgress = true;
						listener.commit();
					} finally {
						isCommitInProgress = false;
					}
				}
			}
		});
	}

	private void enableControls() {
		// isRenamable is the default; for a binding target the pre-change event's answer replaces
		// it entirely, while projects and namespaces can only be switched off below.
		boolean enabled = named.isRenamable();
		if (named instanceof IBindingTarget) {
			// The dispatcher's answer alone decides here, even when isRenamable would say
			// otherwise.
			enabled = ChangeBindingTargetPropertyEventDispatcher.INSTANCE.firePreChangeProperty(named, "name", true);
		} else if (named instanceof IProject) {
			IProject project = (IProject) named;
			// Reference object and external data object projects are never renamable from this
			// field.
			if (ReferenceObjectTypeHelper.isReferenceObjectsProject(project) || ReferenceObjectTypeHelper.isExternalDataObjectsProject(project)) {
				enabled = false;
			}
		} else if (named instanceof INamespace) {
			INamespace namespace = (INamespace) named;
			if (ReferenceObjectTypeHelper.isReferenceObjectFolder(namespace)) {
				enabled = false;
			}
		}
		name.setEnabled(enabled);
	}

	private void setName(String proposedName) {
		Command command = getChangeNameCommand(proposedName);
		if (command != null) {
			// A command that exists but cannot execute leads to undoNameChange, which puts the
			// model name back; a null command means no change and does nothing.
			if (command.canExecute()) {
				ETCommandManager.getInstance().execute(command);
			} else {
				undoNameChange();
			}
		}
		// Cleared after every attempt, whether run, refused or skipped, so previousName holds a
		// value only during a change.
		previousName = "";
	}

	private Command getChangeNameCommand(String newName) {
		newName = ParagraphConverter.toCrLf(newName);
		// Set before the equality check, so even an unchanged name passes through previousName
		// until setName clears it.
		previousName = named.getName();
		if (named.getName().equals(newName)) {
			return null;
		}
		return new ChangeDisplayNameCommand(named, newName);
	}

	protected INamed getNamed() {
		return named;
	}

	private void undoNameChange() {
		// syncExec runs the restore on the GUI thread and waits for it; the disposed check skips
		// it once the section is gone, and refocusing with all text selected lets the user retype
		// at once.
		GuiThreadRunner.syncExec(new Runnable() {

			public void run() {
				if (!name.isDisposed()) {
					refresh();
					name.setFocus();
					name.selectAll();
				}
			}
		});
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * Refreshes on any name change reported by NamedElementEventDispatcher, not only for the shown
	 * element; the element passed in is not examined.
	 */
	class NamedElementRefreshHandler implements Registrar {

		INamedElementEventListener namedListener = new NamedElementEventsAdapter() {

			@Override
			public void onNameModified(INamed element) {
				validateElement(element);
			}

			private void validateElement(INamed element) {
				executeRefreshCommand();
			}
		};

		public void register() {
			NamedElementEventDispatcher.INSTANCE.register(namedListener);
		}

		public void revoke() {
			NamedElementEventDispatcher.INSTANCE.revoke(namedListener);
		}

	}

	/**
	 * Refreshes when any project is renamed, which covers the case where the shown element is
	 * itself a project.
	 */
	class ProjectNameRefreshHandler implements Registrar {

		IProjectEventListener sink = new ProjectEventsAdapter() {

			@Override
			public void onProjectRenamed(IProject project, String oldName) {
				executeRefreshCommand();
			}
		};

		public void register() {
			ProjectEventDispatcher.INSTANCE.register(sink);
		}

		public void revoke() {
			ProjectEventDispatcher.INSTANCE.revoke(sink);
		}
	}

    /**
     * Exposes the name text widget; it is null until createControls has run.
     */
    public Text getDisplayName()
    {
    	return name;
    }
}
