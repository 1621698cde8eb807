/*
 * Two-level lookup over a lower store: each typed getter first checks the layer's map and parses
 * the held string there, then falls back to the store from getPreferenceStore, and to the
 * interface's DEFAULT_DEFAULT constants when that returns null. Values enter the map from a
 * memento through loadFrom, silently through putValue, or through setValue, which notifies
 * listeners. Each typed setValue turns its value into a string and goes through the string
 * setValue, so one change path serves all types. Defaults are never kept in the map; setDefault
 * passes them down to the lower store.
 */
package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreLayer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IMemento;

/**
 * Preference layer keeping its own values in a map over the store returned by
 * getPreferenceStore. A value the layer does not hold, and every default, is read from that store;
 * setToDefault drops the layer's own value.
 */
public abstract class MapPreferenceStore implements PreferenceStoreLayer
{
	/**
	 * Identity mode compares listeners with ==, so adding the same listener twice keeps one entry.
	 */
	private final ListenerList mListeners = new ListenerList(ListenerList.IDENTITY);

	private final static String MEMENTO_TYPE = "Format";

	/**
	 * Keyed by full preference name; a key counts as held even when its value is null.
	 */
	private final Map<String, String> mValues = new HashMap<String, String>();

	/**
	 * The store below this layer; null when there is none.
	 */
	public abstract IPreferenceStore getPreferenceStore();

	/**
	 * Takes the format values saved under the memento's "Format" child as this layer's own.
	 */
	public void loadFrom(IMemento memento)
	{
		// Without a Format child the layer keeps what it already holds.
		IMemento child = memento.getChild(MEMENTO_TYPE);
		if (child == null)
			return;
		// The diagram memento does not list its attribute keys, so the features are read by name.
		for (FormatFeature f : FormatFeature.values())
		{
			// Only names of FormatFeature values are read; features the memento lacks keep any
			// value the map already has.
			String value = child.getString(f.toString());
			if (value != null)
				mValues.put(f.toString(), value);
		}
	}

	public String getString(String name)
	{
		// containsKey rather than a null check, so a name held with a null value shadows the lower
		// store and reads as null.
		if (mValues.containsKey(name))
			return mValues.get(name);
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getString(name) : STRING_DEFAULT_DEFAULT;
	}

	public boolean getBoolean(String name)
	{
		// Only "true", in any letter case, reads as true; any other held text reads as false.
		if (mValues.containsKey(name))
			return Boolean.valueOf(mValues.get(name)).booleanValue();
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getBoolean(name) : BOOLEAN_DEFAULT_DEFAULT;
	}

	public double getDouble(String name)
	{
		if (mValues.containsKey(name))
		{
			// A held string that does not parse gives the default constant and does not fall
			// through to the lower store.
			try
			{
				return Double.parseDouble(mValues.get(name));
			}
			catch (NumberFormatException e)
			{
				return DOUBLE_DEFAULT_DEFAULT;
			}
		}
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getDouble(name) : DOUBLE_DEFAULT_DEFAULT;
	}

	public float getFloat(String name)
	{
		if (mValues.containsKey(name))
		{
			try
			{
				return Float.parseFloat(mValues.get(name));
			}
			catch (NumberFormatException e)
			{
				return FLOAT_DEFAULT_DEFAULT;
			}
		}
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getFloat(name) : FLOAT_DEFAULT_DEFAULT;
	}

	public int getInt(String name)
	{
		if (mValues.containsKey(name))
		{
			// A value stored through setValue(name, 1.5) is held as "1.5", which parseInt rejects,
			// so getInt returns INT_DEFAULT_DEFAULT.
			try
			{
				return Integer.parseInt(mValues.get(name));
			}
			catch (NumberFormatException e)
			{
				return INT_DEFAULT_DEFAULT;
			}
		}
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getInt(name) : INT_DEFAULT_DEFAULT;
	}

	public long getLong(String name)
	{
		if (mValues.containsKey(name))
		{
			try
			{
				return Long.parseLong(mValues.get(name));
			}
			catch (NumberFormatException e)
			{
				return LONG_DEFAULT_DEFAULT;
			}
		}
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getLong(name) : LONG_DEFAULT_DEFAULT;
	}

	/**
	 * Defaults skip the map, so they come from the lower store even for names this layer holds.
	 */
	public boolean getDefaultBoolean(String name)
	{
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getDefaultBoolean(name) : BOOLEAN_DEFAULT_DEFAULT;
	}

	public double getDefaultDouble(String name)
	{
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getDefaultDouble(name) : DOUBLE_DEFAULT_DEFAULT;
	}

	public float getDefaultFloat(String name)
	{
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getDefaultFloat(name) : FLOAT_DEFAULT_DEFAULT;
	}

	public int getDefaultInt(String name)
	{
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getDefaultInt(name) : INT_DEFAULT_DEFAULT;
	}

	public long getDefaultLong(String name)
	{
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getDefaultLong(name) : LONG_DEFAULT_DEFAULT;
	}

	public String getDefaultString(String name)
	{
		IPreferenceStore parent = getPreferenceStore();
		return parent != null ? parent.getDefaultString(name) : STRING_DEFAULT_DEFAULT;
	}

	public boolean contains(String name)
	{
		IPreferenceStore parent = getPreferenceStore();
		// True when either level has the name.
		return mValues.containsKey(name) || (parent != null && parent.contains(name));
	}

	/**
	 * True when this layer holds no value of its own for the name.
	 */
	public boolean isDefault(String name)
	{
		// Holding a value equal to the lower store's still counts as not default.
		return !mValues.containsKey(name);
	}

	public boolean needsSaving()
	{
		// Reports false whatever the map holds.
		return false;
	}

	public void putValue(String name, String value)
	{
		// Unlike setValue, announces nothing to listeners.
		mValues.put(name, value);
	}

	/**
	 * Stores the value in this layer and announces the change when the value read changes.
	 */
	public void setValue(String name, String value)
	{
		// Read before the put and possibly from the lower store: if that store reads "3" and "3"
		// is set, the map gains the value but no event fires.
		String oldValue = getString(name);
		mValues.put(name, value);
		// Null-safe comparison: a change from null to null fires nothing, null to any string
		// fires.
		if (oldValue == null ? value != null : !oldValue.equals(value))
			firePropertyChangeEvent(name, oldValue, value);
	}

	public void setValue(String name, boolean value)
	{
		setValue(name, String.valueOf(value));
	}

	public void setValue(String name, double value)
	{
		setValue(name, String.valueOf(value));
	}

	public void setValue(String name, float value)
	{
		setValue(name, String.valueOf(value));
	}

	public void setValue(String name, int value)
	{
		setValue(name, String.valueOf(value));
	}

	public void setValue(String name, long value)
	{
		setValue(name, String.valueOf(value));
	}

	public void setToDefault(String name)
	{
		// A name the layer does not hold has nothing to drop, so no event fires.
		if (!mValues.containsKey(name))
			return;
		// Removed first so that getString below reads the lower store, whose value the event then
		// reports as new.
		String oldValue = mValues.remove(name);
		String newValue = getString(name);
		if (oldValue == null ? newValue != null : !oldValue.equals(newValue))
			firePropertyChangeEvent(name, oldValue, newValue);
	}

	/**
	 * Defaults belong to the store below this layer.
	 */
	public void setDefault(String name, String value)
	{
		IPreferenceStore parent = getPreferenceStore();
		// With no lower store the default is dropped.
		if (parent != null)
			parent.setDefault(name, value);
	}

	public void setDefault(String name, boolean value)
	{
		IPreferenceStore parent = getPreferenceStore();
		if (parent != null)
			parent.setDefault(name, value);
	}

	public void setDefault(String name, double value)
	{
		IPreferenceStore parent = getPreferenceStore();
		if (parent != null)
			parent.setDefault(name, value);
	}

	public void setDefault(String name, float value)
	{
		IPreferenceStore parent = getPreferenceStore();
		if (parent != null)
			parent.setDefault(name, value);
	}

	public void setDefault(String name, int value)
	{
		IPreferenceStore parent = getPreferenceStore();
		if (parent != null)
			parent.setDefault(name, value);
	}

	public void setDefault(String name, long value)
	{
		IPreferenceStore parent = getPreferenceStore();
		if (parent != null)
			parent.setDefault(name, value);
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		mListeners.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		mListeners.remove(listener);
	}

	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue)
	{
		PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);
		// Every listener receives the same event, whose source is this layer.
		for (Object listener : mListeners.getListeners())
			((IPropertyChangeListener) listener).propertyChange(event);
	}
}
