package com.lanronia.infrastructure.core.utils;

/**
 * Detects a nested call through a counter the caller keeps: startBlocking takes the counter and
 * returns it raised, releaseBlock returns it lowered again. The call is blocking when the counter
 * was already raised, i.e. an outer call is still running.
 */
public class PreventReEntrance
{
	private int m_Count = 0;
	private boolean m_Blocking = false;

	public int startBlocking(int count)
	{
		m_Blocking = count > 0;
		m_Count = count + 1;
		return m_Count;
	}

	public boolean isBlocking()
	{
		return m_Blocking;
	}

	public int releaseBlock()
	{
		m_Count--;
		return m_Count;
	}
}
