package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Only 0 and 1 are defined; zero means unordered.
 */
public interface IOrderingKind 
{	        		/**
	 * elements are unordered
	 */
	public static final int OK_UNORDERED  =  0x0;

	/**
	 * elements are ordered
	 */
	public static final int OK_ORDERED  =  0x1;

}
