/*
 * Creates a participant on a choreography or on another participant. execute records the parent
 * participant's label visibility, sets the new participant's size from the enclosing choreography,
 * and picks its insertion index. It then runs the inherited create step and refreshes the parent's
 * edit part. When setTargetInformation has supplied the participant under the pointer and the drop
 * point, the index falls before or after that participant by comparing the point with its center.
 * The size helpers grow the parent participant and the choreography by the new participant's
 * dimension through SetConstraintCommands executed by ETCommandManager.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPChoreographyPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPParticipantPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPParticipantGM;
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

/**
 * CreateParticipantGEFCommand is responsible for creating participants on a BPChoreography and organizing the contents of the BPChoreography appropriately.
 */
public class CreateParticipantGEFCommand extends CreateCommand
{

  private Point center;
  private Point location;
  private ProxyGM<BPParticipantGM> proxyParticipantGM;
  private IParentGM parentGM;
  private boolean isParentLabelVisible;

  /**
   * Builds a fresh BPParticipantGM and attaches its creation proxy once the delegated constructor
   * has set the child.
   */
  public CreateParticipantGEFCommand( IAdaptable host, IParentGM parentGM )
  {
    this( host, parentGM, new BPParticipantGM() );
    setProxyElement();
  }

  public CreateParticipantGEFCommand( IAdaptable host, IParentGM parentGM, BPParticipantGM participantGM )
  {
    super( host );
    this.parentGM = parentGM;
    setParentAndChild( parentGM, participantGM );
    setLabel( "Create Participant" );
  }

  @Override
  public void execute()
  {
    // Label visibility and index must be captured before super.execute(), because the create step
    // inserts the child with the index and size it has at that moment.
    setIsParentLabelVisible();
    setParticipantOrientation();
    setParticipantSize();
    setParticipantIndex();
    super.execute();
    // Refreshing the parent edit part lets the new participant's edit part exist for later
    // getEditPart(getChild()) lookups.
    getEditPart( (BaseGM) getParent() ).refresh();
  }

  private void setIsParentLabelVisible()
  {
    // Only a participant parent has a label to record; for a choreography parent the flag keeps
    // its default of false.
    if( !( parentGM instanceof BPParticipantGM ) )
    {
      return;
    }
    BPParticipantPart participantPart = (BPParticipantPart) getEditPart( (BPParticipantGM) parentGM );
    isParentLabelVisible = participantPart.getParticipantFigure().isLabelVisible();
  }

  /**
   * Stores the participant under the pointer, as a proxy GM, plus the drop location and the center
   * of the choreography part's absolute bounds for calculateIndex.
   */
  public void setTargetInformation( BPChoreographyPart choreographyPart, Point location )
  {
    proxyParticipantGM = createProxyGM( choreographyPart );
    this.location = location;
    center = choreographyPart.getAbsoluteBounds().getCenter();
  }

  private boolean isTargetInformationSet()
  {
    if( proxyParticipantGM != null && location != null && center != null )
    {
      return true;
    }
    return false;
  }

  private void setProxyElement()
  {
    // A child that does not adapt to IElementGM is left without a creation proxy.
    IElementGM elementGM = (IElementGM) getChild().getAdapter( IElementGM.class );
    if( elementGM != null )
    {
      IProxyElement proxy = new CreationProxyElement( getDiagramEditor(), getChild(), "" );
      elementGM.setProxyElement( proxy );
    }
  }

  private void setParticipantOrientation()
  {
    BPChoreographyGM parent = getParent() instanceof BPChoreographyGM ? (BPChoreographyGM) getParent() : null;
    BPParticipantGM child = (BPParticipantGM) getChild();
  }

  private void setParticipantSize()
  {
    Dimension participantDimension = getParticipantDimension();
    getChild().setSize( participantDimension );
  }

  private Dimension getParticipantDimension()
  {
    // A participant parent has no participant dimension of its own, so the enclosing choreography
    // is reached through the parent participant's edit part. Any other parent is cast to
    // BPChoreographyGM directly.
    BPChoreographyGM parent = getParent() instanceof BPParticipantGM
      ? ( (BPParticipantPart) getEditPart( (BPParticipantGM) getParent() ) ).getParentChoreography().getChoreographyGM()
      : (BPChoreographyGM) getParent();
    return parent.getNewParticipantDimension();
  }

  private void setParticipantIndex()
  {
    int participantIndex = calculateIndex();
    // The computed index is applied only when the parent is a choreography and the index is not
    // -1; otherwise the command keeps its existing index.
    if( ( parentGM instanceof BPChoreographyGM ) && participantIndex > -1 )
    {
      int adjustedIndex = getAdjustedIndex( participantIndex );
      setIndex( adjustedIndex );
    }
  }

  private int calculateIndex()
  {
    // Without target information, the command's current index is returned as is.
    if( !isTargetInformationSet() )
    {
      return getIndex();
    }
    BPParticipantGM participantGM = proxyParticipantGM.getGM();
    IBPParticipant participant = (IBPParticipant) participantGM.getAdapter( IBPParticipant.class );
    IBPChoreography parent = (IBPChoreography) participant.getOwner();
    List<IBPParticipant> participants = parent.getParticipants();
    int participantIndex = participants.indexOf( participant );
    BPChoreographyGM parentChoreographyGM = (BPChoreographyGM) getParent();
    // A horizontal choreography compares y coordinates and a vertical one compares x coordinates.
    // A drop point past the center inserts after the target participant.
    if( parentChoreographyGM.isHorizontal() )
    {
      if( location.y > center.y )
      {
        participantIndex++;
      }
    }
    else
    {
      if( location.x > center.x )
      {
        participantIndex++;
      }
    }
    // Moving past the last participant means "append". For example, with 2 participants, target
    // index 1 and a drop past center, the result is 2, which becomes -1.
    if( participantIndex >= participants.size() )
    {
      participantIndex = -1;
    }
    return participantIndex;
  }

  private int getAdjustedIndex( int participantIndex )
  {
    // Maps the participant's position among the choreography's participants to its position in the
    // full element list, which is the index handed to setIndex.
    List<IBPParticipant> participants = ( (BPChoreographyGM) parentGM ).getChoreographyElement().getParticipants();
    List<IElement> elements = ( (BPChoreographyGM) parentGM ).getChoreographyElement().getElements();
    IBPParticipant participant = participants.get( participantIndex );
    return elements.indexOf( participant );
  }

  @SuppressWarnings( { "unchecked", "unused" } )
  private void updateParticipants()
  {
    // A choreography parent is resized by participant count; a participant parent is enlarged
    // along with its choreography.
    if( parentGM instanceof BPChoreographyGM )
    {
      updateChoreographySize();
    }
    else if( parentGM instanceof BPParticipantGM )
    {
      BPParticipantGM parent = (BPParticipantGM) getParent();
      updateParticipantAndChoreographySize();
    }
  }

  @SuppressWarnings( "unused" )
  private void updateParticipantAndChoreographySize()
  {
    BPParticipantGM parentParticipantGM = (BPParticipantGM) getParent();
    BPParticipantPart parentParticipantPart = (BPParticipantPart) getEditPart( parentParticipantGM );
    BPChoreographyGM choreographyGM = parentParticipantPart.getParentChoreography().getChoreographyGM();
    // The transposer is left disabled here, so no width and height swap takes place in the helpers
    // it is passed to.
    Transposer transposer = new Transposer();
    updateParticipantSize( parentParticipantGM, transposer );
    updateChoreographySize( choreographyGM, parentParticipantGM, transposer );
  }

  private void updateParticipantSize( BPParticipantGM parentParticipantGM, Transposer transposer )
  {
    // Grows the parent participant's height by the new participant's height and applies the new
    // bounds through the command manager.
    Rectangle currentBounds = transposer.t( parentParticipantGM.getBounds().getCopy() );
    int increase = transposer.t( getParticipantDimension() ).height;
    currentBounds.height += increase;
    Rectangle newbounds = transposer.t( currentBounds );
    SetConstraintCommand newParticipantSize = new SetConstraintCommand( parentParticipantGM, parentParticipantGM, newbounds );
    ETCommandManager.getInstance().execute( newParticipantSize );
  }

  @SuppressWarnings( "unchecked" )
  private void updateChoreographySize()
  {
    BPChoreographyGM choreographyGM = (BPChoreographyGM) getParent();
    List<BPParticipantGM> children = choreographyGM.getVisibleParticipants();
    // The visible participants already include the new one. For example, 4 visible participants
    // resize the choreography from 3 to 4.
    int oldCount = children.size() - 1;
    int newCount = children.size();
    SetConstraintCommand command = choreographyGM.getUpdateChoreographySizeCommand( oldCount, newCount );
    ETCommandManager.getInstance().execute( command );
  }

  @SuppressWarnings( { "unchecked", "unused" } )
  private void updateChoreographySize( BPChoreographyGM choreographyGM, BPParticipantGM parentParticipantGM, Transposer transposer )
  {
    // One copy of the bounds is shared, so the width update starts from the height already
    // increased and its constraint carries both changes.
    Rectangle currentBounds = transposer.t( choreographyGM.getBounds().getCopy() );
    updateChoreographyHeight( choreographyGM, transposer, currentBounds );
    updateChoreographyWidth( choreographyGM, parentParticipantGM, transposer, currentBounds );
  }

  private void updateChoreographyHeight( BPChoreographyGM choreographyGM, Transposer transposer, Rectangle currentBounds )
  {
    int heightIncrease = transposer.t( getParticipantDimension() ).height;
    currentBounds.height += heightIncrease;
    Rectangle newHeight = transposer.t( currentBounds );
    SetConstraintCommand newChoreographyHeight = new SetConstraintCommand( choreographyGM, choreographyGM, newHeight );
    ETCommandManager.getInstance().execute( newChoreographyHeight );
  }

  @SuppressWarnings( { "unchecked", "unused" } )
  private void updateChoreographyWidth( BPChoreographyGM poolGM, BPParticipantGM parentParticipantGM, Transposer transposer, Rectangle currentBounds )
  {
    BPParticipantGM newParticipantGM = (BPParticipantGM) getChild();
    // The width grows only when the new participant is the parent's sole child and has children of
    // its own. The event queue is flushed before label bounds are read from the new edit part, and
    // the parent's label width is added only if that label was hidden at the start.
    if( parentParticipantGM.getChildren().size() == 1 && newParticipantGM.getChildren().size() > 0 )
    {
      GuiThreadRunner.flushEventQueue();
      BPParticipantPart childParticipant = (BPParticipantPart) getEditPart( getChild() );
      int widthIncrease = transposer.t( childParticipant.getDefaultLabel().getBounds().getCopy() ).width;
      currentBounds.width += widthIncrease;
      if( !isParentLabelVisible )
      {
        BPParticipantPart parentParticipant = (BPParticipantPart) getEditPart( parentParticipantGM );
        widthIncrease = transposer.t( parentParticipant.getDefaultLabel().getBounds().getCopy() ).width;
        currentBounds.width += widthIncrease;
      }
    }
    Rectangle newWidth = transposer.t( currentBounds );
    SetConstraintCommand newChoreographyWidth = new SetConstraintCommand( poolGM, poolGM, newWidth );
    ETCommandManager.getInstance().execute( newChoreographyWidth );
  }

  @SuppressWarnings( "unchecked" )
  private void reparentExistingChildren()
  {
    // Moves the enclosing participant edit part's node children into the newly created
    // participant's edit part.
    BPParticipantPart newParticipant = (BPParticipantPart) getEditPart( getChild() );
    BPParticipantPart parentParticipant = (BPParticipantPart) newParticipant.getParent();
    List<NodePart> children = parentParticipant.getNodeChildren();
    parentParticipant.reparentExistingChildren( newParticipant, children );
  }

}
