package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import org.eclipse.swt.widgets.Control;

/**
 * An interface for cell editors that will be used within a UML Model Window table to maintain
 * specific edit behavior. When the UMFTable widget needs to edit a cell, it will activate the
 * cell editor. Instead of following the normal cell editor activation behavior and beginning
 * a cell editor operation, it will instead execute the UMFTable's own operation, performing a 
 * select on the row to activate the cell editor, letting the viewer think that it's editing a 
 * normal cell, but letting the UMF cell editor know that it should be fully activated when the 
 * UMFTable says to. Fully activating a UMFComboBoxCellEditor required a call to setFocus
 * which could only be accomplished in the doSetFocus method which is called by the framework.
 * doActivate must be called to notify the cell editor that it should activate on the next
 * doSetFocus call. The Control is needed for the framework to assume the cell editor is active. 
 *
 */
public interface UMFCellEditor {
	/** returns the active control */
	public Control getControl();
	/** 
	 * tells the cell editor that it should activate when the UMFTable is ready. This must be called
	 * before the UMFTable is ready since UMFTable will activate celleditors in a way that will
	 * cause problems with normal celleditor activation behaviors.
	 */
	public void doActivate();
}
