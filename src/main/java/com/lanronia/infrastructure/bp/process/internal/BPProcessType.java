/*
 * Process kinds; asArray lists their texts in constant order, with index 0 being "None".
 */
package com.lanronia.infrastructure.bp.process.internal;

public enum BPProcessType 
{
   None,
   Private,
   Abstract,
   Collaboration;

   private static String[] strArray = new String[]{"None", "Private", "Abstract", "Collaboration"};

   public static String[] asArray() 
   {
       return strArray;
   }

}// end enum BPProcessType
