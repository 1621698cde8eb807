package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

/**
 * Represents an actual entity that is mapped to a BPParticipant. The entity 
 * is used to specify the physical source or destination of an incoming or outgoing MessageFlow. 
 * It may be a computer system, such as an ERP, or a person, for example one who can receive paper-based 
 * documents such as invoices. 
 * The entity has no relationship with its external environment except for the message flow.
 */
public interface IBPEntity extends IBPType, INamedElement {

}
