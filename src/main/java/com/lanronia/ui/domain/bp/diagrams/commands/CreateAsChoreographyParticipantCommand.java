/*
 * Binds a reference object or pool to a choreography participant and shows the binding on the
 * active diagram. canExecute rejects the binding if another participant of the same choreography
 * is already tied to that object, or if the name clashes, and shows an error dialog in each case.
 * execute uses the given participant or creates one through a CreateElementCommand. It then
 * creates a named conceptual link from the reference object to the participant, places both on the
 * diagram, shows the link and ties the names of participant, reference object and link together.
 * Sub-commands run through the ETCommandManager singleton, and the constructor-set fields are
 * shared by canExecute and execute.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.general.ui.commands.CreateConceptualLinkCommand;
import com.lanronia.general.ui.commands.ShowSelectLinksCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.diagrams.dialogs.Messages;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.LocationDropStrategy;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CreateAsChoreographyParticipantCommand extends ETGEFCommand{
	
	/**
	 * Type name passed to CreateElementCommand and to the name uniqueness check in canExecute.
	 */
	private static final String ELEMENT_TYPE = "BPChoreographyParticipant"; //$NON-NLS-1$
	  
	/**
	 * Used as the name of a created participant, the name of the conceptual link and the name
	 * checked for uniqueness.
	 */
	private String participantName;
	private IElement parentForParticipant;
	/**
	 * Source of the link, of the command label and of the element placed on the diagram; execute
	 * casts it to INamedElement and INameSyncElement, so it must implement both.
	 */
	private IElement associatedRefObject;
	private DiagramEditor activeDiagram;
	/**
	 * Null when the four-argument constructor is used, which makes execute create a new
	 * participant.
	 */
	private BPChoreographyParticipant participant;
	
	/**
	 * The participant passed here is the one canExecute checks and execute uses. Without it, execute
	 * creates one. The label is read from associatedRefObject, so that argument must be set.
	 */
	public CreateAsChoreographyParticipantCommand(DiagramEditor subject,IElement parentForParticipant, String myName, IElement associatedRefObject, BPChoreographyParticipant participantNameInChoreography) {
		super(subject);
		this.activeDiagram = subject;
		this.participantName = myName;
		this.parentForParticipant = parentForParticipant;
		this.associatedRefObject = associatedRefObject;
		this.participant = participantNameInChoreography;
		setLabel("Create Participant from " + getLabelFromRefObject());
	}

	/**
	 * Leaves participant null, so canExecute checks against parentForParticipant's choreography
	 * and execute creates the participant there.
	 */
	public CreateAsChoreographyParticipantCommand(DiagramEditor subject,IElement parentForParticipant, String myName, IElement associatedRefObject) {
		super(subject);
		this.activeDiagram = subject;
		this.participantName = myName;
		this.parentForParticipant = parentForParticipant;
		this.associatedRefObject = associatedRefObject;
		setLabel("Create Participant from " + getLabelFromRefObject());
	}
	
	/**
	 * canExecute compares this "name" attribute with the participant name to decide whether the
	 * uniqueness check is needed.
	 */
	protected String getReferenceObjectName() {	
		return associatedRefObject.getAttribute("name");
	}
	
	public void execute() {
		SmartWaitCursor waitCursor = new SmartWaitCursor();
		try{
			// Uses the participant given to the constructor, or creates one via getParticipantElement.
			BPChoreographyParticipant participantElement = participant != null ? participant : getParticipantElement();
			// Read up front because it is only used at the end, when the participant is marked as
			// initiating.
			IBPChoreography choreographyElement = participantElement.getParentChoreography();
			// The same one-element list is used both to create the link and to show it.
			List<IElement> participant = Collections.singletonList(participantElement);
			// The link is created before diagram placement because its reference is needed later
			// for name synchronization; it is shown only after addToDiagram has placed both ends.
			Link link = createLinkFromReferenceObjectToParticipant(participant);
			addToDiagram(participantElement, associatedRefObject);
			showLinkToParticipant(participant);
			synchronizeElementNames(participantElement, link,(INamedElement) associatedRefObject);
			// Records the reference object's XMI id on the participant under the "refObjectId"
			// attribute.
			participantElement.setAttribute("refObjectId", associatedRefObject.getXMIID());
			if(participantElement.isInitatingParticipant) {
				choreographyElement.setInitatingParticipant(participantElement);
			}
			participantElement.setisAssocation(true);
		}
		finally{
			// Runs even when a step throws, so the wait cursor never stays on.
			waitCursor.stop();
		}

	}
	
	public boolean canExecute() 
	{
		ElementNameGenerator nameGenerator = new ElementNameGenerator();
		IBPChoreography choreography;
		String currentParticipantName;
		if(participant!= null) {
			choreography = participant.getParentChoreography();
			currentParticipantName = participant.getName();
		} else{
			// When no participant was given to the constructor, the checks use the parent and the
			// name that execute creates the participant with.
			choreography = parentForParticipant instanceof IBPChoreography ? (IBPChoreography) parentForParticipant
					: OwnerRetriever.getOwnerByType(parentForParticipant, IBPChoreography.class);
			currentParticipantName = participantName;
		}
		// Each existing participant's bound object is compared with associatedRefObject; any match
		// shows an error dialog on Display.getCurrent()'s active shell, so this must run on the UI
		// thread, where getCurrent is not null.
		List<IBPParticipant> choreographyParticipants = choreography.getParticipants();

		for(IBPParticipant modelParticipant: choreographyParticipants) {
			if(((BPChoreographyParticipant) modelParticipant).getParticipant() != null) {
				// Participant bound directly to a reference object R: rejects binding R again, or
				// binding a pool whose own participant is R.
				if(((BPChoreographyParticipant) modelParticipant).getParticipant() instanceof IReferenceObject) {						//Reference Object
					if(associatedRefObject instanceof IReferenceObject && ((BPChoreographyParticipant) modelParticipant).getParticipant().equals(associatedRefObject)) {
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You are trying to connect a refernce object already connected to other participant of choreography");
						return false;
					} else if (associatedRefObject instanceof IBPPool && ((BPChoreographyParticipant) modelParticipant).getParticipant().equals(((IBPPool)associatedRefObject).getParticipant())) {
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You are trying to connect a pool coonected to a reference eobject, which is already connected to other participant of choreography");
						return false;
					}
				} else if(((BPChoreographyParticipant) modelParticipant).getParticipant() instanceof IBPPool && ((IBPPool)((BPChoreographyParticipant) modelParticipant).getParticipant()).getParticipant() != null) { 			//Pool
					if(((IBPPool)((BPChoreographyParticipant) modelParticipant).getParticipant()).getParticipant() != null) {												//Pool with Reference Object
						if(associatedRefObject instanceof IReferenceObject && ((IBPPool)((BPChoreographyParticipant) modelParticipant).getParticipant()).getParticipant().equals(associatedRefObject)) {
							MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You are trying to connect a refernce object which is already connected to pool which inturn is connnected other participant of choreography");
							return false;
						} else if (associatedRefObject instanceof IBPPool && ((IBPPool)((BPChoreographyParticipant) modelParticipant).getParticipant()).getParticipant().equals(((IBPPool)associatedRefObject).getParticipant())) {
							MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You are trying to connect a pool which is already connected to other participant of choreography");
							return false;
						}
					}
				} else if(associatedRefObject instanceof IBPPool && ((BPChoreographyParticipant) modelParticipant).getParticipant().equals(associatedRefObject)) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You are trying to connect a pool which is already connected to other participant of choreography");
					return false;
				}
			}
		}
		
		// When the name equals the reference object's name, the uniqueness check is skipped; for
		// example, name "Buyer" with a reference object named "Buyer" returns true even if another
		// participant already has that name.
		if (currentParticipantName.equals(getReferenceObjectName())) 
		{
			return true;				
		} 
		else 
		{ 
			// Checks participantName against children of type ELEMENT_TYPE in the choreography.
			boolean isUniqueParticipantName = nameGenerator.isUniqueNameInParent(choreography, participantName,ELEMENT_TYPE);
	
			if ( !isUniqueParticipantName) {
				String heading = Messages.getString("CreateAsParticipant.ParticipantExistsError.Heading");
				String text = Messages.getString("CreateAsParticipant.ParticipantExistsError.Text.1") + " " + participantName + " " +Messages.getString("CreateAsParticipant.ParticipantExistsError.Text.2");
				MessageDialog.openError(Display.getCurrent().getActiveShell(), heading, text);
				return isUniqueParticipantName;              
			}
			return true;
		}
	}

	/**
	 * Runs a CreateElementCommand through the command manager under parentForParticipant and casts
	 * its created element to BPChoreographyParticipant.
	 */
	protected BPChoreographyParticipant getParticipantElement() {
		CreateElementCommand createParticipant = new CreateElementCommand(parentForParticipant, ELEMENT_TYPE, participantName);
		ETCommandManager.getInstance().execute(createParticipant);
		return (BPChoreographyParticipant) createParticipant.getCreatedElement();
	}
	

	// The following cases are handled
	// 1. Both participant and its refobj are not in the diagram --> add refobj to currently active diagram by dropping it 
	//    at the default location.
	//    After it is added, add the Participant to the diagram next to the refobj
	// 2. Ref Obj is not added but participant is added -> add refObj near participant
	// 3. Participant is not added but refObj is added -> add participant at the default location
	// 4. Both refObj and participant are added -> do nothing
	protected void addToDiagram(BPChoreographyParticipant participant, IElement refObject) {
		IPresentationElements refObjectPresentation = activeDiagram.getAllItemsIncludingNested(refObject);
		IPresentationElements participantPresentation = activeDiagram.getAllItemsIncludingNested(participant);
		
		if (refObjectPresentation.isEmpty() && participantPresentation.isEmpty()) {
			addToDefaultLocation(refObject);
			// Flushes pending GUI events so the newly dropped reference object has a presentation
			// before it is queried again; get(0) below needs at least one.
			GuiThreadRunner.flushEventQueue();
			refObjectPresentation = activeDiagram.getAllItemsIncludingNested(refObject);
			addParticipantNextToRefObject(participant, refObjectPresentation.get(0));
		} else if (refObjectPresentation.isEmpty() && !participantPresentation.isEmpty()) {
			addReferenceObjectNextToParticipant(refObject, participantPresentation.get(0));
		} else if (!refObjectPresentation.isEmpty() && participantPresentation.isEmpty()) {
			addToDefaultLocation(participant);
		}
	}

	/**
	 * Drops the element at the diagram's drop location from BoundsCalculator, through a
	 * DiagramPopulator with a LocationDropStrategy.
	 */
	protected void addToDefaultLocation(IElement element) {
		DiagramPopulator locationPopulator;
		LocationDropStrategy dropStrategy;
		
		dropStrategy = new LocationDropStrategy(activeDiagram, BoundsCalculator.getDiagramDropLocation(activeDiagram), false);
		locationPopulator = new DiagramPopulator(activeDiagram, dropStrategy);
		locationPopulator.addElementsToDiagram(Collections.singletonList(element), false);
	}
	
	/**
	 * Places the reference object above the participant's presentation, or does nothing when the
	 * presentation is null.
	 */
	protected void addReferenceObjectNextToParticipant(IElement refObj, IPresentationElement particpantPresentationElement) {
		NodeGM participantGM = (NodeGM) particpantPresentationElement;					

		if(participantGM != null) {
			NodePart participantPart = (NodePart) getEditPart(participantGM);	
			Rectangle participantBounds = participantPart.getAbsoluteBounds();
			// Falls back to the model bounds when the edit part has no absolute bounds yet.
			if (participantBounds.isEmpty()) {
				participantBounds = participantGM.getBounds();
			}
			Point dropLocation = participantBounds.getLocation().getCopy();
			// Example: participant at (400,300) gives a drop point of (400,200); for a BPPool the
			// point becomes (700,0).
			dropLocation.y = dropLocation.y - 100 ;
			if(refObj instanceof BPPool) {
				dropLocation.y = dropLocation.y - 200 ;
				dropLocation.x = dropLocation.x + 300 ;
			}
			DiagramPopulator locationPopulator = new DiagramPopulator(activeDiagram, new LocationDropStrategy(activeDiagram, dropLocation));
			locationPopulator.addElementsToDiagram(Collections.singletonList(associatedRefObject), false);
		}
		
	}
	
	/**
	 * Places the participant to the right of the reference object's presentation, or of the node
	 * enclosing its lanes.
	 */
	protected void addParticipantNextToRefObject(IElement particpantElement, IPresentationElement refObjectPresentationElement) {
	    List<IElement> participant = Collections.singletonList(particpantElement);
		DiagramPopulator locationPopulator;
		NodeGM refObjectGM = (NodeGM) refObjectPresentationElement;
		IParentGM parent = refObjectGM.getParent();
		// Inside a lane, positions are taken from the first non-lane ancestor; if that ancestor is
		// not a NodeGM the result is null and nothing is placed.
		if (!(parent instanceof DiagramGM)) {//Meaning it is in a Lane
			refObjectGM =calculateGMForLocation(parent);
		}
		if(refObjectGM != null) {
			NodePart refObjectPart = (NodePart) getEditPart(refObjectGM);
			Rectangle refObjBounds = refObjectPart.getAbsoluteBounds();
			if (refObjBounds.isEmpty()) {
				refObjBounds = refObjectGM.getBounds();
			}
			Point dropLocation = refObjBounds.getLocation().getCopy();
			// Leaves a 50-pixel gap; for example, bounds at x=100 with width 120 give a drop x of
			// 270.
			dropLocation.x = dropLocation.x + refObjBounds.width + 50;
			locationPopulator = new DiagramPopulator(activeDiagram, new LocationDropStrategy(activeDiagram, dropLocation));		
			locationPopulator.addElementsToDiagram(participant, false);
		}
	}
	
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void synchronizeElementNames(BPChoreographyParticipant activityIETab, Link link, INamedElement refObj) {
		List<INameSyncElement> elements = new ArrayList<INameSyncElement>();
		elements.add(activityIETab);
		elements.add((INameSyncElement) refObj);
		elements.add(link);
		ElementNameSynchronizer.addNameSynchronization(elements);
	}
	
	/**
	 * Runs a CreateConceptualLinkCommand from associatedRefObject to the participant, named
	 * participantName, and returns the created element as a Link.
	 */
	private Link createLinkFromReferenceObjectToParticipant(List<IElement> participant) {
		CreateConceptualLinkCommand createLink = new CreateConceptualLinkCommand(associatedRefObject, participant);
		createLink.setName(participantName);
		createLink.setDocumentation("This link visualizes that the " + getLabelFromRefObject() + " is bound to the Participant");
		ETCommandManager.getInstance().execute(createLink);
		return (Link)createLink.getCreatedElement();
	}

	/**
	 * Runs a ShowSelectLinksCommand on the active diagram for links between associatedRefObject
	 * and the participant.
	 */
	private void showLinkToParticipant(List<IElement> participant) {
		ShowSelectLinksCommand showLink = new ShowSelectLinksCommand(activeDiagram,associatedRefObject, participant);
		ETCommandManager.getInstance().execute(showLink);
	}
	
	/**
	 * Display string for the reference object's element type, used in the command label and the
	 * link documentation.
	 */
	private String getLabelFromRefObject() {
		ElementLabelProvider elementLabelProvider = new ElementLabelProvider();
		return elementLabelProvider.getDisplayStringForElementType(associatedRefObject);
	}
	
	/**
	 * Climbs past any nested BPLaneGM parents and returns the first other ancestor if it is a
	 * NodeGM; a DiagramGM or other parent gives null.
	 */
	private NodeGM calculateGMForLocation(IParentGM parent) {
		while(parent instanceof BPLaneGM) {
			parent = ((BPLaneGM) parent).getParent();
		}
		if(parent instanceof NodeGM) {
			return (NodeGM) parent;
		}
		return null;
	}

}
