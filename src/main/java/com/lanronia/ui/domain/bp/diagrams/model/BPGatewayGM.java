/*
 * A diagram node model for a gateway that starts at 56 by 56 and resizes proportionally. It
 * reports its gateway type as text, read from its element when that element is an IBPGateway.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.model.DetachedElementLabelGM;

public class BPGatewayGM  extends DetachedElementLabelGM
{
	public BPGatewayGM()
	{
		super(56,56);
	}
	
	public boolean proportionalResize() 
	{
		return true;
	}
	
	public String getType()
	{
		// Default used when no element is set or the element is not an IBPGateway, so callers
		// always get a type name.
		BPGatewayType type = BPGatewayType.DataBasedWithoutMarker;
		IElement element = getElement();
		if (element instanceof IBPGateway)
		{
			IBPGateway gateway = (IBPGateway)element;
			type = gateway.getGatewayType();
		}
		return type.toString();
	}
}
