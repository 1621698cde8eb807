/*
 * Base for commands that change a node's stacking order among its siblings. Subclasses give the
 * target index through getLocation. execute records the node's current index in its parent's child
 * list before redo reorders it, and undo reorders the node back to that recorded index.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

public abstract class ModifyLayeringCommand extends ETGEFCommand
{

	private NodeGM nodeGM;
	/**
	 * Index recorded by execute; List.indexOf yields -1 if the node is not among its parent's
	 * children.
	 */
	private int undoLocation;
	
	/**
	 * Constructor
	 */
	public ModifyLayeringCommand(NodePart element)
	{
		
		super(element);
		nodeGM = (NodeGM) element.getGEFModel();
	}
	
	public ModifyLayeringCommand(NodeGM element)
	{
		super(element);
		nodeGM = element;
	}
	
	/**
	 * Evaluated on each redo, so the index reflects state at that moment.
	 */
	protected abstract int getLocation();

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute()
	{
		IParentGM parentNodeGM = getParentGM();
		List<NodeGM> children = parentNodeGM.getChildren();
		undoLocation = children.indexOf(nodeGM);
		redo();
	}

	public void redo()
	{
		nodeGM.reorderNode(getLocation());
	}

	public void undo()
	{
		nodeGM.reorderNode(undoLocation);
	}
	
	protected IParentGM getParentGM()
	{
		return nodeGM.getParent();
	}
}
