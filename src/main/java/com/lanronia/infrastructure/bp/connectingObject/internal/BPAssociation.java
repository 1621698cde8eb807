/*
 * Association connector whose direction is kept as a string attribute, read back as a BPDirection
 * and announced to listeners when it is set.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;

public class BPAssociation extends BPConnectingObject implements IBPAssociation
{
	protected static final String sDirection = "direction";

	// default constructor
	public BPAssociation()
	{

	}

	
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.connectingObject.IBPAssociation#getDirection()
	 */
	public BPDirection getDirection()
	{
		BPDirection retVal = BPDirection.None;
		String direction = getAttributeValue(sDirection);
		// A missing or empty attribute reads as None; any other text must be an exact BPDirection
		// constant name, or valueOf throws.
		if (direction != null && direction.length() > 0)
		{
			retVal = BPDirection.valueOf(direction);
		}

		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.connectingObject.IBPAssociation#setDirection(com.lanronia.infrastructure.bp.connectingObject.BPDirection)
	 */
	public void setDirection(BPDirection value)
	{
		// value must not be null; the stored name is what getDirection later parses.
		setAttributeValue(sDirection, value.name());
		ConnectingObjectEventDispatcher.INSTANCE.fireDirectionSet(this, value);

	}
}
