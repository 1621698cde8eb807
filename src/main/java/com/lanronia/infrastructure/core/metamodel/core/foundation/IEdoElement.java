/*
 * A namespace type that adds no members to INamespace.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IEdoElement extends INamespace
{
}
