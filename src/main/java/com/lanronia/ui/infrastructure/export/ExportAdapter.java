package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.Messages;

import org.eclipse.swt.widgets.TableColumn;

/**
 * An adapter that ExportActions use to extract data from one of IExport
 * sources.  
 */
public class ExportAdapter  {
	
	/**
	 * True only when the column holds a Boolean true under the OBJECT_TYPE key. Missing or
	 * non-Boolean data counts as false.
	 */
	protected boolean isObjectTypeColumn(TableColumn column) {
		Object data = column.getData(Messages.getString("TableColumn.OBJECT_TYPE")); //$NON-NLS-1$

		if (data instanceof Boolean) {
			return ((Boolean) data).booleanValue();
		}

		return false;
	}
	
	/**
	 * Same rule as isObjectTypeColumn, under the ROW_NUMBERS key.
	 */
	protected boolean isRowNumberColumn(TableColumn column){
		Object data = column.getData(Messages.getString("TableColumn.ROW_NUMBERS")); //$NON-NLS-1$

		if (data instanceof Boolean) {
			return ((Boolean) data).booleanValue();
		}
		
		return false;
	}
}
