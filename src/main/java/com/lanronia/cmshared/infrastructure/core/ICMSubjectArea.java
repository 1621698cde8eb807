package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

/**
 * Named element. CMSubjectArea adds at most one mapping to it.
 */
public interface ICMSubjectArea extends INamedElement
{
}
