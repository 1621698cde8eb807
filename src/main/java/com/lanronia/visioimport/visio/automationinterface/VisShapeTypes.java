package com.lanronia.visioimport.visio.automationinterface;

/// This enumeration can be OR'd to the return value of Shape.Type.
public class VisShapeTypes
{
   /// Invalid shape.
   public static final short visTypeInval = 0;
   /// Page shape (document sheet, *Sheets(index)* collection)
   public static final short visTypePage = 1;
   /// Group shape
   public static final short visTypeGroup = 2;
   /// Shape
   public static final short visTypeShape = 3;
   /// Foreign object
   public static final short visTypeForeignObject = 4;
   /// Guide
   public static final short visTypeGuide = 5;
   /// Document object (internal)
   public static final short visTypeDoc = 6;
   
   // bitwise flags
   /// If set, shape is a bitmap.
   public static final short visTypeBitmap = 0x20;
   /// If set, shape is a metafile.
   public static final short visTypeMetafile = 0x10;
   /// If set, shape is a linked OLE object.
   public static final short visTypeIsLinked	= 0x100;
   /// If set, shape is an embedded OLE object.
   public static final short visTypeIsEmbedded = 0x200;
   /// If set, shape is a control.
   public static final short visTypeIsControl = 0x400;
   /// If set, shape is an ink shape.
   public static final short visTypeInk = 0x40;
}
