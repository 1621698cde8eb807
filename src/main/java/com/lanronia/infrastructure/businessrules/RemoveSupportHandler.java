package com.lanronia.infrastructure.businessrules;

import java.util.Vector;

/**
 * Maintains the DeleteSupport listeners that advise whether elements may be removed from the model.
 */
public class RemoveSupportHandler
{
	private static RemoveSupportHandler instance = null;
	private Vector<DeleteSupport> removeSupports = new Vector<DeleteSupport>();

	public static RemoveSupportHandler instance()
	{
		if (instance == null)
		{
			instance = new RemoveSupportHandler();
		}

		return instance;
	}

	public void add(DeleteSupport support)
	{
		removeSupports.add(support);
	}
}
