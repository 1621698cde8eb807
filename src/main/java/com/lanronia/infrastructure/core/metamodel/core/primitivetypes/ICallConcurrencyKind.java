package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Int codes 0 to 2, running from the most to the least restriction on concurrent callers.
 */
public interface ICallConcurrencyKind 
{	        		// specification of possible concurrency semantics for behavioral features
	// callers must coordinate so that only one call executes at a time
	public static final int CCK_SEQUENTIAL  =  0x0;

	// concurrent calls are allowed but are serialized by the callee
	public static final int CCK_GUARDED  =  0x1;

	// concurrent calls may execute simultaneously
	public static final int CCK_CONCURRENT  =  0x2;

}
