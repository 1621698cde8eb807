/*
 * Sets up the generic default-values page for IColumn, giving it the lookup key "IEDOColumn" and
 * the default data type preference name.
 */
package com.lanronia.edo.ui.preferences;

import com.lanronia.edo.infrastructure.core.IColumn;
import com.lanronia.general.ui.preferences.GenericDefaultValuesPreferencePage;

public class ColumnDefaultValuesPreferencePage extends GenericDefaultValuesPreferencePage
{
	public ColumnDefaultValuesPreferencePage() {
		super();
		setDescription("Preferences for column default values");
	}

	@SuppressWarnings("unchecked")
	protected Class getMyClass() {
		// The type whose default values this page edits.
		return IColumn.class;
	}

	protected String getPreferenceLookup() {
		return "IEDOColumn";
	}

	protected String getDatatypePreferenceString() {
		return "EdoColumnDefaultDataType";
	}

}
