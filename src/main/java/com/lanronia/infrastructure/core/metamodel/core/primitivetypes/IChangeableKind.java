package com.lanronia.infrastructure.core.metamodel.core.primitivetypes;

/**
 * Int codes 0 to 3; zero, the Java int default, is the unrestricted kind. The other three each
 * limit which link changes are allowed.
 */
public interface IChangeableKind 
{
	/**
	 * means that the element may be modified freely
	 */
	public static final int CK_UNRESTRICTED  =  0x0;

	/** Only valid when the elements in the navigable set
	 *  are Ordered or at least their relative position
	 *  is known.
	 */
	public static final int CK_RESTRICTED  =  0x1;

	/** For unordered sets, may add existing links or add
	 *  new links to the set, but may not remove existing
	 *  links from the set or modify existing links in the
	 *  set.
	 */
	public static final int CK_ADDONLY  =  0x2;

	/** For unordered sets, may remove links from the set,
	 *  but may not modify existing links in or add links
	 *  to the set. For ordered sets, you may also add
	 *  links. Links are either added on both ends or
	 *  removed from both ends.
	 */
	public static final int CK_REMOVEONLY  =  0x3;

}
