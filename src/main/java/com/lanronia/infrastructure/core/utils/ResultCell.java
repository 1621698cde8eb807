package com.lanronia.infrastructure.core.utils;

/**
 * A new cell lets the work continue.
 */
public class ResultCell implements IResultCell
{
	private boolean m_Continue = true;

	public boolean canContinue()
	{
		return m_Continue;
	}
}
