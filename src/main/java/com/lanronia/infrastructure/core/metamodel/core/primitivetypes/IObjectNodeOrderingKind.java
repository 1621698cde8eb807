package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Int codes 0 to 3; zero, the Java int default, means unordered.
 */
public interface IObjectNodeOrderingKind 
{	        		/**
	 * ordering of objects undefined
	 */
	public static final int OOK_UNORDERED  =  0x0;

	/**
	 * ordering of objects defines order of emission
	 */
	public static final int OOK_ORDERED  =  0x1;

	/**
	 * last-in first-out
	 */
	public static final int OOK_LIFO  =  0x2;

	/**
	 * first-in first-out
	 */
	public static final int OOK_FIFO  =  0x3;

}
