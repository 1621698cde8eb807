package com.lanronia.ui.infrastructure.gef.editparts;

/**
 * 
 * This interface serves as a marker for edit parts for which show-connections
 * actions can be enabled.
 *
 */
public interface IShowConnectionsActionEditPart {

}
