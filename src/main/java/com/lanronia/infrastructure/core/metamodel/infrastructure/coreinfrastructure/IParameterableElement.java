/*
 * A named element that a classifier can list as a template parameter; it declares nothing else.
 */
package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

public interface IParameterableElement extends INamedElement
{
}
