/*
 * Looks up and edits the detached labels that belong to an owning edit part, by index. Each lookup
 * asks the owner for its DetachedLabelsParentGM or DiagramEditor adapter on every call, so nothing
 * but the text editor is cached. Label figures are found through the model: index, then LabelGM,
 * then the diagram's edit part for it, then its figure. Any step can yield null when the shape is
 * deleted or not active. Editing a label shows one shared, reused text editor over that label's
 * flow page.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;
import com.lanronia.ui.infrastructure.gef.tools.ConnectionCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

public class DetachedLabelsParentPart
{
   private final AbstractGraphicalEditPart owner;
   /**
    * Created on the first call to getEditManager and shared by all of the owner's labels.
    */
   private TextFlowEditManager mEditManager;

   /*** Constructors ***/

   public DetachedLabelsParentPart(AbstractGraphicalEditPart owner)
   {
      this.owner = owner;
   }

   /*** Public Methods ***/

   public int getIndexOfLabelGM(LabelGM labelGM)
   {
      DetachedLabelsParentGM p = (DetachedLabelsParentGM)owner.getAdapter(DetachedLabelsParentGM.class);
      return p.getIndexOfLabelGM(labelGM);
   }


   public boolean doesLabelExist(int i)
   {
      DetachedLabelsParentGM p = (DetachedLabelsParentGM)owner.getAdapter(DetachedLabelsParentGM.class);
      return p.doesLabelExist(i);
   }


   public void removeLabel(int i)
   {
      DetachedLabelsParentGM p = (DetachedLabelsParentGM)owner.getAdapter(DetachedLabelsParentGM.class);
      p.removeLabel(i);
   }


   public LabelGM getLabelGM(int i)
   {
      DetachedLabelsParentGM p = (DetachedLabelsParentGM)owner.getAdapter(DetachedLabelsParentGM.class);
      return p.getLabelGM(i);
   }


   public WrapLabel getLabel(int i)
   {
      BasePart part = getLabelPart(i);
      if (part == null)
      {
         // might be normal for deleted shapes.
         return null;
      }
      return (WrapLabel)part.getFigure();
   }


   public BasePart getLabelPart(int i)
   {
      LabelGM labelGM = getLabelGM(i);
      if (labelGM == null)
      {
         // might be normal for deleted shapes.
         return null;
      }
      DiagramEditor diagram = (DiagramEditor)owner.getAdapter(DiagramEditor.class);
      if (diagram == null)
      {
         // we're not active.
         return null;
      }
      return (BasePart)diagram.getEditPart(labelGM);
   }

   public void editLabel(int i)
   {
      // Assumes a label exists at index i and the owner is active, because neither labelGM nor
      // diagramEditor is checked for null here.
      LabelGM labelGM = getLabelGM(i);
      boolean visible = labelGM.isVisible();
      if (! visible )
         return;

      DiagramEditor diagramEditor = (DiagramEditor)owner.getAdapter(DiagramEditor.class);

      // Resets the editor's copy and paste handlers before the cell editor opens.
      diagramEditor.setDefaultCopyPasteHandlers();

      WrapLabel label = getLabel(i);
      FlowPage page = label.getTextFlowPage();
      ConnectionCellEditorLocator locator = new ConnectionCellEditorLocator(page, label.getText());
      if (labelGM instanceof NodeLabelGM)
      {
         // Node labels limit the editor's width to the label's maximum width, while other labels
         // use the locator's default.
         locator.setMaxWidth(((NodeLabelGM)labelGM).getMaxLabelWidth());
      }
      getEditManager().setLocator(locator);
      getEditManager().show();
   }


   public void editLabel(int i, char ch )
   {
      LabelGM labelGM = getLabelGM(i);
      // The visibility check comes before the text is replaced, so typing over a hidden label does
      // nothing.
      boolean visible = labelGM.isVisible();
      if (! visible )
         return;

      editLabel(i);
      EditManager manager = getEditManager();
      manager.setText(Character.toString(ch));
   }

   public EditManager getEditManager()
   {
      BaseGM base = (BaseGM) owner.getAdapter(BaseGM.class);

      if (mEditManager == null)
         mEditManager = new TextFlowEditManager(owner, TextCellEditor.class, null);

      // Centre justification is used when the owner has no BaseGM adapter. The style is applied on
      // every call, so the editor follows the owner's current justification.
      int justification = SWT.CENTER;
      if (base != null)
         justification = base.getSWTJustification();
      mEditManager.setStyle(justification | SWT.MULTI | SWT.WRAP);

      return mEditManager;
   }
}
