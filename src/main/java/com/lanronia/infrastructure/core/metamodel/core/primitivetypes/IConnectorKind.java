package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * kinds of connectable elementend connector
 */
public interface IConnectorKind 
{	        		
	/**
	 * delegation connector 
	 */
	public static final int CK_DELEGATION  =  0x0;

	/**
	 * assembly connector 
	 */
	public static final int CK_ASSEMBLY =  0x1;

}
