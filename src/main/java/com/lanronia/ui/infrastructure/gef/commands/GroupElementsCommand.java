/*
 * Groups or ungroups diagram nodes by moving them to a new parent, chosen by the flag given at
 * construction. With the flag set, the nodes found inside the group node become its children; with
 * it cleared, the group's children move up to the group's own parent. Each moved node gets an
 * orphan step, which detaches it, and then an add step chained to a constraint step, which
 * attaches it at bounds rebased to the new parent. All steps go to the shared command manager as
 * one compound.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

public class GroupElementsCommand extends ETGEFCommand
{
	/**
	 * The group node: in grouping mode its edit part becomes the new parent, and in ungrouping
	 * mode it supplies the children to move out.
	 */
	private NodeGM mGroup;

	/**
	 * True groups contained nodes into mGroup; false moves mGroup's children out to its parent.
	 */
	private boolean mGroupFlag = false;

	public GroupElementsCommand(IAdaptable host, NodeGM group, boolean bGroup)
	{
		super(host, "Group Command");
		mGroup = group;
		mGroupFlag = bGroup;
	}

	/**
	 * @return <code>NodeGM</code> containing the node gms that will be grouped.
	 */
	public NodeGM getGroup()
	{
		return mGroup;
	}

	protected boolean getGroupFlag()
	{
		return mGroupFlag;
	}

	public void execute()
	{
		CompoundCommand command = new CompoundCommand("Change Parent");
		if (mGroupFlag == true)
		{
			BasePart parent = (BasePart) getEditPart(mGroup);
			// The inherited helper gets the diagram and the group; every node it returns is moved
			// under the group's edit part.
			List<NodeGM> list = getContainedElements(mGroup.getDiagramGM(),
													 mGroup);
			Iterator<NodeGM> iterator = list.iterator();
			while (iterator.hasNext() == true)
			{
				NodeGM gm = iterator.next();

				// The orphan step is added before the add step, so each node leaves its old parent
				// before the compound attaches it to the new one.
				command.add(new OrphanChildCommand(getDiagramEditor(),
												   getEditPart(gm)));
				command.add(getAddCommand((NodePart) getEditPart(gm), parent));
			}
		}
		else
		{
			// Ungrouping targets the group's parent edit part, which lifts the children one level
			// up.
			BasePart parent = (BasePart) getEditPart(mGroup).getParent();
			// mGroup must implement IParentGM here, or the cast throws.
			List<NodeGM> children = ((IParentGM) mGroup).getChildren();
			Iterator<NodeGM> iterator = children.iterator();
			while (iterator.hasNext() == true)
			{
				NodeGM gm = iterator.next();
				command.add(new OrphanChildCommand(getDiagramEditor(),
												   getEditPart(gm)));
				command.add(getAddToParentCommand((NodePart) getEditPart(gm),
												  parent));
			}
		}

		ETCommandManager.getInstance().execute(command);
		redo();
	}

	public void redo()
	{
	}

	public void undo()
	{
	}

	/**
	 * Builds an add step chained to a constraint step; chain makes both run in order as one
	 * command. The offset always uses mGroup's location, which in grouping mode is the parent.
	 * Example: a child at absolute (150, 80) inside a group at (100, 50) gets the constraint (50,
	 * 30).
	 */
	protected Command getAddCommand(NodePart child, BasePart parent)
	{
		DiagramEditor editor = getDiagramEditor();
		AddCommand add = new AddCommand(editor, parent, child);
		// The copy keeps the subtraction below off the rectangle returned by getAbsoluteBounds.
		Rectangle rect = child.getAbsoluteBounds().getCopy();
		Point parentLocation = getAbsolutLocation(mGroup);
		rect.x -= (parentLocation.x);
		rect.y -= (parentLocation.y);
		SetConstraintCommand constraintCommand = new SetConstraintCommand(editor, child, rect);
		constraintCommand.setLabel("Constraint Command");
		return add.chain(constraintCommand);
	}

	/**
	 * Used when ungrouping. getRelativeBounds converts the child's absolute bounds into the
	 * coordinates of the destination parent, and the constraint step then places the child there.
	 */
	protected Command getAddToParentCommand(NodePart child, BasePart parent)
	{
		DiagramEditor editor = getDiagramEditor();
		AddCommand add = new AddCommand(editor, parent, child);
		Rectangle rect = (child.getAbsoluteBounds());
		rect = parent.getRelativeBounds(rect);

		SetConstraintCommand constraintCommand = new SetConstraintCommand(editor, child, rect);
		constraintCommand.setLabel("Constraint Command");
		return add.chain(constraintCommand);
	}
}
