/*
 * Models one gate of a gateway, which owns at most one outgoing sequence flow plus a set of
 * assignment children. The flow link is stored under the SEQUENCE_FLOW attribute, and the same
 * attribute is read back to find it. The flow also decides whether the gate may be marked for
 * copy, so copy selection depends on the link being set first.
 */
package com.lanronia.infrastructure.bp.flowObject.gateway.internal;

import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;

import java.util.List;

public class BPGate extends Namespace implements IBPGate 
{
	/**
	 * Attribute name under which the outgoing flow reference is stored. Both the getter and the
	 * setter must use this same key.
	 */
	public static final String SEQUENCE_FLOW = "sequenceFlow";
	
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate#getOutgoingSequenceFlow()
	 */
	public IBPSequenceFlow getOutgoingSequenceFlow() 
	{
		ElementCollector<IBPSequenceFlow> collector = new ElementCollector<IBPSequenceFlow>();
		
		return collector.retrieveSingleElementWithAttrID(this, SEQUENCE_FLOW, IBPSequenceFlow.class);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate#setOutgoingSequenceFlow(com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow)
	 */
	public void setOutgoingSequenceFlow(IBPSequenceFlow sequenceFlow) 
	{
		// Along with storing the reference, the two back pointers keep the other side in step: the
		// first adds this gate to the new flow, and the second removes it from the flow being
		// replaced or cleared.
		setSingleElementAndConnect(sequenceFlow, SEQUENCE_FLOW,new IBackPointer<IElement>()
		{
			public void execute(IElement own)
			{
				own.addElement(BPGate.this);
			}
		},
		new IBackPointer<IElement>()
		{
			public void execute(IElement own)
			{
				own.removeElement(BPGate.this);
			}
		});
	}
	
	public void addAssignment(IBPAssignment assignment)
    {
    	addElement(assignment);
    }
    
    public void removeAssignment(IBPAssignment assignment)
    {
    	removeElement(assignment);
    }
    
    public List<IBPAssignment> getAssignments()
    {
    	ElementCollector<IBPAssignment> collector = new ElementCollector<IBPAssignment>();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPAssignment.class);
    }
    
    public IBPAssignment createAssignment()
    {
		// The factory is asked for the type "BPAssignment". If it returns anything that is not an
		// IBPAssignment, the result is null. The new assignment is not added to this gate; call
		// addAssignment for that.
		IBPAssignment assgnment = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPAssignment", null);
		
		if(obj instanceof IBPAssignment)
		{
			assgnment = (IBPAssignment)obj;
		}
		
		return assgnment;
    }
	
	/** 
	 * Update the state if this element is selected for copy.
	 * @param selected
	 */
	@Override
	public void setSelectedForCopy(boolean selected) 
	{
		// Selecting a gate whose outgoing flow is missing or not yet selected does not mark it.
		// Instead the gate is queued once in the reselect list, to be selected again later.
		// Deselecting always goes straight to the inherited setter.
		if (selected && isValidforCopySelection() == false) {
			CopiedObjectUtilCache.INSTANCE.getReselectForCopyElements().addIfNotInList(this);
		} else {
			super.setSelectedForCopy(selected);			
		}
	}

	/**
	 * Validate if this element's outgoing sequence flow is selected. 
	 */
	protected boolean isValidforCopySelection() 
	{
		boolean valid = true;
		IBPSequenceFlow seqFlow = getOutgoingSequenceFlow();
		// A gate with no outgoing flow also fails, so such a gate is only ever queued and never
		// marked directly.
		if (seqFlow == null || seqFlow.getSelectedForCopy() == false) {
			valid = false;
		}
		return valid;
	}
}
