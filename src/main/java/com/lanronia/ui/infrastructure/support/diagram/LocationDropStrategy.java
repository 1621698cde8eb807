/*
 * Places newly dropped nodes so that their combined bounds start at a chosen point. layout first
 * arranges the top-level new nodes hierarchically and re-runs docking layout on older dock parents
 * that gained new docked children. It then moves the top-level nodes by the gap between their
 * bounding box and the drop point. The target is found by hit-testing the point and climbing to
 * the first container, falling back to the diagram.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.DockingLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.HierarchicalLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.MoveDeltaCommand;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;

/**
 * This class encapsulates rules for dropping onto a location on the diagram.
 */
public class LocationDropStrategy extends DiagramDropStrategy
{

   private final Point point;

   /**
    * Stays null until calculateParentGM falls back to the diagram; from then on getTargetGM
    * returns it without hit-testing, and nothing here resets it.
    */
   private IParentGM targetGM;

   /**
    * When true, the point is translated into the target's coordinates before use; when false, it
    * is used unchanged.
    */
   private final boolean absolute;

   /**
    * Constructor.
    * 
    * @param diagramEditor
    * @param point
    */
   public LocationDropStrategy(DiagramEditor diagramEditor, Point point)
   {
      this(diagramEditor, point, true);
   }

   /**
    * Constructor.
    * 
    * @param diagramEditor The editor on which the drop is targeted.
    * @param point The location.
    * @param absoluate Indicates whether the location is relative to the origin of the
    * diagram or to the viewport.
    */
   public LocationDropStrategy(DiagramEditor diagramEditor, Point point,
         boolean absoluate)
   {
      super(diagramEditor);
      this.point = point;
      this.absolute = absoluate;
   }

   /*
    * (non-Javadoc)
    * @see com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy#layout(java.util
    * .List)
    */
   public void layout(List<NodeGM> newNodes)
   {
      // Layout comes first because the move delta below is measured from the node bounds this
      // layout produces.
      List<NodeGM> topLevelGMs = getTopLevelGMs(newNodes);
      ETCommandManager.getInstance().execute(
            new HierarchicalLayoutCommand(getDiagramEditor(),
                  topLevelGMs, true));

      // Dock parents that existed before the drop are not among the new nodes, so each gets its
      // own docking layout over all of its docked children.
      List<NodeGM> preexistingDockParents = getPreexistingParentsOfNewDockables(newNodes);
      for (NodeGM parent : preexistingDockParents)
      {
         if (parent instanceof IDockParentGM)
         {
            ETCommandManager.getInstance().execute(
                  new DockingLayoutCommand(parent, ((IDockParentGM) parent)
                        .getDockedChildren()));
         }
      }

      // Computed only after both layouts, so the move uses final sizes and positions.
      Point adjustedPoint = deltaToDropPoint(topLevelGMs);

      ETCommandManager.getInstance().execute(
            new MoveDeltaCommand(getDiagramEditor(), topLevelGMs,
                  adjustedPoint,
                  null));

      getDiagramEditor().setFocus();
   }

   private List<NodeGM> getPreexistingParentsOfNewDockables(
         List<NodeGM> newNodes)
   {
      List<NodeGM> preexistingParents = new ArrayList<NodeGM>();
      for (NodeGM nodeGM : newNodes)
      {
         if (isTopLevelGM(nodeGM) && isDocked(nodeGM))
         {
            IDockParentGM dockParent = ((IDockableGM) nodeGM)
                  .getDockParent();
            if (!newNodes.contains(dockParent))
            {
               preexistingParents.add((NodeGM) dockParent);
            }
         }
      }
      return preexistingParents;
   }

   private Point deltaToDropPoint(List<NodeGM> topLevelGMs)
   {
      Rectangle union = null;
      for (NodeGM nodeGM : topLevelGMs)
      {
         Rectangle nodeBounds = nodeGM.getBounds();
         if (union == null)
         {
            // Copied because Rectangle.union changes the receiver in place, which would otherwise
            // alter the first node's own bounds.
            union = nodeBounds.getCopy();
         }
         else
         {
            union.union(nodeBounds);
         }
      }
      if (union == null)
      {
         // With no top-level nodes there is nothing to move, so a zero delta is returned.
         return new Point(0, 0);
      }
      // Example: a union top-left of (50, 80) and a localized point of (200, 300) give a
      // difference of (150, 220), which moves the group's top-left corner onto the drop point.
      Dimension difference = getLocalizedPoint().getDifference(union.getTopLeft());
      return new Point(difference.width, difference.height);
   }

   private Point getLocalizedPoint()
   {
      return absolute ? getDiagramEditor().translateDiagramLocationToTarget(
            point, getTargetGM()) : point;
   }

   /*
    * (non-Javadoc)
    * @see com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy#getTargetGM()
    */
   public IParentGM getTargetGM()
   {
      if (targetGM != null)
      {
         return targetGM;
      }
      // Hit-testing uses the raw point, not the localized one.
      EditPart part = getEditPartUnder(point);
      return getParentGM(part);
   }

   /**
    * Returns the <code>EditPart</code> under the given location, as found by the editor's
    * graphical viewer. If there is no such viewer then null is returned.
    * 
    * @param location
    * @return the edit part or null.
    */
   public EditPart getEditPartUnder(Point location)
   {
      Object object = getDiagramEditor().getAdapter(GraphicalViewer.class);
      if (object instanceof GraphicalViewer)
      {
         GraphicalViewer viewer = (GraphicalViewer) object;
         return viewer.findObjectAtExcluding(location, Collections.EMPTY_LIST);
      }
      return null;
   }

   private IParentGM getParentGM(EditPart part)
   {
      if (part != null)
      {
         // Starts at the part's own model, so a part whose model is a container returns that
         // container; the walk stops once a model is not a ChildGM.
         for (Object model = part.getModel(); model instanceof ChildGM; model = ((ChildGM) model)
               .getParent())
         {
            if (model instanceof IParentGM)
            {
               return (IParentGM) model;
            }
         }
      }
      // Reached when no part was hit or no container lies on its parent chain.
      return getDiagramGM();
   }

   /*
    * @see
    * com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy#calculateParentGM
    * (com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement,
    * com.lanronia.ui.infrastructure.gef.model.IParentGM)
    */
   protected IParentGM calculateParentGM(NamedElement element,
         IParentGM suggestedParentGM)
   {
      IParentGM parentGM = super.calculateParentGM(element, suggestedParentGM);
      // When the validator rejects the computed parent for this element's class, the diagram
      // becomes the parent and is cached in targetGM, so getLocalizedPoint later translates
      // against the diagram as well.
      if (!UiParentValidator.isValid(parentGM, element.getClass()))
      {
         parentGM = getDiagramGM();
         targetGM = parentGM;
      }
      return parentGM;
   }
}
