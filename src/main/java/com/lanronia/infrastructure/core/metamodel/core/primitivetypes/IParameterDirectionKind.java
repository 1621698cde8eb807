package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

public interface IParameterDirectionKind 
{	        		/** data is supplied to callee from a caller. It is assumed there may be more than one parameter
	 *  in either direction. 0 = well defined.
	 */
	public static final int PDK_IN  =  0x0;

	/** data is supplied in either direction between caller and callee.
	 */
	public static final int PDK_INOUT  =  0x1;

	/** is equal to in and inout in terms of conformance behavior
	 */
	public static final int PDK_OUT  =  0x2;

	/**
	 * Highest direction code, so the range is 0 to 3; PDK_IN is zero, the int default.
	 */
	public static final int PDK_RESULT  =  0x3;

}
