/*
 * Gives a connection's text label its edit behaviour: it draws the label as a WrapLabel, keeps the
 * figure's text, font, visibility and bounds in step with its LabelGM model, and opens an in-place
 * text editor on direct edit or typing. The label follows its reference model, the connection, for
 * justification, font and adapters. When the connection is about to be changed as a group, it
 * first records the current bounds of the connection's source and target figures in the connection
 * model. In the community edition, labels whose reference part is a CommunityEditionHiddenPart are
 * kept hidden.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IBasePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHideNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.ResizableConnectionLabelEditPolicy;
import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.tools.ConnectionCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.DefaultLabelHandler;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.SmartDragEditPartsTracker;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IActionFilter;

public class ConnectionLabelPart extends BasePart implements DefaultLabelHandler, IShowNameActionEditPart, IActionFilter
{
   /**
    * Created on first use by getEditManager and reused for every later edit of this label.
    */
   private TextFlowEditManager editManager;
   private LabelShower labelShower = new LabelShower(this);

   /*** Public Methods ***/

   public WrapLabel getLabel()
   {
      return (WrapLabel) getFigure();
   }


   public DragTracker getDragTracker(Request req)
   {
      // Overriding isMove to return true makes the tracker treat every drag of the label as a
      // move.
      return new SmartDragEditPartsTracker(this)
      {
         protected boolean isMove()
         {
            return true;
         }
      };
   }

   /*** Handles open and direct edit requests on the label ***/
   public void performRequest(Request req)
   {
      if (RequestConstants.REQ_OPEN.equals(req.getType()))
      {
         editProperties();
      }
      else if (RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()))
      {
         // A direct edit is ignored when the workspace is read-only, but an open request still
         // reaches editProperties.
         if (ProductHelper.isWorkspaceReadOnly(this))
            return;

         editDefaultLabel();
      }
      else
         super.performRequest(req);
   }

   public void editDefaultLabel()
   {
      if (!getGEFModel().isLabelVisible())
         return;

      WrapLabel label = getLabel();
      FlowPage page = label.getTextFlowPage();
      // The locator places the editor over the label's flow page and starts it with the label's
      // current text.
      launchCellEditor(getEditManager(), new ConnectionCellEditorLocator(page, label.getText()));
   }


   public void editDefaultLabel(char ch)
   {
      if (!getGEFModel().isLabelVisible())
         return;

      // The editor opens with the current text, and then the typed character replaces it. This
      // lets a keystroke start an edit that begins with that character.
      editDefaultLabel();
      EditManager manager = getEditManager();
      manager.setText(Character.toString(ch));
   }


   public IFigure getDefaultLabel()
   {
      return getLabel().getTextFlow();
   }


   public EditManager getEditManager()
   {
      // Only the editor is cached. Its style is set again on every call, so a change to the
      // connection's justification shows up the next time the label is edited.
      if (editManager == null)
         editManager = new TextFlowEditManager(this, TextCellEditor.class, null);

      int justification = getLabelGM().getReferenceGM().getSWTJustification();
      editManager.setStyle(justification | SWT.MULTI | SWT.WRAP);

      return editManager;
   }


   public Object getAdapter(Class adapter)
   {
      Object result = null;

      if (adapter == IActionFilter.class)
      {
         // Action filter requests go to the label shower, not to this part's own testAttribute.
         return labelShower.getAdapter(adapter);
      }

      if (adapter == LabelShower.class)
      {
         return labelShower;
      }

      if (adapter == INamed.class)
      {
         result = getLabelGM().getReferenceGM().getAdapter(adapter);
      }
      else
      {
         result = getLabelGM().getReferenceGM().getAdapter(adapter);
      }

      // Adapters that the connection's model cannot supply fall back to the base part.
      if (result == null)
         result = super.getAdapter(adapter);

      return result;
   }

   public void activate()
   {
      super.activate();
      // Sets the text again after activation, so the label shows the model's text as soon as it is
      // live.
      refreshLabelText();
   }

   /*** JavaBeans Property Change Listener ***/
   public void propertyChange(PropertyChangeEvent event)
   {
      String propertyName = event.getPropertyName();
      if ("location".equals(propertyName) || "size".equals(propertyName))
      {
         // Both location and size changes revalidate the figure and then re-measure and re-place
         // the label before the base class handles the event.
         getFigure().revalidate();
         updateLabelBounds();
      }
      super.propertyChange(event);
   }

   public Command getCommand(Request request)
   {
      if (request instanceof GroupRequest)
      {
         // For group requests, such as a move or delete of several parts, the connection model
         // receives its ends' current bounds before the command is built.
         setReferenceBounds();
      }

      return super.getCommand(request);
   }

   /*** EditPart and DiagramPart Methods ***/

   protected IFigure createFigure()
   {
      return new WrapLabel(false);
   }


   protected void createEditPolicies()
   {
      installEditPolicy("PrimaryDrag Policy", new ResizableConnectionLabelEditPolicy());
      installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEP());
   }


   protected void refreshVisuals()
   {
      // The community check comes before the base refresh, so a hidden label is never refreshed.
      if (isHiddenForCommunityEdition())
         return;

      super.refreshVisuals();

      refreshLabelText();

      // The diagram font is applied only while the label has no font of its own, so a font set
      // directly on the label is kept.
      if (getLabel().getLocalFont() == null)
         getLabel().setFont(getDiagramFont(getLabelGM().getReferenceGM()));

      getLabel().setVisible(getLabelGM().isVisible());
   }

   protected void registerModel()
   {
      super.registerModel();
      // Registers the label's model with the diagram events handler. unregisterModel removes the
      // same model, so the two calls stay paired over the part's life.
      getDiagramPart().getDiagramEventsHandler().addReference(getGEFModel());
   }

   protected void unregisterModel()
   {
      super.unregisterModel();
      getDiagramPart().getDiagramEventsHandler().removeReference(getGEFModel());
   }

   /*** Protected Methods ***/

   protected LabelGM getLabelGM()
   {
      return (LabelGM) getModel();
   }


   protected boolean isHiddenForCommunityEdition()
   {
      if (UIProductLevelValidator.isCommunity())
      {
         EditPart referencePart = getReferencePart();
         if (referencePart instanceof CommunityEditionHiddenPart)
         {
            // Hides the figure as a side effect, so callers that return early still leave the
            // label invisible.
            getLabel().setVisible(false);
            return true;
         }
      }
      return false;
   }


   private EditPart getReferencePart()
   {
      DiagramEditor diagram = (DiagramEditor)getAdapter(DiagramEditor.class);
      // Returns null while the part has no DiagramEditor adapter, and the caller then treats the
      // label as not hidden.
      if (diagram == null)
         return null;

      LabelGM labelGM = getLabelGM();
      ChildGM referenceGM = labelGM.getReferenceGM();
      return diagram.getEditPart(referenceGM);
   }


   /*** Private Methods ***/

   private void updateLabelBounds()
   {
      // A hint of -1,-1 asks for the natural size with no width limit. A copy goes to the model so
      // it does not share the figure's Dimension.
      Dimension size = getLabel().getPreferredSize(-1, -1).getCopy();
      getLabelGM().setTextSize(size);
      // The text size is stored before the model is asked for bounds.
      getLabel().setBounds(getLabelGM().calculateLabelBounds());
   }


   private void refreshLabelText()
   {
      getLabel().setText(getLabelGM().getLabelText());
   }


   private void setReferenceBounds()
   {
      // Assumes the parent edit part is a ConnectableConnectionPart.
      ConnectableConnectionPart connectionPart = getConnection();
      IBasePart source = (IBasePart)connectionPart.getSource();
      IBasePart target = (IBasePart)connectionPart.getTarget();

      // If either end is not connected, nothing is recorded.
      if (source == null || target == null)
         return;

      ConnectionGM connection = (ConnectionGM)getLabelGM().getReferenceGM();
      connection.setSourceReferenceBounds(source.getFigure().getBounds());
      connection.setTargetReferenceBounds(target.getFigure().getBounds());
   }


   private ConnectableConnectionPart getConnection()
   {
      return (ConnectableConnectionPart)(getParent());
   }

   public boolean testAttribute(Object target, String name, String value)
   {
      // Returns false only when the ShowNameMenu attribute is asked for and the target implements
      // IHideNameActionEditPart. Every other case returns true.
      if (name.equals("ShowNameMenu"))
      {
         if (target instanceof IHideNameActionEditPart)
            return false;
         else
            return true;
      }

      return true;
   }
}
