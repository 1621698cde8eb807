/*
 * Applies a name pattern stored in the plugin preferences to a viewer. refreshFilterContents must
 * be called to pick up the stored pattern; it clears the pattern first, so an empty stored value
 * leaves no filtering.
 */
package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.PatternFilter;

public class ModelViewNameFilter extends PatternFilter
{

	public void refreshFilterContents()
	{
		setPattern(null);
		buildNameFilter();
		if (includeNameFilter())
		{
			setPattern(nameFilter);
		}
	}

	/**
	 * Preference key read by buildNameFilter; a subclass can override it to use another key.
	 */
	protected String getFilterName()
	{
		return "ModelViewFilterName";
	}

	@Override
	public boolean isElementVisible(Viewer aTreeViewer, Object anElement)
	{
		// Tree viewers use PatternFilter's normal test, which can keep an element whose
		// descendants match; other viewers match the element alone.
		if (aTreeViewer instanceof AbstractTreeViewer)
		{
			return super.isElementVisible(aTreeViewer, anElement);
		}

		// For ComboViewer etc (no children!)
		return isLeafMatch(aTreeViewer, anElement);
	}

	private void buildNameFilter()
	{
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();

		if (store != null)
		{
			nameFilter = store.getString(getFilterName());
		}
	}

	private boolean includeNameFilter()
	{
		if (nameFilter != null && nameFilter.length() > 0)
		{
			return true;
		}

		return false;
	}

	private String nameFilter;
}
