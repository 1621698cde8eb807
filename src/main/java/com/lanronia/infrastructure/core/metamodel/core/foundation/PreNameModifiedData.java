package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * The name proposed for an element, as the pre name modified event carries it.
 */
public class PreNameModifiedData
{
	private final String mProposedName;

	public PreNameModifiedData(String proposedName)
	{
		mProposedName = proposedName;
	}

	public String getProposedName()
	{
		return mProposedName;
	}
}
