/*
 * A named element type adding nothing; Graphic implements it.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IGraphic extends INamedElement
{
}
