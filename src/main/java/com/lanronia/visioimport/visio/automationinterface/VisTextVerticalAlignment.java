package com.lanronia.visioimport.visio.automationinterface;

/// This enumeration sets the vertical alignment of text within a shape.
public class VisTextVerticalAlignment
{
   /// Align text to the top
   public static final short visVerticalAlignTop = 0;
   /// Align text to the middle
   public static final short visVerticalAlignMiddle = 1;
   /// Align text to the bottom
   public static final short visVerticalAlignBottom = 2;
}
