/*
 * Converts each typed write to text and stages it in an ordered map in front of a wrapped JFace
 * store, so a set of edits becomes one undoable batch of commands. Typed reads parse the staged
 * text back, and defaults and property change listeners pass straight through to the wrapped
 * store. After dump the map is empty and reads fall back to the wrapped store, which shows the new
 * values only once the batch has executed.
 */
package com.lanronia.infrastructure.preferenceproviders;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * Records the values written to it instead of writing them to the decorated store; dump hands
 * them over as PreferenceChangeCommands, so they are applied and undone by executing that batch.
 * Reads see the recorded values over those of the decorated store.
 */
public class PreferenceStoreUndoDecorator implements IPreferenceStore
{
	private final IPreferenceStore mStore;

	/**
	 * Recorded values by preference name, in the order first written.
	 */
	private final Map<String, String> mChanges = new LinkedHashMap<String, String>();

	public PreferenceStoreUndoDecorator(IPreferenceStore store)
	{
		mStore = store;
	}

	/**
	 * Adds a command for each recorded value to the batch and forgets them.
	 */
	public void dump(PreferenceChangeBatchCommand batch)
	{
		// A name written twice yields one command carrying its last value, placed where the name
		// was first written.
		for (Map.Entry<String, String> entry : mChanges.entrySet())
		{
			// Commands target the wrapped store, not this decorator, so executing the batch writes
			// there.
			PreferenceChangeCommand command = new PreferenceChangeCommand(mStore, entry.getKey());
			command.set(entry.getValue(), PreferenceChangeType.SET);
			batch.add(command);
		}
		// Without the clear, a second dump would add the same changes again.
		mChanges.clear();
	}

	public void putValue(String name, String value)
	{
		mChanges.put(name, value);
	}

	public void setValue(String name, String value)
	{
		putValue(name, value);
	}

	public void setValue(String name, boolean value)
	{
		// Typed values are staged as their String.valueOf text; for example, true becomes "true"
		// and 7 becomes "7", which the matching getter parses back.
		putValue(name, String.valueOf(value));
	}

	public void setValue(String name, double value)
	{
		putValue(name, String.valueOf(value));
	}

	public void setValue(String name, float value)
	{
		putValue(name, String.valueOf(value));
	}

	public void setValue(String name, int value)
	{
		putValue(name, String.valueOf(value));
	}

	public void setValue(String name, long value)
	{
		putValue(name, String.valueOf(value));
	}

	public void setToDefault(String name)
	{
		// The reset is staged as the default's text, so the command later sets it as an ordinary
		// value.
		putValue(name, mStore.getDefaultString(name));
	}

	public String getString(String name)
	{
		// Uses containsKey rather than a null test, so a staged null is returned instead of the
		// stored value.
		return mChanges.containsKey(name) ? mChanges.get(name) : mStore.getString(name);
	}

	public boolean getBoolean(String name)
	{
		// Boolean.valueOf gives true only for "true" in any letter case; any other staged text
		// reads as false.
		return mChanges.containsKey(name) ? Boolean.valueOf(mChanges.get(name)).booleanValue() : mStore.getBoolean(name);
	}

	public double getDouble(String name)
	{
		try
		{
			return mChanges.containsKey(name) ? Double.parseDouble(mChanges.get(name)) : mStore.getDouble(name);
		}
		catch (NumberFormatException e)
		{
			return DOUBLE_DEFAULT_DEFAULT;
		}
	}

	public float getFloat(String name)
	{
		try
		{
			return mChanges.containsKey(name) ? Float.parseFloat(mChanges.get(name)) : mStore.getFloat(name);
		}
		catch (NumberFormatException e)
		{
			return FLOAT_DEFAULT_DEFAULT;
		}
	}

	public int getInt(String name)
	{
		try
		{
			// Integer.parseInt accepts no decimal point, so a staged "1.5" reads as
			// INT_DEFAULT_DEFAULT, which is 0.
			return mChanges.containsKey(name) ? Integer.parseInt(mChanges.get(name)) : mStore.getInt(name);
		}
		catch (NumberFormatException e)
		{
			return INT_DEFAULT_DEFAULT;
		}
	}

	public long getLong(String name)
	{
		try
		{
			return mChanges.containsKey(name) ? Long.parseLong(mChanges.get(name)) : mStore.getLong(name);
		}
		catch (NumberFormatException e)
		{
			return LONG_DEFAULT_DEFAULT;
		}
	}

	public boolean contains(String name)
	{
		return mChanges.containsKey(name) || mStore.contains(name);
	}

	public boolean isDefault(String name)
	{
		// A staged name never counts as default, even when its text equals the default.
		return !mChanges.containsKey(name) && mStore.isDefault(name);
	}

	public boolean needsSaving()
	{
		return !mChanges.isEmpty() || mStore.needsSaving();
	}

	/**
	 * Nothing is announced here: the store announces the change when the recorded command runs.
	 */
	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue)
	{
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		// Listeners hear a change only when a dumped command writes to the wrapped store, not when
		// a value is staged here.
		mStore.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		mStore.removePropertyChangeListener(listener);
	}

	public boolean getDefaultBoolean(String name)
	{
		return mStore.getDefaultBoolean(name);
	}

	public double getDefaultDouble(String name)
	{
		return mStore.getDefaultDouble(name);
	}

	public float getDefaultFloat(String name)
	{
		return mStore.getDefaultFloat(name);
	}

	public int getDefaultInt(String name)
	{
		return mStore.getDefaultInt(name);
	}

	public long getDefaultLong(String name)
	{
		return mStore.getDefaultLong(name);
	}

	public String getDefaultString(String name)
	{
		return mStore.getDefaultString(name);
	}

	public void setDefault(String name, double value)
	{
		// Defaults are written through at once, outside any batch, so undo does not restore them.
		mStore.setDefault(name, value);
	}

	public void setDefault(String name, float value)
	{
		mStore.setDefault(name, value);
	}

	public void setDefault(String name, int value)
	{
		mStore.setDefault(name, value);
	}

	public void setDefault(String name, long value)
	{
		mStore.setDefault(name, value);
	}

	public void setDefault(String name, String defaultObject)
	{
		mStore.setDefault(name, defaultObject);
	}

	public void setDefault(String name, boolean value)
	{
		mStore.setDefault(name, value);
	}
}
