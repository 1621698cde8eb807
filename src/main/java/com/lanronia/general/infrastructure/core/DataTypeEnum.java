package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Display names come from toString, and asArray lists the allowed types in the order the constants
 * are declared here. By default a type has no width and no scale and is valid for every class.
 * Constants override only what differs.
 */
public  enum DataTypeEnum {
	None, Binary() {
		public boolean isValidForWidth() {
			return true;
		}
	},

	/**
	 * toString gives "BLOB/Image", which is not a constant name, so convertStringToDataType checks
	 * for it before calling valueOf.
	 */
	BLOB_Image() {
		public String toString() {
			return "BLOB/Image";//$NON-NLS-1$
		}
		
		// Only domains, business elements and business attributes are offered BLOB/Image.
		protected boolean isValidForClass(Class clazz) {
			if (isDomainBusEleOrBusAttr(clazz)) {
				return true;
			}
			return false;
		}
	},

	Boolean, Char() {
		public boolean isValidForWidth() {
			return true;
		}
	},

	CLOB_LargeText() {
		public String toString() {
			return "CLOB/Large Text";//$NON-NLS-1$
		}
		
		protected boolean isValidForClass(Class clazz) {
			if (isDomainBusEleOrBusAttr(clazz)) {
				return true;
			}
			return false;
		}
	},

	Date, Decimal() {
		public boolean isValidForScale() {
			return true;
		}
		
		public boolean isValidForWidth() {
			return true;
		}
	},

	Float() {
		// Float is not offered to domains, business elements or business attributes, but is
		// offered to every other class.
		protected boolean isValidForClass(Class clazz) {
			if (isDomainBusEleOrBusAttr(clazz)) {
				return false;
			}
			return true;
		}
	},

	Integer, LongBinary() {
		public String toString() {
			return "Long Binary";//$NON-NLS-1$
		}
		
		protected boolean isValidForClass(Class clazz) {
			if (isDomainBusEleOrBusAttr(clazz)) {
				return false;
			}
			return true;
		}
	},

	Money() {
		public boolean isValidForScale() {
			return true;
		}
		
		public boolean isValidForWidth() {
			return true;
		}
		
		protected boolean isValidForClass(Class clazz) {
			if (isDomainBusEleOrBusAttr(clazz)) {
				return false;
			}
			return true;
		}
	},

	Timestamp, Varchar() {
		public boolean isValidForWidth() {
			return true;
		}
	},

	XML;
	
	/**
	 * Returns true if a datatype can have a defined width.
	 * 
	 * @return	whether or not a datatype can have a defined width
	 */
	public boolean isValidForWidth() {
		return false;
	}

	/**
	 * Returns true if a datatype can have a defined scale.
	 * 
	 * @return	whether or not a datatype can have a defined scale
	 */
	public boolean isValidForScale() {
		return false;
	}

	/**
	 * Returns true if a datatype is valid for the passed in class.  given that each class can be valid for a different set of datatypes.
	 * 
	 * @param clazz	the class used to filter the datatype against
	 * 
	 * @return true	whether or not the datatype is valid for the class
	 */
	protected boolean isValidForClass(Class clazz) {
		return true;
	}
	
	/**
	 * ICMBusinessAttribute is matched by simple name only, so any class with that simple name
	 * counts.
	 */
	public boolean isDomainBusEleOrBusAttr(Class clazz) {
		if (IDomain.class.isAssignableFrom(clazz) || IBusinessElement.class.isAssignableFrom(clazz)) {
			return true;
		}
		if (clazz.getSimpleName().equals("ICMBusinessAttribute")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the default data type based on the passed in class.
	 * 
	 * @param clazz	a class used to determine the default datatype
	 * 
	 * @return the default datatype
	 */
	public static DataTypeEnum getDefaultDataType(Class clazz) {
	
		// The key is empty for classes not listed in getPreferenceLookupString, and the result is
		// then None.
		String preference = getPreferenceLookupString(clazz);
		
		// based on the preference string, go look it up
		if (preference != null && preference.length() > 0) { 
			IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
			
			if (store != null) {
				// An unset key reads as an empty string, which converts to None.
				return convertStringToDataType(store.getString(preference),clazz);	
			}
		}
	
		// did not have a default datatype
		return None;
	}
	
	/**
	 * Checks run in order, so a class that is both IDomain and IBusinessElement gets the domain
	 * key.
	 */
	private static String getPreferenceLookupString(Class clazz) {
	
		String preference = "";
		
		if (IDomain.class.isAssignableFrom(clazz)) {
			preference = "DomainDefaultDataType";//$NON-NLS-1$
		} else
		if (IBusinessElement.class.isAssignableFrom(clazz)) {
			preference = "BusinessElementDefaultDataType";//$NON-NLS-1$
		} else
		if (clazz.getSimpleName().equals("ICMBusinessAttribute")) {
			preference = "BusinessAttributeDefaultDataType";//$NON-NLS-1$
		} else 
		if (clazz.getSimpleName().equals("IAttribute")) {
			preference = "EdoAttributeDefaultDataType";//$NON-NLS-1$
		} else 
		if (clazz.getSimpleName().equals("IColumn")) {
			preference = "EdoColumnDefaultDataType";//$NON-NLS-1$
		}
		
		return preference;
	}
	public static String getDefaultDataTypeWidth(Class clazz) {
		
		DataTypeEnum dt = getDefaultDataType(clazz);
		if (dt != null) {
			return dt.getPreferenceValueForWidth(clazz);
		}
		
		return "0";
	}
	public static String getDefaultDataTypeScale(Class clazz) {
		
		DataTypeEnum dt = getDefaultDataType(clazz);
		if (dt != null) {
			return dt.getPreferenceValueForScale(clazz);
		}
		
		return "0";
	}

	/**
	 * Each class's list is computed once and never refreshed. The same array is returned to every
	 * caller, so changing it changes later results.
	 */
	private static HashMap<Class,String[]> clazzDataTypeMap = new HashMap<Class,String[]>();
	
	/**
	 * Returns a String[] that represents the list of valid datatypes based on the passed in Class,
	 * the Class is used to determine which DataTypes are valid for that Class
	 * 
	 * @param clazz	the Class that is used to determine which DataTypes are valid
	 * 
	 * @return an array of String that represents the valid DataTypes for the Class
	 */
	public static String[] asArray(Class clazz) {
		
		String[] strArray = clazzDataTypeMap.get(clazz);
		
		if (strArray == null) {
		
			List<String> list = new ArrayList<String>();
			
			for (DataTypeEnum dt : DataTypeEnum.values()) {
				if (dt.isValidForClass(clazz)) {
					list.add(dt.toString());
				}
			}
		
			strArray = new String[list.size()];
			list.toArray(strArray);
			
			clazzDataTypeMap.put(clazz,strArray);
	
			return strArray;
			
		} else {
			return strArray;
		}
	}
	
	/**
	 * Converts a String to a DataTypeEnum.
	 * 
	 * @param value the String to convert to a DataTypeEnum
	 * @param clazz	the clazz used to assist in finding the default datatype based on clazz if the 
	 * 				String is not a member of DataTypeEnum
	 * 
	 * @return a valid DataTypeEnum
	 */
	public static DataTypeEnum convertStringToDataType(String value, Class clazz) {
		
		// Display names containing '/' or spaces are not constant names, so they are matched
		// before valueOf.
		if (BLOB_Image.toString().equals(value)) {
			return BLOB_Image;
		}
		
		if (CLOB_LargeText.toString().equals(value)) {
			return CLOB_LargeText;
		}
		
		if (LongBinary.toString().equals(value)) {
			return LongBinary;
		}
		
		// An empty string means None. A null value reaches valueOf, which throws, and falls back
		// to the class default.
		if (value != null && value.length() == 0) {
			return DataTypeEnum.None;
		}
		
		try {

			return DataTypeEnum.valueOf(value);
		
		} catch (Exception e) {

			// unknown or missing names fall back to the default datatype of the class
			return DataTypeEnum.getDefaultDataType(clazz);
			
		}		
	}
		
	/**
	 * IAttribute and IColumn use IEDO-prefixed names in width and scale keys. Every other class
	 * uses its simple name.
	 */
	private static String getTypeLookupString(Class clazz) {
	
		String preference = clazz.getSimpleName();
		
		if (clazz.getSimpleName().equals("IAttribute")) {
			preference = "IEDOAttribute";
		} else
		if (clazz.getSimpleName().equals("IColumn")) {
			preference = "IEDOColumn";
		}
		
		return preference;
	}
	
	private String getPreferenceForWidth(Class clazz) {
	
		String name = getTypeLookupString(clazz);
		
		// For example, Varchar for IColumn gives "IEDOColumn.Varchar.Width", and BLOB_Image for
		// IDomain gives "IDomain.BLOB/Image.Width".
		return name + "." + toString() + ".Width";//$NON-NLS-2$
	}

	private String getPreferenceForScale(Class clazz) {
	
		String name = getTypeLookupString(clazz);
		
		return name + "." + toString() + ".Scale";//$NON-NLS-2$
	}

	/**
	 * Returns the stored width of the datatype that was preference for the passed in class
	 * 
	 * @param clazz	the clazz used to determine the default width for this datatype
	 * 
	 * @return	a String of the preference datatype width; default is 0
	 */
	public String getPreferenceValueForWidth(Class clazz) {
		
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		
		if ( store != null) {
			return String.valueOf(store.getInt(getPreferenceForWidth(clazz)));
		}

		return "0";
	} 
	
	/**
	 * Returns the stored scale of the datatype that was preference for the passed in class
	 * 
	 * @param clazz	the clazz used to determine the default scale for this datatype
	 * 
	 * @return	a String of the preference datatype scale; default is 0
	 */
	public String getPreferenceValueForScale(Class clazz) {
		
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		
		if ( store != null) {
			return String.valueOf(store.getInt(getPreferenceForScale(clazz)));
			
		}

		return "0";
	} 

}
