package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * PK_ names recur in other kinds with overlapping codes; qualify each with its interface.
 */
public interface IPartKind 
{	        								
	/**
	 * part denotes primary implementation of whole
	 */
	public static final int PK_FOCUS  =  0x0;

	/**
	 * part denotes other part
	 */
	public static final int PK_AUXILIARY =  0x1;

	/**
	 * part(s) denote(s) secondary implementation of whole
	 */
	public static final int PK_INTERFACEIMPLEMENTATION =  0x2;

}
