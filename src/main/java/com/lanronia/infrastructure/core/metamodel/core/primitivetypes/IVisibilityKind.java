package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Codes 0 to 3; public is zero, so an int never assigned reads as public.
 */
public interface IVisibilityKind 
{	        		/**
	 *any elements(sub) can reference this element
	 */
	public static final int VK_PUBLIC  =  0x0;

	/**
	 *only elements with the same super class(sub) can ref elem
	 */
	public static final int VK_PROTECTED  =  0x1;

	/**
	 *only elem in the same namespace can refer this elem
	 */
	public static final int VK_PRIVATE  =  0x2;

	/**
	 *only elem in the same package (sub) can refer this elem.
	 */
	public static final int VK_PACKAGE  =  0x3;

}
