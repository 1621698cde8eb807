/*
 * Toggles name display on a group of named edit parts and flips each label shower, as one undoable
 * step. redo records each part's earlier state in previousNameVisible by index, and undo reads
 * those states back against currentParts, so both lists must keep the same order between redo and
 * undo.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.editparts.LabelShower;
import com.lanronia.ui.infrastructure.gef.editparts.NamedEditPart;

import java.util.ArrayList;
import java.util.List;

public class ShowNameCommand extends ETCommand {
	private List<NamedEditPart> currentParts = new ArrayList<NamedEditPart>();
	private List<LabelShower> labelShowers = new ArrayList<LabelShower>();
	private List<Boolean> previousNameVisible = new ArrayList<Boolean>();

	
    /**
     * ShowNameCommand
     * @param currentParts
     * @param labelShowers
     */
    public ShowNameCommand(List<NamedEditPart> currentParts, List<LabelShower> labelShowers) {
        super("Show Name");
        this.currentParts = currentParts;
        this.labelShowers = labelShowers;
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
	 */
	public void execute() {
        redo();
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#redo()
	 */
    public void redo(){
        // Cleared so that a second redo does not append to the states recorded by the first.
        previousNameVisible.clear();
        if (currentParts.size() > 0) {
        	NamedEditPart currentPart = currentParts.get(0);
        	// Every part follows the first part's inverted state instead of flipping on its own:
        	// for [shown, hidden] both become hidden and previousNameVisible holds [true, false].
        	boolean visible = !currentPart.isNameVisible();
            for (NamedEditPart part : currentParts) {
                previousNameVisible.add(part.isNameVisible());
                part.setNameVisible(visible);
            }    	
        }
        // Each shower flips on its own, independent of the parts; with an empty parts list only
        // this loop has an effect.
        for (LabelShower labelShower : labelShowers) {
        	boolean visible = labelShower.isVisible();
        	labelShower.setVisible(!visible);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#undo()
     */
    @Override
    public void undo() {
        // Undo restores each part's earlier name state and flips each label shower back.
        for (int i = 0; i < previousNameVisible.size(); i++) {
            currentParts.get(i).setNameVisible(previousNameVisible.get(i));
        }
        for (LabelShower labelShower : labelShowers) {
        	labelShower.setVisible(!labelShower.isVisible());
        }
    }


}
