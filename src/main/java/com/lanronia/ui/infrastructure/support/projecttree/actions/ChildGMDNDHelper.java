/*
 * Moves dragged diagram nodes from their source editors to a target parent, then lays them out and
 * selects them. createChildGMDNDMoveCommand builds, for each node, a removal from the source and a
 * re-creation under the target parent. While doing so it records the moved nodes and re-created
 * connections in topLevelNodeGMs and connectionGMs. createChildGMRepositionCommmand reads those
 * lists to measure the extent and find edit parts, and postChildGMDNDProcess scrolls to and
 * selects those edit parts, so the three must be called in that order.
 */
package com.lanronia.ui.infrastructure.support.projecttree.actions;

import com.lanronia.ui.infrastructure.gef.commands.ConnectionCreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.DeleteConnectionCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.PasteLayoutManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.StructuredSelection;

public class ChildGMDNDHelper
{
	// target information
	private DiagramEditor targetEditor;
	private IParentGM parentGM;
   /**
    * Area available in the target for placing children, computed once in the constructor and used
    * when laying out inside a container.
    */
   private final Rectangle targetChildrenBounds;

   /**
    * The dragged items as given by the drag source; also the reference set for deciding which
    * connections travel with the nodes.
    */
   private final List<ChildGM> topLevelGMs;

	// selection information
	private List<ConnectionGM> connectionGMs;
	private List<NodeGM> topLevelNodeGMs;
	/**
	 * Filled by createChildGMRepositionCommmand and read by postChildGMDNDProcess to set the new
	 * selection.
	 */
	List<EditPart> topLevelNodeEPs;


	public ChildGMDNDHelper(
		DiagramEditor targetEditor,
		IParentGM parentGM,
		List<ChildGM> topLevelGMs)
   {
		this.targetEditor = targetEditor;
		// A null parent means the drop lands on the diagram itself.
		this.parentGM = parentGM == null ? targetEditor.getDiagram() : parentGM;

      this.topLevelGMs = topLevelGMs;
      targetChildrenBounds = BoundsCalculator.getTargetChildrenBounds(parentGM instanceof ContainerGM ? (ContainerGM) parentGM : null, targetEditor);

		connectionGMs = new ArrayList<ConnectionGM>();
		topLevelNodeGMs = new ArrayList<NodeGM>();
		topLevelNodeEPs = new ArrayList<EditPart>();
	}


   public Command createChildGMDNDMoveCommand()
   {
      CompoundCommand cmd = new CompoundCommand();

      for (ChildGM childGM: topLevelGMs) {
         // Items whose diagram has no open editor are skipped entirely and are neither removed nor
         // re-added.
         DiagramEditor sourceEditor = childGM.getDiagramGM().getDiagramEditor();
         if (sourceEditor != null) {
            if (childGM instanceof NodeGM) {
               // For each node the order is pre-remove hook, removal from the source, addition to
               // the target, then post-add hook; the add step also records the node for later
               // layout.
               cmd.add(sourceEditor.getPreRemoveChildGMCommand(childGM));
               cmd.add(createRemoveChildGMCommand(sourceEditor, (NodeGM) childGM));
               cmd.add(createAddChildGMCommand(sourceEditor, (NodeGM) childGM));
               cmd.add(targetEditor.getPostAddChildGMCommand(parentGM, childGM));
            }
         }
      }

      return cmd;
   }


	public Command createChildGMRepositionCommmand(Point location)
	{
		// The extent covers the nodes and connections gathered while the move command was built.
		Rectangle sourceExtent = BoundsCalculator.getSourceObjectsExtent(null, topLevelNodeGMs, connectionGMs, targetEditor, true);

		// Appends without clearing, so a second call adds the edit parts again.
		for (NodeGM nodeGM : topLevelNodeGMs) {
			topLevelNodeEPs.add(targetEditor.getEditPart(nodeGM));
		}

		// A drop point is used only outside containers: on the diagram the nodes are laid out at
		// that point, while inside a container, or with no point, they go into the container's
		// children bounds.
		if (location != null && !(this.parentGM instanceof ContainerGM)){
			// Reuses the shared draw2d Rectangle.SINGLETON as a 1x1 box at the drop point.
			Rectangle.SINGLETON.setLocation(location);
			Rectangle.SINGLETON.setSize(1, 1);
			return PasteLayoutManager.createLayoutCommand(
         		topLevelNodeEPs,
            null,
         		targetEditor,
         		Rectangle.SINGLETON, //for diagerams, bounds x,y specifies the global drop location 
	         	true,
	            sourceExtent); 
		}

		return PasteLayoutManager.createLayoutCommand(
         topLevelNodeEPs,
         this.parentGM instanceof ContainerGM ? (ContainerGM) this.parentGM : null,
         targetEditor,
         targetChildrenBounds, 
         false,
         sourceExtent);
	}


	public void postChildGMDNDProcess()
	{
		// scroll and reveal the result of drop action:
		if (parentGM instanceof DiagramGM) {
			Rectangle extent = BoundsCalculator.getSourceObjectsExtent(null, topLevelNodeGMs, connectionGMs, targetEditor, true);
			targetEditor.scrollTo(extent);
		}

		// change the selection to the newly pasted IElement : 
		GraphicalViewer viewer = (GraphicalViewer) targetEditor.getAdapter(GraphicalViewer.class);
		// If the editor offers no GraphicalViewer adapter, the selection is left unchanged.
		if (viewer != null) {
			viewer.deselectAll();
			viewer.setSelection(new StructuredSelection(topLevelNodeEPs));
		}
	}


	private CompoundCommand createRemoveChildGMCommand(DiagramEditor sourceEditor, NodeGM gm)
	{
		CompoundCommand command = new CompoundCommand();

		// Connections are deleted before the node is orphaned from the source diagram.
		command.add(createDeleteAssociatedConnectionsCommand(sourceEditor, gm));
		command.add(new OrphanChildCommand((IAdaptable) sourceEditor.getProxyDiagram(), gm));

		return command;
	}


	private CompoundCommand createDeleteAssociatedConnectionsCommand(DiagramEditor sourceEditor, BaseGM baseGM)
	{
		CompoundCommand command = new CompoundCommand();

		// Recurses into the children of containers and into each connection, so connections
		// attached anywhere inside a moved container are deleted as well.
		if (baseGM instanceof IParentGM) {
	   	List<NodeGM> children = ((IParentGM) baseGM).getChildren();
	   	if (children != null) {
	   		for (NodeGM child : children) {
	   			command.add(createDeleteAssociatedConnectionsCommand(sourceEditor, child));
	   		}
	   	}
		}

		for (ConnectionGM conn : baseGM.getIncomingConnections()) {
			command.add(createDeleteAssociatedConnectionsCommand(sourceEditor, conn));
			command.add(createDeleteConnectionCommand(sourceEditor, conn));
		}

		for (ConnectionGM conn : baseGM.getOutgoingConnections()) {
			command.add(createDeleteAssociatedConnectionsCommand(sourceEditor, conn));
			command.add(createDeleteConnectionCommand(sourceEditor, conn));
		}

		// GEF's CompoundCommand cannot execute when empty, so an item with no connections yields
		// null, which CompoundCommand.add ignores in the caller.
		return command.canExecute() ? command : null;
	}


	private DeleteConnectionCommand createDeleteConnectionCommand(DiagramEditor sourceEditor, ConnectionGM conn)
	{
		DeleteConnectionCommand command = new DeleteConnectionCommand(sourceEditor);
		command.setTransition(conn);
		command.setSource(conn.getSource());
		command.setTarget(conn.getTarget());
		return command;
	}


	private Command createAddChildGMCommand(DiagramEditor sourceEditor, NodeGM gm)
	{
		CompoundCommand command = new CompoundCommand();

		// The same model object gm is re-created under the target parent with its existing
		// element, not a copy of it.
		CreateCommand create = new CreateCommand(targetEditor);
		create.setParentAndChild(parentGM, gm);
		create.setElement(gm.getElement());
		command.add(create);

		command.add(createAddAssociatedConnectionsCommand(gm));

		// collect all the top level GM
		topLevelNodeGMs.add(gm);

		return command;
	}


	private CompoundCommand createAddAssociatedConnectionsCommand(BaseGM baseGM)
	{
		CompoundCommand command = new CompoundCommand();

		// A connection is re-created only when its other end was dragged too, either directly or
		// inside a dragged container; for example, with A and B dragged, A->B is re-created, but
		// A->C is not when C stays behind.
		for (ConnectionGM conn : baseGM.getIncomingConnections()) {
			// Only add the nodes if they're selected as well.  This will prevent
			// duplicates from occurring under the normal use case
			if (!isNodeGMSelected(conn.getSource())) {
				continue;
			}
			command.add(createAddAssociatedConnectionsCommand(conn));
			command.add(createAddConnectionCommand(conn));
		}

		for (ConnectionGM conn : baseGM.getOutgoingConnections()) {
			// Only add the nodes if they're selected as well.  This will prevent
			// duplicates from occurring under the normal use case
			if (!isNodeGMSelected(conn.getTarget())) {
				continue;
			}
			command.add(createAddAssociatedConnectionsCommand(conn));
			command.add(createAddConnectionCommand(conn));
		}

		// Children of a container are visited so that connections of nested nodes are re-created
		// as well.
		if (baseGM instanceof IParentGM) {
	      List<NodeGM> children = ((IParentGM) baseGM).getChildren();
	      if (children != null) {
		      for (NodeGM child : children) {
			      command.add(createAddAssociatedConnectionsCommand(child));
		      }
	      }
		}

		return command.canExecute() ? command : null;
	}


	private ConnectionCreateCommand createAddConnectionCommand(ConnectionGM conn)
	{
		ConnectionCreateCommand command = new ConnectionCreateCommand(targetEditor);
		command.setConnectionModel(conn);
		command.setSource(conn.getSource());
		command.setTarget(conn.getTarget());

      connectionGMs.add(conn);

		return command;
	}


	/*
	 *        Utilities
	 */

   // return false the passed argument was not selected by dragSource
   private boolean isNodeGMSelected(BaseGM gm)
   {
   	// Compares by identity, then searches inside each dragged container; for example, with
   	// container C dragged and node N inside it, isNodeGMSelected(N) is true through isContained(C,
   	// N).
   	for (ChildGM topLevelGM : topLevelGMs) {
       	if (topLevelGM == gm) {
       		return true;
       	}
       	if (topLevelGM instanceof IParentGM &&  isContained((IParentGM) topLevelGM, gm)) {
       		return true;
       	}
      }
   	return false;
   }


   private boolean isContained(IParentGM parent, BaseGM gm)
   {
      for (ChildGM childGM : parent.getChildren()) {
      	if (childGM == gm) {
      		return true;
      	}
      	if (childGM instanceof IParentGM &&  isContained((IParentGM) childGM, gm)) {
      		return true;
      	}
	   }
      return false;
   }
}
