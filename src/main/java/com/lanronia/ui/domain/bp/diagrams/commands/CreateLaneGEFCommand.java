/*
 * Creates a lane inside a pool or inside another lane, and then reshapes the surrounding diagram
 * to fit it. execute takes the new lane's orientation, size and insertion index from the parent
 * and lets the inherited create step add it. It then refreshes the parent's edit part and resizes.
 * A pool grows by one visible lane. A parent lane first hands its existing nodes to its first
 * sublane, and is then enlarged together with its pool. When setTargetInformation has supplied the
 * swimlane under the pointer and the drop point, the lane goes before or after that swimlane,
 * depending on which side of its center the point lies.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSwimlanePart;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPPoolGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSwimlaneGM;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.CreationProxyElement;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;

public class CreateLaneGEFCommand extends CreateCommand
{

  private Point center;
  private Point location;
  private ProxyGM<BPLaneGM> proxyLaneGM;
  private IParentGM parentGM;
  private boolean isParentLabelVisible;

  /**
   * Builds a fresh BPLaneGM. The creation proxy is attached only after the delegated constructor
   * has run, because setProxyElement reads the child through getChild().
   */
  public CreateLaneGEFCommand( IAdaptable host, IParentGM parentGM )
  {
    this( host, parentGM, new BPLaneGM() );
    setProxyElement();
  }

  public CreateLaneGEFCommand( IAdaptable host, IParentGM parentGM, BPLaneGM laneGM )
  {
    super( host );
    this.parentGM = parentGM;
    setParentAndChild( parentGM, laneGM );
    setLabel( "Create Lane" );
  }

  @Override
  public void execute()
  {
    // The parent's label visibility is read before the create step changes anything, so that
    // updatePoolWidth can later tell whether the parent lane's label was hidden to begin with.
    setIsParentLabelVisible();
    setLaneOrientation();
    setLaneSize();
    // Orientation, size and index must all be set before super.execute(), because the inherited
    // create step inserts the child as it is configured at that moment.
    setLaneIndex();
    super.execute();
    // The parent edit part is refreshed before resizing so that the new lane has an edit part;
    // reparentExistingChildren and updatePoolWidth look that edit part up through
    // getEditPart(getChild()).
    getEditPart( (BaseGM) getParent() ).refresh();
    updateSwimlanes();
  }

  private void setIsParentLabelVisible()
  {
    if( !( parentGM instanceof BPLaneGM ) )
    {
      return;
    }
    BPLanePart lanePart = (BPLanePart) getEditPart( (BPLaneGM) parentGM );
    isParentLabelVisible = lanePart.getLaneFigure().isLabelVisible();
  }

  /**
   * Records the lane under the pointer, as a proxy GM, together with the drop location and the
   * center of that swimlane's absolute bounds; calculateIndex compares the two points to choose
   * the insertion side.
   */
  public void setTargetInformation( BPSwimlanePart swimlanePart, Point location )
  {
    proxyLaneGM = createProxyGM( swimlanePart );
    this.location = location;
    center = swimlanePart.getAbsoluteBounds().getCenter();
  }

  private boolean isTargetInformationSet()
  {
    if( proxyLaneGM != null && location != null && center != null )
    {
      return true;
    }
    return false;
  }

  private void setProxyElement()
  {
    // Only children that adapt to IElementGM get a CreationProxyElement; any other child is left
    // without a proxy.
    IElementGM elementGM = (IElementGM) getChild().getAdapter( IElementGM.class );
    if( elementGM != null )
    {
      IProxyElement proxy = new CreationProxyElement( getDiagramEditor(), getChild(), "" );
      elementGM.setProxyElement( proxy );
    }
  }

  private void setLaneOrientation()
  {
    BPSwimlaneGM parent = (BPSwimlaneGM) getParent();
    BPSwimlaneGM child = (BPSwimlaneGM) getChild();
    // A new lane always takes the stacking direction of its parent swimlane.
    child.setHorizontal( parent.isHorizontal() );
  }

  private void setLaneSize()
  {
    Dimension laneDimension = getLaneDimension();
    getChild().setSize( laneDimension );
  }

  private Dimension getLaneDimension()
  {
    BPSwimlaneGM parent = (BPSwimlaneGM) getParent();
    return parent.getNewLaneDimension();
  }

  private void setLaneIndex()
  {
    int laneIndex = calculateIndex();
    if( ( parentGM instanceof BPPoolGM ) && laneIndex > -1 )
    {
      int adjustedIndex = getAdjustedIndex( laneIndex );
      // setLaneIndex only overrides the index when the parent is a pool and calculateIndex found a
      // real position; otherwise the index already held by the command is kept, and -1 leaves it
      // unchanged.
      setIndex( adjustedIndex );
    }
  }

  private int calculateIndex()
  {
    // Without target information, the command's current index is passed through unchanged.
    if( !isTargetInformationSet() )
    {
      return getIndex();
    }
    BPLaneGM laneGM = proxyLaneGM.getGM();
    IBPLane lane = (IBPLane) laneGM.getAdapter( IBPLane.class );
    IBPSwimlane parent = (IBPSwimlane) lane.getOwner();
    List<IBPLane> lanes = parent.getLanes();
    int laneIndex = lanes.indexOf( lane );
    BPSwimlaneGM parentSwimlaneGM = (BPSwimlaneGM) getParent();
    // In a horizontal swimlane lanes stack vertically, so the y coordinate decides the side; in a
    // vertical one the x coordinate does. For example, with the target at index 1 and a drop point
    // below center, the new lane goes to index 2.
    if( parentSwimlaneGM.isHorizontal() )
    {
      if( location.y > center.y )
      {
        laneIndex++;
      }
    }
    else
    {
      if( location.x > center.x )
      {
        laneIndex++;
      }
    }
    // An index one past the last lane means "append". For example, with 3 lanes, target index 2
    // and a drop below center, the result is 3, which is turned into -1 so that no explicit index
    // is set.
    if( laneIndex >= lanes.size() )
    {
      laneIndex = -1;
    }
    return laneIndex;
  }

  /**
   * Translates a position among the pool's lanes into the position of that same lane in the pool
   * element's full element list, which can also hold non-lane elements. For example, with elements
   * [task, lane0, lane1], lane index 1 gives 2.
   */
  private int getAdjustedIndex( int laneIndex )
  {
    List<IBPLane> lanes = ( (BPPoolGM) parentGM ).getPoolElement().getLanes();
    List<IElement> elements = ( (BPPoolGM) parentGM ).getPoolElement().getElements();
    IBPLane lane = lanes.get( laneIndex );
    return elements.indexOf( lane );
  }

  @SuppressWarnings( { "unchecked", "unused" } )
  private void updateSwimlanes()
  {
    if( parentGM instanceof BPPoolGM )
    {
      updatePoolSize();
    }
    else if( parentGM instanceof BPLaneGM )
    {
      BPLaneGM parentLaneGM = (BPLaneGM) getParent();
      // A visible lane count of 1 means the new lane is the parent's first sublane, so the nodes
      // that sat directly in the parent lane are moved into it.
      if( parentLaneGM.getVisibleLaneCount() == 1 )
      {
        reparentExistingChildren();
      }
      updateLaneAndPoolSize();
    }
  }

  @SuppressWarnings( { "unchecked", "unused" } )
  private void updateLaneAndPoolSize()
  {
    BPLaneGM parentLaneGM = (BPLaneGM) getParent();
    BPLanePart parentLanePart = (BPLanePart) getEditPart( parentLaneGM );
    BPPoolGM poolGM = parentLanePart.getParentPool().getPoolGM();
    Transposer transposer = new Transposer();
    // With the transposer enabled for vertical lanes, width and height are swapped, so the helpers
    // below can always treat "height" as the stacking direction.
    transposer.setEnabled( parentLaneGM.isVertical() );
    updateLaneSize( parentLaneGM, transposer );
    updatePoolSize( poolGM, parentLaneGM, transposer );
  }

  private void updateLaneSize( BPLaneGM parentLaneGM, Transposer transposer )
  {
    // The parent lane grows along the stacking direction by the new lane's thickness, and the
    // result is transposed back before it is applied through the command manager.
    Rectangle currentBounds = transposer.t( parentLaneGM.getBounds().getCopy() );
    int increase = transposer.t( getLaneDimension() ).height;
    currentBounds.height += increase;
    Rectangle newbounds = transposer.t( currentBounds );
    SetConstraintCommand newLaneSize = new SetConstraintCommand( parentLaneGM, parentLaneGM, newbounds );
    ETCommandManager.getInstance().execute( newLaneSize );
  }

  @SuppressWarnings( "unchecked" )
  private void updatePoolSize()
  {
    BPPoolGM poolGM = (BPPoolGM) getParent();
    List<BPLaneGM> children = poolGM.getVisibleLanes();
    // The visible lanes already include the new one, so the previous count is one less. For
    // example, 3 visible lanes resize the pool from 2 to 3.
    int oldCount = children.size() - 1;
    int newCount = children.size();
    SetConstraintCommand command = poolGM.getUpdatePoolSizeCommand( oldCount, newCount );
    ETCommandManager.getInstance().execute( command );
  }

  @SuppressWarnings( { "unchecked", "unused" } )
  private void updatePoolSize( BPPoolGM poolGM, BPLaneGM parentLaneGM, Transposer transposer )
  {
    // One transposed copy of the pool bounds is shared, so the width step works on the height
    // already enlarged by the height step and its constraint carries both changes.
    Rectangle currentBounds = transposer.t( poolGM.getBounds().getCopy() );
    updatePoolHeight( poolGM, transposer, currentBounds );
    updatePoolWidth( poolGM, parentLaneGM, transposer, currentBounds );
  }

  private void updatePoolHeight( BPPoolGM poolGM, Transposer transposer, Rectangle currentBounds )
  {
    int heightIncrease = transposer.t( getLaneDimension() ).height;
    currentBounds.height += heightIncrease;
    Rectangle newHeight = transposer.t( currentBounds );
    SetConstraintCommand newPoolHeight = new SetConstraintCommand( poolGM, poolGM, newHeight );
    ETCommandManager.getInstance().execute( newPoolHeight );
  }

  @SuppressWarnings( "unchecked" )
  private void updatePoolWidth( BPPoolGM poolGM, BPLaneGM parentLaneGM, Transposer transposer, Rectangle currentBounds )
  {
    BPLaneGM newLaneGM = (BPLaneGM) getChild();
    // Only the first sublane that received reparented nodes widens the pool. The GUI event queue
    // is flushed before label bounds are read from the new edit part. The pool grows by the new
    // lane's label width and, if the parent lane's label was hidden when execute began, by the
    // parent lane's label width as well.
    if( parentLaneGM.getVisibleLaneCount() == 1 && newLaneGM.getChildren().size() > 0 )
    {
      GuiThreadRunner.flushEventQueue();
      BPLanePart childLane = (BPLanePart) getEditPart( getChild() );
      int widthIncrease = transposer.t( childLane.getDefaultLabel().getBounds().getCopy() ).width;
      currentBounds.width += widthIncrease;
      if( !isParentLabelVisible )
      {
        BPLanePart parentLane = (BPLanePart) getEditPart( parentLaneGM );
        widthIncrease = transposer.t( parentLane.getDefaultLabel().getBounds().getCopy() ).width;
        currentBounds.width += widthIncrease;
      }
    }
    Rectangle newWidth = transposer.t( currentBounds );
    SetConstraintCommand newPoolWidth = new SetConstraintCommand( poolGM, poolGM, newWidth );
    ETCommandManager.getInstance().execute( newPoolWidth );
  }

  @SuppressWarnings( "unchecked" )
  private void reparentExistingChildren()
  {
    // Moves the node children of the enclosing lane's edit part into the new lane's edit part.
    // This depends on the refresh in execute having created that edit part.
    BPLanePart newLane = (BPLanePart) getEditPart( getChild() );
    BPLanePart parentLane = (BPLanePart) newLane.getParent();
    List<NodePart> children = parentLane.getNodeChildren();
    parentLane.reparentExistingChildren( newLane, children );
  }

}
