/*
 * A feature with behavior; IOperation extends it, and it adds no members itself.
 */
package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

public interface IBehavioralFeature extends IFeature
{
}
