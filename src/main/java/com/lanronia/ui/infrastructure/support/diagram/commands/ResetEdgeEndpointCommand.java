/*
 * Moves the source and target anchors of a group of connections to a fixed relative point on their
 * end figures and, on execute only, also strips bend points from the rectilinear and curved ones.
 * The constructor proxies each connection model and records its current anchors in oldAnchors.
 * redo builds new SlidableRectangleAnchor objects at (0.5, 0.5), and undo rebinds the recorded
 * anchors. Both find the live edit part for each model through lookupEditPart, which depends on
 * the kind of host, and rebind an end through the detach, set, map-terminal, attach sequence in
 * moveSourceAnchor and moveTargetAnchor.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.NullProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IAnchorablePart;
import com.lanronia.ui.infrastructure.gef.figures.SlidableRectangleAnchor;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableAnchor;

public class ResetEdgeEndpointCommand extends ETGEFCommand {
	/**
	 * Relative position within the owning figure's bounds used for both ends; 0.5 on each axis is
	 * the figure's center in GMF slidable-anchor terms, so redo docks every reset end in the
	 * middle of its shape.
	 */
	private static final PrecisionPoint defaultPrecisionPoint =
			new PrecisionPoint(0.5, 0.5);

	private final List<ProxyGM<ConnectionGM>> mConnections;
	/**
	 * Keyed by the proxy created in the constructor; each value is either empty, when the
	 * connection had no source edit part, or a source anchor followed by a target anchor that may
	 * be null.
	 */
	private final HashMap<ProxyGM<ConnectionGM>, List<ConnectionAnchor>> oldAnchors;

	private final List<ConnectableConnectionPart> parts;

	private final IAdaptable host;

	/**
	 * Resets the anchors of the given connections to their default docking
	 * positions. Rectilinear and curved edges also have their bendpoints removed.
	 *
	 * @param host The IAdaptable of the editor that this command will change
	 * @param parts The connection editparts who will be changed
	 */
	public ResetEdgeEndpointCommand(IAdaptable host, List<ConnectableConnectionPart> parts) {
		super(host, "Reset Connecting Object to Default Docking Positions");

		this.parts = parts;
		this.host = host;

		mConnections = new ArrayList<ProxyGM<ConnectionGM>>(parts.size());
		oldAnchors = new HashMap<ProxyGM<ConnectionGM>, List<ConnectionAnchor>>();

		for(int i = 0; i < parts.size(); i++) {
			ConnectableConnectionPart connectablePart = parts.get(i);
			ProxyGM<ConnectionGM> proxyGM = createProxyGM(connectablePart.getConnectionGM());
			mConnections.add(proxyGM);

			oldAnchors.put(proxyGM, (List<ConnectionAnchor>)this.getAnchors(connectablePart));
		}
	}

	public void execute() {
		redo();
		// Bend-point removal runs only here, not in redo, and goes through ETCommandManager as a
		// separate RemoveEdgeBendPointsCommand rather than being reversed by this command's undo.
		removeRectilinearLines();
	}

	public void redo() {
		setAnchorDefault(defaultPrecisionPoint, defaultPrecisionPoint);
	}

	public void undo() {
		resetAnchor();
	}

	/**
	 * Loop through all connections we're working on and remove any bendpoints
	 * from the ones that have rectilinear or curved edges.
	 */
	protected void removeRectilinearLines() {
		List<ConnectableConnectionPart> rectiLinearList = new ArrayList<ConnectableConnectionPart>();

		for(int i = 0; i < parts.size(); i++) {
			ConnectableConnectionPart part = parts.get(i);
			if((part.getConnectionGM().getRouterType() == RouterType.RECTILINEAR) ||
				part.getConnectionGM().getRouterType() == RouterType.CURVED)
			{
				rectiLinearList.add(part);
			}
		}

		RemoveEdgeBendPointsCommand removeCommand = new RemoveEdgeBendPointsCommand(host, rectiLinearList);
		// The command is executed even when no part qualifies; its lists are then empty and its
		// redo loops over nothing.
		ETCommandManager.getInstance().execute(removeCommand);
	}

	/**
	 * Returns an empty list when the source edit part cannot be calculated, otherwise source
	 * anchor then target anchor, with null in the second slot if the target edit part is missing.
	 * resetAnchor relies on this shape: empty means skip, otherwise it reads indexes 0 and 1.
	 */
	protected List getAnchors(ConnectableConnectionPart ccPart){
		List<ConnectionAnchor> vec = new ArrayList<ConnectionAnchor>();

		EditPart srcEditPart = ccPart.calculateSourceEditPart();
		if(srcEditPart != null){
			vec.add(((IAnchorablePart)srcEditPart).getSourceConnectionAnchor(ccPart));
			EditPart tgtEditPart = ccPart.calculateTargetEditPart();
			vec.add(tgtEditPart != null ? ((IAnchorablePart)tgtEditPart).getTargetConnectionAnchor(ccPart) : null);
		}

		return vec;
	}

	public void setAnchorDefault(PrecisionPoint src, PrecisionPoint tgt) {
		Iterator iter = mConnections.iterator();
		while(iter.hasNext()) {
			ProxyGM<ConnectionGM> proxy = (ProxyGM<ConnectionGM>)iter.next();

			ConnectionGM connectionGM = proxy.getGM();
			// The edit part is resolved from the model on every call through lookupEditPart rather
			// than taken from the parts list.
			ConnectableConnectionPart ccPart = lookupEditPart(connectionGM);
			if(ccPart == null) {
				Assert.isTrue(false, "connection editpart is null");
				continue;
			}

			//Source part
			EditPart srcEditPart = ccPart.calculateSourceEditPart();
			if(srcEditPart != null) {
				ConnectionAnchor srcAnchor = ((IAnchorablePart)srcEditPart).getSourceConnectionAnchor(ccPart);
				// The current anchor is cast to BaseSlidableAnchor only to reach its owner figure,
				// on which the new anchor is built with the given relative point.
				IFigure sourceFigure = ((BaseSlidableAnchor)srcAnchor).getOwner();
				Rectangle sourceBounds = sourceFigure.getBounds().getCopy();

				if(!(sourceFigure.getParent( ) instanceof FreeformLayer)) {
					sourceFigure.translateToAbsolute(sourceBounds);
				}
				SlidableRectangleAnchor anchor = new SlidableRectangleAnchor(sourceFigure, src);
				ChildGM oldSrcGM = connectionGM.getSource();

				// The source model stays the same; only the terminal derived from the new anchor
				// changes.
				moveSourceAnchor(connectionGM, oldSrcGM, anchor, srcEditPart);

			}

			//Target part
			EditPart tgtEditPart = ccPart.calculateTargetEditPart();
			if(tgtEditPart != null) {
				ConnectionAnchor tgtAnchor = ((IAnchorablePart)tgtEditPart).getTargetConnectionAnchor(ccPart);
				IFigure targetFigure = ((BaseSlidableAnchor)tgtAnchor).getOwner();
				Rectangle targetBounds = targetFigure.getBounds().getCopy();

				if(!(targetFigure.getParent( ) instanceof FreeformLayer)) {
					targetFigure.translateToAbsolute(targetBounds);
				}

				SlidableRectangleAnchor anchor = new SlidableRectangleAnchor(targetFigure, tgt);
				ChildGM oldTgtGM = connectionGM.getTarget();

				moveTargetAnchor(connectionGM, oldTgtGM, anchor, tgtEditPart);
			}
		}
	}

	public void resetAnchor() {
		Iterator iter = mConnections.iterator();
		while(iter.hasNext()) {
			ProxyGM<ConnectionGM> proxy = (ProxyGM<ConnectionGM>)iter.next();

			ConnectionGM connectionGM = proxy.getGM();
			ConnectableConnectionPart ccPart = lookupEditPart(connectionGM);
			if(ccPart == null) {
				Assert.isTrue(false, "connection editpart is null");
				continue;
			}

			// Connections whose source edit part was missing at construction recorded no anchors
			// and are left as they are.
			if(oldAnchors.get(proxy).isEmpty()) {
				continue;
			}
			ConnectionAnchor srcAnchor = oldAnchors.get(proxy).get(0);
			ConnectionAnchor tgtAnchor = oldAnchors.get(proxy).get(1);
			ChildGM oldSrcGM;
			ChildGM oldTgtGM;

			//Source part
			EditPart srcEditPart = ccPart.calculateSourceEditPart();
			oldSrcGM = connectionGM.getSource();
			// Before rebinding, the connection is reparented to the diagram model of its current
			// source.
			connectionGM.setParent(oldSrcGM.getDiagramGM());
			// The recorded anchor is cast to SlidableAnchor because moveSourceAnchor takes that
			// type.
			moveSourceAnchor(connectionGM, oldSrcGM, (SlidableAnchor)srcAnchor, srcEditPart);

			//Target part
			EditPart tgtEditPart = ccPart.calculateTargetEditPart();
			oldTgtGM = connectionGM.getTarget();
			moveTargetAnchor(connectionGM, oldTgtGM, (SlidableAnchor)tgtAnchor, tgtEditPart);
		}
	}

	protected void moveSourceAnchor(
			ConnectionGM connectionGM,
			ChildGM srcChild,
			SlidableAnchor srcAnchor,
			EditPart srcEditPart)
	{
		// The source is detached first, then the source and the terminal mapped from the anchor
		// are set, and only then is it attached again, so attachment sees the new terminal.
		connectionGM.detachSource();
		connectionGM.setSource(srcChild);
		connectionGM.setSourceTerminal(((IAnchorablePart)srcEditPart).mapConnectionAnchorToTerminal(srcAnchor));
		connectionGM.attachSource();
	}

	protected void moveTargetAnchor(
			ConnectionGM connectionGM,
			ChildGM tgtChild,
			SlidableAnchor tgtAnchor,
			EditPart tgtEditPart)
	{
		connectionGM.detachTarget();
		connectionGM.setTarget(tgtChild);
		connectionGM.setTargetTerminal(((IAnchorablePart)tgtEditPart).mapConnectionAnchorToTerminal(tgtAnchor));
		connectionGM.attachTarget();
	}

	/**************************************************************************
	 * PRIVATE HELPER METHODS
	 **************************************************************************/

	private ConnectableConnectionPart lookupEditPart(ConnectionGM connectionGM) {
		ConnectableConnectionPart part = null;
		
		// A NullProxyDiagram host has no editor to ask, so the part is found by matching the model
		// against the parts given to the constructor; other hosts are adapted to a DiagramEditor
		// and asked for the part registered for the model, giving null if the adapter is absent.
		if(host instanceof NullProxyDiagram) {
			Iterator iter = parts.iterator();
			while(iter.hasNext()) {
				ConnectableConnectionPart cc = (ConnectableConnectionPart)iter.next();
				if(connectionGM.equals(cc.getModel())) {
					part = cc;
					break;
				}
			}
		}
		else {
			DiagramEditor editor = host.getAdapter(DiagramEditor.class);
			if(editor != null) {
				part = (ConnectableConnectionPart)editor.getEditPart(connectionGM);
			}
		}
		
		return part;
	}
}
