package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Package;

/**
 * A model: the top level package of a project that holds a domain's elements.
 */
public class Model extends Package
{
}
