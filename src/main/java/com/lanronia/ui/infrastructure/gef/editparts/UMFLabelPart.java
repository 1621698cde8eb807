/*
 * Edit part for a node that draws itself as a new StickyNoteFigure; its edit policies are exactly
 * those NodePart installs, with nothing added here.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.gef.figures.StickyNoteFigure;

import org.eclipse.draw2d.IFigure;

/**
 * Node part shown as a sticky note.
 */
public class UMFLabelPart extends NodePart {

    //---------------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#createFigure()
     */
    protected IFigure createFigure() {
        StickyNoteFigure label;

        label = new StickyNoteFigure();

        return label;
    }

    //---------------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.editparts.GraphicalEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
        super.createEditPolicies();
    }

}
