/*
 * Drop strategy that always targets the diagram's own model, whatever the drop position, and lays
 * out by executing the layout command that the diagram model supplies.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.List;

public class ModelDropStrategy extends DiagramDropStrategy
{
   public ModelDropStrategy(DiagramEditor diagramEditor)
   {
      super(diagramEditor);
   }

   /*
    * @see
    * com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy#layout(java
    * .util.List)
    */
   public void layout(List<NodeGM> newNodes)
   {
      // The layout covers the whole diagram model, not only the nodes in newNodes.
      ETCommandManager.getInstance().execute(getTargetGM().getLayoutCommand());
   }

   /*
    * @see com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy#getTargetGM()
    */
   public IParentGM getTargetGM()
   {
      return getDiagramGM();
   }
}
