package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.businessrules.TaskTypeRules;
import com.lanronia.infrastructure.bp.commands.SetTaskTypeCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.actions.PropertyViewIdGenerator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshPropertyViewCommand;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This class is the section that displays and allows the user to edit the task type of a task (BPTask UML metamodel element).
 */
public class TaskTypeSection extends TaskSection<BPTask> {
	/**
	 * The control for the task type combo
	 */
	private CCombo typeControl;
	
	/**
	 * The UML business rules for determining the combos task types for this task.
	 */
	private TaskTypeRules rules = new TaskTypeRules();
	
	/**
	 * Constructs a new TaskTypeSection objects.
	 */
	public TaskTypeSection() {
		// BPTask.class is the element type this section works on; getElement() returns a BPTask.
		super(BPTask.class);
	}

	/**
	 * This method is called once when this section is to be constructed.  Here, the control should be created and the listeners added as desired.
	 * 
	 * @param parent The composite who is the parent of all the controls.
	 * @param aTabbedPropertySheetPage The page this section is a member of.
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite, "Task &type:");
		// The combo lists every BPTaskType. Whether a choice is allowed for this task is checked
		// only when the user selects it, not when the list is filled.
		typeControl = createCombo(composite, BPTaskType.asArray());
		typeControl.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo) e.getSource();
				// The listener can still fire after the section's widgets are disposed, so nothing
				// is done then.
				if (combo.isDisposed()) {
					return;
				}
				// A disallowed choice shows an error, and refresh() puts the combo back to the
				// element's current type, so the element is left unchanged.
				if (!isValidTaskType(combo.getText())) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Task Type Not Allowed", "The message flows on the current task are not allowed on that type.");
					refresh();
					return;
				}
				// The type change and the view refresh are combined so that undo and redo treat
				// them as one "Change Task Type" step. The refresh runs after the type has been
				// set.
				CompoundCommand compound = new CompoundCommand();
				compound.setLabel("Change Task Type");
				// The combo text must exactly match a BPTaskType constant name, or valueOf throws
				// IllegalArgumentException.
				Command command = new SetTaskTypeCommand(getElement(), BPTaskType.valueOf(combo.getText()));
				compound.add(command);
				Command command2 = new RefreshPropertyViewCommand(getViewSecondaryId());
				compound.add(command2);
				ETCommandManager.getInstance().execute(compound);
			}
		});
	}

	/**
	 * Gets if the text passed in matches an allowed task type.
	 * 
	 * @param text The text to check
	 * @return True if the text is a valid task type, false otherwise.
	 */
	protected boolean isValidTaskType(String text) {
		// The allowed types depend on the current task, so they are recomputed on every check.
		List<BPTaskType> allowedTypes = rules.getAllowedTypes(getElement());
		BPTaskType newTaskType = BPTaskType.valueOf(text);
		return allowedTypes.contains(newTaskType);
	}

	/**
	 * Gets the secondary ID of the current selection.  This ID is used when updating the view.
	 * 
	 * @return The secondary ID of the current selection.
	 */
	protected String getViewSecondaryId() {
		PropertyViewIdGenerator generator = new PropertyViewIdGenerator();
		return generator.calculateId(getSelection());
	}

	/**
	 * This method is called when this is shown.  This is where the values should be filled in from the element.
	 */
	public void refresh() {
		super.refresh();
		if (typeControl.isDisposed()) {
			return;
		}
		// Shows the constant's name(), the same form that valueOf parses back on selection.
		typeControl.setText(getElement().getTaskType().name());
	}
}
