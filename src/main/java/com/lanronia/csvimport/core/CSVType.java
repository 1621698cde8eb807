package com.lanronia.csvimport.core;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.ApplicationType;
import com.lanronia.general.infrastructure.core.BusinessRuleType;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.StewardType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each constant describes one importable CSV kind: a label with an '&' mnemonic marker, the
 * comma-separated header row a file must carry, and a namespace name, which is empty for
 * CMBusinessEntity and Task.
 */
public enum CSVType
{
	BusinessElement  ("Business &elements", "Name,Data Type,Description,Notes",                         "Business Elements"),
	CMBusinessEntity ("Business ent&ities", "Name,Description,Notes,AttributeName,AttributeDescription,AttributeNotes,Datatype,Optionality", ""),
	BusinessRule     ("Business &rules",     "Name,Type,Description,Notes",                             "Business Rules"),
	BusinessUnit     ("Business &units",     "Name,Description,Notes",                                  "Business Units"),
	Domain           ("&Domains",            "Name,Data Type,Optionality,Description,Notes",            "Domains"),
	Steward          ("&Stewards",           "Name,Type,E-mail Address,Responsibility,Description,Notes","Stewards"),
	CMSubjectArea    ("Sub&ject areas",      "Name,Description,Notes",                                  "Subject Areas"),
	Task             ("&Tasks",              "Name,Description,Notes",                                  ""),
	Application      ("&Applications",       "Name,Type,Description,Notes",                             "Applications");

	private String displayString;
	private String header;
	private String namespace;

	private CSVType(String display,String header,String namespace)
	{
		this.displayString = display;
		this.header = header;
		this.namespace = namespace;
	}

	/**
	 * Each slot is indexed by ordinal, so the array keeps declaration order. It holds constant
	 * names such as "BusinessElement", not display strings, because toString is not overridden.
	 */
	public static String[] asArray()
	{
		String [] result = new String [CSVType.values().length];
	    for (CSVType type : CSVType.values())
	         result[type.ordinal()] = type.toString();
	    return result;
	}

	/**
	 * The list is fixed-size over a fresh values() array, so set works but add and remove throw
	 * UnsupportedOperationException.
	 */
	public static List<CSVType> asList() {
		return Arrays.asList(CSVType.values());
	}

	public String getDisplayString()
	{
		return this.displayString;
	}

	/**
	 * Strips every '&' mnemonic marker, so "Sub&ject areas" becomes "Subject areas".
	 */
	public String getText()
	{
		return StringUtilities.replaceAllSubstrings(this.displayString, "&", "");
	}

	public String getHeader()
	{
		return this.header;
	}

	public String getNamespace()
	{
		return this.namespace;
	}

	/**
	 * Only CMBusinessEntity rows carry both an entity and one of its attributes.
	 */
	public boolean hasMixedData()
	{
		switch(this)
		{
			case CMBusinessEntity:
				return true;
		}
		return false;
	}

	// Which column names to display
	public List<String> getDisplayedHeaders()
	{
		List<String> headers = new ArrayList<String>();
		List<String> cols = StringUtilities.splitOnDelimiter(this.getHeader(), ",");

		// For CMBusinessEntity the three Attribute* columns are dropped, leaving Name,
		// Description, Notes, Datatype and Optionality. Either branch returns a new list the
		// caller may modify.
		if (this.hasMixedData())
		{
			for(String s : cols)
			{
				if (this.isMixedHeaderIncluded(s))
					headers.add(s);
			}
			return headers;
		}
		else
		{
			headers.addAll(cols);
			return headers;
		}
	}

	// Use this for columns whose values come from a fixed list of allowed values.
	public boolean isDataFixed(String columnName)
	{
		switch(this)
		{
			case BusinessElement:
				if (columnName.equals("Data Type"))
					return true;
			case CMBusinessEntity:
				if (columnName.equals("Datatype"))
					return true;
				if (columnName.equals("Optionality"))
					return true;
			case Domain:
				if (columnName.equals("Data Type"))
					return true;
				if (columnName.equals("Optionality"))
					return true;
			case BusinessRule:
				if (columnName.equals("Type"))
					return true;
			case Application:
				if (columnName.equals("Type"))
					return true;
			case Steward:
				if (columnName.equals("Type"))
					return true;
			default:
				return false;
		}
	}

	// Use this to see if a value in a column has a fixed list of possible values that are allowed.
	public boolean isFixedDataValid(String columnName, String value){
		String[] options;
		switch(this){
		case BusinessElement:
			if (columnName.equals("Data Type"))
			{
				options = DataTypeEnum.asArray(IBusinessElement.class);
				return checkEnumValues(value, options);
			}
		case CMBusinessEntity:
			if (columnName.equals("Datatype")){
				options = DataTypeEnum.asArray(com.lanronia.general.infrastructure.core.IBusinessElement.class);
				return checkEnumValues(value, options);
			}
			if (columnName.equals("Optionality"))
			{
				options = new String[]{"", "Mandatory", "Optional", "None"};
				return checkEnumValues(value, options);
			}
		case Domain:
			if(columnName.equals("Data Type"))
			{
				options = DataTypeEnum.asArray(IBusinessElement.class);
				return checkEnumValues(value, options);
			}
			if(columnName.equals("Optionality"))
			{
				options =  new String[]{"", "Mandatory", "Optional", "None"};
				return checkEnumValues(value, options);
			}
		case BusinessRule:
			if (columnName.equals("Type"))
			{
				options = BusinessRuleType.asArray();
				return checkEnumValues(value, options);
			}
		case Application:
			if (columnName.equals("Type"))
			{
				options = ApplicationType.asArray();
				return checkEnumValues(value, options);
			}
		case Steward:
			if (columnName.equals("Type"))
			{
				options = StewardType.asArray();
				return checkEnumValues(value, options);
			}
		default:
			return false;
		}
	}

	// Use this for columns that are required
	public boolean isDataRequiredOrError(String columnName)
	{
		if (columnName.equals("Name"))
			return true;
		return false;
	}

	/**
	 * Returns false for every column other than "Name", so a false result does not mean the data
	 * is bad unless isDataRequiredOrError is true for that column.
	 */
	public boolean isRequiredDataValid(String columnName, String data)
	{
		if (columnName.equals("Name"))
		{
			if ((data != null) && (data.length()>0))
				return true;
		}
		return false;
	}


	/**
	 * For example the "AttributeName" column for Business entities, when importing a CMBusinessEntity.
	 * @param header The header for a column
	 * @return true if the header is for the subtype column
	 */
	public boolean isColumnSubType(String header)
	{
		switch(this)
		{
			case CMBusinessEntity:
				if (header.equals("AttributeName"))
					return true;
		}
		return false;
	}

	/**
	 * Determines if the column defines the owning object for the subtype.
	 * @param header The header for a column
	 * @return true if the header is for the key column
	 */
	public boolean isColumnKey(String header)
	{
		switch(this)
		{
			case CMBusinessEntity:
				if (header.equals("Name"))
					return true;
		}
		return false;
	}

	/**
	 * Gets the property name that a column maps to.
	 * @param columnName The header for a column
	 * @return the property name
	 */
	public String getName(String columnName)
	{
		String name = columnName;
		switch(this)
		{
			case CMBusinessEntity:
				if (columnName.equals("AttributeName"))
					name = "Name";
				if (columnName.equals("AttributeDescription"))
					name = "Description";
				if (columnName.equals("AttributeNotes"))
					name = "Notes";
		}
		return name;
	}

	/**
	 * Determines if a column is included in the display
	 * @param header The header for a column
	 * @return true if the column is displayed
	 */
	public boolean isMixedHeaderIncluded(String header)
	{
		switch(this)
		{
			case CMBusinessEntity:
				if (header.equals("AttributeName"))
					return false;
				if (header.equals("AttributeDescription"))
					return false;
				if (header.equals("AttributeNotes"))
					return false;
		}
		return true;
	}

	/**
	 * An empty value passes for every fixed column, and matching ignores case. value must not be
	 * null, because length() is called before any check.
	 */
	private boolean checkEnumValues(String value, String[] options){
		if (value.length() == 0)
			return true;
		for(String option : options){
			if (option.equalsIgnoreCase(value))
				return true;
		}
		return false;
	}

	/**
	 * Replaces a value with the allowed value it matches ignoring case,
	 * i.e. "Country" vs "country".
	 * @param columnName The header for a column
	 * @param value The value to convert
	 * @return the matching allowed value, or the value itself
	 */
	public String convertFixedData(String columnName, String value){
		String[] options;

		switch(this)
		{
			case BusinessElement:
				options = DataTypeEnum.asArray(IBusinessElement.class);
				return convertFixedData(value, options);
			case CMBusinessEntity:
				if (columnName.equals("Datatype"))
				{
					options = DataTypeEnum.asArray(IBusinessElement.class);
					return convertFixedData(value, options);
				}
				if (columnName.equals("Optionality"))
				{
					options = new String[]{"", "Mandatory", "Optional", "None"};
					return convertFixedData(value, options);
				}
			case Domain:
				if (columnName.equals("Data Type"))
				{
					options = DataTypeEnum.asArray(IBusinessElement.class);
					return convertFixedData(value, options);
				}
				if (columnName.equals("Optionality"))
				{
					options = new String[]{"", "Mandatory", "Optional", "None"};
					return convertFixedData(value, options);
				}
			case BusinessRule:
				options = BusinessRuleType.asArray();
				return convertFixedData(value, options);
			case Steward:
				options = StewardType.asArray();
				return convertFixedData(value, options);
			case Application:
				options = ApplicationType.asArray();
				return convertFixedData(value, options);
			default:
				return value;
		}
	}

	/**
	 * Returns the allowed spelling of the first case-insensitive match, so "mandatory" becomes
	 * "Mandatory". A value with no match comes back unchanged, so this does not validate.
	 */
	private String convertFixedData(String value, String[] options){
		for(String option : options){
			if (option.equalsIgnoreCase(value))
				return option;
		}
		return value;
	}

}
