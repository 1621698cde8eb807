package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.CreationFactory;

/**
 * The creation factory of the core product.
 */
public class UMLCreationFactory extends CreationFactory
{
}
