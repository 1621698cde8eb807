package com.lanronia.ui.domain.bp.diagrams.editpolicies.layout;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSwimlanePart;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.PoolResizeEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.containment.LaneContainerEP;
import com.lanronia.ui.domain.bp.diagrams.figures.BPLaneFigure;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.commands.MoveDeltaCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class SwimlaneLayoutEP extends ConstrainedLayoutEditPolicy
{
   private static final int MINIMUM_LANE_HEIGHT = 25;

   // Don't modify BP connection routing constraint
   private static final boolean UPDATE_CONNECTIONS = false;

   /**
    * Removes docked parts and labels from the parts collection.
    * 
    */
   class PrimaryEditPartTypeConverter implements
         ETArrayList.TypeConverter<EditPart, EditPart>
   {
      public EditPart convert(EditPart editPart)
      {
         // If it is a docked node. Do not add it
         if ((editPart.getModel() instanceof IDockableGM)
               && ((IDockableGM) editPart.getModel()).isDocked())
            return null;
         // If it is a label. Do not add it
         if (editPart instanceof LabelPart)
            return null;
         return editPart;
      }
   }

   private LaneContainerEP laneEP = new LaneContainerEP();

   /*
    * @see LayoutEditPolicy#createChangeConstraintCommand(EditPart, Object)
    */
   public Command createChangeConstraintCommand(EditPart child,
         Object constraint)
   {
      // The child must be a NodePart and the constraint a Rectangle, or the casts fail.
      SetConstraintCommand constraintCmd = new SetConstraintCommand(getHost(),
            (NodePart) child, (Rectangle) constraint);
      constraintCmd.setUpdateConnections(UPDATE_CONNECTIONS);
      return constraintCmd;
   }

   /**
    * Override to handle lane changes.
    * @see LayoutEditPolicy#createChangeConstraintCommand(ChangeBoundsRequest, EditPart, Object)
    */
   public Command createChangeConstraintCommand(
         ChangeBoundsRequest request, EditPart child, Object constraint)
   {
      CompoundCommand command = new CompoundCommand("Resize Lane");

      int resizeDirection = request.getResizeDirection();
      Dimension sizeDelta = request.getSizeDelta();
      // Only lanes are expected as children resized by this policy.
      BPLanePart currentLane = (BPLanePart) child;
      BPLaneFigure laneFigure = currentLane.getLaneFigure();

      Rectangle newLaneBounds = (Rectangle) constraint;

      // Check to see if we are expanding the lane
      boolean isExpanding = (sizeDelta.width > 0 || sizeDelta.height > 0);
      // The preference is read fresh on every request.
      boolean isResizePool = BPPlugin.getDefault().getPreferenceStore().getBoolean("AdjustPoolSizeWhenReSizingLanes");

      Command resizePoolCommand = getResizePoolCommand(request,
            resizeDirection, currentLane, newLaneBounds);

      // if there is no resize pool command, then this lane cannot be resized
      if (resizePoolCommand == null)
      {
         return null;
      }

      if (isSizedSmallerThanLabel(isExpanding, laneFigure, newLaneBounds))
         return null;


   
      // If the resize is set to NOT adjust the pool size, and we are resizing
      // a nested lane across its axis, block it!
      if ( !isResizePool
            && (isResizingNestedLane(currentLane, resizeDirection)))
      {
         return null;
      }

      // get the current size of the non-expanding contents, so we can enforce
      // a minimum bounds
      final List children = currentLane.getChildren();
      Rectangle currentContentBounds = null;
      // Child bounds are shifted by the lane's location so they can be compared with
      // newLaneBounds. For example, a child at (5,5,10,10) in a lane at (100,40) becomes
      // (105,45,10,10).
      Point translatePoint = laneFigure.getLocation().getCopy();

      // If we are contracting, we need the bounds of all existing children
      // so that we can ensure that we don't reduce the bounds less than the
      // minimum
      if (!isExpanding)
      {
         currentContentBounds = getUnionedChildren(translatePoint, children);
      }

      // We can not allow the bounds to be set to anything smaller than the
      // current content bounds, or else we will orphan that content.
      if (currentContentBounds != null
            && !newLaneBounds.contains(currentContentBounds))
      {
         return null;
      }

      // Commands run in the order added: first the lane constraint, then the child move, then the
      // pool resize.
      command.add(createChangeConstraintCommand(currentLane, newLaneBounds));
      command.add(createMoveChildrenCommand(currentLane, request));
      command.add(resizePoolCommand);

      return command;
   }

   /**
    * Returns the union of the translated figure bounds of the given
    * children, skipping lanes.
    * @param deltaPoint The point to translate each child's bounds by.
    * @param shapes The child edit parts.
    */
   public Rectangle getUnionedChildren (Point deltaPoint, List<EditPart> shapes)
   {
      Rectangle rect = null;
      for (Iterator it = shapes.iterator(); it.hasNext();)
      {
         EditPart child = (EditPart) it.next();

         // Can't include lanes
         if (child instanceof BPLanePart)
         {
            continue;
         }

         IFigure figure = ((GraphicalEditPart) child).getFigure();
         // The translation is applied to a copy so the figure's own bounds are not changed.
         Rectangle bounds = figure.getBounds().getCopy();

         Rectangle rectFigure = bounds.translate(deltaPoint);
         // The first child seeds the union. If the list is empty or holds only lanes, the result
         // stays null.
         rect = (rect == null) ? rectFigure : rect.union(rectFigure);
      }
      return (rect);
   }

   /*
    * Adding children is not supported.
    */
   protected Command createAddCommand(EditPart child, Object constraint)
   {
      // Null refuses any child dragged in from another container.
      return null;
   }

   /* 
    * Currently don't have anything specified for the SwimlaneLayoutEP.
    * @see ConstrainedLayoutEditPolicy#decorateChild(EditPart)
    */
   protected void decorateChild(EditPart child)
   {

   }

   /**
    * This method should not be called by this EditPolicy.
    * @see ConstrainedLayoutEditPolicy#getConstraintFor(Point)
    */
   protected Object getConstraintFor(Point p)
   {
      // Null yields no constraint for a bare point.
      return null;
   }

   /**
    * Returns a rectangle given the layout bounds.
    * @see ConstrainedLayoutEditPolicy#getConstraintFor(Request, GraphicalEditPart, Rectangle)
    */
   protected Object getConstraintFor(Request request,
         GraphicalEditPart child, Rectangle rect)
   {
      return getConstraintFor(rect);
   }

   /*
    * Converts to a rectangle
    */
   protected Object getConstraintFor(Rectangle rect)
   {
      return new Rectangle(rect);
   }

   /**
    * Tie in the lane creation.  Lanes are not created directly on a pool.
    * @see DiagramLayoutEP#getCreateCommand(CreateRequest)
    */
   protected Command getCreateCommand(CreateRequest request)
   {
      // A pool host does not accept lane creation here
      if (getHost() instanceof BPPoolPart)
      {
         return null;
      }

      // Delegate lane creation to the lane container edit policy
      laneEP.setHost(getHost());
      return laneEP.getCreateLaneCommand(request);
   }

   /* 
    * We don't have anything we need to handle here
    * @see LayoutEditPolicy#getDeleteDependantCommand(Request)
    */
   protected Command getDeleteDependantCommand(Request request)
   {
      return null;
   }

   /**
    * Use this method to get a resize command on a pool
    * @param request The resize request
    * @param resizeDirection Direction of resize
    * @param currentLane Current lane being worked on
    * @param newBounds New boundaries being requested
    * 
    * @return The resize command
    */
   protected Command getResizePoolCommand(ChangeBoundsRequest request,
         int resizeDirection, BPLanePart currentLane,
         Rectangle newBounds)
   {
      BPPoolPart parentPool = currentLane.getParentPool();

      // Pick up a pool resize edit policy for the parent pool
      PoolResizeEditPolicy poolResizePolicy = new PoolResizeEditPolicy();
      poolResizePolicy.setHost(parentPool);

      // Stretching along the pool's minor axis always resizes the pool
      boolean stretchEWMinorAxis = (parentPool.isHorizontal() && ((resizeDirection & PositionConstants.EAST_WEST) != 0));
      boolean stretchNSMinorAxis = (parentPool.isVertical() && ((resizeDirection & PositionConstants.NORTH_SOUTH) != 0));

      // For a horizontal pool, any east/west bit resizes the pool; for a vertical pool, any
      // north/south bit does. This happens regardless of the preference.
      if (stretchEWMinorAxis || stretchNSMinorAxis)
      {
         return poolResizePolicy.getResizeCommand(request);
      }

      boolean isResizePool = BPPlugin.getDefault().getPreferenceStore().getBoolean("AdjustPoolSizeWhenReSizingLanes");
      // True when stretching south or east from the last visible lane, that is, against the far
      // edge of the pool.
      boolean stretchSouthCART = ((resizeDirection & (PositionConstants.SOUTH | PositionConstants.EAST)) != 0 && getNextLane(currentLane) == null);
      // True when stretching north or west from the first visible lane, that is, against the near
      // edge of the pool.
      boolean stretchNorthCART = ((resizeDirection & (PositionConstants.NORTH | PositionConstants.WEST)) != 0 && getPreviousLane(currentLane) == null);

      /*
       * Only return the noop if the resize preference is NOT set and we are
       * not attempting to resize against the boundary of the pool.
       */
      if (!isResizePool && !stretchSouthCART && !stretchNorthCART)
      {
         // Returns a no-op rather than null, because a null here makes
         // createChangeConstraintCommand reject the whole lane resize.
         return new ETGEFCommand(currentLane);
      }

      // Set to scale, since the pool-resize edit policy will resize ALL of the
      // lanes (moving out of the way)
      poolResizePolicy.setScalePoolToNewLaneSize(true);
      return poolResizePolicy.getResizeCommand(request);
   }

   /**
    * Will move the children of the lanes (only if resizing west or north)
    * @param currentLane Lane being resized
    * @param request Request to see what part is being worked on
    * @return A move command to move the children in the resized lane
    */
   private Command createMoveChildrenCommand(BPLanePart currentLane, ChangeBoundsRequest request)
   {
      List children = new ArrayList();
      final int resizeDirection = request.getResizeDirection();
      // These flags test for exact equality, so corner directions such as NORTH_WEST move no
      // children.
      final boolean resizeHorizontalPoolNS = currentLane.isHorizontal() && resizeDirection == PositionConstants.NORTH;
      final boolean resizeVertPoolEW = currentLane.isVertical() && resizeDirection == PositionConstants.WEST;
      final boolean resizeHorizontalPoolEW = currentLane.isHorizontal() && resizeDirection == PositionConstants.WEST;
      final boolean resizeVertPoolNS = currentLane.isVertical() && resizeDirection == PositionConstants.NORTH;

      // Resizing across the lane from its start moves only this lane's children.
      if (resizeHorizontalPoolNS || resizeVertPoolEW)
      {
         children.addAll(currentLane.getChildren());
      }
      // if resizing along the lane's axis at its start
      else if (resizeHorizontalPoolEW || resizeVertPoolNS)
      {
         // the children of all visible lanes should also be moved
         List<BPLanePart> visibleLanes = currentLane.getParentPool().getVisibleLanes();
         for (BPLanePart lanePart : visibleLanes)
         {
            children.addAll(lanePart.getChildren());
         }
      }

      // if there aren't any children to move then return a NoOp
      // command;
      if (children.isEmpty())
      {
         return new ETGEFCommand(currentLane);
      }

      // Only primary edit parts are moved
      ETArrayList localPrimaryEPs = new ETArrayList(
            children, new PrimaryEditPartTypeConverter());

      MoveDeltaCommand move = MoveDeltaCommand.createFromRequest(currentLane,
            localPrimaryEPs, request);
      // Connections are not updated, in line with UPDATE_CONNECTIONS.
      move.setUpdateConnections(false);

      return move;
   }

   /**
    * Test if the currently applied resize request will resize a nested lane across its axis.
    * @param currentLane Lane that is being resized
    * @param resizeDirection Direction of resizing
    * @return True if the Lane is nested and is not being stretched along its axis
    */
   private boolean isResizingNestedLane(BPLanePart currentLane, int resizeDirection)
   {
      final boolean isNestedLane = isNestedLane(currentLane);
      // A horizontal lane may only be stretched exactly east or west; any other lane may only be
      // stretched exactly north or south. Corner directions always fail this test.
      final boolean isValid = (currentLane.isHorizontal() && ((resizeDirection == PositionConstants.EAST)
                                                          || (resizeDirection == PositionConstants.WEST)))
                                                           ||
                                                          (!currentLane.isHorizontal() && (
                                                          (resizeDirection == PositionConstants.SOUTH)
                                                       || (resizeDirection == PositionConstants.NORTH)));

      // Only nested lanes are restricted. A top-level lane always returns false.
      return (isNestedLane && !isValid);
   }

   /**
    * Determines if the new bounds are smaller than can contain the given label
    * figure.
    * @param isExpanding Flag for if the lane is being expanded
    * @param laneFigure Current lane working on
    * @param newBounds Bounds requested
    * @return if the new bounds are smaller
    */
   private boolean isSizedSmallerThanLabel(boolean isExpanding,
         BPLaneFigure laneFigure, Rectangle newBounds)
   {

      // This is only applicable to contracting sizes
      if (isExpanding)
      {
         return false;
      }

      IFigure label = laneFigure.getLabel();
      Dimension minSize = new Dimension();

      // add some min size when getting the minimum size of the label
      if (label != null)
      {
         // MINIMUM_LANE_HEIGHT is passed as both the width hint and the height hint.
         minSize = label.getMinimumSize(SwimlaneLayoutEP.MINIMUM_LANE_HEIGHT,
               SwimlaneLayoutEP.MINIMUM_LANE_HEIGHT);
      }

      // don't allow the swimlane to be sized in a way that its new size
      // can't contain the minimum size of its label
      return !newBounds.getSize().contains(minSize);
   }

   /**
    * Determines if the passed in lane is a nested lane, or a top-level lane.
    * @param currentLane Lane
    * @return if the lane is nested
    */
   private boolean isNestedLane(BPLanePart currentLane)
   {
      // The parent must be a BPSwimlanePart or the cast fails.
      BPSwimlanePart parent = (BPSwimlanePart) currentLane.getParent();
      return (parent instanceof BPLanePart);
   }

   /**
    * Gets the previous lane, if it exists.
    * @param currentLane Lane working on
    * @return The previous lane
    */
   private BPLanePart getPreviousLane(BPLanePart currentLane)
   {
      List<BPLanePart> lanes = ((BPSwimlanePart) getHost()).getVisibleLanes();
      // If currentLane is at index 0 of the host's visible lanes, there is no previous lane. If it
      // is absent, indexOf gives -1 and this method returns null.
      int currentIndex = lanes.indexOf(currentLane);
      int shiftIndex = currentIndex - 1;

      // If there isn't  a lane before then return null
      if (shiftIndex < 0)
      {
         return null;
      }

      return lanes.get(shiftIndex);
   }

   /**
    * Gets the next lane, if it exists.
    * @param currentLane Lane working on
    * @return The next lane
    */
   private BPLanePart getNextLane(BPLanePart currentLane)
   {
      List<BPLanePart> lanes = ((BPSwimlanePart) getHost()).getVisibleLanes();
      // If currentLane is absent from the host's visible lanes, indexOf gives -1 and this method
      // returns the first lane.
      int currentIndex = lanes.indexOf(currentLane);
      int shiftIndex = currentIndex + 1;

      // Can't reference past the last lane
      if (shiftIndex >= lanes.size())
      {
         return null;
      }

      return lanes.get(currentIndex + 1);
   }
}
