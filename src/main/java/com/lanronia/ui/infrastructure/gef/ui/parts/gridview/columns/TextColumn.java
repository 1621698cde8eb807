/*
 * Text-editing column that trims string input before handing it to the base modify logic, and
 * rejects blank input for display-name providers.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewAddableItem;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Table;

/**
 *	Base class for any text-based grid view column.
 *
 */
public class TextColumn extends GridViewColumn {
	@Override
	public CellEditor getCellEditor(Table table) {
		return new UMFTextCellEditor(table);
	}
	
	@Override
	public void modify(Object element, Object value){
		if(value instanceof String){
			// Trimming happens first, so the base class compares the trimmed text against the
			// current value.
			String currentValue = ((String)value).trim();
			Object targetElement = element;
			if (targetElement instanceof GridViewAddableItem)
				targetElement = ((GridViewAddableItem)targetElement).getElement();
			GridViewColumnDataProvider provider = findProvider(targetElement.getClass());
			if (provider instanceof DisplayNameColumnProvider){
				// Example: "   " trims to "" and is discarded for a display name, while other
				// providers receive the empty string.
				if(currentValue.length() == 0){
					return;
				}
			}
			
			value = currentValue;
		}
		super.modify(element, value);
	}
}
