/*
 * Preference page for business attribute default values. It gives the generic default-values page
 * the ICMBusinessAttribute type and the keys under which its data type and lookup are stored.
 */
package com.lanronia.cmshared.ui.preferences;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.general.ui.preferences.GenericDefaultValuesPreferencePage;

public class BusinessAttributeDefaultValuesPreferencePage extends GenericDefaultValuesPreferencePage
{

	public BusinessAttributeDefaultValuesPreferencePage()
	{
		super();
		setDescription("Preferences for business attribute default values");
	}

	@Override
	protected String getDatatypePreferenceString()
	{
		return "BusinessAttributeDefaultDataType";
	}

	@Override
	protected Class getMyClass()
	{
		return ICMBusinessAttribute.class;
	}

	@Override
	protected String getPreferenceLookup()
	{
		return "ICMBusinessAttribute";
	}

}
