package com.lanronia.infrastructure.bp.flowObject.internal;

/**
 * The data type a signal trigger carries. The constants are stored by name.
 */
public enum BPDataType 
{
   string,
   integer,
   decimal,
   bool,
   date;

   private static String[] strArray = new String[]{"string", "integer", "decimal", "boolean", "date"};

   public String getName() 
   {
        return strArray[ordinal()];
   }

   public String getString() 
   {
        return getName();
   }

   public static String[] asArray() 
   {
       return strArray;
   }

   /**
    * Answers the constant whose display name is the given text, ignoring case.
    * 
    * @throws IllegalArgumentException when no constant has that name
    */
   public static BPDataType getEnum(String text) 
   {
       for (BPDataType type : values())
       {
           if (type.getName().equalsIgnoreCase(text))
               return type;
       }
       throw new IllegalArgumentException(text);
   }

}// end enum BPDataType
