package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.util.HashSet;
import java.util.Set;

/**
 * Guards an element against a call made again for it while the first is still running. The
 * first guard made for an element holds the block until it is released.
 */
public class PreventElementReEntrance
{
	private static final Set<Object> mBlocked = new HashSet<Object>();

	private final Object mElement;
	private final boolean mBlocking;

	public PreventElementReEntrance(Object element)
	{
		mElement = element;
		synchronized (mBlocked)
		{
			mBlocking = !mBlocked.add(element);
		}
	}

	/**
	 * Whether an earlier guard for the element is still held.
	 */
	public boolean isBlocking()
	{
		return mBlocking;
	}

	public void releaseBlock()
	{
		if (!mBlocking)
		{
			synchronized (mBlocked)
			{
				mBlocked.remove(mElement);
			}
		}
	}
}
