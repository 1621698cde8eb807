/*
 * Base descriptor that ties a model element class to a display name, a grouping flag, a nature and
 * an optional lookup name. Matching is based on the class: instance tests, assignability in both
 * directions, and simple-name membership, which subclasses override. Children added through
 * addChild widen canContain to objects that any direct child handles. Nature starts as UNKNOWN,
 * and the lookup name stays unset until its setter is called.
 */
package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class MetamodelTypeInformation
{
    private final Class elementClass;
    private final String displayName;
    private final boolean showAsGrouped;

    // Optional name used for type lookups instead of the simple class name
    private String typeLookupName;

    // The children included within this type of element
    private List<MetamodelTypeInformation> childMetamodelTypeInformation = new ArrayList<MetamodelTypeInformation>();
    /**
     * The default is UNKNOWN, not null. So a nature-filtered exact-name search in
     * CommonElementTypeGatherer skips types whose nature was never set, unless UNKNOWN itself is
     * requested.
     */
    private Nature nature = Nature.UNKNOWN;

    protected MetamodelTypeInformation(Class elementClass, String displayName) {
        this(elementClass, displayName, true);
    }

    public MetamodelTypeInformation(Class elementClass, String displayName, boolean showAsGrouped)
    {
        this.elementClass = elementClass;
        // A null display name falls back to the simple name, which reads elementClass, so that
        // field must be assigned first.
        this.displayName = (displayName != null) ? displayName : getSimpleName();
        this.showAsGrouped = showAsGrouped;
    }

    public Class getElementClass()
    {
        return elementClass;
    }

    public String getSimpleName() {
        return elementClass.getSimpleName();
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getIconName() {
        return getSimpleName();
    }

    public String getPreferenceId() {
        return getTypeLookupName();
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }

    public boolean isShowAsGrouped() {
        return showAsGrouped;
    }

    public boolean handlesAnyOfSimpleNames(List<String> simpleNames) {
        return simpleNames.contains(getSimpleName());
    }

    public boolean handles(Object object)
    {
       // Asks whether the object is an instance of this type's class or of any subclass of it.
       return elementClass.isInstance(object);
    }

    public boolean isHandledBy(Class object) {
        // The opposite direction to handlesClass: true when the given class is this type's class
        // or a supertype of it.
        return object.isAssignableFrom(elementClass);
    }

    public List<String> getHandledTypes() {
        return Arrays.asList(getSimpleName());
    }

    public boolean canContain(Object object) {
        if (handles(object) || childHandles(object)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean childHandles(Object object) {
        // Only direct children are checked, through their own handles; grandchildren are not
        // searched.
        for (MetamodelTypeInformation child : childMetamodelTypeInformation) {
            if (child.handles(object))
                return true;
        }
        return false;
    }

    public void addChild(MetamodelTypeInformation info) {
        childMetamodelTypeInformation.add(info);
    }

    /**
     * returns true if this element type can handle the passed element class
     * @param otherClass
     * @return
     */
    public boolean handlesClass(Class<? extends IElement> otherClass)
    {
        // True when otherClass is this type's class or a subclass of it.
        return elementClass.isAssignableFrom(otherClass);
    }

    public String getTypeLookupName()
    {
        // Treats an empty lookup name the same as null, so both fall back to the class simple
        // name.
        return (typeLookupName != null && typeLookupName.length() != 0) ? typeLookupName : getSimpleName();
    }

    public void setTypeLookupName(String name)
    {
        this.typeLookupName = name;
    }

    public Nature getNature()
    {
        return nature;
    }

    public void setNature(Nature nature) {
        this.nature = nature;
    }
}
