package com.lanronia.visioimport.visio.automationinterface;

/// Constants that determine how to retrieve a GUID
public class VisUniqueIDArgs
{
   /// Get GUID if exists; don't create a GUID
   public static final short visGetGUID = 0;
   /// Get GUID if exists; create it if necessary
   public static final short visGetOrMakeGUID = 1;
   /// delete the GUID
   public static final short visDeleteGUID = 2;
}
