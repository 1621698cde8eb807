package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.editparts.DiagramRootPart;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.AnchorDisplacer;

import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableAnchor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * A convenience implementation for {@link IAnchorableFigure} so that it can be used
 * in a convenient way, or through a separate class.
 */
public abstract class AnchorableFigureImpl implements IAnchorableFigure
{
	/**
	 * The reference figure that is used in determining bounds relative to nearest neighbors
	 */
	private IFigure referenceFigure;
	
	/**
	 * Constructor
	 * @param referenceFigure figure relative to which anchor placement is determined
	 */
	public AnchorableFigureImpl(IFigure referenceFigure)
	{
		// Kept for createConnectionAnchor, which translates points against this figure and reads
		// its bounds.
		this.referenceFigure = referenceFigure;
	}
	
	/**
	 * Return the default anchor for this figure.
	 *
	 * @return the connection anchor
	 */
	protected abstract ConnectionAnchor createAnchor();

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.gef.ui.figures.IAnchorableFigure#getConnectionAnchor(java.lang.String)
	 */
	@Override
	public ConnectionAnchor getConnectionAnchor(String terminal)
	{
		// Only the default anchor is ever put in this table, so other terminals always miss here.
		ConnectionAnchor connectAnchor = (ConnectionAnchor) getConnectionAnchors().get(terminal);
		
		if (connectAnchor == null)
		{
			if (terminal.equals(defaultAnchor))
			{
				// Means we are getting the Shape's connection anchor itself
				connectAnchor = createAnchor();
				// The default anchor is cached so later calls return the same instance. It is
				// marked for displacement only once, when it is created.
				getConnectionAnchors().put(terminal, connectAnchor);
				AnchorDisplacer.setAnchorNeedsDisplacement(connectAnchor, true);
			}
			else
			{
				// Any other terminal is parsed into a relative point, and a new anchor is built on
				// every call without being cached.
				PrecisionPoint preciseParsedLocation = SlidableAnchor.parseTerminalString(terminal);
				connectAnchor = createAnchor(preciseParsedLocation);
			}
		}
		return connectAnchor;
	}

	/**
	 * Create a connection anchor at a specified precise relative position (0-1)
	 * given <code>new PrecisePoint(double relativeX, double relativeY)</code>.
	 * Otherwise, use method {@link #createAnchor()}
	 *
	 * @param preciseParsedLocation
	 *            a {@link PrecisionPoint} representing relative (0-1) values
	 *            for pinned position on figure
	 * @return
	 *         a connection anchor at the given position
	 * @see #defaultAnchor
	 */
	protected abstract ConnectionAnchor createAnchor(PrecisionPoint preciseParsedLocation);
	
	/* (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.gef.ui.figures.IAnchorableFigure#getConnectionAnchorTerminal(org.eclipse.draw2d.ConnectionAnchor)
	 */
	@Override
	public String getConnectionAnchorTerminal(ConnectionAnchor connAnchor) {
        // A slidable anchor carries its own terminal string, so the table is not searched.
        if (connAnchor instanceof SlidableAnchor)
        {
            SlidableAnchor anchor = (SlidableAnchor) connAnchor;
            return anchor.getTerminal();
        }
        else if (getConnectionAnchors().containsValue(connAnchor))
        {
            // This is a linear search of the cached anchors. Only cached anchors can match.
            for (Iterator iter = getConnectionAnchors().keySet().iterator(); iter.hasNext();)
            {
                String terminal  = (String) iter.next();

                if (getConnectionAnchors().get(terminal).equals(connAnchor))
                {
                    return terminal;
                }
            }
        }
        // An unknown anchor falls back to the default terminal. This call makes sure the default
        // anchor exists in the cache.
        getConnectionAnchor(defaultAnchor);
        return defaultAnchor;
	}
	
    /**
     * Gets the source connection anchor at the point p
     *
     * @param p
     *            the point
     * @return the connection anchor at the point p, or the default anchor
     *         if p is null or lies in the default anchor area.
     */
    public ConnectionAnchor getSourceConnectionAnchorAt(Point p) {
        return createConnectionAnchor(p);

    }

    /**
     * Gets the target connection anchor at the point p
     *
     * @param p
     *            the point
     * @return the connection anchor at the point p, or the default anchor
     *         if p is null or lies in the default anchor area.
     */
    public ConnectionAnchor getTargetConnectionAnchorAt(Point p) {
        return createConnectionAnchor(p);
    }
	
	/**
     * Anchors by terminal, created the first time they are asked for.
     */
    protected Hashtable connectionAnchors;

    /**
     * Terminal of the default anchor.
     */
    public static final String defaultAnchor = "";

    /**
     * Get the anchors.
     *
     * @return the connection anchors
     */
    protected Hashtable getConnectionAnchors() {
        if (connectionAnchors == null)
            connectionAnchors = new Hashtable(1);
        return connectionAnchors;
    }
	
    /**
     * Creates a connection anchor based on a slidable anchor
     * policy.
     *
     * @param p
     *            the point
     * @return the connection anchor
     */
    protected ConnectionAnchor createConnectionAnchor(Point p) {
        
    	if (p == null)
    	{
            // A null point always gives the shared default anchor.
            return getConnectionAnchor(defaultAnchor);
        }
    	
        // The point is copied so the caller's point is left untranslated.
        Point temp = p.getCopy();
        referenceFigure.translateToRelative(temp);
        // This gives a 0-1 position within the reference figure's bounds, where (0,0) is the
        // top-left corner.
        PrecisionPoint pt = BaseSlidableAnchor.getAnchorRelativeLocation(temp,
                referenceFigure.getBounds());
        /*
         * In order to achieve diagonal attachment to shapes upon a
         * diagonal link, we will use the default anchor if the link
         * is attached to the top, left, right, or bottom
         * fractions of the shape which are equal to the "slidable area".
         *
         * (0,0)---------------------------(1,0)
         *   |   -------------------------   |
         *   |  |    SlidableAnchor       |  |
         *   |  |    _______________      |  |
         *   |  |   | DefaultAnchor |     |  |
         *   |  |   |_______________|     |  |
         *   |  |        Diagonal         |  |
         *   |  |         Area            |  |
         *   |  |_________________________|  |
         * (0,1)---------------------------(1,1)
         */
        // Check if we are within the interior "default anchor" area
        // two conditions (x,y) coords between .25 and .75 displays
        // DefaultAnchor
        if (isDefaultAnchorArea(pt))
        {
            return getConnectionAnchor(defaultAnchor);
        }
        return createAnchor(pt);
    }

    /**
     * Determines whether or not the point is within the default anchor area
     * @param anchorPoint point relative (0-1) to the figure
     * @return true if the point is within the default anchor area
     */
    protected boolean isDefaultAnchorArea(PrecisionPoint anchorPoint)
    {
        // With the area at 0.5, both coordinates must lie in [0.25, 0.75], ends included. For
        // example, (0.3, 0.6) is the default area, while (0.1, 0.5) gets a slidable anchor.
        if (( anchorPoint.preciseX >= (getSlidableAnchorArea()/2) ) && ( anchorPoint.preciseX <= (1 - (getSlidableAnchorArea()/2)))
        		&& ( anchorPoint.preciseY >= (getSlidableAnchorArea()/2) ) && ( anchorPoint.preciseY <= (1 - (getSlidableAnchorArea()/2))))
        {
        	return true;
        }
        return false;
    }

    /**
     * Get the fraction of the area (between 0 and 1) around the shape which is where the 
     * slidable area is.  This value is divided by 2 and used to determine the amount on either side of the shape
     * where this area extends
     * @return the slidable anchor area fraction
     */
    protected double getSlidableAnchorArea()
    {
    	// Subclasses may override this. A value of 0 makes the whole figure the default area, and
    	// 1 leaves only the centre point (0.5, 0.5).
    	return 0.5;
    }
    
	/**
	 * Get the diagram editor if one is displayed
	 * @return DiagramEditor
	 */
	private DiagramEditor getDiagramEditor()
	{
		// Without a running workbench there is no editor, and getZoomLevel falls back to 1.0.
		if (PlatformUI.isWorkbenchRunning())
		{
			// get the apc, which will correspond to a previously selected part if the tree or explorer has focus
			// in this case, we don't want to return the apc
			IWorkbenchPart workbenchPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
	
			// This loop runs at most once. It either returns the editor or ends on null.
			while (workbenchPart != null)
			{
				if (workbenchPart instanceof DiagramEditor)
				{				
					return (DiagramEditor) workbenchPart;
				}
				else
				{
					workbenchPart = null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Get the current zoom level, based on the active editor.
	 */
	public double getZoomLevel()
	{
		// Zoom stays at 1.0 unless the active part is a DiagramEditor whose root part is a
		// DiagramRootPart.
		double zoom = 1.0;
		// zoom can only be retrieved if an active editor exists to get a root editpart.
		DiagramEditor diagramEditor = getDiagramEditor();
		
		RootEditPart rootEditPart = null;
		if (diagramEditor != null)
		{
			rootEditPart = diagramEditor.getGraphicalViewer().getRootEditPart();
			if (rootEditPart instanceof DiagramRootPart)
			{
				DiagramRootPart diagramPart = (DiagramRootPart) rootEditPart;
				zoom = diagramPart.getZoomManager().getZoom();
			}
		}
		
		return zoom;
	}
}
