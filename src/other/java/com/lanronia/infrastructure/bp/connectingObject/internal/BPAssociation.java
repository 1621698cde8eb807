/*
 * Keeps an association's direction as a BPDirection constant name in its "direction" attribute.
 * Reading gives None when the attribute is unset or empty, and each set fires a dispatcher event.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;

public class BPAssociation extends BPConnectingObject implements IBPAssociation
{
  protected static final String sDirection = "direction";

  @Override
  public BPDirection getDirection()
  {
    BPDirection retVal = BPDirection.None;
    
    String direction = getAttributeValue(sDirection);
    if (direction != null && direction.length() > 0)
    {
      // The stored text must name a constant exactly, or valueOf throws.
      retVal = BPDirection.valueOf(direction);
    }
    
    return retVal;
  }

	@Override
	public void setDirection(BPDirection dir)
	{
      setAttributeValue(sDirection, dir.name());
      ConnectingObjectEventDispatcher.INSTANCE.fireDirectionSet(this, dir);
	}
}
