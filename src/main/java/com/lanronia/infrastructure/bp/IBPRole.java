package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

/**
 * Represents  an actual role that is associated to a BPParticipant. 
 * The role is used to represent the actions of a specific 'logic' (not physical) party. 
 * It defines the way that the party performs some Actions with other roles (through Messages).
 */
public interface IBPRole extends IBPType, INamedElement {

}
