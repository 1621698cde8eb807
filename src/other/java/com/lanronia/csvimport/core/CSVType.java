package com.lanronia.csvimport.core;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.BusinessRuleType;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.StewardType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Enumeration to define the types that are valid for the CSV import.
 */
public enum CSVType {

	/**
	 * The definitions each type.
	 */
	BusinessElement("Business &elements","Name,Data Type,Description,Notes","Business Elements"), 
	/**
	 * The header mixes entity columns with Attribute* columns for each entity's attributes. The
	 * namespace is empty here and for Task.
	 */
	CMBusinessEntity("Business ent&ities","Name,Description,Notes,AttributeName,AttributeDescription,AttributeNotes,Datatype,Optionality",""),
	BusinessRule("Business &rules","Name,Type,Description,Notes","Business Rules"),
	BusinessUnit("Business &units","Name,Description,Notes","Business Units"),
	Domain("&Domains","Name,Data Type,Optionality,Description,Notes","Domains"),
	Steward("&Stewards","Name,Type,E-mail Address,Responsibility,Description,Notes","Stewards"),
	CMSubjectArea("Sub&ject areas","Name,Description,Notes","Subject Areas"),
	Task("&Tasks","Name,Description,Notes","");

	/**
	 * The information needed to display each of the types.
	 */
	private String displayString;
	private String header;
	private String namespace;

	/**
	 * Construct the enum.
	 */
	private CSVType(String display, String header, String namespace) {
		this.displayString = display;
		this.header = header;
		this.namespace = namespace;
	}
	
	/**
	 * Return the enumeration as an array of strings.
	 */
	public static String[] asArray() {
		// Each name is stored at its ordinal, so the array follows declaration order. toString is
		// not overridden, so entries are constant names such as "BusinessElement", not display
		// strings.
		String[] types = new String[CSVType.values().length];
		for (CSVType type : CSVType.values()) {
			types[type.ordinal()] = type.toString();
		}
		return types;
	}
	
	/**
	 * Return the enumeration as a list.
	 */
	public static List<CSVType> asList() {
		return Arrays.asList(CSVType.values());
	}
	
	/**
	 * Return the type displayable string
	 */
	public String getDisplayString() {
		return displayString;
	}
	
	/**
	 * Return the type string with the '&' removed.
	 */
	public String getText() {
		// '&' marks the mnemonic letter in the display string. For example, "Business &elements"
		// becomes "Business elements".
		return StringUtilities.replaceAllSubstrings(this.displayString,"&","");
	}
	
	/**
	 * Get the header string for the file.
	 */
	public String getHeader() {
		return header;
	}
	
	/**
	 * Get the Namespace for the type.
	 */
	public String getNamespace() {
		return namespace;
	}
	
	/**
	 * Return whether this type has mixed data.
	 */
	public boolean hasMixedData() {
		switch (this) {
		case CMBusinessEntity: return true;
		default: return false;
		}
	}
	
	/**
	 * Return the headers that are displayed by the user.
	 */
	public List<String> getDisplayedHeaders() {
		List<String> headers = new ArrayList<String>();
		// Header names are split on commas, so no column name may contain a comma.
		List<String> cols = StringUtilities.splitOnDelimiter(this.getHeader(), ",");
		//Check mixed data and ignore the columns that are for sub types
		if(hasMixedData()) {
			// For CMBusinessEntity this leaves Name, Description, Notes, Datatype and Optionality.
			for (String s : cols) {
				if(this.isMixedHeaderIncluded(s))
					headers.add(s);
			}
			return headers;
		}
		else {
			headers.addAll(cols);
			return headers;
		}
	}
	
	/**
	 * Is the data fixed for the header column.
	 */
	public boolean isDataFixed(String columnHeader) {
		// Cases have no break, so a type also matches the header checks of every case below it.
		// Only default returns false.
		switch (this) {
		case BusinessElement: if(columnHeader.equals("Data Type")) return true;
		case CMBusinessEntity:
			if(columnHeader.equals("Datatype")) return true;
			if(columnHeader.equals("Optionality")) return true;
		case Domain:
			if(columnHeader.equals("Data Type")) return true;
			if(columnHeader.equals("Optionality")) return true;
		case BusinessRule: if(columnHeader.equals("Type")) return true;
		case Steward: if(columnHeader.equals("Type")) return true;
		default: return false;
		}
	}
	/**
	 * Is the fixed data valid for the header column.
	 */
	public boolean isFixedDataValid(String columnHeader, String value) {
		// Cases fall through as in isDataFixed. A header that is not fixed for the type returns
		// false.
		switch (this) {
		case BusinessElement:
			if(columnHeader.equals("Data Type")) return checkEnumValues(value,DataTypeEnum.asArray(IBusinessElement.class));
		case CMBusinessEntity:
			if(columnHeader.equals("Datatype")) return checkEnumValues(value,DataTypeEnum.asArray(IBusinessElement.class));
			if(columnHeader.equals("Optionality")) return checkEnumValues(value,new String[]{"","Mandatory","Optional", "None"});
		case Domain:
			if(columnHeader.equals("Data Type")) return checkEnumValues(value,DataTypeEnum.asArray(IBusinessElement.class));
			if(columnHeader.equals("Optionality")) return checkEnumValues(value,new String[]{"","Mandatory","Optional", "None"});
		case BusinessRule: if(columnHeader.equals("Type")) return checkEnumValues(value,BusinessRuleType.asArray());
		case Steward: if(columnHeader.equals("Type")) return checkEnumValues(value,StewardType.asArray());
		default: return false;
		}
	}
	
	/**
	 * Is the data required for the header column. 
	 */
	public boolean isDataRequiredOrError(String columnHeader) {
		// "Name" is the only required column, for every type.
		if(columnHeader.equals("Name")) return true;
		return false;
	}
	
	/**
	 * Is the required data valid for the header column. 
	 */
	public boolean isRequiredDataValid(String columnHeader, String value) {
		// A null or empty Name fails. Every other column always returns false.
		if(columnHeader.equals("Name") && (value != null && value.length() > 0)) return true;
		return false;
	}
	
	/**
	 * Return true if column is a subtype
	 */
	public boolean isColumnSubType(String columnHeader) {
		switch (this) {
		case CMBusinessEntity:
			// Only AttributeName marks a sub type column, and only for CMBusinessEntity.
			if(columnHeader.equals("AttributeName")) return true;
		default: return false;
		}
	}
	
	/**
	 * Return true if the column is the key 
	 */
	public boolean isColumnKey(String columnHeader) {
		switch (this) {
		case CMBusinessEntity:
			// Only CMBusinessEntity has a key column.
			if(columnHeader.equals("Name")) return true;
		default: return false;
		}
	}
	
	/**
	 * Return the partial name ignoring the 'sub type' part of the string.
	 */
	public String getName(String columnHeader) {
		String name = columnHeader;
		switch (this) {
		case CMBusinessEntity:
			// Attribute columns map to the property they fill. For example, "AttributeNotes"
			// becomes "Notes". Other types return the header unchanged.
			if(columnHeader.equals("AttributeName")) name = "Name";
			if(columnHeader.equals("AttributeDescription")) name = "Description";
			if(columnHeader.equals("AttributeNotes")) name = "Notes";
			break;
		}
		return name;
	}
	
	/**
	 * Is the header included for mixed type.
	 */
	public boolean isMixedHeaderIncluded(String columnHeader) {
		switch (this) {
		case CMBusinessEntity:
			if(columnHeader.equals("AttributeName")) return false;
			if(columnHeader.equals("AttributeDescription")) return false;
			if(columnHeader.equals("AttributeNotes")) return false;
			break;
		}
		return true;
	}
	
	/**
	 * Has the valid enum value.
	 */
	private boolean checkEnumValues(String value, String[] array){
		// An empty value is always valid. A null value throws, because length() is called on it.
		if(value.length() == 0) return true;
		for (String s : array) {
			// The match ignores case, so "mandatory" passes against "Mandatory".
			if(s.equalsIgnoreCase(value)) return true;
		}
		return false;
	}
	
	/**
	 * Convert the passed in data based on the header.
	 */
	public String convertFixedData(String theHeader, String value) {
		switch (this) {
		case BusinessElement:
			return convertFixedData(value,DataTypeEnum.asArray(IBusinessElement.class));
		case CMBusinessEntity:
			if(theHeader.equals("Datatype")) return convertFixedData(value,DataTypeEnum.asArray(IBusinessElement.class));
			if(theHeader.equals("Optionality")) return convertFixedData(value,new String[]{"","Mandatory","Optional", "None"});
		case Domain:
			if(theHeader.equals("Data Type")) return convertFixedData(value,DataTypeEnum.asArray(IBusinessElement.class));
			if(theHeader.equals("Optionality")) return convertFixedData(value,new String[]{"","Mandatory","Optional", "None"});
		case BusinessRule:
			return convertFixedData(value,BusinessRuleType.asArray());
		case Steward:
			return convertFixedData(value,StewardType.asArray());
		default: return value;
		}
	}
	
	/**
	 * Returns the matching entry in its own casing, for example "optional" becomes "Optional". A
	 * value that matches no entry is returned unchanged.
	 */
	private String convertFixedData(String value, String[] array){
		for (String s : array) {
			if(s.equalsIgnoreCase(value)) return s;
		}
		return value;
	}
}
