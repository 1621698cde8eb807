package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;

import org.eclipse.gef.NodeEditPart;

/**
 * Through NodeEditPart, every implementing part also supplies connection anchors.
 */
public interface IBasePart extends NodeEditPart {
    /**
     * Returns a DiagramPart for <i>getModel().getContainer()</i> element
     *
     * @return the diagram part
     */
    DiagramPart getDiagramPart();

}
