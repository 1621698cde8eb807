package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * A named element drawn on a diagram only, such as a group.
 */
public class Graphic extends NamedElement implements IGraphic
{
}
