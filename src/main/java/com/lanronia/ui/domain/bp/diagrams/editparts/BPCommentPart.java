/*
 * Edit part for a comment node. It shows the comment's body, and optionally its name, in an
 * annotation figure. In-place editing uses one lazily built multi-line text-flow edit manager,
 * positioned over the comment figure. Resizing uses a plain ResizableEditPolicy.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.general.ui.shapes.gef.figures.AnnotationFigure;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.ui.domain.bp.diagrams.model.BPCommentGM;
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

public class BPCommentPart extends NodePart implements IResizablePart
{
   private TextFlowEditManager mEditManager;
   
   public EditPolicy getResizeEditPolicy()
   {
      return new ResizableEditPolicy();
   }

   
   protected IFigure createFigure()
   {
      return new AnnotationFigure();
   }
   
   @Override
   protected void createEditPolicies()
   {
      super.createEditPolicies();
      installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEditCommentEP()); 
   
   }

   
   public void editDefaultLabel()
   {
      CommentFigure commentFigure = (CommentFigure) getFigure();

      // The figure is treated as a CommentFigure, both to position the editor and to reach its
      // text flow.
      launchCellEditor(getEditManager(), new CommentCellEditorLocator(commentFigure)); 
   }
   
   /** Edit the default label and enter the value. */
   public void editDefaultLabel(char value)
   {
      // The editor is opened first, and its text is then replaced by the single typed character.
      // Typing a key therefore starts a fresh comment text.
      editDefaultLabel();
      EditManager editManager = getEditManager();
      editManager.setText(Character.toString(value));
   }
   
   @Override
   public IFigure getDefaultLabel()
   {
      CommentFigure commentFigure = (CommentFigure) getFigure();
      return commentFigure.getTextFlow();
   }
   
   public EditManager getEditManager()
   {
      // The manager is built once with fixed left-aligned, wrapping, multi-line style and is
      // reused for every edit.
      if(mEditManager == null)
      {
         mEditManager = new TextFlowEditManager(this, TextCellEditor.class, null);
         mEditManager.setStyle(SWT.MULTI | SWT.WRAP | SWT.LEFT);
      }
      
      return mEditManager;
   }
   
   @Override
   protected void refreshVisuals()
   {
      super.refreshVisuals();

      boolean isNameVisible = ((BPCommentGM) getModel()).isLabelVisible();

      IComment element = (IComment) ((BPCommentGM) getModel()).getAdapter(IComment.class);
      // Without an adapted comment element, the figure keeps whatever text it already shows.
      if(element != null)
      {
         String name = element.getName();
         String body = element.getBody();
         
         String strToDisplay;
         if(isNameVisible)
         {
            // When the label is visible, the name and body are joined with a CRLF line break, so
            // the name appears on its own first line.
            strToDisplay = name + "\r\n" + body;
         } else
         {
            strToDisplay = body;
         }
         AnnotationFigure figure = (AnnotationFigure) getFigure();
         figure.setText(strToDisplay);
     }   
   }

}
