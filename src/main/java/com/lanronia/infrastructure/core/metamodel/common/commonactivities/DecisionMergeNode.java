package com.lanronia.infrastructure.core.metamodel.common.commonactivities;

/**
 * A node where flows split by a decision or merge again.
 */
public class DecisionMergeNode extends ActivityNode
{
}
