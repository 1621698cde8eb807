/*
 * Represents a folder type that groups child type descriptors. Its name matching and handled-type
 * list come from its children, not from its own class. The constructor is protected, so folders
 * are built within the package or by subclasses.
 */
package com.lanronia.infrastructure.businessrules;

import java.util.ArrayList;
import java.util.List;

public class FolderInformation extends MetamodelTypeInformation
{
    private List<MetamodelTypeInformation> children = new ArrayList<MetamodelTypeInformation>();
    private final boolean showSelf;

    protected FolderInformation(Class elementClass, String displayName, boolean showSelf)
    {
        super(elementClass, displayName);
        this.showSelf = showSelf;
    }

    public boolean isShowSelf() {
        return showSelf;
    }

    public void add(MetamodelTypeInformation information) {
        children.add(information);
    }

    @Override
    public boolean handlesAnyOfSimpleNames(List<String> simpleNames) {
        // Returns true at the first matching child; a folder with no children matches nothing.
        for (MetamodelTypeInformation information : children) {
            if (information.handlesAnyOfSimpleNames(simpleNames))
                return true;
        }

        return false;
    }

    @Override
    public List<String> getHandledTypes() {
        // Lists each direct child's class simple name, even for diagram children whose own
        // matching uses their kind.
        List<String> types = new ArrayList<String>(children.size());

        for (MetamodelTypeInformation info : children) {
            types.add(info.getSimpleName());
        }

        return types;
    }
}
