/*
 * Whether a participant is a role or an entity; asArray lists the texts in ordinal order.
 */
package com.lanronia.infrastructure.bp.internal;

public enum BPParticipantType 
{
   Role,
   Entity;

   private static String[] strArray = new String[]{"Role", "Entity"};

   public static String[] asArray() 
   {
       return strArray;
   }

}// end enum BPParticipantType
