package com.lanronia.infrastructure.core.metamodel.core.constructs;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * An element standing as a part for an element of the type it is constrained to.
 */
public interface IPartFacade extends IElement
{
	String getTypeConstraint();
}
