package com.lanronia.general.ui.gef.commands;

import com.lanronia.general.ui.support.diagram.ImpactAnalysisLayout;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * The ImpactAnalysisLayoutCommand lays out the given nodes with the impact analysis layout and moves them
 * accordingly.
 * 
 */
public class ImpactAnalysisLayoutCommand extends ETGEFCommand
{
   private String selectedXmiId = "";
   protected List<NodeGM> mChildren = null;
   protected CompoundCommand mCommand = null;

   /**
    * Creates a new instance of ImpactAnalysisLayoutCommand
    * 
    * @param host
    *           the host of the ImpactAnalysisLayoutCommand
    */
   public ImpactAnalysisLayoutCommand(IAdaptable host, List<NodeGM> children, boolean transpose, String xmiid)
   {
      super(host, "Impact Analysis Layout");
      mChildren = children;
      selectedXmiId = xmiid;
   }

   /**
    * Create a compound command which contains a series of SetConstraintCommands to move the nodeGM objects according
    * to the results in layout.
    * 
    * @param layout -
    *           results of the layout algorithm
    */
   private void createMoveCommands(ImpactAnalysisLayout layout)
   {
      List<ImpactAnalysisLayout.Node> nodeList = layout.getNodes();
      // All moves go into one compound command, so they run through the command manager as a
      // single unit.
      mCommand = new CompoundCommand("Impact Analysis Layout (move commands)");
      // prepare the set constraint commands for the nodes
      for (int i = 0; i < nodeList.size(); i++)
      {
         ImpactAnalysisLayout.Node node = nodeList.get(i);
         NodeGM nodeGM = node.nodeGM;
         // Copy, so that shifting to the top-left corner leaves the layout's node location
         // unchanged.
         Point loc = node.location.getCopy();
         Rectangle bounds = layout.getNodeBounds(nodeGM);
         // The layout location is the node's centre. Subtracting half the size gives the top-left
         // corner, e.g. centre (200,150) with an 80x40 node gives (160,130). Integer division
         // drops odd halves: a width of 81 shifts by 40.
         loc.x -= bounds.width / 2;
         loc.y -= bounds.height / 2;
         // create a constraint node 
         SetConstraintCommand move;
         // Only parents that have children also get their size set from the layout bounds. Other
         // nodes keep their size and are only moved.
         if (nodeGM instanceof IParentGM && !((IParentGM) nodeGM).getChildren().isEmpty())
         {
            // this is an IParentGM we also set the width and height.
            Rectangle rect = new Rectangle(loc, bounds.getSize());
            move = new SetConstraintCommand(getDiagramEditor(), nodeGM, rect);
         }
         else
         {
            // this is not an IParentGM, move only the node to the new location
            move = new SetConstraintCommand(getDiagramEditor(), nodeGM, loc);
         }
         mCommand.add(move);
      }
      // execute the move commands
      ETCommandManager.getInstance().execute(mCommand);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.gef.commands.Command#execute()
    */
   public void execute()
   {
      // A null or empty child list does nothing, and no command reaches the command manager.
      if (mChildren != null && mChildren.size() > 0)
      {
         // The selected element's xmi id is passed to the layout together with the nodes.
         ImpactAnalysisLayout layout = new ImpactAnalysisLayout(mChildren, selectedXmiId);
         layout.layout();
         createMoveCommands(layout);
      }
   }
}
