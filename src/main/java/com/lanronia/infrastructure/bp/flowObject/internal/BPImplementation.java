package com.lanronia.infrastructure.bp.flowObject.internal;

/**
 * How a task or a message trigger is implemented. The array holds the display texts; with the
 * spaces taken out each one is the name of its constant.
 */
public enum BPImplementation 
{
   WebService,
   Other,
   Unspecified;

   private static String[] strArray = new String[]{"Web Service", "Other", "Unspecified"};

   public String getString() 
   {
        return strArray[ordinal()];
   }

   public static String[] asArray() 
   {
       return strArray;
   }

}// end enum BPImplementation
