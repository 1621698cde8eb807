/*
 * Implements a process gateway as a decision/merge node that owns gates, a gateway type and
 * optional incoming and outgoing condition expressions. Type and gates live on this node and fire
 * BPGatewayEventDispatcher events after each change. The flow-object and connection methods are
 * forwarded to an embedded BPFlowObject, so that state lives on the helper rather than on this
 * node.
 */
package com.lanronia.infrastructure.bp.flowObject.gateway.internal;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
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

import java.util.List;

/**
 * This class holds the internal implementation for IBPGateway. 
 *
 */
public class BPGateway extends DecisionMergeNode implements IBPGateway, INamespace 
{
	/**
	 * Attribute key holding the gateway type as the enum constant's name.
	 */
	public static final String GATEWAY_TYPE 		= "gatewayType";

	/**
	 * Helper that the flow-object and connection methods forward to. It is tied back to this
	 * gateway in the constructor.
	 */
	protected BPFlowObject mFlowObject = new BPFlowObject();
	
	public BPGateway() 
	{
		super();
		
		// Points the helper at this gateway, so the work it does on this gateway's behalf runs
		// against this node. It must run before any forwarded method is used.
		mFlowObject.setAggregateClass(this);
	}

	public BPGatewayType getGatewayType()
	{
		// An absent or empty attribute yields DataBasedWithoutMarker. Any stored text goes to
		// valueOf, which needs an exact constant name such as "Parallel", the form setGatewayType
		// writes. Other text, for example the display string "Event-Based", makes valueOf throw
		// IllegalArgumentException.
		BPGatewayType retVal = BPGatewayType.DataBasedWithoutMarker;
		
		String gatewayType = getAttributeValue(GATEWAY_TYPE);
		
		if((gatewayType != null) && (gatewayType.length() > 0))
		{
			retVal = BPGatewayType.valueOf(gatewayType);		
		}
		
		return retVal;
	}
	
	public void setGatewayType(BPGatewayType gatewayType)
	{
		// Stores name(), so getGatewayType can read it back. A null argument throws
		// NullPointerException before anything is stored or any event is fired.
		setAttributeValue(GATEWAY_TYPE, gatewayType.name());
		BPGatewayEventDispatcher.INSTANCE.fireGatewayTypeSet(this, gatewayType);
	}
	
	public void addGate(IBPGate gate)
    {
    	// The gate is added as a child before the event fires, so listeners already see it in
    	// getGates. removeGate follows the same order for removal.
    	addElement(gate);
    	BPGatewayEventDispatcher.INSTANCE.fireGateAdded(this, gate);
    }
    
    public void removeGate(IBPGate gate)
    {
    	removeElement(gate);
    	BPGatewayEventDispatcher.INSTANCE.fireGateRemoved(this, gate);
    }
    
    public List<IBPGate> getGates()
    {
    	ElementCollector<IBPGate> collector = new ElementCollector<IBPGate>();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPGate.class);
    }
    
    public IBPGate createGate()
    {
		// The factory is asked for "BPGate", and the new gate takes this gateway's nature. It is
		// not attached here; it only belongs to this gateway after addGate. If the factory returns
		// another type, the result is null.
		IBPGate gate = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPGate", null);
		
		if(obj instanceof IBPGate)
		{
			gate = (IBPGate)obj;
			gate.setNature(getNature());
		}
		
		return gate;
    }
    
    public IBPGate getDefaultGate() 
    {
		// Returns the first gate, in child order, whose outgoing flow is marked default. Gates
		// without a flow are skipped. For example, with gates A (no flow), B (normal flow) and C
		// (default flow), C is returned. If no such gate exists, the result is null.
		IBPGate gate = null;
		List<IBPGate> gates = getGates();
		for (IBPGate g : gates) 
		{
			IBPSequenceFlow flow = g.getOutgoingSequenceFlow();
			if (flow != null && flow.isDefaultFlow()) 
			{
				gate = g;
				break;
			}
		}
		return gate;
	}
    
    protected boolean isKnownGateway(String typeName)
	{
		// Matching is exact and case-sensitive against four fixed names. Null or empty input
		// counts as unknown.
		boolean known = false;
		
		if((typeName != null) && (typeName.length() > 0))
		{
			if(typeName.equals("BPComplexGateway") ||
				typeName.equals("BPExclusiveGateWay") ||
				typeName.equals("BPInclusiveGateway") ||
				typeName.equals("BPParallelGateway"))	
			{
				known = true;
			}
		}
		return known;
	}

	/*************************************
	 * BPFlowObject methods (BEGIN)
	 ************************************/
	public List<IBPAssignment> getAssignments() 
	{
		// The methods from here to the END marker are pure forwards to mFlowObject. Their
		// behaviour and state belong to the helper, not to this node's own children.
		return mFlowObject.getAssignments();
	}

	public List<IBPLane> getLanes() 
	{
		return mFlowObject.getLanes();
	}

	public IBPPool getPool() 
	{
		return mFlowObject.getPool();		
	}
	
	public void addAssignment(IBPAssignment assignment) 
	{
		mFlowObject.addAssignment(assignment);
	}
	
	public IBPAssignment createAssignment() 
	{
		return mFlowObject.createAssignment();
	}

	public void removeAssignment(IBPAssignment assignment) 
	{
		mFlowObject.removeAssignment(assignment);
	}
	
	public void addCategory(String category) 
	{
		mFlowObject.addCategory(category);
	}

	public List<String> getCategories() 
	{
		return mFlowObject.getCategories();
	}

	public void removeCategory(String category) 
	{
		mFlowObject.removeCategory(category);
	}
	
	public void addVisibleMember(INamedElement elem) 
	{
		mFlowObject.addVisibleMember(elem);		
	}
	
	public IPackage createPackageStructure(String packageStructure, boolean bRemoveProjectNameFromStructure) 
	{
		return mFlowObject.createPackageStructure(packageStructure, bRemoveProjectNameFromStructure);
	}
	
	public ETPairT<List<IElement>, IPackage> createPackageStructure2(
			String packageStructure, boolean bRemoveProjectNameFromStructure) 
	{
		return mFlowObject.createPackageStructure2(packageStructure, bRemoveProjectNameFromStructure);
	}
	
	public long getOwnedElementCount()
	{
		return mFlowObject.getOwnedElementCount();
	}
	
	public List<INamedElement> getOwnedElements()
			{
		return mFlowObject.getOwnedElements();
			}
	
	public long getVisibleMemberCount()
			{
		return mFlowObject.getVisibleMemberCount();
			}
	
	public List<INamedElement> getVisibleMembers()
			{
		return mFlowObject.getVisibleMembers();
	}
	
	@Override
	public void removeElement(IElement elem)
	{
		// Removal goes to the inherited implementation, not to mFlowObject. removeGate and
		// removeAssignment therefore act differently here: removeGate uses this path, while
		// removeAssignment goes to the helper.
		super.removeElement(elem);
	}
	
	public void removeVisibleMember(INamedElement elem)
	{
		mFlowObject.removeVisibleMember(elem);
	}
	
	public void cleanupRelationships()
	{
		mFlowObject.cleanupRelationships();
	}
			
	/*************************************
	 * BPFlowObject methods (END)
	 ************************************/			
	
	/*************************************
	 * Gateway methods(BEGIN)
	 ************************************/			
	public IExpression getIncomingCondition()
	{
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		// Both conditions are looked up under child names with the BPComplexGateway prefix,
		// whatever the gateway type. The result is null when the child is absent.
		return collector.retrieveSingleElementInOwner(this, "UML:BPComplexGateway.incomingCondition", IExpression.class);
	}
	
	public String getIncomingConditionAsString()
	{
		// With no incoming condition, the result is an empty string rather than null.
		String str = "";		
		IExpression exp = getIncomingCondition();
		if(exp != null){
			str = exp.getBody();		
		}			 
		return str;
	}
	
	public void setIncomingCondition(IExpression expression)
    {
        ((Element)expression).setAttributeValue("owner", this.getXMIID());
        // Before this, the expression's owner attribute is set to this gateway's XMI id, which
        // needs it to be an Element. The child is then added and the event fired, so listeners see
        // the expression already attached.
        addChild("UML:BPComplexGateway.incomingCondition", "UML:BPComplexGateway.incomingCondition", expression);
        BPGatewayEventDispatcher.INSTANCE.fireIncomingConditionSet(this,expression);
    }
	
	public void setIncomingConditionAsString(String text)
	{
		// There are three cases. With no condition yet, a new expression is created and attached
		// even when the text is null or empty, then its body is set. Because the body is set after
		// setIncomingCondition fires, listeners see an empty body. With an existing condition,
		// empty or null text removes it, and any other text replaces its body. For example, "x >
		// 1" then "" first creates the condition and then removes it.
		IExpression exist = getIncomingCondition();
		if(exist == null)
		{
			IExpression item = this.createExpression();
			if(item != null)
			{
				setIncomingCondition(item);
				item.setBody(text);	
			}
		}
		else
		{
			if((text == null) || (text.length() == 0))
			{
				removeExpression(exist,"UML:BPComplexGateway.incomingCondition");
			}
			else
			{
				exist.setBody(text);
			}
		}
	}
	
	private void removeExpression(IExpression toRemove, String query)
	{
		// The back pointer does nothing, so removal only detaches the expression from this gateway
		// under the given child name.
		new ElementConnector().removeElement(this, toRemove, query, new IBackPointer<IBPGateway>()
		{
			public void execute(IBPGateway gateway) 
			{
			}
		});
	}
	
	public IExpression getOutgoingCondition()
	{
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		return collector.retrieveSingleElementInOwner(this, "UML:BPComplexGateway.outgoingCondition", IExpression.class);
	}
	
	public String getOutgoingConditionAsString()
	{
		String str = "";		
		IExpression exp = getOutgoingCondition();
		if(exp != null){
			str = exp.getBody();		
		}			 
		return str;
	}
	
	public void setOutgoingCondition(IExpression expression)
    {
        ((Element)expression).setAttributeValue("owner", this.getXMIID());
        addChild("UML:BPComplexGateway.outgoingCondition", "UML:BPComplexGateway.outgoingCondition", expression);
        BPGatewayEventDispatcher.INSTANCE.fireOutgoingConditionSet(this,expression);
    }
	
	public void setOutgoingConditionAsString(String text)
	{
		// Same three cases as setIncomingConditionAsString, applied to the outgoing condition
		// child.
		IExpression exist = getOutgoingCondition();
		if(exist == null)
		{
			IExpression item = this.createExpression();
			if(item != null)
			{
				setOutgoingCondition(item);
				item.setBody(text);	
			}
		}
		else
		{
			if((text == null) || (text.length() == 0))
			{
				removeExpression(exist,"UML:BPComplexGateway.outgoingCondition");
			}
			else
			{
				exist.setBody(text);
			}
		}
	}

	public IExpression createExpression()
	{
		// The factory is asked for "Expression", and the result takes this gateway's nature. If
		// the factory returns another type, the result is null, and both AsString setters then
		// leave the gateway unchanged. The expression is not attached here.
		IExpression item = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("Expression", null);
		
		if(obj instanceof IExpression)
		{
			item = (IExpression)obj;
			item.setNature(getNature());
		}
		
		return item;
	}
	/*************************************
	 * Gateway methods (END)
	 ************************************/			
	
	/*************************************
	 * BPConnectingObjectConnectable methods (BEGIN)
	 ************************************/			
	public List<IBPAssociation> getBPAssociations()
	{
		// Connection queries and source/target changes are forwarded to mFlowObject, so the links
		// are tracked by the helper rather than by this node.
		return mFlowObject.getBPAssociations();
	}
	
	public List<IBPMessageFlow> getMessageFlows()
	{
		return mFlowObject.getMessageFlows();
	}
	
	public List<IBPSequenceFlow> getSequenceFlows()
	{
		return mFlowObject.getSequenceFlows();
	}
	
	public List<IBPConnectingObject> getAllIncomingRelationships()
	{
		return mFlowObject.getAllIncomingRelationships();
	}
	
	public List<IBPConnectingObject> getAllOutgoingRelationships()
	{
		return mFlowObject.getAllOutgoingRelationships();
	}
	
	public void addSource(IBPConnectingObject connection)
	{
		mFlowObject.addSource(connection);
	}
	
	public void removeSource(IBPConnectingObject connection)
	{
		mFlowObject.removeSource(connection);
	}
	
	public void addTarget(IBPConnectingObject connection)
	{
		mFlowObject.addTarget(connection);
	}
	
	public void removeTarget(IBPConnectingObject connection)
	{
		mFlowObject.removeTarget(connection);
	}
	/*************************************
	 * BPConnectingObjectConnectable methods (END)
	 ************************************/			
	
}
