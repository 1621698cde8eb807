/*
 * Admits into a viewer only the type entries whose name is in the EDO list that
 * ViewerFilterListHandler supplies. Metamodel entries are matched by simple name and model entries
 * by display name.
 */
package com.lanronia.edo.ui.preferences;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.ui.infrastructure.support.ViewerFilterListHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ExternalDataObjectsObjectFilter extends ViewerFilter
{
    private List<String> included = new ArrayList<String>();

    public ExternalDataObjectsObjectFilter()
    {
        // Replaces the empty list made in the field initializer.
        included = ViewerFilterListHandler.getIncludedEDOObjectsForPreferences();
    }

    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        // This branch is tested first, so an object of both types is matched by simple name.
        if (element instanceof MetamodelTypeInformation)
        {
            String type = ((MetamodelTypeInformation)element).getSimpleName();

            return included.contains(type);
        }
        else if (element instanceof ModelTypeInformation)
        {
            String type = ((ModelTypeInformation)element).getDisplayName();

            return included.contains(type);
        }

        // Any other element, null included, is hidden.
        return false;
    }
}
