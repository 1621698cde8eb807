/*
 * A namespace type adding nothing to INamespace; IConstraint extends it.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IPackage extends INamespace
{
}
