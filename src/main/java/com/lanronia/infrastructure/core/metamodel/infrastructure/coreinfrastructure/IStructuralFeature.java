/*
 * Both a feature and a typed element, so it carries a name and a type name.
 */
package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

public interface IStructuralFeature extends IFeature, ITypedElement
{
}
