/*
 * Adds to the basic diagram data the type of a namespace to create with the diagram, set by the
 * four-argument constructor or createNewNamespace and read back by getNewNamespaceType.
 */
package com.lanronia.infrastructure.core.metamodel.diagrams;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

public class CreateDiagramAndNamespaceInfo extends BasicDiagramInfo
{
    
     /**
      * Stays null after the default constructor; it is separate from the inherited namespaceType
      * field.
      */
     private String mNewNamespaceType = null;
     
     /**
      * Default constructor
      */
     public CreateDiagramAndNamespaceInfo() {
         
     }
     
     public CreateDiagramAndNamespaceInfo(String createNamespace, String diagramName, INamespace iNamespace, String type) {
         // The superclass turns type into a kind with DiagramKind.valueOf, so type must name a
         // diagram kind.
         super(diagramName, iNamespace, type);
         mNewNamespaceType = createNamespace;
     }
     
     /**
      * Only records the type; nothing is created here.
      */
     public void createNewNamespace(String types) {
         mNewNamespaceType = types;
     }
     
     public String getNewNamespaceType() {
         return mNewNamespaceType;
     }
     
}
