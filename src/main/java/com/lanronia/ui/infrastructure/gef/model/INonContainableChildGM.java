package com.lanronia.ui.infrastructure.gef.model;

/**
 * Implement this interface on a DiagramGM child object to prevent it from
 * being able to be contained by a node container. This interface is only a marker.
 * <p/>
 * Note: non-containable should not be confused with non-dockable, which would
 * imply that a node has additional constraints on docking.
 */
public interface INonContainableChildGM {
}
