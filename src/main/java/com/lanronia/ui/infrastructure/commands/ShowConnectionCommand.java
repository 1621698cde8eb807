/*
 * Shows or hides one diagram element's graphical model as an undoable command, and can select it
 * on the diagram afterwards. execute records the model's current visibility and then calls redo,
 * so undo can restore it. redo and undo reach the edit part through the model's diagram and that
 * diagram's editor.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.gef.EditPart;

/**
 * ShowConnection Command
 *
 */
public class ShowConnectionCommand extends ETCommand {
    private BaseGM gm;

    private boolean newVisibility;
    private boolean originalVisibility;
    /**
     * When true, redo selects the edit part as primary after the change and undo clears that
     * selection; set it before execute.
     */
    private boolean selectConnectionOnDiagram = false;

    public ShowConnectionCommand(BaseGM gm, boolean visible) {
        super("Show Connection");
        this.gm = gm;
        newVisibility = visible;
    }

    /**
	 * @param selectConnectionOnDiagram selectConnectionOnDiagram
	 */
	public void setSelectConnectionOnDiagram(boolean selectConnectionOnDiagram) {
		this.selectConnectionOnDiagram = selectConnectionOnDiagram;
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
     */
    @Override
    public void execute() {
        originalVisibility = gm.isVisible();
        redo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#redo()
     */
    @Override
    public void redo() {
        // The selection is cleared first, so a connection being hidden does not stay selected.
        getDiagramEditor().getEditPart(gm).setSelected(EditPart.SELECTED_NONE);
        gm.setVisible(newVisibility);
        if (selectConnectionOnDiagram) {
        	getDiagramEditor().getEditPart(gm).setSelected(EditPart.SELECTED_PRIMARY);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#undo()
     */
    @Override
    public void undo() {
    	if (selectConnectionOnDiagram) {
    		getDiagramEditor().getEditPart(gm).setSelected(EditPart.SELECTED_NONE);
    	}	
        gm.setVisible(originalVisibility);
    }

    private DiagramEditor getDiagramEditor() {
        return gm.getDiagramGM().getDiagramEditor();
    }

}
