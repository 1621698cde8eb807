/*
 * Models a pool that owns one process and one participant as child elements and keeps its name
 * synchronized with the process and, while that link exists, with its first lane.
 * establishAttributes runs when a pool is created: it creates a process named after the pool and
 * an initialized participant. Later the name-based setters create, rename or remove these
 * children. The state-changing setters for process, participant and boundary visibility update the
 * model first and then fire a BPSwimlaneEventDispatcher event. The two paste helpers apply only
 * when the boundary is hidden: one maps copied lane and process ids onto the first lane and the
 * current process in CopiedObjectUtilCache, the other replays the copied process's children into
 * the current process.
 */
package com.lanronia.infrastructure.bp.swimlane.internal;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.general.infrastructure.core.IBusinessUnit;
import com.lanronia.general.infrastructure.core.ISteward;
import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.flowObject.activity.BPPoolLoopType;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.modelEvent.BPSwimlaneEventDispatcher;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * Implementation of IBPPool.
 * 
 * The pool owns its BPProcess and its participant as owned elements and
 * keeps its name synchronized with the process.
 */
public class BPPool extends BPSwimlane implements IBPPool, INamespace {
	/** Attribute ID for the boundary visibility */
	protected static final String sBoundaryVisible = "boundaryVisible";
	/** Attribute ID for the participant */
	private static final String PARTICIPANT = "participant";
	private static final String MULTI_INSTANCE = "multiInstance";
	private static final String POOL_LOOP_TYPE = "loopType";
	
	/**
	 * Points the shared flow-object delegate created by the base constructor back at this pool.
	 */
	public BPPool() {
		super();
		mBPMType.setAggregateClass(this);
	}
	
	/**
	 * Looks among this pool's children for the single IBPProcess. A null result is treated as "no
	 * process yet" by setProcess(String).
	 */
	public IBPProcess getProcess() {
		ElementCollector<IBPProcess> collector = new ElementCollector<IBPProcess>();
		return collector.retrieveSingleElement(this, IBPProcess.class);
		
	}
	
	/**
	 * The process is added to the owned elements before the event fires, so listeners already find
	 * it through getProcess().
	 */
	public void setProcess(IBPProcess process) {
		addElement(process);
		BPSwimlaneEventDispatcher.INSTANCE.fireProcessSet(this, process);
	} 
	
	/**
	 * With no process, creates one through the factory, names it and registers name
	 * synchronization. If the names differ, synchronizePoolWithProcess then calls
	 * process.synchronizeName with the pool's name: for pool "Orders", setProcess("Billing") names
	 * the new process "Billing" and then pushes "Orders" to it. An existing process is renamed
	 * without that push. Nothing happens if the factory yields no process.
	 */
	public void setProcess(String name) {
		IBPProcess exist = getProcess();
		if (exist == null) {
			IBPProcess proc = createProcess();
			if (proc != null) {
				setProcess(proc);
				proc.setName(name);
				synchronizePoolWithProcess();
			}
		}
		else {
			//an empty name removes the existing process
			if (name == null || name.length() == 0) {
				// Ownership is dropped before the process is deleted, so the pool no longer lists
				// it.
				removeElement(exist);
				exist.delete();
			}
			else
				exist.setName(name);	
		}
	}

    /**
     * Returns null when the factory result is not an IBPProcess. The new process takes the pool's
     * nature.
     */
    private IBPProcess createProcess()
    {
        IBPProcess proc = null; 
        FactoryRetriever ret = FactoryRetriever.instance();
        Object obj = ret.createType("BPProcess",null);
        if (obj instanceof IBPProcess) 
        {
            proc = (IBPProcess)obj;
            proc.setNature(getNature());
        }
        return proc;
    }
	
	/**
     * Gets the main participant in the pool
	 * @return INamedElement
	 */
	public INamedElement getParticipant() {
		ElementCollector<INamedElement> collector = new ElementCollector<INamedElement>();
		// The participant is resolved through the id held in the PARTICIPANT attribute rather than
		// by child type, so it can be an element the pool does not own.
		return collector.retrieveSingleElementWithAttrID(this, PARTICIPANT, INamedElement.class);
	}

	/**
	 * Only records the participant's XMI id and fires the event; it does not take ownership. The
	 * participant must not be null, because getXMIID is called on it.
	 */
	public void setParticipant(INamedElement participant) {
		
		setAttributeValue(PARTICIPANT, participant.getXMIID());
		BPSwimlaneEventDispatcher.INSTANCE.fireParticipantSet(this, participant);
	}

	/**
	 * Takes ownership and also records the reference. The cast on the next line selects the
	 * INamedElement overload; without it this method would call itself.
	 */
	public void setParticipant(IBPParticipant participant) {
		// store the participant among our owned elements
		addElement(participant);
		setParticipant((INamedElement)participant);
	}
	
	/**
	 * Drops ownership and blanks the reference attribute but does not delete the element or fire
	 * an event.
	 */
	public void removeParticipant() {
		removeElement(getParticipant());
		setAttributeValue(PARTICIPANT, "");
	}
		
	/**
	 * Mirrors setProcess(String): it creates, renames, or for a null or empty name removes and
	 * deletes the participant, but sets up no name synchronization.
	 */
	public void setParticipant(String name) {
		INamedElement exist = getParticipant();
		if (exist == null) {
			IBPParticipant part = createParticipant();
			if (part != null) {
				setParticipant(part);
				part.setName(name);
			}
		}
		else {
			//an empty name removes the existing participant
			if (name == null || name.length() == 0) {
				removeElement(exist);
				exist.delete();
			}
			else
				exist.setName(name);	
		}
	}
	
	/**
	 * Returns null when the factory result is not an IBPParticipant. Unlike createProcess, it does
	 * not copy the pool's nature.
	 */
	public IBPParticipant createParticipant() {
		IBPParticipant p = null;
		
        FactoryRetriever ret = FactoryRetriever.instance();
        Object obj = ret.createType("BPParticipant",null);
        if (obj instanceof IBPParticipant) {
            p = (IBPParticipant)obj;
        }
        return p;
	}
    
    public IReferenceObject getBoundReferenceObject()
    {
        INamedElement participant = getParticipant();
        // A null or plain participant fails both instanceof checks, so only steward or
        // business-unit participants count as bound reference objects.
        if (!(participant instanceof ISteward) && !(participant instanceof IBusinessUnit))
        {
            return null;
        }
        else
        {
            return (IReferenceObject) participant;
        }
    }    

	/**
	 * Gets the lanes in the pool
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<IBPLane> getLanes() {
		return new ElementCollector<IBPLane>().retrieveChildrenOfTypeAsCollection(this, IBPLane.class);
	}

	public boolean isBoundaryVisible() {
		// An unset attribute reads as true, so pools show their boundary unless it was explicitly
		// hidden. Both paste helpers act only when this is false.
		return getBooleanAttributeValue(sBoundaryVisible, true);
	}

	public void setBoundaryVisible(boolean bBoundaryVisible) {
		setBooleanAttributeValue(sBoundaryVisible, bBoundaryVisible);
		BPSwimlaneEventDispatcher.INSTANCE.fireBoundaryVisibleSet(this, bBoundaryVisible);
	}
	
	/**
	 * Sets whether the pool is oriented horizontally by default.
	 * @param isHorizontal
	 */
	public void setDefaultHorizontalOrientation(boolean isHorizontal) {
		setBooleanAttributeValue(DEFAULT_HORIZONTAL_ORINTATION, isHorizontal);
	}
	
	/**
	 * Treats true as the default value.
	 * @return
	 */
	public boolean isDefaultHorizontalOrientation() {
		return getBooleanAttributeValue(DEFAULT_HORIZONTAL_ORINTATION, true);
	}

	/**
	 * Set by the participant section's "multiInstance" attribute; false when unset.
	 */
	public boolean getmultiInstance() {
		return getBooleanAttributeValue(MULTI_INSTANCE, false);
	}

	/**
	 * safeValueOf receives the raw attribute string.
	 */
	public BPPoolLoopType getLoopType() {
		return BPPoolLoopType.safeValueOf(getAttributeValue(POOL_LOOP_TYPE));
	}

	public void setLoopType(BPPoolLoopType loopType) {
		// Stores the enum constant's name. A null loopType throws on name().
		setAttributeValue(POOL_LOOP_TYPE, loopType.name());
	}
	
	/**
	 * Creates a process and a participant inside a newly created pool
	 */
	@Override
	public void establishAttributes() {
		// The base attributes are set first. The process then takes the pool's current name, so
		// the two start equal and synchronized.
		super.establishAttributes();

		setProcess(getName());
		
		// The cast assumes the factory returns an IBPParticipant. The participant is initialized
		// before it is owned and referenced.
		IBPParticipant participant = (IBPParticipant)FactoryRetriever.instance().createType("BPParticipant", null);
		ElementInitializer initializer = new ElementInitializer();
		initializer.initialize(participant);
		setParticipant(participant);
	}
	
    public boolean isRenamable() {
        // setName returns silently when this is false.
        return !isBoundToReferenceObject();
    }
    
    /**
     * Walks the name-sync list in order and stops at the first DiagramElement. So [process,
     * steward] yields true, but [diagram element, steward] yields false, because the steward is
     * never reached.
     */
    public boolean isBoundToReferenceObject() {
        boolean retVal = false;
        List<INameSyncElement> nameSyncElements = getNameSyncElements();
        for(INameSyncElement element : nameSyncElements) {
            if(element instanceof DiagramElement) {
                break;
            }
            if(element instanceof IReferenceObject) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Renames the pool unless it is bound to a reference object, keeping the
     * process and, if still synchronized, the first lane in step.
     */
	@Override
	public void setName(String name) {
		// Bound pools keep their name. The call is ignored rather than rejected.
		if(!isRenamable()) {
			return;
		}

		// Read before the synchronization calls below, so that it reflects the lane link as it
		// stood before the rename.
		boolean resynchWithLane = isFirstLaneStillSynchronized();
		
		removeNameSynchronization(this);
		super.setName(name);
		// Re-registers the process and pushes the new name to it when the names differ.
		synchronizePoolWithProcess();
		
		if(resynchWithLane) {
			synchronizePoolWithLane();
		}
	}
	
	public void synchronizeName(String name) {
	    // Sets the name directly. This skips the renamable check and the process and lane
	    // re-synchronization that setName performs.
	    super.setName(name);
	}
	
	public void pastePreProcess(IElementMemento memento) {
	    //only invisible pools re-map the ids of the pasted elements
	    //to their first lane and their process
	    if(isBoundaryVisible())
	    {
	        return;
	    }
	    // Example of the mapping below: a pasted task whose "owner" is "L1" leads to addId("L1",
	    // firstLaneId), so the task lands in this pool's first lane.
	    List<IBPLane> bpLanes = getLanes();
	    IBPProcess process = getProcess();
        List<String> oldIds = new ArrayList<String>();
        String oldProcessId = "";
	    
	    if (memento != null) {
	        // An object is created from the memento only to read its element type. A lane
	        // contributes its own id, a process contributes its id, and any other element
	        // contributes its "owner" and "group" values.
	        Object data = memento.createObject();
	        if (data != null && data instanceof IVersionableElement) {
	            VersionableElement childElement = (VersionableElement) data;
	            String name = childElement.getElementType();
	            
                if(name.equals("BPLane"))
                {
                    String value = memento.getString("xmi.id");
                    if (value != null && value.length() > 0)
                    {
                        oldIds.add(value);
                    }
                }
                else if (name.equals("BPProcess"))
                {
                    String value = memento.getString("xmi.id");
                    if (value != null && value.length() > 0)
                    {
                        oldProcessId = value;
                    }
                }
                else
                {
                    for(int i = 0; i < memento.getAttributeCount(); i++)
                    {
                        ETPairT attribute = memento.getAttributeAt(i);
                        if(attribute != null)
                        {
                            String value = (String)attribute.getParamTwo();
                            //The owner i.e. lane is the Parent Lane
                            if(attribute.getParamOne().equals("owner"))
                            {
                                oldIds.add(value);
                            }
                            else if(attribute.getParamOne().equals("group"))
                            {
                                oldIds.add(value);
                            }
                        }
                    }
                }
                // Only the first lane receives mappings. With no lanes, the collected ids are not
                // mapped at all.
                Iterator iterator = bpLanes.iterator();
                if(iterator.hasNext())
                {
                    IBPLane lane = (IBPLane) iterator.next();
                    BPLane bpLane = (BPLane)lane;
                    String newId = bpLane.getXMIID();
                    for (String oldId : oldIds) 
                    {
                        if(!"".equals(oldId) && !"".equals(newId))
                        {
                            CopiedObjectUtilCache.INSTANCE.addId(oldId, newId);
                        }
                    }
                }
                //Now also push the relationship into the CopiedObjectUtilCache
                if(process != null)
                {
                    BPProcess bpProcess = (BPProcess) process;
                    String newId = bpProcess.getXMIID();
                    // Empty ids are skipped on either side, so an unset process id adds no
                    // mapping.
                    if(!"".equals(oldProcessId) && !"".equals(newId))
                    {
                        CopiedObjectUtilCache.INSTANCE.addId(oldProcessId, newId);
                    }
                }
            }
        }
    }

    /**
     * Assumes the memento nests a BPProcess under "UML:Element.ownedElement" and that this pool
     * already has a process to receive the children.
     */
    public void pasteToInvisibleBPPool(IElementMemento memento) {
        //only invisible pools restore the pasted children of the copied process
        if(isBoundaryVisible())
        {
            return;
        }
        IElementMemento bpProcessMemento = (IElementMemento) memento.getChild("UML:Element.ownedElement")
                .getChild("UML:BPProcess");

        if (bpProcessMemento == null)
        {
            return;
        }
        else
        {
            //only the first child owner is restored
            for (int i = 0; i < bpProcessMemento.getChildOwnerCount(); i++)
            {
                String childOwner = (String)bpProcessMemento.getChildOwnerAt(i);
                for(int j = 0; j < bpProcessMemento.getChildrenCount(childOwner); j++)
                {
                    IElementMemento childMemento = bpProcessMemento.getChildMementoAt(j, childOwner);

                    if(childMemento != null)
                    {
                        // The created object is used only to check that the child is a versionable
                        // element before it is handed to restorePastedChildState.
                        Object data = childMemento.createObject();

                        if (data != null && data instanceof IVersionableElement) {
                            getProcess().restorePastedChildState(childMemento);
                        }

                    }

                }
                // Stops after the first child-owner group, so later groups are never replayed.
                break;
            }
        }
    }

	/**
	 * True only when some BPLane in the name-sync list is the very instance at index 0 of
	 * getLanes(). A pool with no lanes yields false.
	 */
	private boolean isFirstLaneStillSynchronized() {
	    List<INameSyncElement> nameSyncElements = getNameSyncElements();
	    for(INameSyncElement element : nameSyncElements) {
	        if(element instanceof BPLane) {
	            List<IBPLane> lanes = getLanes();
	            if(lanes.size() == 0) {
	                return false;
	            }
	            
	            if(element == lanes.get(0)) {
	                return true;
	            }
	        }
	    }
	    
	    return false;
    }

    /**
     * Does nothing when the pool has no lanes. Otherwise it removes the first lane from name
     * synchronization and registers it again as the only entry in a new list.
     */
    private void synchronizePoolWithLane() {
        List<IBPLane> lanes = getLanes();
        if(lanes.size() == 0) {
            return;
        }
        INameSyncElement firstLane = (INameSyncElement) lanes.get(0);
        removeNameSynchronization(firstLane);
        List<INameSyncElement> synchList = new ArrayList<INameSyncElement>();
        synchList.add(firstLane);
        addNameSynchronization(synchList);

    }

    /**
     * Attribute key for the default orientation, used by both the getter and the setter.
     */
    public static final String DEFAULT_HORIZONTAL_ORINTATION = "isDefaultHorizontalOrientation";

    /**
     * Registers the process as a name-sync partner and, if the names differ, pushes the pool's
     * name to it. For pool "Orders" with process "Proc", it calls
     * process.synchronizeName("Orders").
     */
    private void synchronizePoolWithProcess() {
        BPProcess process = (BPProcess)getProcess();
        if(process != null) {
            List<INameSyncElement> synchList = new ArrayList<INameSyncElement>();
            synchList.add(process);
            addNameSynchronization(synchList);
            if(!process.getName().equals(getName())) {
                process.synchronizeName(getName());
            }
        }
    }

}
