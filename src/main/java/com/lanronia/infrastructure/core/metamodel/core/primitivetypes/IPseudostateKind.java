package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * kinds of pseudostate vertex
 */
public interface IPseudostateKind 
{	        		
	/**
	 * choice vertex (join vertex where exclusive choice is made)
	 */
	public static final int PK_CHOICE = 0x0;

	/**
	 *  deep history vertex
	 */
	public static final int PK_DEEPHISTORY = 0x1;

	/**
	 * fork vertex 
	 */
	public static final int PK_FORK = 0x2;

	/**
	 * entry or initial vertex
	 */
	public static final int PK_INITIAL = 0x3;

	/**
	 * join vertex (exitpoint)
	 */
	public static final int PK_JOIN = 0x4;

	/**
	 * junctionvertex
	 */
	public static final int PK_JUNCTION = 0x5;

	/**
	 * shallow history vertex
	 */
	public static final int PK_SHALLOWHISTORY = 0x6;

	/**
	 * entry point, same as initial
	 */
	public static final int PK_ENTRYPOINT = 0x7;

	/**
	 * stop vertex
	 */
	public static final int PK_STOP = 0x8;

}
