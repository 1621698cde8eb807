package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Operator codes for interaction fragments, numbered 0 through 0xA with no gaps. IO_ALT is zero,
 * so an int field never assigned reads as alt. Loop bounds follow min >= 0 and max >= min, with
 * max 0 meaning unbounded.
 */
public interface IInteractionOperator 
{	        		/**
	 * merge, poss. overlap of message seqs. Cross product of messageseqs. General order preserved
	 */
	public static final int IO_ALT  =  0x0;

	/** 	 
	 * merge, poss. overlap of message seqs. Only possible sequences; deadlock if none possible.
	 * Deterministic if ref guards determ.
	 */
	public static final int IO_ELSE  =  0x1;

	/** 	
	 * shorthand for alt with one operand and skip operand
	 */
	public static final int IO_OPT  =  0x2;

	/** 	
	 * permits all events to run concurrently, ordering preserved per lifeline
	 */
	public static final int IO_PAR  =  0x3;

	/** 	
	 * loop(min,max,spec) shorthand for set of messageseqs. Min >= 0, max>= min or max = 0 for infinity
	 * loop_while shorthand for infinite loops
	 */
	public static final int IO_LOOP  =  0x4;

	/** 	
	 * consider/ignore cons/ignored messageseq of oper. possible deadlock
	 */
	public static final int IO_REGION  =  0x5;

	/** 	
	 * neg(pair of messageseq)
	 */
	public static final int IO_NEG  =  0x6;

	/** 	
	 * assert(total) interactoperation appropriate where tool validate complex constrnt before external action
		 * assert only one operator, general order 
		 * Seq and strict seq combination
		 */
		public static final int IO_ASSERT  =  0x7;

		/**
		 * merge, interleaved no of muliple conx opers
		 */ 
		public static final int IO_SEQ  =  0x8;

	/** 	
	 * merge, strict seq of one inputoper; poss overlap
	 */
	public static final int IO_STRICT  =  0x9;

	/** 	
	 *  low-level, assoc 1to1 lifeline; certain msg included
	 */
	public static final int IO_FILTER  =  0xA;


	
}
