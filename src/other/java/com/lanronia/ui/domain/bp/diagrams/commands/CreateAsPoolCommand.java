/*
 * Undoable GEF command that obtains a BPPool named poolName under a parent element, binds the
 * reference object to it as participant, links the two with a conceptual link, places both on the
 * active diagram and ties their names together. execute runs these steps in a fixed order, and
 * each model change goes through ETCommandManager as its own command. canExecute allows the
 * command only when the pool name is unique in the parent's project and shows an error dialog
 * otherwise. getPoolElement is the overridable step that supplies the pool, and addToDiagram picks
 * one of four placement cases from what the diagram already shows.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.general.ui.commands.CreateConceptualLinkCommand;
import com.lanronia.general.ui.commands.ShowSelectLinksCommand;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.diagrams.dialogs.Messages;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPPoolGM;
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

public class CreateAsPoolCommand extends ETGEFCommand {
	
	/**
	 * The same type string is used when creating the pool and when checking name uniqueness, so
	 * both work on the same kind of element.
	 */
	private static final String ELEMENT_TYPE = "BPPool";

	/**
	 * Used as the name of the new pool and of the conceptual link.
	 */
	private String poolName;
	
	/**
	 * Owner of the created pool; its project is the scope of the uniqueness check.
	 */
	private IElement parentForPool;
	
	private IReferenceObject associatedRefObject;
	
	/**
	 * The editor serves both as command host and as the diagram on which elements are placed.
	 */
	private DiagramEditor activeDiagram;
	
	public CreateAsPoolCommand(DiagramEditor host, IElement parent, String poolName, IReferenceObject refObject) {
		super(host);
		this.activeDiagram = host;
		this.poolName = poolName;
		this.parentForPool = parent;
		this.associatedRefObject = refObject;		
		// The label uses the display type string of the reference object, giving "Create Pool from
		// " followed by that string.
		setLabel("Create Pool from " + getLabelFromRefObject());
	}

	protected String getReferenceObjectName() {
		return associatedRefObject.getName();
	}
	
	public void execute() {
		// The cursor is stopped in the finally block, so it is reset even if a step throws.
		SmartWaitCursor waitCursor = new SmartWaitCursor();
		try {
			// The pool comes first because the participant, the link, the placement and the name
			// synchronization all need it.
			BPPool poolElement = getPoolElement();
			
			poolElement.setParticipant(associatedRefObject);
			
			// The same single-element list serves as target for creating the link and for showing
			// it.
			List<IElement> pool = Collections.singletonList((IElement)poolElement);
			final Link link = createLinkFromReferenceObjectToPool(pool);
			
			addToDiagram(poolElement, associatedRefObject);
			
			showLinkToPool(pool);
			// Name synchronization is set up last, once the link returned by the creation step
			// exists.
			synchronizeElementNames(poolElement, link, associatedRefObject);
			
		} finally {
			waitCursor.stop();
		}
	}
	
	public boolean canExecute() {
		
		ElementNameGenerator nameGenerator = new ElementNameGenerator();
		
		// Uniqueness is checked within the parent's project for this element type, with an empty
		// list as second argument.
		boolean isUniquePoolName = nameGenerator.isUniqueNameInProject(
					parentForPool.getProject(), Collections.EMPTY_LIST, poolName, ELEMENT_TYPE);
		
		if (!isUniquePoolName) {
			String heading = Messages.getString("CreateAsPool.PoolExistsError.Heading");
			
			String message = Messages.getString("CreateAsPool.PoolExistsError.Text.1") + 
							" " + poolName + " " +
							Messages.getString("CreateAsPool.PoolExistsError.Text.2");
				
			// Display.getCurrent returns null outside the SWT UI thread, so this dialog needs
			// canExecute to run on that thread.
			MessageDialog.openError(
					Display.getCurrent().getActiveShell(),
					heading,
					message
					);
			
		}
		return isUniquePoolName;
	}
	
	protected BPPool getPoolElement() {
		// Created through the command manager so it joins the undo history; the result is cast to
		// BPPool.
		CreateElementCommand createPool = new CreateElementCommand(parentForPool, ELEMENT_TYPE, poolName);
		ETCommandManager.getInstance().execute(createPool);
		return (BPPool)createPool.getCreatedElement();
	}
	
	protected void addToDiagram(BPPool pool, IReferenceObject refObject) {
		
		// Four cases follow: if neither is shown, the reference object goes to the default drop
		// location and the pool is put to its right; if only the pool is shown, the reference
		// object is put before it; if only the reference object is shown, the pool goes to the
		// default location; if both are shown, nothing is added.
		IPresentationElements refObjectPresentation = activeDiagram.getAllItemsIncludingNested(refObject);
		
		IPresentationElements poolPresentation = activeDiagram.getAllItemsIncludingNested(pool);
		
		if (refObjectPresentation.isEmpty() && poolPresentation.isEmpty()) {
			addToDefaultLocation(refObject);
			
			//This is needed to ensure that the diagram notification that should
			//add the reference object from the workspace browser to the diagram
		    //(which happen asynchronously) finish before the addition of the pool
			GuiThreadRunner.flushEventQueue();
			
			// Looked up again because the earlier result was empty; the first presentation found
			// anchors the pool.
			refObjectPresentation = activeDiagram.getAllItemsIncludingNested(refObject);
			addPoolNextToRefObject(pool, (IPresentationElement)refObjectPresentation.get(0));
		} else if (refObjectPresentation.isEmpty() && !poolPresentation.isEmpty()) {
			addReferenceObjectNextToPool(refObject, (IPresentationElement)poolPresentation.get(0));
		} else if (!refObjectPresentation.isEmpty() && poolPresentation.isEmpty()) {
			addToDefaultLocation(pool);
		}		
	}
	
	protected void addToDefaultLocation(IElement element) {
		
		// Drops at the location BoundsCalculator computes for the diagram, passing false as the
		// third argument.
		LocationDropStrategy strategy = new LocationDropStrategy(
				activeDiagram,
				BoundsCalculator.getDiagramDropLocation(activeDiagram),
				false);
		DiagramPopulator locationPopulator = new DiagramPopulator(activeDiagram, strategy);
		locationPopulator.addElementsToDiagram(Collections.singletonList(element), false);
		
	}
	
	protected void addReferenceObjectNextToPool(IReferenceObject refObject, IPresentationElement poolPresentationElement) {
		//Calculates the new location
		NodeGM nodeGM = (NodeGM) (Object) poolPresentationElement;
		// Orientation is read from the pool before nodeGM may be replaced by an ancestor below.
		boolean isHorizontal = ((BPPoolGM)nodeGM).isHorizontal();
		IParentGM parentGM = nodeGM.getParent();
		// For a nested node, calculateGMForLocation walks up past lanes; if it returns null,
		// nothing is added.
		if (!(parentGM instanceof DiagramGM)) {
			nodeGM = calculateGMForLocation(parentGM);
		}
		
		if (nodeGM != null) {
			NodePart nodePart = (NodePart) getEditPart(nodeGM);
			
			Rectangle bounds = nodePart.getAbsoluteBounds();
			// The edit part's absolute bounds are preferred, and the model bounds are used when
			// those are empty.
			if (bounds.isEmpty()) {
				bounds = nodeGM.getBounds();
			}
			
			Point location = bounds.getLocation().getCopy();
			// For a pool at (200,300), a horizontal pool puts the reference object at (100,300)
			// and a vertical one at (200,200).
			if (isHorizontal) {
				location.x -= 100;
			} else {
				location.y -= 100;
			}

			DiagramPopulator locationPopulator = new DiagramPopulator(activeDiagram,
					new LocationDropStrategy(activeDiagram, location));
			locationPopulator.addElementsToDiagram(Collections.singletonList(associatedRefObject), false);	
		}
	}
	
	protected void addPoolNextToRefObject(IElement poolElement, IPresentationElement refObjectPresentationElement) {
		List<IElement> pool = Collections.singletonList(poolElement);
		
		//Calculates the new location
		NodeGM nodeGM = (NodeGM) (Object) refObjectPresentationElement;
		IParentGM parentGM = nodeGM.getParent();
		if (!(parentGM instanceof DiagramGM)) {
			nodeGM = calculateGMForLocation(parentGM);
		}
		
		if (nodeGM != null) {
			NodePart nodePart = (NodePart) getEditPart(nodeGM);
			
			Rectangle bounds = nodePart.getAbsoluteBounds();
			if (bounds.isEmpty()) {
				bounds = nodeGM.getBounds();
			}
			
			Point location = bounds.getLocation().getCopy();
			// For a reference object at x 40 with width 120, the pool is dropped at x 40 + 120 +
			// 50 = 210 on the same y.
			location.x += (bounds.width + 50);

			DiagramPopulator locationPopulator = new DiagramPopulator(activeDiagram,
					new LocationDropStrategy(activeDiagram, location));
			locationPopulator.addElementsToDiagram(pool, false);	
		}
	}
	
	private void synchronizeElementNames(BPPool poolElement, Link link, INamedElement refObject) {
		List<INameSyncElement> synchElements = new ArrayList<INameSyncElement>();	
		((List) synchElements).add(poolElement);
		synchElements.add((INameSyncElement) poolElement.getProcess());
		synchElements.add((INameSyncElement) refObject);
		synchElements.add(link);
		ElementNameSynchronizer.addNameSynchronization(synchElements);	
	}
	
	private Link createLinkFromReferenceObjectToPool(List<IElement> pool) {
		// The link runs from the reference object to the pool, carries the pool's name and is
		// documented with the reference object's type label.
		CreateConceptualLinkCommand createLink = new CreateConceptualLinkCommand(associatedRefObject, pool);
		createLink.setName(poolName);
		createLink.setDocumentation("This link visualizes that the " + getLabelFromRefObject() + " is bound to the Pool");
		ETCommandManager.getInstance().execute(createLink);
		return (Link)createLink.getCreatedElement();
	}

	private void showLinkToPool(List<IElement> pool) {
		// Run after both ends have been placed on the diagram.
		ShowSelectLinksCommand showLink =  new ShowSelectLinksCommand(activeDiagram, associatedRefObject, pool);
		ETCommandManager.getInstance().execute(showLink);
	}
	
	private String getLabelFromRefObject() {
		ElementLabelProvider labelProvider = new ElementLabelProvider();
		return labelProvider.getDisplayStringForElementType(associatedRefObject);
	}
	
	private NodeGM calculateGMForLocation(IParentGM parentGM) {
		IParentGM tempParentGM = parentGM;
		
		// A node inside a lane inside another lane of a pool climbs both lanes and returns the
		// pool node.
		while(tempParentGM instanceof BPLaneGM) {
			tempParentGM = ((BPLaneGM)tempParentGM).getParent();
		}
		
		if (tempParentGM instanceof NodeGM) {
			return (NodeGM)tempParentGM;
		} else {
			// When the first non-lane ancestor is not a NodeGM, null is returned and the caller
			// adds nothing.
			return null;
		}
	}
}
