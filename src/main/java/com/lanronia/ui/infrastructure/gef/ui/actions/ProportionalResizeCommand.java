/*
 * Builds one undoable resize that shares a container's length among its child figures along a
 * single axis. getResizeCommand first feeds each child's current length and minimum length to a
 * ProportionCalculator, then has it split the container's length, then turns each resulting share
 * into a SetConstraintCommand in a CompoundCommand. The transposer lets the same code handle both
 * axes: it reads and writes "height", and when isHorizontal is false it swaps axes so that height
 * means width.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.businessrules.ProportionCalculator;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

public class ProportionalResizeCommand 
{
    /**
     * Shared by every call; getResizeCommand sets whether it is enabled each time, so one call's
     * axis never carries into the next.
     */
    private Transposer transposer = new Transposer();
    
    public ProportionalResizeCommand() {}
    
    /**
     * Returns null for a null or empty list, otherwise a compound command with one constraint per
     * child, in list order.
     */
    public Command getResizeCommand(BasePart parent, List<BasePart> existingElements, boolean isHorizontal)
    {
        if( null != existingElements && !existingElements.isEmpty() )
        {
	        CompoundCommand cmd = new CompoundCommand();
	        
	        int i = 0;

	        ProportionCalculator calc = new ProportionCalculator();
	        
	        // For example, with isHorizontal false a child at (10,20) sized 100x40 transposes to
	        // (20,10) sized 40x100, so its "height" of 100 is its real width.
	        transposer.setEnabled(!isHorizontal);
	        
	        for( BasePart part : existingElements )
	        {
	            IFigure figure = part.getFigure();
	            
	            Rectangle currentBounds = transposer.t(figure.getBounds());
	            Dimension minimumSize = transposer.t(figure.getMinimumSize());
	            
	            // Indexes run 0, 1, 2… in list order; the second loop resets i so that calc.get(i)
	            // lines up with the same child.
	            calc.addNumberPair(i++, currentBounds.height, minimumSize.height);
	        }
	        
	        IFigure parentFigure = parent.getContentPane();
	        Rectangle parentBounds = transposer.t(parentFigure.getBounds());
	        
	        /*
		     * Distribute the parent's size among the children
		     */
	        calc.calculate(parentBounds.height);
	        
	        i = 0;
	        
	        for( BasePart part : existingElements )
	        {
	            int h = calc.get(i++);
	            
	            IFigure figure = part.getFigure();
	            
         	    // Copies the transposed bounds so that only the length changes; position and the
         	    // other side stay as they were.
         	    Rectangle newSize = new Rectangle(transposer.t(figure.getBounds()));

	            newSize.height = h;
	            
	            // Transposes back to real coordinates, so a new "height" h becomes the width again
	            // when the axis was swapped.
	            Rectangle newBounds = transposer.t(newSize);
	            
        	    // Every element must also be a NodePart, or this cast throws ClassCastException.
        	    SetConstraintCommand constraint = new SetConstraintCommand(part, (NodePart) part, newBounds);

	            cmd.add(constraint);
	        }	        

	        return cmd;
        }
        
        return null;
    }
}
