/*
 * Preference key names used by the conceptual-model format page and its editors, added to the base
 * constant set. Several keys are prefixed with a type simple name and a dot before lookup in the
 * preference store.
 */
package com.lanronia.cmshared.ui.preferences;

@SuppressWarnings("nls")
public class PreferenceConstants extends com.lanronia.ui.infrastructure.preferences.PreferenceConstants
{
	public static final String SHOW_BUSINESS_ATTRIBUTES = "ShowBusinessAttributes";
	public static final String BUSINESS_ATTRIBUTES_POSITION = "BusinessAttributesPosition";
	public static final String BUSINESS_ATTRIBUTES_DECORATOR = "BusinessAttributesDecorator";
	public static final String SHOW_BUSINESS_ATTRIBUTES_UNIQUE_ID = "ShowBusinessAttributesUniqueIdentifier";
	public static final String SORT_BUSINESS_ATTRIBUTES_BY_IDENTIFIER = "SortBusinessAttributesByIdentifier";
	public static final String SORT_BUSINESS_ATTRIBUTES_BY_NAME = "SortBusinessAttributesByName";
	
	public static final String BUSINESS_ATTRIBUTES_SHOW_UNIQUE_ID = "BusinessAttributesShowUniqueIdentifier";
	
	public static final String BIND_CREATION_WARNING = "BindCreationWarning";
	public static final String CREATE_AND_BIND = "CreateAndBind";
	
	/**
	 * Holds the same string as BUSINESS_ATTRIBUTES_SHOW_UNIQUE_ID, so both constants address one
	 * store key.
	 */
	public static final String RELATIONSHIPS_SHOW_UNIQUE_ID = "BusinessAttributesShowUniqueIdentifier";
	public static final String OLD_RELATIONSHIPS_SHOW_UNIQUE_ID = "RelationshipsShowUniqueIdentifier";
}
