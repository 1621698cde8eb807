package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * Writes the same preference values to several stores at once; save applies all of them as one
 * undoable command.
 */
public class CompositeUndoPreferenceStore
{
	private final List<PreferenceStoreUndoDecorator> mStores = new ArrayList<PreferenceStoreUndoDecorator>();
	private String mLabel = null;

	public CompositeUndoPreferenceStore(List<IPreferenceStore> stores)
	{
		for (IPreferenceStore store : stores)
			mStores.add(new PreferenceStoreUndoDecorator(store));
	}

	public void setValue(String name, RGB value)
	{
		for (PreferenceStoreUndoDecorator store : mStores)
			PreferenceConverter.setValue(store, name, value);
	}

	public void setlabel(String label)
	{
		mLabel = label;
	}

	/**
	 * Executes the recorded changes through the command manager, labelled for undo.
	 */
	public void save()
	{
		PreferenceChangeBatchCommand command = new PreferenceChangeBatchCommand();
		if (mLabel != null)
			command.setLabel(mLabel);
		for (PreferenceStoreUndoDecorator store : mStores)
			store.dump(command);
		ETCommandManager.getInstance().execute(command);
	}
}
