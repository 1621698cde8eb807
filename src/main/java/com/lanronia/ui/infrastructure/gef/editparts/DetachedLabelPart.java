/*
 * Is the base edit part for nodes whose labels are separate edit parts, not drawn inside the
 * node's figure. A DetachedLabelsParentPart helper finds those labels by index, and index 0 is the
 * default name label. Refreshing the node copies its name and visibility into label 0's model and
 * figure, then re-places that label. The node's size including its labels is found by stacking all
 * labels below the figure.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.TextFlow;

public abstract class DetachedLabelPart extends NamedNodePart
{
   /**
    * Bound to this part when the part is constructed. It resolves labels through this part's
    * adapters each time it is used.
    */
   private final DetachedLabelsParentPart labels;

   /*** Constructors ***/

   public DetachedLabelPart()
   {
      super();
      labels = new DetachedLabelsParentPart(DetachedLabelPart.this);
   }

   /*** Public Methods ***/

   public TextFlow getDefaultLabel()
   {
      // Assumes label 0 has a live edit part; getLabel returns null when the label part cannot be
      // found.
      return getLabel(0).getTextFlow();
   }


   public DetachedLabelsParentPart getLabelManager()
   {
      return labels;
   }


   protected WrapLabel getLabel(int i)
   {
      return labels.getLabel(i);
   }


   protected LabelGM getLabelGM(int i)
   {
      return labels.getLabelGM(i);
   }


   public void editDefaultLabel()
   {
      boolean editable = isDefaultLabelEditable();
      if (editable)
         labels.editLabel(0);
   }


   public void editDefaultLabel(char ch)
   {
      boolean editable = isDefaultLabelEditable();
      if (editable)
      {
         // Unlike the no-argument version, typing first makes the label visible, because editLabel
         // does nothing for a hidden label.
         makeLabelVisible();
         labels.editLabel(0, ch);
      }
   }


   public boolean isDefaultLabelEditable()
   {
      return true;
   }


   public boolean isDefaultLabelSelectable()
   {
      return true;
   }


   public void refreshFormat()
   {
      super.refreshFormat();
      refreshName();
   }

   /*** EditPart and DiagramPart Methods ***/

   protected void refreshVisuals()
   {
      super.refreshVisuals();
      refreshName();
   }


   protected void refreshName()
   {
      // Returns early so that a label hidden in the community edition stays hidden.
      if (isHiddenForCommunityEdition())
         return;

      // make sure to set both the model and the figure.
      boolean visible = getNodeGM().isVisible() && getNodeGM().isLabelVisible();

      LabelGM labelGM = labels.getLabelGM(0);
      INamed element = getNamed();
      if (element != null)
      {
         // When there is no named element, the earlier label text is kept.
         labelGM.setLabelText(convertToProperCase(getNameForLabelFigure(element)));
      }
      labelGM.setVisible(visible);
      labelGM.setLabelVisible(visible);

      // The figure is null when the label has no edit part, for example after deletion or while
      // the part is inactive.
      WrapLabel label = labels.getLabel(0);
      if (label != null)
      {
         label.setVisible(visible);
      }

      BasePart part = labels.getLabelPart(0);
      // Bounds are recalculated only when the label part is a LabelPart.
      if (part instanceof LabelPart)
      {
         LabelPart labelPart = (LabelPart)part;
         labelPart.updateLabelBounds();
      }

   }

   protected String getNameForLabelFigure(INamed element)
   {
      return element.getName();
   }

   public void setNameVisible(boolean visible)
   {
      super.setNameVisible(visible);
      LabelGM labelGM = labels.getLabelGM(0);
      // A null check is needed because label 0 may not exist in the model.
      if (labelGM != null)
      {
         labelGM.setLabelVisible(visible);
      }
   }

   public void installLabelShower(LabelPart labelPart)
   {
      labelPart.setLabelShower(new LabelShower(labelPart));
   }

   public Dimension getFigureSizeIncludingLabels()
   {
      // Heights add up, and the width is the widest of the figure and its labels. A 100x40 figure
      // with labels of 80x15 and 60x15 gives 100x70.
      Dimension d = new Dimension(getFigure().getSize());
      // Counting starts at 0 and stops at the first index with no label, so the labels are
      // expected to be numbered without gaps.
      int i = -1;
      while (labels.doesLabelExist(++i))
      {
         d.height += labels.getLabel(i).getSize().height;
         d.width = Math.max(d.width, labels.getLabel(i).getSize().width);
      }
      return d;
   }
}
