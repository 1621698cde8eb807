/*
 * Keeps, in one shared instance, the tree and table viewers and two id strings that property
 * sheets read when they choose what to show. The sheet takes the tree viewer's selection first and
 * turns to the table viewer's only when that is null or empty. Every field stays null until its
 * setter runs.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;

public class PropertyViewSelectionHandler
{
	public static final PropertyViewSelectionHandler INSTANCE = new PropertyViewSelectionHandler();

	private TreeViewer viewer;

    // a property view for a table
    private TableViewer tableViewer;

    private String defaultTabID;
    
    private String currentSelectionID;

	public TreeViewer getViewer() {
		return viewer;
	}

	public void setViewer(TreeViewer viewer) {
		this.viewer = viewer;
	}

	// a property view for a table
    public TableViewer getTableViewer() {
		return tableViewer;
	}

	public void setTableViewer(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	public String getDefaultTabID() {
		return defaultTabID;
	}

	public void setDefaultTabID(String defaultTabID) {
		this.defaultTabID = defaultTabID;
	}


	public String getCurrentSelectionID() {
		return currentSelectionID;
	}

	public void setCurrentSelectionID(String currentSelectionID) {
		this.currentSelectionID = currentSelectionID;
	}

	
	
	
}
