/*
 * Assignment kinds, with each display text kept at its constant's ordinal.
 */
package com.lanronia.infrastructure.bp.internal;

public enum BPAssignmentType 
{
   None,
   Start,
   End;

   private static String[] strArray = new String[]{"None", "Start", "End"};

   /**
    * Looks the text up by ordinal, so End (ordinal 2) gives "End".
    */
   public String getString() 
   {
        return strArray[ordinal()];
   }

   public static String[] asArray() 
   {
       return strArray;
   }

}// end enum BPAssignmentType
