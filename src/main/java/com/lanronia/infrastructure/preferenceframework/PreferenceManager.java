package com.lanronia.infrastructure.preferenceframework;

import com.lanronia.infrastructure.coreapplication.IPreferenceManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * The product's preference manager: keeps the preference definition files registered with it, in
 * the order registered.
 */
public class PreferenceManager implements IPreferenceManager2
{
	private final List<String> mFiles = new ArrayList<String>();

	/**
	 * A file already registered is not added again.
	 */
	public void registerFile(String file)
	{
		if (file != null && !mFiles.contains(file))
			mFiles.add(file);
	}
}
