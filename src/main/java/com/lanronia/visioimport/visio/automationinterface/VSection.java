/*
 * Wraps one section automation object and fetches its rows by index. Unlike the collection
 * wrappers, the constructor keeps the given automation as is instead of looking it up on an owner.
 * getRow resolves "Row" to a dispatch id, invokes it with the index and wraps the resulting
 * automation in a VRow.
 */
package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class VSection extends VObject
{
   public static final String OBJECT = "Section";
   public static final String PROPERTY_ROW = "Row";

   public VSection(OleAutomation automation)
   {
      setAutomation(automation);
   }

   /**
    * Never returns null. On failure the VRow wraps a null automation, so check getAutomation().
    * The index goes to Row as a short variant.
    */
   public static VRow getRow(OleAutomation automation, short index)
   {
      VRow resultObj = null;
      OleAutomation resultAuto = null;
      if (automation != null)
      {
         int[] rgdispid = automation.getIDsOfNames(new String[]{PROPERTY_ROW});
         int dispIdMember = rgdispid[0];
         Variant[] rgvarg = new Variant[1];
         rgvarg[0] = new Variant(index);
         Variant pVarResult = automation.invoke(dispIdMember, rgvarg);
         try
         {
            if (pVarResult != null)
               resultAuto = pVarResult.getAutomation();
         }
         catch (SWTException e)
         {
         }
         // Reached even when conversion failed, since the catch swallows the error, so the result
         // variant is always disposed here.
         if (pVarResult != null)
            pVarResult.dispose();
      }
      resultObj = new VRow(resultAuto);
      return resultObj;
   }

   public VRow getRow(short index)
   {
      // A null automation on this wrapper gives a VRow wrapping null.
      return getRow(getAutomation(), index);
   }

}
