package com.lanronia.infrastructure.core.metamodel.gridview;

import org.eclipse.ui.IEditorPart;

/**
 * An open grid view editor, showing the elements below one element of a project.
 */
public interface IGridView extends IEditorPart
{
	/**
	 * The XMI ID of the top level element (the project) of the element shown.
	 */
	public String getElementToplevelXMIID();

	public void refresh();
}
