/*
 * Contract for a CM root type that links a source element to a target element and carries a verb
 * phrase for each reading direction.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

public interface ICMConnectingObject extends ICMRootType
{
	public IElement getSource();

	public void setSource(IElement source);
	
	public IElement getTarget();

	public void setTarget(IElement target);
	
	public String getVerbPhrase();
	
	public void setVerbPhrase(String verbPhrase);
	
	public String getInverseVerbPhrase();
	
	public void setInverseVerbPhrase(String inverseVerbPhrase);
}
