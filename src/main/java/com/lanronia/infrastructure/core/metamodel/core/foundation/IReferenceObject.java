/*
 * A named element type adding nothing to INamedElement.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IReferenceObject extends INamedElement
{
}
