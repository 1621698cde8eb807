/*
 * Association directions whose display strings follow declaration order, so From, ordinal 2, reads
 * strArray[2], "From".
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

public enum BPDirection 
{
   None,
   To,
   From,
   Both;

   private static String[] strArray = new String[]{"None", "To", "From", "Both"};

   public String getString() 
   {
        return strArray[ordinal()];
   }

   public static String[] asArray() 
   {
       return strArray;
   }


}// end enum BPDirection
