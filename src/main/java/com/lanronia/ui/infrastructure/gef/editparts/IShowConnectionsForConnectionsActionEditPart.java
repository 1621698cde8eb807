package com.lanronia.ui.infrastructure.gef.editparts;

/**
 * 
 * This interface serves as a marker for edit parts for which
 * show-connections-for-connections actions can be enabled.
 *
 */
public interface IShowConnectionsForConnectionsActionEditPart {

}
