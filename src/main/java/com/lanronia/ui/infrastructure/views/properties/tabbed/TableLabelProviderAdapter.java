package com.lanronia.ui.infrastructure.views.properties.tabbed;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Table label provider of the property sections: no images and empty cells, so a section
 * overrides only the columns it shows.
 */
public class TableLabelProviderAdapter extends LabelProvider implements ITableLabelProvider
{
	public Image getColumnImage(Object element, int columnIndex)
	{
		return null;
	}

	public String getColumnText(Object element, int columnIndex)
	{
		return ""; //$NON-NLS-1$
	}
}
