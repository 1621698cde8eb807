package com.lanronia.infrastructure.core.metamodel.common.commonstatemachines;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

/**
 * A state of a state machine.
 */
public interface IState extends INamespace
{
	public boolean getIsComposite();

	public boolean getIsSubmachineState();
}
