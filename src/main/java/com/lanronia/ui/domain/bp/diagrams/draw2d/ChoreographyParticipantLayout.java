/*
 * Lays out participant bands alternately at the top and bottom of the parent, like the loop type
 * layout. Each band also grows when the participant's font is taller than 12 or its label is wider
 * than the allowed width. It then finds the choreography or sub-choreography figure four ancestors
 * up, enlarges its constraint to fit, and sets its label position. Non-participant children are
 * then placed either from recorded constraints, when no parts are set, or from their parts' model
 * locations. loopLocation keeps the upper edge of the bottom stack for later use.
 */
package com.lanronia.ui.domain.bp.diagrams.draw2d;

import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyParticipantPart;
import com.lanronia.ui.domain.bp.diagrams.figures.BPChoreographyFigure;
import com.lanronia.ui.domain.bp.diagrams.figures.BPParticipantFigure;
import com.lanronia.ui.domain.bp.diagrams.figures.BPSubChoreographyFigure;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class ChoreographyParticipantLayout extends ToolbarLayout {

	protected Map constraints = new HashMap();
	/**
	 * Set at the end of layout to the remaining availableSpace, that is, the y where the
	 * bottom-stacked bands begin.
	 */
	public int loopLocation;
	/**
	 * When non-null, these parts' figures are moved to their model locations after each layout.
	 * When null or empty, non-participant children are restored from recorded constraints instead.
	 */
	public List<BasePart> basepart;
	
	public ChoreographyParticipantLayout(List<BasePart> basepart) {
		super();
		this.basepart = basepart;
		this.setStretchMinorAxis(true);
	}
	public ChoreographyParticipantLayout() {
		super();
		this.setStretchMinorAxis(true);
	}

	public ChoreographyParticipantLayout(boolean isHorizontal) {
		super(isHorizontal);
		this.setStretchMinorAxis(true);
	}

	public void layout(IFigure parent) {

		Rectangle parentBounds = parent.getBounds();
		boolean insertInTop = true;
		boolean insertInBottom = false;
		int availableSpace = parentBounds.height;
		int nextTopVertLoc = 1;

		boolean isChoreographyFigure = false;
		boolean isSubChoreogeaphyFigure = false;
		boolean hasHeigthExceeded = false;
		boolean hasWidthExceeded = false;
		
		List<IFigure> visibleChildren = getVisibleChildren(parent);
		BPChoreographyFigure choreographyFigure = null;
		BPSubChoreographyFigure subChoreographyFigure = null;
		int labelPosition = 0;
		
		// The enclosing figure is looked for exactly four ancestors up. If it is neither type,
		// only the bands are placed.
		if (parent.getParent().getParent().getParent().getParent() 
				instanceof BPChoreographyFigure) {
			choreographyFigure = (BPChoreographyFigure) 
					parent.getParent().getParent().getParent().getParent();
			isChoreographyFigure = true;
		} else if (parent.getParent().getParent().getParent().getParent() instanceof BPSubChoreographyFigure) {
			subChoreographyFigure = (BPSubChoreographyFigure) 
					parent.getParent().getParent().getParent().getParent();
			isSubChoreogeaphyFigure = true;
		}
		for (IFigure child: visibleChildren) {
			int childHeight = 20;
			// Labels get at least 146 pixels of width even in a narrower parent.
			int allowedFontWidth = (parentBounds.width > 146) ? parentBounds.width : 146;
			BPParticipantFigure childFigure = (BPParticipantFigure) child;	
			// Font height in points from the first FontData, rounded up. 12 is the reference
			// height.
			double fontHeight = Math.ceil(childFigure.getFont().getFontData()[0].height);
			double fontWidth = childFigure.getLabelSize().width;
			
			// 12 is the reference font height
			hasHeigthExceeded = (fontHeight > 12);
			hasWidthExceeded = (fontWidth > allowedFontWidth);

			if (insertInTop) {
				if (childFigure.isMultiInstance) {
					childHeight = childHeight + 8;
				}
				// The base is 20, plus 8 for multi-instance, plus ceil(20 × ratio). For a font of
				// 18 with a label that fits: 20 + ceil(20 × 1.5) = 50. For a font of 18 and a
				// label 292 wide against an allowance of 146: 20 + ceil(20 × (1.5 + 2)) = 90.
				if (hasHeigthExceeded || hasWidthExceeded) {
					if (hasHeigthExceeded && hasWidthExceeded) {
						double heightMultiplier = fontHeight / 12;
						double widthMultiplier = fontWidth / allowedFontWidth; 
						childHeight = childHeight + (int) 
								Math.ceil(20 * (heightMultiplier + widthMultiplier));
					} else if (hasHeigthExceeded) {
						if (fontHeight > 12) {
							double multiplier = fontHeight / 12;
							childHeight = childHeight + (int) Math.ceil(20 * multiplier);
						}
					} else if (hasWidthExceeded) {
						double multiplier = fontWidth / allowedFontWidth; 
						childHeight = childHeight + (int) Math.ceil(20 * multiplier);
					}
				}
				Rectangle newBounds = new Rectangle(parentBounds.x, 
						nextTopVertLoc, parentBounds.width, childHeight);
				childFigure.setBounds(newBounds);
				insertInBottom = true;
				insertInTop = false;
				nextTopVertLoc = nextTopVertLoc + childHeight;
				continue;
			}
			
			if (insertInBottom) {
				if (childFigure.isMultiInstance) {
					childHeight = childHeight + 8;
				}
				// The bottom band grows by the same rule as the top band, and is then placed just
				// above the previous bottom band.
				if (hasHeigthExceeded || hasWidthExceeded) {
					if (hasHeigthExceeded && hasWidthExceeded) {
						double heightMultiplier = fontHeight / 12;
						double widthMultiplier = fontWidth / allowedFontWidth; 
						childHeight = childHeight + (int) 
								Math.ceil(20 * (heightMultiplier + widthMultiplier));
					} else if (hasHeigthExceeded) {
						if (fontHeight > 12) {
							double multiplier = fontHeight / 12;
							childHeight = childHeight + (int) Math.ceil(20 * multiplier);
						}
					} else if (hasWidthExceeded) {
						double multiplier = fontWidth / allowedFontWidth; 
						childHeight = childHeight + (int) Math.ceil(20 * multiplier);
					}
				}
				Rectangle newBounds = new Rectangle(parentBounds.x, 
						availableSpace - childHeight, parentBounds.width,childHeight);
				childFigure.setBounds(newBounds);
				insertInBottom = false;
				insertInTop = true;
				availableSpace = availableSpace - childHeight;
			}
		}
		
		if (isChoreographyFigure) {
			
			// A copy is edited, so the figure's own bounds stay unchanged. The new size reaches
			// the figure through its parent's constraint.
			Rectangle currentBounds = choreographyFigure.getBounds().getCopy();
			int calculatedChoreographyHeight = choreographyFigure
					.getUpdatedChoreographyHeight(visibleChildren);
			// The resulting height is the largest of the current height, the computed height and
			// the parent's height. The width is the larger of the current width and the parent's
			// width.
			if (calculatedChoreographyHeight > currentBounds.height) {
				currentBounds.height = choreographyFigure
						.getUpdatedChoreographyHeight(visibleChildren);
			}
			if (parentBounds.height > currentBounds.height) {
				currentBounds.height = parentBounds.height;
			}
			if (parentBounds.width > currentBounds.width) {
				currentBounds.width = parentBounds.width;
			}
			// Heights under 160 are raised to 160 with the label at 50. Otherwise the figure
			// computes the label position, and negative values are clamped to 0.
			if (currentBounds.height < 160) {
				currentBounds.height = 160; // 160 is the minimum height
				labelPosition = 50;
			} else {
				labelPosition = choreographyFigure
						.getLabelPosition(visibleChildren);
				if (labelPosition < 0) {
					labelPosition = 0;
				}
			}
			// The bounds take effect when the choreography's parent container next lays out.
			choreographyFigure.getParent().setConstraint(choreographyFigure,
						currentBounds);			
			choreographyFigure.setLabelTopPosition(labelPosition);
		
		} else if (isSubChoreogeaphyFigure) {
			
			// The sub-choreography figure is resized by the same rules, but its label offset is
			// set through setLabelMargin.
			Rectangle currentBounds = subChoreographyFigure.getBounds().getCopy();
			int calculatedSubChoreographyHeight = subChoreographyFigure
					.getUpdatedSubChoreographyHeight(visibleChildren);
			if (calculatedSubChoreographyHeight > currentBounds.height) {
				currentBounds.height = subChoreographyFigure
						.getUpdatedSubChoreographyHeight(visibleChildren);
			}
			if (parentBounds.height > currentBounds.height) {
				currentBounds.height = parentBounds.height;
			}
			if (parentBounds.width > currentBounds.width) {
				currentBounds.width = parentBounds.width;
			}
			if (currentBounds.height < 160) {
				currentBounds.height = 160; // 160 is the minimum height
				labelPosition = 50;
			} else {
				labelPosition = subChoreographyFigure
						.getLabelPosition(visibleChildren);
				if (labelPosition < 0) {
					labelPosition = 0;
				}
			}
			subChoreographyFigure.getParent().setConstraint(subChoreographyFigure,
					currentBounds);	
			subChoreographyFigure.setLabelMargin(labelPosition);
		}
		
		// Children that are not participants get the rectangle recorded by setConstraint. A
		// missing or empty rectangle leaves the child where it is.
		if ((basepart==null || basepart.isEmpty())&&parent.getChildren()!=null)
		{
			List<IFigure> tempvisibleChildren=new ArrayList();
			tempvisibleChildren.addAll(parent.getChildren());
			tempvisibleChildren.removeAll(visibleChildren);
				for (IFigure child: tempvisibleChildren) {
					Rectangle tempRectangle=(Rectangle)constraints.get(child);
					if (tempRectangle!=null&&!tempRectangle.isEmpty()) {
						((Figure) child).setBounds((Rectangle)constraints.get(child));		
					}
				}				
		}
		// Runs last, so model locations override the band and constraint placement for the listed
		// parts.
		adjusttheLocationOfOtherChildren();
		loopLocation = availableSpace;
		
	}
	/**
	 * Sets each part's figure bounds from its NodeGM location and size, except for
	 * sub-choreography participant parts, which keep their band bounds. Does nothing when no parts
	 * are set.
	 */
	private void adjusttheLocationOfOtherChildren() {
		if (basepart!=null)
		{
		for (BasePart childPart : basepart) {
			if (!(childPart instanceof BPSubChoreographyParticipantPart)) {
				NodeGM childgm = (NodeGM) childPart.getModel();
				Point p = childgm.getLocation();
				IFigure childFigure = childPart.getFigure();
				childFigure.setLocation(p);
				Dimension test = childgm.getSize();
				childFigure.setBounds(new Rectangle(p,test));

			}
		}
		} else return;
	}
	

	/**
	 * Only BPParticipantFigure children are taken, whether visible or not. Other children are
	 * handled by the constraint pass in layout.
	 */
	private List<IFigure> getVisibleChildren(IFigure parent) {
		List<IFigure> visibleChildren = new ArrayList<IFigure>();
		Iterator iterator = parent.getChildren().iterator();
		while (iterator.hasNext()) {
			IFigure child = (IFigure) iterator.next();
			child.getBounds();
			if (child instanceof BPParticipantFigure)
				visibleChildren.add(child);
		}
		return visibleChildren;
	}
	
	/**
	 * Replaces the parts list used at the end of layout, with the same effect as the list
	 * constructor.
	 */
	public void setchildrensPart(List<BasePart> part)
	{
		basepart = part ;
	}

	@Override
	public void setConstraint(IFigure figure, Object newConstraint) {
		super.setConstraint(figure, newConstraint);
		if (newConstraint != null) {
			constraints.put(figure, newConstraint);
		}
	}
}
