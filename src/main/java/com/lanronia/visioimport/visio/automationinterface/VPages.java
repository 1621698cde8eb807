/*
 * Wraps the Pages collection of an owner object, read from the owner's "Pages" property, and hands
 * out pages by index. Item is invoked with the index as its one argument, the resulting handle is
 * wrapped in a VPage, and Count is read as a short.
 */
package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class VPages extends VObject
{
   public static final String OBJECT = "Pages";
   public static final String PROPERTY_COUNT = "Count";
   public static final String PROPERTY_ITEM = "Item";

   public VPages(OleAutomation ownerAutomation)
   {
      OleAutomation value = getAutomationProperty(ownerAutomation, OBJECT);
      setAutomation(value);
   }

   /**
    * Always returns a VPage; when the collection handle is null or Item yields no dispatch value,
    * the page's handle is null, so a failed lookup shows up as getAutomation() returning null.
    */
   public static VPage getItem(OleAutomation automation, int nIndex)
   {
      VPage resultObj = null;
      OleAutomation resultAuto = null;
      if (automation != null)
      {
         int[] rgdispid = automation.getIDsOfNames(new String[]{PROPERTY_ITEM});
         int dispIdMember = rgdispid[0];
         Variant[] rgvarg = new Variant[1];
         rgvarg[0] = new Variant(nIndex);
         Variant pVarResult = automation.invoke(dispIdMember, rgvarg);
         try
         {
            if (pVarResult != null)
               resultAuto = pVarResult.getAutomation();
         }
         catch (SWTException e)
         {
         }
         if (pVarResult != null)
            pVarResult.dispose();
      }
      resultObj = new VPage(resultAuto);
      return resultObj;
   }

   public VPage getItem(int nIndex)
   {
      return getItem(getAutomation(), nIndex);
   }

   public static short getCount(OleAutomation automation)
   {
      return getShortProperty(automation, PROPERTY_COUNT);
   }

   public short getCount()
   {
      return getCount(getAutomation());
   }

}
