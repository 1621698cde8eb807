/*
 * Wraps a Visio Document that is passed in directly. It closes the document, reads FullName and
 * Template, and reads and writes the Saved flag. FullName and Template are also defined as nested
 * VProperty subclasses that give a property name and a string reader in the same shape as
 * IVProperty's methods. The static getters delegate to these with a null context, and instance
 * methods pass the stored automation.
 */
package com.lanronia.visioimport.visio.automationinterface;

import com.lanronia.visioimport.dataprocessor.DataProcessingContext;

import org.eclipse.swt.ole.win32.OleAutomation;

public class VDocument extends VObject 
{
	// Object (Visio.Document)
	public static final String OBJECT = "Document";	
	
	// Methods
	public static final String METHOD_CLOSE = "Close";
	
	// Properties
	public static final String PROPERTY_COLORS = "Colors";	// VColors
	public static final String PROPERTY_FONTS = "Fonts";	// VFonts
	public static final String PROPERTY_PAGES = "Pages";
	public static final String PROPERTY_FULL_NAME = "FullName";
	public static final String PROPERTY_SAVED = "Saved";
	public static final String PROPERTY_TEMPLATE = "Template";

    /**
     * The document's FullName property.
     */
	public static class FullName extends VProperty
	{
		/**
		 * NAME is both the name this property reports and the automation property that getValue
		 * reads.
		 */
		public static final String NAME = "FullName";

		public static String getName()
    	{
    		return NAME;
    	}		

		/**
		 * The context is not used; the value is read straight from the automation as a string.
		 */
		public static String getValue(OleAutomation oleAutoDoc, DataProcessingContext context)
		{
			return getStringProperty(oleAutoDoc, getName());
		}
		
	    public String getPropertyName()
	    {
	        return getName();
	    }
	    
		/**
		 * An instance gives the same value as the static getValue, so it can be used wherever a
		 * VProperty is expected.
		 */
		public String getPropertyValue(OleAutomation oleAutoDoc, DataProcessingContext context)
		{
	        return getValue(oleAutoDoc, context);
		}
	}

    /**
     * The document's Template property.
     */
	public static class Template extends VProperty
	{
		public static final String NAME = "Template";

		public static String getName()
		{
			return NAME;
		}		

		public static String getValue(OleAutomation oleAutoDoc, DataProcessingContext context)
		{
			return getStringProperty(oleAutoDoc, getName());
		}
		
	    public String getPropertyName()
	    {
	        return getName();
	    }
	    
		public String getPropertyValue(OleAutomation oleAutoDoc, DataProcessingContext context)
		{
	        return getValue(oleAutoDoc, context);
		}
	}
	
    /**
     * @param automation
     */
    public VDocument(OleAutomation automation) 
	{
		// The automation is stored as given, with no property lookup.
		setAutomation(automation);
	}

	// Methods
	public void close() 
	{
		// Close is called by name with no arguments.
		invokeMethod(METHOD_CLOSE);
	}

	// Properties
	/**
	 * @param automation
	 * @return String
	 */
	public static String getFullName(OleAutomation automation)
	{
		// Passing null as the context is fine here, because FullName.getValue never reads it.
		return FullName.getValue(automation, null);
	}
	/**
	 * @return String
	 */
	public String getFullName()
	{
		return getFullName(getAutomation());
	}
	/**
	 * @param automation
	 * @return boolean
	 */
	public static boolean getSaved(OleAutomation automation)
	{
		return getBooleanProperty(automation, PROPERTY_SAVED);
	}
	/**
	 * @return boolean
	 */
	public boolean getSaved()
	{
		return getSaved(getAutomation());
	}
	/**
	 * @param automation
	 * @param bNewValue
	 */
	public static void setSaved(OleAutomation automation, boolean bNewValue)
	{
		// Writes the Saved flag through the shared boolean setter on the automation that is passed
		// in.
		setBooleanProperty(automation, PROPERTY_SAVED, bNewValue);
	}
	/**
	 * @param bNewValue
	 */
	public void setSaved(boolean bNewValue)
	{
		setSaved(getAutomation(), bNewValue);
	}
	/**
	 * @param automation
	 * @return String
	 */
	public static String getTemplate(OleAutomation automation)
	{
		// Passing null as the context is fine here, because Template.getValue never reads it.
		return Template.getValue(automation, null);
	}
    /**
     * @return String
     */
    public String getTemplate()
	{
		return getTemplate(getAutomation());
	}
}
