/*
 * Graphic model for a BP choreography shape that holds participant children and docked children
 * such as events. Its size follows its participants: resize commands either change the height by a
 * fixed 20 per participant or recompute it from participant heights. Orientation, taken from the
 * creation proxy or the element, decides which axis the average participant size is measured
 * along. Restoring a saved diagram reapplies initiating-participant colouring, restores ordinary
 * and docked children from their memento sections, then re-docks each docked element on the model
 * side. Docking and undocking keep an event's docked ID and the model parent's docked list in step
 * with the graphic children.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IDockableParentElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateParticipantGEFCommand;
import com.lanronia.ui.infrastructure.gef.commands.GraphLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.commands.StackedLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.CreationProxyElement;
import com.lanronia.ui.infrastructure.gef.model.DockParentGM;
import com.lanronia.ui.infrastructure.gef.model.ElementContainerGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IElementChangeListener;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ParentGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.swt.graphics.Color;

public class BPChoreographyGM
    extends ElementContainerGM
    implements FigureListener,
               IElementChangeListener
{
    /**
     * Holds the docked children restored from the "DockedChildren" memento section.
     */
    private ParentGM dockParentGM = new DockParentGM(this);
    
    /**
     * Holds the ordinary children restored from the "Children" memento section.
     */
    private ParentGM parentGM = new ParentGM(this);
    
    public final static String INITATING_PARTICIPANT_CHANGED = "initatingParticipateChange"; //$NON-NLS-1$

    public final static String INITATING_PARTICIPANT = "initatingParticipant"; //$NON-NLS-1$
    
    /**
     * Passed as the new value of the initiating-participant change event, with its negation as the
     * old value.
     */
    public boolean showState = true;
    
    /**
     * Height in pixels added or removed per participant by the count-based resize command.
     */
    int participantdHeight = 20;

    /**
     * Constructs a new BPChoreographyGM.
     *
     */
    public BPChoreographyGM()
    {
        // Default size is 150 wide by 120 high.
        super(150, 120);
    }

    
    /**
     * Null when the element is absent or not a BPChoreography, so callers must handle a null
     * result.
     */
    public IBPChoreography getChoreographyElement()
    {
        if (getElement() instanceof BPChoreography)
            return (IBPChoreography) getElement();
        else
            return null;
    }

    /**
     * Gets the participant children of this choreography.
     *
     * @return the participant graphic models
     */
    public List<BPParticipantGM> getVisibleParticipantsGMs()
    {
        // Keeps only BPParticipantGM children, in child order; getVisibleParticipants builds the
        // same list.
        List<BPParticipantGM> visibleParticipants = new ArrayList<BPParticipantGM>();
        for (NodeGM  child : getChildren())
            if (child instanceof BPParticipantGM )
            visibleParticipants.add((BPParticipantGM) child);

        return  visibleParticipants;
    }

    /**
        * Tests whether this choreography is horizontally oriented.
        *
        * @return true if horizontal, false otherwise
        */
    public boolean isHorizontal()
    {

        // While the shape is still being created, orientation comes from the creation proxy's
        // details. Only the exact text "Vertical" makes it vertical; any other value, including
        // null, means horizontal. After creation, the element's default orientation decides.
        IProxyElement proxyElement = getProxyElement();
        if (proxyElement instanceof CreationProxyElement) 
        {
            CreationProxyElement creationProxy = (CreationProxyElement) proxyElement;
            return !"Vertical".equals(creationProxy.getDetails()); //$NON-NLS-1$
        }
        else 
        {
            return getChoreographyElement().isDefaultHorizontalOrientation();
        }

    }

    @Override
    public void newElement(IElement element)
    {
        super.newElement(element);
    }

    @Override
    public void figureMoved(IFigure source)
    {
        final Rectangle bounds = source.getBounds();
    }

    /**
        * Marks the participant matching the initiating participant and
        * updates the offset colors of all participants.
        *
        */
    public void updateParticipantOffsetColors(List participantGMs)
    {
        // The element is reached through IAdaptable; if it cannot adapt to BPChoreography, the
        // method returns without changing any participant.
        BPChoreography choreography = null;
        if (getElement() != null )
            choreography =
                
                ((IAdaptable) getElement()).getAdapter(BPChoreography.class);

        if (choreography != null)
        {
            BPChoreographyParticipant initiatingParticipant = choreography.getInitatingParticipant();
            for (Object object : participantGMs)
                if (object instanceof BPParticipantGM)
                {
                    BPChoreographyParticipant testParticipant =
                        
                        ((IAdaptable) object).getAdapter(BPChoreographyParticipant.class);
                    if (testParticipant != null) 
                    {
                        BPParticipantGM participantGM = (BPParticipantGM) object;
                        // Without an initiating participant, the first one is treated as initiating.
                        if (initiatingParticipant ==null)
                            initiatingParticipant = testParticipant;
                        // Participants are matched by name, so every participant carrying the
                        // initiating name is marked and coloured. For example, with participants A
                        // then B and no initiating participant set, A is marked and B is cleared.
                        if (testParticipant != null && 
                            testParticipant.getName().equals(initiatingParticipant.getName()))
                        {
                            testParticipant.setInitiatingParticipant(true);
                            participantGM.setOffsetColor(true);
                        }
                        else
                            if (testParticipant != null )
                            {  
                                testParticipant.setInitiatingParticipant(false);
                                participantGM.setOffsetColor(false);
                            }
                    }
                }
        }
        else
            return;

    }

    @Override
    public Color getBackgroundColor()
    {   
        return super.getBackgroundColor();
    }
    
    /**
    * Gets a command that resizes this choreography for a changed participant count.
    *
    * @return SetConstraintCommand with reset size
    */
   public SetConstraintCommand getUpdateChoreographySizeCommand(int oldCount, int newCount)
   {
       Dimension updatedChoreographySize = new Dimension();
       
       // With no previous count there is nothing to scale from, so the size is recomputed from the
       // current participant heights instead.
       if(oldCount == 0)
       {
           return getUpdateChoreographySizeCommand(getVisibleParticipants());
       }

       Dimension choreographySize = getSize();
       // An increase grows the height by 20 per added participant. A decrease
       // subtracts 20 per removed participant, e.g. 4 to 2 subtracts 40. Equal counts subtract 0.
       if(newCount > oldCount)
       {
           updatedChoreographySize.height = choreographySize.height + (participantdHeight * (newCount - oldCount));
       }
       else
       {
           // NoOfParticipants deleted
           int noOfParticipantDeleted = oldCount - newCount;
           updatedChoreographySize.height = choreographySize.height - (participantdHeight * noOfParticipantDeleted);
       }
       
        // The width and location are kept, so only the height of the bounds changes.
        updatedChoreographySize.width = choreographySize.width;
        Rectangle newBounds = new Rectangle(getLocation(), updatedChoreographySize);

        // The new bounds are returned as a command rather than applied, so the resize happens only
        // when the caller executes it.
        return new SetConstraintCommand(getDiagramGM(), this, newBounds);
   } 
   
    /**
     * Gets a command that resizes this choreography to fit the given participants.
     *
     * @return SetConstraintCommand with reset size
     */
    public SetConstraintCommand getUpdateChoreographySizeCommand(List<BPParticipantGM> participantGMs)
    {
        // The height becomes the sum of the participants' heights plus the current height, and the
        // width stays the same. For example, a 150x120 shape with participants 20 and 30 high
        // gives 150x170.
        Dimension updatedChoreographySize = getTotalParticipantsSize(participantGMs);
        Rectangle newBounds = new Rectangle(getLocation(), updatedChoreographySize);

        return new SetConstraintCommand(getDiagramGM(), this, newBounds);
    }

    @Override
    public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
    {
        // The superclass restores first, so the children exist before offset colours are applied
        // to them; the two parent helpers then restore their own sections.
        super.restoreState(memento, forCopyPaste);
        updateParticipantOffsetColors(getChildren());
        
        IDiagramMemento children = (IDiagramMemento) memento.getChild("Children"); //$NON-NLS-1$
        parentGM.restoreState(children, forCopyPaste);
        
        IDiagramMemento dockedChildren = (IDiagramMemento) memento.getChild("DockedChildren"); //$NON-NLS-1$
        dockParentGM.restoreState(dockedChildren, forCopyPaste);
        
        // The cast assumes an IDockableParentElement. A null element skips only the model-side
        // docking, while each child still gets this choreography as its graphic dock parent.
        IDockableParentElement parentElement = (IDockableParentElement) getElement();

        for (NodeGM nodeGM : getDockedChildren())
        {
            if (nodeGM instanceof IDockableGM)
            {
                IDockableGM dockableChild = (IDockableGM) nodeGM; 
                
                dockableChild.setDockParent(this);
                
                // We need to do the model side of docking here.
                if (parentElement != null)
                {
                    IElement childElement = nodeGM.getElement();
                    
                    parentElement.addDockedChild(childElement);
                }
            }
        }
    }

    /**
     * Gets a command that stacks the non-label children.
     *
     * @return the layoutCommand value
     */
    @SuppressWarnings("unchecked") //$NON-NLS-1$
    public GraphLayoutCommand getLayoutCommand()
    {
        // Labels are removed from a copy of the children, which leaves the live child list
        // untouched; only the remaining nodes are stacked.
        final List<NodeGM> children = new ArrayList<NodeGM>(getChildren());
        Iterator iter = children.iterator();
        while (iter.hasNext())
            if (iter.next() instanceof LabelGM)
                iter.remove();
        return new StackedLayoutCommand(this, children, true);
    }

    /**
        * Gets the dimension for a newly added participant.
        *
        * @return the newParticipantDimension value
        */
    public Dimension getNewParticipantDimension()
    {
        // A new participant spans the full cross dimension and takes the average participant size
        // along the stacking axis: when horizontal it gets the full width and the average height,
        // when vertical the reverse.
        final int newParticipantSize = getNewParticipantSize();
        if (isHorizontal())
        return new Dimension(size.width, newParticipantSize);
        return new Dimension(newParticipantSize, size.height);
    }

    public void addParticipant ()
       {
           // The command is executed through the shared command manager before the created
           // participant is selected, so selection relies on the execution having happened first.
           CreateParticipantGEFCommand command =
               new CreateParticipantGEFCommand(this, this);
        
        ETCommandManager.getInstance().execute(command);        
        command.selectCreated();
       }



    /**
        * Gets the average size of the visible participants.
        *
        * @return the newParticipantSize value
        */
    private int getNewParticipantSize()
    {
        final int childrenCount = getVisibleParticipantCount();
        // With no participants, the whole height (horizontal) or whole width (vertical) is used.
        if (childrenCount == 0) return isHorizontal() ? size.height : size.width;

        // When horizontal, the transposer swaps the axes, so the summed height is averaged. For
        // example, an own height of 120 plus two participants 20 high gives 160, and 160/2 = 80.
        // When vertical, the own width is averaged: 150/2 = 75.
        Transposer transposer = new Transposer();
        transposer.setEnabled(isHorizontal());

        Dimension swimparticipantSize = 
            transposer.t(getTotalChildParticipantSize());
            return (int)((double) swimparticipantSize.width / childrenCount);
    }

       public int getVisibleParticipantCount()
       {
           return getVisibleParticipants().size();
       }

       public List<BPParticipantGM> getVisibleParticipants()
       {
           List<BPParticipantGM> visibleParticipants = new ArrayList<BPParticipantGM>();
           for (NodeGM  child : getChildren())
               if (child instanceof BPParticipantGM)
                   visibleParticipants.add((BPParticipantGM) child);
           
           return  visibleParticipants;
       }

    
       protected Dimension getTotalChildParticipantSize()
       {
           return getTotalParticipantsSize(getVisibleParticipants());
       }


    public Dimension getTotalParticipantsSize(List<BPParticipantGM> theseParticipants) 
    {

        // Only heights are summed. The width is always the choreography's own width, and its own
        // height is added on top of the participant heights, so an empty list returns the current
        // size.
        Dimension totalSize = new Dimension();
        BPParticipantGM participantGM;
        
        for (Iterator iter = theseParticipants.iterator(); iter.hasNext();) 
        {
            participantGM = (BPParticipantGM) iter.next();
            Dimension participantSize = participantGM.getSize();
            totalSize.height += participantSize.height;
        }
        
        totalSize.width = getSize().width;
        totalSize.height += getSize().height;
        
        return totalSize;
        
    }

    public void InitiatingParticipantChanged()
    {
        // The old and new values are always opposites, so the event always carries a change.
        firePropertyChange(INITATING_PARTICIPANT_CHANGED, !showState, showState);
    }
    
    @Override
    public void addDockedChild(NodeGM child, int index)
    {
        // The model parent decides first. Only if it accepts the element is the graphic child
        // added and, for a BP event, stamped with this choreography's element ID as its docked ID.
        IDockableParentElement parentElement = (IDockableParentElement) getElement();
        IElement childElement = child.getElement();
        boolean isAdded = parentElement.addDockedChild(childElement);
        if(isAdded)
        {
            super.addDockedChild(child, index);
            if (child instanceof BPEventGM && childElement instanceof IBPEvent)
            {
                ((IBPEvent) childElement).setDockedID(getElementID());
            }
        }
        
    }
    
    /**
     * The child must implement IDockableGM. It is undocked graphically, a BP event's docked ID is
     * reset to the empty string, and the element is removed from the model parent before the
     * graphic child is removed.
     */
    @Override
    public boolean removeDockedChild(NodeGM child)
    {
        ((IDockableGM) child).setDockLocation(IDockableGM.DockLocation.Undocked);
        ((IDockableGM) child).setDockParent(null);
            
        IDockableParentElement parentElement = (IDockableParentElement) getElement();
        
        IElement childElement = child.getElement();
        if (child instanceof BPEventGM && childElement instanceof IBPEvent)
        {
            ((IBPEvent) childElement).setDockedID("");
        }
        
        parentElement.removeDockedChild(childElement);
        
        return super.removeDockedChild(child);        
    }
    
    public void addDockedChild(NodeGM child) 
    { 
        // An index of -1 is passed through to the two-argument overload.
        addDockedChild(child, -1); 
    }
    
    public void  setVisible(boolean visible)
    {
        super.setVisible(visible);
    }
 

}
