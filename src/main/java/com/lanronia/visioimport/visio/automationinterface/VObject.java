/*
 * Wraps an OLE automation dispatch handle and reads or writes its properties by name, and serves
 * as the base for the Visio wrappers in this package. Each accessor looks up the member's dispatch
 * id with getIDsOfNames, invokes it, and converts the returned Variant. It falls back to false,
 * zero, an empty string or null when the handle is null, the name is empty, no result comes back,
 * or the Variant holds another type. Static forms take a raw handle, so helpers can read objects
 * that have no wrapper, while instance forms pass the stored handle. It also turns Visio color and
 * font values into RGB strings and font names, and inch measurements into screen pixels.
 */
package com.lanronia.visioimport.visio.automationinterface;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.visioimport.dataprocessor.DataProcessingContext;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Display;

public class VObject
{
   /**
    * Constants for new-line character/string
    */
   public static final String unicodeLineSeparator = "\u2028";
   public static final String LF = "\n";
   public static final String CRLF = "\r\n";

   /**
    * A property whose name and value are fixed when it is built; getPropertyValue ignores the
    * automation handle and the context and returns the stored value, so it can stand wherever an
    * IVProperty is expected without querying any object.
    */
   public static class GenericProperty extends VProperty
   {
      /**
       * Leaves the display flag false; use the three-argument form to mark it as a display
       * property.
       */
      public GenericProperty(String propertyName, String propertyValue)
      {
         mPropertyName = propertyName;
         mPropertyValue = propertyValue;
      }
      public GenericProperty(String propertyName, String propertyValue, boolean isDisplayProperty)
      {
         mPropertyName = propertyName;
         mPropertyValue = propertyValue;
         mIsDisplayProperty = isDisplayProperty;
      }

      public String getPropertyName() { return mPropertyName; }
      public String getPropertyValue(OleAutomation automation, DataProcessingContext context) { return mPropertyValue; }
      public boolean isDisplayProperty() { return mIsDisplayProperty; }

      protected String mPropertyName = "";
      protected String mPropertyValue = "";
      protected boolean mIsDisplayProperty = false;
   }

   public OleAutomation getAutomation() { return mAutomation; }

   public void setAutomation(OleAutomation automation) { mAutomation = automation; }

   /**
    * Calls a method with no arguments by name and discards any result; the asserts fire only when
    * assertions are enabled, so the if statement is what guards a normal run.
    */
   public void invokeMethod(String method)
   {
      assert (mAutomation != null);
      assert (method != "");
      if (mAutomation != null && method != "")
      {
         // getIDsOfNames maps the name to the dispatch id that invoke needs; the first element is
         // the id of the member itself.
         int[] rgdispid = mAutomation.getIDsOfNames(new String[]{method});
         int dispIdMember = rgdispid[0];
         mAutomation.invoke(dispIdMember);
      }
   }

   /**
    * Reads a property that is itself an automation object, such as a collection, and returns its
    * handle or null; the caller is responsible for disposing that handle, as
    * convertVisioFontToEAStudioFont does.
    */
   public static OleAutomation getAutomationProperty(OleAutomation automation, String property)
   {
      assert (property != "");
      OleAutomation result = null;
      if (automation != null && property != "")
      {
         int[] rgdispid = automation.getIDsOfNames(new String[]{property});
         int dispIdMember = rgdispid[0];
         Variant pVarResult = automation.invoke(dispIdMember);
         // getAutomation throws SWTException when the result is not a dispatch value; that case is
         // swallowed, so the method returns null.
         try
         {
            if (pVarResult != null)
               result = pVarResult.getAutomation();
         }
         catch (SWTException e)
         {
         }
         // The Variant is disposed only after the handle has been taken from it.
         if (pVarResult != null)
            pVarResult.dispose();
      }
      return result;
   }

   public OleAutomation getAutomationProperty(String property)
   {
      return getAutomationProperty(getAutomation(), property);
   }

   /**
    * Returns false when the handle is null, the name is null or empty, or the result is missing or
    * cannot be read as a boolean.
    */
   public static boolean getBooleanProperty(OleAutomation automation, String property)
   {
      assert (property != "");
      boolean result = false;
      if (automation != null && property != null && property != "")
      {
         int[] rgdispid = automation.getIDsOfNames(new String[]{property});
         int dispIdMember = rgdispid[0];
         Variant pVarResult = automation.invoke(dispIdMember);
         try
         {
            if (pVarResult != null)
               result = pVarResult.getBoolean();
         }
         catch (SWTException e)
         {
         }
      }
      return result;
   }

   public boolean getBooleanProperty(String property)
   {
      return getBooleanProperty(getAutomation(), property);
   }

   /**
    * Writes the value through setProperty with a one-element argument array; does nothing when the
    * handle or the name is absent.
    */
   public static void setBooleanProperty(OleAutomation automation, String property, boolean bNewValue)
   {
      if (automation != null && property != null && property != "")
      {
         int[] rgdispid = automation.getIDsOfNames(new String[]{property});
         int dispIdMember = rgdispid[0];
         Variant[] rgvarg = new Variant[1];
         rgvarg[0] = new Variant(bNewValue);
         automation.setProperty(dispIdMember, rgvarg);
      }
   }

   /**
    * Same lookup-and-invoke pattern as the boolean getter, returning 0 when no value can be read.
    */
   public static long getLongProperty(OleAutomation automation, String property)
   {
      assert (property != "");
      long result = 0;
      if (automation != null && property != "")
      {
         int[] rgdispid = automation.getIDsOfNames(new String[]{property});
         int dispIdMember = rgdispid[0];
         Variant pVarResult = automation.invoke(dispIdMember);
         try
         {
            if (pVarResult != null)
               result = pVarResult.getLong();
         }
         catch (SWTException e)
         {
         }
      }
      return result;
   }

   public long getLongProperty(String property)
   {
      return getLongProperty(getAutomation(), property);
   }

   /**
    * Returns 0 on the same failures; collection counts such as the page count are read through
    * here.
    */
   public static short getShortProperty(OleAutomation automation, String property)
   {
      assert (property != "");
      short result = 0;
      if (automation != null && property != "")
      {
         int[] rgdispid = automation.getIDsOfNames(new String[]{property});
         int dispIdMember = rgdispid[0];
         Variant pVarResult = automation.invoke(dispIdMember);
         try
         {
            if (pVarResult != null)
               result = pVarResult.getShort();
         }
         catch (SWTException e)
         {
         }
      }
      return result;
   }

   public short getShortProperty(String property)
   {
      return getShortProperty(getAutomation(), property);
   }

   /**
    * Only a null handle is skipped; the name is passed to getIDsOfNames as given.
    */
   public static void setShortProperty(OleAutomation automation, String property, short newValue)
   {
      if (automation != null)
      {
         int[] rgdispid = automation.getIDsOfNames(new String[]{property});
         int dispIdMember = rgdispid[0];
         Variant[] rgvarg = new Variant[1];
         rgvarg[0] = new Variant(newValue);
         automation.setProperty(dispIdMember, rgvarg);
      }
   }

   public void setShortProperty(String property, short newValue)
   {
      setShortProperty(getAutomation(), property, newValue);
   }

   /**
    * Returns the empty string, not null, when nothing can be read.
    */
   public static String getStringProperty(OleAutomation automation, String property)
   {
      assert (property != "");
      String result = "";
      if (automation != null && property != "")
      {
         int[] rgdispid = automation.getIDsOfNames(new String[]{property});
         int dispIdMember = rgdispid[0];
         Variant pVarResult = automation.invoke(dispIdMember);
         try
         {
            if (pVarResult != null)
               result = pVarResult.getString();
         }
         catch (SWTException e)
         {
         }
      }
      return result;
   }

   public String getStringProperty(String property)
   {
      return getStringProperty(getAutomation(), property);
   }

   /**
    * Multiplies inches by the horizontal screen DPI and truncates: 1.5 inches at 96 DPI gives 144,
    * and 0.3 inches gives 28 because 28.8 is cut toward zero.
    */
   public static int convertInchToScreenPixels(double input)
   {
      int output = 0;
      output = (int)(input * getScreenDPI());
      return output;
   }

   /**
    * Turns a Visio color into an "R,G,B" string. A plain number is a palette index, looked up
    * through the document's color collection. Any other text keeps the part between the first '('
    * and the first ')' with spaces removed, so "RGB(255, 128, 0)" becomes "255,128,0". Null or
    * empty input is returned unchanged.
    */
   public static String convertVisioColorToEAStudioColor(VDocument doc, String color)
   {
      boolean bGotColor = false;
      if (!StringUtilities.isNullOrEmpty(color))
        {
         try
         {
            int paletteIdx = Integer.parseInt(color);
            // Color is an index into the Visio palette.
            // Use it to find the color and translate it to an "R,G,B" string
            if (doc.getAutomation() != null)
            {
               VColors vColors = new VColors(doc.getAutomation());
               if (vColors.getAutomation() != null)
               {
                  VColor vColor = vColors.getItem(paletteIdx);
                  color = vColor.getRed()+","+vColor.getGreen()+","+vColor.getBlue();
                  bGotColor = true;
               }
            }
            // Reached when the document or its color collection has no handle, so a palette index
            // is never returned as if it were a color.
            if (!bGotColor)
               color = "";
         }
         catch (NumberFormatException e)
         {
            int leftParam = color.indexOf('(');
            int rightParam = color.indexOf(')');
            // Text without both parentheses cannot be read as a color, so the result becomes
            // empty.
            if (leftParam != -1 && rightParam != -1)
            {
               color = color.substring(leftParam+1,rightParam);
               color = StringUtilities.replaceAllSubstrings(color, " ", "");
            }
            else
            {
               color = "";
            }
         }
      }
      return color;
   }

   /**
    * Maps a numeric font index to the font's name through the document's font collection;
    * non-numeric, null or empty input, or a document without a handle, gives the empty string.
    */
   public static String convertVisioFontToEAStudioFont(VDocument doc, String fontIndex)
   {
      String fontName = "";
      if (!StringUtilities.isNullOrEmpty(fontIndex))
      {
         try
         {
            int fontIdx = Integer.parseInt(fontIndex);
            if (doc.getAutomation() != null)
            {
               VFonts vFonts = new VFonts(doc.getAutomation());
               if (vFonts.getAutomation() != null)
               {
                  VFont vFont = vFonts.getItem(fontIdx);
                  fontName = vFont.getName();
                  // The font and its collection are released once the name is read.
                  if (vFont.getAutomation() != null)
                     vFont.getAutomation().dispose();
                  vFonts.getAutomation().dispose();
               }
            }
         }
         catch (NumberFormatException e)
         {
         }
      }
      return fontName;
   }


   /**
    * Dispatch handle that every instance accessor reads through; null makes the instance getters
    * return their defaults and the instance setter do nothing.
    */
   protected OleAutomation mAutomation = null;
   
   /**
    * Display.getCurrent() is tied to the calling thread, so this must run on the SWT
    * user-interface thread; only the horizontal DPI is returned.
    */
   public static int getScreenDPI()
   {
      return Display.getCurrent().getDPI().x;
   }

}
