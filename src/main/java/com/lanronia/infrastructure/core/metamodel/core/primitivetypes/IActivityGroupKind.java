package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Plain int codes starting at zero; a value outside 0 to 2 matches none of these group kinds.
 */
public interface IActivityGroupKind 
{	        				
	/**
	 * non-terminating activity group with role defined by contained test
	 */
	public static final int AGK_ITERATION  =  0x0;

	/**
	 * terminating activity group that terminates abruptly when child terminating activity node is traversed
	 */
	public static final int AGK_STRUCTURED  =  0x1;

	/**
	 * terminating activity group that terminates abruptly when child abort ActivityParameterNode is traversed
	 */
	public static final int AGK_INTERRUPTIBLE =  0x2;

}
