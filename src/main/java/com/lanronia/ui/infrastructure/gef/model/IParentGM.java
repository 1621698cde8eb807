/*
 * Adaptable container in a diagram that knows its owner and diagram and holds an ordered list of
 * NodeGM children that can be added, removed and reordered. It gathers its descendants into a
 * caller-supplied list, persists through a memento, and supplies a layout command and insets.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.gef.commands.Command;

public interface IParentGM extends IAdaptable {
	IParentGM getOwner();
    IDiagram getDiagram();
    
	String getId();

	void addChild(NodeGM child);
	void addChild(NodeGM child, int index);
	boolean removeChild(NodeGM child);
	
	boolean reorderChild(NodeGM child, int toIndex);

	List<NodeGM> getChildren();
	void gatherDescendants(List<NodeGM> descendantList);
	
	void saveState(IDiagramMemento memento, boolean copyOperation);
	void restoreState(IDiagramMemento memento, boolean copyOperation);

	Command getLayoutCommand();

	Insets getInsets();
}
