/*
 * Exposes an IDocumentable element's note as a column value and writes edits back through an
 * undoable ChangeNoteCommand. Line breaks are converted between stored and single-line form unless
 * the multiline preference is set.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.eventframework.ChangeBindingTargetPropertyEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.core.ChangeNoteCommand;

/**
 *	Column provider for the notes of documentable elements
 *
 */
public class NotesColumnProvider extends GridViewColumnDataProvider {
	public Class getSupportedClass() {
		return IDocumentable.class;
	}
	
	public Object getValue(Object element) {
		if (element instanceof IDocumentable) {
            // With multiline display on, the note is shown unchanged; otherwise fromCrLf adapts it
            // for a single-line cell.
            if(getMultilineDisplayPreference()){
                return ((IDocumentable)element).getNote();
            }else{
                return ParagraphConverter.fromCrLf(((IDocumentable)element).getNote());
            }
		}
				// Elements that are not documentable have no note value.
				return null;
	}
	
	public void modify(Object element, Object value) {
		if(value instanceof String && element instanceof IDocumentable){
			String converted = "";
            // Mirrors getValue: edited text is turned back with toCrLf only when it was converted
            // for display.
            if(getMultilineDisplayPreference()){
    	    	converted = (String)value;
            }else{
            	converted = ParagraphConverter.toCrLf((String)value);
            }
			// The change goes ahead only when the pre-change event for the "note" property returns
			// true.
			if (ChangeBindingTargetPropertyEventDispatcher.INSTANCE.firePreChangeProperty(element, "note", false)){ //$NON-NLS-1$
				ETCommand command = new ChangeNoteCommand((IDocumentable)element, converted);
				// An ignored command is dropped without being executed.
				if (command.isIgnored())
					return;
				ETCommandManager.getInstance().execute(command);
			}
		}
	}
}
