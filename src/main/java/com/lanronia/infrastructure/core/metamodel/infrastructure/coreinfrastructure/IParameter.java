/*
 * A parameter is a typed element, so it answers its type name.
 */
package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

public interface IParameter extends ITypedElement
{
}
