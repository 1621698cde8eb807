/*
 * Property-sheet section for an activity that lays out three rows in a two-column grid: a status
 * combo, a start-quantity text field and a loop-type combo. Start-quantity and loop-type edits
 * become commands run through ETCommandManager. Status changes go to ComboAttributeListener.
 * refresh copies the element's current values back into the widgets and then reapplies the
 * loop-type enablement rule. createControls must run before refresh, because refresh dereferences
 * every widget field.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities;

import com.lanronia.infrastructure.bp.commands.SetActivityLoopTypeCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPReceiveTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.process.internal.BPProcessStatus;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.commands.SetActivityStartQuantityCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class GeneralActivitySection extends ElementPropertySection<BPActivity> {

	/**
	 * The widget fields stay null until createControls builds them, and refresh dereferences all
	 * three without a null check.
	 */
	private CCombo statusCombo = null;

	private CCombo loopTypeCombo = null;

	private Text startQuantity = null;

	public GeneralActivitySection() {
		super(BPActivity.class);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		// Two columns so each label sits beside its control; each create method adds a label and
		// then a control, so the call order below is the row order.
		composite.setLayout(new GridLayout(2, false));

		createStatusControls(composite);
		createStartQuantitiy(composite);
		createLoopTypeControls(composite);

	}

	private void createStartQuantitiy(Composite composite) {

		getWidgetFactory().createLabel(composite, "Start &quantity:");
		this.startQuantity = createTextControl(composite);
		setWidthOfIntegerControl(this.startQuantity);

		addTextControlListeners(this.startQuantity, new RefreshingPropertySection.TextControlCommitListener(this) {

			public void commit() {

				// The commit can fire after the section's widgets are gone, so a disposed field
				// ends it before getText would fail.
				if (startQuantity.isDisposed()) {
					return;
				}

				String value = startQuantity.getText();
				// Only whole numbers of at least 1 pass; on success the text is parsed a second
				// time here to get the value.
				if (isValidQuantity(value)) {
					int q = Integer.parseInt(value);

					// An unchanged value sends no command, so retyping the current quantity adds
					// nothing to the command manager.
					if (getElement().getStartQuantity() != q) {
						Command command = new SetActivityStartQuantityCommand(getElement(), q);
						ETCommandManager.getInstance().execute(command);
					}

				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Invalid Value Entered", "An invalid quantity value has been entered.");
					// After the error dialog, the field is put back to the element's stored value
					// instead of keeping the rejected text.
					undoQuantity();
				}
			}
		});
	}

	/**
	 * Restores the start-quantity field through GuiThreadRunner.asyncExec rather than inline:
	 * refresh rewrites the text from the element, then focus and select-all let the user type over
	 * it directly. The disposed check is inside the runnable because the widget may be gone by the
	 * time it runs.
	 */
	private void undoQuantity() {
		GuiThreadRunner.asyncExec(new Runnable() {
			public void run() {
				if (!startQuantity.isDisposed()) {
					refresh();
					startQuantity.setFocus();
					startQuantity.selectAll();
				}
			}
		});
	}

	/**
	 * Examples: "5" is valid; "0" and "-3" fail the range test; "", "abc", "1.5" and "2147483648"
	 * (beyond int) throw NumberFormatException and return false.
	 */
	private boolean isValidQuantity(String value) {
		try {
			int i = Integer.parseInt(value);
			if (i >= 1) {
				return true;
			} else {
				return false;
			}

		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	private void createLoopTypeControls(Composite composite) {

		// Create the combo box
		getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.2")); //$NON-NLS-1$
		this.loopTypeCombo = createCombo(composite, BPLoopType.asArray());
		this.loopTypeCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed()) {
					return;
				}

				String value = combo.getText();

				// The displayed combo text is converted back to a loop type by safeValueOf before
				// the command is built.
				Command command = new SetActivityLoopTypeCommand(getElement(), BPLoopType.safeValueOf(value));
				ETCommandManager.getInstance().execute(command);
			}
		});
	}

	private void createStatusControls(Composite composite) {

		getWidgetFactory().createLabel(composite, Messages.getString("BPProcess.2")); //$NON-NLS-1$
		this.statusCombo = createCombo(composite, BPProcessStatus.asArray());
		// No command is built here; the listener gets the label "Change Status" and the attribute
		// name "activityStatus" to act on.
		this.statusCombo.addSelectionListener(new ElementPropertySection.ComboAttributeListener(this,
				"Change Status", "activityStatus"));
	}

	@Override
	public void refresh() {
		super.refresh();

		// Only the status combo is checked; the three widgets are created together on one
		// composite, so it stands in for all of them.
		if (this.statusCombo.isDisposed()) {
			return;
		}

		// Status is shown by its enum constant name, while loop type below is shown through
		// getString().
		this.statusCombo.setText(getElement().getActivityStatus().name());
		this.startQuantity.setText(Integer.toString(getElement().getStartQuantity()));

		this.loopTypeCombo.setText(getElement().getLoopType().getString());
		applySpecialEnablementRules();
	}

	private void applySpecialEnablementRules() {

		// Re-enabled first on every refresh, so a combo disabled for an earlier element or state
		// comes back once the rule no longer applies.
		this.loopTypeCombo.setEnabled(true); // reset

		if (getElement() instanceof BPTask) {
			BPTask task = (BPTask) getElement();

			// disable setting loop type if instantiating receive task
			if (task.getTaskType() == BPTaskType.Receive) {
				// The cast depends on a Receive task type always being a BPReceiveTask; loop type
				// is locked only when that receive task has instantiate set.
				BPReceiveTask receive = (BPReceiveTask)task;
				if (receive.getInstantiate() == true) {
					this.loopTypeCombo.setEnabled(false);
				}
			}
		}
	}
}
