package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Plain int codes; only 0 and 1 are defined activity kinds.
 */
public interface IActivityKind 
{
	/**
	 * activity provides inputdata for contained structurenodes
	 */
	public static final int  AK_STRUCTURED  =  0x0;

	/**
	 * activity drives all directly contained elemetns 
	 */
	public static final int  AK_FLOWCHART  =  0x1;

}
