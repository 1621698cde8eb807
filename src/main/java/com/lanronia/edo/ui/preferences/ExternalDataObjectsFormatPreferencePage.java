/*
 * Sets up the format preference page for external data objects. It saves to the EDO plugin's
 * preference store and shows only the types that ExternalDataObjectsObjectFilter admits. Its UI
 * application plugin is the application registered under Nature.EDO. The selected type entries are
 * turned into their lookup names for the superclass.
 */
package com.lanronia.edo.ui.preferences;

import com.lanronia.edo.ui.Activator;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.objectformat.FormatPreferencePage;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IWorkbench;

/**
 * Preferences for formatting of ER Data Objects.
 */
public class ExternalDataObjectsFormatPreferencePage extends FormatPreferencePage
{
	public ExternalDataObjectsFormatPreferencePage()
	{
		super();
	}

	@Override
	public void init(IWorkbench workbench)
	{
		// Runs the superclass init before the store is replaced, so the store set below is the one
		// the page uses.
		super.init(workbench);

		setPreferenceStore(Activator.getDefault().getPreferenceStore());

		// Set the description
		setDescription("Preferences for formatting of external data objects.");
	}

	protected IUIApplicationPlugin getUIApplicationPlugin()
	{
		// Looks up the application registered for Nature.EDO in the current product.
		ICoreProduct product = ProductRetriever.retrieveProduct();
		IApplicationPlugin plugin = product.getApplicationsManager().getApplication(Nature.EDO);
		if (plugin instanceof IUIApplicationPlugin)
		{
			return (IUIApplicationPlugin)plugin;
		}

		// Also reached when no EDO application is registered, because instanceof is false for
		// null.
		return null;
	}

    protected ViewerFilter getObjectFilter()
    {
        return new ExternalDataObjectsObjectFilter();
    }

    /**
     * Keeps the order of getSelectedElements, one type lookup name per selected type; no selection
     * gives an empty list.
     */
    protected ArrayList<String> getSelectedPreferences()
    {
        ArrayList<String> selectedPreferences = new ArrayList<String>();

        for (MetamodelTypeInformation modelType : getSelectedElements())
        {
            selectedPreferences.add(modelType.getTypeLookupName());
        }

        return selectedPreferences;
    }
}
