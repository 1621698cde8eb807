/*
 * Reads and writes the documentation text of IDocumentable elements for a grid view column. Line
 * breaks are converted with ParagraphConverter unless the multiline display preference is set, and
 * edits are applied as commands through ETCommandManager.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.eventframework.ChangeBindingTargetPropertyEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.core.ChangeDocumentationCommand;

/**
 * Provider for documentation (or description) of UML elements.
 */
public class DescriptionColumnProvider extends GridViewColumnDataProvider {

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider#getSupportedClass()
	 */
	public Class getSupportedClass() {
		return IDocumentable.class;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider#getValue(java.lang.Object)
	 */
	public Object getValue(Object element) {
		if (element instanceof IDocumentable) {
			// With the multiline preference set, the text is shown as stored; otherwise it passes
			// through fromCrLf, and modify applies toCrLf for the opposite direction.
			if(getMultilineDisplayPreference()){
				return ((IDocumentable) element).getDocumentation();
			}			
			return ParagraphConverter.fromCrLf(((IDocumentable) element).getDocumentation());
		}
		
		// Elements that are not documentable give null, while the name providers give an empty
		// string.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider#modify(java.lang.Object, java.lang.Object)
	 */
	public void modify(Object element, Object value) {
		if (value instanceof String && element instanceof IDocumentable) {
			String convertedValue = "";
			if(getMultilineDisplayPreference()){
				convertedValue = (String)value;
			}else{
				convertedValue = ParagraphConverter.toCrLf((String)value);
			}
			// The edit goes ahead only if the pre-change event for the documentation property
			// returns true; a command that reports itself as ignored is dropped without being
			// executed.
			if (ChangeBindingTargetPropertyEventDispatcher.INSTANCE.firePreChangeProperty(element, "documentation", false)) { //$NON-NLS-1$
				ETCommand command = new ChangeDocumentationCommand((IDocumentable) element, convertedValue);
				if (command.isIgnored()) {
					return;
				}
				ETCommandManager.getInstance().execute(command);
			}
		}
	}
}
