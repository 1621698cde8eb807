/*
 * Directed relationship type that GeneralRelationFactory creates and modifies.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;

public interface IGeneralRelationship extends IDirectedRelationship{
	
}
