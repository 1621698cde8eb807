/*
 * Condition kinds whose display strings are held in reverse declaration order.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

public enum BPConditionType 
{
   None,
   Expression,
   Default;

   private static String[] strArray = new String[]{"Default", "Expression", "None"};

   public String getString() 
   {
        // Default, ordinal 2, reads index 3-1-2 = 0, which is "Default".
        return strArray[strArray.length - 1 - ordinal()];
   }

   public static String[] asArray() 
   {
       return strArray;
   }


}// end enum BPConditionType
