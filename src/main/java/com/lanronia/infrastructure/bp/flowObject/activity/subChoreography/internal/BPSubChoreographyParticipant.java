/*
 * Models a participant inside a sub-choreography as an activity partition. Only nested
 * participants of this class, tagged values, directed relationships and temporary import graphics
 * count as its own children. Any other child is added to or removed from the parent
 * sub-choreography's process, unless a workspace upgrade or an import is in progress. Renaming and
 * deleting reach into the sub-choreography's child choreographies and act on their participants
 * with the same name. Incoming and outgoing relationship queries go to a BPFlowObject delegate
 * that the constructor links back to this element.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal;

import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.internal.BPFlowObject;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.ActivityPartition;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.IActivityNode;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TaggedValue;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.importexport.ImportIndicator;
import com.lanronia.infrastructure.upgrade.UpgradeIndicator;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;

public class BPSubChoreographyParticipant extends ActivityPartition implements IBPParticipant
{
     
     private static final String PARTICIPANT = "participant";
     
     /**
      * Held only in memory, not as an attribute; setName checks it to hand the renamed participant
      * back to the parent, and getIsInitiatingParticipant reports it as "True" or "False".
      */
     public boolean isInitatingParticipant  = false;
 	/**
 	 * Delegate for relationship queries; it only works on this element after the constructor calls
 	 * setAggregateClass.
 	 */
 	protected BPRootType mBPMType = new BPFlowObject();
 	 public List<IBPConnectingObject> getAllIncomingRelationships()
 	 	{
 			return mBPMType.getAllIncomingRelationships();
 		}

 	 public List<IBPConnectingObject> getAllOutgoingRelationships()
 		{
 			return mBPMType.getAllOutgoingRelationships();
 		}
 	@Override
 	public void setInitiatingParticipant(boolean  isInitating)
 	{
 		this.isInitatingParticipant = isInitating;
 	}
 	
     public BPSubChoreographyParticipant() 
     { super();
     	
     	mBPMType.setAggregateClass(this);
     }

     public IBPSubChoreography getParentSubChoreography()
     {
    	 // Found by owner type. delete, setName, getAllChoreographyChildren and
    	 // getChildElementNamespace all call methods on this result, so they need such an owner to
    	 // exist.
    	 return OwnerRetriever.getOwnerByType(this, IBPSubChoreography.class);
     }
     public IBPLane getParentLane()
     {
    		 return OwnerRetriever.getOwnerByType(this, IBPLane.class); 
     }
     
     public void insertLaneWithin(IBPLane newLane)
     {
         // Passing this as the existing element goes through the insertNode override below, whose
         // lane branch runs only when that element is itself an IBPLane.
         insertNode(this, newLane);
         
         // The owner is set after insertion, and the modified and added events follow so listeners
         // see the lane already in place.
         newLane.setOwner(this);
         
         ElementModifiedEventDispatcher.INSTANCE.fireModified(this, null);
         NamespaceModifiedEventDispatcher.INSTANCE.fireElementAddedToNamespace(this, newLane);
     }
 
 	@Override
 	public void insertNode(IVersionableElement existingVer, IVersionableElement newVer)
 	{
 		// For a lane, the new element becomes a child of that lane, at the index
 		// getPositionOfChild gives for the lane itself. Every other case uses the partition's
 		// default insertion.
 		if(existingVer instanceof IBPLane)
 		{
 			IElement e = (IElement)existingVer;
 			e.addChild (newVer, e.getPositionOfChild (existingVer));
 		}
 		else
 			super.insertNode(existingVer,  newVer);
 	}
 
 	@Override
 	public void delete()
 	{
 		// Captured first because participants in child choreographies are matched to this one by
 		// name.
 		String participantName = this.getName();
 		CompoundCommand compoundcommand = deleteReferenceParticipantInChoreography(participantName);
 		// The matching participants are deleted through the command manager before this element's
 		// own delete. The parent sub-choreography is then fired as modified.
 		ETCommandManager.getInstance().execute(compoundcommand);
 		ElementModifiedEventDispatcher.INSTANCE.fireModified(this.getParentSubChoreography(), null);
 		super.delete();
 	}



	private CompoundCommand deleteReferenceParticipantInChoreography( String participantName) {
		CompoundCommand cc=new CompoundCommand(); 
		// The cast needs the owner to be a BPSubChoreography, not just any IBPSubChoreography.
		BPSubChoreography subChoreography = (BPSubChoreography) getParentSubChoreography();
		List<Object> childrens = subChoreography.getChildren();
		for(Object child : childrens)
		{
			if(child instanceof BPChoreography){
				// Only choreographies with more than two children are searched. A choreography
				// with exactly two children keeps its participant of the same name.
				if(( (BPChoreography) child ).getChildren().size()>2) 
				{

					List<com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant> participants =((BPChoreography)child).getParticipants();
					for(com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant participant : participants)
					{
						// Matching is by exact, case-sensitive name. Each matching participant
						// gets its own delete command inside the single compound command.
						if(participantName.equals(participant.getName()))
						{
							DeleteElementsCommand command=new DeleteElementsCommand();

							command.setLabel("Delete Choreography Participant");
							command.addElement(participant);
							cc.add(command);
						}
					}
				}
			}
		}
		// If nothing matches, the compound command is empty.
		return cc;
	}
 	

 	public IBPSubChoreography getSubParentChoreography()
 	{
 		return OwnerRetriever.getOwnerByType(this, IBPSubChoreography.class);
 	}
 	
 	

 	@Override
 	public void setName(String name)
     { 
         // Save the current name and check if the name will be changed. 
         String oldName = getName();
         // Checked before super.setName overwrites the name, because after that the old and new
         // names could no longer be compared. oldName is kept for the same reason.
         boolean isNameChanged = getNamed().doNamesDiffer(name);
 		
         super.setName(name);
 		
 		
         if (isNameChanged)
         {
             // Remove any sync dependencies
             removeNameSynchronization(this);
             
             // After a rename, an initiating participant is set again on its parent
             // sub-choreography.
             if(isInitatingParticipant)
             {
            	IBPSubChoreography choreography = getParentSubChoreography();
            	choreography.setInitatingParticipant(this);
             }
             // For example, renaming "Buyer" to "Customer" sets every BPChoreographyParticipant
             // named "Buyer" under each child choreography to "Customer". Participants with other
             // names are left as they are.
             updateChildChoreoGraphysParticipantName(oldName,name);
         }
     }
 	
 	private void updateChildChoreoGraphysParticipantName(String oldName, String newName) {
 		List<IBPChoreography> choreographyChildren = getAllChoreographyChildren();
 		for(IBPChoreography choreography : choreographyChildren)
 		{
 			updateParticipantsInChoreoGraphys(choreography,oldName,newName);
 		}
 	}
 	
 	private void updateParticipantsInChoreoGraphys(IBPChoreography choreography, String oldName, String newName ) {
 		// Only direct children of the choreography are checked; nothing deeper is scanned.
 		List children = choreography.getChildren();
 		for(Object child : children)
 		{
 			if(child instanceof BPChoreographyParticipant){
 				if(((BPChoreographyParticipant)child).getName().equals(oldName))
 				{
 					((BPChoreographyParticipant)child).setName(newName);
 				}
 			}
 		}
 		
 	}
 	private List<IBPChoreography> getAllChoreographyChildren() {
 		List<IBPChoreography> choreographyChildren = new ArrayList<IBPChoreography>();
 		IBPSubChoreography choreography = getParentSubChoreography();
 		// Only direct children of the parent sub-choreography are collected as choreographies.
 		List children = choreography.getChildren();
 		for(Object object : children)
 		{
 			if(object instanceof IBPChoreography)
 			{
 				choreographyChildren.add((IBPChoreography)object);
 			}
 			
 		}
 		return choreographyChildren;
 	}
 	
     
     public void synchronizeName(String name)
     {
         // Sets the name without this class's rename handling: no sync removal, no initiating
         // update and no propagation to choreographies.
         super.setName(name);
     }

     
     /**
      * While the upgrade or import flag is set, isValidAction makes every child stay here,
      * whatever its type.
      */
     @Override
     public void addChild( IVersionableElement child, int index, String ownerName)
     {
         // Elements that are not valid children are handed to the owning namespace.
         if (!(isValidChild(child) || isValidAction()))
         {
             // Needs the parent sub-choreography to have a process to receive the child.
             getChildElementNamespace().addChild(child, index, ownerName);
         }
         else
         {
             super.addChild(child, index, ownerName);
         }
     }
     
     @Override
     public void addChild( IVersionableElement child, int index)
     {
         // Elements that are not valid children are handed to the owning namespace.
 		if (!(isValidChild(child) || isValidAction()))
 		{
 			getChildElementNamespace().addChild(child, index);
 		}
         else
         {
             super.addChild(child, index);
         }
     }

 	 @Override
 	 public void addChild(String featureName, String query, Object value)
 	{
 		super.addChild(featureName, query, value);
     }
 	
 @Override
 public boolean removeChild( IVersionableElement child)
 {
 	// Need to remove contents from cached 
 	// nodeContents attribute when a child object is removed (moved).
 	if ( child instanceof IActivityNode )
 	{
 		// The cached nodeContents entry is dropped before routing, so it is cleared even when the
 		// child is removed from the process namespace.
 		removeNodeContent((IActivityNode)child);
 	}
 	
 	
     // Uses the same routing test as addChild, so removal targets the container the add would have
     // used.
     if (!(isValidChild(child) || isValidAction()))
     {
         return getChildElementNamespace().removeChild(child);
     }
     else
     {
         return super.removeChild(child);
     }
 }

 @Override
 public boolean removeChild(IVersionableElement child, String ownerName)
 {
 
 if (!(isValidChild(child) || isValidAction()))
 {
     return getChildElementNamespace().removeChild(child, ownerName);
 }
 else
 {
     return super.removeChild(child, ownerName);
 }
 }

	@Override
	public IVersionableElement restorePastedChildState(
			IElementMemento childMemento)
	{
		IVersionableElement childElement = super.restorePastedChildState(childMemento);
		
		// A null result means nothing was restored, and nodeContents is left unchanged.
		if ( childElement != null )
		{
			//update the nodeContents prop
			updateExistingNodeContentsPropForPastedChild(childElement);
		}
		
		return childElement;
	}
     
 	/**
 	 * The child namespace is the process of the parent sub-choreography.
 	 * @return Namespace
 	 */
 	public INamespace getChildElementNamespace()
 	{
 		return getParentSubChoreography().getProcess();
 	}

    
 	private void updateExistingNodeContentsPropForPastedChild(
 			IVersionableElement childElement) {

 		// nodeContents holds space-separated XMI ids. With "a1" stored and a child id "b2" the
 		// result is "a1 b2". With a null or empty value it becomes just "b2".
 		String value = this.getAttribute("nodeContents");
 		String newValue="";
 		if(value==null){
 			newValue = childElement.getXMIID();
 			this.setAttribute("nodeContents",newValue);
 		}
 		else
 		{
 			if(value.length()>0){
 				newValue = value+ " "+ childElement.getXMIID();
 			}
 			else //current value empty
 			{
 				newValue = childElement.getXMIID();
 			}
 			this.setAttribute("nodeContents",newValue);
 		}
 			
 	}

     
 	public boolean isValidChild(IVersionableElement child)
 	{
 		if (child == null)
 		{
 			return false;
 		}
 		
         // Despite the variable name, the test is for this participant class, so participants can
         // nest inside participants.
         boolean childIsLane = child instanceof BPSubChoreographyParticipant;
         boolean childIsTaggedValue = child instanceof TaggedValue;
         boolean childIsConnection = child instanceof IDirectedRelationship;
 		
         // Temporary graphic elements created during import must also be accepted as children.
         boolean isImportGraphicalChild = child.getElementType().equals("TempGraphicElement");
 		if (!childIsLane && !childIsTaggedValue && !childIsConnection && !isImportGraphicalChild)
 		{
             return false;
         }
 		else
         {
             return true;
         }
	}
 	
     private boolean isValidAction()
     {
        // Both values are global flags read on every call, so the routing decision can change
        // between an add and a later remove.
        boolean isUpgrade = UpgradeIndicator.WORKSPACE_UPGRADE_IN_PROGRESS;
        boolean isVisioImport = ImportIndicator.VISIO_IMPORT_IN_PROGRESS;
        if (isUpgrade || isVisioImport)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

 	@Override
 	public List<IBPParticipant> getParticipants() 
 	{
 
 		// Returns null rather than a list, so callers must check for null before iterating.
 		return null;
 	}

 	/**
 	 * we reuse the refObjectId of NamedElement. Storing the participant by its xmi id
 	 */
 	public INamedElement getParticipant()
 	{
 		ElementCollector<INamedElement> collector = new ElementCollector<INamedElement>();
 		return collector.retrieveSingleElementWithAttrID(this,  "refObjectId", INamedElement.class);
 	}

 	public static final String MULTI_INSTANCE="multiInstance";
 	@Override
 	public boolean getmultiInstance()
 	{
		// A missing attribute reads as false.
		return getBooleanAttributeValue(MULTI_INSTANCE, false);
 	}
 	public void setmultiInstance(boolean multiInstance)
 	{
 		setBooleanAttributeValue(MULTI_INSTANCE, multiInstance);
 	}
 	/**
 	 * The attribute key stored in the model is "SetAssocation", not the constant's name.
 	 */
 	public static final String isAssocationSet="SetAssocation";
 	@Override
 	public boolean isAssocationSet() {	
 		
 		return getBooleanAttributeValue(isAssocationSet, false);
 	}
 	@Override
 	public void setisAssocation(boolean setAssocation)
     {
         setBooleanAttributeValue(isAssocationSet, setAssocation);
     }

 
 	public void removeParticipant()
 	{
 		// Clears the refObjectId attribute that getParticipant reads to resolve the bound element.
 		setAttribute("refObjectId", null);
 	}	

 	
 	
	public String getmultiInstanceAsString() {
		// Returns the capitalized strings "True" or "False", the same form
		// getIsInitiatingParticipant uses.
		if(getmultiInstance())
			return "True";
		return "False";
	}
	
	 public String getIsInitiatingParticipant()
	{
		 if(this.isInitatingParticipant)
		 {
			 return "True";
		 }
		 return "False";
	}

 	@Override
 	public boolean isRenamable()
 	{
 		// Renaming is blocked while the name is synchronized with a reference object or a pool.
 		return !isBoundToReferenceObject();
 	}

public boolean isBoundToReferenceObject()
 {

	// Returns true at the first reference object or pool found. An empty list gives false.
	List<INameSyncElement> nameSyncElements = getNameSyncElements();
	for(INameSyncElement element : nameSyncElements)
	{
		if(element instanceof IReferenceObject || element instanceof IBPPool)
		{
			return true;
		}
	}
	return false;
 }
}
