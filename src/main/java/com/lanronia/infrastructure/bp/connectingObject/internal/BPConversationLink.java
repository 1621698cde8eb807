package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

/**
 * 
 * BPConversationLink class refers to conversation link connecting objects in
 * BPMN areas.
 */
public class BPConversationLink extends BPConnectingObject implements IBPConversationLink
{
	//default constructor
	public BPConversationLink()
	{

	}

	
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink#getComplianceLevel()
	 */
	public Compliance getComplianceLevel()
	{
		// Conversation links always report BPMN 2 compliance, whatever the source or target.
		return Compliance.BPMN_2;
	}

}
