/*
 * A conversation-link connection that keeps all the endpoint and label behaviour of the
 * connecting-object part.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;

public class BPConversationLinkPart extends BPConnectingObjectPart
{		
	protected void refreshLineFormat(ConnectionGM gm){
		super.refreshLineFormat(gm);
	}
}
