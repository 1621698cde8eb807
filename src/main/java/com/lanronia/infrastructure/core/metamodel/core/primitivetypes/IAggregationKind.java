package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Int codes 0 to 2; zero means the association is no aggregation.
 */
public interface IAggregationKind 
{	        		/**
	 * association does not denote aggregation
	 */
	public static final int AK_NONE  =  0x0;

	/**
	 * association denotes an aggregation
	 */
	public static final int AK_AGGREGATE  =  0x1;

	/**
	 * association denotes a composition
	 */
	public static final int AK_COMPOSITE  =  0x2;

}
