/*
 * Spreads selected diagram nodes evenly by turning target positions into moves for each node.
 * SpaceEvenlyUtility computes a new point for each selected edit part from the spacing format.
 * execute compares that point with the node model's current location and runs a separate
 * MoveDeltaCommand for each part through ETCommandManager, so this command moves nothing itself.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.commands.MoveDeltaCommand;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.SpaceEvenlyUtility;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;

public class SpaceEvenlyCommand extends ETGEFCommand {

    private List<EditPart> selectionList = new ArrayList<EditPart>();
    private int spacingFormat;
    private DiagramEditor diagramEditor;

    /**
     * SpaceEvenlyCommand
     * @param diagrameditor DiagramEditor
     * @param objectList List
     * @param format
     * @param label
     */
    public SpaceEvenlyCommand(DiagramEditor diagrameditor, List<EditPart> objectList, int format, String label) {
        super(diagrameditor, label);
        this.diagramEditor = diagrameditor;
        // Copies the caller's list, so later changes to that list do not affect this command.
        selectionList.addAll(objectList);
        spacingFormat = format;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
     */
    public void execute() {
        HashMap<EditPart, Point> objectNewPositionMap = SpaceEvenlyUtility.calculateEvenSpacing(selectionList, spacingFormat);

        for (EditPart part : selectionList) {
            Point newPosition = objectNewPositionMap.get(part);

            // Only NodeGM models give a location; other parts yield null and go to the else
            // branch.
            Point originalPt = getEditPartLocation(part);
            if (originalPt != null && newPosition != null) {
                List<EditPart> list = new ArrayList<EditPart>();
                list.add(part);

                // The delta is written into the shared static Point.SINGLETON and passed to the
                // move command straight away; for a node at (10, 20) bound for (50, 20) it holds
                // (40, 0).
                Point.SINGLETON.x = newPosition.x - originalPt.x;
                Point.SINGLETON.y = newPosition.y - originalPt.y;

                ETGEFCommand moveCommand = MoveDeltaCommand.createFromEditParts(diagramEditor, list, Point.SINGLETON);
                ETCommandManager.getInstance().execute(moveCommand);
            } else {
                // With assertions enabled this throws AssertionError; otherwise the part is left
                // where it is.
                assert false;
            }
        }
    }

    /**
     * We assume the location of the model represents the location of the edit
     * part. This would be the top left corner the object.
     * 
     * @param part
     * @return the location or null if not found
     */
    private Point getEditPartLocation(EditPart part) {
        Point location = null;
        Object model = part.getModel();
        if (model instanceof NodeGM) {
            NodeGM nodeGM = (NodeGM) model;
            location = nodeGM.getLocation();
        }
        return location;
    }
}
