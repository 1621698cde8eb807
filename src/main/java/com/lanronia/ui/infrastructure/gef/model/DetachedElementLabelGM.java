package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A GM with a number of detached labels. These labels may be hosted by this GM.
 *
 */

public abstract class DetachedElementLabelGM extends ElementNodeGM
{
	/**
	 * Index of the name label. Format changes are always read from this label.
	 */
	public static final int LABEL_NAME = 0;

	private final DetachedLabelsParentGM labels;
	
	public DetachedElementLabelGM(int width, int height)
	{
		// Defaults to a single label.
		this(width, height, 1);
	}
	
	public DetachedElementLabelGM(int width, int height, int size)
	{
		super(width, height);
		// getLabelChangeListener() runs during construction, before any subclass fields are
		// initialised.
		labels = new DetachedLabelsParentGM<NodeLabelGM>(NodeLabelGM.class, this, getLabelChangeListener(), size);
	}
	
	/**
	 * Returns the adapter for the given class. The detached labels holder is returned
	 * for DetachedLabelsParentGM.class; any other class is handled by the superclass.
	 */
	public Object getAdapter(Class adapter)
	{
		if (DetachedLabelsParentGM.class == adapter)
		{
			return labels;
		}
		return super.getAdapter(adapter);
	}
	
	/**
	 * Write this model to a memento object. The memento object can 
	 * be persisted and restored at a later date.
	 * @para memento A new memento that will be processed.
	 * @param forCopyPaste True if the memento contents will be used for a copy/paste operation.
	 */
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.saveState(memento, forCopyPaste);
		// Label entries are written into the node's own memento rather than a child memento.
		labels.saveState(memento, forCopyPaste);
	}
	
	/**
	 * Restore the state of this model, including its labels, from a memento object.
	 * @para memento Contains the state data to restore.
	 * @param forCopyPaste True if the memento contents came from a copy/paste operation.
	 */
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.restoreState(memento, forCopyPaste);
		labels.restoreState(memento, forCopyPaste);
	}
	
	public Dimension getSizeIncludingLabels()
	{
		// Copies the size so that the model's size is not changed. Label heights are stacked and
		// the widest width wins, with visibility ignored. For example, a 100x50 node with 80x15
		// and 120x20 labels gives 120x85.
		Dimension fullSize = new Dimension(getSize());
		List<LabelGM> labelGMs = labels.getLabelGMs();
		for (int i = 0; i < labelGMs.size(); i++)
		{
			fullSize.height += labels.getLabelGM(i).getTextSize().height; 
			fullSize.width = Math.max(fullSize.width, labels.getLabelGM(i).getTextSize().width);
		}
		return fullSize;
	}
		
	protected PropertyChangeListener getLabelChangeListener()
	{
		return new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				String prop = evt.getPropertyName();
				// A format change on any label applies the name label's format to the node.
				if("Format".equals(prop))
				{
					LabelGM gm = labels.getLabelGM(LABEL_NAME);
					setJustification(gm.getJustification());
					setFont(gm.getFontData());
					setFontColor(gm.getFontColor());
				}
			}
		};
	}
	
	/**
	* Sets / clears a flag that indicates that this model is or is not selected for 
	* copy. The labels of this model will have the same flag set.
	* @param selected True of false depending upon if the model can be copied.
	*/
	public void setSelectedForCopy(boolean selected) 
	{
		super.setSelectedForCopy(selected);
		labels.setSelectedForCopy(selected);
	}
	
	public Rectangle getBoundsIncludingLabels()
	{
		// Copies the location so that widening the box never moves the model.
		Point topLeftPt = getLocation().getCopy();
		Point bottomRightPt = new Point(getLocation().x + getSize().width, getLocation().y + getSize().height);
		List<LabelGM> labelGMs = labels.getLabelGMs();
		
		for (int i=0; i<labelGMs.size(); i++)
		{
			// Invisible labels do not extend the bounds.
			if (labels.getLabelGM(i).isVisible())
			{
				Rectangle labelBounds = labels.getLabelGM(i).calculateLabelBounds();
				if (labelBounds.x < topLeftPt.x)
				{
					topLeftPt.x = labelBounds.x;
				}
				
				if (labelBounds.y < topLeftPt.y)
				{
					topLeftPt.y = labelBounds.y;
				}
				
				Point labelBottomRightPt = new Point(labelBounds.right(), labelBounds.bottom());
				if (labelBottomRightPt.x > bottomRightPt.x)
				{
					bottomRightPt.x = labelBottomRightPt.x;
				}
				
				if (labelBottomRightPt.y > bottomRightPt.y)
				{
					bottomRightPt.y = labelBottomRightPt.y;
				}
			}
		}
	  
		// The result is the union of the node box and the visible label boxes. For example, a node
		// at (10,10) sized 100x50 with a label at (0,65) sized 130x20 gives (0,10) to (130,85).
		return new Rectangle(topLeftPt, bottomRightPt);
	}
}
