/*
 * Sets up the generic default-values page for IAttribute, giving it the lookup key "IEDOAttribute"
 * and the preference name of the default data type.
 */
package com.lanronia.edo.ui.preferences;

import com.lanronia.edo.infrastructure.core.IAttribute;
import com.lanronia.general.ui.preferences.GenericDefaultValuesPreferencePage;

public class AttributeDefaultValuesPreferencePage extends GenericDefaultValuesPreferencePage
{
	public AttributeDefaultValuesPreferencePage() {
		super();
		setDescription("Preferences for attribute default values");
	}

	@SuppressWarnings("unchecked")
	protected Class getMyClass() {
		// The type whose default values this page edits.
		return IAttribute.class;
	}

	protected String getPreferenceLookup() {
		return "IEDOAttribute";
	}

	protected String getDatatypePreferenceString() {
		return "EdoAttributeDefaultDataType";
	}

}
