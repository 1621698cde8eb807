/*
 * Wraps a single Visio page and reads its name properties through the string getter inherited from
 * VObject. The nested Name, NameU and Type classes each pair a property name with a static reader,
 * so a value can be fetched either from a raw handle or through an IVProperty instance. Type does
 * not query the page and always reports the constant "Page".
 */
package com.lanronia.visioimport.visio.automationinterface;

import com.lanronia.visioimport.dataprocessor.DataProcessingContext;

import org.eclipse.swt.ole.win32.OleAutomation;

public class VPage extends VObject
{
   public static final String OBJECT = "Page";
   public static final String PROPERTY_NAME = "Name";
   public static final String PROPERTY_NAME_U = "NameU";
   public static final String PROPERTY_TYPE = "Type";
   public static final String PROPERTY_SHAPES = "Shapes";

   /**
    * getValue ignores the context argument, which is why the page-level helpers below can pass
    * null.
    */
   public static class Name extends VProperty
   {
      public static final String NAME = "Name";
      public static String getName() { return NAME; }
      public static String getValue(OleAutomation automation, DataProcessingContext context)
      {
         return getStringProperty(automation, getName());
      }
      public String getPropertyName() { return getName(); }
      public String getPropertyValue(OleAutomation automation, DataProcessingContext context)
      {
         return getValue(automation, context);
      }
   }

   public static class NameU extends VProperty
   {
      public static final String NAME = "NameU";
      public static String getName() { return NAME; }
      public static String getValue(OleAutomation automation, DataProcessingContext context)
      {
         return getStringProperty(automation, getName());
      }
      public String getPropertyName() { return getName(); }
      public String getPropertyValue(OleAutomation automation, DataProcessingContext context)
      {
         return getValue(automation, context);
      }
   }

   public static class Type extends VProperty
   {
      public static final String NAME = "Type";
      public static String getName() { return NAME; }
      /**
       * Returns the object kind constant without touching the handle, so it gives "Page" even when
       * the handle is null.
       */
      public static String getValue(OleAutomation automation, DataProcessingContext context) { return OBJECT; }
      public String getPropertyName() { return getName(); }
      public String getPropertyValue(OleAutomation automation, DataProcessingContext context)
      {
         return getValue(automation, context);
      }
   }

   /**
    * Stores the handle as given; a null handle makes the name getters return empty strings.
    */
   public VPage(OleAutomation automation)
   {
      setAutomation(automation);
   }

   public static String getName(OleAutomation automation)
   {
      return Name.getValue(automation, (DataProcessingContext)null);
   }
   public String getName()
   {
      return getName(getAutomation());
   }

   public static String getNameU(OleAutomation automation)
   {
      return NameU.getValue(automation, (DataProcessingContext)null);
   }
   public String GetNameU()
   {
      return getNameU(getAutomation());
   }
}
