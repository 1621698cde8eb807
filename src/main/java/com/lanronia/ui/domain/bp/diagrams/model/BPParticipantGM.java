package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.internal.BPParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateParticipantGEFCommand;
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
import java.util.Iterator;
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
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Graphical model of a choreography participant lane. It tracks the figure's moves and checks
 * participant renames against neighbouring choreographies. A rename that breaks those checks is
 * reverted.
 */
public class BPParticipantGM extends ElementContainerGM implements FigureListener, IElementChangeListener {

	public Command command;
	/**
	 * When true, getBackgroundColor returns the lighter variant of the inherited background.
	 */
	private boolean mOffsetColor = false;
	/**
	 * Lighter colour last returned by getBackgroundColor, and the background it was made from.
	 */
	private Color mLighterColor;
	private RGB mLighterBase;
	/**
	 * Memento key for the lane visibility override flag.
	 */
	private static final String OVERRIDE_LANE_VISIBILITY_RULE = "overrideLaneVisibilityRule"; //$NON-NLS-1$
	private boolean overrideLaneVisibilityRule = false;
	
	public BPParticipantGM() {
		// Default size of 150 by 20, the same size getSize always reports.
		super(150, 20);
	}
	
	public void setOffsetColor(boolean offsetColor) {
		mOffsetColor = offsetColor;
		// Listeners get a "Format" notification so the offset colour takes effect.
		firePropertyChange("Format", null, null); //$NON-NLS-1$
	}
	
	public void setOverrideLaneVisibilityRule(boolean b) {
		overrideLaneVisibilityRule = b;
	}
	
	public boolean isOverridingLaneVisibilityRule() {
		return overrideLaneVisibilityRule;
	}
	/**
	 * True only when the lane sits directly on the diagram, not inside another container.
	 */
	public boolean isItemNode() {
		IParentGM parent = getParent();
		if (parent instanceof DiagramGM) {
			return true;
		}
		return false;
	}
	
	@Override
	public void setSize(Dimension d) {
		// An empty size (width or height of zero or less) is replaced by the current size field.
		// The caller's Dimension object is changed in place. Null is passed to super unchanged.
		if (d != null && d.isEmpty())
		{
			d.height = size.height;
			d.width = size.width;
		}
		super.setSize(d);
	}
	
	@Override
	public Color getBackgroundColor() {
		 Color bgColor = super.getBackgroundColor();
		 if (mOffsetColor) {
			 if (mLighterColor == null || !bgColor.getRGB().equals(mLighterBase)) {
				 mLighterColor = lighter(bgColor);
				 mLighterBase = bgColor.getRGB();
			 }
			 return mLighterColor;
		 }
		 return bgColor;
	}

	public void figureMoved(IFigure source) {
		Rectangle figureBounds = source.getBounds();
		Dimension sourceSize = source.getSize();
		// The notification carries the figure's top-left point as its new value.
		firePropertyChange("location", figureBounds.getTop(), figureBounds.getTopLeft()); //$NON-NLS-1$
		// Empty figure sizes are ignored so a move never shrinks the lane to nothing.
		if (!sourceSize.isEmpty()) {
			setSize(sourceSize);
		}
	}
	
	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		super.restoreState(memento, forCopyPaste);
		String override = memento.getString(OVERRIDE_LANE_VISIBILITY_RULE);
		// A missing or empty key leaves the flag as it is, which is false by default.
		if (override != null && override.length() != 0) {
			setOverrideLaneVisibilityRule( Boolean.parseBoolean(override) );
		}	
	}
	
	@Override
	public void saveState(IDiagramMemento memento, boolean forCopyPaste) {
		super.saveState(memento, forCopyPaste);
		// Always written, as "true" or "false", so restoreState finds the key again.
		memento.putString(OVERRIDE_LANE_VISIBILITY_RULE, Boolean.toString(isOverridingLaneVisibilityRule()));
	}
	
	/**
	 * Adds 50 to each channel and caps it at 255, for example (220,100,0) becomes (255,150,50).
	 * The new Color is created with a null device.
	 */
	public static Color lighter(Color color) {
		 int iRed = color.getRed() + 50;
		 int iGreen = color.getGreen() + 50;
		 int iBlue = color.getBlue() +50;
		 return new Color(null, Math.min(iRed, 255), Math.min(iGreen, 255), Math.min(iBlue, 255));	
	}
	
	/*
	 * Creates a participant lane when a participant is added, and checks whether renaming
	 * a participant is allowed by the surrounding sequence flows. A disallowed rename is reverted.
	 */
	public void onElementChanged(IElementChangeListener.ChangeType type, Object data)
	{
		
		// Stays true unless one of the rename checks below clears it.
		boolean ischangeAllowed = true;
		BPChoreographyParticipant currentParticipant = null;
		
		switch (type) {
			case ChildAdded: {			
				if (data instanceof BPParticipant) {
					IBPParticipant parentParticipant = (IBPParticipant) data;
					
					List<IBPParticipant> participants = parentParticipant.getParticipants();
					int numberOfLanesInMetadata = participants.size();
					
					// A lane is created for the first listed participant unless the added
					// participant holds none or exactly two.
					if (numberOfLanesInMetadata != 2 && numberOfLanesInMetadata > 0) {	
					
						IBPParticipant participant = participants.get(0);
						CreateParticipantGEFCommand command = new CreateParticipantGEFCommand(getDiagramGM(), this);
						command.setElement(participant);
						// Runs through the undo/redo command manager rather than executing
						// directly.
						ETCommandManager.getInstance().execute(command);
						command.selectCreated();
						
					}
				}
			}
			break;
		}
		
		if(getElement() != null) 
		{
			// Resolved only here: a deleted participant has already left the element cache.
			currentParticipant = ((IAdaptable) getElement()).getAdapter(BPChoreographyParticipant.class);
			/* Only check a rename when the name actually changed from the previous one. 
			* This prevents the popup from being displayed if a key is pressed without a change.
			*/
			if(type.name().equals("ElementModified") && !NamedSection.previousName.equals("") && !currentParticipant.getName().equals(NamedSection.previousName) ) 
			{
				boolean isInitiating = false;
				
				IBPChoreography testChoreography = currentParticipant.getParentChoreography();

				// Initiator and renamed participant are compared by name, not identity.
				if(testChoreography.getInitatingParticipant().getName().equals(currentParticipant.getName()))
				{
					isInitiating = true;
				}
				
				// The predecessor check applies only when the renamed participant initiates this
				// choreography. Each predecessor must then contain a participant with the new
				// name.
				if(isInitiating)
				{
					
					for(Object  object: ((BPChoreography)testChoreography).getAllIncomingRelationships())
					{
						
						// A flow that rejected the rename ends the check, so later flows
						// cannot overwrite the rejection.
						if (!ischangeAllowed) break;
						if(object instanceof BPSequenceFlow)
						{
							IElement source = ((BPSequenceFlow)object).getSource();
							
							// List of Choreographies which are participants of Changed Lane are stored
							List<BPChoreography> startChoreographies = new ArrayList<BPChoreography>();
							
							if(source instanceof IBPChoreography)
							{	
								startChoreographies.add((BPChoreography) source);
								
								/*
								 * Checks whether participant Name Change is allowed or not.
								 */
								ischangeAllowed = isChangedParticipantAllowed(startChoreographies, currentParticipant);
								
								// A rejection ends the loop at the next flow, so ischangeAllowed
								// keeps it after the loop.
								if (!ischangeAllowed){
									MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages
											.getString("ParticipantNameChangeAction.1"), Messages.getString("ParticipantNameChangeAction.3")); //$NON-NLS-1$//$NON-NLS-2$ 
								}
								
								
							}
							else if(source instanceof IBPGateway)
							{
								// Set of Choreographies which are immediate predecessors of Current Choreography are found. Gateway is found before them.
								List startingChoreographies = getStartingChoreography((BPGateway) source);
								
								startChoreographies.addAll(startingChoreographies);
								/*
								 * If there is no Choreographies as Predecessors, then that means its starting choreography. There is no problem for renaming the
								 * Participant. 
								 */
								if(startingChoreographies.size() == 0)
								{
									// A gateway with no choreography before it places no limit on
									// the rename, so the flow is skipped.
									ischangeAllowed =  true;
									continue;
								}
								/*
								 * Checks whether participant Name Change is allowed or not.
								 */
								ischangeAllowed = isChangedParticipantAllowed(startChoreographies, currentParticipant);
							
								if (!ischangeAllowed){
									MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages
											.getString("ParticipantNameChangeAction.1"), Messages.getString("ParticipantNameChangeAction.3")); //$NON-NLS-1$//$NON-NLS-2$  
								}
							}
						}
					}
			
				}
				
				else 
				{
					ischangeAllowed = true;
				}
		
			
				/*
				 * Iterate through all Outgoing Relationships.
				 */
				for(Object  object1: ((BPChoreography)testChoreography).getAllOutgoingRelationships())
				{
					if(object1 instanceof BPSequenceFlow)
					{
						IElement target = ((BPSequenceFlow)object1).getTarget();
						
						if(target instanceof IBPChoreography)
						{
							BPChoreographyParticipant initiatingPrticipant = ((BPChoreography)target).getInitatingParticipant();
							// A true result rejects the rename and shows a warning.
							if(issourceContainsTargetsInitiatingParticipant(testChoreography, currentParticipant,initiatingPrticipant))
							{
								ischangeAllowed = false;
								MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages
										.getString("ParticipantNameChangeAction.1"), Messages.getString("ParticipantNameChangeAction.2")); //$NON-NLS-1$//$NON-NLS-2$
							}
						}
						
						else if(target instanceof IBPGateway)
						{
							// Chained gateways are followed through to the choreographies behind
							// them.
							List<BPChoreography> endChoreographies= getLastChoreography((BPGateway) target);
							for(BPChoreography endChoreography: endChoreographies)
							{
								BPChoreographyParticipant initiatingPrticipant = endChoreography.getInitatingParticipant();
								
								if(issourceContainsTargetsInitiatingParticipant(testChoreography, currentParticipant, initiatingPrticipant))
								{
									ischangeAllowed = false;
									MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages
											.getString("ParticipantNameChangeAction.1"), Messages.getString("ParticipantNameChangeAction.2")); //$NON-NLS-1$//$NON-NLS-2$
								}
							}
						}
					}
				}

				
			}
	
			// Only accepted changes reach the superclass. A rejected rename restores
			// NamedSection.previousName instead.
			if(ischangeAllowed) {
				super.onElementChanged(type, data);
				}

			else if((!ischangeAllowed) && (type.name().equals("ElementModified"))) {
				currentParticipant.setName(NamedSection.previousName);
				}
					
			}
		
	}

		/**
		 *  This method Iterates t through all the Participants of Current Choreographies, that is Choreographies who are participants 
		 *  of Changed Lane and checks whether initiating participant of target Choreography is contained or not.
		 *  
		 * @param targetInitiatingParticipant : Initiating Participant of Target Choreography, which in turn is Sequence Successor of Source Choreography.
		 * @return : return false, if a participant of the source Choreography other than the changed one has the name of the target's initiating participant
		 */
		public boolean issourceContainsTargetsInitiatingParticipant(IBPChoreography testChoreography, BPChoreographyParticipant currentParticipant,
				BPChoreographyParticipant targetInitiatingParticipant) {

			// Returns false as soon as a participant whose name differs from the renamed one
			// matches the target's initiator name. Returns true otherwise, including when the
			// choreography has no participants. Names are compared after the rename has taken
			// effect.
			for(IBPParticipant participant: testChoreography.getParticipants())
			{
				if(!participant.getName().equals(currentParticipant.getName()))
				{
					if(participant.getName().equals(targetInitiatingParticipant.getName()))
					{
						return false;
					}
				}
			}
			
			return true;
		}
		
		/**
		 * This method Iterates through all the Participants of Current Choreographies, that is Choreographies who are strtting point or immediate predecessors of Current Choreographies and who are participants 
		 *  of Changed Lane.
		 * @param startChoreographies : pass all the immediate predecessors of Current Choreography, which contains prentcessor choreography or a Choreography present before a Gateway
		 * 
		 * @param changedParticipant: The name of Lane which was changed.
		 * @return : return false, if the Changed Lane name is not present in one of the choreography present in choreographies list
		 */
		public boolean isChangedParticipantAllowed(List<BPChoreography> startChoreographies, BPChoreographyParticipant changedParticipant)
		{
			
			// True only if every listed choreography has a participant with the changed name. An
			// empty list gives true.
			boolean flag = true;
			boolean flag1 = false;
			
			for(BPChoreography startChoreography: startChoreographies)
			{
				flag1 = false;
				for(IBPParticipant participant : startChoreography.getParticipants())
				{
					
					if(changedParticipant.getName().equals(participant.getName())) 
					{
						flag1 = true;
						break;
					}
				}
				
				// A single miss makes the result false, and the loop still visits the remaining
				// choreographies.
				flag = flag & flag1;
			}
			
			return flag;
			
		}
		

		
		/**
		 * Iterates through Incoming Relationships to gather Choreographies which are participants of Changed Lane.
		 *  
		 * @param target: Contains current Gateway object.
		 * @return : It returns List of Starting Points of Current Choreography. 
		 */
		@SuppressWarnings("unchecked")
		private List<BPChoreography> getStartingChoreography(BPGateway target) {
		
			// Walks backwards, breadth first, through chained gateways and collects the
			// choreographies that feed them. Choreographies are not de-duplicated, so one
			// reachable by two paths appears twice.
			boolean gatewayAlreadyExists = false;
			IElement source = null;

			List<BPChoreography> choreographies = new ArrayList<BPChoreography>(); // Holds the Starting Points of provided Gateway
			List<BPGateway> gateways = new ArrayList<BPGateway>(); // Gateways found so far, processed in order
			gateways.add(target); // Add Provided Gateway
			
			// An index loop is required because gateways grows while it is being walked, and a
			// for-each loop would throw ConcurrentModificationException.
			for(int i = 0; i < gateways.size(); i++){
				BPGateway gateway = gateways.get(i);
				List<IBPConnectingObject> sequence = gateway.getAllIncomingRelationships();
				for (IBPConnectingObject object : sequence){
					
					if (object instanceof BPSequenceFlow) {

						source = ((BPSequenceFlow) object).getSource();

						if (source instanceof BPChoreography) {
							// Verify whether the element is Choreography or Gateway.
							choreographies.add((BPChoreography) source); 
						} else if (source instanceof BPGateway) {
							// Gateways are de-duplicated by XMI id, so a cycle of gateways cannot
							// loop forever.
							gatewayAlreadyExists = checkIfGatewayAlreadyExists(false, gateways, (BPGateway) source);
							if(!gatewayAlreadyExists) gateways.add((BPGateway) source);
						}
					}
				}

			}
				
			return choreographies;
		}
	
		/**
		 * Mirror of getStartingChoreography that walks outgoing flows to the choreographies after
		 * the gateway.
		 */
		@SuppressWarnings("unchecked")
		private List<BPChoreography> getLastChoreography(BPGateway source) {

			boolean gatewayAlreadyExists = false;
			IElement target = null;
			List<BPChoreography> choreographies = new ArrayList<BPChoreography>();
			List<BPGateway> gateways = new ArrayList<BPGateway>();
			gateways.add(source);

			for (int i = 0; i < gateways.size(); i++) {
				BPGateway gateway = gateways.get(i);
				List<IBPConnectingObject> sequence = gateway.getAllOutgoingRelationships();
				
				for (IBPConnectingObject object1 : sequence) {
					if (object1 instanceof BPSequenceFlow) {
						target = ((BPSequenceFlow) object1).getTarget();
						
						if (target instanceof BPChoreography) {
							choreographies.add((BPChoreography) target);
						} else if (target instanceof BPGateway) {
							gatewayAlreadyExists = checkIfGatewayAlreadyExists(false, gateways, target);
							if (!gatewayAlreadyExists) gateways.add((BPGateway) target);
						}
					}
				}
			}
			return choreographies;
		}
		
		
		
		/**
		 * This method will check for the existence of the Gateways in Gateways List, encountered during Incoming /Outgoing Relationship 
		 * of Choreography.
		 * @param gatewayAlreadyExists: value returned when no matching Gateway is found.
		 * @param gateways: List of processed Gateways in BPParticipant GM Calss.
		 * @param target: Holds Gateway Object of current Choreographies participant.
		 * @return: true if a Gateway with the same XMI id is already in the list.
		 */
			
		private boolean checkIfGatewayAlreadyExists(boolean gatewayAlreadyExists, List<BPGateway> gateways, IElement target) {
			
			// Matches by XMI id, not identity. The gatewayAlreadyExists argument is returned
			// unchanged when nothing matches, and both callers pass false.
			for(int itr =0; itr< gateways.size(); itr++) {	
				
				if(((BPGateway)target).getXMIID().equals(gateways.get(itr).getXMIID())){
					gatewayAlreadyExists = true;
				}
							
			}
			
			return gatewayAlreadyExists;
			
		}

	@Override
	public org.eclipse.gef.commands.Command getLayoutCommand() {
		return super.getLayoutCommand();
	}
	
	
	/**
	 * @return the IBPParticipant element represented by this GM
	 */
	public IBPParticipant getParticipantElement() {
		return (IBPParticipant)getElement();
	}
	
	/**
	 * Returns true if the element is SelectedForCopy.  If no property exists, then the return value is based the the Lane's parent element.
	 * If the parent element is false then the child should not be copied.
	 *
	 * @return true if ElementContainerGM should be copied. 
	 */
	@Override
	public boolean getSelectedForCopy() {
		// A lane is copied only when both it and its parent are selected for copy. The parent,
		// when present, must be a BaseGM.
		if (super.getSelectedForCopy()){
			BaseGM parent = (BaseGM) getParent();
			if (parent!=null && !parent.getSelectedForCopy()) return false;
		}
		return super.getSelectedForCopy(); 
	}
	
	/**
	 * Returns the overall bounds which includes the Lane graphical element
	 * plus the name label bounds.
	 * @return overallBounds
	 */
	public Rectangle getOverallBounds() {

		Rectangle nameBounds = null;
		// Works on a copy so the stored location is not changed.
		Point pt = getLocation().getCopy();

		BPParticipantPart lanePart = (BPParticipantPart)getDiagramGM().getDiagramEditor().getEditPart(this);

		if (lanePart!=null) nameBounds = lanePart.getNameLabelAbsoluteBounds();		
		
		if (nameBounds!=null) {
			// A coordinate of 0 or 1, at the diagram edge, is not offset. For example, location
			// (10,0) with a 40x15 label gives (50,0).
			if (pt.x > 1) 
				pt.x = pt.x + nameBounds.width;

			if (pt.y > 1) 
				pt.y = pt.y + nameBounds.height;
		}
		return new Rectangle(pt, getSize());

		
	}
	
	/**
	 * Always returns a new 150 by 20 whatever setSize stored, so bounds built from getSize use
	 * that fixed size.
	 */
	@Override
	public Dimension getSize()
	{	
		return new Dimension(150,20);
	}
		
}
