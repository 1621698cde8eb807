/*
 * A constraint typed as an IPackage, adding no members of its own.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IConstraint extends IPackage
{
}
