/*
 * A node GEF model whose text labels are separate models kept in a DetachedLabelsParentGM, with
 * size slots and the name label in slot 0. When label 0 is created, it gets a listener that copies
 * its format onto the node. Labels are saved into and restored from the node's own memento. Size
 * and bounds queries include the labels, and they create any label not yet created along the way.
 */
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
 * A node GEF Model whose labels are detached and managed by a
 * DetachedLabelsParentGM.
 */
public abstract class DetachedElementLabelGM extends ElementNodeGM
{
	public static final int LABEL_NAME = 0;
	private final DetachedLabelsParentGM<?> labels;
	public DetachedElementLabelGM(int width, int height)
	{
		this(width, height, 1);
	}

	public DetachedElementLabelGM(int width, int height, int size)
	{
		super(width, height);
		// getLabelChangeListener runs inside the constructor, so an override must not rely on its
		// own subclass's fields, which are not yet assigned. NodeLabelGM is created by reflection,
		// so it needs an accessible no-argument constructor.
		this.labels = new DetachedLabelsParentGM<NodeLabelGM>(NodeLabelGM.class, this,
				getLabelChangeListener(), size);
	}

	public Object getAdapter(Class adapter)
	{
		// Checked before the superclass so this node always answers with its own labels.
		if (DetachedLabelsParentGM.class == adapter)
			return labels;

		return super.getAdapter(adapter);
	}

	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		// Labels are written as direct children of the node's memento, and restoreState picks out
		// the children that turn into LabelGMs.
		super.saveState(memento, forCopyPaste);
		//save labels
		this.labels.saveState(memento, forCopyPaste);
	}

	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.restoreState(memento, forCopyPaste);
		// restore the labels
		this.labels.restoreState(memento, forCopyPaste);
	}

	public Dimension getSizeIncludingLabels()
	{
		Dimension fullSize = new Dimension(getSize());
		List<LabelGM> labelGMs = labels.getLabelGMs();
		for (int i = 0; i < labelGMs.size(); i++)
		{
			// getLabelGM creates any empty slot, so asking for the size can add labels to the
			// diagram. For example, a 100x50 node with one label whose text is 80x15 gives 100x65:
			// heights add up and the width is the larger one.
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
				// The listener sits only on label 0, so a "Format" change there makes the node
				// take on that label's justification, font and colour.
				if ("Format".equals(prop)) //$NON-NLS-1$
				{
					// If the format changed on the label, then update our format
					// to match the label's
					LabelGM gm = labels.getLabelGM(LABEL_NAME);
					setJustification(gm.getJustification());
					setFont(gm.getFontData());
					setFontColor(gm.getFontColor());
				}
			}

		};
	}

	@Override
	public void setSelectedForCopy(boolean selected)
	{
		super.setSelectedForCopy(selected);
		// Labels are separate models, so they must be marked on their own.
		labels.setSelectedForCopy(selected);
	}

	/**
	 * Override to include the bounds of the visible labels in the bounds of this element.
	 */
	@Override
	public Rectangle getBoundsIncludingLabels()
	{
		Point topLeftPt = getLocation().getCopy();
		Point bottomRightPt = new Point(getLocation().x + getSize().width, getLocation().y + getSize().height);
		List<LabelGM> labelGMs = labels.getLabelGMs();
		
		for (int i = 0; i < labelGMs.size(); i++)
		{
			// As in getSizeIncludingLabels, empty slots get created here. For example, a 50x20
			// node at (10,10) with a visible label at (0,35) sized 70x10 gives corners (0,10) and
			// (70,45), so the result is (0,10,70,35).
			if (labels.getLabelGM(i).isVisible())
			{
				Rectangle labelBounds = labels.getLabelGM(i).calculateLabelBounds();
				if (labelBounds.x < topLeftPt.x)
					topLeftPt.x = labelBounds.x;

				if (labelBounds.y < topLeftPt.y)
					topLeftPt.y = labelBounds.y;

				Point labelBottomRightPt = new Point(labelBounds.right(),labelBounds.bottom()); 
				if (labelBottomRightPt.x > bottomRightPt.x)
					bottomRightPt.x = labelBottomRightPt.x;

				if (labelBottomRightPt.y > bottomRightPt.y)
					bottomRightPt.y = labelBottomRightPt.y;				
			}
		}

		return new Rectangle(topLeftPt, bottomRightPt);	
	}
}
