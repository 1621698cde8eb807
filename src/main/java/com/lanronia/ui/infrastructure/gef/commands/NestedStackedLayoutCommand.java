package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Stacked layout for nested groups
 */
public class NestedStackedLayoutCommand extends StackedLayoutCommand {

    /**
     * Constructor
     * @param host Host source object
     * @param children List of children to layout
     * @param transpose Flag to transpose during layout
     */
    public NestedStackedLayoutCommand(IAdaptable host, List<NodeGM> children, boolean transpose) {
        super(host, children, transpose);
    }
    
    /**
     * Returns the dimension that will be used to set the group bounds after child movement (used to ensure enough room for icon &
     * title)
     * @param referenceBounds
     * 
     * @return The dimension that will be used to set the group bounds after child movement
     */
    protected Dimension getBoundsResizeDimension(Rectangle referenceBounds) {
        // The width is fixed at 24 and the height follows the reference; for example, bounds of
        // 200x150 give 24x150.
        return new Dimension(24, referenceBounds.height);
    }    
}
