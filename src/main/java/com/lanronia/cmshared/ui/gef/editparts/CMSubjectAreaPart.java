package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.cmshared.ui.figures.CMSubjectAreaFigure;
import com.lanronia.cmshared.ui.gef.editpolicies.CMSubjectAreaContainerEP;
import com.lanronia.cmshared.ui.gef.editpolicies.CMSubjectAreaLayoutEP;
import com.lanronia.ui.infrastructure.gef.editparts.Expander;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.Oval;
import com.lanronia.ui.infrastructure.gef.figures.SlidableEllipseAnchor;
import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IOvalAnchorableFigure;

/**
 * The controller for any part that can contain classes in the UI. <br>
 */
public class CMSubjectAreaPart extends CMContainerPart
{
	/**
	 * @see com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart#createFigure(com.lanronia.ui.infrastructure.gef.editparts.Expander, com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape)
	 */
	protected ExpandableFigure createFigure(Expander expander, ExpandableFigureShape shape)
	{
		return new CMSubjectAreaFigure(expander, shape);
	}
	
	/**
	 * Blackbox location is precise but oval must converted in this case
	 */
	@Override
	protected ConnectionAnchor createBlackBoxAnchor(Point location)
	{
		// Only oval figures get a sliding ellipse anchor; other shapes use the base black box
		// anchor.
		if (getExpandableFigure().getGradientFigure() instanceof Oval)
		{
			Assert.isNotNull(location);
			Point temp = location.getCopy();
	
			/* Obtain our anchor's bounds, relative to the root's origin */
			Rectangle bounds = getAnchorFigure().getBounds().getCopy();
			// Bounds are put in root coordinates, matching the point's coordinate space.
			ETRectilinearRouter.translateToAbsolute(getAnchorFigure(), bounds);
	
			// Gives the point's proportional position in bounds. For bounds at (100,100) sized 200
			// by 100 and point (200,150), the result is (0.5, 0.5).
			PrecisionPoint pt = BaseSlidableAnchor.getAnchorRelativeLocation(temp, bounds);
			// The anchor figure must implement IOvalAnchorableFigure, or the cast fails.
			return new SlidableEllipseAnchor((IOvalAnchorableFigure) getAnchorFigure(), pt);
		}
		
		return super.createBlackBoxAnchor(location);
		
	}
	
	/**
	 * Gets a CMSubjectArea controller's container edit policy role.
	 * 
	 * @return the container role policy to install  
	 */
	protected EditPolicy getContainerRoleEditPolicy()
	{
		// A collapsed subject area gets no container policy, so children cannot be added or
		// removed through it.
		return isExpanded() ? new CMSubjectAreaContainerEP() : null;
	}
		
	/**
	 * Gets the CMSubjectArea controller layout role.
	 * 
	 * @return the role layout policy to install
	 */
	protected EditPolicy getLayoutRoleEditPolicy()
	{
		Object contentPane = getContentPane();

		// The content pane must use an XYLayout. A collapsed area gets no layout policy.
		return isExpanded() ? new CMSubjectAreaLayoutEP((XYLayout) ((IFigure) contentPane).getLayoutManager()) : null;
	}

	/**
	 * Returns the Tooltip for the subject area
	 * @return tooltip
	 */
	protected String getPlusMinusTooltip(boolean isExpanded)
	{
		return isExpanded
						? "Click here to hide the contents of this subject area"
						: "Click here to view the contents of this subject area";
	}

}
