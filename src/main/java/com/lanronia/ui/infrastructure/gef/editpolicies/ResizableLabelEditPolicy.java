package com.lanronia.ui.infrastructure.gef.editpolicies;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;

/**
 * Resizable edit policy for labels that does not take part in align requests.
 *
 * @see ResizableEditPolicy
 */
public class ResizableLabelEditPolicy extends ResizableEditPolicy
{
	@Override
	public boolean understandsRequest(Request aRequest)
	{
		// Refusing align requests keeps labels out of alignment actions. Every other request goes
		// to the base policy.
		if (RequestConstants.REQ_ALIGN.equals(aRequest.getType()))
		{
			return false;
		}
		return super.understandsRequest(aRequest);
	}
}
