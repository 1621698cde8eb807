/*
 * Implements a choreography as an activity partition that owns lanes, participants and an optional
 * process, with most properties kept as string attributes. Connection and category calls are
 * forwarded to a BPFlowObject delegate that learns its owner in the constructor. Renaming refuses
 * when a reference object drives the name, then re-links the name to the process and, if it was
 * linked before, to the first lane. The initiating participant is stored by name and falls back to
 * the first child, and docked children live in a separate list that turns away certain events.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.general.infrastructure.core.IBusinessUnit;
import com.lanronia.general.infrastructure.core.ISteward;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.BPChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.modelEvent.BPChoreographyEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.internal.BPFlowObject;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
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

public class BPChoreography extends ActivityPartition implements IBPChoreography, INamespace, IDockableParentElement {

	/**
	 * Field initializers run before this body, so the delegate already exists; this registers the
	 * choreography as its aggregate before any forwarded call is made.
	 */
	public BPChoreography() {
		mBPMType.setAggregateClass(this);
	}

	public enum ChoreographyCategory {
		Local("Choreography"), Call("Call Choreography");

		private final String label;

		ChoreographyCategory(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * An unset attribute means Local and the stored text "Call" means Call; any other text, such
	 * as "Local" written by setChoreographyCategory, falls back to the public field, which
	 * defaults to Local.
	 */
	public ChoreographyCategory getChoreographyCategory() {
		String choreographyCat = getAttributeValue(CHOREOGRAPHY_CATEGORY);
		if (choreographyCat == null) {
			return ChoreographyCategory.Local;
		} else if (choreographyCat.equals("Call")) {
			return ChoreographyCategory.Call;
		}
		return choreographyCateogory;
	}

	// use these attribute names for any property to alleviate the "magic constants" with
	// switches
	public static final String DEFAULT_HORIZONTAL_ORINTATION = "isDefaultHorizontalOrientation";

	// =======================================================
	// Docking Children
	// =======================================================
	private List dockedChildren = new ArrayList();

	protected static final String sBoundaryVisible = "boundaryVisible";

	public static final String INITATING_PARTICIPANT = "initatingParticipant";
	// holds the XMIID of the participant
	private static final String PARTICIPANT = "participant";
	public static final String CHOREOGRAPHY_LOOP_TYPE = "choreographyLoopType";
	private static final String USE_DEFAULT_COLOR = "useDefaultColor";
	private static final String CHOREOGRAPHY_CATEGORY = "choreographyCategory";

	// ================= START NON GEN CODE ===============================
	protected BPRootType mBPMType = new BPFlowObject();
	public ChoreographyCategory choreographyCateogory = ChoreographyCategory.Local;

	/**
	 * Looks up a single IBPProcess among this element's contents; callers in this class treat null
	 * as no attached process.
	 */
	public IBPProcess getProcess() {
		ElementCollector<IBPProcess> collector = new ElementCollector<IBPProcess>();
		return collector.retrieveSingleElement(this, IBPProcess.class);
	}

	/**
	 * Only adds the process as a child; name synchronization is set up by the String overload, not
	 * here.
	 */
	public void setProcess(IBPProcess process) {
		addElement(process);
	}

	/**
	 * With no process, a new one is created, attached, named and name-synchronized; with a process
	 * and a non-empty name it is only renamed; with a process and a null or empty name it is
	 * detached and deleted. So setProcess("") removes an existing process but creates one with an
	 * empty name when there is none.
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
		} else {
			if (name != null && name.length() != 0) {
				exist.setName(name);
			} else {
				removeElement(exist);
				exist.delete();
			}
		}
	}

	/**
	 * Builds the process through the factory by type name and copies this element's nature onto
	 * it; returns null if the factory yields something that is not an IBPProcess.
	 */
	private IBPProcess createProcess() {
		IBPProcess proc = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPProcess", null);
		if (obj instanceof IBPProcess) {
			proc = (IBPProcess) obj;
			proc.setNature(getNature());
		}
		return proc;
	}

	/**
	 * Resolves the element whose XMIID is stored under the participant attribute, so it finds a
	 * participant set by either setParticipant overload.
	 */
	public INamedElement getParticipant() {
		ElementCollector<INamedElement> collector = new ElementCollector<INamedElement>();
		return collector.retrieveSingleElementWithAttrID(this, PARTICIPANT, INamedElement.class);
	}

	/**
	 * Adds the participant as an owned child, then stores its id through the INamedElement
	 * overload; the cast only selects that overload.
	 */
	public void setParticipant(IBPParticipant participant) {
		addElement(participant);
		setParticipant((INamedElement) participant);

	}

	public void setParticipant(INamedElement participant) {
		setAttributeValue(PARTICIPANT, participant.getXMIID());
	}

	public void removeParticipant() {
		removeElement(getParticipant());
		setAttributeValue(PARTICIPANT, "");
	}

	/**
	 * Same pattern as createProcess with the BPChoreographyParticipant type; this method does not
	 * add the result to the choreography, so callers still need addParticipant or setParticipant.
	 */
	public IBPParticipant createParticipant() {
		IBPParticipant p = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPChoreographyParticipant", null);
		if (obj instanceof IBPParticipant) {
			p = (IBPParticipant) obj;
			p.setNature(getNature());
		}
		return p;
	}

	public IReferenceObject getBoundReferenceObject() {
		// Only a participant that is an ISteward or IBusinessUnit counts as the bound reference
		// object; any other participant, or none, yields null.
		INamedElement participant = getParticipant();
		if (participant instanceof ISteward || participant instanceof IBusinessUnit)
			return (IReferenceObject) participant;
		return null;
	}

	public List<IBPLane> getLanes() {
		// Returns the lane children in collector order; the synchronization helpers treat index 0
		// as the first lane.
		return new ElementCollector().retrieveChildrenOfTypeAsCollection(this, IBPLane.class);
	}

	public boolean isBoundaryVisible() {
		return getBooleanAttributeValue(sBoundaryVisible, true);

	}

	public void setBoundaryVisible(boolean boundaryVisible) {
		setBooleanAttributeValue(sBoundaryVisible, boundaryVisible);
	}

	public boolean isDefaultHorizontalOrientation() {
		return getBooleanAttributeValue(DEFAULT_HORIZONTAL_ORINTATION, true);

	}

	public void setDefaultHorizontalOrientation(boolean isHorizontal) {
		setBooleanAttributeValue(DEFAULT_HORIZONTAL_ORINTATION, isHorizontal);
	}

	public void establishAttributes() {
		super.establishAttributes();
	}

	/**
	 * answer whether this BPChoreography can be renamed
	 * 
	 * @return
	 */
	public boolean isRenamable() {
		return !isBoundToReferenceObject();
	}

	/**
	 * answers whether this choreography is autosynched on a reference object
	 * 
	 * @return
	 */
	public boolean isBoundToReferenceObject() {
		// The first sync element that is a DiagramElement or an IReferenceObject decides: [diagram
		// element, reference object] gives false, [reference object, diagram element] gives true;
		// other elements are skipped and an empty list gives false.
		List<INameSyncElement> nameSyncElements = getNameSyncElements();
		for (INameSyncElement element : nameSyncElements) {
			if (element instanceof DiagramElement) {
				return false;
			} else if (element instanceof IReferenceObject) {
				return true;
			}
		}
		return false;
	}

	public void setName(String name) {
		if (!isRenamable())
			return;

		// Must be read before removeNameSynchronization below undoes the synchronization state
		// this check inspects.
		boolean resynchWithLane = isFirstLaneStillSynchronized();

		// ensure that our name synchronization state is completely undone
		removeNameSynchronization(this);

		// using super to prevent our logic from preventing the rename
		super.setName(name);

		// After the rename the process is registered again and given the new name; the first lane
		// is re-linked only if it was linked before.
		synchronizePoolWithProcess();

		if (resynchWithLane)
			synchronizePoolWithLane();
	}

	public void synchronizeName(String name) {
		super.setName(name);
	}

	public void pastePreProcess(IElementMemento memento) {
		if (isBoundaryVisible()) {
			// if boundary is visible, the we don't need to consider the pasted elements
			return;
		}

		// Maps ids from the copied element onto this choreography's own first lane and process in
		// CopiedObjectUtilCache: a copied BPLane contributes its xmi.id, a copied BPProcess its
		// xmi.id as the process id, any other type its owner and group values. Pasting a task with
		// owner A and group B where the first lane has id L records A to L and B to L.
		List<IBPLane> bpLanes = getLanes();
		IBPProcess process = getProcess();
		List<String> oldIds = new ArrayList<String>();
		String oldProcessId = "";

		if (memento != null) {
			Object data = memento.createObject();
			if (data != null && data instanceof IVersionableElement) {
				VersionableElement childElement = (VersionableElement) data;
				String name = childElement.getElementType();
				if (name.equals("BPLane")) {
					String value = memento.getString("xmi.id");
					if (value != null && value.length() > 0) {
						oldIds.add(value);
					}
				} else if (!name.equals("BPProcess")) {
					for (int i = 0; i < memento.getAttributeCount(); i++) {
						ETPairT attribute = memento.getAttributeAt(i);
						if (attribute != null) {
							String value = (String) attribute.getParamTwo();
							if (attribute.getParamOne().equals("owner")) {
								oldIds.add(value);
							} else if (attribute.getParamOne().equals("group")) {
								oldIds.add(value);
							}
						}
					}
				} else if (name.equals("BPProcess")) {
					String value = memento.getString("xmi.id");
					if (value != null && value.length() > 0) {
						oldProcessId = value;
					}
				}

				// only the first lane takes over the old ids
				for (Iterator iterator = bpLanes.iterator(); iterator.hasNext();) {
					IBPLane lane = (IBPLane) iterator.next();
					BPLane bpLane = (BPLane) lane;
					String newId = bpLane.getXMIID();
					for (String oldId : oldIds) {
						if (!"".equals(oldId) && !"".equals(newId)) {
							CopiedObjectUtilCache.INSTANCE.addId(oldId, newId);
						}
					}
					break;
				}
				if (process != null) {
					BPProcess bpProcess = (BPProcess) process;
					String newId = bpProcess.getXMIID();
					if (!"".equals(oldProcessId) && !"".equals(newId)) {
						CopiedObjectUtilCache.INSTANCE.addId(oldProcessId, newId);
					}

				}
			}
		}
	}

	private boolean isFirstLaneStillSynchronized() {
		// True only when some BPLane in the sync list is the very object at index 0 of getLanes; a
		// lane that is no longer first does not count.
		List<INameSyncElement> nameSyncElements = getNameSyncElements();
		for (INameSyncElement element : nameSyncElements) {
			if (element instanceof BPLane) {
				List<IBPLane> lanes = getLanes();
				if (lanes.size() == 0)
					return false;
				if (element == lanes.get(0)) {
					return true;
				}
			}
		}
		return false;
	}

	private void synchronizePoolWithLane() {
		// Does nothing without lanes; otherwise clears the first lane's synchronization state and
		// registers it again as this choreography's sync partner.
		List<IBPLane> lanes = getLanes();
		if (lanes.size() == 0)
			return;
		INameSyncElement firstLane = (INameSyncElement) lanes.get(0);
		removeNameSynchronization(firstLane);
		List<INameSyncElement> synchList = new ArrayList<INameSyncElement>();
		synchList.add(firstLane);
		addNameSynchronization(synchList);
	}

	private void synchronizePoolWithProcess() {
		// Registers the process as a name-sync partner, then pushes this name to it through
		// synchronizeName only when the names differ; the cast requires a BPProcess.
		BPProcess process = (BPProcess) getProcess();
		if (process != null) {
			List<INameSyncElement> synchList = new ArrayList<INameSyncElement>();
			synchList.add(process);
			addNameSynchronization(synchList);

			if (!process.getName().equals(getName())) {
				process.synchronizeName(getName());
			}
		}
	}

	public void addLane(IBPLane lane) {
		addElement(lane);
	}

	/**
	 * This and the connection and category methods that follow only forward to the BPFlowObject
	 * delegate, which holds that state.
	 */
	public void addCategory(String category) {
		mBPMType.addCategory(category);
	}

	public void addSource(IBPConnectingObject connection) {
		mBPMType.addSource(connection);
	}

	public void addTarget(IBPConnectingObject connection) {
		mBPMType.addTarget(connection);
	}

	public List<IBPConnectingObject> getAllIncomingRelationships() {
		return mBPMType.getAllIncomingRelationships();
	}

	public List<IBPConnectingObject> getAllOutgoingRelationships() {
		return mBPMType.getAllOutgoingRelationships();
	}

	public List<IBPAssociation> getBPAssociations() {
		return mBPMType.getBPAssociations();
	}

	public List<IBPMessageFlow> getMessageFlows() {
		return mBPMType.getMessageFlows();
	}

	public List<IBPSequenceFlow> getSequenceFlows() {
		return mBPMType.getSequenceFlows();
	}

	public List<IBPConversationLink> getConversationLink() {
		return mBPMType.getConversationLink();
	}

	public List<String> getCategories() {
		return mBPMType.getCategories();
	}

	public void removeCategory(String category) {
		mBPMType.removeCategory(category);
	}

	public void removeSource(IBPConnectingObject connection) {
		mBPMType.removeSource(connection);
	}

	public void removeTarget(IBPConnectingObject connection) {
		mBPMType.removeTarget(connection);
	}

	public void addParticipant(IBPParticipant lane) {
		// Adds the participant as a child only; unlike setParticipant(IBPParticipant) it does not
		// record it as the direct participant.
		addElement(lane);
	}

	public List<IBPParticipant> getParticipants() {
		ElementCollector<IBPParticipant> col = new ElementCollector<IBPParticipant>();
		return col.retrieveChildrenOfTypeAsCollection(this, IBPParticipant.class);
	}

	public void removeParticipant(IBPParticipant lane) {
		removeElement(lane);
	}

	public void setInitatingParticipant(BPChoreographyParticipant participant) {

		// Clears the flag on every child before setting it on the given one, so at most one child
		// carries it; each child must be a BPChoreographyParticipant because of the cast. The
		// name, not the id, is stored, then fireGatewayTypeSet is fired.
		List<IBPParticipant> listofparticipants = getParticipants();
		Iterator iterator = listofparticipants.iterator();
		while (iterator.hasNext()) {
			IBPParticipant object = (IBPParticipant) iterator.next();
			BPChoreographyParticipant child = (BPChoreographyParticipant) object;
			child.isInitatingParticipant = false;
		}
		participant.isInitatingParticipant = true;
		setAttributeValue(INITATING_PARTICIPANT, participant.getName());

		BPChoreographyEventDispatcher.INSTANCE.fireGatewayTypeSet();

	}

	/**
	 * Has side effects: when nothing is stored or no name matches, the first participant's name is
	 * written back. With no participants at all, null is returned.
	 */
	public BPChoreographyParticipant getInitatingParticipant() {

		// Matching is by name, so with duplicate names the first listed wins. For participants [A,
		// B]: stored "B" returns B; stored "C" or nothing stores "A" and returns A.
		String initatingParticipantName = getAttributeValue(INITATING_PARTICIPANT);
		List<IBPParticipant> listofparticipants = getParticipants();
		if (listofparticipants.isEmpty())
			return null;
		if (initatingParticipantName == null) {
			setAttributeValue(INITATING_PARTICIPANT, ((BPChoreographyParticipant) listofparticipants.get(0)).getName().toString());
			return ((BPChoreographyParticipant) listofparticipants.get(0));
		}
		for (Iterator iterator = listofparticipants.iterator(); iterator.hasNext();) {
			IBPParticipant object = (IBPParticipant) iterator.next();
			BPChoreographyParticipant child = (BPChoreographyParticipant) object;

			if (child.getName().equals(initatingParticipantName))
				return child;
		}
		setAttributeValue(INITATING_PARTICIPANT, ((BPChoreographyParticipant) listofparticipants.get(0)).getName().toString());
		return ((BPChoreographyParticipant) listofparticipants.get(0));
	}

	public BPChoreographyLoopType getLoopType() {
		// Unset or empty means None; otherwise the text must be a constant name, as setLoopType
		// writes it, or valueOf throws IllegalArgumentException.
		BPChoreographyLoopType retVal = BPChoreographyLoopType.None;
		String loopType = getAttributeValue(CHOREOGRAPHY_LOOP_TYPE);
		if (loopType != null && loopType.length() > 0) {
			retVal = BPChoreographyLoopType.valueOf(loopType);
		}
		return retVal;
	}

	public void setLoopType(BPChoreographyLoopType loopType) {
		setAttributeValue(CHOREOGRAPHY_LOOP_TYPE, loopType.name());
	}

	public boolean isValidParent(IElement parent) {
		// Refuses a BPEmbeddedSubProcess or BPLane parent when the project's validation flag
		// compares as "Two"; every other case is left to the superclass.
		if (parent instanceof BPEmbeddedSubProcess && parent.getProject().getValidationFlag().toString() == "Two")
			return false;
		if (parent instanceof BPLane && parent.getProject().getValidationFlag().toString() == "Two")
			return false;
		return super.isValidParent(parent);
	}

	public void setChoreographyCategory(ChoreographyCategory choreographyCateogory) {
		// Updates both the field and the attribute; toString gives the constant name, so "Call" is
		// recognized by the getter and "Local" is resolved through the field.
		this.choreographyCateogory = choreographyCateogory;
		setAttributeValue(CHOREOGRAPHY_CATEGORY, choreographyCateogory.toString());
	}

	// =======================================================
	// Docking Children
	// =======================================================
	public boolean addDockedChild(IElement child) {
		// Docked children are kept only in the dockedChildren list. Events with trigger type None,
		// Error or Escalation are refused with false; anything else, non-events and repeats
		// included, is appended and true is returned.
		if (this.isEventOfType(child, BPEventTriggerType.None) || this.isEventOfType(child, BPEventTriggerType.Error)
				|| this.isEventOfType(child, BPEventTriggerType.Escalation)) {
			return false;
		}
		return dockedChildren.add(child);
	}

	private boolean isEventOfType(IElement ele, BPEventTriggerType type) {
		BPEventTriggerType triggerType = null;
		if (ele instanceof IBPEvent) {
			triggerType = ((IBPEvent) ele).getTriggerType();
			if (type == triggerType)
				return true;
			else
				return false;

		}
		return false;
	}

	/**
	 * Remove the given child from this parents
	 */
	public void removeDockedChild(IElement dockedChild) {
		dockedChildren.remove(dockedChild);
	}

	/**
	 * Returns this parent's docked children
	 */
	public List<IElement> getDockedChildren() {
		// Returns the live list, so callers' changes alter this parent's docked children.
		return dockedChildren;
	}

	// ================= END NON GEN CODE ===============================

	public boolean isValidParent() {
		return true;
	}

	public Compliance getComplianceLevel() {
		return Compliance.BPMN_2;
	}

	public String getLoopTypeAsString() {
		return getLoopType().toString();
	}

}
