/*
 * Property section for a business element: it edits the bound domain, the data type and four
 * enforce-standards flags. Each edit becomes a GEF command that ETCommandManager runs, and changes
 * are chained onto commands for every target of the element's outgoing binding where needed.
 * setInput raises a reload flag, and refresh then rebuilds the domain list before syncing every
 * widget from the element. refresh also caches the bound domain, which the domain combo listener
 * compares against. The page site saved in createControls lets the edit button open a properties
 * view on the bound domain.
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

/**
 * A property section for business elements
 * 
 */
public class BusinessElementSection extends ElementPropertySection<BusinessElement> implements IBindingTargetSection {

    /**
     * Ancestor of the domain combo where reloadBindables stops repacking parents.
     */
    private Composite propertyComposite;
    private CCombo domainCombo;
    private Button editBoundDomainButton;
    private CCombo datatypeCombo;

    private Button enforceNamingStandards;
    private Button enforceDataTypeStandards;
    private Button enforceDescriptionStandards;
    private Button enforceNotesStandards;
    
    /**
     * Set by each refresh; the domain combo listener compares against it so that re-picking the
     * current domain issues no change.
     */
    private IDomain boundDomain;
    /**
     * Captured in createControls; the edit-domain button replaces this site's selection provider.
     */
    private IPageSite site;
    
    /**
     * Set true by setInput and cleared by refresh once the domain combo has been rebuilt, so the
     * list is reloaded once per new input, not on every refresh.
     */
    private boolean reloadBindableSources;
    
    /**
     * Supplies the domain names for the combo, maps a chosen name back to a domain, and performs
     * the rebinding.
     */
    private DomainPropertyViewHelper domainHelper = new DomainPropertyViewHelper();

    /**
     * Constructor
     */
    public BusinessElementSection() {
        super(BusinessElement.class);
        // Registers a BindingSourceModifiedHandler built around this section as a refresh handler
        // of the base class.
        addRefreshHandler(new BindingSourceModifiedHandler(this));
    }

    /**
     * Creates the controls in this section
     */
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        // Kept for the edit-domain button, which runs later, after createControls has returned.
        this.site = tabbedPropertySheetPage.getSite();
        
        Composite composite = getWidgetFactory().createFlatFormComposite(parent);
        composite.setLayout(new GridLayout(1, false));

        // Create 'Properties' subcomposite
        propertyComposite = getWidgetFactory().createFlatFormComposite(composite);
        
        GridLayout layout = new GridLayout(2, false);
        // The negative margins cancel part of the layout's default margins so the nested rows line
        // up with the outer composite.
        layout.marginTop = -5;
        layout.marginLeft = -5;
        propertyComposite.setLayout(layout);

        // Create the 'Domain' combo
        getWidgetFactory().createLabel(propertyComposite, Messages.getString("BusinessElementSection.Label.DOMAIN_COMBO"));
        
        Composite busElementBoundDomainComposite = getWidgetFactory().createFlatFormComposite(propertyComposite);
        GridLayout busElementBoundDomainLayout = new GridLayout(2, false);
        busElementBoundDomainLayout.marginLeft = -5;
        busElementBoundDomainComposite.setLayout(busElementBoundDomainLayout);
        
        // Created empty; refresh fills it when the reload flag is set, and setInput always sets
        // that flag.
        domainCombo = createCombo(busElementBoundDomainComposite, new String[0]);
        domainCombo.setVisibleItemCount(10);
        domainCombo.setLayoutData(new GridData());
        domainCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                CCombo combo = (CCombo) e.getSource();
                if (!combo.isDisposed()) {
                    // Maps the shown text back to a domain through the helper; identity against
                    // the cached boundDomain decides whether anything changed.
                    IDomain selectedDomain = (IDomain) domainHelper.getBindableByName(combo.getText());
                    if (boundDomain!=selectedDomain) {
                        // The element is cast to IBindingTarget, so the helper rebinds it to the
                        // chosen domain.
                        domainHelper.changeBindable((IBindingTarget) getElement(), selectedDomain);
                    }
                }
            }
        });
        
        editBoundDomainButton = getWidgetFactory().createButton(busElementBoundDomainComposite, null, SWT.PUSH);
        editBoundDomainButton.setToolTipText(Messages.getString("BusinessElementSection.ToolTip.EditBoundDomain"));
        editBoundDomainButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("prop_ps.gif"));
        editBoundDomainButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                // Replaces the site's selection provider with one that reports the bound domain,
                // so the properties action opens on the domain instead of this element. The button
                // is enabled only while a domain is bound (see refresh).
                site.setSelectionProvider(new BoundDomainSelectionProvider());
                PropertiesAction action = new PropertiesAction();
                action.setActivePart(null, getPart());
                action.run();
            }
        });
        
        // Create the 'Datatype' combo
        getWidgetFactory().createLabel(propertyComposite, Messages.getString("BusinessElementSection.Label.DATATYPE_COMBO"));
        // Items come from DataTypeEnum.asArray for IBusinessElement; refresh later sets the text
        // from getDataType().toString(), so the two must match.
        datatypeCombo = createCombo(propertyComposite, DataTypeEnum.asArray(IBusinessElement.class));
        datatypeCombo.setVisibleItemCount(12);
        datatypeCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                CCombo combo = (CCombo) e.getSource();
                // getSwitchDataTypeCommand returns null when the set-attribute command cannot
                // execute, and that result is passed to execute as it is.
                if (!combo.isDisposed())
                    ETCommandManager.getInstance().execute(getSwitchDataTypeCommand(combo.getText()));
            }
        });
        
        Composite standardsComposite = getWidgetFactory().createFlatFormComposite(composite);
        GridLayout nameLayout = new GridLayout();
        nameLayout.marginLeft = -5;
        standardsComposite.setLayout(nameLayout);
        
        Group standardsGroup = getWidgetFactory().createGroup(standardsComposite, Messages.getString("BusinessElementSection.Group.ENFORCING_OPTIONS"));
        GridLayout groupLayout = new GridLayout(1, false);
        standardsGroup.setLayout(groupLayout);
        
        Composite labelComposite = getWidgetFactory().createFlatFormComposite(standardsGroup);
        GridLayout propertiesLayout = new GridLayout(1, false);
        propertiesLayout.marginLeft = -4;
        labelComposite.setLayout(propertiesLayout);
        getWidgetFactory().createLabel(labelComposite, Messages.getString("BusinessElementSection.Label.ENFORCING_OPTIONS"));
        
        // Create the enforcing standards buttons
        Composite overrideComposite = getWidgetFactory().createFlatFormComposite(standardsGroup);
        GridLayout labelLayout = new GridLayout(1, false);
        labelLayout.marginTop = -5;
        labelLayout.marginLeft = 3;
        overrideComposite.setLayout(labelLayout);
        
        // Each check box carries a property key ("name", "documentation", "note", "datatype"),
        // which getChangeEnforcingStandardsCommand maps to the element's flag attribute. The boxes
        // appear in the order naming, description, notes, data type.
        enforceNamingStandards = createEnforcingStandardsButton(overrideComposite, Messages
                .getString("BusinessElementSection.Label.ENFORCING_NAMING_STANDARDS"),
                Messages.getString("BusinessElementSection.Command.ENFORCING_NAMING_STANDARDS"), "name");
        enforceDescriptionStandards = createEnforcingStandardsButton(overrideComposite, Messages
                .getString("BusinessElementSection.Label.ENFORCING_DESCRIPTION_STANDARDS"),
                Messages.getString("BusinessElementSection.Command.ENFORCING_DESCRIPTION_STANDARDS"), "documentation");
        enforceNotesStandards = createEnforcingStandardsButton(overrideComposite, Messages
                .getString("BusinessElementSection.Label.ENFORCING_NOTES_STANDARDS"),
                Messages.getString("BusinessElementSection.Command.ENFORCING_NOTES_STANDARDS"), "note");
        enforceDataTypeStandards = createEnforcingStandardsButton(overrideComposite, Messages
                .getString("BusinessElementSection.Label.ENFORCING_DATATYPE_STANDARDS"),
                Messages.getString("BusinessElementSection.Command.ENFORCING_DATATYPE_STANDARDS"), "datatype");
    }

    /**
     * Refresh UI
     */
    public void refresh() {
        // The domain list is rebuilt before its text is set, so a newly loaded input shows its own
        // domain names.
        super.refresh();
        
        if (isReloadBindableSources()) {
            reloadBindables(domainCombo, domainHelper);
            setReloadBindableSources(false);
        }
        
        // Cached here for the domain combo listener; with no domain bound, the combo shows the
        // "none" item text.
        boundDomain = getElement().getBoundDomain();
        domainCombo.setText(boundDomain!=null?boundDomain.getName():Messages.getString("BusinessElementSection.Item.DOMAIN_NONE"));
        editBoundDomainButton.setEnabled(boundDomain!=null);

        datatypeCombo.setText(getElement().getDataType().toString());
        // The data type can be changed here only while no domain is bound.
        datatypeCombo.setEnabled(boundDomain==null);
        
        enforceNamingStandards.setSelection(getElement().isEnforceNamingStandards());
        enforceDescriptionStandards.setSelection(getElement().isEnforceDescriptionStandards());
        enforceDataTypeStandards.setSelection(getElement().isEnforceDataTypeStandards());
        enforceNotesStandards.setSelection(getElement().isEnforceNotesStandards());
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        // The flag is raised before delegating, so the next refresh rebuilds the domain list for
        // the new selection.
        setReloadBindableSources(true);
        super.setInput(part, selection);
    }
    
    @SuppressWarnings("unchecked")
    private Command getSwitchDataTypeCommand(String selectedDataType) {
        // Update the data type
        Command command = new SetAttributeValueCommand("Change Data Type", (BaseElement) getElement(), "datatype", selectedDataType);
        if (!command.canExecute())
            return null;
        
        // If enforcing standards, update all the out going bindings
        if (getElement().getOutgoingBinding() != null && getElement().isEnforceDataTypeStandards()) {
            for(IElement target: getElement().getOutgoingBinding().getTargets()) {
                Command cmd = ((IBindingTarget)target).getPropertyPropagationCommand((IBindable)getElement(), "datatype", selectedDataType, false, true);
                // chain returns a new compound command rather than changing the receiver, so the
                // result must be reassigned; GEF's chain returns the receiver unchanged when given
                // null.
                command=command.chain(cmd);
            }
            return command;
        }
        return command;
    }

    /**
     * Builds one check box whose selection listener turns the new checked state into a flag change
     * plus override updates and runs it. The two parameters are final because the anonymous
     * listener uses them.
     */
    private Button createEnforcingStandardsButton(Composite parent, String labelText, final String commandName, final String property) {
        Button button = getWidgetFactory().createButton(parent, labelText, SWT.CHECK);
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Button btn = (Button) e.getSource();
                if (!btn.isDisposed()) {
                    boolean override = btn.getSelection();
                    Command command = getChangeEnforcingStandardsCommand(commandName, property, override);
                    ETCommandManager.getInstance().execute(command);
                }
            }
        });
        return button;
    }
    
    /**
     * Maps a property key to its flag attribute: name→enforceName, datatype→enforceDataType,
     * documentation→enforceDescription, note→enforceNote. Any other key gives a null command. For
     * example, ("note", true) sets enforceNote to "true" and then chains override updates for the
     * "note" property.
     */
    private Command getChangeEnforcingStandardsCommand(String commandName, String property, boolean enforcingStandards) {
        Command command = null;
        String flag = null;
        if (property.equals("name")) {
            flag = "enforceName";
        } else if (property.equals("datatype")) {
            flag = "enforceDataType";
        } else if (property.equals("documentation")) {
            flag = "enforceDescription";
        } else if (property.equals("note")) {
            flag = "enforceNote";
        }
        
        if (flag != null) {
            // The flag is stored as the string "true" or "false", because SetAttributeValueCommand
            // takes a string value.
            command = new SetAttributeValueCommand(commandName, (BaseElement) getElement(), flag, Boolean.toString(enforcingStandards));
            command = updatePropertyOverrides(command, property, enforcingStandards);
        }
        return command;
    }

    @SuppressWarnings("unchecked")
    private Command updatePropertyOverrides(Command command, String property, boolean enforce) {
        if (getElement().getOutgoingBinding() == null)
            return command;
        
        for(IElement target: getElement().getOutgoingBinding().getTargets()) {
            Command cmd = ((IBindingTarget)target).getPropertyOverrideUpdateCommand((IBindable)getElement(), property, enforce);
            if (cmd != null && cmd.canExecute())
                command = command.chain(cmd);
        }
        return command;
    }
    
    /**
     * Rebuilds the combo with the "none" item first, followed by the helper's names in the order
     * it returns them.
     */
    private void reloadBindables(CCombo combo, BindablePropertyViewHelper helper) {
        combo.removeAll();
        combo.add(Messages.getString("BusinessElementSection.Item.DOMAIN_NONE"));
        
        for (String name: helper.getBindalbeNamesAsArray()) {
            combo.add(name);
        }
        
        // Repacks the combo and each ancestor, redrawing each parent, so a wider list gets room.
        // The walk stops once propertyComposite has been packed, and propertyComposite must be an
        // ancestor of the combo.
        Composite c = combo;
        while (c != null) {
            c.pack(true);
            c.getParent().redraw();
            
            if (c == propertyComposite)
                break;
            c = c.getParent();
        }
    }
    
    /**
     * Read by refresh; set by setInput and cleared by refresh after a reload.
     */
    public boolean isReloadBindableSources() {
        return reloadBindableSources;
    }

    public void setReloadBindableSources(boolean reloadBindableSources) {
        this.reloadBindableSources = reloadBindableSources;
    }
    
    /*
     * SelectionProvider for bound domain, used for properties dialog.
     */
    private class BoundDomainSelectionProvider implements ISelectionProvider {

        /**
         * Listener registration is a no-op: this provider is used only for a one-off selection
         * read by the properties action.
         */
        public void addSelectionChangedListener(ISelectionChangedListener listener) {
        }

        /**
         * Evaluated at call time, so it reflects the domain bound when the action asks. With no
         * bound domain it returns an empty selection.
         */
        public ISelection getSelection() {
            if (getElement().getBoundDomain()!=null)
                return new StructuredSelection(getElement().getBoundDomain());
            
            return new StructuredSelection();
        }

        public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        }

        /**
         * Ignored, because this provider only reports the bound domain and never takes a
         * selection.
         */
        public void setSelection(ISelection selection) {
        }
        
    }

}
