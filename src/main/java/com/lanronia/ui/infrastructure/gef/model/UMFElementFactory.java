/*
 * Element factory that takes its element definitions from the infrastructure plugin and supplies a
 * fixed description to its base class.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.io.InputStream;

public class UMFElementFactory extends ElementFactoryImpl {

   @Override
   public String getDescription()
   {
      return "Creates a model element in the specified namespace.";
   }

   @Override
   protected InputStream getElementsDefinition()
   {
      return InfrastructurePlugin.getElementsDefinition();
   }
   

}
