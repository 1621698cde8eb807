/*
 * Adds a "show usage" setting to the reference-object format page on top of what
 * FormatPreferencePage already provides. addVisibilityFields creates a tristate checkbox.
 * refreshPreferences points it at the preference names of the current selection, calculateEnabled
 * turns it on only for a lone UsageLink type, and reloadEditors reloads it. When settings are
 * applied to a diagram, the superclass command is extended with label-visibility commands. The
 * checkbox field is only set in addVisibilityFields, so refreshPreferences, calculateEnabled,
 * reloadEditors and prepareApplyNewSettingsToDiagram dereference null if they run before it.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.general.infrastructure.core.UsageLink;
import com.lanronia.general.ui.gef.model.UsageLinkGM;
import com.lanronia.general.ui.gef.model.UsageLinkLabelGM;
import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.commands.ShowLabelCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.objectformat.FormatPreferencePage;
import com.lanronia.ui.infrastructure.objectformat.TristateCheckBoxFieldEditor;

import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * A preference page class representing the reference objects format preferences.
 */
public class ReferenceObjectsFormatPreferencePage extends FormatPreferencePage {

    /**
     * The ampersand marks the following letter as the SWT keyboard mnemonic, so Alt+U moves focus
     * to the checkbox.
     */
    private static final String SHOW_CRUD = "Show &usage on creation";

    /**
     * Null until addVisibilityFields runs. After that it is shared by every refresh, enable,
     * reload and apply step on this page.
     */
    private TristateCheckBoxFieldEditor showUsageCheckbox;

    /**
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench) {
        // The store is replaced after super.init returns, so InfrastructurePlugin's store is the
        // one in place once init completes.
        super.init(workbench);

        setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
        setDescription("Preferences for formatting of reference objects.");
    }

    /**
     * @param parent
     *            The widget in which the field editors are added to
     */
    protected void addVisibilityFields(Composite parent) {
        super.addVisibilityFields(parent);
        // The checkbox starts on the "crudVisibility" name. refreshPreferences later retargets it
        // to the names for whatever types are selected.
        showUsageCheckbox = new TristateCheckBoxFieldEditor("crudVisibility", SHOW_CRUD, parent);
        addField(showUsageCheckbox);
    }

    protected IUIApplicationPlugin getUIApplicationPlugin() {
        // Looks up the application registered for Nature.NATURELESS. It returns null when that
        // lookup gives anything other than an IUIApplicationPlugin, including null, because
        // instanceof is false for null.
        ICoreProduct product = ProductRetriever.retrieveProduct();

        // Use the natureless application
        IApplicationPlugin plugin = product.getApplicationsManager().getApplication(Nature.NATURELESS);

        if (plugin instanceof IUIApplicationPlugin) {
            return (IUIApplicationPlugin) plugin;
        }

        return null;
    }

    /**
     * A new filter instance is created on every call rather than shared.
     */
    protected ViewerFilter getObjectFilter() {
        return new ReferenceObjectsObjectFilter();
    }

    protected void refreshPreferences() {
        super.refreshPreferences();
        // Runs after the superclass refresh so the checkbox reads and writes the same
        // selected-type preference keys as the other editors.
        showUsageCheckbox.setPreferenceNames(getSelectedPreferences());
    }

    protected void calculateEnabled() {
        super.calculateEnabled();
        List<MetamodelTypeInformation> selectedElements = getSelectedElements();
        // Enabling needs exactly one selected type. For example, two selected UsageLink types give
        // size 2 and leave the checkbox disabled.
        boolean isSingleElementSelected = selectedElements.size() == 1;
        boolean isUsageElementSelected = false;
        if (isSingleElementSelected) {
            MetamodelTypeInformation usageElementTypeInfo = selectedElements.get(0);
            // This is an exact class comparison, so a subclass of UsageLink does not enable the
            // checkbox.
            isUsageElementSelected = usageElementTypeInfo.getElementClass() == UsageLink.class;
        }
        showUsageCheckbox.setEnabled(isUsageElementSelected, visibilityParent);
    }

    protected void reloadEditors() {
        super.reloadEditors();
        // Loaded after the superclass editors so the checkbox shows the stored value for the
        // current preference names.
        showUsageCheckbox.load();
    }

    @Override
    protected CompoundCommand prepareApplyNewSettingsToDiagram(List<BaseGM> selectedType) {
        // Starts from the superclass command and only appends to it, so the inherited format
        // changes are still applied.
        CompoundCommand applyNewSettings = super.prepareApplyNewSettingsToDiagram(selectedType);
        for (BaseGM baseGm : selectedType) {
            if (baseGm instanceof UsageLinkGM) {
                UsageLinkGM origUsageGM = (UsageLinkGM) baseGm;
                List<LabelGM> labels = origUsageGM.getLabels();
                for (LabelGM label : labels) {
                    if (label instanceof UsageLinkLabelGM) {
                        UsageLinkLabelGM usageLabel = (UsageLinkLabelGM) label;
                        // Only labels of type PARENT_CRUD on usage links are toggled. Other
                        // UsageLinkLabelGM labels and non-usage elements are left as the
                        // superclass command sets them.
                        if (usageLabel.getLabelType() == LabelType.PARENT_CRUD) {
                            // Uses the checkbox value at the moment the command is prepared, so
                            // each matching label gets the same visibility.
                            applyNewSettings.add(new ShowLabelCommand(usageLabel, showUsageCheckbox
                                    .getBooleanValue()));
                        }
                    }
                }
            }
        }
        return applyNewSettings;
    }

}
