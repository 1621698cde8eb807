package com.lanronia.visioimport.visio.automationinterface;

/// This enumeration defines the valid index values for sections within a shape.
public class VisSectionIndices 
{
   /**
    * The indices are not contiguous; 2 is not defined here.
    */
   public static final short visSectionObject = 1; // Object section index
   public static final short visSectionCharacter = 3; // Character section index
   public static final short visSectionParagraph = 4; // Paragraph section index
}
