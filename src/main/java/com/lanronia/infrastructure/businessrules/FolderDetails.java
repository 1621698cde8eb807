/*
 * Builds one folder inside a model's type information. Construction registers the folder
 * descriptor with the model. Each add then creates an element descriptor that is not shown as
 * grouped and registers it twice: in the model's element list and as the folder's child. The
 * folder and model are fixed at construction; later calls only add children.
 */
package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

public class FolderDetails
{
    private final ModelTypeInformation information;
    private FolderInformation folderInfo;

    public FolderDetails(ModelTypeInformation info, Class folderClass, String displayName, boolean showSelf)
    {
        this.information = info;
        folderInfo = info.addFolderInformation(folderClass, displayName, showSelf);
    }

    public ElementTypeInformation add(Class<? extends IElement> type, String displayName)
    {
        // A null preference id makes getPreferenceId fall back to the type lookup name.
        return add(type, displayName, "", null);
    }

    public ElementTypeInformation add(Class<? extends IElement> type, String displayName,
                                      String genericTypeName, String preferenceId)
    {
        ElementTypeInformation info =
                new ElementTypeInformation(type, ElementTypeInformation.Category.Element, displayName,
                        genericTypeName, preferenceId, false);
        information.add(info);
        folderInfo.add(info);
        return info;
    }
}
