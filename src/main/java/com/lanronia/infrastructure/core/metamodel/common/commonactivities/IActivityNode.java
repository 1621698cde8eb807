package com.lanronia.infrastructure.core.metamodel.common.commonactivities;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

/**
 * A node of an activity, such as a task, an event or a gateway.
 */
public interface IActivityNode extends INamedElement
{
}
