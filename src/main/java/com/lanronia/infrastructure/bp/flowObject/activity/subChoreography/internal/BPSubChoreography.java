package com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.general.infrastructure.core.IBusinessUnit;
import com.lanronia.general.infrastructure.core.ISteward;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.BPSubChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.modelEvent.BPChoreographyEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.internal.BPFlowObject;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.ActivityPartition;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IDockableParentElement;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This element represents an BP SubChoreography element for the BPM metamodel.
 */
public class BPSubChoreography extends ActivityPartition implements IBPSubChoreography, INamespace,
			IDockableParentElement {

	/**
	 * This is for checking whether this is a default subprocess or horizontal orientation.
	 */
	public static final String DEFAULT_HORIZONTAL_ORINTATION = "isDefaultHorizontalOrientation";

	/**
	 * Enum class representing Sub-Choreography category.
	 * <li>Sub- Choreography: Type is having embedded subChoreography</li>
	 * <li>Call Sub- Choreography: The type is having a subChoreography called or shared between Choreographies or BusinessProcesses.</li>
	 */
	public enum SubChoreographyCategory {	
		
		/**
		 * This is used for local subChoreography.
		 */
		Local("Sub Choreography"),
		
		/**
		 * This is a call subChoreography type  used to reference a subChoreography used by several processes or choreographies.
		 */
		Call("Call Sub Choreography");
			
		//Name of the category 
	    private final String label;
	    
	    /**
	     * Constructor for Sub-Choreography category enum type.
	     * @param label - This give corresponding label for the type.
	     */
	    SubChoreographyCategory(String label) {
	         this.label = label;
	    }	 
	    
	    public String getLabel() {
	         return label; 
	    }
	}
	
	/**
	 * getDockedChildren returns this list directly, so callers see later changes and can modify
	 * it. Duplicates are allowed.
	 */
	private List dockedChildren = new ArrayList();
   
	protected final static String sBoundaryVisible = "boundaryVisible"; 
	
	/**
	 * This key holds the participant's name, not its id. After a rename the lookup falls back to
	 * the first participant.
	 */
	public static final String INITATING_PARTICIPANT = "initatingParticipant";
	private static final String PARTICIPANT = "participant";
	 /* LoopType for the activity */
	public static final String CHOREOGRAPHY_LOOP_TYPE = "choreographyLoopType";
	private static final String USE_DEFAULT_COLOR = "useDefaultColor";
	/* Attribute which stores the subchoreography category */
	private static final String SUBCHOREOGRAPHY_CATEGORY = "subChoreographyCategory";

	/**
	 * Connection and category calls are forwarded to this delegate. The constructor links the
	 * delegate back to this element.
	 */
	protected BPRootType mBPMType = new BPFlowObject();
   
   /**
    * The getter reads the stored attribute first. This field is returned only when the attribute
    * holds something other than "Call".
    */
   public SubChoreographyCategory subChoreographyCategory = SubChoreographyCategory.Local;

	/**
	 * Method returns Sub-Choreography category.
	 * @return - Sub-Choreography category, Local if not set.
	 */
	public SubChoreographyCategory getSubChoreographyCategory() {
		// If the attribute is absent, the result is Local. If it is "Call", the result is Call.
		// Any other stored value returns the field, which stays Local unless the setter ran on
		// this instance.
		String subChoreographyCat = getAttributeValue(SUBCHOREOGRAPHY_CATEGORY);

		if(subChoreographyCat == null){
			return SubChoreographyCategory.Local;
		}
         
		else if(subChoreographyCat.equals("Call"))
		{
			return SubChoreographyCategory.Call;
		}
		return this.subChoreographyCategory;
	}

	//Stores the sub-choreography category as an attribute and in the field
	public void setSubChoreographyCategory(SubChoreographyCategory subChoreographyCategory)
	{
		// toString gives the constant name ("Call"), not the label ("Call Sub Choreography"). The
		// getter compares against that name. A null category throws here.
		setAttributeValue(SUBCHOREOGRAPHY_CATEGORY, subChoreographyCategory.toString());
		this.subChoreographyCategory = subChoreographyCategory;
	}

	/**
	 * Callers receive null, not an empty list.
	 */
	@Override
	public List<IBPConversationLink> getConversationLink() {
		// Conversation links are not supported here
		return null;
	}

   public BPSubChoreography()
   {
      mBPMType.setAggregateClass(this);
   }

   /**
    * @return The owning BP process in which this subchoreography resides. null
    *         if none.
    */
   public IBPProcess getProcess()
   {
      ElementCollector<IBPProcess> collector = new ElementCollector<IBPProcess>();

      // Returns the single process found under this element, or null.
      return collector.retrieveSingleElement(this, IBPProcess.class);
   }

   /**
    * Sets the process that this subprocess references.
    * 
    * @param process
    *           The process referenced by this subprocess.
    */
   public void setProcess(IBPProcess process)
   {
      // This adds the process as a child. Any process already present is not removed first.
      addElement(process);
   }

	/**
	 * Sets the name of the process and sychronizes the pool name
	 * to the new process name.
	 * 
	 * @param name
	 *            The new name of the process.
	 */
	public void setProcess(String name) {
		// Without a process, even a null or empty name still creates and names one. With a
		// process, a null or empty name deletes it.
		IBPProcess exist = getProcess();
		if (exist == null) {
			IBPProcess proc = createProcess();
			if (proc != null) {
				setProcess(proc);
				// do the setName after the process has been created
				// and established to prevent extra renames of the process.
				proc.setName(name);
				synchronizePoolWithProcess();
			}
		} else {
			if (name == null || name.length() == 0) {
				removeElement(exist);
				exist.delete();
			} else {
				exist.setName(name);
			}
		}
	}
	
	/**
	 * Creates a new process. 
	 *
	 * @return
	 *            process object just created or null otherwise.
	 */
	private IBPProcess createProcess() {
		IBPProcess proc = (IBPProcess)null;

		FactoryRetriever ret = FactoryRetriever.instance();
		// The result stays null if the factory does not return an IBPProcess. The new process
		// takes this element's nature.
		Object obj = ret.createType("BPProcess", null);
		if (obj instanceof IBPProcess)
		{
			proc = (IBPProcess)obj;
			proc.setNature(getNature());
		}

		return proc;
	}

   /**
    * Returns the partner participant associated with this subChoreography.
    * 
    * @return The partner player filling the role or null.
    */
   public INamedElement getParticipant()
   {
      ElementCollector<INamedElement> collector = new ElementCollector<INamedElement>();
      // Resolves the XMI id stored under the participant attribute.
      return collector.retrieveSingleElementWithAttrID(this, PARTICIPANT, INamedElement.class);
   }

	public void setParticipant(IBPParticipant participant) {
		addElement(participant);
		// The cast selects the INamedElement overload, so this call does not recurse.
		setParticipant((INamedElement) participant);
	}

   public void setParticipant(INamedElement participant)
   {
      // A null participant throws here.
      setAttributeValue(PARTICIPANT, participant.getXMIID());
   }
   
   /**
    * Removes a reference to a participant element in this swimlane.
    */
   public void removeParticipant()
   {
      removeElement(getParticipant());
      // The attribute is cleared to an empty string, not removed.
      setAttributeValue(PARTICIPANT, "");
   }
   
   /**
	 * Creates a new partner participant with the nature of this
	 * subChoreography.
	 * 
	 * @undoable
	 * @return A newly created participant or null if it could not be created.
	 */
	public IBPParticipant createParticipant() {
		IBPParticipant p = null;

		FactoryRetriever ret = FactoryRetriever.instance();
		// The result is null unless the factory returns an IBPParticipant. The new participant
		// takes this element's nature.
		Object obj = ret.createType("BPSubChoreographyParticipant", null);
		if (obj instanceof IBPParticipant) {
			p = (IBPParticipant) obj;
			p.setNature(getNature());
		}

		return p;
	}
   
   /**
    * @return The participant if it is a steward or business unit, null otherwise.
    */
   public IReferenceObject getBoundReferenceObject()
   {
      INamedElement participant = getParticipant();
      // A null participant fails both checks, so this returns null.
      if(participant instanceof ISteward || participant instanceof IBusinessUnit )
         return (IReferenceObject)participant;
      else
         return null;
   }
   
   /**
	 * Returns a list of all the lanes within the pool.
	 * 
	 * @return the lanes.
	 */
	public List<IBPLane> getLanes() {
		ElementCollector collector = new ElementCollector();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPLane.class);
	}

	/**
	 * Determines whether or not the ChorographyPool boundary should be displayed
	 * on the DTE.
	 * 
	 * @return <code>true</code> if the ChorographyPool boundary should be displayed,
	 *             <code>false</code> otherwise.
	 */
	public boolean isBoundaryVisible() {
		// The default is true when the attribute is absent.
		return getBooleanAttributeValue(BPSubChoreography.sBoundaryVisible, true);
	}

	/**
	 * Specifies whether or not the subprocess boundary should be shown on the diagram.
	 * 
	 * @param boundaryVisible
	 *            <code>true</code> if the subprocess boundary should be shown,
	 *            <code>false</code> otherwise.
	 */
	public void setBoundaryVisible(boolean boundaryVisible) {
		setBooleanAttributeValue(BPSubChoreography.sBoundaryVisible, boundaryVisible);
	}

	/**
	 * Determines whether or not the ChorographyPool should be displayed Horizontally.
	 * The default case is always true
	 * 
	 * @return <code>true</code> if the ChorographyPool should be displayed horizontally
	 *         <code>false</code> otherwise.
	 */
	public boolean isDefaultHorizontalOrientation() {
		// The default is true when the attribute is absent.
		return getBooleanAttributeValue(BPSubChoreography.DEFAULT_HORIZONTAL_ORINTATION, true);
	}

	/**
	 * Specifies whether or not the ChorographyPool should be Horizontal
	 * 
	 * @param isHorizontal
	 *            <code>true</code> if the swimlane is to be horizontal
	 *            <code>false</code> otherwise.
	 */
	public void setDefaultHorizontalOrientation(boolean isHorizontal) {
		setBooleanAttributeValue(BPSubChoreography.DEFAULT_HORIZONTAL_ORINTATION,
				isHorizontal);
	}

	@Override
	public void establishAttributes() {
		super.establishAttributes();
	}
   
	/**
	 * Returns true if the pool is allowed to be renamed. Overriden to
	 * prevent renaming of pools bound to a reference object.
	 */
	public boolean isRenamable() {
		// A bound element rejects renames. setName then returns without any change.
		return !isBoundToReferenceObject();
	}
	
	/**
	 * Determines whether or not an pool is currently shared
	 * with any reference object types.
	 * 
	 * @return true if the pool is shared, false if not.
	 */
	public boolean isBoundToReferenceObject()
	{
		// The first matching partner decides the result. A DiagramElement seen before any
		// reference object gives false, even if a reference object follows.
		List<INameSyncElement> nameSyncElements = getNameSyncElements();
		for (INameSyncElement element : nameSyncElements)
		{
			if (element instanceof DiagramElement == true)
			{
				return false;
			}
			if (element instanceof IReferenceObject)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Specialized version of setName to handle synchronized name
	 * dependencies between the pool name and the first lane and 
	 * the pool name and contained process.
	 */
	@Override
   public void setName(String name)
	{
		// A rename on a non-renamable element is ignored silently.
		if (!isRenamable())
		{
			return;
		}
		// This must be read before the synchronization is removed, because the removal would make
		// the lane look unsynchronized.
		boolean resynchWithLane = isFirstLaneStillSynchronized();
		// Always remove synch name with lane or process
		removeNameSynchronization(this);
		super.setName(name);
		// Re-links the process and pushes the new name to it. The lane link is restored last, and
		// only if it existed before.
		synchronizePoolWithProcess();
		// Resync with lane if the lane was previously synchronized
		if (resynchWithLane)
		{
			synchronizePoolWithLane();
		}
	}
	
	/**
	 * Renames the subprocess as low level.
	 *
	 */
	public void synchronizeName(String name) {
		// Sets the name directly. This skips the renamable check and all synchronization
		// bookkeeping.
		super.setName(name);	  
	}
	
	/**
	 * Retrieves lane and process information from the copied object cache
	 * so it can be reconstituted in the paste post processing.
	 */
	public void pastePreProcess(IElementMemento memento)
	{
		// A visible boundary means nothing is cached for the paste.
		if(this.isBoundaryVisible())
		{
			return;
		}
		List<IBPLane> bpLanes = this.getLanes();
		IBPProcess process = this.getProcess();
		List<String> oldIds = new ArrayList<String>();
		String oldProcessId = "";
		if (memento != null)
		{
			Object data = memento.createObject();
			if (data != null && data instanceof IVersionableElement)
			{
				VersionableElement childElement = (VersionableElement) data;
				String name = childElement.getElementType();
				// A BPLane memento contributes its own id, and a BPProcess memento supplies the
				// old process id. Any other type contributes its owner and group attribute values.
				if (name.equals( "BPLane"))
				{
					String value = memento.getString("xmi.id");
					if (value != null && value.length() > 0)
					{
						oldIds.add(value);
					}
				}
				else if (!name.equals("BPProcess"))
				{
					for (int i = 0; i < memento.getAttributeCount(); i++)
			        {
			            ETPairT attribute = memento.getAttributeAt(i);
			            if (attribute != null)
			            {
			               String value = ((String)attribute.getParamTwo());
							if (attribute.getParamOne().equals("owner"))
							{
								oldIds.add(value);
							}
							else if (attribute.getParamOne().equals("group"))
							{
								oldIds.add(value);
							}
			            }
			        }					
				}
				else
				{
					String value = memento.getString("xmi.id");
					if (value != null && value.length() > 0)
					{
						oldProcessId = value;
					}
				}
				// Only the first lane is mapped, and every collected old id points to it. For
				// example, owner "a1" and group "g7" both map to that lane's new id.
				Iterator iterator = bpLanes.iterator();
				if (iterator.hasNext())
				{
					IBPLane lane = (IBPLane) iterator.next();
					BPLane bpLane = (BPLane) lane;
					String newId = bpLane.getXMIID();
					for (String oldId : oldIds) 
					{
						// Only cache it if it is not empty
						if(!"".equals(oldId) && !"".equals(newId))
						{
							// Empty ids are skipped so that no mapping to or from an empty id is
							// cached.
							CopiedObjectUtilCache.INSTANCE.addId(oldId, newId);
						}
					}
				}
				if (process != null)
				{	
					BPProcess bpProcess = (BPProcess) process;
					String newId = bpProcess.getXMIID();
					// Only cache it if it is not empty
					if(!"".equals(oldProcessId) && !"".equals(newId))
					{
						CopiedObjectUtilCache.INSTANCE.addId(oldProcessId, newId);
					}
				}
			}
		}
	}
	

	/**
	 * True only if a lane name-sync partner is the same object as the first lane. With no lanes
	 * the result is false.
	 */
	private boolean isFirstLaneStillSynchronized()
	{
		List<INameSyncElement> nameSyncElements = getNameSyncElements();
		for (INameSyncElement element : nameSyncElements)
		{
			if (element instanceof BPLane)
			{
				// See if the synchronized lane is the first lane
				List<IBPLane> lanes = getLanes();
				if (lanes.size() == 0 )
				{
					return false;
				}
				if (element == lanes.get(0))
				{
					return true;
				}
			}
		}
		return false;
	}

	private void synchronizePoolWithLane()
	{
		List<IBPLane> lanes = getLanes();
		// With no lanes there is nothing to synchronize.
		if (lanes.size() == 0)
		{
			return;
		}

		INameSyncElement firstLane = (INameSyncElement) lanes.get(0);

		// Remove any previous lane sync if it was there
		removeNameSynchronization(firstLane);

		// Add the link to the tracker (NS).
		List<INameSyncElement> synchList = new ArrayList<INameSyncElement>();
		synchList.add(firstLane);
		// Any earlier link to this lane was removed above, so the lane is linked only once.
		addNameSynchronization(synchList);
	}
	
	/**
	 * Synchronize the pool name with an associated process and make sure
	 * the participant and process are always synced to the same name
	 */
	private void synchronizePoolWithProcess()
	{
		// This assumes any process found here is a BPProcess.
		BPProcess process = (BPProcess)getProcess();
		if(process != null )
		{
			// Add the link to the tracker (NS).
			List<INameSyncElement> synchList = new ArrayList<INameSyncElement>();
			synchList.add(process);
			addNameSynchronization(synchList);
			// The rename happens only when the names differ, so an unchanged name triggers no
			// rename of the process.
			if (!process.getName().equals(this.getName()))
			{
				process.synchronizeName(this.getName());
			}
		}
	}

   public void addLane(IBPLane lane)
   {
	   addElement(lane);
   }
   
   /**
    * Adds a category to this Process.
    * 
    * @param category
    *           The category to be added.
    */
   public void addCategory(String category)
   {
      // Categories, sources, targets and relationship queries are all kept by the delegate, not by
      // this element.
      mBPMType.addCategory(category);
   }
   
   public void addSource(IBPConnectingObject connection)
   {
      mBPMType.addSource(connection);
   }

   public void addTarget(IBPConnectingObject connection)
   {
      mBPMType.addTarget(connection);
   }

   public List<IBPConnectingObject> getAllIncomingRelationships()
   {
      return mBPMType.getAllIncomingRelationships();
   }

   public List<IBPConnectingObject> getAllOutgoingRelationships()
   {
      return mBPMType.getAllOutgoingRelationships();
   }
   
   /**
    * Rertrieves the associated BP association relationships.
    * 
    * @return A list of the associated BP association relationships.
    */
   public List<IBPAssociation> getBPAssociations()
   {
      return mBPMType.getBPAssociations();
   }
   
   /**
    * Rertrieves the associated BP Message Flow Relationships
    * 
    * @return A list of the associated BPM Message Flow relationships.
    */
   public List<IBPMessageFlow> getMessageFlows()
   {
      return mBPMType.getMessageFlows();
   }

   /**
    * Rertrieves the associated sequence flows.
    * 
    * @return A list of the associated sequence flows.
    */
   public List<IBPSequenceFlow> getSequenceFlows()
   {
      return mBPMType.getSequenceFlows();
   }

   /**
    * Rertrieves the categories, or keywords, associated with this BP Process.
    * 
    * @return A list of all the categories associated with this BP Process.
    */
   public List<String> getCategories()
   {
      return mBPMType.getCategories();
   }
   
   /**
    * Removes a category from this Process.
    * 
    * @param category
    *           The category to be removed.
    */
   public void removeCategory(String category)
   {
      mBPMType.removeCategory(category);
   }
   
   public void removeSource(IBPConnectingObject connection)
   {
      mBPMType.removeSource(connection);
   }

   public void removeTarget(IBPConnectingObject connection)
   {
      mBPMType.removeTarget(connection);
   }
   
   /**
    * Adds a BPMParticipant to the lane.
    * 
    * @param lane
    *           The lane to be added
    * 
    * @undoable
    */
   public void addParticipant(IBPParticipant lane)
   {
      addElement(lane);
   }

	/**
	 * Retrieves all the participant in the Pool
	 * 
	 * @return A list of the participants.
	 */
	public List<IBPParticipant> getParticipants() {
		ElementCollector<IBPParticipant> col = new ElementCollector<IBPParticipant>();
		return col.retrieveChildrenOfTypeAsCollection(this, IBPParticipant.class);
	}

   /**
    * Removes all references to this participant within the swimlane. 
    * 
    * @param lane
    *           The participant to be removed.
    * 
    * @undoable
    */
	@Override
	public void removeParticipant(IBPParticipant lane)
	{
		removeElement(lane);
	}
   
   /**
    * Function set the Initiating participant for this object
    * 
    * @param participant
    *           participant is the parent participant.
    */
   public void setInitatingParticipant(BPSubChoreographyParticipant participant)
   {
	   // The flag is cleared on every child participant. The given participant is flagged even if
	   // it is not a child. Each child must be a BPSubChoreographyParticipant or the cast fails.
	   List<IBPParticipant> listofparticipants = getParticipants() ;
	   for (IBPParticipant object : listofparticipants) 
	   {
		   BPSubChoreographyParticipant child = (BPSubChoreographyParticipant) object;
		   child.isInitatingParticipant = false;
	   }
	   participant.isInitatingParticipant = true;
	   // The name, not the id, is stored here. A later rename of the participant breaks the match
	   // in the getter.
	   setAttributeValue(INITATING_PARTICIPANT, participant.getName());
	   BPChoreographyEventDispatcher.INSTANCE.fireGatewayTypeSet();
   }
   
   /**
    * Function returns the Initiating participant for this object
    * 
    * @return participant
    *           participant returns the parent participant.
    */
   public BPSubChoreographyParticipant getInitatingParticipant()
   {
	   // With no stored name, or no participant with that name, the first participant is returned,
	   // and null if there is none. For example, with "A" and "B" and "B" stored, the result is B.
	   // After B is renamed, the result is A.
	   String initatingParticipantName = getAttributeValue(INITATING_PARTICIPANT);
	   List<IBPParticipant> listofparticipants = getParticipants() ;
	   if (initatingParticipantName == null) 
	   {
		   return listofparticipants.size() > 0 ? (BPSubChoreographyParticipant) listofparticipants.get(0) : null;
	   }
	   for (IBPParticipant object : listofparticipants) {
		   BPSubChoreographyParticipant child = (BPSubChoreographyParticipant) object;
		   if (child.getName().equals(initatingParticipantName))
		   {
			   return child;
		   }
	   }
	   return  listofparticipants.size() > 0 ? (BPSubChoreographyParticipant) listofparticipants.get(0):null;
   }

	/**
	 * Determines the LoopCharacteristics type associated with this activity.
	 * 
	 * @return Loop Characteristics type of the activity, BPSubChoreographyLoopType.None
	 *         if not defined.
	 */
	public BPSubChoreographyLoopType getLoopType() {
		BPSubChoreographyLoopType retVal = BPSubChoreographyLoopType.None;
		String loopType = getAttributeValue(CHOREOGRAPHY_LOOP_TYPE);
		if (loopType != null && loopType.length() > 0) {
			// valueOf throws for a stored name that is not a constant. An empty or absent value
			// gives None.
			retVal = BPSubChoreographyLoopType.valueOf(loopType);
		}
		return retVal;
	}

	/**
	 * Sets Loop Characteristic type for the activity.
	 * 
	 * @param loopType
	 *            Loop Characteristics type
	 */
	@Override
	public void setLoopType(BPSubChoreographyLoopType loopType) {
		// name() is stored so that valueOf in the getter can read it back. A null loop type throws
		// here.
		setAttributeValue(CHOREOGRAPHY_LOOP_TYPE, loopType.name());
	}

   /**
	* @return The BPMN 2 compliance level.
	*/
	public Compliance getComplianceLevel()
	{
	    return Compliance.BPMN_2;
	}
	
	public boolean isValidParent(IElement parent)
	{
		// Allowed under all parents except pools and lanes
		if (parent instanceof BPPool || parent instanceof BPLane)
		{
			return false;
		}
				
		return true;
	}
	public boolean addDockedChild(IElement child) 
	  {
	    // An intermediate event whose trigger type is "none" (ignoring case) is refused. Every
	    // other child is appended and true is returned.
	    if (child instanceof BPIntermediateEvent && ((BPIntermediateEvent)child).getTriggerType(((BPIntermediateEvent)child).getTriggerType()).equalsIgnoreCase("none")) {
	      return false;
	    }
	    return dockedChildren.add(child);
	  }
	  
	  public void removeDockedChild(IElement dockedChild)
	  {
	    // Removes only the first occurrence if the child was added more than once.
	    dockedChildren.remove(dockedChild);
	  }
	  
	  public List<IElement> getDockedChildren() {
	    return dockedChildren;
	  } 
	  
	  public String getLoopTypeAsString()
	  {
		 // Never null, since getLoopType falls back to None.
		 return getLoopType().toString();
	  }
}
