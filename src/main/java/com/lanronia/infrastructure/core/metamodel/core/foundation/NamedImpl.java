package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * A name held on its own, for things that are not elements.
 */
public class NamedImpl implements INamed
{
	private String mName = "";

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public boolean isRenamable()
	{
		return true;
	}
}
