package com.lanronia.comparemerge.core;

 /**
  * Names a property read or written through IMergeObject getProperty and setProperty.
  */
 public
 interface IPropertyType
 {
   /**
    * Get the name of the property type.
    *
    * @return The name of the property type.
    */
   public String
   getName();
 }
