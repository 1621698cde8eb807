/*
 * Stores a terminal id and turns it into an absolute point inside a box, reading the id as a
 * relative position when it parses as one and using the box centre otherwise.
 */
package com.lanronia.ui.infrastructure.gef.model;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;

public class TerminalGM {
    public static final String DEFAULT_TERMINAL = "";
    
    private String id = DEFAULT_TERMINAL;
    
    public TerminalGM() {
        this(DEFAULT_TERMINAL);
    }
    
    public TerminalGM(String id) {
        setId(id);
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        // Null ids are rejected here, and both constructors pass through this check.
        Assert.isNotNull(id, "terminal id should never be null.");
        this.id = id;
    }
    
    public Point getReferencePoint(Rectangle box) {
        PrecisionPoint relativeReference = BaseSlidableAnchor.parseTerminalString(id);
        if (relativeReference == null) {
            return box.getCenter();
        } else {
            // E.g. fractions 0.5,0.25 in a box at (10,20) sized 100x40 give (60,30).
            return new Point((int)(Math.round(relativeReference.preciseX * box.width) + box.x), (int)(Math.round(relativeReference.preciseY * box.height) + box.y));
        }
    }
   
}
