/*
 * A directed relationship type adding nothing to IDirectedRelationship.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IPackageImport extends IDirectedRelationship
{
}
