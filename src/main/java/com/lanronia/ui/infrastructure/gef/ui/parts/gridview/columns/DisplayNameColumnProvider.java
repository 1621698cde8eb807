/*
 * Reads and writes the name of INamed elements for a grid view column. Line breaks are converted
 * with ParagraphConverter unless the multiline display preference is set, and only renamable
 * elements can be edited.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.eventframework.ChangeBindingTargetPropertyEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;

/**
 * Provider for display name of UML elements.
 */
public class DisplayNameColumnProvider extends GridViewColumnDataProvider {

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
			if(getMultilineDisplayPreference()){
				return ((INamed) element).getName();
			}
			return ParagraphConverter.fromCrLf(((INamed) element).getName());
		} else {
			// Elements that are not named show an empty string.
			return ""; //$NON-NLS-1$
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider#canModify(java.lang.Object)
	 */
	public boolean canModify(Object element) {
		// Named elements are editable only when isRenamable allows it; other elements fall back to
		// the base class rule.
		if (element instanceof INamed) {
			return ((INamed) element).isRenamable();
		} else {
			return super.canModify(element);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider#modify(java.lang.Object, java.lang.Object)
	 */
	public void modify(Object element, Object value) {
		if (value instanceof String && element instanceof INamed) {
			String convertedValue = "";
			// Matches getValue: under the multiline preference the text is kept as typed,
			// otherwise toCrLf is applied as the counterpart of fromCrLf.
			if(getMultilineDisplayPreference()){
				convertedValue = (String)value;
			}else{
				convertedValue = ParagraphConverter.toCrLf((String)value);
			}
			// The name change is executed only if the pre-change event for the name property
			// returns true; unlike the documentation provider, this code makes no isIgnored check
			// before executing.
			if (ChangeBindingTargetPropertyEventDispatcher.INSTANCE.firePreChangeProperty(element, "name", false)) { //$NON-NLS-1$
				ETCommand command = new ChangeDisplayNameCommand((INamed) element, convertedValue);
				ETCommandManager.getInstance().execute(command);
			}
		}
	}
}
