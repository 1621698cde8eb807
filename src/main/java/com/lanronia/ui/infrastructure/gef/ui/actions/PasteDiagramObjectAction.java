package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.awt.datatransfer.Clipboard;
import java.util.List;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Edit menu action class representing paste diagram object
 */
public class PasteDiagramObjectAction extends PasteAction {
	/**
	 * Static constants for paste diagram objects context menu item.
	 * Gets invoked for diagram objects paste operation.
	 */
	static final public String ID_PASTE_DIAGRAM_OBJECTS = "pasteDiagramObject";
	/**
	 * The '&' makes 'f' the menu mnemonic; the tooltip is the same text without it.
	 */
	static final public String PASTE_DIAGRAM_OBJECTS_LABEL = "Paste Diagram Re&ference";
	static final public String PASTE_DIAGRAM_OBJECTS_TOOLTIP = "Paste Diagram Reference";
	
	/**
	 * Creates a new paste diagram objects action using workbench part and clipboard.
	 * @param workbenchPart  workbench part it applies to
	 * @param clipboard  clipboard
	 */
	public PasteDiagramObjectAction(IWorkbenchPart workbenchPart, Clipboard clipboard) {
		super(workbenchPart, clipboard);
	}
	
	/**
	 * The action gets its own id instead of the global paste id, so it matches
	 * PasteDiagramObjectRetargetAction and not Edit > Paste.
	 */
	protected void localInit() {
		setText(PASTE_DIAGRAM_OBJECTS_LABEL);
		setToolTipText(PASTE_DIAGRAM_OBJECTS_TOOLTIP);
		setId(ID_PASTE_DIAGRAM_OBJECTS);
		setImageDescriptor(null);
	}

	protected void doPaste(DiagramEditor diagramEditor, List<IMemento> mementos) {
		// Differs from the base only here: it calls pasteDiagramObjects and passes this action
		// along.
		diagramEditor.pasteDiagramObjects(mementos, targetEditPart instanceof AbstractContainerPart ? targetEditPart : null, this);
	}

}
