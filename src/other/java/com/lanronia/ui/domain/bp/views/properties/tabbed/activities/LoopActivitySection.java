/*
 * Builds the loop settings page for an activity as two collapsible form sections: one for the
 * standard loop (condition, counter, maximum, test time) and one for the multi-instance loop
 * (condition, ordering, counter, flow condition, complex flow condition). Each edit is turned into
 * a command and run through ETCommandManager's shared instance. refresh first copies model values
 * into the widgets, then recomputes which control groups are enabled. That depends on the
 * read-only workspace state, the loop type, the multi-instance ordering and the flow condition.
 * The loop counter appears in both sections, and both fields read and write the same attribute.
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

@SuppressWarnings( { "all" })
public class LoopActivitySection extends ElementPropertySection<BPActivity> {

	// Created in createControls and released in dispose; this section owns it.
	private FormToolkit toolkit;
	private Text loopConditionText;
	private Text loopCounterText;
	// A second field for the same loop counter, shown in the multi-instance section.
	private Text loopCounterText2;
	private Text loopMaximumText;
	private CCombo testTimeCombo;
	private Text miConditionText;
	private CCombo miOrderingCombo;
	private CCombo miFlowConditionCombo;
	private Text miComplexFlowText;

	// Each disabler groups a label with its input, so a whole row is switched on or off together
	// in refreshEnablement.
	private ControlGroupDisabler standardLoopDisabler = new ControlGroupDisabler();
	private ControlGroupDisabler miLoopDisabler = new ControlGroupDisabler();
	private ControlGroupDisabler loopCounterDisabler = new ControlGroupDisabler();
	private ControlGroupDisabler miFlowConditionDisabler = new ControlGroupDisabler();
	private ControlGroupDisabler miComplexFlowConditionDisabler = new ControlGroupDisabler();
	
	public LoopActivitySection() {
		super(BPActivity.class);
	}

	@Override
	public void createControls(final Composite parent, final TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		// The toolkit is needed before either section is built, because both sections and their
		// text fields are created through it.
		toolkit = new FormToolkit(parent.getDisplay());
		Color color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		toolkit.setBackground(color);
		
		// A one-column grid replaces the parent's layout, so the two sections stack vertically.
		parent.setLayout(new GridLayout());
		createStandardLoopTypeSection(parent);

		createMultiLoopTypeSection(parent);
	}

	// The section as a whole always reports enabled. Finer enablement comes from the disablers in
	// refreshEnablement.
	@Override
	protected boolean areControlsEnabled() {
		return true;
	}

	@Override
	public void dispose() {
		// The null check and reset make a second dispose call do nothing.
		if (toolkit != null) {
			toolkit.dispose();
			toolkit = null;
		}
		super.dispose();
	}

	private void createStandardLoopTypeSection(Composite composite) {
		// TWISTIE makes the section collapsible under its title bar.
		final Section standardLoopTypeSection = toolkit.createSection(composite, Section.TWISTIE | Section.TITLE_BAR);
		standardLoopTypeSection.setLayout(new GridLayout(1, false));
		GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
		standardLoopTypeSection.setLayoutData(griddata);
		standardLoopTypeSection.setText("Standard Loop Type Properties");
		// Expanding or collapsing changes the section's height, so the page is asked to refresh
		// its scrolling.
		standardLoopTypeSection.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(final ExpansionEvent e) {
				forceScrollRefresh();
			}
		});

		final Composite standardLoopTypeComposite = toolkit.createComposite(standardLoopTypeSection);
		// Two columns hold label then input. Every create method below adds its controls in that
		// pair order to keep rows aligned.
		standardLoopTypeComposite.setLayout(new GridLayout(2, false));
		griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
		standardLoopTypeComposite.setLayoutData(griddata);

		createLoopConditionControls(standardLoopTypeComposite);
		createLoopCounterControls(standardLoopTypeComposite);
		createLoopMaximumControls(standardLoopTypeComposite);
		createTestTimeControls(standardLoopTypeComposite);

		// Registers the composite as the section's collapsible content.
		standardLoopTypeSection.setClient(standardLoopTypeComposite);
	}

	private void createMultiLoopTypeSection(Composite composite) {
		final Section multiLoopTypeSection = toolkit.createSection(composite, Section.TWISTIE | Section.TITLE_BAR);
		multiLoopTypeSection.setLayout(new GridLayout(1, false));
		GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
		multiLoopTypeSection.setLayoutData(griddata);
		multiLoopTypeSection.setText("Multiple Instance Loop Type Properties");
		multiLoopTypeSection.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(final ExpansionEvent e) {
				forceScrollRefresh();
			}
		});

		final Composite multiLoopTypeComposite = toolkit.createComposite(multiLoopTypeSection);
		multiLoopTypeComposite.setLayout(new GridLayout(2, false));
		griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
		multiLoopTypeComposite.setLayoutData(griddata);

		createMultiInstanceConditionControls(multiLoopTypeComposite);
		createMultiInstanceOrderingControls(multiLoopTypeComposite);
		// This counter gets its own disabler because it is enabled only for a multi-instance loop
		// whose ordering is not parallel.
		createLoopCounterControls2(multiLoopTypeComposite);
		createMultiInstanceFlowConditionControls(multiLoopTypeComposite);
		createMutliInstanceComplexFlowConditionControls(multiLoopTypeComposite);

		multiLoopTypeSection.setClient(multiLoopTypeComposite);
	}

	

	private void createMutliInstanceComplexFlowConditionControls(Composite parent) {
		Label label = getWidgetFactory().createLabel(parent, Messages.getString("BPActivity.11") + ":");
		miComplexFlowConditionDisabler.addControl(label);

		miComplexFlowText = createTextControl(parent, toolkit);
		miComplexFlowConditionDisabler.addControl(miComplexFlowText);
		// The complex condition text is sent on every commit, even when it has not changed, unlike
		// the numeric fields.
		addTextControlListeners(miComplexFlowText, new TextControlCommitListener() {

			public void commit() {
				// A commit can arrive after disposal, so reading the text is skipped then.
				if (miComplexFlowText.isDisposed()) {
					return;
				}
				Command command = new UpdateMIComplexFlowConditionCommand("Change Complex Flow Condition", miComplexFlowText.getText(),
						getElement());
				ETCommandManager.getInstance().execute(command);
			}

		});

	}
	private void createMultiInstanceFlowConditionControls(Composite parent) {
		Label label = getWidgetFactory().createLabel(parent, Messages.getString("BPActivity.10"));
		miFlowConditionDisabler.addControl(label);

		// The selected text is passed to BPMIFlowCondition.valueOf. A combo item that is not an
		// exact constant name would make valueOf throw IllegalArgumentException.
		miFlowConditionCombo = createCombo(parent, BPMIFlowCondition.asArray());
		miFlowConditionDisabler.addControl(miFlowConditionCombo);

		miFlowConditionCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed()) {
					return;
				}

				String value = combo.getText();
				Command command = new SetActivityMIFlowConditionCommand(getElement(), BPMIFlowCondition.valueOf(value));
				ETCommandManager.getInstance().execute(command);
			}
		});

	}

	private void createMultiInstanceOrderingControls(Composite parent) {
		Label label = getWidgetFactory().createLabel(parent, Messages.getString("BPActivity.9"));
		// Ordering belongs to the general multi-instance group, so it follows only the loop type.
		miLoopDisabler.addControl(label);

		miOrderingCombo = createCombo(parent, BPMIOrdering.asArray());
		miLoopDisabler.addControl(miOrderingCombo);

		miOrderingCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed()) {
					return;
				}

				String value = combo.getText();
				Command command = new SetActivityMIOrderingCommand(getElement(), BPMIOrdering.valueOf(value));
				ETCommandManager.getInstance().execute(command);
			}
		});

	}

	private void createMultiInstanceConditionControls(Composite parent) {
		Label label = getWidgetFactory().createLabel(parent, Messages.getString("BPActivity.8"));
		miLoopDisabler.addControl(label);

		miConditionText = createTextControl(parent, toolkit);
		miLoopDisabler.addControl(miConditionText);
		addTextControlListeners(miConditionText, new TextControlCommitListener() {

			public void commit() {
				if (miConditionText.isDisposed()) {
					return;
				}
				Command command = new UpdateMIConditionCommand(miConditionText.getText(), getElement());
				ETCommandManager.getInstance().execute(command);
			}

		});
	}
	private void createTestTimeControls(Composite parent) {
		Label label = getWidgetFactory().createLabel(parent, Messages.getString("BPActivity.7"));
		standardLoopDisabler.addControl(label);

		testTimeCombo = createCombo(parent, BPTestTime.asArray());
		standardLoopDisabler.addControl(testTimeCombo);

		// Test time goes through the generic attribute listener on "testTime", not through a
		// dedicated command class.
		testTimeCombo.addSelectionListener(new ComboAttributeListener("Change Test Time", "testTime"));
	}

	private void createLoopMaximumControls(Composite parent) {
		Label label = getWidgetFactory().createLabel(parent, Messages.getString("BPActivity.6"));
		standardLoopDisabler.addControl(label);

		loopMaximumText = createTextControl(parent, toolkit);
		// The field is sized for an integer, since it holds a whole number.
		setWidthOfIntegerControl(loopMaximumText);
		standardLoopDisabler.addControl(loopMaximumText);

		addTextControlListeners(loopMaximumText, new TextControlCommitListener() {
			public void commit() {

				if (loopMaximumText.isDisposed()) {
					return;
				}

				String value = loopMaximumText.getText();
				// For example, "12" becomes 12. "abc", "", "3.5" and "99999999999" (out of int
				// range) all fail and go to the error branch.
				if (isValid(value)) {
					int q = Integer.parseInt(value);
					// If the value equals the stored maximum, no command is created, so committing
					// unchanged text leaves the command manager untouched.
					if (getElement().getLoopMaximum() != q) {
						Command command = new SetActivityLoopMaximumCommand(getElement(), q);
						ETCommandManager.getInstance().execute(command);
					}

				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Invalid Value Entered", "An invalid quantity value has been entered.");
					// refresh overwrites the rejected text with the stored maximum.
					refresh();
				}

			}
		});

	}

	private void createLoopCounterControls(Composite parent) {
		Label label = getWidgetFactory().createLabel(parent, Messages.getString("BPActivity.5"));
		standardLoopDisabler.addControl(label);

		loopCounterText = createTextControl(parent, toolkit);
		setWidthOfIntegerControl(loopCounterText);
		standardLoopDisabler.addControl(loopCounterText);

		addTextControlListeners(loopCounterText, new TextControlCommitListener() {
			public void commit() {

				if (loopCounterText.isDisposed()) {
					return;
				}

				String value = loopCounterText.getText();
				if (isValid(value)) {
					int q = Integer.parseInt(value);
					// Same rule as for the maximum: a command is built only when the parsed value
					// differs from the stored counter.
					if (getElement().getLoopCounter() != q) {
						Command command = new SetActivityLoopCounterCommand(getElement(), q);
						ETCommandManager.getInstance().execute(command);
					}

				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Invalid Value Entered", "An invalid quantity value has been entered.");
					refresh();
				}

			}
		});
	}

	private void createLoopCounterControls2(Composite parent) {
		Label label = getWidgetFactory().createLabel(parent, Messages.getString("BPActivity.5"));
		loopCounterDisabler.addControl(label);

		loopCounterText2 = createTextControl(parent, toolkit);
		setWidthOfIntegerControl(loopCounterText2);
		loopCounterDisabler.addControl(loopCounterText2);

		addTextControlListeners(loopCounterText2, new TextControlCommitListener() {
			public void commit() {

				if (loopCounterText2.isDisposed()) {
					return;
				}

				String value = loopCounterText2.getText();
				if (isValid(value)) {
					int q = Integer.parseInt(value);
					// This writes the same counter as loopCounterText, and refreshValues fills
					// both fields from getLoopCounter. An edit in either field shows in both.
					if (getElement().getLoopCounter() != q) {
						Command command = new SetActivityLoopCounterCommand(getElement(), q);
						ETCommandManager.getInstance().execute(command);
					}

				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Invalid Value Entered", "An invalid quantity value has been entered.");
					refresh();
				}

			}
		});
	}

	private void createLoopConditionControls(Composite parent) {
		Label label = getWidgetFactory().createLabel(parent, Messages.getString("BPActivity.4"));
		standardLoopDisabler.addControl(label);

		loopConditionText = createTextControl(parent, toolkit);
		standardLoopDisabler.addControl(loopConditionText);

		addTextControlListeners(loopConditionText, new TextControlCommitListener() {

			public void commit() {

				if (loopConditionText.isDisposed()) {
					return;
				}
				// The condition text is sent as-is on every commit, with no check.
				Command command = new UpdateLoopConditionCommand(loopConditionText.getText(), getElement());
				ETCommandManager.getInstance().execute(command);
			}

		});
	}

	@Override
	public void refresh() {
		super.refresh();

		// Values are written before enablement is recomputed. refreshValues may return early on
		// disposal, but refreshEnablement runs in either case.
		refreshValues();
		refreshEnablement();
		
	}

	// The text is valid only when Integer.parseInt accepts it. A sign is allowed, so "-5" passes,
	// but whitespace, decimals and values outside the int range fail.
	private boolean isValid(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void refreshValues() {
		// All widgets are created together in createControls, so checking the first one stands for
		// all of them.
		if (loopConditionText.isDisposed()) {
			return;
		}
		loopConditionText.setText(getElement().getLoopConditionAsString());
		loopCounterText.setText(String.valueOf(getElement().getLoopCounter()));
		loopCounterText2.setText(String.valueOf(getElement().getLoopCounter()));
		loopMaximumText.setText(String.valueOf(getElement().getLoopMaximum()));

		// Combos are set from the enum name(), the same form that valueOf parses when a selection
		// is made.
		testTimeCombo.setText(getElement().getTestTime().name());

		miConditionText.setText(getElement().getMIConditionAsString());
		miOrderingCombo.setText(getElement().getMIOrdering().name());
		miFlowConditionCombo.setText(getElement().getMIFlowCondition().name());

		miComplexFlowText.setText(getElement().getComplexMIFlowConditionAsString());
	}

	private void refreshEnablement() {
		// In a read-only workspace, all five groups are disabled and the loop-type checks are
		// skipped.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			standardLoopDisabler.setEnabled(false);
			miLoopDisabler.setEnabled(false);
			miFlowConditionDisabler.setEnabled(false);
			loopCounterDisabler.setEnabled(false);
			miComplexFlowConditionDisabler.setEnabled(false);
			return;
		}
		// The standard and multi-instance groups exclude each other. A loop type that is neither
		// leaves both disabled.
		standardLoopDisabler.setEnabled(isLoopType(BPLoopType.Standard));
		miLoopDisabler.setEnabled(isLoopType(BPLoopType.MultiInstance));
		
		// For example, multi-instance with Parallel enables the flow condition and disables the
		// second counter. Multi-instance with any other ordering does the reverse. The complex
		// field is enabled only with Parallel ordering plus a Complex flow condition.
		miFlowConditionDisabler.setEnabled(isParallelMIOrdering());
		loopCounterDisabler.setEnabled(isLoopType(BPLoopType.MultiInstance) && !isParallelMIOrdering());
		miComplexFlowConditionDisabler.setEnabled(isComplexFlowCondition());
	}


	private boolean isComplexFlowCondition() {
		// A Complex flow condition counts only when the loop is also parallel multi-instance, so a
		// stored Complex value has no effect under other orderings.
		if (isParallelMIOrdering() && getElement().getMIFlowCondition() == BPMIFlowCondition.Complex) {
			return true;	
		}
		return false;
	}

	private boolean isParallelMIOrdering() {
		// The ordering is checked only after the loop type is confirmed as multi-instance. A
		// stored Parallel value on a standard loop returns false.
		if (isLoopType(BPLoopType.MultiInstance) && getElement().getMIOrdering() == BPMIOrdering.Parallel) {
			return true;
		}
		return false;
	}

	private boolean isLoopType(BPLoopType type) {
		// BPLoopType constants are compared by identity, which is reliable for enum values.
		if (getElement().getLoopType() == type) {
			return true;
		}
		return false;

	}

}
