/*
 * Switches a diagram's connection router and keeps the old and new integer router codes, so undo
 * and redo can swap between them. The caller sets the layout kind, the parent diagram model and
 * the diagram part before execute. execute then reads the current code, maps the request string to
 * a new code, applies it, and runs a SetEdgeRouterCommand for every connection in the diagram
 * part.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DiagramLayoutChangeEP;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;
import com.lanronia.ui.infrastructure.support.diagram.commands.SetEdgeRouterCommand;

public class LayoutCommand extends ETCommand
{
	/**
	 * Request string compared against the DiagramLayoutChangeEP request constants; it must be
	 * non-null before execute.
	 */
	public String layoutKind;

	/**
	 * Integer router codes; they are captured only when execute runs with a parent model set.
	 */
	public int oldLayoutKind;
	public int newLayoutKind;

	private DiagramGM parentModel;
	private DiagramPart mDiagramPart;

	public void setLayoutKind(String kind)
	{
		layoutKind = kind;
	}

	public void setParent(DiagramGM parent) { parentModel = parent; }

	public void setUMLDiagramPart(DiagramPart editPart){ mDiagramPart = editPart; }

	public void execute()
	{
		if (parentModel != null)
		{
			oldLayoutKind = parentModel.getConnectionRouter();
			newLayoutKind = getNewLayouKind();
		}
		// Applies the new code first, and only then updates the router of each existing
		// connection.
		this.redo();
		updateRouters();
	}

	public void redo()
	{
		performLayout(newLayoutKind);
	}

	public void undo()
	{
		performLayout(oldLayoutKind);
	}

	private void performLayout(int layoutKind)
	{
		parentModel.setConnectionRouter(layoutKind);

		// After the model's code changes, the diagram part refreshes its connection layer router.
		mDiagramPart.updateConnectionLayerRouter();
	}
	/**
	 * manual → 0, shortest path → 2, curved → 3, any other string → 1.
	 */
	private int getNewLayouKind()
	{
		if (layoutKind.equals(DiagramLayoutChangeEP.REQ_MANUAL_LAYOUT))
			return 0;
		else if (layoutKind.equals(DiagramLayoutChangeEP.REQ_SHORTESTPATH_LAYOUT))
			return 2;
		else if (layoutKind.equals(DiagramLayoutChangeEP.REQ_CURVED_LAYOUT))
			return 3;
		else
			return 1;
	}
	/**
	 * Uses the same branch order as getNewLayouKind: manual → STRAIGHT, shortest path →
	 * SHORTEST_PATH, curved → CURVED, otherwise RECTILINEAR.
	 */
	private RouterType getRouterType(){
		if (layoutKind.equals(DiagramLayoutChangeEP.REQ_MANUAL_LAYOUT))
			return RouterType.STRAIGHT;
		else if (layoutKind.equals(DiagramLayoutChangeEP.REQ_SHORTESTPATH_LAYOUT))
			return RouterType.SHORTEST_PATH;
		else if (layoutKind.equals(DiagramLayoutChangeEP.REQ_CURVED_LAYOUT))
			return RouterType.CURVED;
		else
			return RouterType.RECTILINEAR;
	}
	private void updateRouters(){
		SetEdgeRouterCommand cmd = new SetEdgeRouterCommand(mDiagramPart, getRouterType(), mDiagramPart.getAllConnectionsWithin());
		ETCommandManager.getInstance().execute(cmd);
	}

}
