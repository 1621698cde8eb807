package com.lanronia.infrastructure.bp.internal;

import com.lanronia.infrastructure.bp.IBPEntity;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

/**
 * The named entity a participant of type Entity stands for.
 */
public class BPEntity extends NamedElement implements IBPEntity {

}
