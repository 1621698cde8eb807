/*
 * Ordering choices for an ad hoc process; asArray gives their texts in ordinal order.
 */
package com.lanronia.infrastructure.bp.internal;

public enum BPAdHocOrdering 
{
   Sequential,
   Parallel;

   private static String[] strArray = new String[]{"Sequential", "Parallel"};

   public static String[] asArray() 
   {
       return strArray;
   }

}// end enum BPAdHocOrdering
