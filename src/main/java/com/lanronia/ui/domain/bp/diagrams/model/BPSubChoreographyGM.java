/*
 * Diagram model for a sub-choreography node that stacks participant children and can carry docked
 * events. Its height tracks the participants: getTotalParticipantsSize sums their heights plus a
 * fixed label height and caches the result, and the size methods wrap the new bounds in
 * SetConstraintCommands. updateParticipantOffsetColors marks the initiating participant, recolours
 * participant views and retypes incoming message items, and it runs again after restoreState.
 * Docking turns away intermediate events with None, Error or Escalation triggers and keeps each
 * docked event's ID in step with this node's element ID. Orientation comes from the creation proxy
 * while the element is being created, otherwise from the element.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItemType;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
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
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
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

public class BPSubChoreographyGM extends ExpandableGM  implements FigureListener, IElementChangeListener
{
	/**
	 * Default node size; its height is also the fixed extra height added for the label area in
	 * getTotalParticipantsSize.
	 */
	private static final Dimension sCollapsedSize = new Dimension(150, 120);

	private ParentGM dockParentGM = new DockParentGM(this);

	private ParentGM parentGM = new ParentGM(this);
	
	private static final Dimension sGrowSize = new Dimension(100, 100);

	/**
	 * Overwritten with a copy of each total computed in getTotalParticipantsSize.
	 */
	private Dimension lastCollapsedSize = getCollapsedSize().getCopy();
	
	Dimension totalChoreographySize = new Dimension(0,0);
	
	/**
	 * Starts as the collapsed size enlarged by the grow size: 150 + 100 by 120 + 100 gives 250 by
	 * 220.
	 */
	private Dimension lastExpandedSize = getCollapsedSize().getExpanded(getGrowSize());
	static public final String  INITATING_PARTICIPANT_CHANGED = "initatingParticipateChange";
	/**
	 * Sent as the new value by InitiatingParticipantChanged, with its negation as the old value.
	 */
	public boolean showState = true;
	
	/**
	 * Height step per participant used by getUpdateSubChoreographySizeCommand.
	 */
	int participantdHeight = 20;
	public BPSubChoreographyGM()
	{
		super(sCollapsedSize.width, sCollapsedSize.height);
		
		getExpansionState();
   }
        
    public IBPSubChoreography getSubChoreographyElement()
    {
        return (IBPSubChoreography) getElement();
    }

	/**
	 * While the element is still a creation proxy, its details string picks the orientation: only
	 * the exact string Vertical gives false, and anything else, null included, gives true. After
	 * creation the element's default orientation decides.
	 */
	public boolean isHorizontal()
	{
		final IProxyElement proxyElement = getProxyElement();
		if( proxyElement instanceof CreationProxyElement )
		{
			final CreationProxyElement creationProxy = (CreationProxyElement)proxyElement;
			return !"Vertical".equals( creationProxy.getDetails() );
		}
		
		return getSubChoreographyElement().isDefaultHorizontalOrientation();
	}

	@Override
	public void newElement(IElement element) {
		super.newElement(element);
	}


	/**
	 * Keeps the model location in step with the figure's top-left corner whenever the observed
	 * figure moves.
	 */
	public void figureMoved(IFigure source) {
		final Rectangle bounds = source.getBounds();
		
		setLocation(bounds.getTopLeft());
	}
	
	/**
	 * The reference participant is the sub-choreography's initiating participant or, when none is
	 * set, the first participant view in the list whose adapter yields a participant. Matching is
	 * by name, so every participant sharing that name is marked initiating and gets the offset
	 * colour, and the rest are cleared. For each participant, message items that are sources of
	 * its incoming message flows are typed Initiating or NonInitiating to match. Nothing happens
	 * when the element does not adapt to BPSubChoreography.
	 */
	public void updateParticipantOffsetColors(List participantGMs)
	{
			BPSubChoreography subChoreography = null;
			
			if(this.getElement() != null)
			{
				final 	IElement boundary = this.getElement(); 
				subChoreography = ((IAdaptable)boundary).getAdapter( BPSubChoreography.class );
			}
		
			if (subChoreography!=null)
			{
			
			BPSubChoreographyParticipant initiatingParticipant = subChoreography.getInitatingParticipant();
				for(Object object :participantGMs )
				{
					
					if(object != null && object instanceof BPSubChoreographyParticipantGM )
					{
						final BPSubChoreographyParticipant testParticipant = ((IAdaptable) object).getAdapter(BPSubChoreographyParticipant.class);
						
						if(testParticipant != null)
						{
							final BPSubChoreographyParticipantGM participantGM = (BPSubChoreographyParticipantGM) object;
							
							
							
							// Once filled from the first participant, this fallback stays in place
							// for the rest of the loop.
							if(initiatingParticipant == null )
							{
								initiatingParticipant = testParticipant;
							}
							
							if(testParticipant.getName().equals(initiatingParticipant.getName()) )
							{
								
								for( Object temp: testParticipant.getAllIncomingRelationships())
								{
									if(temp instanceof IBPMessageFlow )
									{
										final Object source = ((IBPMessageFlow) temp).getSource();
										if(source instanceof IBPMessageItem )
										{
											((IBPMessageItem)source).setMessageItemType(BPMessageItemType.Initiating);
										}
									}
								}
								
								testParticipant.setInitiatingParticipant(true);
								participantGM.setOffsetColor(true);
								
							}
							else
							{
								for( Object temp: testParticipant.getAllIncomingRelationships())
								{
									if(temp instanceof IBPMessageFlow )
									{
										final Object source = ((IBPMessageFlow) temp).getSource();
										if(source instanceof IBPMessageItem )
										{
											((IBPMessageItem)source).setMessageItemType(BPMessageItemType.NonInitiating);
										}
								 
									}
								}
								
								testParticipant.setInitiatingParticipant(false);
								participantGM.setOffsetColor(false);
								
							}
								
						}//End -> If testParticipant != null
					}//End -> if object != null
				}//End -> for loop iterating through participantGMs
			}//End -> if subChoreography != null
	}
	
	@Override
	public Color getBackgroundColor()
	{
		return super.getBackgroundColor();
	}

	/**
	 * An increase adds 20 per added participant. A decrease removes 20 per
	 * deleted participant, e.g. height 180 going from 3 to 1 participants becomes 140. Width and
	 * location are kept.
	 */
	public SetConstraintCommand getUpdateSubChoreographySizeCommand(int oldCount, int newCount) 
	{
		Dimension updatedChoreographySize = new Dimension();
		// With no previous count there is nothing to add to, so the size is recomputed from the
		// visible participants instead.
		if(oldCount==0)
		{
			return getUpdateChoreographySizeCommand(getVisibleParticipants());
		}  
		final	Dimension choreographySize = getSize();
		
			if(newCount > oldCount)
			{
				updatedChoreographySize.height = choreographySize.height + (participantdHeight * (newCount - oldCount));
			}
			else
			{
				int noOfParticipantDeleted = oldCount - newCount;
				updatedChoreographySize.height = choreographySize.height - (participantdHeight*noOfParticipantDeleted);
			}
			
		
			updatedChoreographySize.width = choreographySize.width;
			final Rectangle newBounds = new Rectangle( getLocation(), updatedChoreographySize);
			return new SetConstraintCommand(getDiagramGM(), this, newBounds);  
		}
		
	
	public SetConstraintCommand getUpdateChoreographySizeCommand(List<BPSubChoreographyParticipantGM> participantGMs)
	{
		// Also refreshes the cached collapsed and total sizes. The command keeps the current
		// location and uses the full computed size, e.g. two 20-high participants give a height of
		// 40 + 120 = 160 at the current width.
		Dimension updatedChoreographySize = getTotalParticipantsSize(participantGMs);
		
		
			final Rectangle newBounds = new Rectangle(getLocation(), updatedChoreographySize);
			
			return new SetConstraintCommand(getDiagramGM(), this, newBounds);
			
	}
	

	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		super.restoreState(memento, forCopyPaste);
		// Colours depend on the restored elements and their initiating flag, so they are
		// recomputed after the superclass restore.
		updateParticipantOffsetColors(getChildren());
	}

	
	/**
	 * Stacks the non-label children.
	 */
	@Override
	public GraphLayoutCommand getLayoutCommand()
	{
		// Works on a copy, so removing labels leaves the node's own child list untouched.
		final List<NodeGM> children = new ArrayList<NodeGM>(getChildren());
		
		for (final Iterator iter = children.iterator();iter.hasNext();)
		{
			final Object child = iter.next();
			if (child instanceof LabelGM)
			{
				iter.remove();
			}
		}
		
		return new StackedLayoutCommand(this, children, true);
	}
	
	/**
	 * Horizontal nodes stack participants vertically, so a new participant spans the full width
	 * and takes the computed height; vertical nodes swap the two roles.
	 */
	public Dimension getNewParticipantDimension()
	{
		final int newParticipantSize = getNewParticipantSize();
		
		if( isHorizontal() )
		{
			return new Dimension(size.width, newParticipantSize);
		}
		
		return new Dimension(newParticipantSize, size.height);
	}
	
	public void addParticipant()
	{
		// Selection happens after execution because the participant exists only once the command
		// has run.
		final CreateParticipantGEFCommand command = new CreateParticipantGEFCommand(this, this);
		ETCommandManager.getInstance().execute(command);
		
		command.selectCreated();
	}
	
	/**
	 * With no participants, a new one takes the whole height (horizontal) or the whole width
	 * (vertical). Otherwise the transposer, enabled only when horizontal, swaps the total so that
	 * its width holds the summed height, which is split evenly and truncated. Three 20-high
	 * participants give 60 + 120 = 180, and 180 / 3 = 60.
	 */
	private int getNewParticipantSize()
	{
		final int childrenCount = getVisibleParticipantCount();
		
		if( childrenCount == 0 )
		{
			return isHorizontal() ? size.height : size.width;
		}
		
		final Transposer transposer = new Transposer();
		transposer.setEnabled(isHorizontal());
		final Dimension swimparticipantSize = transposer.t(getTotalChildParticipantSize());
		return (int)(((double)swimparticipantSize.width) / childrenCount);
	}
	
	public int getVisibleParticipantCount()
	{
		return getVisibleParticipants().size();
	}
	
	/**
	 * Only BPSubChoreographyParticipantGM children count, kept in child order; labels and other
	 * nodes are skipped.
	 */
	public List<BPSubChoreographyParticipantGM> getVisibleParticipants()
	{
		final List<BPSubChoreographyParticipantGM> visibleParticipants = new ArrayList<BPSubChoreographyParticipantGM>();
		
		for (NodeGM child : getChildren())
		{
			if( child instanceof BPSubChoreographyParticipantGM )
			{
				visibleParticipants.add((BPSubChoreographyParticipantGM) child);
			}
		}
		
		return visibleParticipants;
	}
	
	
	protected Dimension getTotalChildParticipantSize()
	{
		return getTotalParticipantsSize(getVisibleParticipants());
	}
	
	
	/**
	 * Sums only heights and takes this node's current width. It adds the fixed 120 for the label
	 * area and stores copies in lastCollapsedSize and totalChoreographySize, so each call changes
	 * those fields. An empty list yields a height of 120.
	 */
	public Dimension getTotalParticipantsSize(List<BPSubChoreographyParticipantGM> theseParticipants)
	{
			Dimension totalSize = new Dimension(0,0); 
	        for (BPSubChoreographyParticipantGM participantGM : theseParticipants)
	        {
	            final Dimension participantSize = participantGM.getSize();
	            totalSize.height += participantSize.height;
	        }
	        
	        totalSize.width = this.getSize().width;
	        totalSize.height += sCollapsedSize.height;  //add some area for the label

	        lastCollapsedSize = totalSize.getCopy();
	        totalChoreographySize = totalSize.getCopy();
	        
	        return totalSize; 
		}

	public void InitiatingParticipantChanged()
	{
		// The old value is always the negation of the new one, so the two values passed always
		// differ.
		firePropertyChange(INITATING_PARTICIPANT_CHANGED, !showState, showState);
	}
	public Dimension getCollapsedSize() {
		return sCollapsedSize;
	}

	
	public Dimension getGrowSize() {
		return sGrowSize;
	}

	
	@Override
	public Dimension getLastExpandedSize() {
		return super.getLastExpandedSize();
	}
	
	
	@Override
	public Dimension getLastCollapsedSize() {
		return super.getLastCollapsedSize();
	}

	
	@Override
	public void setLastExpandedSize(Dimension lastExpandedSize) {
		super.setLastExpandedSize(lastExpandedSize);
	}

	
	@Override
	public void setLastCollapsedSize(Dimension lastCollapsedSize) {
		super.setLastCollapsedSize(lastCollapsedSize);
	}										
	
	
	/**
	 * Sets the size; an empty dimension is replaced by the current size.
	 * @param d
	 */
	@Override
	public void setSize(Dimension d)
	{
		// The current size is copied into the passed object, so the caller's Dimension is changed;
		// null goes to the superclass as is.
		if( d != null && d.isEmpty() )
		{
			d.height = this.size.height;
			d.width = this.size.width;
		}
		super.setSize(d);
	}
	
	
	/**
	 * The child is always registered with the model element first, before the trigger check.
	 * Intermediate events with None, Error or Escalation triggers then skip diagram-level docking
	 * and get no docked ID. Other children dock through the superclass, and event views backed by
	 * event elements record this node's element ID. The element must be an IDockableParentElement
	 * for the cast to succeed.
	 */
	@Override
	public void addDockedChild(NodeGM child,int index)
	{
			
		boolean allowDocking = true;
		
		final IDockableParentElement parentElement = (IDockableParentElement)getElement();
		final IElement childElement = child.getElement();
		parentElement.addDockedChild(childElement);
	
	
		if( child.getElement() instanceof BPIntermediateEvent )
		{
			final BPIntermediateEvent dockedElement = (BPIntermediateEvent)child.getElement();
			if( isEventOfType(dockedElement, BPEventTriggerType.None) ||
				isEventOfType(dockedElement, BPEventTriggerType.Error) ||
				isEventOfType(dockedElement, BPEventTriggerType.Escalation) )
			{
				allowDocking = false;
			}
		}
		
		if( allowDocking )
		{
			super.addDockedChild(child,index); 
			
			if( child instanceof BPEventGM && childElement instanceof IBPEvent )
			{
				final IBPEvent event = (IBPEvent)childElement;
				event.setDockedID(this.getElementID());
			}
		}
	}
	
	/**
	 * Undocking runs in this order: the child view is marked undocked with no dock parent, an
	 * event's docked ID is cleared to an empty string, the model element drops the child, and then
	 * the superclass removes the view and supplies the result. The child must implement
	 * IDockableGM or the casts fail.
	 */
	@Override
	public boolean removeDockedChild(NodeGM child) {
		
		((IDockableGM)child).setDockLocation(IDockableGM.DockLocation.Undocked);
		((IDockableGM)child).setDockParent(null);
		final IDockableParentElement parentElement = (IDockableParentElement)getElement();
		final IElement childElement = child.getElement();
		if( child instanceof BPEventGM && childElement instanceof IBPEvent )
		{
			final IBPEvent event = (IBPEvent)childElement;
			event.setDockedID("");
		}
		
		
		parentElement.removeDockedChild(childElement);
		return super.removeDockedChild(child);
	}
	
	/**
	 * Delegates with index -1 to the two-argument overload, so the same trigger filtering applies.
	 */
	public void addDockedChild(NodeGM child){
		this.addDockedChild(child,-1);
	}
	
	/**
	 * Compares trigger types by identity; any element that is not an IBPEvent gives false.
	 */
	private boolean isEventOfType(IElement ele, BPEventTriggerType type)
	{
		if( ele instanceof IBPEvent )
		{
			final BPEventTriggerType triggerType = ((IBPEvent)ele).getTriggerType();
			if( type == triggerType )
			{
				return true;
			}
			
			return false;
		}
		
		return false;
	}
}
