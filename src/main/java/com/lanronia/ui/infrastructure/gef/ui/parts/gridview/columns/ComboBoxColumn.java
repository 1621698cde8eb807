/*
 * Supplies a read-only combo-box cell editor for a grid view column and maps an element's value to
 * and from the index of that value in the combo list. The list is rebuilt from the matching data
 * provider's allowed values every time getValue runs, so modify reads its index against the list
 * that the last getValue call set. The row for adding a new element gets an extra leading blank
 * entry, and edits to it go to createElement instead of the provider's modify.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewAddableItem;
import com.lanronia.ui.infrastructure.support.AutoDropDownCCombo;
import com.lanronia.ui.infrastructure.support.AutoDropDownComboCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

/**
 * Provider for enumerated values. Populates combo boxes according
 * to whatever element is selected, on the assumption that the columns 
 * will list combo boxes for different types of elements, such as states
 * and activities.
 */
public class ComboBoxColumn extends GridViewColumn {
	/**
	 * Set by getCellEditor and then used by getValue, modify and populateValues, so getCellEditor
	 * must run before any of them.
	 */
	private AutoDropDownComboCellEditor cellEditor;
	
	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumn#getCellEditor(org.eclipse.swt.widgets.Table)
	 */
	public CellEditor getCellEditor(Table table) {
		// Starts with a single blank item; populateValues replaces this list whenever getValue is
		// called.
		String[] vals = new String[] {""}; //$NON-NLS-1$
		cellEditor = new UMFComboBoxCellEditor(table, vals, SWT.READ_ONLY);
		((AutoDropDownCCombo)cellEditor.getControl()).setVisibleItemCount(15);
		return cellEditor;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumn#getValue(java.lang.Object)
	 */
	public Object getValue(Object element) {
		populateValues(element);
		if (element instanceof GridViewAddableItem) {
			// The addable row always maps to index 0, which is the blank entry that populateValues
			// puts first for it.
			return new Integer(0);
		} else {
			GridViewColumnDataProvider provider = findProvider(element.getClass());
			Object current = (provider != null) ? provider.getValue(element) : null;
			String[] values = cellEditor.getItems();
			// Returns the position of the first item equal to the provider's value; for example,
			// items {A, B} with value B give 1. A null value or no match falls back to 0.
			for (int i = 0; current != null && i < values.length; i++) {
				if (current.equals(values[i])) {
					return new Integer(i);
				}
			}
			return new Integer(0);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumn#modify(java.lang.Object, java.lang.Object)
	 */
	public void modify(Object element, Object value) {
		if (!(value instanceof Integer)) {
			return;
		}
		
		int index = ((Integer) value).intValue();
		// The value is an index into the list set by the last populateValues call; for the addable
		// row, index 0 is the blank entry.
		String newValue = cellEditor.getItems()[index];
		Object targetElement = element;
		if (element instanceof GridViewAddableItem) {
			targetElement = ((GridViewAddableItem) element).getElement();
		}
		GridViewColumnDataProvider provider = findProvider(targetElement.getClass());
		if (provider != null) {
			if (!provider.getValue(element).equals(newValue)) {
				if (element instanceof GridViewAddableItem) {
					createElement((GridViewAddableItem) element, value, provider);
				} else {
					provider.modify(element, newValue);
				}
			}
		}
	}
	
	/**
	 * Update the list of available values in the list.
	 */
	private void populateValues(Object element) {
		String[] items = new String[] {""}; //$NON-NLS-1$
		boolean blankItem = false;
		
		Object targetElement = element;
		if (element instanceof GridViewAddableItem) {
			blankItem = true;
			targetElement = ((GridViewAddableItem) element).getElement();
		}

		GridViewColumnDataProvider provider = findProvider(targetElement.getClass());
		if (provider != null) {
			Object[] allowed = provider.getAllowedValues();
			items = new String[allowed.length + ((blankItem) ? 1 : 0)];
		
			if (blankItem) {
				items[0] = ""; //$NON-NLS-1$
			}
			for (int i = 0; i < allowed.length; i++) {
				items[i + ((blankItem) ? 1 : 0)] = allowed[i].toString();
			}
		}
		
		cellEditor.setItems(items);
	}
}
