/*
 * Models a process gateway as a decision/merge node. Its type, gates and incoming/outgoing
 * condition expressions live in the element's own attributes and children. Flow-object behaviour
 * such as assignments, lanes, pool, categories, visible members and connections is forwarded to an
 * aggregated BPFlowObject. Changes to the type, gates and conditions are reported through the
 * gateway event dispatcher after the model is updated. The compliance level depends on the gateway
 * type.
 */
package com.lanronia.infrastructure.bp.flowObject.gateway.internal;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.bp.flowObject.gateway.modelEvent.BPGatewayEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.internal.BPFlowObject;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.DecisionMergeNode;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

import java.util.List;

public class BPGateway extends DecisionMergeNode implements IBPGateway, INamespace {

	/**
	 * Holds the enum constant name from name(), not the display string, because getGatewayType
	 * parses it back with valueOf.
	 */
	final static public String GATEWAY_TYPE = "gatewayType"; //$NON-NLS-1$
	
	protected BPFlowObject mFlowObject = new BPFlowObject();

	public BPGateway() {
		super();
		// Registers this gateway as the delegate's aggregate class at construction, before any
		// delegated method can be called.
		mFlowObject.setAggregateClass(this);
	}

	@Override
	public BPGatewayType getGatewayType(){
		BPGatewayType retVal = BPGatewayType.DataBasedWithoutMarker;
		
		String gatewayType = getAttributeValue(GATEWAY_TYPE);
		
		// A missing or empty attribute falls back to DataBasedWithoutMarker. A non-empty value
		// must exactly match a constant name such as "Complex": valueOf throws
		// IllegalArgumentException for a display string like "Data-Based (With Marker)" and has no
		// fallback, unlike safeValueOf.
		if(gatewayType!= null && gatewayType.length()>0){
			retVal = BPGatewayType.valueOf(gatewayType);
		}
		
		return retVal;
	}
	
	@Override
	public void setGatewayType(BPGatewayType gatewayType) {
		// Stores the constant name and fires the event only after the attribute is written, so
		// listeners read the new type. A null argument throws NullPointerException before anything
		// is stored.
		setAttributeValue(GATEWAY_TYPE, gatewayType.name());
		BPGatewayEventDispatcher.INSTANCE.fireGatewayTypeSet(this, gatewayType);
	}


	public void addGate(IBPGate gate) {
		addElement(gate);
		// In both addGate and removeGate, the event fires after the child list has changed.
		BPGatewayEventDispatcher.INSTANCE.fireGateAdded(this, gate);
	}
	
	public void removeGate(IBPGate gate) {
		removeElement(gate);
		BPGatewayEventDispatcher.INSTANCE.fireGateRemoved(this, gate);
	}
	
	public List<IBPGate> getGates() {
		ElementCollector<IBPGate> collector = new ElementCollector<IBPGate>();
		// Gates are collected on each call from this element's children of type IBPGate.
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPGate.class);
	}		
	
	public IBPGate createGate() {
		IBPGate gate = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPGate", null); //$NON-NLS-1$
		if (obj instanceof IBPGate) {
			gate = (IBPGate) obj;
			// The new gate takes this gateway's nature but is not attached; callers still pass it
			// to addGate. Returns null when the factory gives no IBPGate.
			gate.setNature(getNature());
		}
		
		return gate;
	}		
	
	public IBPGate getDefaultGate() {
		IBPGate gate = null;
		List<IBPGate> gates = getGates();
		// Returns the first gate, in child order, whose outgoing flow is a default flow; gates
		// without a flow are skipped. For example, with gates A (no flow), B (normal flow) and C
		// (default flow), C is returned; null means no default gate.
		for (IBPGate g : gates) {
			IBPSequenceFlow flow = g.getOutgoingSequenceFlow();
				if (flow != null && flow.isDefaultFlow()) {
				gate = g;
				break;
			}
		}
		return gate;
	}	
	
	protected boolean isKnownGateway(String typeName) {
		boolean known = false;
		if (typeName != null && typeName.length() > 0) {
			// Only these four exact type names count as known; null, an empty string or any other
			// name gives false.
			if (typeName.equals("BPComplexGateway") || //$NON-NLS-1$
			    typeName.equals("BPExclusiveGateWay") || //$NON-NLS-1$
			    typeName.equals("BPInclusiveGateway") || //$NON-NLS-1$
			    typeName.equals("BPParallelGateway")) //$NON-NLS-1$
				known = true;
		}
		return known;		
	}
		
	/**
	 * The members from here to cleanupRelationships pass straight through to mFlowObject.
	 */
	public List<IBPAssignment> getAssignments() {
		return mFlowObject.getAssignments();
	}
	
	public List<IBPLane> getLanes() {
		return mFlowObject.getLanes();
	}

	public IBPPool getPool() {
		return mFlowObject.getPool();
	}

	public void addAssignment(IBPAssignment assignment) {
		mFlowObject.addAssignment(assignment);
	}
	
	public IBPAssignment createAssignment() {
		return mFlowObject.createAssignment();
	}

	public void removeAssignment(IBPAssignment assignment) {
		mFlowObject.removeAssignment(assignment);
	}

	public void addCategory(String category) {
		mFlowObject.addCategory(category);
	}

	public List<String> getCategories() {
		return mFlowObject.getCategories();
	}

	public void removeCategory(String category) {
		mFlowObject.removeCategory(category);
	}

	public void addVisibleMember(INamedElement elem) {
		mFlowObject.addVisibleMember(elem);
	}

	public IPackage createPackageStructure(String packageStructure, boolean bRemoveProjectNameFromStructure) {
		return mFlowObject.createPackageStructure(packageStructure, bRemoveProjectNameFromStructure);
	}

	public ETPairT<List<IElement>, IPackage> createPackageStructure2(String packageStructure, boolean bRemoveProjectNameFromStructure) {
		return mFlowObject.createPackageStructure2(packageStructure, bRemoveProjectNameFromStructure);
	}

	public long getOwnedElementCount() {
		return mFlowObject.getOwnedElementCount();
	}

	public List<INamedElement> getOwnedElements() {
		return mFlowObject.getOwnedElements();
	}

	public long getVisibleMemberCount() {
		return mFlowObject.getVisibleMemberCount();
	}

	public List<INamedElement> getVisibleMembers() {
		return mFlowObject.getVisibleMembers();
	}

	/**
	 * Unlike its neighbours, this is not forwarded to mFlowObject; it removes the child from this
	 * gateway itself, which removeGate relies on.
	 */
	public void removeElement(IElement elem) {
		super.removeElement(elem);
	}

	public void removeVisibleMember(INamedElement elem) {
		mFlowObject.removeVisibleMember(elem);
	}

	public void cleanupRelationships() {
		mFlowObject.cleanupRelationships();
	}
	
	public IExpression getIncomingCondition() {
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		// Looks up the single IExpression owned by this gateway under the incomingCondition query;
		// null when none is set.
		return 	 collector.retrieveSingleElementInOwner(this, "UML:BPComplexGateway.incomingCondition", IExpression.class); //$NON-NLS-1$
	}
	
	public String getIncomingConditionAsString() {
		// An absent condition yields an empty string rather than null.
		String body = ""; //$NON-NLS-1$
		
		IExpression exp = getIncomingCondition();
		if (exp != null) {
			body = exp.getBody();
		}
		
		return body;
	}

	/**
	 * Sets the expression's owner attribute to this gateway's XMI ID, adds the expression as a
	 * child under the condition query, and fires the event last. The cast requires the expression
	 * to be an Element.
	 */
	public void setIncomingCondition(IExpression expression) {
		((Element)expression).setAttributeValue("owner", getXMIID());
		addChild("UML:BPComplexGateway.incomingCondition", "UML:BPComplexGateway.incomingCondition", expression); //$NON-NLS-1$ //$NON-NLS-2$
		BPGatewayEventDispatcher.INSTANCE.fireIncomingConditionSet(this,expression);
	}
	
	public void setIncomingConditionAsString(String text) {
		IExpression exist = getIncomingCondition();
		// There are three cases. With no condition yet, one is created and given the text, even
		// when the text is null or empty; the event fires inside setIncomingCondition, before the
		// body is set. An existing condition with null or empty text is removed. Otherwise the
		// existing body is replaced.
		if (exist == null) {
			IExpression item = createExpression();
			if (item != null) {
				setIncomingCondition(item);
				item.setBody(text);
			}
		}
		else if (text == null || text.length() == 0) {
			//remove it
			removeExpression(exist, "UML:BPComplexGateway.incomingCondition"); //$NON-NLS-1$
		}
		else {
			exist.setBody(text);
		}
	}
	
	private void removeExpression(IExpression toRemove, String query) {
		// Removes the expression matching the query from this gateway; the back pointer does
		// nothing, and unlike the setters no event is fired.
		new ElementConnector().removeElement(this, toRemove, query, new IBackPointer<IBPGateway>() {

			public void execute(IBPGateway gateway) {
				//nothing
			}
		});
	}

	public IExpression getOutgoingCondition() {
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		return 	 collector.retrieveSingleElementInOwner(this, "UML:BPComplexGateway.outgoingCondition", IExpression.class); //$NON-NLS-1$
	}
	
	public String getOutgoingConditionAsString() {
		String body = ""; //$NON-NLS-1$
		
		IExpression exp = getOutgoingCondition();
		if (exp != null) {
			body = exp.getBody();
		}
		
		return body;
	}

	/**
	 * Same steps as setIncomingCondition, but under the outgoingCondition query, which also
	 * carries the BPComplexGateway prefix whatever the gateway type.
	 */
	public void setOutgoingCondition(IExpression expression) {
		((Element)expression).setAttributeValue("owner", getXMIID());
		addChild("UML:BPComplexGateway.outgoingCondition", "UML:BPComplexGateway.outgoingCondition", expression); //$NON-NLS-1$ //$NON-NLS-2$
		BPGatewayEventDispatcher.INSTANCE.fireOutgoingConditionSet(this,expression);
	}

	public void setOutgoingConditionAsString(String text) {
		IExpression exist = getOutgoingCondition();
		// Same three cases as setIncomingConditionAsString, applied to the outgoing condition.
		if (exist == null) {
			IExpression item = createExpression();
			if (item != null) {
				setOutgoingCondition(item);
				item.setBody(text);
			}
		}
		else if (text == null || text.length() == 0) {
			//remove it
			removeExpression(exist, "UML:BPComplexGateway.outgoingCondition"); //$NON-NLS-1$
		}
		else {
			exist.setBody(text);
		}
	}

	
	public IExpression createExpression() {
		IExpression item = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		// Returns null when the factory gives no IExpression; the AsString setters then leave the
		// condition unchanged.
		Object obj = ret.createType("Expression", null); //$NON-NLS-1$
		if (obj instanceof IExpression) {
			item = (IExpression) obj;
			item.setNature(getNature());
		}
		
		return item;
	}

	/**
	 * Connection queries and source/target changes are likewise forwarded to the delegate.
	 */
	public List<IBPAssociation> getBPAssociations() {
		return mFlowObject.getBPAssociations();
	}

	public List<IBPMessageFlow> getMessageFlows() {
		return mFlowObject.getMessageFlows();
	}

	public List<IBPSequenceFlow> getSequenceFlows() {
		return mFlowObject.getSequenceFlows();
	}

	@Override
	public List<IBPConversationLink> getConversationLink() {
		return mFlowObject.getConversationLink();
	}

	public List<IBPConnectingObject> getAllIncomingRelationships() {
		return mFlowObject.getAllIncomingRelationships();
	}

	public List<IBPConnectingObject> getAllOutgoingRelationships() {
		return mFlowObject.getAllOutgoingRelationships();
	}

	public void addSource(IBPConnectingObject connection) {
		mFlowObject.addSource(connection);
	}

	public void removeSource(IBPConnectingObject connection) {
		mFlowObject.removeSource(connection);
	}

	public void addTarget(IBPConnectingObject connection) {
		mFlowObject.addTarget(connection);
	}

	public void removeTarget(IBPConnectingObject connection) {
		mFlowObject.removeTarget(connection);
	}

	@Override
	public Compliance getComplianceLevel() {
		// Only ParallelEventBased and ExclusiveEventBased are reported as BPMN_2; every other type
		// uses the inherited level. Each getGatewayType call re-reads and parses the attribute.
		if ( getGatewayType() != BPGatewayType.ParallelEventBased 
			&& getGatewayType() != BPGatewayType.ExclusiveEventBased) {
			return super.getComplianceLevel();
		}
		
		return Compliance.BPMN_2;
	}

}
