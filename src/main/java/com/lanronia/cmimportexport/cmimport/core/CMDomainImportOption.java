/*
 * Maps three import choices to a display label, element-type names and interface classes, each
 * looked up by the constant's ordinal in parallel arrays; labels convert back to constants with a
 * fallback, and an element type maps to a package label.
 */
package com.lanronia.cmimportexport.cmimport.core;

import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDomain;

public enum CMDomainImportOption
{
  AsBusinessElement, AsDomain, AsBusinessElementReferencingDomain;

  /**
   * Rows of these three arrays line up with the constant declaration order, so adding or
   * reordering a constant needs a matching row in each array.
   */
  private static String[] strArray = {
    "Business Elements",
    "Domains",
    "Business Elements Referencing Domains" };

  private static String[][] strArrayofArray = {
    { "BusinessElement" },
    { "Domain" },
    { "BusinessElement", "Domain" }
    };
  
  private static Class[][] strArrayofClasses = {
    { IBusinessElement.class },
    { IDomain.class },
    { IBusinessElement.class, IDomain.class }
    };
  
  public String getString()
  {
    return strArray[ordinal()];
  }
  
  public String[] getElementTypes()
  {
    return strArrayofArray[ordinal()];
  }

  public Class[] getClassTypes() {
    return strArrayofClasses[ordinal()];
  }

  public static String[] asArray()
  {
    return strArray;
  }
  
  /**
   * A null or unmatched label falls through to AsBusinessElement.
   */
  public static CMDomainImportOption convertStringToCMDomainImportOption(String value)
  {
    for (CMDomainImportOption o : values())
    {
      if (o.getString().equals(value))
      {
        return o;
      }
    }
    // default
    return AsBusinessElement;
  }
  
  public static String getPackageNameForElementType(String elementType)
  {
    if ("Domain".equals(elementType))
    {
      return "Domains";
    }
    return "Business Elements";
  }
  
}
