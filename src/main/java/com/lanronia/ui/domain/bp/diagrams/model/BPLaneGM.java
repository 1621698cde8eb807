/*
 * Graphical model of a process-diagram lane. It keeps its size and location in step with its
 * figure and saves a lane visibility override flag to the diagram memento. It lays out nested
 * child lanes by splitting its own size evenly among them. Nested resizing runs from
 * getNestedLaneResizeCommand through getNestedLaneDimension and getNestedLaneBounds for each child
 * and collects SetConstraintCommands into one compound command. Element-change events may add a
 * diagram lane when the element gains lanes, and they record sibling bounds on delete so undo
 * restores them.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateLaneGEFCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.infrastructure.gef.commands.NestedStackedLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IElementChangeListener;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.graphics.Color;

public class BPLaneGM extends BPSwimlaneGM
{
	/**
	 * Memento key under which the override flag is written by saveState and read back by
	 * restoreState.
	 */
	private static final String OVERRIDE_LANE_VISIBILITY_RULE = "overrideLaneVisibilityRule";

	private boolean mOffsetColor = false;
	private boolean overrideLaneVisibilityRule = false;

	public BPLaneGM()
	{
	}

	public void setOffsetColor(boolean val)
	{
		this.mOffsetColor = val;
		// Listeners get a "Format" change with no old or new value, so they must re-read the model
		// rather than rely on the event.
		firePropertyChange("Format",null, null);
	}

	public void setOverrideLaneVisibilityRule(boolean value)
	{
		// Unlike setOffsetColor, this fires no property change, so nothing is redrawn by setting
		// it alone.
		overrideLaneVisibilityRule = value;
	}
	
	public boolean isOverridingLaneVisibilityRule()
	{
		return overrideLaneVisibilityRule;
	}

	public boolean isItemNode()
	{
		IParentGM parent = getParent();
		// True only for a lane sitting directly on the diagram; a lane nested in another lane has
		// a lane as parent and gets false.
		if (parent instanceof DiagramGM)
		{
			return true;
		}
		return false;
	}

	public void setSize(Dimension dimension)
	{
		// An empty dimension (width or height not positive) is overwritten in place with the
		// current size, so a collapsed figure cannot shrink the lane to nothing; null is passed on
		// unchanged.
		if (dimension != null && dimension.isEmpty() )
		{
			dimension.height = size.height;
			dimension.width = size.width;
		}
		
		super.setSize(dimension);
	}
	
	public Color getBackgroundColor()
	{
	    return super.getBackgroundColor();
	}
	
	// --------------------------------------------------
	// specific FIGURE related logic 
	// --------------------------------------------------
	@Override
	public void figureMoved(IFigure fig)
	{
		Rectangle newBounds = fig.getBounds();
		Dimension newSize = fig.getSize();
		
		setLocation( newBounds.getTopLeft() );
		
		// An empty figure size moves the lane but keeps its size.
		if ( !newSize.isEmpty() )
		{
			setSize(newSize);
		}
	}
	
	public void restoreState(IDiagramMemento memento, boolean copyPaste)
	{
		super.restoreState(memento, copyPaste);
		String laneVisibility = memento.getString(OVERRIDE_LANE_VISIBILITY_RULE);
		// A missing or empty value leaves the current flag; parseBoolean gives true only for
		// "true" in any case.
		if (laneVisibility != null && laneVisibility.length() != 0)
		{
			this.setOverrideLaneVisibilityRule(java.lang.Boolean.parseBoolean(laneVisibility));
		}
	}	

    public void saveState(IDiagramMemento memento, boolean copyPaste)
    {
        super.saveState(memento, copyPaste);
		// The flag is always written, so a later restoreState finds it.
		memento.putString(OVERRIDE_LANE_VISIBILITY_RULE, java.lang.Boolean.toString(isOverridingLaneVisibilityRule()));
    }
    
	/**
	 * Splits this lane's size evenly: a horizontal lane 300 high with 3 nested lanes gives each a
	 * height of 100 and keeps the child's own width, while a vertical lane splits its width
	 * instead. Integer division drops the remainder (100 / 3 gives 33), and a count of zero throws
	 * ArithmeticException.
	 */
	public Dimension getNestedLaneDimension(BPLaneGM nestedLaneGM, int nestedLaneCount)
	{
		//keep the original
		int requestedWidth = nestedLaneGM.getSize().width;
		int requestedHeight = size.height / nestedLaneCount;
		
		if (isVertical())
		{
			requestedWidth = size.width / nestedLaneCount;
			requestedHeight = nestedLaneGM.getSize().height;
		}
		
		return new Dimension(requestedWidth, requestedHeight);
	}
	
	/**
	 * Calculate the bounds of one nested lane.
	 * @param bounds The bounds to update
	 * @param nestedLaneCount Number of nested lanes inside this lane
	 * @param index The index of the nested lane
	 * @return the given Rectangle with its location updated for the child node.
	 */
	public Rectangle getNestedLaneBounds(Rectangle bounds, int nestedLaneCount, int index)
	{

		if (isVertical())
		{
			// Worked example: width 300, 3 lanes, index 2 gives x = 200. Only the split axis is
			// overwritten; the other coordinate stays as passed in.
			int x = (size.width / nestedLaneCount) * index;
			bounds.x = x;
			
			 return bounds;
		}
		
		int y = (size.height / nestedLaneCount) * index;
		bounds.y = y;
		
		return bounds;
	}
	
	public Command getNestedLaneResizeCommand(List<BPLaneGM> nestedLanes)
	{
		return getNestedLaneResizeCommand(getDiagramGM(), nestedLanes);
	}
	
	public Command getNestedLaneResizeCommand(IAdaptable host, List<BPLaneGM> nestedLanes)
	{
		CompoundCommand compoundCmd = new CompoundCommand();

		int numBPLanes = nestedLanes.size();
		for (BPLaneGM nestedLaneGM: nestedLanes)
		{
			// The slot comes from indexOf, so a lane listed twice takes its first position both
			// times.
			int index = nestedLanes.indexOf(nestedLaneGM);

			Dimension dim = getNestedLaneDimension(nestedLaneGM, numBPLanes);
			// The child's current location is the starting point; getNestedLaneBounds then
			// replaces only the coordinate along the split axis.
			Rectangle requetsedBounds = new Rectangle(nestedLaneGM.getLocation(), dim);
			
			Rectangle updatedBnd = getNestedLaneBounds(requetsedBounds, numBPLanes, index);
			Command cmd = new  SetConstraintCommand(host, nestedLaneGM , updatedBnd);
			compoundCmd.add(cmd);
		}
			
		return compoundCmd;
	}

	public static Color lighter(Color color)
	{
		// Each channel rises by 12 and is capped at 255, so (250, 100, 0) becomes (255, 112, 12).
		// The new Color is made with a null device.
		final int increment = 12;
		int iRed   = color.getRed() + increment;
		int iGreen = color.getGreen() + increment;
		int iBlue	 = color.getBlue() + increment;
		return new Color(null, Math.min(iRed,255), Math.min(iGreen,255), Math.min(iBlue,255));
	}	

	// --------------------------------------------------
	// specific MODEL related logic  
	// --------------------------------------------------
	@SuppressWarnings("incomplete-switch")
	public void onElementChanged(IElementChangeListener.ChangeType type, Object data)
	
	{
		switch(type)
		{
			case ChildAdded:
				if (data instanceof BPLane)
				{
					IBPLane lane = (IBPLane) data;
					List<IBPLane> lanes = lane.getLanes();
					
					int elementLaneCount = lanes.size();
					int diagramLaneCount = getVisibleLaneCount();
					
					// An element lane count of exactly 2 never creates a diagram lane here, and a
					// lane is added only when the element has more lanes than are shown.
					if (elementLaneCount != 2)
					{
						if (elementLaneCount > diagramLaneCount)
						{						
							// Takes the last element lane, the one just added, as the one to show.
							IBPLane newLane = lanes.get(elementLaneCount - 1);
					        
					        // Running the create command through the command manager puts it on
					        // the undo stack; selectCreated follows the execute so the new lane
					        // exists before it is selected.
					        CreateLaneGEFCommand cmd = new CreateLaneGEFCommand(getDiagramGM(), this);
							cmd.setElement(newLane);
							
							ETCommandManager.getInstance().execute(cmd);
							cmd.selectCreated();
						}
					}					
				}
				break;
			case ElementDeleted:
				// The layout hands this lane's room to the lanes beside it outside any command, so
				// their bounds go with the delete first: Undo gives them back as they were.
				for (NodeGM lane : getParent().getChildren())
					ETCommandManager.getInstance().execute(new SetConstraintCommand(getDiagramGM(), lane, lane.getBounds()));
				break;
		}		
		
		// The inherited handling runs for every change type, after the cases above.
		super.onElementChanged(type, data);
	}
	  
    /**
     * Returns a NestedStackedLayoutCommand when this lane contains nested lanes,
     * otherwise the inherited layout command.
     * 
     * @return the layout command.
     */

    public Command getLayoutCommand()
    {
        // Only the first child is checked, so a lane counts as nested when its first child is a
        // lane.
        if (containsNestedLanes())
        {
            return new NestedStackedLayoutCommand(this, getChildren(), isVertical());
        }

        return super.getLayoutCommand();
    }
    
    
    public INamespace getChildPresentationElementNamespace(IParentGM childParentGM)
    {
        // Assumes the element is a BPLane; a lane without a parent pool gives children no
        // namespace.
        BPLane thisLaneElement = (BPLane) getElement();
        if (thisLaneElement.getParentPool() == null)
        {
            return null;
        }
        
        return thisLaneElement.getChildElementNamespace();
    }
    
    private boolean containsNestedLanes()
    {
        List<NodeGM> children = getChildren();
        if (children.size() > 0)
        {
            // check the first child 
            return (children.get(0) instanceof BPLaneGM);
        }

        return false;
    }
    
    public boolean getSelectedForCopy()
    {
    	// A lane selected for copy is left out when its parent is not also selected, so nested
    	// lanes are copied only with their parent; with no parent the inherited answer stands.
    	if (super.getSelectedForCopy())
    	{
    		BaseGM parentModel = (BaseGM)this.getParent();
    		if (parentModel != null)
    		{
    			if (!parentModel.getSelectedForCopy())
    			{
    				return false;
    			}
    		}
    	}
    	return super.getSelectedForCopy();
    }
    
    public Rectangle getOverallBounds()
    {
		Rectangle nameLabelAbsBounds = null;
    	Point pt= getLocation().getCopy();
    	// With no edit part, or no name label bounds, the location is used unshifted.
    	BPLanePart editPart = (BPLanePart)getDiagramGM().getDiagramEditor().getEditPart(this);
    	if (editPart != null)
    	{
    		nameLabelAbsBounds = editPart.getNameLabelAbsoluteBounds();
    	}

    	// shift the location past the name label
    	if (nameLabelAbsBounds != null)
    	{
    		if (isHorizontal())
    		{
        		// Worked example: a horizontal lane at x = 50 with a 30-wide label starts at 80. A
        		// coordinate of 0 or 1 is not shifted, and the size is kept, not reduced by the
        		// label.
        		if (pt.x > 1)
        		{
                    pt.x += nameLabelAbsBounds.width;		      			
        		}
    		}
    		else
    		{
	            if (pt.y > 1)
	            {
	                pt.y += nameLabelAbsBounds.height;		      
	            }      			    			
    		}
    	}
    	return new Rectangle(pt,this.getSize());
    }
}
