package com.lanronia.infrastructure.businessrules;

public class ElementTypeInformation extends MetamodelTypeInformation
{
    public static enum Category { None, Element, Relationship };

    /**
     * Sentinel returned when no type matches; callers compare against it by identity. Only its
     * display name is usable, since methods that read the class would fail on its null class.
     */
    public static final ElementTypeInformation NULL = new ElementTypeInformation(null, Category.Element, "");


    private final Category category;
    private final String preferenceId;
    private final String genericTypeName;

    /**
     * The constructors chain down to the last one. An unspecified preference id is null and falls
     * back to the lookup name, an unspecified generic name is empty, and grouping defaults to
     * true.
     */
    public ElementTypeInformation(Class elementClass, Category inCategory, String displayName)
    {
        this(elementClass, inCategory, displayName, true);
    }

    public ElementTypeInformation(Class elementClass, Category inCategory, String displayName, String inPreferenceId)
    {
        this(elementClass, inCategory, displayName, inPreferenceId, true);
    }

    public ElementTypeInformation(Class elementClass, Category inCategory, String displayName, boolean showAsGrouped)
    {
        this(elementClass, inCategory, displayName, null, showAsGrouped);
    }

    public ElementTypeInformation(Class elementClass, Category inCategory, String displayName,
                                  String inPreferenceId, boolean showAsGrouped) {
        this(elementClass, inCategory, displayName, "", inPreferenceId, showAsGrouped);
    }

    public ElementTypeInformation(Class elementClass, Category inCategory, String displayName, String genericTypeName,
                                  String inPreferenceId, boolean showAsGrouped) {
        super(elementClass, displayName, showAsGrouped);
        category = inCategory;
        preferenceId = inPreferenceId;
        this.genericTypeName = genericTypeName;
    }

    /**
     * Gets the category of the element, to tell if it is a generic Element or Relationship
     *
     * @return the category
     */
    public Category getCategory()
    {
        return category;
    }

    @Override
    public String getPreferenceId() {
        // Null means no explicit id, so the inherited lookup name is used; an empty id is returned
        // as given.
        return preferenceId == null ? super.getPreferenceId() : preferenceId;
    }

    /**
     * If this is a concrete Element (that has a specific name), the generic type that this type maps to
     * in terms of visual display.
     * @return the generic type name
     */
    public String getGenericDisplayName() {
        return genericTypeName;
    }
}
