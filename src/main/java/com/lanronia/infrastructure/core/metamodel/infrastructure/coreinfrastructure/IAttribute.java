/*
 * Marker type: an attribute is a structural feature and declares nothing of its own.
 */
package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

public interface IAttribute extends IStructuralFeature
{
}
