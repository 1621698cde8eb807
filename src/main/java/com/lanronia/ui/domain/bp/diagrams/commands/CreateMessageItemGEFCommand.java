/*
 * Creates a message item model element under a parent through the inherited create step. The
 * two-argument constructor builds a fresh BPMessageItemGM and, once the parent and child are set,
 * gives it a creation proxy element. execute performs only the inherited create step and adds no
 * sizing or ordering of its own.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPParticipantPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPMessageItemGM;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.CreationProxyElement;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * CreateMessageItemGEFCommand creates a message item on its parent.
 */
public class CreateMessageItemGEFCommand extends CreateCommand
{

  private Point center;
  private Point location;
  private ProxyGM<BPMessageItemGM> messageItemGM;
  private IParentGM parentGM = new DiagramGM();
  private boolean isParentLabelVisible;

  /**
   * setProxyElement runs after the delegated constructor because it needs the child set by
   * setParentAndChild.
   */
  public CreateMessageItemGEFCommand( IAdaptable host, IParentGM parentGM )
  {
    this( host, parentGM, new BPMessageItemGM() );
    setProxyElement();
  }

  public CreateMessageItemGEFCommand( IAdaptable host, IParentGM parentGM, BPMessageItemGM participantGM )
  {
    // Unlike the lane and participant commands, this constructor does not store the given parent
    // in the parentGM field.
    super( host );
    setParentAndChild( parentGM, participantGM );
    setLabel( "Create MessageItem" );
  }

  @Override
  public void execute()
  {
    super.execute();
  }

  private void setIsParentLabelVisible()
  {
    if( !( parentGM instanceof BPMessageItemGM ) )
    {
      return;
    }
    BPParticipantPart participantPart = (BPParticipantPart) getEditPart( (BPMessageItemGM) parentGM );
    isParentLabelVisible = participantPart.getParticipantFigure().isLabelVisible();
  }

  private void setProxyElement()
  {
    // The proxy is attached only when the child adapts to IElementGM; otherwise the child is
    // created without one.
    IElementGM elementGM = (IElementGM) getChild().getAdapter( IElementGM.class );
    if( elementGM != null )
    {
      IProxyElement proxy = new CreationProxyElement( getDiagramEditor(), getChild(), "" );
      elementGM.setProxyElement( proxy );
    }
  }

  private void setParticipantOrientation()
  {
    BPChoreographyGM parent = (BPChoreographyGM) getParent();
    BPMessageItemGM child = (BPMessageItemGM) getChild();
  }

  private void setParticipantSize()
  {
    Dimension participantDimension = getParticipantDimension();
    getChild().setSize( participantDimension );
  }

  /**
   * The size comes from the parent, which is cast to BPChoreographyGM, so a parent of another type
   * fails with a ClassCastException.
   */
  private Dimension getParticipantDimension()
  {
    BPChoreographyGM parent = (BPChoreographyGM) getParent();
    return parent.getNewParticipantDimension();
  }

  /**
   * Converts a position among the choreography's participants into the position of that
   * participant in the choreography element's full element list. For example, with elements
   * [message, p0, p1], participant index 0 gives 1.
   */
  private int getAdjustedIndex( int participantIndex )
  {
    List<IBPParticipant> participants = ( (BPChoreographyGM) parentGM ).getChoreographyElement().getParticipants();
    List<IElement> elements = ( (BPChoreographyGM) parentGM ).getChoreographyElement().getElements();
    IBPParticipant participant = participants.get( participantIndex );
    return elements.indexOf( participant );
  }

  @SuppressWarnings( "unchecked" )
  private void reparentExistingChildren()
  {
    // Relies on the new participant already having an edit part whose parent is the enclosing
    // participant's edit part.
    BPParticipantPart newParticipant = (BPParticipantPart) getEditPart( getChild() );
    BPParticipantPart parentParticipant = (BPParticipantPart) newParticipant.getParent();
    List<NodePart> children = parentParticipant.getNodeChildren();
    parentParticipant.reparentExistingChildren( newParticipant, children );
  }

}
