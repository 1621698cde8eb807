package com.lanronia.ui.infrastructure.gef.editparts;

import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.editparts.ZoomManager;

/**
 * Redefining ZoomManager.
 * Added specific zoom level values for UMF.
 * In order to recognize a string as a addtional value for this class we need to adjust the
 * setZoomAsText method as well.
 * Also added "Fit to Page" as the action for FIT_ALL.
 */
public class UMFZoomManager extends ZoomManager {

    private double[] umfZoomLevels;
    public static final String FIT_TO_PAGE = "Fit to Page "; //the trailing space is important!

    /**
     * Constructor for UMFZoomManager.
     *
     * @param pane   the figure to be scaled
     * @param viewport the viewport showing the figure
     */
    public UMFZoomManager(ScalableFigure pane, Viewport viewport) {
        super(pane, viewport);

        // Zoom factors 25% to 400%, kept ascending because ZoomManager steps through them in order
        // when zooming in and out. They replace the ZoomManager defaults.
        umfZoomLevels = new double[]{0.25, 0.5, 0.75, 1.0, 2.0, 3.0, 4.0};

        setZoomLevels(umfZoomLevels);
    }

    //---------------------------------------------------------------------------------
    /**
     * Sets the zoom from its text form, mapping FIT_TO_PAGE to FIT_ALL.
     *
     * @param zoomString
     * @see org.eclipse.gef.editparts.ZoomManager#setZoomAsText(java.lang.String)
     */
    public void setZoomAsText(String zoomString) {
        // The match ignores case but includes the trailing space of FIT_TO_PAGE. Text without that
        // space passes unchanged to the superclass.
        if (zoomString.equalsIgnoreCase(FIT_TO_PAGE)) {
            zoomString = FIT_ALL;
        }

        super.setZoomAsText(zoomString);
    }
}
