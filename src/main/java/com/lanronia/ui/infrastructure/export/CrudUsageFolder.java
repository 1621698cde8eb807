package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;

/**
 * This class is used to update CRUD matrix export header
 * 
 */
public class CrudUsageFolder implements IExportHeader {
	
	private ElementTypeInformation info;

	/**
	 * Class constructor
	 * @param info
	 */
	public CrudUsageFolder(ElementTypeInformation info) {
		this.info = info;
	}
	
	/**
	 * Get name of ElementTypeInformation.
	 * @return Returns name of ElementTypeInformation
	 */
	public String getName() {
		String name = this.info.getDisplayName();
		// Only a non-empty display name is pluralised; an empty one gives an empty string.
		if(name.length() > 0 ) {
			return StringUtilities.makePlural(name);
		}
		return "";
	}

	// IExportHeader methods
	public int getHeaderColumn() {
		// The header column is always 0.
		return 0;
	}
}
