/*
 * Reads and writes the raw name of INamed elements for a grid view column, with no line-break
 * conversion and no renamability check.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.core.ChangeNameCommand;

/**
 * Provider for names of UML elements that need to follow a specific
 * system standard.
 */
public class GeneratedNameColumnProvider extends GridViewColumnDataProvider {

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider#getSupportedClass()
	 */
	public Class getSupportedClass() {
		return INamed.class;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider#getValue(java.lang.Object)
	 */
	public Object getValue(Object element) {
		if (element instanceof INamed) {
			return ((INamed) element).getName();
		} else {
			// Elements that are not named show an empty string.
			return ""; //$NON-NLS-1$
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider#modify(java.lang.Object, java.lang.Object)
	 */
	public void modify(Object element, Object value) {
		// Any string value for a named element is applied directly through ChangeNameCommand and
		// the command manager; unlike the display name provider, no pre-change property event is
		// fired first.
		if (value instanceof String && element instanceof INamed) {
			ETCommand command = new ChangeNameCommand((INamed) element, (String)value);
			ETCommandManager.getInstance().execute(command);
		}
	}
}
