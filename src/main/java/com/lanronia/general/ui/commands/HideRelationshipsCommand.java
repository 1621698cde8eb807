package com.lanronia.general.ui.commands;

import com.lanronia.general.ui.actions.ShowRelationshipsActionDelegate;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.editparts.CommunityEditionHiddenPart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Command to hide only the relationships for a given set of model elements, or
 * given connection part. If both the selection and the connection part are
 * set, then the list of model elements takes priority.
 */
public class HideRelationshipsCommand extends ETGEFCommand
{
	protected DiagramEditor activeDiagram;
	private List<IElement> selected = new ArrayList<IElement>();
	private List<ShowRelationshipsActionDelegate.RelationshipType> relTypes;
	private List<ConnectionGM> hiddenConnections = new ArrayList<ConnectionGM>();
	/**
	 * Only the connection-part constructor sets this. It leaves selected as an empty list, which
	 * is what sends execute() into the connection branch.
	 */
	private ConnectableConnectionPart connectionPart = null;

	public HideRelationshipsCommand(DiagramEditor activeDiagram, List<IElement> selected, List<ShowRelationshipsActionDelegate.RelationshipType> relTypes)
	{
        super(activeDiagram,"Hide Connections");
		this.activeDiagram = activeDiagram;
		this.selected = selected;
		this.relTypes = relTypes;
	}

	public HideRelationshipsCommand(DiagramEditor activeDiagram, ConnectableConnectionPart conn)
	{
        super(activeDiagram, "Hide Connections");
		this.activeDiagram = activeDiagram;
		this.connectionPart = conn;
	}
	
	public void execute()
	{
		// create a cursor, just in case it takes too long.
		SmartWaitCursor waitCursor = new SmartWaitCursor();
		try
		{
			// Cleared so that running execute() again does not add the same connections a second
			// time.
			hiddenConnections.clear();
			// A non-empty selection takes priority, and connectionPart is then ignored.
			if (!selected.isEmpty()) // Given selection, not the connection
			{
				for (IElement ele : selected)
				{
					// Nested items are included, so relationships attached to child presentation
					// elements are hidden too.
					IPresentationElements allPEs = activeDiagram.getAllItemsIncludingNested(ele);
					for (IPresentationElement pe : allPEs)
					{
						EditPart ep = activeDiagram.getEditPart(pe);
						if (ep instanceof AbstractGraphicalEditPart)
							addAssociatedConnectionsToHide((AbstractGraphicalEditPart) ep, true);
					}
				}
			}
			else if (connectionPart != null) // given just the connection
			{
				// The given connection is added directly, without the community-edition and
				// duplicate checks in addConnectionToHide. Connections attached to it are
				// collected without the type filter.
				hiddenConnections.add(connectionPart.getConnectionGM());
				addAssociatedConnectionsToHide(connectionPart, false);
			}
		}
		finally
		{
			waitCursor.stop();
		}
		// execute() only collects. redo() does the hiding, and undo() shows the same collected
		// list again.
		redo();

	}

	public void redo()
	{
		hideConnections(false);
		GraphicalViewer viewer = (GraphicalViewer)activeDiagram.getAdapter(GraphicalViewer.class);
		if (viewer == null)
		{
			return;
		}
		// Clears any selection that may still hold the connections just hidden. Without a viewer,
		// the connections are still hidden.
		viewer.setSelection(new StructuredSelection());
	}

	public void undo()
	{
		hideConnections(true);
	}
	
	/**
	 * Add connections associated with the editpart to the list of connection parts to hide.
	 * @param editpart
	 * @param checkType whether the check for the relationship types to be hidden should be made.
	 */
	private void addAssociatedConnectionsToHide(AbstractGraphicalEditPart editpart, boolean checkType)
	{
		// The type filter applies only to the direct connections of a selected element.
		// Connections attached to those connections are collected by recursing with checkType
		// false, whatever their type.
		List sourceConnections = editpart.getSourceConnections();
		Iterator iterator = sourceConnections.iterator();
		while(iterator.hasNext())
		{
			Object sourceConnection = iterator.next();
			boolean fIgnoreTypes = false;
			if (checkType)
			{
				// A part that is not a ConnectableConnectionPart, or has no IElement adapter,
				// never matches and is skipped.
				fIgnoreTypes = !isTypeIncluded(sourceConnection);
			}

			if (!fIgnoreTypes)
			{
				addAssociatedConnectionsToHide((AbstractGraphicalEditPart)sourceConnection, false);
				if (sourceConnection instanceof ConnectableConnectionPart)
				{
					addConnectionToHide((ConnectableConnectionPart)sourceConnection);
				}
			}
		}
		List targetConnections = editpart.getTargetConnections();
		iterator = targetConnections.iterator();
		while(iterator.hasNext())
		{
			Object targetConnection = iterator.next();
			boolean fIgnoreTypes = false;
			if (checkType)
			{
				fIgnoreTypes = !isTypeIncluded(targetConnection);
			}

			if (!fIgnoreTypes)
			{
				addAssociatedConnectionsToHide((AbstractGraphicalEditPart)targetConnection, false);
				if (targetConnection instanceof ConnectableConnectionPart)
				{
					addConnectionToHide((ConnectableConnectionPart)targetConnection);
				}
			}
		}
	}

	/**
	 * Determine if the type of edit part being added is in the list of types passed into the command.
	 * @param part
	 * @return true if the type is in the list (ie, the relationship needs to be hidden).
	 */
	private boolean isTypeIncluded(Object part)
	{
		boolean isIncluded = false;
		if (part instanceof ConnectableConnectionPart)
		{
			ConnectableConnectionPart rel = (ConnectableConnectionPart)part;
			IElement relEle = (IElement)rel.getAdapter(IElement.class);
			if (relEle != null)
			{
				String type = relEle.getElementType();	
				Iterator iterator = relTypes.iterator();
				while (iterator.hasNext())
				{
					ShowRelationshipsActionDelegate.RelationshipType relType = (ShowRelationshipsActionDelegate.RelationshipType)iterator.next();
					// A type matches when the RelationshipType's toString() equals the element
					// type string. relTypes is read only when checkType is true, so the
					// connection-part constructor never needs it.
					if (relType.toString().equals(type))
					{
						isIncluded = true;
						break;
					}
				}	
			}
		}
		return isIncluded;
	}

	/**
	 * Populate a List of Connection models for hiding.
	 * @param conn - the connection part to be added to the list to hide
	 */
	private void addConnectionToHide(ConnectableConnectionPart conn)
	{
		
		// Community Edition Build cannot create hidden connectable
		if( !isHiddenForCommunityEdition(conn) &&  !hiddenConnections.contains(conn.getConnectionGM()))
		{
			hiddenConnections.add(conn.getConnectionGM());
		}
	}
		
	/**
	 * Hide or unhide (show) the collected connections.
	 * @param visible
	 */
	private void hideConnections(boolean visible)
	{
		Iterator iter = hiddenConnections.iterator();
		while(iter.hasNext())
		{
			ConnectionGM conn = (ConnectionGM)iter.next();
			conn.setVisible(visible);
		}
	}
	private boolean isHiddenForCommunityEdition(ConnectableConnectionPart conn)
	{
		// Community Edition Build cannot create hidden connectable
		if(UIProductLevelValidator.isCommunity() && conn instanceof CommunityEditionHiddenPart)
		{
			// True only in a community build and only for CommunityEditionHiddenPart connections.
			// Those connections are never collected.
			return true;
		}
		return false; 
	}
}
