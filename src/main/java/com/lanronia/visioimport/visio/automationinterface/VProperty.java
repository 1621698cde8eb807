/*
 * Base for property descriptors, reporting none as display properties unless overridden.
 */
package com.lanronia.visioimport.visio.automationinterface;

public abstract class VProperty implements IVProperty
{
   public boolean isDisplayProperty() { return false; }
}
