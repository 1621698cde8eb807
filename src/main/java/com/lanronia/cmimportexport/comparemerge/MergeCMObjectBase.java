/*
 * Shared base for CM merge objects. It recreates, on this side, nodes and connections that exist
 * only on the paired side. It moves a node to the owner that matches its counterpart's owner, and
 * lays out new or re-owned nodes so they do not overlap their siblings. All model edits run as
 * commands through ETCommandManager. Layout state lives in each owner's nodeRectList.
 * postProcessNodeLocations seeds that list with the bounds of unchanged subject-area and
 * business-entity children. A child's setNonOverlappingBounds reads its owner's list and appends
 * its own final bounds. Seeding an owner before its children are placed therefore decides which
 * rectangles they avoid.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cdm.infrastructure.core.CDMUniqueNameGenerator;
import com.lanronia.cdm.ui.Activator;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETPairT;
import com.lanronia.comparemerge.core.IMergeObject;
import com.lanronia.comparemerge.core.IMergeable;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.comparemerge.core.MergeDirector;
import com.lanronia.comparemerge.core.MergeObjectBase;
import com.lanronia.comparemerge.core.MergeState;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionCreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.DeleteConnectionCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Abstract base for CM objects
 *
 */
public abstract class MergeCMObjectBase extends MergeObjectBase
{
	/**
	 * Maps a connection merge-type name to the fully qualified graphic-model class name that
	 * createChildConnection passes to ElementFactory.getBaseGM.
	 */
	@SuppressWarnings("unchecked")
	private static ETPairT[] connectionGMNames =
		new ETPairT[]{
			new ETPairT(TypeMergeObject.CM_INTERACTION_GM.getName(),
					"com.lanronia.cmshared.ui.gef.model.CMInteractionGM"),
			new ETPairT(TypeMergeObject.CM_RELATIONSHIP_GM.getName(),
					"com.lanronia.cmshared.ui.gef.model.CMRelationshipGM")
		};
	
	/**
	 * Static, so it is shared by every instance. It is built lazily from connectionGMNames on the
	 * first lookup.
	 */
	private static Map<String, String> connectionGMNameMap = null;
	
	@SuppressWarnings("unchecked")
	private List<Rectangle> nodeRectList = new ArrayList<Rectangle>();
	
	/**
	 * Returns null for any merge type other than the two in the table.
	 */
	private String getConnectionGMClassName(String mergeType){
		if(connectionGMNameMap == null){
			connectionGMNameMap = new HashMap<String, String>();
			for(int i = 0; i < connectionGMNames.length; i++){
				ETPairT pairT = connectionGMNames[i];
				connectionGMNameMap.put((String)pairT.getParamOne(), (String)pairT.getParamTwo());
			}
		}
		return connectionGMNameMap.get(mergeType);
	}
	
	public IElement createElement(final IElement owner, 
			final String elementType, String elementName)
	{
	   IElement createdElement = null;
	   
	   // Running the creation through the command manager puts it on the undo/redo stack. The
	   // created element is read back from the command after execution.
	   CreateElementCommand command = new CreateElementCommand( owner, elementType, elementName );
	   ETCommandManager.getInstance().execute( command );

	   createdElement = command.getCreatedElement();

	   return createdElement;
	}

	@SuppressWarnings("unchecked")
	private IProject getOwnerProject(IVersionableElement element){
		if(element == null)
			return null;
		
		IVersionableElement owner = element.getOwner();
		if(owner instanceof IProject)
			return (IProject)owner;
		
		return getOwnerProject(owner);
	}
	
	@SuppressWarnings("unchecked")
    protected String getUniqueElementName(String proposedName, IElement element) {
		IProject project = getOwnerProject(element);
		if(project!= null && !StringUtilities.isNullOrEmpty(element.getElementType())){
			CDMUniqueNameGenerator nameGen = new CDMUniqueNameGenerator();
			boolean unique = nameGen.isUniqueNameInProject(project, Collections.EMPTY_LIST, proposedName, element.getElementType());
			if(!unique && element instanceof INamed){
				nameGen.setParent(project);
				proposedName = nameGen.getUniqueName(proposedName, (INamed) element);
			}
		}
		
        return proposedName;
        
    }
	
	private ElementFactory getElementFactory()
	{
		return Activator.getElementFactory();
	}
	
	/**
	 * Follows the first STRUCTUAL_PARENT dependency upward until it reaches a DIAGRAM_GM merge
	 * object. This object itself counts if it is one. Returns null if the chain ends without a
	 * diagram.
	 */
	public IMergeObject getMergeDiagramGM()
	{
		IMergeObject parent = this;
		while(	parent != null &&
				!parent.getType().getName().equals(TypeMergeObject.DIAGRAM_GM.getName()))
		{
			Vector dependencyList = ((IMergeable)parent).getDependency(TypeDependency.STRUCTUAL_PARENT);
			if(dependencyList.size() > 0)
				parent = (IMergeObject)dependencyList.firstElement();
 			else
 				parent = null;
		}
		
		return parent;
	}
	
	/**
	 * The other connection's ELEMENT dependency gives the paired relationship on this side. Its
	 * source and target ids are resolved through MergeDirector and mapped to their paired nodes
	 * here. A connection model of the class registered for the other side's merge type is then
	 * created by command. Any exception, such as a missing pair, makes the method return null.
	 */
	public ConnectionGM createChildConnection(IMergeObject otherMergeGM)
	{
		try
		{
			IMergeObject otherMergeElement = (IMergeObject)((IMergeable)otherMergeGM).getDependency(TypeDependency.ELEMENT).firstElement();
			IMergeObject thisMergeElement = otherMergeElement.getPairedObject();
			IProxyDiagram proxyDiagram = (IProxyDiagram)getMergeDiagramGM().getObject();
			ConnectionGM otherChildConnection = (ConnectionGM)otherMergeGM.getObject();
			// These ids are the keys that MergeDirector.getMergeObject resolves.
			// initChildMergeObject registers children under their XMIID.
			String otherParentId = otherChildConnection.getSource().getId() ;
			String otherChildId  = otherChildConnection.getTarget().getId() ;
					
			IMergeObject otherMergeSource = (IMergeObject)MergeDirector.getMergeObject(otherParentId);
			IMergeObject otherMergeTarget = (IMergeObject)MergeDirector.getMergeObject(otherChildId);;
			NodeGM thisSource = (NodeGM)otherMergeSource.getPairedObject().getObject();
			NodeGM thisTarget = (NodeGM)otherMergeTarget.getPairedObject().getObject();
			
			DirectedRelationship thisElement = (DirectedRelationship)thisMergeElement.getObject();
			String lookup = getElementFactory().getElementNameFromType(thisElement.getElementType());
			ElementFactory.ElementInfo info = getElementFactory().getElementInfo(lookup);		
			
			ConnectionCreateCommand command = new ConnectionCreateCommand(proxyDiagram);
			ConnectionGM connectionGM = (ConnectionGM)getElementFactory().getBaseGM(getConnectionGMClassName( otherMergeGM.getType().getName()) );

			// The factory's creation details for the element type are applied before source and
			// target are attached.
			connectionGM.processCreateDetails(info.getDetails());
			connectionGM.setSource(thisSource);
			connectionGM.setTarget(thisTarget);
			command.setConnectionModel(connectionGM, thisElement);
			command.setSource(thisSource);
			command.setTarget(thisTarget);
			//add the command to the undo/redo command stack
		    ETCommandManager.getInstance().execute(command);

		    // The result comes from the command after execution, not from the local connectionGM.
		    return command.getConnectionGM();
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * A proxy diagram resolves to its diagram model. Any other object is cast directly, which
	 * throws ClassCastException if it is not an IParentGM.
	 */
	private IParentGM getParentGM(Object parent)
	{
		if(parent instanceof IProxyDiagram)
			return (IParentGM)((IProxyDiagram)parent).getDiagramModel();
		else
			return (IParentGM)parent;
		
	}
	
	/**
	 * Node counterpart of createChildConnection. The new node is a child of this object's own
	 * model, and it starts at a copy of the other node's location. Exceptions are not caught here.
	 */
	public NodeGM createChildNode(IMergeObject otherMergeGM)
	{
		IMergeObject otherMergeElement = (IMergeObject)((IMergeable)otherMergeGM).getDependency(TypeDependency.ELEMENT).firstElement();
		IMergeObject thisMergeElement = otherMergeElement.getPairedObject();
		
		IProxyDiagram proxyDiagram = (IProxyDiagram)getMergeDiagramGM().getObject();
		NamedElement thisElement = (NamedElement)thisMergeElement.getObject();
		
		NodeGM otherGM = (NodeGM)otherMergeGM.getObject();
		NodeGM thisGM = getElementFactory().getNodeGM(thisElement);
		IParentGM thisParentGM = getParentGM(this.getObject());

		CreateCommand command = new CreateCommand(proxyDiagram);
		String lookup = getElementFactory().getElementNameFromType(thisElement.getElementType());
		ElementFactory.ElementInfo info = getElementFactory().getElementInfo(lookup);
	
		
		thisGM.processCreateDetails(info.getDetails());
		
		
		command.setParentAndChild(thisParentGM,thisGM);
		command.setElement(thisElement);
		command.setLocation(otherGM.getLocation().getCopy());
		ETCommandManager.getInstance().execute(command);
		return command.getChild();

	
	}
	
	/**
	 * dialog callback to initialize child mo
	 * @param child
	 */
	public void initChildMergeObject(IMergeable child )
	{
		// Links parent and child in both directions and registers the child under its XMIID. The
		// child is then marked NEWCHILD, the state that setNonOverlappingBounds and
		// postProcessNodeLocations use to choose which nodes to reposition. A null child is
		// ignored.
		if(child != null)
		{
			addDependency(TypeDependency.STRUCTUAL_CHILD, child);
			child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
			MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID));
			((MergeObjectBase)child).setMergeState(MergeState.NEWCHILD, true);
		}
	}
	
	/**
	 * The connection's own source and target are handed to the command. The diagram is found by
	 * walking up with getMergeDiagramGM.
	 */
	public void deleteChildConnection(IMergeObject thisMergeGM)
	{
		IProxyDiagram proxyDiagram = (IProxyDiagram)getMergeDiagramGM().getObject();
		DeleteConnectionCommand cmd = new DeleteConnectionCommand((IAdaptable)proxyDiagram);
		ConnectionGM connectionGM = (ConnectionGM)thisMergeGM.getObject();
		cmd.setTransition(connectionGM);
		cmd.setSource(connectionGM.getSource());
		cmd.setTarget(connectionGM.getTarget());
		ETCommandManager.getInstance().execute(cmd);
	}
	
	protected String getColorValue(Color color)
	{
		// "r,g,b"
		Integer red = color.getRed();
		Integer green = color.getGreen();
		Integer blue = color.getBlue();
		// Example: Color(0,128,255) gives "0,128,255".
		return new StringBuilder(red.toString()).append(",").append(
				green.toString()).append(",").append(blue.toString()).toString();
	}

	
	/**
	 * Find a suitable location for the location node, ie, don't overlap 
	 *   with other nodes 
	 */
    @SuppressWarnings("unchecked")
	protected void setNonOverlappingBounds()
    {
    	// owner may be CM diagram or CM BE
    	IMergeObject owner = (IMergeObject)getDependency(TypeDependency.STRUCTUAL_PARENT).firstElement(); 
    	if (owner == null)
    		return;
    	
    	NodeGM nodeGM = (NodeGM) getObject();
    	
    	// bounds is the current location that may be changing
    	// intentially working on a copy of the bounds to ensure restore if changes are undone.  
    	Rectangle bounds = nodeGM.getBounds().getCopy();
    	
    	IMergeObject mergeDiagram = getMergeDiagramGM();
        boolean intersectionValid = false;

        // make sure both the primary and secondary facets of merge diagram are set
    	if (mergeDiagram.getPair().getPrimary() == null ||
    			mergeDiagram.getPair().getSecondary() == null)
    		return;

    	// only new children or elements whose owner changed during merge
    	//  need repositioning, otherwise skip this step
    	if (!(isMergeState(MergeState.NEWCHILD) || isMergeState(MergeState.OWNERCHANGED)))
    		return;
    	
    	
    	List<Rectangle> nodeBounds = ((MergeCMObjectBase)owner).getNodeRectList();   
    	// Horizontal gap left between a moved node and the node it overlapped, and extra width
    	// added when a container grows.
    	int margin = 10;

        // Walk through the node rects of the owner and identify any
        //  possible overlap.
		for (Rectangle nodeBound : nodeBounds) {
        	// A single pass: each overlapping rectangle pushes the bounds to its right edge plus
        	// margin, keeping y. For example, bounds at x=50 against a sibling spanning x=0..120
        	// moves to x=130. Earlier rectangles are not rechecked after a later move.
        	if (nodeBound.intersects(bounds))
        	{
        		intersectionValid = true;
        		bounds.setLocation( 
        				nodeBound.getRight().x + margin,
        				bounds.getTop().y);
        	}
        }

		// finally, update the location
		nodeGM.setLocation( bounds.getLocation().getCopy() ); 
		
		((MergeCMObjectBase)owner).addToNodeRectList(bounds);
        // The owner's model is inspected so that a business entity can be widened to fit a node
        // that was pushed right.
        Object ownerObject = owner.getObject();
        
        // The BE must be resized if the current nodeRect (bounds) is 
        //  outside of the bounds of the BE.
        if (ownerObject instanceof ExpandableGM && intersectionValid)
        {
        	// Reached only when the node was moved and the owner is an ExpandableGM.
        	Rectangle nodeRect = nodeGM.getBounds().getCopy();
        	// check to see if the nodeRect is outside the current bounds of 
        	//  the BE.
            ExpandableGM containerGM = (ExpandableGM)ownerObject;
            Dimension size = containerGM.getLastExpandedSize();
            Point location = containerGM.getLocation();
            
            Point rightTopCorner = new Point(location);
            rightTopCorner.x += size.width;
            
            // Example: the container at x=100 with width 200 has its right edge at 300. A node
            // whose right edge is 340 gives a difference of 40, so the width becomes
            // 200+40+10=250.
            if (rightTopCorner.x < nodeRect.getRight().x)
            {
            	// resize and adjust width, as necessary
            	int diffLength = nodeRect.getRight().x - rightTopCorner.x;
                size.width += diffLength + margin;
    			
    			// The last expanded size is always updated so that the container fits once
    			// expanded. The current size is changed only when it is already expanded.
    			containerGM.setLastExpandedSize(size);
    			
    			// If in the expanded state, set the size 
    			if (containerGM.getExpansionState() == ExpansionState.EXPANDED)
    			{
    				containerGM.setSize(size);
    			}
            }
        }

    }

    @SuppressWarnings("unchecked")
	protected void changeOwnership()
    {
    	// The target owner is the pair of the paired object's parent. While that parent has no
    	// pair, the loop climbs its parents. If the target owner differs from the current one, the
    	// graphic node is moved and the STRUCTUAL_PARENT, STRUCTUAL_CHILD and STRUCTUAL_CHILD_GM
    	// links are rewired on both sides. Any exception ends the method silently.
    	try {
	    	IMergeObject currentOwner = 
	    		(IMergeObject)getDependency(TypeDependency.STRUCTUAL_PARENT).firstElement();
	    	
	    	IMergeObject pairedObject = getPairedObject();
	    	
	    	IMergeObject pairedOwner = (IMergeObject)((IMergeable)pairedObject).
			getDependency(TypeDependency.STRUCTUAL_PARENT).firstElement();
	    	
	    	IMergeObject newOwner = pairedOwner.getPairedObject();
	    	
	    	while (newOwner == null)
	    	{
	    		
	    		pairedOwner = (IMergeObject)((MergeCMObjectBase)pairedOwner).
						getDependency(TypeDependency.STRUCTUAL_PARENT).firstElement();
	    		newOwner = pairedOwner.getPairedObject();
	    	}
	    	
	    	// changing owner
	    	if (newOwner != currentOwner)
	    	{// delete from current owner, add to new owner..
	    		
	    		// delete from old owner
	    		IParentGM oldParentGM = getParentGM(currentOwner);
	    		oldParentGM.removeChild( ( NodeGM ) getObject() );
	    		
	    		// add to new owner
	    		IParentGM newParentGM = getParentGM(newOwner.getObject());
	    		newParentGM.addChild( (NodeGM) this.getObject() );
	    		
	    		// update meta data 
	    		setMergeState(MergeState.OWNERCHANGED, true);
	    		deleteDependency(TypeDependency.STRUCTUAL_PARENT,(IMergeable)currentOwner);
	    		
				addDependency(TypeDependency.STRUCTUAL_PARENT, (IMergeable)newOwner);
				// remove this merge object from current owner
				((IMergeable)currentOwner).
					deleteDependency(TypeDependency.STRUCTUAL_CHILD, this);
				((IMergeable)currentOwner).
					deleteDependency(TypeDependency.STRUCTUAL_CHILD_GM, this); 
				
				// add this merge object to new owner
				((IMergeable)newOwner).
	    			addDependency(TypeDependency.STRUCTUAL_CHILD, this); 
	    		((IMergeable)newOwner).
	    			addDependency(TypeDependency.STRUCTUAL_CHILD_GM, this); 
	    	}
    	}
    	catch (Exception e)
    	{
    		// ignore 
    	}
    	
    }
    
    /**
     * Takes the larger width and height independently, e.g. (100,40) and (80,60) give (100,60). d1
     * is copied, so neither argument changes.
     */
    protected Dimension getMaximumDimension(Dimension d1, Dimension d2 )
    {
    	Dimension newDim = new Dimension( d1 );
    	
    	if ( newDim.width < d2.width )
    	{
    		newDim.width = d2.width;
    	}
    	
    	if ( newDim.height < d2.height )
    	{
    		newDim.height = d2.height;
    	}
    	return newDim;
    }
    /**
     * transition to a specific method for CM objects
     * @param mergeObject
     * @return
     */
	protected IParentGM getParentGM(IMergeObject mergeObject)
	{
		// Only business-entity and subject-area models act as parents directly. Diagrams go
		// through their diagram model, and every other merge type yields null.
		if(mergeObject.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ENTITY_GM.getName())||
		   mergeObject.getType().getName().equals(TypeMergeObject.CM_SUBJECT_AREA_GM.getName()))						
			return (IParentGM)mergeObject.getObject();
		else
			if(mergeObject.getType().getName().equals(TypeMergeObject.DIAGRAM_GM.getName()))		
	    		return (IParentGM)((IProxyDiagram)mergeObject.getObject()).getDiagramModel();
			else
				return null;
	}

	
	public void addToNodeRectList(Rectangle rect) 
	{
		// Stores a copy, so later changes to the caller's rectangle do not alter the list.
		nodeRectList.add(rect.getCopy());
	}
	
	/** 
	 * Return the default location for the childern of the CM BE
	 * 
	 * @return List of default child node locations
	 */
	@SuppressWarnings("unchecked")
	public List<Rectangle> getNodeRectList() 
	{
		return nodeRectList;
	}
	
	/**
	 * Repositions this node only when flag 2 is on and this is the secondary, or when flag 4 is on
	 * and this is the primary. It then seeds this object's list with the bounds of subject-area
	 * and business-entity children that are neither NEWCHILD nor OWNERCHANGED, so children placed
	 * later avoid them.
	 */
	protected void postProcessNodeLocations()
	{
		// reposition only the side of the pair selected by the merge flags
		if (( getPair().isFlagOn(2) && this == getPair().getSecondary())
		     || ( getPair().isFlagOn(4) && this == getPair().getPrimary())
	  	   )
		{
			// Launch the algorithm to set the non-overlapping bounds
			// for *only* the parent and its children merge objects.
			setNonOverlappingBounds();
		}
		     
		// for each child:
		//   build initial node RectList used when setting the default locations 
		//   of the child nodes if any.
		for (IMergeable child : getDependency(TypeDependency.STRUCTUAL_CHILD))
		{
			if (child instanceof MergeCMSubjectAreaGM || child instanceof MergeCMBusinessEntityGM)
			{
				IMergeObject mergeObject = (IMergeObject)child;
				if (!(mergeObject.isMergeState(MergeState.NEWCHILD) || mergeObject.isMergeState(MergeState.OWNERCHANGED)))
				{
					NodeGM nodeGM = (NodeGM)((IMergeObject)child).getObject();
					addToNodeRectList(nodeGM.getBounds());
				}
			}
		}
	}

	/**
	 * The cast to T is unchecked, so it cannot fail here. Results: both null gives false, equal
	 * values give false, and one null or unequal values give true.
	 */
	protected <T> boolean isPropertyDifferent(IPropertyType type, T otherProperty)
	{
		T thisProperty = (T)getProperty(type);
		
		if ((otherProperty != null) && (thisProperty != null))
		{
			if (otherProperty.equals(thisProperty))
				return false;
		}
		else // we need both sides to be non null to compare
			if (otherProperty == null && thisProperty == null) // if they are both null they are equal
				return false;
		return true; 
	}
	
	@SuppressWarnings("unchecked")
    public boolean isForceSelected()
	{
    	// A graphic model answers for itself. A plain element counts as force-selected when its
    	// "forceSelected" attribute is non-empty, whatever its value. Any exception yields false.
    	try
    	{		
    		if(this.getObject() == null)
    			return false;
    		if (this.getObject() instanceof BaseGM)
    		{
    			BaseGM base = ((BaseGM)this.getObject());
    			
    			return base.isForceSelected();
    		}
    		
    		if (this.getObject() instanceof Element)
    		{
    			Element element = (Element)this.getObject();
    			String value = element.getAttribute("forceSelected");
    			if (value != null && value.length() > 0)
    			{
    				return true;
    			}
    		}		
    	}
    	catch(Exception ex)
    	{ 		
    	}
    	
    	return false;
	}
}
