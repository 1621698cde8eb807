/*
 * Builds and refreshes a property-sheet section for a BPProcess. It has combos for process type
 * and status, an expandable "Ad Hoc Properties" section holding an ad hoc checkbox, an ordering
 * combo and a completion-condition text, and checkboxes for suppress join failure and instance
 * compensation. Each control writes its attribute through the shared listener helpers or an
 * undoable command, and refresh() copies the element's values back into the widgets. A FormToolkit
 * created in createControls builds the expandable section and is released in dispose. The ad hoc
 * flag decides whether the ordering and condition controls are enabled.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.process.internal.BPProcessStatus;
import com.lanronia.infrastructure.bp.process.internal.BPProcessType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.SetProcessAdHocCompletionConditionCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ProcessSection extends ElementPropertySection<BPProcess> {

	/**
	 * Owned by this section: it is created in createControls, and dispose releases it and sets it
	 * back to null.
	 */
	private FormToolkit toolkit;

	private CCombo processType;

	private CCombo processStatus;

	private Button adhocCheck;

	private Label adhocOrderingLabel;

	private CCombo adhocOrderingCombo;

	private Text completionCondition;

	private Label conditionLabel;

	private Button suppressJoinFailure;
	
	private Button enableInstanceCompensation;
	

	public ProcessSection() {
		super(BPProcess.class);
	}

	/**
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite = getPageAs().getControllingComposite();

		getWidgetFactory().createLabel(composite, Messages.getString("BPProcess.1")); //$NON-NLS-1$
		processType = createCombo(composite, BPProcessType.asArray());
		processType
				.addSelectionListener(new ElementPropertySection.ComboAttributeListener(
						this, "Change Process Type", "processType")); //$NON-NLS-1$ //$NON-NLS-2$

		getWidgetFactory().createLabel(composite, Messages.getString("BPProcess.2")); //$NON-NLS-1$
		processStatus = createCombo(composite, BPProcessStatus.asArray());
		processStatus
				.addSelectionListener(new ElementPropertySection.ComboAttributeListener(
						this, "Change Status", "processStatus")); //$NON-NLS-1$ //$NON-NLS-2$

		Composite c = getPageAs().getControllingComposite();
		// The toolkit is bound to the composite's display, and the white background applies to the
		// widgets it creates inside the ad hoc section.
		toolkit = new FormToolkit(c.getDisplay());
		Color color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		toolkit.setBackground(color);

		// Called between the status combo and the suppress-join-failure row, so the expandable
		// section sits between them in the grid.
		createAdHocSection(c);

		getWidgetFactory().createLabel(composite,
			"Suppress &join failure:"); //$NON-NLS-1$
		suppressJoinFailure = getWidgetFactory().createButton(composite, "", //$NON-NLS-1$
			SWT.CHECK);
		suppressJoinFailure
			.addSelectionListener(new ElementPropertySection.CheckAttributeListener(
				this, "Change Suppress Join Failure", "suppressJoinFailure")); //$NON-NLS-1$ //$NON-NLS-2$
		
		GridData data = new GridData();
		data.horizontalSpan = 2;
		// Layout data makes this checkbox span two grid columns.
		suppressJoinFailure.setLayoutData(data);
		
		getWidgetFactory().createLabel(composite,
			"&Enable instance compensation:"); //$NON-NLS-1$
		enableInstanceCompensation = getWidgetFactory().createButton(composite, "", //$NON-NLS-1$
			SWT.CHECK);
		enableInstanceCompensation
			.addSelectionListener(new ElementPropertySection.CheckAttributeListener(
				this, "Change Enable Instance Compensation", "enableInstanceCompensation")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void createAdHocSection(Composite composite) {
		// TWISTIE lets the user collapse and expand the section, and TITLE_BAR draws the heading
		// behind the title text.
		Section section = toolkit.createSection(composite,
				ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);

		GridData griddata = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		// Spanning three columns lets the section take a whole row of the controlling composite.
		griddata.horizontalSpan = 3;
		section.setLayoutData(griddata);
		section.setText("Ad Hoc Properties"); //$NON-NLS-1$

		// add expansion listener to handle vertical scroll bar
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Expanding or collapsing changes the section's height, so the scroll area is
				// recalculated to keep the vertical scroll bar correct.
				forceScrollRefresh();
			}
		});

		Composite sectionClient = toolkit.createComposite(section);
		// Two columns hold the label and control pairs inside the section.
		sectionClient.setLayout(new GridLayout(2, false));
		GridData griddata1 = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		sectionClient.setLayoutData(griddata1);

		toolkit.createLabel(sectionClient, "&Ad hoc:"); //$NON-NLS-1$
		adhocCheck = toolkit.createButton(sectionClient, "", SWT.CHECK); //$NON-NLS-1$
		adhocCheck
				.addSelectionListener(new ElementPropertySection.CheckAttributeListener(
						this, "Change Ad Hoc", "adHoc")); //$NON-NLS-1$ //$NON-NLS-2$

		adhocOrderingLabel = toolkit.createLabel(sectionClient, "Ad hoc o&rdering:"); //$NON-NLS-1$
		// This overload passes the toolkit, so the combo is built with the same toolkit as the
		// rest of the ad hoc section.
		adhocOrderingCombo = createCombo(sectionClient,
				BPAdHocOrdering.asArray(), toolkit);
		adhocOrderingCombo
				.addSelectionListener(new ElementPropertySection.ComboAttributeListener(
						this, "Change Ad Hoc Ordering", "adHocOrdering")); //$NON-NLS-1$ //$NON-NLS-2$

		createCompletionConditionControls(sectionClient);

		// The client composite becomes the part that the twistie shows and hides.
		section.setClient(sectionClient);
	}

	private void createCompletionConditionControls(Composite composite) {
		conditionLabel = toolkit.createLabel(composite, "Ad hoc comp&letion condition:"); //$NON-NLS-1$
		completionCondition = createTextControl(composite, toolkit);
		addTextControlListeners(completionCondition,
				new RefreshingPropertySection.TextControlCommitListener(this) {
					public void commit() {
						// Unlike the participant fields, there is no check against the stored
						// condition, so each commit that reaches here executes a command.
						if (completionCondition.isDisposed())
							return;

						Command command = new SetProcessAdHocCompletionConditionCommand(
								completionCondition.getText(),
								getElement());
						ETCommandManager.getInstance().execute(command);
					}
				});
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection#refresh()
	 */
	public void refresh() {
		super.refresh();

		// Returns early if the widgets have been disposed.
		if (processType.isDisposed())
			return;

		processType.setText(getElement().getProcessType()
				.toString());
		processStatus.setText(getElement().getProcessStatus()
				.toString());

		// The ordering and condition controls are still filled with the stored values while adHoc
		// is false, and are only greyed out.
		boolean adHoc = getElement().getAdHoc();
		adhocCheck.setSelection(adHoc);
		adhocOrderingLabel.setEnabled(adHoc);
		adhocOrderingCombo.setEnabled(adHoc);
		// The ordering is shown with name(), while type and status use toString().
		adhocOrderingCombo.setText(getElement()
				.getAdHocOrdering().name());
		conditionLabel.setEnabled(adHoc);
		completionCondition.setEnabled(adHoc);
		completionCondition.setText(getElement()
				.getAdHocCompletionConditionAsString());
		suppressJoinFailure.setSelection(getElement()
				.getSuppressJoinFailure());
		enableInstanceCompensation.setSelection(getElement()
				.getEnableInstanceCompensation());
	}

	/**
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#dispose()
	 */
	public void dispose() {
		// The null check makes a second dispose, or a dispose before createControls, skip the
		// toolkit. The toolkit is released before super.dispose runs.
		if (toolkit != null) {
			toolkit.dispose();
			toolkit = null;
		}
		super.dispose();
	}
}
