package com.lanronia.infrastructure.preferenceproviders;

import com.lanronia.infrastructure.core.undoredo.ETCommand;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Undoable change of one preference in a store. Undo puts back the value the preference had when
 * the command executed, or its default if it had none of its own.
 */
public class PreferenceChangeCommand extends ETCommand
{
	private final IPreferenceStore mStore;
	private final String mName;
	private String mValue = null;
	private PreferenceChangeType mType = PreferenceChangeType.SET;

	private String mOldValue = null;
	private boolean mOldDefault = true;

	public PreferenceChangeCommand(IPreferenceStore store, String name)
	{
		super("Change " + name);
		mStore = store;
		mName = name;
	}

	public void set(String value, PreferenceChangeType type)
	{
		mValue = value;
		mType = type;
	}

	public void execute()
	{
		mOldDefault = mStore.isDefault(mName);
		mOldValue = mStore.getString(mName);
		if (mType == PreferenceChangeType.SET)
			mStore.setValue(mName, mValue);
	}

	public void redo()
	{
		execute();
	}

	public void undo()
	{
		if (mOldDefault)
			mStore.setToDefault(mName);
		else
			mStore.setValue(mName, mOldValue);
	}

	public String toString()
	{
		return "Set preference \"" + mName + "\" to: " + mValue;
	}
}
