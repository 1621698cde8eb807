package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Zero, the int default, means behavior; 1 means a protocol state machine.
 */
public interface IStateMachineKind 
{	        		/**
	 *is stateMachine is a behavior
	 */
	public static final int SMK_BEHAVIOR  =  0x0;

	/**
	 * stateMachine is a protocol
	 */
	public static final int SMK_PROTOCOL  =  0x1;

}
