/*
 * Edit part for an annotation node. It draws an AnnotationFigure and lets the user edit the text
 * in place through a multi-line text editor, which is created on first use. On each visual refresh
 * it rebuilds the figure's text from the comment element adapted from the AnnotationGM model.
 * editDefaultLabel(char) launches that editor first and then seeds it with the typed character.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.figures.AnnotationFigure;
import com.lanronia.general.ui.shapes.gef.model.AnnotationGM;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEditCommentEP;
import com.lanronia.ui.infrastructure.gef.figures.CommentFigure;
import com.lanronia.ui.infrastructure.gef.tools.CommentCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

public class AnnotationPart extends NodePart implements IResizablePart
{
	private TextFlowEditManager mEditManager;

	/**
	 * A new plain ResizableEditPolicy is returned on each call, giving annotations the standard
	 * resize handles.
	 */
	public EditPolicy getResizeEditPolicy()
    {
    	return new ResizableEditPolicy();
    }


	protected IFigure createFigure() 
	{
		return new AnnotationFigure();
	}

	protected void createEditPolicies()
	{
		super.createEditPolicies();
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEditCommentEP());
	}

	public void editDefaultLabel()
	{
		// The cast assumes the figure from createFigure is a CommentFigure; the locator uses it to
		// place the cell editor over the figure's text.
		CommentFigure commentFigure = (CommentFigure) getFigure();
		launchCellEditor(getEditManager(), new CommentCellEditorLocator(commentFigure));
	}

	public void editDefaultLabel(char value)
	{
		// The editor must be launched before setText, so the typed character replaces the editor
		// contents and becomes the first character of the edit.
		editDefaultLabel();
		EditManager editManager = getEditManager();
		editManager.setText(Character.toString(value));
	}

	public IFigure getDefaultLabel()
	{
		CommentFigure commentFigure = (CommentFigure) getFigure();
		return commentFigure.getTextFlow();
	}

	/**
	 * Returns the Manager that is used to edit the label for this part
	 * @return the Manager that is used to edit the label for this part
	 */
	public EditManager getEditManager()
	{
		// The manager is created once and then reused by every later edit of this part.
		if (mEditManager == null)
		{
			mEditManager = new TextFlowEditManager(this, TextCellEditor.class,null);
			// multi-line, wrapping, left-aligned editor
			mEditManager.setStyle(SWT.MULTI | SWT.WRAP | SWT.LEFT);
		}
		return mEditManager;
	}
	
	protected void refreshVisuals() {
		super.refreshVisuals();
		// update the body of the text
		AnnotationGM gm = (AnnotationGM) getModel();
		// When the label is visible the name is put on its own line above the body. For example,
		// name "Note" and body "Check input" give "Note\r\nCheck input"; when hidden, only "Check
		// input" is shown.
		boolean isNameVisible = gm.isLabelVisible();		
		IComment element =  ((IComment) ((AnnotationGM)getModel()).getAdapter(IComment.class));
		// Without an IComment adapter the figure keeps its previous text.
		if (element !=null) {
			String name = element.getName();			
			String sDoc = element.getBody();
			String text=sDoc;
			if (isNameVisible) text = name+"\r\n"+sDoc;			
			((AnnotationFigure)getFigure()).setText(text);
		}
	}
}
