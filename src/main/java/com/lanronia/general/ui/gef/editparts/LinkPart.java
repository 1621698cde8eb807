/*
 * Draws a model link as a GEF connection with several labels, one per LabelType constant, and
 * keeps it in step with the model. While active it is registered with the shared
 * RelationEventDispatcher. When the link's target element is removed, or a "linkTargetDeleted"
 * property change arrives, it deletes itself from the diagram through a DeleteAction command. On
 * an IMPACTANALYSIS_DIAGRAM editor, reconnection is blocked: drag feedback is suppressed and no
 * reconnect command is returned. A label refresh first pushes the link's data into the label
 * models through each LabelType, then copies each label model's visibility onto its figure, and
 * when the two ends sit in different expandable containers the drawn ends move out to the
 * outermost black-box container.
 */
package com.lanronia.general.ui.gef.editparts;

import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.ui.commands.ReconnectLinkSourceCommand;
import com.lanronia.general.ui.draw2d.MultipleLabelLocator;
import com.lanronia.general.ui.gef.model.LinkGM;
import com.lanronia.general.ui.gef.model.LinkLabelGM;
import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectSourceCommand;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectTargetCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.CommunityEditionHiddenPart;
import com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.swt.graphics.Color;

public class LinkPart extends MultipleLabelConnectionPart<LabelType> implements CommunityEditionHiddenPart {

   /**
    * Terminal string written into the connection model when the source is nested in its target and
    * no terminal is set yet; both anchor methods use it.
    */
   private static final String nestedAnchorPoint = "(0.5,1.0)";
   /**
    * A single handler per part, so the instance registered in activate is the same one revoked in
    * deactivate.
    */
   private RelationEventsHandler relationEvents = new RelationEventsHandler();

   /**
    * Receives relation events for any relation the dispatcher reports, so it first filters down to
    * events about this part's own link element.
    */
   private class RelationEventsHandler extends RelationEventsAdapter {
      @SuppressWarnings("unused")
      public void onRelationTargetRemoved(final IElement connection, final IElement deletedTarget) {

         LinkGM linkGM = (LinkGM) getConnectionGM();

         if (!connection.equals(linkGM.getElement())) {
            return;
         }

         // A link whose model has no target yet has nothing to compare, so the event is ignored.
         ChildGM targetGM = linkGM.getTarget();
         if (targetGM == null) {
            return;
         }

         IElement thisTarget = targetGM.getElement();
         // Only removal of the element this link points at deletes the link; removal of any other
         // target of the same element leaves it in place.
         if (deletedTarget.equals(thisTarget)) {
            removeLinkFromDiagram();
         }
      }
   }

   public LinkPart() {
      super();
   }

   @Override
   public void activate() {
      super.activate();
      // Registering after super.activate and revoking after super.deactivate ties event delivery
      // to the part's active lifetime.
      RelationEventDispatcher.INSTANCE.register(relationEvents);
   }

   @Override
   public void deactivate() {
      super.deactivate();
      RelationEventDispatcher.INSTANCE.revoke(relationEvents);
   }

   @Override
   public void showSourceFeedback(Request request) {
      // Reconnect drags on an IMPACTANALYSIS_DIAGRAM get no source feedback, matching the null
      // reconnect commands below; every other request falls through to the default.
      if (isLinkOnIADiagram() && ("Reconnection source".equals(request.getType()) || "Reconnection target".equals(request.getType()))) { //$NON-NLS-1$
         return;
      } else {
         super.showSourceFeedback(request);
      }
   }

   @Override
   public void showTargetFeedback(Request request) {
      // Same rule as showSourceFeedback, applied to target feedback.
      if (isLinkOnIADiagram() && ("Reconnection source".equals(request.getType()) || "Reconnection target".equals(request.getType()))) { //$NON-NLS-1$
         return;
      } else {
         super.showTargetFeedback(request);
      }
   }

   @Override
   public ReconnectSourceCommand getReconnectSourceCommand(ReconnectRequest request, EditPart host) {
      Assert.isNotNull(request);
      // Returning null means no reconnect command exists, so the link's ends cannot be moved on
      // that diagram kind; elsewhere the source end uses the link-specific
      // ReconnectLinkSourceCommand.
      if (isLinkOnIADiagram()) {
         return null;
      }
      return new ReconnectLinkSourceCommand(host);
   }

   @Override
   public ReconnectTargetCommand getReconnectTargetCommand(ReconnectRequest request, EditPart host) {
      Assert.isNotNull(request);
      if (isLinkOnIADiagram()) {
         return null;
      }
      // Unlike the source end, the target end uses the inherited command outside that diagram
      // kind.
      return super.getReconnectTargetCommand(request, host);
   }

   /**
    * Return a command that will reconnect the source of the edge connected to the supplied host.
    *
    * @param adaptable Object that can be adapted to a source
    * @return The Command to reconnect the edge
    */
   public ReconnectSourceCommand getReconnectSourceCommand(IAdaptable adaptable) {
      // This overload does not check the diagram kind, unlike the request-based one.
      return new ReconnectLinkSourceCommand(adaptable);
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      String property = event.getPropertyName();

      // The link is removed first, and the event is still passed on to the superclass afterwards.
      if (property.equals("linkTargetDeleted")) { //$NON-NLS-1$
         removeLinkFromDiagram();
      }

      super.propertyChange(event);
   }

   @Override
   public LabelType getLabelType(LabelGM labelGM) {
      // A label's position in the label collection doubles as its LabelType ordinal, so the label
      // at index 0 maps to LabelType.values()[0]; the index must lie within the enum's range or
      // the lookup throws ArrayIndexOutOfBoundsException.
      int index = getLabels().getIndexOfLabelGM(labelGM);
      return LabelType.values()[index];
   }

   @Override
   public boolean isEnableLabelVisible(LabelType labelType) {
      // Try to get a non-null name, and if you get it return true.
      if (getLabels().doesLabelExist(labelType.ordinal())) {
         LabelGM labelGM = getLabels().getLabelGM(labelType.ordinal());
         // The label's visibility flag is not consulted, so a hidden label that has text still
         // returns true.
         if (labelGM.getLabelText() != null && labelGM.getLabelText().length() > 0) {
            return true;
         }
      }
      return false;
   }

   @Override
   public boolean isLabelVisible(LabelType labelType) {
      if (getLabels().doesLabelExist(labelType.ordinal())) {
         LabelGM labelGM = getLabels().getLabelGM(labelType.ordinal());
         if (labelGM.getLabelText() != null && labelGM.getLabelText().length() > 0) {
            // A label with null or empty text reports false even when its flag is set.
            return labelGM.isVisible();
         }
      }
      return false;
   }

   @Override
   public void setLabelVisible(LabelType labelType, boolean visible) {
      if (getLabels().doesLabelExist(labelType.ordinal())) {
         LabelGM labelGM = getLabels().getLabelGM(labelType.ordinal());
         // A label being hidden is deselected first, so no hidden label part stays selected.
         if (!visible) {
            EditPart labelpart = getLabels().getLabelPart(labelType.ordinal());
            labelpart.setSelected(EditPart.SELECTED_NONE);
         }
         // Both flags are set together: refreshLabel reads isVisible for the figure, while
         // makeLabelVisible sets only the label-visible flag.
         labelGM.setVisible(visible);
         labelGM.setLabelVisible(visible);
      }
      // Runs even when no label exists for the type.
      refreshVisuals();
   }

   @Override
   public void toggleLabelVisibility(LabelType labelType) {
      if (getLabels().doesLabelExist(labelType.ordinal())) {
         LabelGM labelGM = getLabels().getLabelGM(labelType.ordinal());
         // Flips the model's visible flag and routes through setLabelVisible, so deselection and
         // refresh happen the same way as a direct call.
         boolean visible = !labelGM.isVisible();
         setLabelVisible(labelType, visible);
      }
   }

   /**
    * Returns false when some other presentation element in the editor's connection list refers to
    * the same model element as this link. Returns true when no editor is found or no such element
    * exists.
    */
   public boolean canDeleteElement() {
      DiagramEditor editor = (DiagramEditor) this.getAdapter(DiagramEditor.class);
      if (editor != null) {
         ConnectionGM thisConnection = (ConnectionGM) getGEFModel();
         IElement thisElement = thisConnection.getElement();
         IPresentationElements list = editor.getAllConnectionPEs();
         Iterator iterator = list.iterator();
         while (iterator.hasNext()) {
            IPresentationElement otherConnection = (IPresentationElement) iterator.next();
            IElement otherElement = otherConnection.getElement();
            // This link's own entry is skipped by identity, and the element comparison below is
            // also by identity.
            if (otherConnection == thisConnection) {
               continue;
            }

            if (otherElement == thisElement) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Builds a filled triangle tip whose outline follows the current line width and attaches it to
    * the target end of the given connection.
    */
   protected void setTargetArrow(ConnectableConnection conn, Color fillColor) {
      PolygonDecoration dec = new PolygonDecoration();
      dec.setBackgroundColor(fillColor);
      dec.setTemplate(PolygonDecoration.TRIANGLE_TIP);
      dec.setLineWidth(getLineWidth());
      conn.setTargetDecoration(dec);

   }

   /**
    * Adds the visual of a label to this part.
    * <p>
    * 
    * @see MultipleLabelLocator
    * @see org.eclipse.draw2d.Figure
    * 
    * @param childEditPart - A label GEF editpart
    * 
    */
   @Override
   protected void addChildVisual(EditPart childEditPart, int index) {
      // Each child must be a graphical part with a LinkLabelGM model. Its figure is added to the
      // content pane at the given index, constrained by a locator built from that model.
      IFigure child = ((GraphicalEditPart) childEditPart).getFigure();

      LinkLabelGM gm = (LinkLabelGM) childEditPart.getModel();
      MultipleLabelLocator locator = createLabelLocator(gm);
      getContentPane().add(child, locator, index);
   }

   @Override
   protected void refreshLabel() {
      // A part not yet attached to a parent is left untouched.
      if (getParent() == null) {
         return;
      }

      // Make sure labelGM is correct
      updateLabels();

      for (int i = 0; i < LabelType.values().length; i++) {
         LabelType labelType = LabelType.values()[i];
         // Each LabelType ordinal is used as a label index, so types without a label are skipped.
         if (getLabels().doesLabelExist(labelType.ordinal())) {

            WrapLabel label = getLabels().getLabel(labelType.ordinal());
            LabelGM labelGM = getLabels().getLabelGM(labelType.ordinal());

            // The figure can be null even when its model exists, so only existing figures take the
            // model's visibility.
            if (label != null) {
               label.setVisible(labelGM.isVisible());
            }
         }
      }
   }

   @Override
   protected boolean isAllowDefaultTargetDecoration() {
      // Turns off the inherited default arrow at the target end.
      return false;
   }

   @Override
   protected void makeLabelVisible() {
      // syncExec blocks the caller until the name label's flag is set on the GUI thread; a label
      // must exist at LABEL_NAME's ordinal.
      GuiThreadRunner.syncExec(new Runnable() {
         public void run() {
            LabelGM nameLabelGM = getLabels().getLabelGM(LabelType.LABEL_NAME.ordinal());
            nameLabelGM.setLabelVisible(true);
         }
      });
   }

   @Override
   protected ConnectionAnchor getSourceConnectionAnchor() {
      // When the source lies inside its target, an empty source terminal is set to
      // nestedAnchorPoint before falling back to the inherited anchor. Otherwise the anchor comes
      // from the calculated source part, which may be an enclosing black box rather than the
      // source itself.
      if (isSourceInsideTarget() && getConnectionGM() != null) {
         String terminal = getConnectionGM().getSourceTerminal();
         if (terminal == null || terminal.length() == 0) {
            getConnectionGM().setSourceTerminal(nestedAnchorPoint);
         }
      } else {
         // A calculated part that is not a BasePart also falls through to the inherited anchor.
         EditPart sourceEditPart = calculateSourceEditPart();
         if (sourceEditPart instanceof BasePart) {
            return ((BasePart) sourceEditPart).getSourceConnectionAnchor(this);
         }
      }
      return super.getSourceConnectionAnchor();
   }

   @Override
   protected ConnectionAnchor getTargetConnectionAnchor() {
      // Uses the same source-inside-target test as the source anchor, but writes the target
      // terminal instead.
      if (isSourceInsideTarget() && getConnectionGM() != null) {
         String terminal = getConnectionGM().getTargetTerminal();
         if (terminal == null || terminal.length() == 0) {
            getConnectionGM().setTargetTerminal(nestedAnchorPoint);
         }
      } else {
         EditPart targetEditPart = calculateTargetEditPart();
         if (targetEditPart instanceof BasePart) {
            return ((BasePart) targetEditPart).getTargetConnectionAnchor(this);
         }
      }
      return super.getTargetConnectionAnchor();
   }

   /**
    * Return a new MultipleLabelLocator specific to a LinkLabel.
    * 
    * @see MultipleLabelLocator
    * 
    */
   @Override
   protected MultipleLabelLocator createLabelLocator(LabelGM labelGM) {
      // The content pane must be a ConnectableConnection, and the LabelType matched to the label's
      // index then sets the locator's placement.
      MultipleLabelLocator locator = new MultipleLabelLocator(this, (ConnectableConnection) getContentPane(), labelGM);

      int index = getLabels().getIndexOfLabelGM(labelGM);
      LabelType labelType = LabelType.values()[index];
      labelType.setupLocator(locator);

      return locator;
   }

   protected void updateLabels() {
      LinkGM linkGM = (LinkGM) getModel();
      ILink link = (ILink) linkGM.getElement();
      // With no model element there is nothing to copy, so label models keep their current
      // contents; any element present must be an ILink.
      if (link != null)
      {
         for (int i = 0; i < LabelType.values().length; i++) {
            LabelType labelType = LabelType.values()[i];
            // Each LabelType fills its own label model from the link and this part.
            labelType.updateLabelGM(link, this);
         }
      }
   }

   private void removeLinkFromDiagram() {
      // We remove the link from the diagram.
      DiagramEditor editor = (DiagramEditor) this.getAdapter(DiagramEditor.class);

      // Without an editor adapter no delete command can be built, so the link stays on the
      // diagram.
      if (editor == null) {
         return;
      }

      DeleteAction deleteAction = new DeleteAction(editor);
      // The delete covers only this part and runs through ETCommandManager instead of being
      // applied directly.
      Command removeLink = deleteAction.createDeleteCommand(Collections.singletonList(this));
      ETCommandManager.getInstance().execute(removeLink);
   }

   /**
    * Returns the source itself when both ends have the same nearest expandable container,
    * including when neither has one; otherwise it returns the outermost black box above the
    * source's container. For example, if the source is in expandable A, A is in black box B, B is
    * in black box C and the target is outside A, the walk from A collects [B, C] and C is
    * returned; with no black box above, the source is returned.
    */
   @Override
   public EditPart calculateSourceEditPart() {
      EditPart source = getSource();
      EditPart target = getTarget();

      ExpandablePart containerSource = getContainingExpandablePart(source);
      ExpandablePart containerTarget = getContainingExpandablePart(target);

      if (containerSource != containerTarget) {
         List<EditPart> blackBoxList = new ArrayList<EditPart>();
         getAllBlackBoxParents(containerSource, blackBoxList);

         if (blackBoxList.size() > 0) {
            return blackBoxList.get(blackBoxList.size() - 1);
         }
      }
      return source;
   }

   /**
    * Same rule for the target end: when the two ends' containers differ, it returns the outermost
    * black box above the target's container, or else the target itself.
    */
   @Override
   public EditPart calculateTargetEditPart() {
      EditPart source = getSource();
      EditPart target = getTarget();

      ExpandablePart containerSource = getContainingExpandablePart(source);
      ExpandablePart containerTarget = getContainingExpandablePart(target);

      if (containerSource != containerTarget) {
         List<EditPart> blackBoxList = new ArrayList<EditPart>();
         getAllBlackBoxParents(containerTarget, blackBoxList);

         if (blackBoxList.size() > 0) {
            return blackBoxList.get(blackBoxList.size() - 1);
         }
      }
      return target;
   }

   public LinkLabelPart getDirectEditLabelPart() {
      // The name label's part, cast to LinkLabelPart; the cast fails for any other label part
      // type.
      return (LinkLabelPart) getLabels().getLabelPart(LabelType.LABEL_NAME.ordinal());
   }

   /**
    * Get the part that contains this edit part. Returns null if no containing part
    * found.
    * 
    * @param part The edit part we want to find the container for.
    * @return The found containing part or null if not found
    */
   private ExpandablePart getContainingExpandablePart(EditPart part) {
      // The search starts at the parent, so a part is never its own container, and it climbs until
      // an ExpandablePart or the root is reached.
      if (part == null || part.getParent() == null) {
         return null;
      }

      if (part.getParent() instanceof ExpandablePart) {
         return (ExpandablePart) part.getParent();
      }

      return getContainingExpandablePart(part.getParent());
   }

   /**
    * Find all of the black box parents of this edit part.
    * 
    * @param containerPart The part whose parents will be searched
    * @param blackBoxList The list of black box parents for the given part
    */
   private void getAllBlackBoxParents(ExpandablePart containerPart, List<EditPart> blackBoxList) {
      ExpandablePart parentPart = containerPart;
      ExpandablePart previousPart = null;

      // Walks outward from containerPart and adds black boxes in inner-to-outer order, so the last
      // entry is the outermost. The walk ends at the root or if a lookup returns the part just
      // visited.
      while (parentPart != null && parentPart != previousPart) {
         if (parentPart.isBlackBox()) {
            blackBoxList.add(parentPart);
         }
         previousPart = parentPart;
         parentPart = getContainingExpandablePart(previousPart);
      }
   }

   private boolean isLinkOnIADiagram() {
      // The editor comes from the diagram part's model, and a missing editor counts as a diagram
      // of another kind.
      DiagramEditor diagramEditor =
         (getDiagramPart().getModel()).getDiagramEditor();

      if (diagramEditor == null) {
         return false;
      }

      if (diagramEditor.getKind() == DiagramKind.IMPACTANALYSIS_DIAGRAM) {
         return true;
      }

      return false;

   }
}
