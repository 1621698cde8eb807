package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

import org.eclipse.gef.EditPolicy;

/**
 * Lets callers get the installed resize policy from any implementing part.
 */
public interface IResizablePart {
    /**
     * Returns the installed resize edit policy
     *
     * @return the resize edit policy
     */
    EditPolicy getResizeEditPolicy();
}
