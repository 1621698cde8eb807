package com.lanronia.infrastructure.bp.internal;

import com.lanronia.infrastructure.bp.IBPRole;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

/**
 * The named role a participant of type Role stands for.
 */
public class BPRole extends NamedElement implements IBPRole {

}
