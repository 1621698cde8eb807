package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPParticipantPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyParticipantPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPParticipantGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyParticipantGM;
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
 * Create sub-choreography participant GEF command
 *
 */
public class CreateSubChoreographyParticipantGEFCommand extends CreateCommand
{
    
    /**
     * Center of the target sub-choreography in absolute coordinates
     */
    private Point center;
    
    /**
     * Drop location in absolute coordinates
     */
    private Point location;
    
    /**
     * Proxy participant GM
     */
    private ProxyGM<BPSubChoreographyParticipantGM> proxyParticipantGM;
    
    /**
     * Parent GM the participant is added to
     */
    private IParentGM parentGM;
    
    /**
     * Constructor
     * @param host command target part
     * @param parentGM parent choreography GM
     */
    public CreateSubChoreographyParticipantGEFCommand(IAdaptable host, IParentGM parentGM)
    {
        // Delegates with a fresh participant GM; the proxy element is attached only after that
        // constructor has set the child it reads.
        this(host, parentGM, new BPSubChoreographyParticipantGM());
        
        // Only this constructor attaches a creation proxy; a caller that passes its own child GM
        // gets none from this class.
        setProxyElement();
    }
    
    /**
     * Constructor
     * @param host command target part
     * @param parentGM parent choreography GM
     * @param childGM participant GM
     */
    public CreateSubChoreographyParticipantGEFCommand(IAdaptable host, IParentGM parentGM,
            BPSubChoreographyParticipantGM childGM)
    {
        super(host);

        this.parentGM = parentGM;
        // parentGM is also kept in its own field, which setParticipantIndex and getAdjustedIndex
        // test and cast instead of calling getParent().
        setParentAndChild(parentGM, childGM);
        
        setLabel("Create Participant");
    }

    /**
     * Is the Participant's parent label visible
     */
    private boolean isParentLabelVisible;
    
    
    @Override
    public void execute()
    {
        // These steps set up the child and the insertion index, so they run before super.execute()
        // adds the child. Label visibility is read first, so it reflects the parent as it was
        // before the drop.
        setIsParentLabelVisible();
        setParticipantOrientation();
        setParticipantSize();
        setParticipantIndex();
        
        super.execute();
        
        //now that the part is created, we want to refresh the parent (the participant)
        // so its layout is redrawn with the new child it owns. This must be done after
        // the command has been executed.
        getEditPart((BaseGM)getParent()).refresh();
        
        // Runs after the refresh, which creates the new participant's edit part that the width
        // update looks up.
        updateParticipants();
    }

    /**
     * Set current visibility of the parent participant
     */
    private void setIsParentLabelVisible()
    {
    	// Only a participant parent has a label to check
    	if (!(parentGM instanceof BPParticipantGM))
    		return;
        // Reached only when parentGM is a BPParticipantGM, because of the guard above.
        BPSubChoreographyParticipantPart participantPart = 
            (BPSubChoreographyParticipantPart)getEditPart((BPSubChoreographyParticipantGM)parentGM);
        // updateChoreographyWidth uses this value to decide whether the parent label's width must
        // also be added.
        isParentLabelVisible = participantPart.getParticipantFigure().isLabelVisible();
    }
    
    /**
     * Set information about the part to which this item is being added to
     * @param subChoreographyPart the containing sub-choreography
     * @param location location on the canvas in absolute coordinates where
     *       this item is to be added to
     */
    public void setTargetInformation(BPSubChoreographyPart subChoreographyPart, Point location)
    {
        // All three target fields are set together here; until this is called, calculateIndex
        // keeps the index already on the command.
        proxyParticipantGM = createProxyGM(subChoreographyPart);
        this.location = location;
        
        // The center is absolute, like the drop location, so calculateIndex can compare the two
        // directly.
        center = subChoreographyPart.getAbsoluteBounds().getCenter();
    }
    
    /**
     * Returns true if the target drop information has been set on this command
     * @return true if the target drop information has been set on this command
     */
    private boolean isTargetInformationSet()
    {
        // Any one of the three fields being unset counts as "not set".
        if (proxyParticipantGM == null || location == null || center == null)
        {
            return false;
        }
        
        return true;
    }
    
    /** Sets the proxy element associated with the child GM. */
    private void setProxyElement()
    {
        // Only a child that adapts to IElementGM gets a proxy element; otherwise nothing is
        // attached.
        IElementGM elementGM = (IElementGM)getChild().getAdapter(IElementGM.class);

        if(null != elementGM)
        {
            IProxyElement proxy = new CreationProxyElement(getDiagramEditor(), getChild(), "");
            elementGM.setProxyElement(proxy);
        }
    }

    /**
     * Looks up the parent choreography GM and the participant GM being dropped;
     * the orientation itself is left unchanged
     */
    private void setParticipantOrientation()
    {
        BPChoreographyGM parent = (BPChoreographyGM) getParent();
        BPParticipantGM child = (BPParticipantGM)getChild();
    }

    /** Sets the size of the participant being dropped */
    private void setParticipantSize()
    {
        Dimension participantDimension = getParticipantDimension();
        getChild().setSize(participantDimension);
    }

    /**
     * Return needed participant dimension
     * @return needed participant dimension
     */
    private Dimension getParticipantDimension()
    {
        BPChoreographyGM parent = (BPChoreographyGM)getParent();
        return parent.getNewParticipantDimension();
    }
    
    /** sets the index the parent choreography GM should be added at. */
    private void setParticipantIndex()
    {
        int participantIndex = calculateIndex();

        // -1 means no position was found, and the command's index is left as it was. Only a
        // choreography parent has its index translated and set.
        if(parentGM instanceof BPChoreographyGM && participantIndex > -1)
        {
            // calculateIndex gives a position among participants only, but setIndex needs the
            // position in the full element list.
            participantIndex = getAdjustedIndex(participantIndex);
            setIndex(participantIndex);
        }
    }

    /**
     * Calculate the index for this participant
     * @return the index for this participant
     */
    private int calculateIndex()
    {
        if (!isTargetInformationSet())
        {
            // Without drop information there is nothing to compare, so the command's current index
            // is kept.
            return getIndex();
        }

        BPSubChoreographyParticipantGM participantGM = proxyParticipantGM.getGM();

        IBPParticipant participant =
            (IBPParticipant)participantGM.getAdapter(IBPParticipant.class);

        IBPChoreography parent = (IBPChoreography)participant.getOwner();
        List<IBPParticipant> participants = parent.getParticipants();

        // This is the target participant's position among its owner's participants, which is not
        // its position among all elements.
        int participantIndex = participants.indexOf(participant);
        
        BPChoreographyGM parentChoreographyGM = (BPChoreographyGM)getParent();

        //Insert after the target participant if dropped past its center
        if (parentChoreographyGM.isHorizontal())
        {
            // A horizontal choreography is compared on y and a vertical one on x. For example,
            // with center.y = 100, a drop at y = 120 inserts after the target, while a drop at
            // exactly 100 inserts before it.
            if (location.y > center.y)
            {
                ++participantIndex;
            }
        }
        else
        {
            if (location.x > center.x)
            {
                ++participantIndex;
            }
        }

        // A drop past the last participant gives -1. For example, with 3 participants and the
        // target at index 2, a drop past its center gives 3, which becomes -1.
        if(participantIndex >= participants.size())
        {
            participantIndex = -1;
        }
        
        return participantIndex;
    }

    /**
     * Return the adjusted index for the part - the underlying model includes
     * both participants and non-participants, so the participant objects may
     * be at different indexes.
     * @param participantIndex the original index
     * @return the adjusted index
     */
    private int getAdjustedIndex(int participantIndex)
    {
        List<IBPParticipant>participants = ((BPChoreographyGM)parentGM).getChoreographyElement().getParticipants();
        List<IElement>elements = ((BPChoreographyGM)parentGM).getChoreographyElement().getElements();

        // participantIndex is always below participants.size(), because calculateIndex maps
        // anything larger to -1.
        IBPParticipant participant = participants.get(participantIndex);

        // For example, with elements [A, X, B] and participants [A, B], participant index 1 (B)
        // gives element index 2.
        return elements.indexOf(participant);
    }
    
    /**
     * Update the participant which is being added to
     */
    private void updateParticipants()
    {
        // The parent type decides which resize applies: a choreography grows by one participant,
        // and a participant grows together with its choreography.
        if(parentGM instanceof BPChoreographyGM)
        {
            updateChoreographySize();
        }
        else if(parentGM instanceof BPParticipantGM)
        {
            BPParticipantGM parent = (BPParticipantGM) getParent();
            
            updateParticipantAndChoreographySize();
        }
    }

    /**
     * Update both this participant and it's parent choreography
     * when a non-participant is added
     */
    private void updateParticipantAndChoreographySize()
    {
        // The choreography is found through the parent participant's edit part, not through
        // getParent().
        BPParticipantGM parentParticipantGM = (BPParticipantGM)getParent();
        BPParticipantPart parentParticipantPart = 
            (BPParticipantPart)getEditPart(parentParticipantGM);
        BPChoreographyGM choreographyGM = 
            parentParticipantPart.getParentChoreography().getChoreographyGM();

        Transposer transposer = new Transposer();
        
        updateParticipantSize(parentParticipantGM, transposer);
        updateChoreographySize(choreographyGM, parentParticipantGM, transposer);
    }

    /**
     * Update the size of the participant to which child
     *  is being added
     *  @param parentParticipantGM
     *  @param transposer transposer used in layout
     */
    private void updateParticipantSize(BPParticipantGM parentParticipantGM, Transposer transposer)
    {
        // The bounds are copied first, so growing the rectangle does not change the GM's own
        // bounds object.
        Rectangle currentBounds = transposer.t(parentParticipantGM.getBounds().getCopy());
        
        int increase = transposer.t(getParticipantDimension()).height;
        // The participant grows by one new-participant height. For example, a height of 80 with a
        // new participant height of 40 gives 120.
        currentBounds.height += increase;
        
        Rectangle newbounds = transposer.t(currentBounds);
        
        SetConstraintCommand newParticipantSize = new SetConstraintCommand(parentParticipantGM, parentParticipantGM, newbounds);
        // The resize runs as its own command through ETCommandManager.
        ETCommandManager.getInstance().execute(newParticipantSize);
    }

    /**
     * Update the parent choreography size when a participant is added
     */
    private void updateChoreographySize()
    {
        BPChoreographyGM choreographyGM = (BPChoreographyGM) getParent();

        //For this command to execute, the new participant must not have been added yet so it isn't part of the visible list
        final List<BPParticipantGM> children = choreographyGM.getVisibleParticipants();
        // The counts always differ by one. For example, 3 visible participants give oldCount 2 and
        // newCount 3.
        int oldCount = children.size() - 1;
        int newCount = children.size();
        
        SetConstraintCommand command = choreographyGM.getUpdateChoreographySizeCommand(
                oldCount, newCount);
        ETCommandManager.getInstance().execute(command);
    }

    /**
     * Update the size of the choreography to accomodate the new participant
     * @param choreographyGM containing choreography
     * @param parentParticipantGM participant containing the child being added
     * @param transposer transposer used in layout
     */
    private void updateChoreographySize(BPChoreographyGM choreographyGM,
            BPParticipantGM parentParticipantGM, Transposer transposer)
    {
        final Rectangle currentBounds = transposer.t(choreographyGM.getBounds().getCopy());
        
        // Height is updated before width, and both work on the same currentBounds, so the width
        // command's rectangle also carries the height increase.
        updateChoreographyHeight(choreographyGM, transposer, currentBounds);
        
        updateChoreographyWidth(choreographyGM, parentParticipantGM, transposer, currentBounds);
    }

    /**
     * update the height of the choreography if necessary
     * @param choreographyGM containing choreography
     * @param transposer transposer used in layout
     * @param currentBounds current bounds of choreography
     */
    private void updateChoreographyHeight(
            BPChoreographyGM choreographyGM, Transposer transposer,
            Rectangle currentBounds)
    {
        // This is the same dimension used for the participant, so the participant and the
        // choreography grow by the same height.
        int heightIncrease = transposer.t(getParticipantDimension()).height;
        currentBounds.height += heightIncrease;
        Rectangle newHeight = transposer.t(currentBounds);
        
        SetConstraintCommand newChoreographyHeight = 
            new SetConstraintCommand(choreographyGM, choreographyGM, newHeight);
        ETCommandManager.getInstance().execute(newChoreographyHeight);
    }

    /**
     * update the width of the choreography if necessary
     * @param poolGM containing choreography
     * @param parentParticipantGM participant containing the child being added
     * @param transposer transposer used in layout
     * @param currentBounds current bounds of choreography
     */
    private void updateChoreographyWidth(BPChoreographyGM poolGM,
            BPParticipantGM parentParticipantGM, Transposer transposer,
            Rectangle currentBounds)
    {
        BPParticipantGM newParticipantGM = (BPParticipantGM)getChild();
        
        // When this condition is false, the width is not changed, but the command below still
        // applies the bounds with the height increase.
        if(parentParticipantGM.getChildren().size() == 1
                && newParticipantGM.getChildren().size() > 0)
        {
            //The refresh event is not fired to update the part so that the label
            // is now part of the participant. The following line forces the
            // refresh to occur to force that update.
            GuiThreadRunner.flushEventQueue();
            
            //When setting the second child, the choreography must get larger by the length of the child's label
            // this assumes the child label may be larger than the choreography, in which case it would be lost
            // and flow up outside of the choreography 
            
            BPParticipantPart childParticipant = (BPParticipantPart)getEditPart(getChild());
            
            // The width comes from the child's default label after the event queue flush, so the
            // label has its laid-out size.
            int widthIncrease = transposer.t(
                    childParticipant.getDefaultLabel()
                    .getBounds().getCopy()).width;
            currentBounds.width += widthIncrease;

            // A parent label that was hidden before the drop also needs room, so its width is
            // added as well.
            if(!isParentLabelVisible)
            {
                BPParticipantPart parentParticipant = (BPParticipantPart)getEditPart(parentParticipantGM);
                widthIncrease = transposer.t(
                        parentParticipant.getDefaultLabel()
                        .getBounds().getCopy()).width;
                currentBounds.width += widthIncrease;
            }
        }
        
        // Width is transposed back to diagram orientation before being applied.
        Rectangle newWidth = transposer.t(currentBounds);
        
        SetConstraintCommand newChoreographyWidth = 
            new SetConstraintCommand(poolGM, poolGM, newWidth);
        ETCommandManager.getInstance().execute(newChoreographyWidth);
    }
    /**
     * This method will get the new participant part's children and bring them to the
     * top
     */
    private void reparentExistingChildren()
    {
        BPParticipantPart newParticipant = (BPParticipantPart)getEditPart(getChild());
        BPParticipantPart parentParticipant = 
            (BPParticipantPart) newParticipant
                .getParent();

        List<NodePart>children = parentParticipant.getNodeChildren();

        // The parent participant's current node children are handed to the new participant.
        parentParticipant.reparentExistingChildren(newParticipant, children);
    }
}
