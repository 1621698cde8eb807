/*
 * Wraps the Shapes collection of an owner, read from its "Shapes" property, and returns shapes by
 * index through the collection's Item member, with Count read as a long.
 */
package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class VShapes extends VObject
{
   public static final String OBJECT = "Shapes";
   public static final String PROPERTY_COUNT = "Count";
   public static final String PROPERTY_ITEM = "Item";

   public VShapes(OleAutomation ownerAutomation)
   {
      OleAutomation value = getAutomationProperty(ownerAutomation, OBJECT);
      setAutomation(value);
   }

   /**
    * Returns a VShape even on failure, holding a null handle when the collection handle is null or
    * Item gives no dispatch value.
    */
   public static VShape getItem(OleAutomation automation, int nIndex)
   {
      VShape resultObj = null;
      OleAutomation resultAuto = null;
      if (automation != null)
      {
         int[] rgdispid = automation.getIDsOfNames(new String[]{PROPERTY_ITEM});
         int dispIdMember = rgdispid[0];
         Variant[] rgvarg = new Variant[1];
         rgvarg[0] = new Variant(nIndex);
         Variant pVarResult = automation.invoke(dispIdMember, rgvarg);
         // The argument Variant is released right after the call, since invoke has finished with
         // it.
         rgvarg[0].dispose();
         try
         {
            if (pVarResult != null)
               resultAuto = pVarResult.getAutomation();
         }
         catch (SWTException e)
         {
         }
         finally
         {
            // Runs even if getAutomation throws something other than SWTException, so the result
            // Variant is always released.
            if (pVarResult != null)
               pVarResult.dispose();
         }
      }
      resultObj = new VShape(resultAuto);
      return resultObj;
   }

   public VShape getItem(int nIndex)
   {
      return getItem(getAutomation(), nIndex);
   }

   public static long getCount(OleAutomation automation)
   {
      return getLongProperty(automation, PROPERTY_COUNT);
   }

   public long getCount()
   {
      return getCount(getAutomation());
   }

}
