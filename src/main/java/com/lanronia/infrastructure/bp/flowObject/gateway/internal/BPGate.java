/*
 * Implements a gateway gate as a namespace element. Its outgoing sequence flow is stored as a
 * single element under the sequenceFlow attribute, and its assignments are its child elements.
 * Setting the flow also links the flow back to this gate. Whether the gate can be selected for
 * copy depends on whether that flow is itself selected for copy.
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

public class BPGate extends Namespace implements IBPGate {

	/**
	 * Attribute ID shared by the getter and the setter; if the two used different keys, a flow set
	 * here would never be found again.
	 */
	public static final String SEQUENCE_FLOW = "sequenceFlow"; //$NON-NLS-1$
	
	public BPGate() {
		super();
	}
	
	@Override			
	public IBPSequenceFlow getOutgoingSequenceFlow() {
		ElementCollector<IBPSequenceFlow> collector = new ElementCollector<IBPSequenceFlow>();
		return 	collector.retrieveSingleElementWithAttrID(this, 
				SEQUENCE_FLOW, IBPSequenceFlow.class);
	}
	
	@Override
	public void setOutgoingSequenceFlow(IBPSequenceFlow sequenceFlow) {
		// The first callback adds this gate to the given flow's elements and the second removes
		// it, so the flow also refers back to the gate.
		setSingleElementAndConnect(sequenceFlow,
				SEQUENCE_FLOW,
				new IBackPointer<IElement>() {
					public void execute(IElement theSequenceFlow) {
						theSequenceFlow.addElement(BPGate.this);
					}
				},
				new IBackPointer<IElement>() {
					public void execute(IElement theSequenceFlow) {
						theSequenceFlow.removeElement(BPGate.this);
					}
				});
	}
	
	public void addAssignment(IBPAssignment assgn) {
		addElement(assgn);
	}
	
	public void removeAssignment(IBPAssignment assgn) {
		removeElement(assgn);
	}
	
	public List<IBPAssignment> getAssignments() {
		ElementCollector<IBPAssignment> collector = new ElementCollector<IBPAssignment>();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPAssignment.class);
	}
	
	public IBPAssignment createAssignment() {
		IBPAssignment assgnment = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		// Returns null when the factory gives no IBPAssignment for this type name; the new
		// assignment is not added to this gate, so callers must still call addAssignment.
		Object obj = ret.createType("BPAssignment", null); //$NON-NLS-1$
		if (obj instanceof IBPAssignment)
			assgnment = (IBPAssignment) obj;
		
		return assgnment;
	}
	
	public void setSelectedForCopy(boolean select) {
		// A gate selected while its flow is not selected is not marked; instead it goes into the
		// reselect list, and addIfNotInList keeps it from being listed twice. Deselection always
		// goes straight to the inherited method.
		if (select && !isValidforCopySelection())
			CopiedObjectUtilCache.INSTANCE.getReselectForCopyElements().addIfNotInList(this);
		else
			super.setSelectedForCopy(select);
	}
	
	protected boolean isValidforCopySelection() {
		boolean valid = true;
		
		IBPSequenceFlow seqFlow = getOutgoingSequenceFlow();
		// A gate with no outgoing flow, or whose flow is not selected for copy, is not valid to
		// copy.
		if (seqFlow == null || !seqFlow.getSelectedForCopy())
			valid = false;
		
		return valid;
	}

}
