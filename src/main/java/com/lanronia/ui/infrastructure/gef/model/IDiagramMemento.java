/*
 * Memento extended for diagram persistence that creates child mementos for persistables, either
 * directly or inside named tables. It keeps an id-to-persistable map so saved references resolve
 * on restore, and tracks node and connection models created during restore or paste.
 */
package com.lanronia.ui.infrastructure.gef.model;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IMemento;

public interface IDiagramMemento extends IMemento {

	IDiagramMemento createChild(IDiagramPersistable node);	
	IAdaptable createElement();
	
	IMemento[] getChildren();
	
	IDiagramMemento createChildInTable(String tableName, IDiagramPersistable source);
	IMemento[] getChildrenInTable(String tableName);
	
	void rememberPersistable(String id, IDiagramPersistable persistable);
	IDiagramPersistable getPersistable(String id);
	
	void pastePreProcess(List<IMemento> childMementos, boolean paste);
	
	boolean allowRestoreData();
	
	void trackCreatedNodeGM(IAdaptable newNodeGM);
	void trackCreatedConnectionGM(IAdaptable newConnectionGM);
	
	String getClassName();
}
