package com.lanronia.visioimport.visio.automationinterface;

/**
 * Codes are neither contiguous nor ordered by size. Points (50) and acres (36) sit outside the
 * 65–76 run, so don't derive a unit by range or arithmetic.
 */
public class VisUnitCodes
{
   /// Inches
   public static final short visInches = 65;
   /// Feet
   public static final short visFeet = 66;
   /// Feet and inches
   public static final short visFeetAndInches = 67;
   /// Miles
   public static final short visMiles = 68;
   /// Centimeters
   public static final short visCentimeters = 69;
   /// Millimeters
   public static final short visMillimeters = 70;
   /// Meters
   public static final short visMeters = 71;
   /// Kilometers
   public static final short visKilometers = 72;
   /// Points
   public static final short visPoints = 50;
   /// Yards
   public static final short visYards = 75;
   /// Nautical miles
   public static final short visNautMiles = 76;
   /// Seconds
   public static final short visSec = 85;
   /// Acres
   public static final short visAcre = 36;
   /// Angle units
   public static final short visAngleUnits = 80;
}
