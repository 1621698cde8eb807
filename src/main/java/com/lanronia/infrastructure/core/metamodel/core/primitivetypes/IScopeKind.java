package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Zero means instance scope; 1 means the classifier owns the feature.
 */
public interface IScopeKind 
{	        		/**
	 * instances own feature
	 */
	public static final int SK_INSTANCE  =  0x0;

	/**
	 * class(er) owns feature
	 */
	public static final int SK_CLASSIFIER  =  0x1;

}
