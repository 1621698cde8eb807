package com.lanronia.infrastructure.core.metamodel.common.commonactivities;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;

/**
 * An edge between two activity nodes.
 */
public interface IActivityEdge extends IDirectedRelationship
{
}
