/*
 * Marker type: an association end is a structural feature and adds no members.
 */
package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

public interface IAssociationEnd extends IStructuralFeature
{
}
