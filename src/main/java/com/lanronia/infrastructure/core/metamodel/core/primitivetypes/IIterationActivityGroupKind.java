package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * kinds of iterative activity group
 */
public interface IIterationActivityGroupKind 
{
	/** 
	 * tests are evaluated before first execution
	 */
	public static final int IAG_TEST_AT_BEGIN =  0x0;

	/** 	
	 * tests are evaluated before subsequent executions
	 */
	public static final int IAG_TEST_AT_END  =  0x1;

}
