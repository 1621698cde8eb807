/*
 * Writes a new diagram file through DiagramHelper.createDiagram and pairs it with a
 * DeleteFileCommand for that file's location. Undo and redo drive that delete command instead of
 * creating the diagram again: undo executes it the first time and redoes it afterwards, while redo
 * undoes it.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.file.DeleteFileCommand;

public class CreateDiagramCommand extends ETCommand {
    private BasicDiagramInfo basicInfo = null;
    private String mExt = "";
    private IProxyDiagram newDiagram = null;
    private DeleteFileCommand mCmd = null;
    private boolean deleteExecuted = false;

    public CreateDiagramCommand (BasicDiagramInfo basicInfo, String ext) {
        super();
        this.basicInfo = basicInfo;
        mExt = ext;
    }

    public void execute() {
        basicInfo.prepForCreate();
        newDiagram = DiagramHelper.createDiagram(basicInfo, mExt);
        mCmd = new DeleteFileCommand(newDiagram.getLocation());
    }

    public void redo() {
        mCmd.undo();
    }

    public void undo() {
        //diagram needs to be deleted
        //note: undo can be clicked multiple times, so we have to track deletion execution.
        if (deleteExecuted) {
            // For example, the first undo calls execute and sets the flag, redo then calls
            // mCmd.undo, and a second undo reaches this branch and calls mCmd.redo.
            mCmd.redo();
        } else {
            mCmd.execute();
            deleteExecuted = true;
        }
    }

    public IProxyDiagram getDiagram() {
        return newDiagram;
    }
}
