package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IAnchorablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.AdjustLineSegmentEP;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class SaveLinePointsUtility
{
	private EditPart currentNode = null;
	private List<EditPart> selectedNodes = null;
	
	public SaveLinePointsUtility(EditPart objCurrentNode)
	{
		currentNode = objCurrentNode;
	}
	
	public SaveLinePointsUtility(EditPart objCurrentNode,List<EditPart> objSelectedNodes)
	{
		// Only this constructor resolves the part through the editor and records a selection; with
		// the other one selectedNodes stays null and no order checks apply.
		currentNode = getCurrentEditPart(objCurrentNode);
		selectedNodes = objSelectedNodes;
	}
	
	/**
	 * Saves the line points of the connections attached to the current node, its children and
	 * its docked children, using the "AdjustLineSegmentPolicy" edit policy of each connection.
	 */
	public void saveLinePoints()
	{
		if(currentNode instanceof BasePart)
		{	
			// All adjustments run as one compound command, and nothing is built unless the current
			// node is a BasePart.
			CompoundCommand totalCommand = new CompoundCommand();
			updateRectilinearLines(totalCommand, currentNode,currentNode);
			ETCommandManager.getInstance().execute(totalCommand);
		}
	}
	
	/**
	 * Handles the source and target connections of masterObj against masterParent, then recurses
	 * into its children and docked children with masterObj as their parent.
	 */
	private void updateRectilinearLines(CompoundCommand totalCommand, EditPart masterParent,EditPart masterObj)
	{
		if(masterObj instanceof BasePart)
		{
			BasePart masterNode = (BasePart)masterParent;
			BasePart nodeObj = (BasePart)masterObj;
			List allConnections = nodeObj.getSourceConnections();
			updateRectilinearLines(totalCommand, masterNode,allConnections);
			allConnections = nodeObj.getTargetConnections();
			updateRectilinearLines(totalCommand, masterNode,allConnections);
			for(int k = 0; k < nodeObj.getChildren().size(); k++)
			{
				EditPart subnodeObj = (EditPart)nodeObj.getChildren().get(k);
				updateRectilinearLines(totalCommand, nodeObj,subnodeObj);
			}
			
			if(nodeObj instanceof NodePart)
			{
				NodePart nodeParent = (NodePart)nodeObj;
				// Docked children are not edit-part children, so their parts are looked up through
				// the editor; without an editor they are not visited.
				DiagramEditor diagramEditor = (DiagramEditor) nodeParent.getAdapter(DiagramEditor.class);
				if(diagramEditor != null)
				{
					if(nodeParent.getNodeGM() instanceof IDockParentGM)
					{
						for(NodeGM nodeobj : ((IDockParentGM)nodeParent.getNodeGM()).getDockedChildren())
						{
							 EditPart dockedChildPart = diagramEditor.getEditPart(nodeobj);
							 updateRectilinearLines(totalCommand, nodeObj,dockedChildPart);
						}
					}
				}
			}
		}		
	}
	private void updateRectilinearLines(CompoundCommand totalCommand, EditPart masterParent,List allConnections)
	{
		EditPart objContainer = getConnectionMasterParentPart(masterParent);
		for(int k = 0; k < allConnections.size(); k++)
		{
			ConnectableConnectionPart objConnection = (ConnectableConnectionPart)allConnections.get(k);
			EditPart currentSourceNode = null;
			EditPart currentTargetNode= null;
			// The current node is the default for the part that is treated as being moved.
			EditPart lstSelectedNode = currentNode;
			if(objConnection.getSource()!= null&& objConnection.getTarget() != null)
			{
				// The selection-order checks apply only at the top of the walk, for connections
				// attached directly to the current node.
				if(masterParent == currentNode)
				{
					if(masterParent.getModel() == objConnection.getSource().getModel())
					{
						currentSourceNode = objConnection.getSource();
						lstSelectedNode= currentSourceNode	;	
						if(isEditPartSelected(objConnection.getTarget()) != -1)
						{
							currentTargetNode =  objConnection.getTarget();
							if(!canUpdateConnection(currentTargetNode))
								continue;
						}
						else if(selectedNodes != null)
						{
							// The flag is reset on each selected node that contains the other end,
							// and the loop stops at the first one whose selection order forbids
							// the update, which skips the connection.
							boolean objCondition = false;
							for(EditPart selNode:selectedNodes)
							{
								if(isConnectionPartContained(selNode,objConnection.getTarget()))
								{
									currentTargetNode =  objConnection.getTarget();
									objCondition = false;
									if(!canUpdateConnection(selNode))
									{
										objCondition = true;
										break;
									}			
								}
							}
							if(objCondition)
								continue;
						}
					}
					else if(masterParent.getModel() == objConnection.getTarget().getModel())
					{
						currentTargetNode =  objConnection.getTarget();
						lstSelectedNode=currentTargetNode;
						if(isEditPartSelected(objConnection.getSource()) != -1)
						{
							currentSourceNode = objConnection.getSource();
							if(!canUpdateConnection(currentSourceNode))
								continue;
						}
						else if(selectedNodes != null)
						{
							boolean objCondition = false;
							for(EditPart selNode:selectedNodes)
							{
								if(isConnectionPartContained(selNode,objConnection.getSource()))
								{
									currentSourceNode = objConnection.getSource();
									objCondition = false;
									if(!canUpdateConnection(selNode))
									{
										objCondition = true;
										break;
									}	
								}
							}
							if(objCondition)
								continue;
						}
					}
				}
				
				// When the outermost container is masterParent itself or is not selected, ends
				// inside masterParent count as moving ends and the selection order is checked;
				// otherwise only ends inside the selected container are passed, with no order
				// check.
				if(objContainer == masterParent ||objContainer.getSelected() == EditPart.SELECTED_NONE)
				{
					if(isConnectionPartContained(masterParent,objConnection.getSource()))
					{
						currentSourceNode = objConnection.getSource();
						lstSelectedNode= currentSourceNode;
						if(isEditPartSelected(objConnection.getTarget()) != -1)
						{
							currentTargetNode =  objConnection.getTarget();
							if(!canUpdateConnection(currentTargetNode))
								continue;
						}
					}
					if(isConnectionPartContained(masterParent,objConnection.getTarget()))
					{
						currentTargetNode =  objConnection.getTarget();
						lstSelectedNode= currentTargetNode;
						if(isEditPartSelected(objConnection.getSource()) != -1)
						{
							currentSourceNode = objConnection.getSource();
							if(!canUpdateConnection(currentSourceNode))
								continue;
						}
					}
				}
				else
				{
					if(isConnectionPartContained(objContainer,objConnection.getSource()))
					{			
						currentSourceNode = objConnection.getSource();
					}
					if(isConnectionPartContained(objContainer,objConnection.getTarget()))
					{					
						currentTargetNode =  objConnection.getTarget();
					}
				}
				AdjustLineSegmentEP segmentEditPolicy = (AdjustLineSegmentEP)objConnection.getEditPolicy(
																	"AdjustLineSegmentPolicy");
				Command segcom = segmentEditPolicy.getAdjustLineSegmentCommand(
	    				currentSourceNode, currentTargetNode,lstSelectedNode);
				// A connection whose policy returns no command is left out of the compound
				// command.
				if (segcom!= null)		
				totalCommand.add(segcom);
		    }
		}
	}	
	
	/**
	 * Climbs to the topmost part below the DiagramPart, or to the root when there is no
	 * DiagramPart above.
	 */
	private EditPart getConnectionMasterParentPart(EditPart masterParent)
	{
		if(masterParent.getParent() != null && !(masterParent.getParent() instanceof DiagramPart))
			return getConnectionMasterParentPart(masterParent.getParent());
		
		return masterParent;
	}
	
	/**
	 * Checks direct children, then docked children by model identity, then searches every
	 * descendant recursively.
	 */
	private boolean isConnectionPartContained(EditPart masterParent,EditPart objConnectionPart)
	{
		if(masterParent.getChildren().contains(objConnectionPart))
			return true;
		if(masterParent instanceof NodePart)
		{	
			NodePart nodeParent = (NodePart)masterParent;
			Object modelobj = objConnectionPart.getModel();
			if(nodeParent.getNodeGM() instanceof IDockParentGM)
			{		
				for(NodeGM nodeobj : ((IDockParentGM)nodeParent.getNodeGM()).getDockedChildren())
					if(nodeobj == modelobj)
						return true;
			}
		}
	
	
		for(int count = 0; count < masterParent.getChildren().size(); count++)
		{
			EditPart currentPart = (EditPart)masterParent.getChildren().get(count);
			if(currentPart.getChildren().contains(objConnectionPart))
				return true;
			else if(isConnectionPartContained(currentPart,objConnectionPart))
				return true;
			
		}
		return false;
	}

	/**
	 * Matches by model identity, so another edit part for the same model counts as selected; -1
	 * means not selected or no selection given.
	 */
	private int isEditPartSelected(EditPart nodePart)
	{
		int index = 0;
		if(selectedNodes != null)
		{
			for(int count = 0; count < selectedNodes.size(); count++)
			{
				EditPart part =selectedNodes.get(count);
				if(part.getModel() == nodePart.getModel())
					return index;
				index++;
			}
		}
		return -1;
	}
	/**
	 * Returns false only when nodePart is selected and sits later in selectedNodes than
	 * currentNode, so with selection [A, B] a connection A to B is skipped while A is current and
	 * handled while B is current, which adjusts it once. If currentNode is not in the selection
	 * its index stays -1 and every selected end returns false.
	 */
	private boolean  canUpdateConnection(EditPart nodePart) 
	{
		 boolean objCondition = true;
		 int intCurrentNodeIndex = isEditPartSelected(nodePart);
		 if(selectedNodes != null && intCurrentNodeIndex != -1)
		 {
			 // Edit-part equality is tried first; if that fails the last entry with the same model
			 // as currentNode is used.
			 int intSelectedNodeIndex = selectedNodes.indexOf(currentNode);
			 if(intSelectedNodeIndex == -1 && currentNode != null)
			 {
				 for(int intCount=0;intCount < selectedNodes.size();intCount++)
				 {
					 EditPart objEditPart = selectedNodes.get(intCount);
					 if(objEditPart.getModel() == currentNode.getModel())
						 intSelectedNodeIndex = intCount;				 
				 }
			 }
			 if( intCurrentNodeIndex > intSelectedNodeIndex)
				 objCondition = false;
		 }
		 return objCondition;
	}	
	
	private void updateBlackBoxConnectionsForContainers(ConnectionEditPart connection, ConnectionAnchor newAnchor, boolean source)
	{
		ConnectableConnection connectionFigure = (ConnectableConnection) connection.getFigure();
		ConnectionGM connectionGM = (ConnectionGM) connection.getModel();
		// The cast holds because updateBlackBoxConnections returns early unless currentNode is a
		// NodePart.
		NodePart nodeEP = (NodePart) currentNode; 

		if (connectionFigure.arePointsInvalid())
			return;
		
		// Only rectilinear and curved routes keep bendpoints that need recalculating.
		if(connectionGM.getRouterType() == RouterType.RECTILINEAR ||
				connectionGM.getRouterType() == RouterType.CURVED)
		{
			if(nodeEP.isBlackBox())
			{
				// treat the anchor as if it were attached directly to the black box
				ConnectionAnchor originalAnchor = null;
				if (source)
					originalAnchor = connectionFigure.getSourceAnchor();
				else
					originalAnchor = connectionFigure.getTargetAnchor();
				
				// only recalc points if the anchor moved to a different owner
				if (originalAnchor == null || newAnchor == null || originalAnchor.getOwner() == newAnchor.getOwner())
					return;
				
				// A copy of the bounds is kept so the finally block can restore the figure even if
				// routing throws.
				Rectangle origBounds = ((AbstractGraphicalEditPart)currentNode).getFigure().getBounds().getCopy();
				
				// to get the line routed correctly when re-routing, temporarily use the new anchor
				if (source)
					connectionFigure.setSourceAnchor(newAnchor);
				else
					connectionFigure.setTargetAnchor(newAnchor);
				
				// while re-routing, the black box figure is temporarily given the size stored in its model
				try
				{
					((AbstractGraphicalEditPart)currentNode).getFigure().setBounds(new Rectangle(origBounds.getLocation(), ((NodeGM) currentNode.getModel()).getSize()));
					
					// re-calc the new bendpoints
					connectionFigure.getConnectionRouter().route(connectionFigure);
				}
				finally
				{
					// set the black box and the anchor back to the original points
					((AbstractGraphicalEditPart)currentNode).getFigure().setBounds(origBounds);
					// The original anchor is put back, so only the routed points, not the anchor,
					// change here.
					if (source)
						connectionFigure.setSourceAnchor(originalAnchor);
					else
						connectionFigure.setTargetAnchor(originalAnchor);
				}
				
				// set these bend points into the connection constraints, to persist them
				PointList points = connectionFigure.getPoints();
				
				// Every routed point, endpoints included, is stored as an absolute bendpoint in
				// the model and as the router constraint.
				Vector<Bendpoint> constraintList = new Vector<Bendpoint>();
				for (int i = 0; i < points.size(); i++)
				{
					Point p = points.getPoint(i);
					AbsoluteBendpoint bendpoint = new AbsoluteBendpoint(p.x, p.y);
					constraintList.add(bendpoint);
				}
				
				constraintList = removeRedundantPoints(constraintList);
				
				connectionGM.setAbsolutePoints(constraintList);
				connectionFigure.getConnectionRouter().setConstraint(connectionFigure, constraintList);
			}
		}
	}
	
	private void updateBlackBoxConnectionsForPools(ConnectionEditPart connection, ConnectionAnchor newAnchor, boolean source)
	{
		if (!(currentNode instanceof NodePart))
			return;
		
		NodePart nodeEP = (NodePart) currentNode; 
		ConnectableConnectionPart connectionEP = (ConnectableConnectionPart) connection;
		ConnectionGM connectionGM = (ConnectionGM) connection.getModel();
		
		if(connectionGM.getRouterType() != RouterType.RECTILINEAR &&
				connectionGM.getRouterType() != RouterType.CURVED)
			return;
		
		if (!nodeEP.isBlackBox())
			return;

		ConnectableConnection connectionFigure = (ConnectableConnection) connection.getFigure();
				
		if (connectionFigure.arePointsInvalid())
			return;
		
		boolean containsPointInBox = false;
		
		PointList bendPoints = connectionFigure.getPoints();

		// points outside the black boxes, plus the new anchor point
		Vector<Bendpoint> constraintList = new Vector<Bendpoint>();
		
		// A copy is taken because translateToLayer changes the point in place.
		Point anchorPt = newAnchor.getReferencePoint().getCopy();

		// translate point so it's relative to main diagram current layer
		translateToLayer(connectionFigure, anchorPt);
		
		AbsoluteBendpoint newConnectPoint = new AbsoluteBendpoint(anchorPt.x, anchorPt.y);
		
		if (source)
		{
			// remove all the points inside the black boxes
			IAnchorablePart otherPart = (IAnchorablePart) connectionEP.calculateTargetEditPart();
			
			// Walking forward makes the first kept point the one nearest the source, which is
			// where the new anchor point goes.
			for (int i = 0; i < bendPoints.size(); i ++)
			{
				Point p = bendPoints.getPoint(i).getCopy();
				if (isPointInBlackBox(nodeEP, p) || isPointInBlackBox(otherPart, p))
					containsPointInBox = true;
				else
					constraintList.add(new AbsoluteBendpoint(p.x, p.y));
			}
			
			if (constraintList.size() > 0)
			{
				Bendpoint bp = constraintList.firstElement();
				// if first bendpoint contains the connection point, don't add the connection point again
				if (!bp.getLocation().equals(newConnectPoint))
					constraintList.add(0, newConnectPoint);
			}
		}
		else
		{		
			// remove all the points inside the black boxes
			IAnchorablePart otherPart = (IAnchorablePart) connectionEP.calculateSourceEditPart();
			
			// Walking backward and then reversing leaves the list in source-to-target order, so
			// the anchor point is appended at the target end.
			for (int i = bendPoints.size() - 1; i >= 0; i --)
			{
				Point p = bendPoints.getPoint(i).getCopy();
				if (isPointInBlackBox(nodeEP, p) || isPointInBlackBox(otherPart, p))
					containsPointInBox = true;
				else
					constraintList.add(new AbsoluteBendpoint(p.x, p.y));
			}
			
			Collections.reverse(constraintList);
			
			// at the end, add anchor point
			if (constraintList.size() > 0)
			{
				Bendpoint bp = constraintList.lastElement();
				// if last bendpoint in vector contains the connection point, don't add the connection point again
				if (!bp.getLocation().equals(newConnectPoint))
					constraintList.add(newConnectPoint);
			}
		}
		
		// only set this back to the model if at least one point was removed from it
		if (constraintList.size() > 0 && containsPointInBox)
		{
			constraintList = removeRedundantPoints(constraintList);
			connectionGM.setAbsolutePoints(constraintList);
			connectionFigure.getConnectionRouter().setConstraint(connectionFigure, constraintList);
		}
	}
	
	/**
	 * This is used after a line gets reconnected to process black boxes so that connection points contain
	 * no line points inside the black box
	 */
	public void updateBlackBoxConnections(ConnectionEditPart connection, ConnectionAnchor newAnchor, boolean source)
	{
		if (!(currentNode instanceof NodePart))
			return;
		
		NodePart nodeEP = (NodePart) currentNode;
		NodeGM nodeGM = nodeEP.getNodeGM();
		
		IElement element = nodeGM.getElement();
		
		if ( element != null )
		{
			String metaType = element.getElementType();
			// Pools and nodes without an element use the point-filtering path; every other element
			// type is re-routed against the box size stored in its model.
			if ( metaType.equals("BPPool") )
				updateBlackBoxConnectionsForPools(connection, newAnchor, source);
			else
				updateBlackBoxConnectionsForContainers(connection, newAnchor, source);
		}
		else
		{
			updateBlackBoxConnectionsForPools(connection, newAnchor, source);
		}
	}
	
	/**
	 * Returns true if anchorablePart is a black box node part whose bounds, translated to its layer,
	 * contain point p
	 * 
	 * @param anchorablePart
	 * @param p  point that is relative to current layer
	 */
	private boolean isPointInBlackBox(IAnchorablePart anchorablePart, Point p)
	{
		if (!(anchorablePart instanceof NodePart))
			return false;
		
		if (((NodePart)anchorablePart).isBlackBox())
		{
			// The box is translated to its layer so it shares coordinates with the connection
			// points it is tested against.
			IFigure layerFigure = ETRectilinearRouter.getLayerFigure(anchorablePart.getFigure());
			Rectangle bounds = anchorablePart.getFigure().getBounds().getCopy();
			anchorablePart.getFigure().translateToAbsolute(bounds);
			
			if (layerFigure != null)
			{
				layerFigure.translateToRelative(bounds);
				layerFigure.translateFromParent(bounds);
			}

			// when a point is exactly on a border of the black box, that shouldn't be counted as being part of the box
			bounds.shrink(1, 1);
			
			if (bounds.contains(p))
				return true;
		}
		return false;
	}
	
	/**
	 * If every point shares an x or a y with the first point, only the first and last are kept,
	 * e.g. (10,20),(10,60),(10,90) becomes (10,20),(10,90); (10,20),(40,60) is kept as it is. The
	 * list must not be empty, since firstElement() throws on an empty Vector.
	 */
	private Vector<Bendpoint> removeRedundantPoints(Vector<Bendpoint> constraintList)
	{
		// need to make sure don't leave any redundant points at beginning or end after the reconnect.
		// if every point shares its x or y coordinate with the first point, trim the list down to only
		// contain the first and last points
		Vector<Bendpoint> newList = new Vector<Bendpoint>();

		boolean straight = true;
		Bendpoint firstPoint = constraintList.firstElement();
		
		// every point must share an x or y coordinate with the first point
		for (int i = 0; i < constraintList.size(); i++)
		{
			Bendpoint bp = constraintList.get(i);
			if (!(bp.getLocation().x == firstPoint.getLocation().x || bp.getLocation().y == firstPoint.getLocation().y))
			{
				straight = false;
				break;
			}
		}
		
		if (straight)
		{
			// keep only the first and last endpoints
			newList.add(constraintList.firstElement());
			newList.add(constraintList.lastElement());
		}
		else
			newList.addAll(constraintList);		// use list with original points
		return newList;
	}
	
	/**
	 * Returns the part the editor has registered for the same model, so identity checks against
	 * currentNode use that part.
	 */
	private EditPart getCurrentEditPart(EditPart objCurrentEditPart)
	{
		if(objCurrentEditPart != null)
		{
			DiagramEditor diagramEditor = objCurrentEditPart.getAdapter(DiagramEditor.class);	
			if(diagramEditor != null)
			{		
				Object model = objCurrentEditPart.getModel();
				EditPart currentEditPart = diagramEditor.getEditPart(model);
				if(currentEditPart != null && currentEditPart != objCurrentEditPart)
					return currentEditPart;
			}
		}
		return objCurrentEditPart;
	}
	
	/**
	 * Mutates the point from current translation relative to figure to be relative to figure's layer
	 */
	private void translateToLayer(IFigure figure, Point point)
	{
		IFigure layerFigure = ETRectilinearRouter.getLayerFigure(figure);
		if (layerFigure != null)
		{
			layerFigure.translateToRelative(point);
			layerFigure.translateFromParent(point);
		}
	}
}
