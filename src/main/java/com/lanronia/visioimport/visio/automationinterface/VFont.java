/*
 * Wraps a Visio Font that is passed in directly and reads its Name. The name can be read through
 * the static getName, the instance getName, or the nested Name property class, and all three end
 * in the same string property read.
 */
package com.lanronia.visioimport.visio.automationinterface;

import com.lanronia.visioimport.dataprocessor.DataProcessingContext;

import org.eclipse.swt.ole.win32.OleAutomation;

public class VFont extends VObject 
{
	// Object (Visio.Font)
	public static final String OBJECT = "Font";	

	// Properties
	public static final String PROPERTY_NAME = "Name";

    /**
     * The font's Name property.
     */
	public static class Name extends VProperty
	{
		/**
		 * NAME is both the reported property name and the automation property that is read.
		 */
		public static final String NAME = "Name";

		public static String getName()
		{
			return NAME;
		}		

		/**
		 * The context is not used; any automation that has a Name property works.
		 */
		public static String getValue(OleAutomation oleAutoPage, DataProcessingContext context)
		{
			return getStringProperty(oleAutoPage, getName());
		}
		
	    public String getPropertyName()
	    {
	        return getName();
	    }
	    
		public String getPropertyValue(OleAutomation oleAutoPage, DataProcessingContext context)
		{
	        return getValue(oleAutoPage, context);
		}
	}

	/**
	 * @param automation
	 */
	public VFont(OleAutomation automation) 
	{
		setAutomation(automation);
	}

	// Properties
	/**
	 * @param automation
	 * @return String
	 */
	public static String getName(OleAutomation automation)
	{
		// Passing null as the context is fine here, because Name.getValue never reads it.
		return Name.getValue(automation, null);
	}
	/**
	 * @return String
	 */
	public String getName()
	{
		return getName(getAutomation());
	}
}
