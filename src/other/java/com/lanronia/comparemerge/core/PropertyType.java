/*
 * Holds two shared property types for name and notes, each a nested class whose getName returns
 * its fixed label.
 */
package com.lanronia.comparemerge.core;

public class PropertyType
{
    private static String STR_NAME = "Name";
    private static String STR_NOTES = "Notes";
    
    /**
     * Single shared instances that callers pass around as keys.
     */
    public static IPropertyType NAME = new Name();
    public static IPropertyType NOTES = new Notes();
    
    /*
     * Name
     *
     */
    public static class Name implements IPropertyType
    {
        public String getName()
        {
            return STR_NAME;
        }
    }
    
    /*
     * Notes
     *
     */
    public static class Notes implements IPropertyType
    {
        public String getName()
        {
            return STR_NOTES;
        }        
    }    
}
