package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Int codes 0 to 3 for create, read, update and delete of object state.
 */
public interface IObjectFlowEffectKind 
{	        		// new object state is created
	public static final int OFE_CREATE  =  0x0;

	// object state remains unchanged
	public static final int OFE_READ  =  0x1;

	// new state of the object is created
	public static final int OFE_UPDATE  =  0x2;

	// object state disappears
	public static final int OFE_DELETE  =  0x3;
 
}
