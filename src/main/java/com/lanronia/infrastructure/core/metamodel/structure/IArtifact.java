package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

/**
 * An artifact: a piece of information that a process uses or produces, such as a data object.
 */
public interface IArtifact extends INamedElement
{
}
