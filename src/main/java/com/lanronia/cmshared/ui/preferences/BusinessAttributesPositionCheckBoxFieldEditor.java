/*
 * Tristate checkbox that shows and stores business attribute position preferences as TOP or
 * BOTTOM. Checked means every preference is TOP, unchecked means none is, and gray means they
 * differ.
 */
package com.lanronia.cmshared.ui.preferences;

import com.lanronia.ui.infrastructure.objectformat.TristateCheckBoxFieldEditor;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.widgets.Composite;

public class BusinessAttributesPositionCheckBoxFieldEditor extends TristateCheckBoxFieldEditor
{

	public BusinessAttributesPositionCheckBoxFieldEditor(String name, String label, Composite aParent)
	{
		super(name, label, aParent);
	}

	protected void doStore()
	{
		// A gray box stands for mixed values, so storing is skipped and each preference keeps its
		// own value.
		if (checkBox.getGrayed())
		{
			return;
		}

		// TOP when the box is checked, BOTTOM otherwise
		for (String preference : preferences)
		{
			getPreferenceStore().setValue(preference, (checkBox.getSelection() ? PositionConstants.TOP : PositionConstants.BOTTOM));
		}
	}

	protected Boolean getDefaultPreferenceValue()
	{
		if (checkBox != null && preferences.size() > 0)
		{
			// Defaults of TOP, TOP give true, BOTTOM, BOTTOM give false, and TOP, BOTTOM give
			// null. Null also results when there is no checkbox or no preferences.
			boolean value = getPreferenceStore().getDefaultInt(preferences.get(0)) == PositionConstants.TOP;

			for (String preference : preferences)
			{
				if (value != (getPreferenceStore().getDefaultInt(preference) == PositionConstants.TOP))
				{
					return null;
				}
			}
			return value;
		}
		else
		{
			return null;
		}
	}

	protected Boolean getPreferenceValue()
	{
		if (checkBox != null && preferences.size() > 0)
		{
			boolean value = getPreferenceStore().getInt(preferences.get(0)) == 8;

			for (String preference : preferences)
			{
				if (value != (getPreferenceStore().getInt(preference) == PositionConstants.TOP))
				{
					return null;
				}
			}
			return value;
		}
		else
		{
			return null;
		}
	}
}
