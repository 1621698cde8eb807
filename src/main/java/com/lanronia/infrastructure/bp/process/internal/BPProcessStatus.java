/*
 * Process states; asArray returns their texts in constant order, so index 3 is "Cancelled".
 */
package com.lanronia.infrastructure.bp.process.internal;

public enum BPProcessStatus 
{
   None,
   Ready,
   Active,
   Cancelled,
   Aborting,
   Aborted,
   Completing,
   Completed;

   /**
    * Keep one text per constant, in declaration order.
    */
   private static String[] strArray = new String[]{"None", "Ready", "Active", "Cancelled", "Aborting", "Aborted", "Completing", "Completed"};

   public static String[] asArray() 
   {
       return strArray;
   }

}// end enum BPProcessStatus
