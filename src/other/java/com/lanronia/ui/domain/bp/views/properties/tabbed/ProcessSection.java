/*
 * Property section for a process. It shows type and status combos, a collapsible "Ad Hoc
 * Properties" form section and two check boxes for join-failure suppression and instance
 * compensation. Combos and check boxes write their values through generic attribute listeners
 * keyed by attribute name. The ad hoc completion condition is written through
 * SetProcessAdHocCompletionConditionCommand run by the shared command manager. refresh copies
 * every value back and enables the ad hoc ordering and condition controls only while the process
 * is ad hoc. The section creates a FormToolkit in createControls and disposes it in dispose.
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
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ProcessSection extends ElementPropertySection<BPProcess> {

	/**
	 * Created in createControls with a white background and used for every widget inside the ad
	 * hoc section; dispose releases it and sets it back to null.
	 */
	private FormToolkit toolkit;
	private CCombo processType;
	private CCombo processStatus;
	private Button adhocCheck;
	private Label adhocOrderingLabel;
	private CCombo adhocOrderingCombo;
	private Text completionCondition;
	private Label conditionLabel ;
	private Button suppressJoinFailure;
	private Button enableInstanceCompensation;

	public ProcessSection() {
		super(BPProcess.class);
	}

	@Override
    public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite, Messages.getString("BPProcess.1"));
		processType = createCombo(composite, BPProcessType.asArray());
		processType.addSelectionListener(new ComboAttributeListener("Change Process Type", "processType"));
		
		getWidgetFactory().createLabel(composite, Messages.getString("BPProcess.2"));
		processStatus = createCombo(composite, BPProcessStatus.asArray());
		processStatus.addSelectionListener(new ComboAttributeListener("Change Status", "processStatus"));
		
		Composite pageComposite = getPageAs().getControllingComposite();
		toolkit = new FormToolkit(pageComposite.getDisplay());
		// Setting the toolkit background before createAdHocSection makes the widgets the toolkit
		// creates afterwards use white.
		Color color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		toolkit.setBackground(color);
		// Called between the status row and the suppress-join-failure row, so the collapsible
		// section sits at that point in the composite.
		createAdHocSection(pageComposite);
		
		getWidgetFactory().createLabel(composite, "Suppress &join failure:");
		suppressJoinFailure = getWidgetFactory().createButton(composite, "", SWT.CHECK);//$NON-NLS-1$
		suppressJoinFailure.addSelectionListener(new CheckAttributeListener("Change Suppress Join Failure", 
																						"suppressJoinFailure"));
		GridData data = new GridData();
		data.horizontalSpan = 2;
		suppressJoinFailure.setLayoutData(data);
		
		getWidgetFactory().createLabel(composite, "&Enable instance compensation:");
		enableInstanceCompensation = getWidgetFactory().createButton(composite, "", SWT.CHECK);//$NON-NLS-1$
		enableInstanceCompensation.addSelectionListener(new CheckAttributeListener("Change Enable Instance Compensation", 
																						"enableInstanceCompensation"));
	}

	private void createAdHocSection(Composite composite) {
		// TWISTIE makes the section expandable and collapsible, and TITLE_BAR draws its heading
		// bar.
		Section section = toolkit.createSection(composite, Section.TWISTIE
				| Section.TITLE_BAR);
		// Fills and grabs extra space both horizontally and vertically.
		GridData griddata = new GridData(SWT.FILL | SWT.FILL, SWT.FILL | SWT.FILL, true, true);
		// The section spans three columns of the parent layout.
		griddata.horizontalSpan = 3;
		section.setLayoutData(griddata);
		section.setText("Ad Hoc Properties");
		section.addExpansionListener(new ExpansionAdapter() {
			@Override
            public void expansionStateChanged(ExpansionEvent e) {
				// Expanding or collapsing changes the section's height; forceScrollRefresh is
				// called on every such change.
				forceScrollRefresh();
			}
		});		

		Composite sectionClient = toolkit.createComposite(section);
		// Two columns hold each label with its control: ad hoc check, ordering combo, then
		// completion condition.
		sectionClient.setLayout(new GridLayout(2, false));
		GridData griddata1 = new GridData(SWT.FILL | SWT.FILL, SWT.FILL | SWT.FILL, true, true);
		sectionClient.setLayoutData(griddata1);

		toolkit.createLabel(sectionClient, "&Ad hoc:");
		adhocCheck = toolkit.createButton(sectionClient, "", SWT.CHECK);
		adhocCheck.addSelectionListener(new CheckAttributeListener("Change Ad Hoc", "adHoc"));

		adhocOrderingLabel = toolkit.createLabel(sectionClient, "Ad hoc o&rdering:");
		adhocOrderingCombo = createCombo(sectionClient, BPAdHocOrdering.asArray(), toolkit);
		adhocOrderingCombo.addSelectionListener(new ComboAttributeListener("Change Ad Hoc Ordering", "adHocOrdering"));

		createCompletionConditionControls(sectionClient);
		// setClient makes sectionClient the content that the twistie shows and hides.
		section.setClient(sectionClient);
	}
	
	private void createCompletionConditionControls(Composite composite) {
		conditionLabel = toolkit.createLabel(composite, "Ad hoc comp&letion condition:");
		completionCondition = createTextControl(composite, toolkit);
		addTextControlListeners(completionCondition,
				new TextControlCommitListener() {
					@Override
					public void commit() {
						// After this disposal check, every commit runs the command, even when the
						// text equals the stored condition.
						if (completionCondition.isDisposed())
							return;
						// The command takes the condition text first and the process second.
						Command command = new SetProcessAdHocCompletionConditionCommand(completionCondition.getText(), getElement());
						ETCommandManager.getInstance().execute(command);
					}
				});
	}

	@Override
	public void refresh() {
		super.refresh();

		// Returns before touching any widget once the controls have been disposed.
		if (processType.isDisposed())
			return;
		
		processType.setText(getElement().getProcessType().toString());
		processStatus.setText(getElement().getProcessStatus().toString());

		// For example, when adHoc is false the ordering combo and condition field are disabled but
		// still show the stored values, because setText runs either way.
		boolean adHoc = getElement().getAdHoc();
		adhocCheck.setSelection(adHoc);
		adhocOrderingLabel.setEnabled(adHoc);
		adhocOrderingCombo.setEnabled(adHoc);
		// The ordering is shown by its enum name(), while type and status use toString; the combo
		// items come from BPAdHocOrdering.asArray().
		adhocOrderingCombo.setText(getElement().getAdHocOrdering().name());
		conditionLabel.setEnabled(adHoc);
		completionCondition.setEnabled(adHoc);
		completionCondition.setText(getElement().getAdHocCompletionConditionAsString());

		suppressJoinFailure.setSelection(getElement().getSuppressJoinFailure());
		enableInstanceCompensation.setSelection(getElement().getEnableInstanceCompensation());
	}

	@Override
	public void dispose() {
		// The null check lets dispose run even if createControls never ran, and resetting to null
		// keeps a second dispose from releasing the toolkit again.
		if (toolkit != null) {
			toolkit.dispose();
			toolkit = null;
		}
		super.dispose();
	}
}
