package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Int codes 0 to 2; here the "none" kind is last, not zero.
 */
public interface IInstantiationKind 
{	        		/**
	 * element is instantiated directly as data object
	 */
	public static final int IK_DIRECT  =  0x0;

	/**
	 * element is instantiated as data object implicitely
	 */
	public static final int IK_INDIRECT  =  0x1;

	/**
	 * element does not denote a data object
	 */
	public static final int IK_NONE  =  0x2;

}
