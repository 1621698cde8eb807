package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * The base of the external data object elements (data sources, containers, items, types).
 */
public class EdoElement extends Namespace implements IEdoElement
{
}
