package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * @precedence Required Attributes
 */
public interface IBindable extends IElement {
	
	/**
	 * At most one outgoing binding is expected. Domain returns null when there is none.
	 */
	public IBinding getOutgoingBinding();
	
}
/**
 * @end Required Attributes
 */
