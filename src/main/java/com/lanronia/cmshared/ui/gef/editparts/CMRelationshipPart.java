package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.support.MovableLineDecoration;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.ArrowLocator;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * The model controller for the CMRelationshipFigure
 */
public class CMRelationshipPart extends CMConnectingObjectPart
{
	// unique identifier
	private MovableLineDecoration	uniqueIdentifier;

	/**
	 * The constructor
	 */
	public CMRelationshipPart()
	{
		uniqueIdentifier = new MovableLineDecoration();
	}

	/**
	 * Performs GUI updates for the property with the given name
	 * in <code>evt</code>.
	 * 
	 * @param evt Description of the change 
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		String property = evt.getPropertyName();

		// If the unique identifier visibility has changed
		if (property.equals("UniqueIdentifierVisible"))
		{
			CMRelationshipGM relGM = (CMRelationshipGM) getModel();
			refreshLineFormat(relGM);
		}

		super.propertyChange(evt);
	}

	/**
	 * @return the model for this part
	 */
	public CMRelationshipGM getRelationshipGM()
	{
		return (CMRelationshipGM) getModel();
	}

	/**
	 * @return true if relationship id unique identifier
	 */
	public boolean isUniqueIdentifier()
	{
		CMRelationshipGM gm = getRelationshipGM();
		return gm.isUniqueIdentifier();
	}
	
	/**
	 * Indicates whether or not the unique identifier should be seen
	 * 
	 * @return	true if might be visible; false otherwise
	 */
	public boolean isUniqueIdentifierVisible()
	{
		return getRelationshipGM().isUniqueIdentifierVisible();
	}
	
	/**
	 * Indicates whether or not the unique identifier should be seen
	 * 
	 * @return	true if visible; false otherwise
	 */
	public boolean isShowUniqueIdentifier()
	{
		// Shown only when the relationship is a unique identifier and that marker is set visible.
		if (isUniqueIdentifier() && isUniqueIdentifierVisible())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Overrides this to account for the unique identifier when it changes
	 * {@inheritDoc}
	 */
	@Override
	protected void refreshLineFormat(ConnectionGM gm)
	{
		// The base line format is applied first so the marker picks up the current line width.
		super.refreshLineFormat(gm);
		refreshUniqueIdentifier();
	}
	
	/**
	 * Adds or removes unique identifier
	 */
	protected void refreshUniqueIdentifier()
	{
		ConnectableConnection relationship = (ConnectableConnection) getFigure();
		List decorators = relationship.getChildren();
		// The single decoration instance is removed before it may be re-added, so it is never
		// attached twice.
		if (decorators.contains(uniqueIdentifier))
		{
			relationship.remove(uniqueIdentifier);
		}
		if (isShowUniqueIdentifier())
		{
			uniqueIdentifier.setTemplate(getUniqueIdentifierTemplate());
			uniqueIdentifier.setLineWidth(getLineWidth());
			PrecisionPoint scale = getUniqueIdentifierScale();
			uniqueIdentifier.setScale(scale.preciseX, scale.preciseY);
			uniqueIdentifier.setConnection(relationship);
			// Placed at the source end, next to the begin decoration.
			ArrowLocator constraint = new ArrowLocator(relationship, ArrowLocator.SOURCE);
			relationship.add(uniqueIdentifier, constraint);
		}
	}
	
	/**
	 * Gets unique identifier scale
	 * @return scale
	 */
	private PrecisionPoint getUniqueIdentifierScale()
	{
		ConnectableConnection relationship = (ConnectableConnection) getFigure();
		// With a source decoration, the scale follows its size, style and line width. Without one,
		// 7 by 3 is used.
		if (relationship.getSourceDecoration() != null)
		{
			CMRelationshipGM relationshipGM = (CMRelationshipGM) getModel();
			return relationshipGM.getBeginPointSize().getScale(relationshipGM.getBeginPointStyle(), getLineWidth());
		}
		return new PrecisionPoint(7.0, 3.0);
	}
	
	/**
	 * Gets unique identifier shape for different decorator (line closes connection when scaled)
	 * @return uniqueIdentifier shape
	 */
	private PointList getUniqueIdentifierTemplate()
	{
		PointList template = new PointList();
		// The default bar sits at x = -2, spanning y from -2 to 2. At the default 7 by 3 scale
		// that is x = -14, y from -6 to 6.
		template.addPoint(-2, 2);
		template.addPoint(-2, -2);
		
		CMRelationshipGM relationshipGM = (CMRelationshipGM) getModel();
		ConnectionPointStyle sourceDecorator = relationshipGM.getBeginPointStyle();
		
		if (sourceDecorator != null)
		{
			if (sourceDecorator == ConnectionPointStyle.Diamond)
			{
				// A diamond source moves the bar back to x = -3, clear of the decoration.
				template.removeAllPoints();
				template.addPoint(-3, 2);
				template.addPoint(-3, -2);
			}
			else if (sourceDecorator == ConnectionPointStyle.Circle)
			{
				// A circle source shortens the bar to y from -1 to 1.
				template.removeAllPoints();
				template.addPoint(-2, 1);
				template.addPoint(-2, -1);
			}
		}
		
		return template;
	}	
	
	
}
