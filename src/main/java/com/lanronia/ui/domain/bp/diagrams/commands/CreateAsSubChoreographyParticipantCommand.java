/*
 * Turns a reference object into a sub-choreography participant bound to it on the active diagram.
 * canExecute rejects a participant name already used in the project for this element type and
 * shows an error. execute then obtains the participant through the overridable
 * getParticipantElement, creates a named conceptual link from the reference object, places
 * whichever of the two elements is not yet drawn, shows the link, groups the three names and marks
 * the participant. The wait cursor is stopped in a finally block, so it ends even when a step
 * throws.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.general.ui.commands.CreateConceptualLinkCommand;
import com.lanronia.general.ui.commands.ShowSelectLinksCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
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

/**
 * Subclasses reuse an existing participant by overriding getParticipantElement, and the rest of
 * execute stays the same.
 */
public class CreateAsSubChoreographyParticipantCommand extends ETGEFCommand {

	/**
	 * Used both to create the element and to scope the uniqueness check, so the two always refer
	 * to the same type.
	 */
	private static final String ELEMENT_TYPE = "BPSubChoreographyParticipant";

	private String participantName;
	private IElement parentForParticipant;
	private IElement associatedRefObject;
	/**
	 * Same editor that is passed to the superclass; every diagram query and placement goes through
	 * it.
	 */
	private DiagramEditor activeDiagram;

	public CreateAsSubChoreographyParticipantCommand(DiagramEditor host, IElement parent,
			final String participantName, IElement refObject) {
		super(host);
		activeDiagram = host;
		this.participantName = participantName;
		this.parentForParticipant = parent;
		this.associatedRefObject = refObject;

		// getLabelFromRefObject reads associatedRefObject, so this call has to stay after that
		// field is assigned.
		setLabel("Create Participant from " + getLabelFromRefObject());
	}

	/**
	 * Reads the raw name attribute; subclasses use it as the new name of an existing participant.
	 */
	protected String getReferenceObjectName() {
		return associatedRefObject.getAttribute("name");
	}

	@Override
	public void execute() {
		SmartWaitCursor waitCursor = new SmartWaitCursor();
		try {
			// Order matters here: the participant must exist before the link that targets it is
			// created, and both ends are placed on the diagram before the link is shown.
			BPSubChoreographyParticipant participantElement = getParticipantElement();
			IBPSubChoreography subChoreography = participantElement.getParentSubChoreography();
			List<IElement> participant = Collections.singletonList(participantElement);

			Link link = createLinkFromReferenceObjectToParticipant(participant);

			addToDiagram(participantElement, associatedRefObject);
			showLinkToParticipant(participant);

			// Registers participant, reference object and link as one name-synchronized group.
			synchronizeElementNames(participantElement, link, associatedRefObject);

			// set the xmiid of the reference object in the participant
			participantElement.setAttribute("refObjectId", associatedRefObject.getXMIID());

			// change the sub-choreography's initiating participant if needed
			if (participantElement.isInitatingParticipant) {
				subChoreography.setInitatingParticipant(participantElement);
			}
			// set the participant to be an association
			participantElement.setisAssocation(true);
		} finally {
			waitCursor.stop();
		}
	}

	@Override
	public boolean canExecute() {
		// Checks participantName against elements of ELEMENT_TYPE in the project of the parent
		// element.
		ElementNameGenerator nameGenerator = new ElementNameGenerator();
		boolean isUniqueParticipantName = nameGenerator.isUniqueNameInProject(parentForParticipant.getProject(),
				Collections.<INamed> emptyList(), participantName, ELEMENT_TYPE);

		if (!isUniqueParticipantName) {
			String heading = Messages.getString("CreateAsParticipant.ParticipantExistsError.Heading");
			String message = Messages.getString("CreateAsParticipant.ParticipantExistsError.Text.1") + " "
					+ participantName + " " + Messages.getString("CreateAsParticipant.ParticipantExistsError.Text.2");
			// Display.getCurrent() returns null off the SWT UI thread, so this error path relies
			// on canExecute being called from it; the dialog is a side effect of every false
			// result.
			MessageDialog.openError(Display.getCurrent().getActiveShell(), heading, message);
		}

		return isUniqueParticipantName;
	}

	/**
	 * Creates a fresh participant under parentForParticipant through the command manager and casts
	 * the result; subclasses override this to rename and return an existing participant instead.
	 */
	protected BPSubChoreographyParticipant getParticipantElement() {
		CreateElementCommand createParticipant = new CreateElementCommand(parentForParticipant, ELEMENT_TYPE,
				participantName);
		ETCommandManager.getInstance().execute(createParticipant);

		return (BPSubChoreographyParticipant) createParticipant.getCreatedElement();
	}

	protected void addToDiagram(BPSubChoreographyParticipant participant, IElement refObject) {
		// Both lookups include nested items, so an element drawn inside a lane or pool counts as
		// present; the four combinations of found and not found decide what gets added.
		IPresentationElements refObjectPresentation = activeDiagram.getAllItemsIncludingNested(refObject);
		IPresentationElements participantPresentation = activeDiagram.getAllItemsIncludingNested(participant);

		if (refObjectPresentation.isEmpty() && participantPresentation.isEmpty()) {
			// add the reference object at the default location and the
			// participant next to it
			addToDefaultLocation(refObject);

			// Pending GUI events are processed before querying again, so the lookup sees the
			// reference object just added and its first presentation can anchor the participant.
			GuiThreadRunner.flushEventQueue();
			refObjectPresentation = activeDiagram.getAllItemsIncludingNested(refObject);

			addParticipantNextToRefObject(participant, refObjectPresentation.get(0));
		} else if (refObjectPresentation.isEmpty() && !participantPresentation.isEmpty()) {
			// add the reference object next to the participant (participant
			// already found)
			addReferenceObjectNextToParticipant(refObject, participantPresentation.get(0));
		} else if (!refObjectPresentation.isEmpty() && participantPresentation.isEmpty()) {
			// add participant on diagram at the default drop location
			addToDefaultLocation(participant);
		} else {
			// both elements already found on the diagram, do nothing
		}
	}

	protected void addToDefaultLocation(IElement element) {
		LocationDropStrategy strategy = new LocationDropStrategy(activeDiagram,
				BoundsCalculator.getDiagramDropLocation(activeDiagram), false);
		DiagramPopulator locationPopulator = new DiagramPopulator(activeDiagram, strategy);
		locationPopulator.addElementsToDiagram(Collections.<IElement> singletonList(element), false);
	}

	protected void addReferenceObjectNextToParticipant(IElement refObject,
			IPresentationElement participantPresentationElement) {
		NodeGM nodeGM = (NodeGM) participantPresentationElement;

		// A null presentation leaves the diagram unchanged.
		if (nodeGM != null) {
			NodePart nodePart = (NodePart) getEditPart(nodeGM);
			Rectangle bounds = nodePart.getAbsoluteBounds();

			// Falls back to the model bounds when the edit part reports an empty rectangle.
			if (bounds.isEmpty()) {
				bounds = nodeGM.getBounds();
			}

			// place the reference object above the participant, further up and
			// to the right for a pool
			Point location = bounds.getLocation().getCopy();
			// Worked example: a participant at (40, 500) puts an ordinary reference object at (40,
			// 400) and a pool at (340, 200).
			location.y -= 100;
			if (refObject instanceof BPPool) {
				location.y -= 200;
				location.x += 300;
			}

			DiagramPopulator locationPopulator = new DiagramPopulator(activeDiagram, new LocationDropStrategy(
					activeDiagram, location));
			locationPopulator.addElementsToDiagram(Collections.<IElement> singletonList(associatedRefObject),
					false);
		}
	}

	protected void addParticipantNextToRefObject(IElement participantElement,
			IPresentationElement refObjectPresentationElement) {
		List<IElement> participant = Collections.<IElement> singletonList(participantElement);
		NodeGM nodeGM = (NodeGM) refObjectPresentationElement;
		IParentGM parentGM = nodeGM.getParent();

		// If it is nested (e.g. in a lane), position relative to the enclosing
		// node outside any lanes
		if (!(parentGM instanceof DiagramGM)) {
			// If no node encloses the lanes, nodeGM becomes null and the participant is not
			// placed.
			nodeGM = calculateGMForLocation(parentGM);
		}

		if (nodeGM != null) {
			NodePart nodePart = (NodePart) getEditPart(nodeGM);

			Rectangle bounds = nodePart.getAbsoluteBounds();

			// Falls back to the model bounds when the edit part reports an empty rectangle.
			if (bounds.isEmpty()) {
				bounds = nodeGM.getBounds();
			}

			Point location = bounds.getLocation().getCopy();
			// Worked example: a reference node at (100, 80) with width 120 puts the participant at
			// (270, 80), leaving a 50-pixel gap to its right.
			location.x += bounds.width + 50;

			DiagramPopulator locationPopulator = new DiagramPopulator(activeDiagram, new LocationDropStrategy(
					activeDiagram, location));
			locationPopulator.addElementsToDiagram(participant, false);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void synchronizeElementNames(BPSubChoreographyParticipant participantElement, Link link, IElement refObject) {
		// The cast below requires the reference object to implement INameSyncElement, otherwise a
		// ClassCastException is thrown before any synchronization is registered.
		List<INameSyncElement> synchElements = new ArrayList<INameSyncElement>();
		synchElements.add(participantElement);
		synchElements.add((INameSyncElement) refObject);
		synchElements.add(link);

		ElementNameSynchronizer.addNameSynchronization(synchElements);
	}

	private Link createLinkFromReferenceObjectToParticipant(List<IElement> participant) {
		// The link runs from the reference object to the single participant, carries
		// participantName and a documentation text built from the reference object's type label.
		CreateConceptualLinkCommand createLink = new CreateConceptualLinkCommand(associatedRefObject, participant);
		createLink.setName(participantName);
		createLink.setDocumentation("This link visualizes that the " + getLabelFromRefObject()
				+ " is bound to the Participant");

		ETCommandManager.getInstance().execute(createLink);

		// The cast assumes the created element is a Link.
		return (Link) createLink.getCreatedElement();
	}

	/**
	 * Show the link from the reference object to the participant on the
	 * diagram.
	 * 
	 * @param participant
	 */
	private void showLinkToParticipant(List<IElement> participant) {
		ShowSelectLinksCommand showLink = new ShowSelectLinksCommand(activeDiagram, associatedRefObject, participant);
		ETCommandManager.getInstance().execute(showLink);
	}

	/**
	 * Returns the display string for the reference object's element type, not its name; it feeds
	 * both the command label and the link documentation.
	 */
	private String getLabelFromRefObject() {
		ElementLabelProvider labelProvider = new ElementLabelProvider();
		return labelProvider.getDisplayStringForElementType(associatedRefObject);
	}

	private NodeGM calculateGMForLocation(IParentGM parentGM) {
		// Climbs past any stack of lanes; the first non-lane ancestor is returned only if it is a
		// node, and any other ancestor type gives null.
		while (parentGM instanceof BPLaneGM) {
			parentGM = ((BPLaneGM) parentGM).getParent();
		}

		if (parentGM instanceof NodeGM) {
			return (NodeGM) parentGM;
		}

		return null;
	}
}
