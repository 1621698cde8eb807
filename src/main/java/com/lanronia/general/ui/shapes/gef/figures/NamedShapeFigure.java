package com.lanronia.general.ui.shapes.gef.figures;

import com.lanronia.general.ui.shapes.gef.figures.core.IGeoShapeFigure;
import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;
import com.lanronia.ui.infrastructure.gef.figures.AnchorableFigureImpl;
import com.lanronia.ui.infrastructure.gef.figures.IDockableFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.NamedNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.ShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ShadowLayout;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableAnchor;

/**
 * Base figure for named geometric shapes with a shadow and a centered label.
 */
public abstract class NamedShapeFigure extends NamedNodeFigure implements
		IDockableFigure, ISingleNodeFigure
{
	/**
	 * Allows to put some space between label and border for better appearance
	 */
	static final int LABEL_MARGINS = 2;

	protected ShadowFigure shadow = new ShadowFigure();
	
	protected IGeoShapeFigure baseFigure = null;
	protected IGeoShapeFigure itsShadow = null;
	
	private LayeredPane labelPane = null;
	
	/**
	 * Creates new NamedShape figure
	 */
	public NamedShapeFigure()
	{
		// Order matters: setUpLabel creates labelPane, which initializeShadowFigure then adds.
		initializeContent();
		initializeShadowFigure();
	}
	
	/**
	 * Sets layout manager
	 */
	protected void initializeContent()
	{
		setLayoutManager(new BorderLayout() );
		
		setUpLabel();
	}
	
	/**
	 * Defines shadow for a shape - diffuse
	 */
	protected abstract IGeoShapeFigure createShadowFigure();

	/**
	 * abstract method used to access configured base figure - shape
	 */
	protected abstract IGeoShapeFigure getBaseFigure();
	
	/**
	 * Tells whether the label is placed inside the shape border.
	 */
	protected abstract boolean isLabelInside();	

	/**
	 * adds shape and shadow
	 */
	private void initializeShadowFigure()
	{
		// Children paint in the order added: shadow, then shape, then label on top.
		shadow.add( (IFigure) (itsShadow = createShadowFigure()), ShadowLayout.SHADOW);
		shadow.add(  (IFigure) (baseFigure = getBaseFigure() ));
		// Only the base figure gets the customized line; the shadow keeps its defaults.
		baseFigure.getGeoShapeProperty().setCustomizedLine(true);
		shadow.add( labelPane );

		add(shadow, BorderLayout.CENTER);
	}

	protected Figure getHandleFigure()
	{
		return shadow;
	}

	public IShadowFigure getShadowFigure()
	{
		return shadow;
	}

	/**
	 * Sets label centered and with well defined margins
	 */
	protected void setUpLabel()
	{
		FlowPage label = getTextFlowPage();
		label.setBorder(new MarginBorder(LABEL_MARGINS));
		CenteredLayout labelLayout = new CenteredLayout();
		labelLayout.setConstraint( label );
		labelPane = new LayeredPane();
		labelPane.add(label);
		labelPane.setLayoutManager(labelLayout);
	}
	
	/**
	 * Passes the smaller of both hints as width and height hint to the default sizing
	 */
	public Dimension getPreferredSize( int wHint, int hHint )
	{
		int min = Math.min(wHint, hHint);
      	// Both hints become the smaller one: (100, 60) gives (60, 60), and (100, -1) gives (-1,
      	// -1), which means no hint in either direction.
      	return super.getPreferredSize(min, min);
	}

	/*
	 * There can be only one anchor figure for this figure as well as docking
	 */
	private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(this)
	{
		protected ConnectionAnchor createAnchor(
				PrecisionPoint p)
		{
			if (p == null)
			{
				return createAnchor();
			}
			return new SlidableAnchor((IFigure) NamedShapeFigure.this.baseFigure, p);
		}
		protected ConnectionAnchor createAnchor()
		{
			return new SlidableAnchor((IFigure) NamedShapeFigure.this.baseFigure);
		}
		protected double getSlidableAnchorArea()
		{
			return 0.25;
		}
	};

	/**
	 * returns anchorable figure implementation - just one anchorable
	 * @return anchorable figure implementation
	 */
	protected AnchorableFigureImpl getAnchorableFigureImpl()
	{
		return anchorableFigureImpl;
	}

	public ConnectionAnchor getConnectionAnchor(String terminal)
	{
		// All anchor calls go through getAnchorableFigureImpl so a subclass override replaces the
		// anchor source.
		return getAnchorableFigureImpl().getConnectionAnchor(terminal);
	}

	public String getConnectionAnchorTerminal(ConnectionAnchor c)
	{
		return getAnchorableFigureImpl().getConnectionAnchorTerminal(c);
	}

	public ConnectionAnchor getSourceConnectionAnchorAt(Point p)
	{
		return getAnchorableFigureImpl().getSourceConnectionAnchorAt(p);
	}

	public ConnectionAnchor getTargetConnectionAnchorAt(Point p)
	{
		return getAnchorableFigureImpl().getTargetConnectionAnchorAt(p);
	}

	public boolean isDockToCenter()
	{
		return true;
	}

	/**
	 * Sets label alignment
	 */
	public void setAlignment(int alignment)
	{
		LayoutManager layout = labelPane.getLayoutManager();
		// With any other layout manager the alignment is ignored.
		if( layout instanceof CenteredLayout )
		{
			((CenteredLayout)layout).setAlignment( alignment);
		}
	}
	
	/**
	 * Sets border width for shape border
	 */
	public void setBorderWidth(int width)
	{
		super.setBorderWidth(width);
		// Only the base figure's line changes; the shadow outline keeps its width.
		baseFigure.getGeoShapeProperty().setLineWidth(width);
	}

	/**
	 * Sets border line style for shape border
	 */
	public void setBorderStyle(ConnectionLineStyle borderStyle)
	{
		baseFigure.getGeoShapeProperty().setLineStyle(borderStyle.getLineStyle());
	}
	
	/**
	 * Enable/disable transparency in figure
	 */
	public void setTransparent(boolean transparent, boolean displayShadow)
	{
		baseFigure.getGeoShapeProperty().setFillShape(!transparent);
		itsShadow.getGeoShapeProperty().setFillShape(!transparent);
		// The shadow is shown only for a filled shape when displayShadow is also set.
		shadow.setDisplayShadow(!transparent && displayShadow);
	}

}
