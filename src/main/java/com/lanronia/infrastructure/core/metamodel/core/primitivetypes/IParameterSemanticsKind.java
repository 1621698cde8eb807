package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

public interface IParameterSemanticsKind 
{
	/**
	 * Zero is taken by optional, so by-value semantics start at 1 here.
	 */
	public static final int PK_OPTIONAL = 0x0;

	/**
	 * just data stripped of constness and volitility
	 */
	public static final int PK_BYVALUE  =  0x1;

	/**
	 * reference to parameter in context of caller
	 */
	public static final int PK_BYREF  =  0x2;

	/**
	 * pointer to parameter in context of caller = byref
	 */
	public static final int PK_ADDRESSOF  =  0x3;

}
