/*
 * Models a sub-choreography participant node on a BP diagram, with a fixed drawn size, an optional
 * lighter background and a persisted flag that overrides the lane visibility rule. Most of its
 * logic is in onElementChanged. When the participant is renamed, it follows sequence flows into
 * and out of the parent sub-choreography, passing through chains of gateways, and checks the new
 * name against the participants of the neighbouring sub-choreographies. A rejected rename is
 * written back to NamedSection.previousName and not passed to super. The other rename helpers only
 * serve that check. saveState and restoreState share one memento key for the override flag.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateSubChoreographyParticipantGEFCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPParticipantPart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ElementContainerGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IElementChangeListener;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.NamedSection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Base participant GM for BP sub-choreographies.
 */
public class BPSubChoreographyParticipantGM extends ElementContainerGM implements FigureListener,
		IElementChangeListener {
    public Command command;
    
	/**
	 * When true, getBackgroundColor returns a lightened copy of the inherited color instead of the
	 * color itself.
	 */
	private boolean mOffsetColor = false;
	/**
	 * Cached result of lighter(), owned by this model; it is disposed when a new base color
	 * replaces it.
	 */
	private Color mLighterColor = null;
	/**
	 * The base color that mLighterColor was built from; a different base forces a rebuild.
	 */
	private Color mLighterBase = null;
    
    private boolean overrideLaneVisibilityRule = false;
    /**
     * Memento key that saveState writes and restoreState reads.
     */
    static final private String OVERRIDE_LANE_VISIBILITY_RULE = "overrideLaneVisibilityRule";
	
	/**
	 * Sets whether the participant is drawn in a
	 * slightly lighter color.
	 * 
	 * @param isLighter
	 */
	public void setOffsetColor( boolean isLighter ) {
		mOffsetColor = isLighter;
		// Old and new values are null, so this only tells listeners to redraw; the lighter color
		// itself is built lazily in getBackgroundColor.
		firePropertyChange("Format", null, null);
	}
	
	/**
	 * Sets whether the Override Swimlane Visibility Rule
	 * is active for this participant.
	 * False by default. 
	 * 
	 * @param override
	 */
	public void setOverrideLaneVisibilityRule(boolean override) {
		// No property change is fired; the value is only stored and later persisted by saveState.
		overrideLaneVisibilityRule = override;
	}
	
	/**
	 * Returns whether the Override Swimlane
	 * Visibility Rule is active for this participant.
	 * False by default. 
	 */
	public boolean isOverridingLaneVisibilityRule() {
		return overrideLaneVisibilityRule;
	}
	
	public boolean isItemNode()
	{
	    IParentGM parent = getParent();
	    // True only when the direct parent is the diagram itself, not another container.
	    if (parent instanceof DiagramGM)
	        return true;
	    else
	        return false;
	}
    
    /**
     * Default constructor
     */
    public BPSubChoreographyParticipantGM() {
        super(150, 20);
    }
    
    /**
     * Element can never be empty.
     */
    @Override
    public void setSize( Dimension d ) {
    	// An empty dimension is overwritten in place with the current size, so the caller's object
    	// changes. For example, passing 0x40 while the size is 150x20 makes it 150x20.
    	if (d != null && d.isEmpty()) {
            // make sure that an empty Element is not set
            d.height = size.height;
            d.width = size.width;
        }
        super.setSize( d );
    }
    
    /**
     * If {@link #mOffsetColor} is true, return a lighter version
     * of the parent's background color.
     */
	@Override
	public Color getBackgroundColor() {
		Color c = super.getBackgroundColor();
		if( mOffsetColor && c != null ) {
			// Rebuild when nothing is cached, the cache was disposed elsewhere, or the inherited
			// color has changed.
			if( mLighterColor == null || mLighterColor.isDisposed() || !c.equals( mLighterBase ) ) {
				// The previous SWT color is released before being replaced; an already disposed
				// one is skipped.
				if( mLighterColor != null && !mLighterColor.isDisposed() )
					mLighterColor.dispose();
				mLighterColor = lighter( c );
				mLighterBase = c;
			}
			c = mLighterColor;
		}
        return c;
	}
	
    /**
     * Callback implementation of the FigureListener interface.
     * Keeps the location and, when not empty, the size in step
     * with the figure.
     */
	public void figureMoved( IFigure source ) {
		Rectangle r = source.getBounds();
		Dimension size = source.getSize();	
		setLocation(r.getTopLeft());	
		// The location is always copied, but a zero-sized figure never resets the model size.
		if (!size.isEmpty())
			setSize(size);
    }
	
	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.restoreState(memento, forCopyPaste);
		
		String overrideValue = memento.getString(OVERRIDE_LANE_VISIBILITY_RULE);
		// A missing or empty value leaves the flag as it is (false by default).
		if( overrideValue!= null && overrideValue.length() != 0)
		{
			setOverrideLaneVisibilityRule(Boolean.parseBoolean(overrideValue));
		}
	}
	
	 public IBPParticipant getParticipantElement( )
	 {
		 return (IBPParticipant)getElement();
	 }
	 
	
	 @Override
	 public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	 {
		 super.saveState(memento, forCopyPaste);
		 // Stored as "true" or "false" so that restoreState can read it with parseBoolean.
		 memento.putString(OVERRIDE_LANE_VISIBILITY_RULE, Boolean.toString(isOverridingLaneVisibilityRule() ) );
	 }
	
	
	/**
	 * Adds 50 to each channel and caps it at 255; for example, (100, 200, 230) becomes (150, 250,
	 * 255). A new Color with no device is returned each call, and the caller must dispose it.
	 */
	public static Color lighter(Color color) {
		int iRed = color.getRed();
		int iGreen = color.getGreen();
		int iBlue = color.getBlue();
		iRed = iRed + 50;
		iGreen = iGreen + 50;
		iBlue = iBlue + 50;
		return new Color(null,Math.min(iRed, 255),Math.min(iGreen, 255),Math.min(iBlue, 255));
	}
	
	   @Override
	    public void onElementChanged(ChangeType type, Object object)
	    {
		   // Stays true unless a rename check fails; it decides whether super sees the change.
		   boolean ischangeAllowed = true;
		   BPSubChoreographyParticipant currentParticipant = null;
		   switch (type)
	        {
	            case ChildAdded:{
	            	if (object instanceof BPSubChoreographyParticipant) {
		            	IBPParticipant parentParticipant = (IBPParticipant) object;
		                List<IBPParticipant> participants = parentParticipant.getParticipants();
		                int numberOfLanesInMetadata = participants.size();
		                int numberOfGMSwimlanes = 2;
		                CreateSubChoreographyParticipantGEFCommand command;
		                // Only a participant list that is non-empty and does not hold exactly two
		                // entries creates a participant. With one entry the command runs for entry
		                // 0; with zero or two nothing happens.
		                if (numberOfLanesInMetadata != numberOfGMSwimlanes && numberOfLanesInMetadata > 0) {
		                	IBPParticipant participant = participants.get(0);
		                	command = new CreateSubChoreographyParticipantGEFCommand(getDiagramGM(), this);
		                	command.setElement(participant);
		                	ETCommandManager.getInstance().execute(command);
		                	command.selectCreated();
		                }
	            	}
	                break;}
	            default:
	                break;
	        }
		   
		   if ( getElement() != null ) {
			   
			   // A rejected rename is undone by writing NamedSection.previousName back to the
			   // participant, and super is not called, so listeners never see the rejected change.
			   // Only a change of the name from the one the user last edited is checked, so
			   // refreshes (such as a transform filling in new participants) pass.
			   currentParticipant = ((IAdaptable)getElement()).getAdapter(BPSubChoreographyParticipant.class);			   
			   // The check runs only for ElementModified events, when a previous name was recorded
			   // and the current name differs from it.
			   if ( type.name().equals("ElementModified" ) && !NamedSection.previousName.equals("") && !currentParticipant.getName().equals(NamedSection.previousName) ) {
				   
				   boolean isInitiating = false;
				   IBPSubChoreography testChoreography = currentParticipant.getParentSubChoreography();
				   
				   // Whether this participant initiates is decided by comparing names, not by
				   // identity.
				   isInitiating = testChoreography.getInitatingParticipant().getName().equals(currentParticipant.getName());	
				   
				   // Only the initiating participant is checked against the incoming flows.
				   if ( isInitiating ) {
					   for (Object relationship : ((BPSubChoreography)testChoreography).getAllIncomingRelationships() ) {
						   if (relationship instanceof BPSequenceFlow) {
							   IElement source = ((BPSequenceFlow)relationship).getSource();
							   // A fresh list is built for each flow, so each flow is judged only
							   // by its own source choreographies.
							   List<BPSubChoreography> startChoreographies = new ArrayList<BPSubChoreography>();
							   if ( source instanceof IBPSubChoreography ) {
								   startChoreographies.add((BPSubChoreography) source);
								   ischangeAllowed = isChangedParticipantAllowed(startChoreographies, currentParticipant);
								   if (!ischangeAllowed ) {
									   MessageDialog.openWarning(Display.getCurrent().getActiveShell(),  Messages.getString("ParticipantNameChangeAction.1"), Messages.getString("ParticipantNameChangeAction.3"));
								   }
							   } else if ( source instanceof IBPGateway ) {
								   List<BPSubChoreography> startingChoreographies = getStartingChoreography((BPGateway)source);
								   startChoreographies.addAll(startingChoreographies);
								   // A gateway chain fed by no sub-choreography places no
								   // restriction on the name.
								   if (startingChoreographies.size()==0) {
									   ischangeAllowed = true;
								   } else {
									   ischangeAllowed = isChangedParticipantAllowed(startChoreographies, currentParticipant);
									   if ( !ischangeAllowed ) {
										   MessageDialog.openWarning(Display.getCurrent().getActiveShell(),  Messages.getString("ParticipantNameChangeAction.1"), Messages.getString("ParticipantNameChangeAction.3"));
									   }
								   }
								   
							   }
						   }
						   // Stops at the first rejecting flow, so at most one warning comes from
						   // the incoming side.
						   if (!ischangeAllowed) {
							   break;
						   }
					   }
				   } else {
					   ischangeAllowed = true;
				   }
				   
				   // Outgoing flows are checked whether or not the participant initiates, and a
				   // rejection from the incoming side is kept. Each conflicting target shows its
				   // own warning, so several dialogs may appear.
				   for ( Object relationship : ((BPSubChoreography)testChoreography).getAllOutgoingRelationships() ) {
					   if ( relationship instanceof BPSequenceFlow ) {
						   IElement target = ((BPSequenceFlow)relationship).getTarget();
						   if ( target instanceof IBPSubChoreography ) {
							   BPSubChoreographyParticipant initiatingPrticipant = ((BPSubChoreography)target).getInitatingParticipant();
							   if ( issourceContainsTargetsInitiatingParticipant(testChoreography, currentParticipant, initiatingPrticipant) ) {
								   ischangeAllowed = false;
								   MessageDialog.openWarning(Display.getCurrent().getActiveShell(),  Messages.getString("ParticipantNameChangeAction.1"), Messages.getString("ParticipantNameChangeAction.2"));
							   }
						   } else if ( target instanceof IBPGateway ) {
							   List<BPSubChoreography> endChoreographies = getLastChoreography((BPGateway)target);
							   for (BPSubChoreography endChoreography : endChoreographies) {
								   BPSubChoreographyParticipant initiatingPrticipant = endChoreography.getInitatingParticipant();
								   if ( issourceContainsTargetsInitiatingParticipant(testChoreography, currentParticipant, initiatingPrticipant) ) {
									   ischangeAllowed = false;
									   MessageDialog.openWarning(Display.getCurrent().getActiveShell(),  Messages.getString("ParticipantNameChangeAction.1"), Messages.getString("ParticipantNameChangeAction.2"));
								   }								   
							   }
						   }
					   }
				   }
			   }
			   
			   // An allowed change reaches listeners through super. A rejected ElementModified
			   // change restores previousName instead. If that raises another ElementModified, the
			   // name then equals previousName and passes.
			   if ( ischangeAllowed ) {
				   super.onElementChanged(type, object);
			   } else if ( !ischangeAllowed && type.name().equals("ElementModified") ) {
			   		currentParticipant.setName(NamedSection.previousName );
			   }			   
		   }
	    }
    /**
     * True means a conflict: no other participant of testChoreography carries the name of the
     * target's initiating participant. For example, with participants A (the current one, renamed)
     * and B, a target initiated by B gives false, while a target initiated by A's old name gives
     * true. Participants are skipped by name, not by identity.
     */
    public boolean issourceContainsTargetsInitiatingParticipant( IBPSubChoreography testChoreography, BPSubChoreographyParticipant currentParticipant, BPSubChoreographyParticipant targetInitiatingParticipant) {
    	// Returns false as soon as a participant other than the current one
    	// carries the name of the target's initiating participant
    	for ( Object participant : testChoreography.getParticipants() ) {
			   if ( !((IBPParticipant)participant).getName().equals(currentParticipant.getName() ) ) {
				   if ( ((IBPParticipant) participant).getName().equals(targetInitiatingParticipant.getName() )) {				   
					   return false;
				   }
			   }
		   }
    	return true;
    }
    
    /**
     * The changed name must appear in every given choreography, since results are ANDed together;
     * an empty list gives true. For example, with lists {A, B} and {B, C}, name B passes and name
     * A fails.
     */
    public boolean isChangedParticipantAllowed(List<BPSubChoreography> startChoreographies, BPSubChoreographyParticipant changedParticipant ) {
    	boolean allowed = true;
    	boolean found = false;
    	for ( BPSubChoreography startChoreography : startChoreographies ) {
    		// Reset for each choreography so that a match in an earlier one does not carry over.
    		found = false;
    		for ( IBPParticipant participant : startChoreography.getParticipants() ) {
	    		   if(changedParticipant.getName().equals(participant.getName())) {
	    			   found = true;
	    			   break;
	    		   }
    		}
    		allowed &= found;
    	}
		return allowed;
    }
    
    /**
     * Walks backwards breadth-first from the gateway through chained gateways, collecting the
     * sub-choreographies that feed them. The gateways list serves both as the queue and as the
     * visited set, so cycles end. A choreography reached by two paths is added twice.
     */
    private List<BPSubChoreography> getStartingChoreography( BPGateway target ) {
    	boolean gatewayAlreadyExists = false;
    	List<BPSubChoreography> choreographies = new ArrayList<BPSubChoreography>();
    	List<BPGateway> gateways = new ArrayList<BPGateway>();
    	gateways.add(target);
    	BPGateway gateway;
    	IElement source;
    	// The size is read again on each pass, because gateways are appended during the loop.
    	for ( int i = 0; i < gateways.size(); i++ ) {
    		gateway = gateways.get(i);
    		List<IBPConnectingObject> sequence = gateway.getAllIncomingRelationships();
			for ( IBPConnectingObject object : sequence ) {
				if (object instanceof BPSequenceFlow ) {
			    	source = ((BPSequenceFlow)object).getSource();
			    	if ( source instanceof BPSubChoreography ) {
			    		choreographies.add((BPSubChoreography)source);			    		
			    	} else if ( source instanceof BPGateway ) {
			    		gatewayAlreadyExists = checkIfGatewayAlreadyExists(false,
    		    				gateways, (BPGateway)source);
			    		if ( !gatewayAlreadyExists ) {
			    			gateways.add((BPGateway)source);
			    		}
			    	}
				}
			}
    	}
    	return choreographies;
    }
	
    /**
     * Mirrors getStartingChoreography along outgoing flows, collecting the sub-choreographies that
     * the gateway chain leads to.
     */
    private List<BPSubChoreography> getLastChoreography( BPGateway source ) {
    	boolean gatewayAlreadyExists = false;
    	List<BPSubChoreography> choreographies = new ArrayList<BPSubChoreography>();
    	List<BPGateway> gateways = new ArrayList<BPGateway>();
    	gateways.add(source);
    	BPGateway gateway;
    	IElement target;
    	for ( int i = 0; i < gateways.size(); i++ ) {
    		gateway = gateways.get(i);
    		List<IBPConnectingObject> sequence = gateway.getAllOutgoingRelationships();
			for ( IBPConnectingObject object : sequence ) {
				if (object instanceof BPSequenceFlow ) {
			    	target = ((BPSequenceFlow)object).getTarget();
			    	if ( target instanceof BPSubChoreography ) {
			    		choreographies.add((BPSubChoreography)target);
			    	} else if ( target instanceof BPGateway ) {
			    		gatewayAlreadyExists = checkIfGatewayAlreadyExists(false, 
			    				gateways, target);
			    		if ( !gatewayAlreadyExists ) {
			    			gateways.add((BPGateway)target);
			    		}
			    	}
				}
			}
    	}
    	return choreographies;
    }

    /**
     * Gateways are matched by XMIID rather than by reference. The first argument is the starting
     * result, and callers pass false.
     */
    private boolean checkIfGatewayAlreadyExists(boolean gatewayAlreadyExists, List<BPGateway> gateways, IElement target) {
    	for ( int itr = 0; itr < gateways.size(); itr++ ) {
    		if (((BPGateway)target).getXMIID().equals(gateways.get(itr).getXMIID())) {
    			gatewayAlreadyExists = true;
    		}
    	}
		return gatewayAlreadyExists;
    }
     /**
     * @see com.lanronia.ui.infrastructure.gef.model.BaseGM#getLayoutCommand()
     */
    @Override
    public Command getLayoutCommand()
    {
        return super.getLayoutCommand();
    }
    
    
	public INamespace getChildPresentationElementNamespace(IParentGM parentGM) {
		// Returns null when the lane has no parent pool; otherwise it returns the lane's own
		// child-element namespace.
		BPLane laneElement = (BPLane) getElement();
		if (laneElement.getParentPool() == null){
			return null;
        }
        return laneElement.getChildElementNamespace();
	}
    
    /*
     * Not selected for copy while the parent is not selected for copy.
     */
    @Override
    public boolean getSelectedForCopy() {
        // A node marked for copy still reports false while it has a parent that is not marked;
        // with no parent, the inherited value stands.
        if (super.getSelectedForCopy()) {
            BaseGM parent = (BaseGM) getParent();
            if (parent != null && !parent.getSelectedForCopy()) {
                return false;
            }
        }
        return super.getSelectedForCopy();
    }

    /**
     * Get the bounds with the location shifted past the name label.
     */
    public Rectangle getOverallBounds()
    {
	   	Rectangle nameBounds = null;
        // A copy, so shifting it never moves the model's location.
        Point pt = getLocation().getCopy();
        BPParticipantPart lanePart = (BPParticipantPart) getDiagramGM()
    		.getDiagramEditor().getEditPart(this);
        // With no edit part or no label bounds, the location is used unshifted.
        if (lanePart != null)
        {
            nameBounds = lanePart.getNameLabelAbsoluteBounds();
        }
        if (nameBounds != null)
        {
	        // Each axis shifts only when its coordinate is above 1. For example, location (10, 0)
	        // with a 40x15 label becomes (50, 0).
	        if (pt.x > 1)
	            pt.x += nameBounds.width;
	        if (pt.y > 1)
	            pt.y += nameBounds.height;
        }
        return new Rectangle(pt, getSize());
    }
    
    
    @Override
   	public Dimension getSize() {
        // Always 150x20, whatever setSize stored; a new object is returned, so callers may change
        // it freely.
        return new Dimension(150, 20);
   	}
}
