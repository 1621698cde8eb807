/*
 * Switches the router type of selected connections and, on execute, tidies their geometry for the
 * new type. The constructor keeps only connections whose type differs from the requested one,
 * proxies them and records their old types twice: in oldTypes for undo, and in a temporary map
 * keyed by model that updateConnections reads once and then clears. redo and undo just set the new
 * or old type; execute also runs updateConnections, which issues follow-up commands through
 * ETCommandManager.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.AdjustLineSegmentEP;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

public class SetEdgeRouterCommand extends ETGEFCommand {
	private List<ProxyGM<ConnectionGM>> mConnections;
	private HashMap<ProxyGM<ConnectionGM>, RouterType> oldTypes;
	/**
	 * Holds only the parts whose router type actually changes; updateConnections walks this list.
	 */
	private List<ConnectableConnectionPart> connectionParts = new ArrayList<ConnectableConnectionPart>();
	
	private final RouterType type;
	
	private HashMap<ConnectionGM, RouterType> tmpConnectionGMtoOldRouterType;
	private final IAdaptable host;

	/**
	 * @param host
	 */
	public SetEdgeRouterCommand(
			IAdaptable host,
			RouterType type,
			List<ConnectableConnectionPart> parts)
	{
		super(host, "Change Connecting Object Layout");
		mConnections = new ArrayList<ProxyGM<ConnectionGM>>();
		oldTypes = new HashMap<ProxyGM<ConnectionGM>, RouterType>();
		tmpConnectionGMtoOldRouterType = new HashMap<ConnectionGM, RouterType>();
		
		for(int i = 0; i < parts.size(); i++)
		{
			ConnectableConnectionPart connectablePart = parts.get(i);
			RouterType oldType = connectablePart.getConnectionGM().getRouterType();
			
			// Connections already on the requested type are left out entirely, so redo and undo
			// never touch them and a selection made up only of that type yields a command that
			// changes nothing.
			if(oldType == type)
			{
				continue;
			}
			
			connectionParts.add(connectablePart);
			ProxyGM<ConnectionGM> proxyGM = createProxyGM(connectablePart.getConnectionGM());
			mConnections.add(proxyGM);
			oldTypes.put(proxyGM, oldType);
			tmpConnectionGMtoOldRouterType.put(connectablePart.getConnectionGM(), oldType);
		}
		
		this.type = type;
		this.host = host;
	}

	public void execute() {
		redo();
		updateConnections();
	}

	public void redo()
	{
		Iterator<ProxyGM<ConnectionGM>> iter = mConnections.iterator();
		while(iter.hasNext())
		{
			ProxyGM<ConnectionGM> proxy = iter.next();
			proxy.getGM().setRouterType(type);
		}
	}

	public void undo() {
		Iterator<ProxyGM<ConnectionGM>> iter = mConnections.iterator();
		while(iter.hasNext())
		{
			ProxyGM<ConnectionGM> proxy = iter.next();
			proxy.getGM().setRouterType(oldTypes.get(proxy));
		}
	}
	
	/**
	 * Once the type is set, removes the bendpoints of the changed connections, adjusts
	 * the line segments of connections that became rectilinear or curved and resets the
	 * anchors of connections that became straight. The old router types are only
	 * available for the first call.
	 */
	protected void updateConnections() {
		try
		{
			List<ConnectableConnectionPart> removeEdgeBendPointsList = new ArrayList<ConnectableConnectionPart>();
		
			for(ConnectableConnectionPart connectionPart : connectionParts) {		
				if(connectionPart.getConnectionGM().getRouterType() == RouterType.RECTILINEAR ||
					connectionPart.getConnectionGM().getRouterType() == RouterType.CURVED) {
					
					RouterType oldRouterType = tmpConnectionGMtoOldRouterType != null ? tmpConnectionGMtoOldRouterType.get(connectionPart.getConnectionGM()) : null;
					// A switch between rectilinear and curved keeps the bend points; any other
					// change, for example straight to rectilinear or curved to straight, puts the
					// part on the removal list.
					if(oldRouterType == RouterType.RECTILINEAR || oldRouterType == RouterType.CURVED) {
						continue;
					}
				}
				
				removeEdgeBendPointsList.add(connectionPart);			
			}
			
			if(removeEdgeBendPointsList.size() > 0) {
				RemoveEdgeBendPointsCommand removeCommand = new RemoveEdgeBendPointsCommand(host, removeEdgeBendPointsList);
				ETCommandManager.getInstance().execute(removeCommand);
			}
			
			CompoundCommand command = new CompoundCommand();
			List<ConnectableConnectionPart> resetList = new ArrayList<ConnectableConnectionPart>();
			
			for(ConnectableConnectionPart connectionPart : connectionParts) {		
				if(connectionPart.getConnectionGM().getRouterType() == RouterType.RECTILINEAR ||
					connectionPart.getConnectionGM().getRouterType() == RouterType.CURVED) {
					
					RouterType oldRouterType = tmpConnectionGMtoOldRouterType != null ? tmpConnectionGMtoOldRouterType.get(connectionPart.getConnectionGM()) : null;
					if(oldRouterType == RouterType.RECTILINEAR || oldRouterType == RouterType.CURVED) {
						continue;
					}
					else {
						// Only parts that became rectilinear or curved from another type get a
						// line-segment adjustment from their AdjustLineSegmentPolicy; a null
						// command from the policy is not added.
						AdjustLineSegmentEP segEditPolicy = (AdjustLineSegmentEP)connectionPart.getEditPolicy("AdjustLineSegmentPolicy");
						Command segcom = segEditPolicy.getAdjustLineSegmentCommand(null, null, null);
						if(segcom != null)
							command.add(segcom);
					}			
				}
				else if(connectionPart.getConnectionGM().getRouterType() == RouterType.STRAIGHT) {
					// Parts that became straight are gathered so their anchors can be reset to the
					// default docking positions.
					resetList.add(connectionPart);
				}
			}
			
			//Reset request
			if(resetList.size() > 0 && host != null) {
				// ResetEdgeEndpointCommand's execute also runs its own bend-point pass, but that
				// pass only picks rectilinear or curved connections, so for this straight-only
				// list it removes nothing.
				ResetEdgeEndpointCommand resetCommand = new ResetEdgeEndpointCommand(host, resetList);
				command.add(resetCommand);
			}
			
			ETCommandManager.getInstance().execute(command);
		}
		finally
		{
			// Clearing in finally means any later call sees a null map, so every changed
			// connection is then treated as coming from a type other than rectilinear or curved.
			tmpConnectionGMtoOldRouterType = null;
		}
	}
}
