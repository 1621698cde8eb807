package com.lanronia.visioimport.visio.automationinterface;

/**
 * Declared short so they can be passed directly to the short property setters.
 */
public class VisAlertResponseArgs
{
   /// OK button
   public static final short visIDOK = 1;
   /// Cancel button
   public static final short visIDCANCEL = 2;
   /// Abort button
   public static final short visIDABORT = 3;
   /// Retry button
   public static final short visIDRETRY = 4;
   /// Ignore button
   public static final short visIDIGNORE = 5;
   /// Yes button
   public static final short visIDYES = 6;
   /// No button
   public static final short visIDNO = 7;
}
