/*
 * Edits a business element's bound domain, data type and four standards-enforcement flags from a
 * tabbed property sheet, sending each change through ETCommandManager as a command. setInput
 * raises a reload flag, and the next refresh refills the domain combo from
 * DomainPropertyViewHelper. refresh then copies the element's state into the widgets and caches
 * its bound domain. When the element has an outgoing binding, flag changes, and data type changes
 * while data type standards are enforced, are chained with commands from each binding target. A
 * bound domain disables the data type combo and enables a button that runs a PropertiesAction with
 * that domain as the reported selection.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.BusinessElement;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.BindingSourceModifiedHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.IBindingTargetSection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class BusinessElementSection extends ElementPropertySection<BusinessElement> implements IBindingTargetSection {

	private Composite propertyComposite;
	private CCombo domainCombo;
	private Button editBoundDomainButton;
	private CCombo datatypeCombo;
	
	private Button enforceNamingStandards;
	private Button enforceDataTypeStandards;
	private Button enforceDescriptionStandards;
	private Button enforceNotesStandards;
	
	/**
	 * Bound domain as of the last refresh. The domain combo listener compares against it by
	 * reference.
	 */
	private IDomain boundDomain;
	/**
	 * Page site captured in createControls, whose selection provider the edit button replaces.
	 */
	private IPageSite site;

	/**
	 * Set by setInput or the public setter, and cleared by refresh once the domain combo is
	 * refilled. This rebuilds the list once per new input instead of on every refresh.
	 */
	private boolean reloadBindableSources;

	/**
	 * Supplies the domain names for the combo, maps a chosen name back to a domain, and performs
	 * changeBindable on the element.
	 */
	private DomainPropertyViewHelper domainHelper = new DomainPropertyViewHelper();

	public BusinessElementSection (){
		super(BusinessElement.class);
		// Registers a BindingSourceModifiedHandler built around this section as an extra refresh
		// handler.
		addRefreshHandler(new BindingSourceModifiedHandler(this));
	}
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		site = aTabbedPropertySheetPage.getSite();
		
		Composite composite = this.getWidgetFactory().createFlatFormComposite(parent);
		composite.setLayout(new GridLayout(1,false));

		propertyComposite = this.getWidgetFactory().createFlatFormComposite(composite);
		GridLayout propertyLayout = new GridLayout(2,false); 
		propertyLayout.marginTop = -5;
		propertyLayout.marginLeft = -5;
        propertyComposite.setLayout(propertyLayout);

		getWidgetFactory().createLabel(propertyComposite,Messages
				.getString("BusinessElementSection.Label.DOMAIN_COMBO")); 

		Composite busElementBoundDomainComposite = this.getWidgetFactory().createFlatFormComposite(propertyComposite);
		GridLayout busElementBoundDomainLayout = new GridLayout(2,false);
		busElementBoundDomainLayout.marginLeft = -5;
		busElementBoundDomainComposite.setLayout(busElementBoundDomainLayout);
		
		// Created empty. Items only arrive through reloadBindables during refresh, with the none
		// entry first.
		domainCombo = createCombo(busElementBoundDomainComposite, new String[0]);
		domainCombo.setVisibleItemCount(10);
		domainCombo.setLayoutData(new GridData());
		domainCombo.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo)e.getSource();
				if (!combo.isDisposed()){
					// The element is rebound only when the domain looked up by name differs from
					// the cached boundDomain, so reselecting the current domain issues no change.
					IDomain selectedDomain = (IDomain)domainHelper.getBindableByName(combo.getText());
					if (boundDomain != selectedDomain){
						domainHelper.changeBindable((IBindingTarget)getElement(), selectedDomain);
					}
				}
			}
		});
		
		editBoundDomainButton =  getWidgetFactory().createButton(busElementBoundDomainComposite, null, SWT.PUSH);
		editBoundDomainButton.setToolTipText(Messages
				.getString("BusinessElementSection.ToolTip.EditBoundDomain")); 
		editBoundDomainButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("prop_ps.gif")); 
		editBoundDomainButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {					
				// The replacement provider reports the bound domain and stays installed on the
				// site after the action runs.
				site.setSelectionProvider(new BoundDomainSelectionProvider());
				
				PropertiesAction action = new PropertiesAction();		
		    	action.setActivePart(null, getPart());
				action.run();
			}			
		});
		
		getWidgetFactory().createLabel(propertyComposite,Messages
				.getString("BusinessElementSection.Label.DATATYPE_COMBO")); 
		datatypeCombo = createCombo(propertyComposite, DataTypeEnum.asArray(IBusinessElement.class));
		datatypeCombo.setVisibleItemCount(12);
		datatypeCombo.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {			
				CCombo combo = (CCombo)e.getSource();
				if (!combo.isDisposed())
					ETCommandManager.getInstance().execute(getSwitchDataTypeCommand(combo.getText()));
			}		
		});

		Composite standardsComposite = this.getWidgetFactory().createFlatFormComposite(composite);
		GridLayout nameLayout = new GridLayout();
		nameLayout.marginLeft = -5;
		standardsComposite.setLayout(nameLayout);
		
		Group standardsGroup = getWidgetFactory().createGroup(standardsComposite,Messages
				.getString("BusinessElementSection.Group.ENFORCING_OPTIONS"));
		
		GridLayout groupLayout = new GridLayout(1, false);
		standardsGroup.setLayout(groupLayout);		
		
		Composite labelComposite = this.getWidgetFactory().createFlatFormComposite(standardsGroup);
		GridLayout propertiesLayout = new GridLayout(1, false);
		propertiesLayout.marginLeft = -4;
        labelComposite.setLayout(propertiesLayout);
        
		getWidgetFactory().createLabel(labelComposite,Messages
				.getString("BusinessElementSection.Label.ENFORCING_OPTIONS"));
		
		Composite overrideComposite = this.getWidgetFactory().createFlatFormComposite(standardsGroup);
		GridLayout labelLayout = new GridLayout(1, false);
		labelLayout.marginTop = -5;
		labelLayout.marginLeft = 3;
		overrideComposite.setLayout(labelLayout);
        
        // Each property key passed here must be one of the four mapped to a flag in
        // getChangeEnforcingStandardsCommand, or the checkbox produces a null command.
        enforceNamingStandards = createEnforcingStandardsButton(overrideComposite, 
        		Messages
				.getString("BusinessElementSection.Label.ENFORCING_NAMING_STANDARDS"), 
				Messages
				.getString("BusinessElementSection.Command.ENFORCING_NAMING_STANDARDS"), 
				"name");
        enforceDescriptionStandards = createEnforcingStandardsButton(overrideComposite, 
        		Messages
				.getString("BusinessElementSection.Label.ENFORCING_DESCRIPTION_STANDARDS"), 
				Messages
				.getString("BusinessElementSection.Command.ENFORCING_DESCRIPTION_STANDARDS"), 
				"documentation");
        enforceNotesStandards = createEnforcingStandardsButton(overrideComposite, 
        		Messages
				.getString("BusinessElementSection.Label.ENFORCING_NOTES_STANDARDS"), 
				Messages
				.getString("BusinessElementSection.Command.ENFORCING_NOTES_STANDARDS"), 
				"note");
        enforceDataTypeStandards = createEnforcingStandardsButton(overrideComposite, 
        		Messages
				.getString("BusinessElementSection.Label.ENFORCING_DATATYPE_STANDARDS"), 
				Messages
				.getString("BusinessElementSection.Command.ENFORCING_DATATYPE_STANDARDS"), 
				"datatype");
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
		// The reload runs before the combo text is set, because CCombo.removeAll also clears the
		// text field and would wipe the value applied below.
		if(this.isReloadBindableSources()){
			reloadBindables(domainCombo, domainHelper);
			this.setReloadBindableSources(false);
		}
		
		boundDomain = getElement().getBoundDomain();
		domainCombo.setText(boundDomain != null ? boundDomain.getName() : Messages
				.getString("BusinessElementSection.Item.DOMAIN_NONE")); 
		// With a domain bound, the data type combo is disabled and the edit button enabled. With
		// no domain bound, it is the reverse.
		editBoundDomainButton.setEnabled(boundDomain != null);
		
		datatypeCombo.setText(getElement().getDataType().toString());
		datatypeCombo.setEnabled(boundDomain == null);
				
		enforceNamingStandards.setSelection(getElement().isEnforceNamingStandards());
		enforceDescriptionStandards.setSelection(getElement().isEnforceDescriptionStandards());
		enforceDataTypeStandards.setSelection(getElement().isEnforceDataTypeStandards());
		enforceNotesStandards.setSelection(getElement().isEnforceNotesStandards());	
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// The flag is set before delegating, so any refresh caused by the new input already
		// reloads the domain list.
		this.setReloadBindableSources(true);
		super.setInput(part, selection);
	}
	
	/**
	 * Returns null when the data type attribute cannot be set. Otherwise, when the element has an
	 * outgoing binding and enforces data type standards, each target's propagation command is
	 * chained on. For example, two targets give one command that runs the set, then target one's
	 * update, then target two's.
	 */
	private Command getSwitchDataTypeCommand(String selectedDataType){
		Command command = new SetAttributeValueCommand("Change Data Type", (BaseElement)getElement(), "datatype", selectedDataType);
		if(!command.canExecute()){
			return null;
		}		
		if (getElement().getOutgoingBinding() != null && getElement().isEnforceDataTypeStandards()){
			for (IElement target : getElement().getOutgoingBinding().getTargets()){
				command = command.chain(((IBindingTarget)target).getPropertyPropagationCommand((IBindable)getElement(), "datatype", selectedDataType, false, true));
			}
			return command;
		}else{
			return command;
		}
		
	}
	
	/**
	 * Creates a checkbox whose selection runs the flag command built from its new checked state.
	 * commandName labels the command and property selects the flag.
	 */
	private Button createEnforcingStandardsButton(Composite parent, String labelText, final String commandName, final String property){
		Button button = getWidgetFactory().createButton(parent, labelText, SWT.CHECK);
		button.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {			
				Button btn = (Button)e.getSource();
				if (!btn.isDisposed()){
					boolean enforcingStandards = btn.getSelection();
					Command command = getChangeEnforcingStandardsCommand(commandName, property, enforcingStandards);
					ETCommandManager.getInstance().execute(command);
				}
			}		
		});
		return button;
	}
	
	/**
	 * Maps the edited property to its flag attribute: name to enforceName, datatype to
	 * enforceDataType, documentation to enforceDescription, note to enforceNote. The boolean is
	 * written as the text "true" or "false", and an unmapped property yields null.
	 */
	private Command getChangeEnforcingStandardsCommand(String commandName, String property, boolean enforcingStandards){
		Command command = null;
		String flag = null;
		if (property.equals("name")){ 
			flag = "enforceName"; 
		}
		else if (property.equals("datatype")){ 
			flag = "enforceDataType"; 
		}
		else if (property.equals("documentation")){ 
			flag = "enforceDescription"; 
		}
		else if (property.equals("note")){ 
			flag = "enforceNote";
		}
		if (flag != null) {
			command = new SetAttributeValueCommand(commandName, (BaseElement)getElement(), flag, Boolean.toString(enforcingStandards));
			command = updatePropertyOverrides(command, property, enforcingStandards);
		}
		return command;
	}
	
	/**
	 * Returns the command unchanged when there is no outgoing binding. Otherwise it chains only
	 * the target commands that are non-null and can execute, so a target without an applicable
	 * update does not stop the flag change from executing.
	 */
	private Command updatePropertyOverrides(Command command, String property, boolean enforce){
		if (getElement().getOutgoingBinding() == null) return command;
		// Every target must be an IBindingTarget, since each is cast without a check.
		for (IElement target : getElement().getOutgoingBinding().getTargets()){
			Command cmd = ((IBindingTarget)target).getPropertyOverrideUpdateCommand((IBindable)getElement(), property, enforce);
			if (cmd != null && cmd.canExecute()) command = command.chain(cmd);
		}
		return command;
	}
	
	/**
	 * Rebuilds the combo list with the none entry first, followed by the helper's names in the
	 * order it returns them. It then re-lays out the widgets so the combo can size to the new
	 * entries.
	 */
	private void reloadBindables(CCombo combo, BindablePropertyViewHelper helper){
		combo.removeAll();
		combo.add(Messages
				.getString("BusinessElementSection.Item.DOMAIN_NONE")); 
		for (String name : helper.getBindalbeNamesAsArray()){
			combo.add(name);
		}
		Object element = combo;
		
		// re-layout from the combo up to the property composite
		while (element != null){
			((Composite)element).pack(true);
			((Composite)element).getParent().redraw();
			if (element == propertyComposite)
				break;
			element = ((Composite)element).getParent();
		}
	}
	
	public boolean isReloadBindableSources() {
		return reloadBindableSources;
	}
	
	public void setReloadBindableSources(boolean b) {
		reloadBindableSources = b;
	}
	
	/**
	 * Reports the element's bound domain as a one-item selection, or an empty selection when none
	 * is bound, reading the element on each call. Listener registration and setSelection are
	 * ignored, so it notifies no one.
	 */
	private class BoundDomainSelectionProvider implements ISelectionProvider{

		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			// do nothing
		}

		public ISelection getSelection() {
			if (getElement().getBoundDomain() != null)
				return new StructuredSelection(getElement().getBoundDomain());

			return new StructuredSelection();
		}

		public void removeSelectionChangedListener(
				ISelectionChangedListener listener) {
			// do nothing
		}

		public void setSelection(ISelection selection) {
			// do nothing
			
		}
		
	}
}
