package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.model.ShapeTextGM;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEditCommentEP;
import com.lanronia.ui.infrastructure.gef.figures.CommentFigure;
import com.lanronia.ui.infrastructure.gef.tools.CommentCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.EditPolicy;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

/**
 * This is the part that is used (via the factory) to construct the ShapeText shapes,
 * shown with a comment figure.
 */

public class ShapeTextPart extends ShapePart
{

	/**
	 * Draws a CommentFigure instead of a named shape, so the casts below rely on it.
	 */
	public IFigure createFigure()
	{
		return new CommentFigure();
	}
	
	protected void createEditPolicies()
	{
		super.createEditPolicies();
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEditCommentEP());
	}	

	/**
	 * Text shapes show only their text, so the name can be neither edited nor shown.
	 */
	public boolean allowNameChange()
	{
		return false;
	}

	public boolean isNameVisible()
	{
		return false;
	}

	public void editDefaultLabel(char value)
	{
		// Opens the editor first so the typed character becomes its only starting text.
		editDefaultLabel();
		EditManager editManager = getEditManager();
		editManager.setText(Character.toString(value));
	}

	public void editDefaultLabel()
	{
		CommentFigure commentFigure = (CommentFigure) getFigure();
		launchCellEditor(getEditManager(), new CommentCellEditorLocator(commentFigure));
	}

    public TextFlow getDefaultLabel()
    {
        CommentFigure commentFigure = (CommentFigure) getFigure();
		return commentFigure.getTextFlow();
    }
    /**
	 * Returns the Manager that is used to edit the label for this NamedNodePart
	 * @return the Manager that is used to edit the label for this NamedNodePart
	 */
	public EditManager getEditManager()
	{
		// The editManager field is inherited; it is created once and then reused.
		if (editManager == null)
		{
			editManager = new TextFlowEditManager(this, TextCellEditor.class,null);
			// multi-line, wrapping, left-aligned editor
			editManager.setStyle(SWT.MULTI | SWT.WRAP | SWT.LEFT);
		}
		return editManager;
	}    	
    
    protected void refreshVisuals() {
	     super.refreshVisuals();
		   // update the body of the text
			IComment element =  ((IComment) ((ShapeTextGM)getModel()).getAdapter(IComment.class));
			// With no IComment adapter the figure keeps its previous text.
			if (element==null) return;
			// The body wins when not empty; body "" and name "Text1" show "Text1".
			String sDoc = element.getBody().length()>0?element.getBody():element.getName();
			((CommentFigure)getFigure()).setText(sDoc);
    }
    
    public void refreshFormat()
    {
        super.refreshFormat();
        
//      Set transparent behavior
        ((CommentFigure)getFigure()).getHandleFigure().setOpaque(!((ShapeTextGM)getModel()).isTransparent());
        
//      Set the border
        if (((ShapeTextGM)getModel()).isLineTransparent()) ((CommentFigure)getFigure()).getHandleFigure().setBorder(null);
        else ((CommentFigure)getFigure()).getHandleFigure().setBorder(new LineBorder(((ShapeTextGM)getModel()).getBorderWidth()));
    }
}
