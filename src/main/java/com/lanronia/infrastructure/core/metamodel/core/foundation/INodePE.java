/*
 * A presentation element type adding nothing to IPresentationElement.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface INodePE extends IPresentationElement
{
}
