/*
 * Property-sheet section that edits an activity's loop settings in two collapsible form sections:
 * one for standard loops (condition, counter, maximum, test time) and one for multi-instance loops
 * (condition, ordering, counter, flow condition, complex flow condition). Each control commits its
 * edit as a command run through ETCommandManager, except test time, which goes through
 * ComboAttributeListener. Every control and its label is registered with one ControlGroupDisabler.
 * refresh first copies the element's values into all controls and then switches groups on or off
 * from the loop type, MI ordering and MI flow condition, or turns every group off in a read-only
 * workspace. The FormToolkit is created in createControls and released in dispose.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities;

import com.lanronia.infrastructure.bp.commands.SetActivityMIFlowConditionCommand;
import com.lanronia.infrastructure.bp.commands.SetActivityMIOrderingCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIFlowCondition;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPTestTime;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.SetActivityLoopCounterCommand;
import com.lanronia.ui.domain.bp.commands.SetActivityLoopMaximumCommand;
import com.lanronia.ui.domain.bp.commands.UpdateLoopConditionCommand;
import com.lanronia.ui.domain.bp.commands.UpdateMIComplexFlowConditionCommand;
import com.lanronia.ui.domain.bp.commands.UpdateMIConditionCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class LoopActivitySection extends ElementPropertySection<BPActivity> {

	/**
	 * Created in createControls and used to build both sections and their text fields; dispose
	 * releases it and sets it to null so a repeated dispose does nothing.
	 */
	private FormToolkit toolkit;
	private Text loopConditionText;
	private Text loopCounterText;
	/**
	 * Second field for the same loop counter, placed in the multi-instance section; refreshValues
	 * fills both from getLoopCounter, and either one commits to that property.
	 */
	private Text loopCounterText2;
	private Text loopMaximumText;
	private CCombo testTimeCombo;
	private Text miConditionText;
	private CCombo miOrderingCombo;
	private CCombo miFlowConditionCombo;
	private Text miComplexFlowText;

	/**
	 * Each label and control is added to exactly one of these five groups, and refreshEnablement
	 * switches a whole group at once. The standard group holds condition, counter, maximum and
	 * test time; the MI group holds MI condition and ordering; the remaining three each hold one
	 * row.
	 */
	private ControlGroupDisabler standardLoopDisabler = new ControlGroupDisabler();
	private ControlGroupDisabler miLoopDisabler = new ControlGroupDisabler();
	private ControlGroupDisabler loopCounterDisabler = new ControlGroupDisabler();
	private ControlGroupDisabler miFlowConditionDisabler = new ControlGroupDisabler();
	private ControlGroupDisabler miComplexFlowConditionDisabler = new ControlGroupDisabler();

	public LoopActivitySection() {
		super(BPActivity.class);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		this.toolkit = new FormToolkit(parent.getDisplay());
		// Toolkit widgets get a white background, taken from the default display's system colour.
		Color color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		this.toolkit.setBackground(color);

		// A single-column layout on the parent stacks the two sections vertically.
		parent.setLayout(new GridLayout());

		createStandardLoopTypeSection(parent);
		createMultiLoopTypeSection(parent);
	}

	@Override
	public void dispose() {
		if (this.toolkit != null) {
			this.toolkit.dispose();
			this.toolkit = null;
		}
		super.dispose();
	}

	/**
	 * Always answers true; enabling and disabling in this section is done by the disabler groups
	 * in refreshEnablement.
	 */
	protected boolean areControlsEnabled() {
		return true;
	}

	private void createStandardLoopTypeSection(Composite composite) {

		// Create a section that we can toggle
		Section section = this.toolkit.createSection(composite, Section.TWISTIE | Section.TITLE_BAR);
		section.setLayout(new GridLayout(1, false));

		GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(griddata);
		section.setText("Standard Loop Type Properties");

		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Expanding or collapsing changes the section's height, so the scrolled page is
				// recomputed each time.
				forceScrollRefresh();
			}
		});
		Composite sectionClient = this.toolkit.createComposite(section);
		sectionClient.setLayout(new GridLayout(2, false));

		griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
		sectionClient.setLayoutData(griddata);

		// Add the controls that correspond to a standard loop type

		createLoopConditionControls(sectionClient);
		createLoopCounterControls(sectionClient);
		createLoopMaximumControls(sectionClient);
		createTestTimeControls(sectionClient);

		// The client is attached only after all rows are added to it, so the section shows the
		// finished grid.
		section.setClient(sectionClient);
	}

	private void createMultiLoopTypeSection(Composite composite) {
		// Create a section that we can toggle
		Section section = this.toolkit.createSection(composite, Section.TWISTIE | Section.TITLE_BAR);
		section.setLayout(new GridLayout(1, false));

		GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(griddata);
		section.setText("Multiple Instance Loop Type Properties");

		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				forceScrollRefresh();
			}
		});

		Composite sectionClient = this.toolkit.createComposite(section);
		sectionClient.setLayout(new GridLayout(2, false));
		griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
		sectionClient.setLayoutData(griddata);

		// Add the controls that correspond to a multi-instance loop type
		createMultiInstanceConditionControls(sectionClient);
		createMultiInstanceOrderingControls(sectionClient);
		// The MI counter has its own disabler group, so it can be enabled for sequential
		// multi-instance loops while the rest of the MI group follows the loop type alone.
		createLoopCounterControls2(sectionClient);
		createMultiInstanceFlowConditionControls(sectionClient);
		createMutliInstanceComplexFlowConditionControls(sectionClient);

		section.setClient(sectionClient);
	}

	private void createMutliInstanceComplexFlowConditionControls(Composite composite) {

		// Unlike the other labels, the message text has ":" appended here.
		Label label = getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.11") + ":"); //$NON-NLS-1$
		this.miComplexFlowConditionDisabler.addControl(label);

		this.miComplexFlowText = createTextControl(composite, this.toolkit);
		this.miComplexFlowConditionDisabler.addControl(this.miComplexFlowText);
		addTextControlListeners(this.miComplexFlowText,
				new RefreshingPropertySection.TextControlCommitListener(this) {

					public void commit() {

						if (miComplexFlowText.isDisposed()) {
							return;
						}

						// The text goes into the command unchecked, together with the command name
						// "Change Complex Flow Condition".
						Command command = new UpdateMIComplexFlowConditionCommand("Change Complex Flow Condition",
								miComplexFlowText.getText(), LoopActivitySection.this.getElement());
						ETCommandManager.getInstance().execute(command);
					}
				});
	}

	private void createMultiInstanceFlowConditionControls(Composite composite) {

		Label label = getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.10")); //$NON-NLS-1$
		this.miFlowConditionDisabler.addControl(label);

		this.miFlowConditionCombo = createCombo(composite, BPMIFlowCondition.asArray());
		this.miFlowConditionDisabler.addControl(this.miFlowConditionCombo);

		this.miFlowConditionCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed()) {
					return;
				}

				String value = combo.getText();

				// Enum valueOf needs the combo text to be exactly a constant name, which matches
				// how refreshValues writes name() into this combo.
				Command command = new SetActivityMIFlowConditionCommand(getElement(), BPMIFlowCondition
						.valueOf(value));
				ETCommandManager.getInstance().execute(command);
			}
		});
	}

	private void createMultiInstanceOrderingControls(Composite composite) {

		Label label = getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.9")); //$NON-NLS-1$
		this.miLoopDisabler.addControl(label);

		this.miOrderingCombo = createCombo(composite, BPMIOrdering.asArray());
		this.miLoopDisabler.addControl(this.miOrderingCombo);

		this.miOrderingCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed()) {
					return;
				}

				String value = combo.getText();

				// Same conversion as the flow-condition combo: the selected text must be an exact
				// BPMIOrdering constant name.
				Command command = new SetActivityMIOrderingCommand(getElement(), BPMIOrdering.valueOf(value));
				ETCommandManager.getInstance().execute(command);
			}
		});
	}

	private void createMultiInstanceConditionControls(Composite composite) {

		Label label = getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.8")); //$NON-NLS-1$
		this.miLoopDisabler.addControl(label);

		this.miConditionText = createTextControl(composite, this.toolkit);
		this.miLoopDisabler.addControl(this.miConditionText);

		addTextControlListeners(this.miConditionText,
				new RefreshingPropertySection.TextControlCommitListener(this) {

					public void commit() {

						if (miConditionText.isDisposed()) {
							return;
						}

						// The MI condition text is committed as typed, without validation.
						Command command = new UpdateMIConditionCommand(miConditionText.getText(),
								LoopActivitySection.this.getElement());
						ETCommandManager.getInstance().execute(command);
					}
				});
	}

	private void createTestTimeControls(Composite composite) {

		Label label = getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.7")); //$NON-NLS-1$
		this.standardLoopDisabler.addControl(label);

		this.testTimeCombo = createCombo(composite, BPTestTime.asArray());
		this.standardLoopDisabler.addControl(this.testTimeCombo);

		// Test time is handled by ComboAttributeListener, given the label "Change Test Time" and
		// the attribute name "testTime".
		this.testTimeCombo.addSelectionListener(new ElementPropertySection.ComboAttributeListener(this,
				"Change Test Time", "testTime"));
	}

	private void createLoopMaximumControls(Composite composite) {

		Label label = getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.6")); //$NON-NLS-1$
		this.standardLoopDisabler.addControl(label);

		this.loopMaximumText = createTextControl(composite, this.toolkit);
		setWidthOfIntegerControl(this.loopMaximumText);
		this.standardLoopDisabler.addControl(this.loopMaximumText);

		addTextControlListeners(this.loopMaximumText,
				new RefreshingPropertySection.TextControlCommitListener(this) {

					public void commit() {

						if (loopMaximumText.isDisposed()) {
							return;
						}

						String value = loopMaximumText.getText();

						// isValid accepts any int, so "0" or "-1" passes here, while "", "abc" or
						// "99999999999" triggers the error dialog.
						if (isValid(value)) {
							int q = Integer.parseInt(value);

							// An equal value sends no command, so committing the unchanged maximum
							// adds nothing to the command manager.
							if (getElement().getLoopMaximum() != q) // Is the quantity different from the
							// actual value?
							{
								Command command = new SetActivityLoopMaximumCommand(getElement(), q);
								ETCommandManager.getInstance().execute(command);

							}
						} else {
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									"Invalid Value Entered", "An invalid quantity value has been entered.");
							// Restores the rejected text right away; refresh rewrites every field
							// in the section from the element, not just this one.
							refresh();
						}
					}
				});
	}

	private void createLoopCounterControls(Composite composite) {

		Label label = getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.5")); //$NON-NLS-1$
		this.standardLoopDisabler.addControl(label);

		this.loopCounterText = createTextControl(composite, this.toolkit);
		setWidthOfIntegerControl(this.loopCounterText);
		this.standardLoopDisabler.addControl(this.loopCounterText);

		addTextControlListeners(this.loopCounterText,
				new RefreshingPropertySection.TextControlCommitListener(this) {

					public void commit() {

						if (loopCounterText.isDisposed()) {
							return;
						}

						String value = loopCounterText.getText();

						if (isValid(value)) {
							int q = Integer.parseInt(value);

							// Same check as the maximum: the counter command is sent only when the
							// parsed number differs from the stored counter.
							if (getElement().getLoopCounter() != q) // Is the quantity different from the
							// actual value?
							{
								Command command = new SetActivityLoopCounterCommand(getElement(), q);
								ETCommandManager.getInstance().execute(command);
							}
						} else {
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									"Invalid Value Entered",
									"An invalid quantity value has been entered.");
							// Rejected counter text is replaced by the stored value through a full
							// refresh of the section.
							refresh();
						}
					}
				});
	}

	private void createLoopCounterControls2(Composite composite) {

		Label label = getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.5")); //$NON-NLS-1$
		this.loopCounterDisabler.addControl(label);

		this.loopCounterText2 = createTextControl(composite, this.toolkit);
		setWidthOfIntegerControl(this.loopCounterText2);
		this.loopCounterDisabler.addControl(this.loopCounterText2);

		addTextControlListeners(this.loopCounterText2,
				new RefreshingPropertySection.TextControlCommitListener(this) {

					public void commit() {

						if (loopCounterText2.isDisposed()) {
							return;
						}

						String value = loopCounterText2.getText();

						if (isValid(value)) {
							int q = Integer.parseInt(value);

							// Compares against the same getLoopCounter property as the
							// standard-section field, so a value already entered there sends no
							// command here.
							if (getElement().getLoopCounter() != q) // Is the quantity different from the
							// actual value?
							{
								Command command = new SetActivityLoopCounterCommand(getElement(), q);
								ETCommandManager.getInstance().execute(command);
							}
						} else {
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									"Invalid Value Entered",
									"An invalid quantity value has been entered.");
							refresh();
						}
					}
				});

	}

	private void createLoopConditionControls(Composite composite) {

		Label label = getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.4")); //$NON-NLS-1$
		this.standardLoopDisabler.addControl(label);

		this.loopConditionText = createTextControl(composite, this.toolkit);
		this.standardLoopDisabler.addControl(this.loopConditionText);

		addTextControlListeners(this.loopConditionText,
				new RefreshingPropertySection.TextControlCommitListener(this) {

					public void commit() {

						if (loopConditionText.isDisposed()) {
							return;
						}

						// The condition text is committed as typed, without validation.
						Command command = new UpdateLoopConditionCommand(loopConditionText.getText(),
								LoopActivitySection.this.getElement());
						ETCommandManager.getInstance().execute(command);
					}
				});
	}

	@Override
	public void refresh() {
		// Values are written before enablement is computed; refreshEnablement reads only the
		// element, so the order affects just which widgets change first.
		super.refresh();
		refreshValues();
		refreshEnablement();
	}

	/**
	 * Checks only that the text parses as an int: "12" and "-4" give true; "", "1.5" and "abc"
	 * give false.
	 */
	private boolean isValid(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	private void refreshValues() {

		// Only the first text field is checked for disposal; all fields are built together in
		// createControls, so it stands in for the rest.
		if (this.loopConditionText.isDisposed()) {
			return;
		}

		this.loopConditionText.setText(getElement().getLoopConditionAsString());
		this.loopCounterText.setText(String.valueOf(getElement().getLoopCounter()));
		this.loopCounterText2.setText(String.valueOf(getElement().getLoopCounter()));
		this.loopMaximumText.setText(String.valueOf(getElement().getLoopMaximum()));
		// Each combo shows its enum constant name, the form its selection listener converts back
		// with valueOf.
		this.testTimeCombo.setText(getElement().getTestTime().name());
		this.miConditionText.setText(getElement().getMIConditionAsString());
		this.miOrderingCombo.setText(getElement().getMIOrdering().name());
		this.miFlowConditionCombo.setText(getElement().getMIFlowCondition().name());
		this.miComplexFlowText.setText(getElement().getComplexMIFlowConditionAsString());
	}

	private void refreshEnablement() {

		// Read-only disables all five groups and returns early, since the loop-type rules below
		// would otherwise turn some groups back on.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			this.standardLoopDisabler.setEnabled(false);
			this.miLoopDisabler.setEnabled(false);
			this.miFlowConditionDisabler.setEnabled(false);
			this.loopCounterDisabler.setEnabled(false);
			this.miComplexFlowConditionDisabler.setEnabled(false);
			return;
		}

		// Traces: Standard loop enables only the standard group. MultiInstance with sequential
		// ordering enables the MI group and the MI counter. MultiInstance with Parallel ordering
		// enables the MI group and flow condition but not the counter, and adds the complex field
		// only when the flow condition is Complex. Any other loop type enables nothing.
		this.standardLoopDisabler.setEnabled(isLoopType(BPLoopType.Standard));
		this.miLoopDisabler.setEnabled(isLoopType(BPLoopType.MultiInstance));
		this.miFlowConditionDisabler.setEnabled(isParallelMIOrdering());
		this.loopCounterDisabler.setEnabled(isLoopType(BPLoopType.MultiInstance) && !isParallelMIOrdering());
		this.miComplexFlowConditionDisabler.setEnabled(isComplexFlowCondition());
	}

	private boolean isComplexFlowCondition() {

		// True only for a parallel multi-instance loop whose flow condition is Complex;
		// isParallelMIOrdering already requires the MultiInstance loop type.
		if (isParallelMIOrdering() && getElement().getMIFlowCondition() == BPMIFlowCondition.Complex) {
			return true;
		}

		return false;
	}

	private boolean isParallelMIOrdering() {

		// Ordering counts only when the loop type is MultiInstance, so a stored Parallel ordering
		// on a standard loop gives false.
		if (isLoopType(BPLoopType.MultiInstance) && getElement().getMIOrdering() == BPMIOrdering.Parallel) {
			return true;
		}

		return false;
	}

	private boolean isLoopType(BPLoopType type) {

		// Loop types are compared by identity with ==, as enum constants.
		if (getElement().getLoopType() == type) {
			return true;
		}

		return false;
	}

}
