/*
 * Undoable command that strips bend points from the models of a group of connection edit parts.
 * The constructor wraps each part's ConnectionGM in a proxy and records its current bend-point
 * list in the same order, so undo can pair mConnections and oldPoints by index. execute delegates
 * to redo, which gives each connection an empty bend-point vector; undo sets the recorded points
 * back.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Bendpoint;

public class RemoveEdgeBendPointsCommand extends ETGEFCommand {
	private List<ProxyGM<ConnectionGM>> mConnections;
	/**
	 * Parallel to mConnections: entry i holds the bend points recorded for connection i at
	 * construction time.
	 */
	private List<List<Bendpoint>> oldPoints;
	List<ConnectableConnectionPart> parts;


	/**
	 * Class constructor.
	 * @param host
	 */
	public RemoveEdgeBendPointsCommand(IAdaptable host, List<ConnectableConnectionPart> parts) {
		super(host, "Remove Bend Points from Connecting Object");
		this.parts = parts;

		mConnections = new ArrayList(parts.size());
		oldPoints = new ArrayList();
		//For each part need put model into proxy and save bendpoint
		Iterator iter = parts.iterator();
		while(iter.hasNext())
		{
			ConnectableConnectionPart part = (ConnectableConnectionPart) iter.next();
			mConnections.add(createProxyGM(part.getConnectionGM()));

			oldPoints.add(part.getConnectionGM().getBendpoints());
		}
	}

	public void execute() {
		redo();
	}

	public void redo() {
		Iterator iter = mConnections.iterator();
		while(iter.hasNext())
		{
			ProxyGM proxy = (ProxyGM)iter.next();
			ConnectionGM mConnectionGM = (ConnectionGM)proxy.getGM();

			Vector newPoints = new Vector();
			mConnectionGM.setBendpoints(newPoints);

			mConnectionGM.removeEdgeBendPoints();
		}
	}

	public void undo() {
		Iterator iter = mConnections.iterator();
		int i = 0;
		while(iter.hasNext())
		{
			// The counter i keeps oldPoints aligned with the iterator over mConnections, since
			// both lists were filled in the same constructor loop.
			List<Bendpoint> pointVec = oldPoints.get(i);
			ProxyGM proxy = (ProxyGM)iter.next();
			ConnectionGM mConnectionGM = (ConnectionGM)proxy.getGM();

			mConnectionGM.setBendpoints(toVector(pointVec));
			( mConnectionGM ).removeEdgeBendPoints();
			i++;
		}
	}

	/**
	 * Copies the list element by element into a raw Vector, the form that setBendpoints is given
	 * in undo; an empty list gives an empty Vector.
	 */
	public Vector toVector(List<Bendpoint> lst){
		Vector vec = new Vector();
		Bendpoint bp = null;
		Iterator i = lst.iterator();
		while(i.hasNext()){
			bp =	(Bendpoint)i.next();
			vec.add(bp);
		}
		return vec;
	}
}
