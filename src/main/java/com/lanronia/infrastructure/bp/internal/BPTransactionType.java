/*
 * Transaction kinds, with each display text in strArray at its constant's ordinal.
 */
package com.lanronia.infrastructure.bp.internal;

public enum BPTransactionType 
{
   Compensate,
   Store,
   Image;

   private static String[] strArray = new String[]{"Compensate", "Store", "Image"};

   /**
    * Image, ordinal 2, returns "Image".
    */
   public String getString() 
   {
        return strArray[ordinal()];
   }

   public static String[] asArray() 
   {
       return strArray;
   }

}// end enum BPTransactionType
