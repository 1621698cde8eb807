package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

public interface IMessageKind 
{	        						  
	/**
	 * Negative sentinel for an unknown kind; it lies below the 0 to 3 range of real message kinds.
	 */
	public static final int MK_UNKNOWN  = -1;
					/**flow of control from sender thru communication line to receiver,
 	thru to operation call, where new routine of oper initiated*/
	public static final int MK_CREATE  =  0x0;

	/**sender waits for reciever to ter execution of routine*/
	public static final int MK_SYNCHRONOUS  =  0x1;

	/**sender send data and execution and returns immediately*/
	public static final int MK_ASYNCHRONOUS  =  0x2;

	/**return of control to sender at end of called routine*/
	public static final int MK_RESULT  =  0x3;


}
