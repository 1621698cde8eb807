/*
 * Fill pattern codes for none and solid, kept as strings.
 */
package com.lanronia.visioimport.visio.automationinterface;

public class VisFillPattern
{
   public static final String visNone = "0";
   public static final String visSolid = "1";
}
