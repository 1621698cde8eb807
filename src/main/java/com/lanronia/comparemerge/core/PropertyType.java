/*
 * Defines two shared IPropertyType constants, NAME and NOTES, each an instance of a nested class
 * whose getName returns a fixed label from a static string.
 */
package com.lanronia.comparemerge.core;

public class PropertyType {
    private static String STR_NAME = "Name";
    private static String STR_NOTES = "Notes";

    public static class Name implements IPropertyType {
        @Override
		public String getName() {
            return STR_NAME;
        }
    }

    public static class Notes implements IPropertyType {
        @Override
		public String getName() {
            return STR_NOTES;
        }
    }

    public static IPropertyType NAME = new Name();
    public static IPropertyType NOTES = new Notes();
}
