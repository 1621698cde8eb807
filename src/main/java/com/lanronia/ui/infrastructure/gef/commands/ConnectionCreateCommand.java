package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IBasePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.AdjustLineSegmentEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.connection.ConnectionBendpointEP;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.PlatformUI;

/**
 * <code>ConnectionCreateCommand</code> executes the creation of a
 * <code>ConnectionGM</code>.
 */
public class ConnectionCreateCommand extends BaseConnectionCommand
{
	private ProxyGM<ConnectionGM> connectionGMProxy;
	private ProxyConnectionGM proxyConnectionGM;
	private IElement connectionElement;
	private String newName;
	/**
	 * Only the IAdaptable constructor sets this. With the proxy-diagram constructor it stays null,
	 * so updateRectilinearLines does nothing.
	 */
	private IAdaptable host = null;
	
	/**
	 * Constructor taking the host of the command.
	 * 
	 * @param host
	 *          The host this command works on
	 */
	public ConnectionCreateCommand(IAdaptable host)
	{
		super(host, "Create connection");
		this.host = host;
	}

	/**
	 * Constructor taking a proxy diagram.
	 * 
	 * @param proxyDiagram
	 *          The <code>ProxyDiagram</code> to store with the command
	 */
	public ConnectionCreateCommand(IProxyDiagram proxyDiagram)
	{
		super(proxyDiagram, "Create connection");
	}

	/** Sets up the model, then creates the connection via redo */
	public void execute()
	{
		// Order matters. setModel picks the element and may mark the command ignored, redo then
		// attaches the connection, and only after that are the line shapes adjusted on the
		// attached connection.
		setModel();
		
		if (connectionElement != null)
		{
			// Set the newly created elements name
			setLabelUsingConnection(connectionGMProxy.getGM(), "Create");
		}
		redo();
		
		updateRectilinearLines();
		updateSelfRecursiveStraight();		// set and execute command to change recursive line (straight) to a round shape.
	}

	/**
	 * Set the model for this command to allow different types of relationships
	 * based on the diagram type.
	 */
	public void setConnectionModel(ConnectionGM gm, IElement element)
	{
		// Must be called before execute, because getConnectionGM and getElementGM dereference
		// connectionGMProxy. A non-null element here is treated as an existing element by
		// setConnectionElement rather than taken fresh from the GM.
		connectionElement = element;
		connectionGMProxy = createProxyGM(gm);
	}
	
	/**
	 * Set the model for this command to allow different types of relationships
	 * based on the diagram type.
	 */
	public void setConnectionModel(ConnectionGM gm)
	{
		this.setConnectionModel(gm, gm.getElement());
	}

	/** Redo the connection creation */
	public void redo()
	{
		// An ignored command never attaches or detaches anything, so redo and undo stay symmetric
		// for it.
		if (!isIgnored())
		{
			ConnectionGM connection = getConnectionGM();
			ChildGM source = getProxyConnectionGM().getSource();
			ChildGM target = getProxyConnectionGM().getTarget();

			createRelationship(connection, source, target);

			fireConnectionAddedToDiagram(connection);
		}
	}

	/**
	 * Create the relationship between the source and target <code>GM</code>
	 * objects.
	 * 
	 * @param connection
	 *          The <code>ConnectionGM</code> used to create the relationship
	 * @param source
	 *          The source <code>ChildGM</code> for the relationship
	 * @param target
	 *          The target <code>ChildGM</code> for the relationship
	 */
	private void createRelationship(ConnectionGM connection, ChildGM source, ChildGM target)
	{
		// The connection belongs to the source's diagram. Each end is detached before being
		// reassigned and attached only after its terminal is set, so a redo after undo rebinds
		// cleanly.
		connection.setParent(source.getDiagramGM());

		connection.detachSource();
		connection.setSource(source);
		connection.setSourceTerminal(getProxyConnectionGM().getSourceTerminal());
		connection.attachSource();

		connection.detachTarget();
		connection.setTarget(target);
		connection.setTargetTerminal(getProxyConnectionGM().getTargetTerminal());
		connection.attachTarget();
	}

	/** Undo the connection creation */
	public void undo()
	{
		if (!isIgnored())
		{
			ConnectionGM connection = getConnectionGM();
			ChildGM source = getProxyConnectionGM().getSource();
			ChildGM target = getProxyConnectionGM().getTarget();

			// Detach the connection from its ends before clearing its references
			source.removeOutput(connection);
			// Mirrors DeleteConnectionCommand.redo: the connection is removed from both ends
			// before its own references are cleared.
			target.removeInput(connection);
			connection.setSource(null);
			connection.setTarget(null);
			connection.setParent(null);
		}
	}

	/**
	 * Set the model data for this connection
	 */
	protected void setModel()
	{
		// This may mark the command ignored, in which case no renaming or refresh happens.
		setConnectionElement();
		if (isIgnored()) 
		{
			return;
		}
		
		setElementNames();

		if (getDiagramEditor() != null)
		{
			RefreshBasePartCommand refreshCommand = new RefreshBasePartCommand(getDiagramEditor(), connectionGMProxy);

			ETCommandManager.getInstance().execute(refreshCommand);
		}
	}
	
	private void setElementNames()
	{
		if (connectionElement instanceof INamed)
		{
			INamed named = (INamed)connectionElement;
			
			// The element keeps its current name unless setNewName was given a non-null value.
			if (newName != null)
			{
				named.setName(newName);
			}
		}
	}
	
	private void setConnectionElement()
	{		
		IElementGM gm = getElementGM();
		// Without an IElementGM adapter the element is left unchanged and the command is not
		// marked ignored.
		if (gm == null)
		{
			return;
		}
		
		// Without a preset element, the ends are copied onto the GM and the GM's own element is
		// used. A preset element is kept unless the diagram has no relation factory. A null result
		// ignores the command.
		connectionElement = connectionElement == null ? getNewElement(gm) : getModifiedElement();
		if (connectionElement == null)
		{
			setIgnored(true);
			return;
		}
				
		gm.newElement(connectionElement);

	}
	
	protected IElement getModifiedElement()
	{
		// When the proxy diagram has no diagram, the preset element is returned without the
		// factory check.
		if (getProxyDiagram().getDiagram() != null)
		{
			IRelationFactory relationFactory = getProxyDiagram().getDiagram().getRelationFactory();
			if (relationFactory == null)
			{
				return null;
			}
		}
		
		
		return connectionElement;
	}

	private IElement getNewElement(IElementGM gm)
	{
		// Only the GM's ends are set here; the nodes' input and output lists change later, in
		// createRelationship.
		getConnectionGM().setSource(getProxyConnectionGM().getSource());
		getConnectionGM().setTarget(getProxyConnectionGM().getTarget());

		return gm.getElement();
	}

	/**
	 * Set a new name for this connection
	 */
	public void setNewName(String newName)
	{
		this.newName = newName;
	}

	/**
	 * Retrieve the <code>ConnectionGM</code> associated with this command.
	 * 
	 * @return The <code>ConnectionGM</code> of this command.
	 */
	public ConnectionGM getConnectionGM()
	{
		return connectionGMProxy.getGM();
	}

	/**
	 * Set the source <code>ChildGM</code> for the new Connection.
	 * 
	 * @param activity
	 *          The source <code>ChildGM</code> for the <code>ConnectionGM</code>.
	 */
	public void setSource(BaseGM activity)
	{
		getProxyConnectionGM().setSource(activity);
	}

	/**
	 * Set the target <code>ChildGM</code> for the new Connection.
	 * 
	 * @param activity
	 *          The target <code>ChildGM</code> for the <code>ConnectionGM</code>.
	 */
	public void setTarget(BaseGM activity)
	{
		getProxyConnectionGM().setTarget(activity);
	}
	
	public void setSourceTerminal(String newSourceTerminal)
	{
		this.getProxyConnectionGM().setSourceTerminal(newSourceTerminal);
	}
	
	public void setTargetTerminal(String newTargetTerminal)
	{
		this.getProxyConnectionGM().setTargetTerminal(newTargetTerminal);
	}

	private IElementGM getElementGM()
	{
		return (IElementGM) connectionGMProxy.getGM().getAdapter(IElementGM.class);
	}

	public ProxyConnectionGM getProxyConnectionGM()
	{
		// Created lazily, so source, target and terminals set before execute all land on the same
		// proxy.
		if (proxyConnectionGM == null)
		{
			proxyConnectionGM = new ProxyConnectionGM(this.getProxyDiagram());
		}
		return proxyConnectionGM;
	}
	
	public IElement getElement()
	{
		return connectionElement;
	}
	
	/**
	 * If there are rectilinear lines associated with the linked node, then adjust those lines
	 */
	private void updateRectilinearLines()
	{
		// Only an edit-part host has connections to adjust.
		if (host instanceof IBasePart)
		{
			IBasePart node = (IBasePart)host;
			IElementGM eGM = getElementGM();
			for(int i=0;i<node.getSourceConnections().size();++i)
			{
				Object connection = node.getSourceConnections().get(i);
				if (connection instanceof ConnectableConnectionPart)
				{
					ConnectableConnectionPart cp = (ConnectableConnectionPart)connection;
					// Identity match picks out the connection just created among the node's
					// outgoing connections.
					if (cp.getModel() == eGM)
					{
						AdjustLineSegmentEP editPolicy = (AdjustLineSegmentEP)cp.getEditPolicy("AdjustLineSegmentPolicy");
						Command segcom = editPolicy.getAdjustLineSegmentCommand(true);
						if (segcom != null)
						{
							ETCommandManager.getInstance().execute(segcom);
						}			
					}
				}
			}
		}
	}
	
	private void updateSelfRecursiveStraight()
	{
		// Skipped when no workbench is running, since the active diagram editor is needed below.
		if (!PlatformUI.isWorkbenchRunning())
			return;
		
		DiagramEditor editor = (DiagramEditor)DiagramHelper.getActiveDiagram();
		ConnectionGM connectionGM = (ConnectionGM)getElementGM();
		
		if (editor != null && connectionGM.getRouterType() == RouterType.STRAIGHT)
		{
			// make the self recursive line round.
			// if self recursive
			if (connectionGM.getSource() == connectionGM.getTarget())
			{
				ConnectableConnectionPart editPart = (ConnectableConnectionPart)editor.getEditPart(getElementGM());
				if (editPart != null)
				{
					ConnectionBendpointEP editPolicy = (ConnectionBendpointEP)editPart.getEditPolicy("Connection Bendpoint Policy");
					Connection connFigure = (Connection)editPart.getFigure();
					// Routes first, so the copied points reflect the current straight path.
					connFigure.getConnectionRouter().route(connFigure);
					ETRectilinearRouter router = (ETRectilinearRouter) RouterType.RECTILINEAR.getRouter(connFigure);
					PointList newLine = new PointList();
					newLine.addAll(connFigure.getPoints());
					router.createSelfRecursiveLine(connFigure, newLine, 0);
					// Only interior points become bendpoints. For example, 5 points give bends at
					// points 1 to 3, inserted at positions 0 to 2.
					if (newLine.size() > 2)
					{
						CompoundCommand cmd = new CompoundCommand();
						for(int bendCount = 1, position = 0; bendCount < newLine.size()-1; bendCount++, position++)
						{
							cmd.add(editPolicy.getCreateBendpointCommand(newLine.getPoint(bendCount), position, connectionGM, true, false));
						}
						ETCommandManager.getInstance().execute(cmd);
					}
				}
			}			
		}			
	}
	
	private void fireConnectionAddedToDiagram(ConnectionGM connectionGM) 
	{
		// Without an editor no diagram event is fired.
		if (this.getDiagramEditor() != null)
		{
			DiagramEventDispatcher.INSTANCE.fireDiagramElementAdded(getDiagramEditor().getProxyDiagram(), connectionGM, connectionGM.getDiagramGM());
		}
	}

}
