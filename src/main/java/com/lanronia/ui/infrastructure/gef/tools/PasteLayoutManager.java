package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.MoveDeltaCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Layout utility for Paste operations
 *
 */
public class PasteLayoutManager
{
    
    // margin used when calculating possible bounds to layout pasted elements
    private static int MARGIN = 10;    
    // when executing the same paste into the same target, offset the new pasted
    // element bounds
    private static int X_OFFSET = 10;
    /**
     * Offsets apply only when the offset flag is set, pushing a repeat paste away from the
     * previous one.
     */
    private static int Y_OFFSET = 20;
    
    /**
     * Builds the layout command and runs it through the shared command manager.
     */
    public static void layout( List<EditPart> selectedParts, ContainerGM targetGM, DiagramEditor targetEditor, Rectangle existingTargetBounds, boolean offset, Rectangle pastedExtent )
    {
        Command command = createLayoutCommand(selectedParts, targetGM, targetEditor, existingTargetBounds, offset, pastedExtent);    
        ETCommandManager.getInstance().execute(command);    
    }
    
    /**
     * A null container means the paste goes onto the diagram itself.
     */
    public static Command createLayoutCommand( List<EditPart> selectedParts, ContainerGM targetGM, DiagramEditor targetEditor, Rectangle existingTargetBounds, boolean offset, Rectangle pastedExtent )
    {
        if ( targetGM == null )
        {
            return targetDiagramLayout( selectedParts, targetEditor, existingTargetBounds, offset, pastedExtent );
        }
        else
        {
            return targetContainerLayout(selectedParts, targetGM, targetEditor, existingTargetBounds, offset, pastedExtent);            
        }
    }
    
    /**
     * Start layout below any existing diagram elements bottom left (if dup paste with same target finish do the offset thing)
     * @param selectedParts
     * @param targetEditor
     * @param existingTargetBounds
     * @param offset
     * @param pastedExtent
     * @return layout command
     */
    private static Command targetDiagramLayout(List<EditPart> selectedParts, DiagramEditor targetEditor, Rectangle existingTargetBounds, boolean offset, Rectangle pastedExtent)
    {
        // New elements start at the bottom-left of what is already there; with offset, 10 right
        // and 20 down.
        Point existingBottomLeftPoint = existingTargetBounds.getBottomLeft();
        Point startPt = existingBottomLeftPoint.getCopy();
        if ( offset )
        {
            startPt.translate(X_OFFSET, Y_OFFSET);
        }
        return moveToStartPoint(selectedParts, targetEditor, pastedExtent, startPt);
    }

    /**
     * Giving preference to vertical stacking
     * (if dup paste with same target finish do the offset thing)
     *   (1) if container height supports vertical stack, do it
     *   (2) else if container width supports horizontal stack, do it
     *   (3) else layout pasted elems in a stack starting at upper left corner
     * @param selectedParts
     * @param targetGM
     * @param targetEditor
     * @param existingTargetBounds
     * @param offset
     * @param pastedExtent
     * @return layout command
     */
    private static Command targetContainerLayout(List<EditPart> selectedParts, ContainerGM targetGM, DiagramEditor targetEditor, Rectangle existingTargetBounds, boolean offset, Rectangle pastedExtent)
    {
        Dimension containerSize = targetGM.getSize();
        // Vertical stack fits when the container is taller than existing bottom + pasted height +
        // margin, e.g. bottom 100 and height 50 need more than 160, and wider than the pasted
        // extent.
        if ( (containerSize.height > existingTargetBounds.bottom()+pastedExtent.height+MARGIN) && (containerSize.width > pastedExtent.width) )
        {
            Point existingBottomLeftPoint = existingTargetBounds.getBottomLeft();
            Point startPt = existingBottomLeftPoint.getCopy();
            if ( offset )
            {
                // Offset diagonally only when existing content starts within the margin of the
                // left edge and there is width to spare; otherwise shift straight down.
                if (existingBottomLeftPoint.x < MARGIN &&
                        containerSize.width > existingTargetBounds.right()+pastedExtent.width+MARGIN)
                {
                    startPt.translate(X_OFFSET, Y_OFFSET);
                }
                else
                {
                    startPt.translate( 0, Y_OFFSET);
                }
                
            }
            return moveToStartPoint(selectedParts, targetEditor, pastedExtent, startPt);
        }
        else
            if ( (containerSize.width > existingTargetBounds.right()+pastedExtent.width+MARGIN) && (containerSize.height > pastedExtent.height) )
            {
                Point existingTopRightPoint = existingTargetBounds.getTopRight();
                Point startPt = existingTopRightPoint.getCopy();
                if ( offset )
                {
                    startPt.translate(X_OFFSET, 0);
                }
                return moveToStartPoint(selectedParts, targetEditor, pastedExtent, startPt);
            }
        // Neither stack fits, so elements are cascaded from the container's upper left.
        return stackLayout(selectedParts, targetEditor, containerSize);
    }

    private static Command moveToStartPoint(List<EditPart> selectedParts, DiagramEditor targetEditor, Rectangle pastedExtent, Point startPt)
    {
        // The move delta is start point minus pasted top-left, e.g. start (0,120) and pasted at
        // (40,30) give (-40,90).
        Point pastedTopLeftPoint = new Point( pastedExtent.x, pastedExtent.y  );
        // Carries the delta in the shared static Point.SINGLETON.
        Point.SINGLETON.x = startPt.x - pastedTopLeftPoint.x;
        Point.SINGLETON.y = startPt.y - pastedTopLeftPoint.y;
        return MoveDeltaCommand.createFromEditParts(targetEditor, selectedParts, Point.SINGLETON);
    }

    /**
     * The last choice is to create a vertical stack of nodes and let them fill up the entire container
     * @param selectedParts
     * @param targetEditor
     * @param containerSize
     * @return stack layout command
     */
    private static Command stackLayout(List<EditPart> selectedParts, DiagramEditor targetEditor, Dimension containerSize)
    {
        // Cascade step is 5 px per node, dropping to 1 px on an axis of 10 px or less.
        int startX = 1;
        int startY = 1;
        int offsetX = 1;
        int offsetY = 1;
        if ( containerSize.width > 10 )
        {
            offsetX = 5;
        }
        if ( containerSize.height > 10 )
        {
            offsetY = 5;
        }
        List<EditPart> sortedParts = SpaceEvenlyUtility.getSortObjectList( selectedParts, PositionConstants.HORIZONTAL );
        int x = 0;
        int y = 0;
        CompoundCommand command = new CompoundCommand();
        for ( EditPart part : sortedParts )
        {
            // Only node parts are placed; other parts are left where they are.
            if ( !(part instanceof NodePart) )
            {
                continue;
            }
            // When the next step would reach the container width, x restarts at a start column
            // that moves 1 px right per wrap, returning to 1 at the width.
            if ( x + offsetX < containerSize.width )
            {
                x += offsetX;
            }
            else
            {
                if ( startX + 1 < containerSize.width )
                {
                    startX += 1;
                }
                else
                {
                    startX = 1;
                }
                x = startX;
            }
            // y restarts at 1 when the next step would reach the container height.
            if ( y + offsetY < containerSize.height )
            {
                y += offsetY;
            }
            else
            {
                y = startY;
            }
            // Reuses the shared Rectangle.SINGLETON; each node keeps its own size.
            Rectangle.SINGLETON.setLocation(x, y);
            Rectangle.SINGLETON.setSize(((NodeGM)part.getModel()).getSize());
            command.add( new SetConstraintCommand( targetEditor, (NodePart)part, Rectangle.SINGLETON ) );        
        }
        // With no node parts the compound command is empty, cannot execute, and null is returned.
        return command.canExecute() ? command : null;
    }

}
