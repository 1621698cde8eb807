package com.lanronia.infrastructure.core.metamodel.common.commonstatemachines;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

/**
 * A transient vertex of a state machine: initial, choice, fork, join, junction, history, entry
 * point or stop.
 */
public interface IPseudoState extends INamedElement
{
	/**
	 * Returns the kind of this pseudo state, from 0 (choice) to 8 (stop).
	 */
	public int getKind();
}
