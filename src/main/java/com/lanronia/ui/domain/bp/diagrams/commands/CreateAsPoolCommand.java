/*
 * Creates a BPPool element under a given parent, binds a reference object to it as its
 * participant, and places both on the active diagram. execute() runs in a fixed order: it creates
 * the pool through the command manager, sets the participant, creates a conceptual link named
 * after the pool, places the shapes, shows the link, and finally registers name synchronization
 * across the pool, its process, the reference object and the link. canExecute() only checks
 * anything when an existing pool was passed in. It then rejects reference objects already used by
 * participants of the choreography or sub-choreography the pool is name-synchronized with, and
 * rejects duplicate pool names in the project. Each rejection shows an error dialog. All placement
 * helpers share activeDiagram and the fields set once by the constructors.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.general.ui.commands.CreateConceptualLinkCommand;
import com.lanronia.general.ui.commands.ShowSelectLinksCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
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

/**
 * Command for adding a Pool to the diagram
 */
public class CreateAsPoolCommand extends ETGEFCommand
{
	/**
	 * Name given to the created pool and also to the conceptual link, so both start with the same
	 * name.
	 */
	private String poolName;
	/**
	 * Parent under which the pool is created; its project is the scope of the name uniqueness
	 * check in canExecute.
	 */
	private IElement parentForPool;
	/**
	 * Reference object that becomes the pool's participant, the source of the link, and a member
	 * of the name synchronization group.
	 */
	private IReferenceObject associatedRefObject;
	/**
	 * Same editor passed to super; every shape lookup and placement in this command goes through
	 * it.
	 */
	private DiagramEditor activeDiagram;
	/**
	 * Element type key used both to create the pool and to restrict the project-wide name
	 * uniqueness check to pools.
	 */
	private static final String ELEMENT_TYPE = "BPPool"; //$NON-NLS-1$
	
	/**
	 * Only the second constructor sets this; while it stays null, canExecute returns true without
	 * any checks.
	 */
	private IBPPool poolObject;
	
	/**
	 * Constructor for CreateAsPoolCommand
	 * 
	 * @param host the host diagram
	 * @param parent the parent handle
	 * @param poolName the Pool name
	 * @param refObject the associated ReferenceObject
	 */
	public CreateAsPoolCommand(DiagramEditor host, IElement parent, String poolName, IReferenceObject refObject)
	{
		super(host);
		activeDiagram = host;		
		this.poolName = poolName;
		parentForPool = parent;
		associatedRefObject = refObject;		
		// The label is built from associatedRefObject's type label, so it must be set after that
		// field is assigned.
		setLabel("Create Pool from " + getLabelFromRefObject());
	}
		
	/**
	 * Constructor for CreateAsPoolCommand
	 * 
	 * @param host the host diagram
	 * @param parent the parent handle
	 * @param poolName the Pool name
	 * @param refObject the associated ReferenceObject
	 * @param poolObject the existing Pool checked by {@link #canExecute()}
	 */
	public CreateAsPoolCommand(DiagramEditor host, IElement parent, String poolName, IReferenceObject refObject, IBPPool poolObject)
	{
		super(host);
		activeDiagram = host;		
		this.poolName = poolName;
		parentForPool = parent;
		associatedRefObject = refObject;		
		this.poolObject = poolObject;		
		// Same ordering as the first constructor: the label needs associatedRefObject to be
		// assigned first.
		setLabel("Create Pool from " + getLabelFromRefObject());
	}
	/**
	 * Compared in canExecute against the existing pool's name; a match skips the uniqueness check.
	 */
	protected String getReferenceObjectName()
	{
		return associatedRefObject.getName();
	}
	/**
	 * Executes the {@link CreateAsPoolCommand}.
	 */
	
	@Override
	public void execute()
	{
		// The cursor is stopped in the finally block, so it is restored even when a creation or
		// placement step throws.
		SmartWaitCursor waitCursor = new SmartWaitCursor();
		try
		{
			BPPool poolElement = getPoolElement();
			poolElement.setParticipant(associatedRefObject);
			List<IElement> pool = Collections.singletonList(poolElement);
			// The link is created before any shapes are placed, so showLinkToPool has a model link
			// to display once both ends are on the diagram.
			Link link = createLinkFromReferenceObjectToPool(pool);
			
			addToDiagram(poolElement, associatedRefObject);
			// Runs after addToDiagram because the link can only be shown between shapes that
			// placement has just added or found.
			showLinkToPool(pool);		
			// Runs last because the link it synchronizes only exists after
			// createLinkFromReferenceObjectToPool.
			synchronizeElementNames(poolElement, link, associatedRefObject);			
		}
		finally
		{
			waitCursor.stop();
		}
		
	}

	/**
	 * Every branch that returns false first opens an error dialog via Display.getCurrent(), so
	 * this must be called on the UI thread.
	 */
	public boolean canExecute() {
		final ElementNameGenerator nameGenerator = new ElementNameGenerator();
		
		if(null == poolObject) {
			return true;
		} else {
			com.lanronia.infrastructure.bp.swimlane.IBPPool pool = poolObject;
			// Returns null when the pool has no name-sync partner that is a choreography
			// participant; the choreography check is then skipped.
			BPChoreography choreography = getChoreographyFromPool(pool);
			
			if (null != choreography) {
				if (!canExecuteFromChoroeography(choreography)) {
					return false;
				}
			}
			
			// Not exclusive with the choreography check: a pool synced to both kinds of
			// participant must pass both.
			BPSubChoreography subChoreography = getSubChoreographyFromPool(pool);
			if (null != subChoreography) {
				if (!canExecuteFromSubChoreography(subChoreography)) {
					return false;
				}
			}
		}
		
		// Reached only with a non-null poolObject. If the pool already carries the reference
		// object's name, the command is allowed without the uniqueness test.
		if (poolObject.getName().equals(this.getReferenceObjectName())) {
			return true;
		}
		
		// The empty list excludes no elements from the search. Example: poolName "Sales" when
		// another BPPool named "Sales" exists in the project gives false, so the dialog opens and
		// canExecute returns false.
		boolean isUniquePoolName = nameGenerator.isUniqueNameInProject(parentForPool.getProject(), Collections.EMPTY_LIST, poolName, ELEMENT_TYPE);
		if (!isUniquePoolName) {
			String heading = Messages.getString("CreateAsPool.PoolExistsError.Heading"); //$NON-NLS-1$
			String message = Messages.getString("CreateAsPool.PoolExistsError.Text.1") + " " + poolName + " " + Messages.getString("CreateAsPool.PoolExistsError.Text.2"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			MessageDialog.openError(Display.getCurrent().getActiveShell(), heading, message);
		}
		return isUniquePoolName;
	}
	/**
	 * Scans the sub-choreography's participants and stops at the first conflict, showing a dialog
	 * and returning false. Every participant is cast to BPSubChoreographyParticipant. There are
	 * two conflicts by identity: the participant value is the reference object itself, or it is a
	 * pool whose participant is the reference object. A value that is not a pool, including a
	 * reference object that did not match, is then compared by name with the reference object.
	 */
	private boolean canExecuteFromSubChoreography (BPSubChoreography subChoreography) {
		 List<IBPParticipant> participants = new ArrayList<IBPParticipant>();
		 // Iterates over a copy of the participants, so the loop does not run over the list the
		 // sub-choreography returned.
		 participants.addAll(subChoreography.getParticipants());
		 for (IBPParticipant participant : participants) {
			 if (((BPSubChoreographyParticipant) participant).getParticipant() instanceof IReferenceObject) {
				 if (((BPSubChoreographyParticipant) participant).getParticipant().equals(associatedRefObject)) {
					 MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You are trying to connect a refernce object already connected to other participant of choreography");
					 return false;
				 }
			 }
			 if (((BPSubChoreographyParticipant) participant).getParticipant() instanceof IBPPool) {
				 if (((IBPPool) ((BPSubChoreographyParticipant) participant).getParticipant()).getParticipant() instanceof IReferenceObject) {
					 if (((IBPPool) ((BPSubChoreographyParticipant) participant).getParticipant()).getParticipant().equals(associatedRefObject)) {
						 MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You are trying to connect a refernce object already connected to other participant of sub Choreography");
						 return false;
					 }
				 }
			 }
			 else {
				if (((BPSubChoreographyParticipant) participant) != null) {
					if (((BPSubChoreographyParticipant) participant).getName().equals(associatedRefObject.getName())) {
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Duplicate name already exists");
						return false;
					}
				}
			}
		 }
		 return true;
	}
	/**
	 * Same three checks as canExecuteFromSubChoreography, applied to BPChoreography participants
	 * of the choreography package's IBPParticipant type.
	 */
	private boolean canExecuteFromChoroeography (BPChoreography choreography) {
		 List<com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant> participants = new ArrayList<com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant>();
		 participants.addAll(choreography.getParticipants());
		 for (com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant participant : participants) {
			 if (((BPChoreographyParticipant) participant).getParticipant() instanceof IReferenceObject) {
				 if (((BPChoreographyParticipant) participant).getParticipant().equals(associatedRefObject)) {
					 MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You are trying to connect a refernce object already connected to other participant of choreography");
					 return false;
				 }
			 }
			 if (((BPChoreographyParticipant) participant).getParticipant() instanceof IBPPool) {
				 if (((IBPPool) ((BPChoreographyParticipant) participant).getParticipant()).getParticipant() instanceof IReferenceObject) {
					 if (((IBPPool) ((BPChoreographyParticipant) participant).getParticipant()).getParticipant().equals(associatedRefObject)) {
						 MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You are trying to connect a refernce object already connected to other participant of choreography");
						 return false;
					 }
				 }
			 }
			 else {
				if (((BPChoreographyParticipant) participant) != null) {
					if (((BPChoreographyParticipant) participant).getName().equals(associatedRefObject.getName())) {
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Duplicate name already exists");
						return false;
					}
				}
			}
		 }
		 return true;
	}
	/**
	 * Returns the parent choreography of the first name-sync partner that is a choreography
	 * participant. Any later matches are ignored, and the result is null if there is none.
	 */
	private BPChoreography getChoreographyFromPool (IBPPool pool) {
		List<INameSyncElement> nameSyncElements = new ArrayList<INameSyncElement>();
		
		nameSyncElements.addAll(ElementNameSynchronizer.getNameSyncElements((INameSyncElement)pool));
		for (INameSyncElement nameSyncElement : nameSyncElements) {
			if (nameSyncElement instanceof com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant) {
				return (BPChoreography) ((BPChoreographyParticipant) nameSyncElement).getParentChoreography();
			}
		}
		return null;
	}
	/**
	 * Same lookup as getChoreographyFromPool, but it matches the sub-choreography package's
	 * IBPParticipant and returns that participant's parent sub-choreography.
	 */
	private BPSubChoreography getSubChoreographyFromPool(IBPPool pool) {
		List<INameSyncElement> nameSyncElements = new ArrayList<INameSyncElement>();
		
		nameSyncElements.addAll(ElementNameSynchronizer.getNameSyncElements((INameSyncElement)pool));
		for (INameSyncElement nameSyncElement : nameSyncElements) {
			if (nameSyncElement instanceof IBPParticipant) {
				return (BPSubChoreography) ((BPSubChoreographyParticipant) nameSyncElement).getParentSubChoreography();
			}
		}
		return null;
	}
	protected BPPool getPoolElement()
	{
		// The pool is created by a CreateElementCommand run through ETCommandManager rather than
		// constructed here. The result is cast to BPPool, so ELEMENT_TYPE must produce that class.
		final CreateElementCommand createPool = new CreateElementCommand(parentForPool, ELEMENT_TYPE, poolName);
		ETCommandManager.getInstance().execute(createPool);
		return (BPPool)createPool.getCreatedElement();
	}
	
	/**
	 * Adds the {@link IElement}s to the host diagram based on which of the {@code ReferenceObject} and the Pool
	 * are already shown on the host diagram.
	 * This call is internal to the {@link #execute} method.
	 * If neither is present, the {@code ReferenceObject} is added at the default drop location of the diagram
	 * and the Pool is then added next to it.
	 * If only the Pool is present, the {@code ReferenceObject} is added next to the Pool.
	 * If only the {@code ReferenceObject} is present, the Pool is added at the default drop location of the diagram.
	 */	
	protected void addToDiagram(BPPool pool, IElement refObject)
	{	
		// Nested lookups also find shapes sitting inside other shapes, such as elements inside
		// pools or lanes, so these count as already shown.
		IPresentationElements refObjectPresentation = activeDiagram.getAllItemsIncludingNested(refObject);
		IPresentationElements poolPresentation = activeDiagram.getAllItemsIncludingNested(pool);
	
		if(refObjectPresentation.isEmpty() && poolPresentation.isEmpty())
		{
			addToDefaultLocation(refObject);
			// Pending GUI events are flushed before the re-query, because get(0) on the next line
			// needs the shape that was just added.
			GuiThreadRunner.flushEventQueue();
			refObjectPresentation = activeDiagram.getAllItemsIncludingNested(refObject);
			addPoolNextToRefObject(pool, refObjectPresentation.get(0));			
			return;
		}
		if(refObjectPresentation.isEmpty() && !poolPresentation.isEmpty())
		{
			addReferenceObjectNextToPool(refObject, poolPresentation.get(0));
			return;
		}
		// When both elements are already shown, none of these branches match and nothing is added.
		if(!refObjectPresentation.isEmpty() && poolPresentation.isEmpty())
		{			
			addToDefaultLocation(pool);
			return;
		}
	}
	
	/**
	 * Add the {@link IElement} to the default location on the host diagram.
	 */
	protected void addToDefaultLocation(IElement element)
	{
		// The drop location comes from BoundsCalculator for the diagram as a whole, not from any
		// existing shape.
		LocationDropStrategy strategy = new LocationDropStrategy(activeDiagram, BoundsCalculator.getDiagramDropLocation(activeDiagram), false);
		DiagramPopulator locationPopulator = new DiagramPopulator(activeDiagram, strategy);
		locationPopulator.addElementsToDiagram(Collections.singletonList(element), false);
	}
	/**
	 * Add the {@link IReferenceObject} next to the {@link IPresentationElement} for the Pool.
	 */
	protected void addReferenceObjectNextToPool(IElement refObject, IPresentationElement poolPresentationElement)
	{
		NodeGM nodeGM = (NodeGM)poolPresentationElement;
		// Orientation is read from the pool's own shape before nodeGM may be replaced by an
		// enclosing node below.
		boolean isHorizontal = ((BPPoolGM)nodeGM).isHorizontal();		
		IParentGM parentGM = nodeGM.getParent();
		
		// For a shape nested inside another node, placement is measured from the nearest enclosing
		// node that is not a lane. If none is found, nothing is added.
		if(!(parentGM instanceof DiagramGM))
		{
		 nodeGM = calculateGMForLocation(parentGM);
		}
		if (nodeGM != null)
		{
			NodePart nodePart = (NodePart)getEditPart(nodeGM);
			Rectangle bounds = nodePart.getAbsoluteBounds();
			
			// Falls back to the model bounds when the edit part reports empty absolute bounds.
			if(bounds.isEmpty())
			{
				bounds = nodeGM.getBounds();
			}
			Point location = bounds.getLocation().getCopy();		
					
		    // The reference object is placed 100 units before the pool's origin on the pool's
		    // axis. Example: a pool at (300,200) puts it at (200,200) when horizontal, or at
		    // (300,100) when vertical.
		    if(isHorizontal)
		    {
		    	location.x = location.x-100;
		    }
		    else
		    {
		    	location.y = location.y-100;
		    }
			DiagramPopulator locationPopulator = new DiagramPopulator(activeDiagram, new LocationDropStrategy(activeDiagram, location));
			locationPopulator.addElementsToDiagram(Collections.singletonList(associatedRefObject), false);
		}		
	}
	
	/**
	 * Add the Pool next to the {@link IPresentationElement} for the {@link IReferenceObject}
	 */
	protected void addPoolNextToRefObject(IElement poolElement, IPresentationElement refObjectPresentationElement)
	{
		List<IElement> pool = Collections.singletonList(poolElement);
		NodeGM nodeGM = (NodeGM)refObjectPresentationElement;		
		IParentGM parentGM = nodeGM.getParent();
		
		// Same nesting rule as addReferenceObjectNextToPool: measure from the first non-lane
		// enclosing node, and add nothing if there is none.
		if(!(parentGM instanceof DiagramGM))
		{
		 nodeGM = calculateGMForLocation(parentGM);
		}
		if (nodeGM != null)
		{		
			NodePart nodePart = (NodePart)getEditPart(nodeGM);		
			Rectangle bounds = nodePart.getAbsoluteBounds();
		
			if(bounds.isEmpty())
			{
				bounds = nodeGM.getBounds();
			}
			Point location = bounds.getLocation().getCopy();		
				
			// The pool goes 50 units to the right of the reference shape's right edge at the same
			// y. Example: a shape at (40,60) with width 80 puts the pool at (170,60).
			location.x = location.x + bounds.width + 50;
			
			DiagramPopulator locationPopulator = new DiagramPopulator(activeDiagram, new LocationDropStrategy(activeDiagram, location));
			locationPopulator.addElementsToDiagram(pool, false);
		}		
	}
	
	/**
	 * Links four elements into one synchronization group: the pool, the pool's process, the
	 * reference object and the link. The cast requires refObject to implement INameSyncElement.
	 */
	private void synchronizeElementNames(BPPool poolElement, Link link, INamedElement refObject)
	{
		List<INameSyncElement> synchElements = new ArrayList<INameSyncElement>();
		synchElements.add(poolElement);
		synchElements.add(poolElement.getProcess());
		synchElements.add((INameSyncElement)refObject);
		synchElements.add(link);
		ElementNameSynchronizer.addNameSynchronization(synchElements);
	}
	
	private Link createLinkFromReferenceObjectToPool(List<IElement> pool)
	{	
		final CreateConceptualLinkCommand createLink = new CreateConceptualLinkCommand(associatedRefObject, pool);
		createLink.setName(poolName);
		// The documentation uses the reference object's type label from getLabelFromRefObject, not
		// its name.
		createLink.setDocumentation("This link visualizes that the " + this.getLabelFromRefObject() + " is bound to the Pool");
		ETCommandManager.getInstance().execute(createLink);
		return (Link)createLink.getCreatedElement();
	}
	
	private void showLinkToPool(List<IElement> pool)
	{
		// Asks the diagram to show links between the reference object and the single pool in the
		// list.
		final ShowSelectLinksCommand showLink = new ShowSelectLinksCommand(activeDiagram, associatedRefObject, pool);
		ETCommandManager.getInstance().execute(showLink);
	}
	
	private String getLabelFromRefObject()
	{
		ElementLabelProvider labelProvider = new ElementLabelProvider();
		// Returns the display string for the element's type, which is used in the command label
		// and in the link documentation.
		return labelProvider.getDisplayStringForElementType(associatedRefObject);
	}
	/**
	 * Climbs past any chain of lanes and returns the first ancestor that is a NodeGM, or null
	 * otherwise. Example: lane inside lane inside a pool shape returns that pool shape; a lane
	 * directly on the diagram returns null.
	 */
	private NodeGM calculateGMForLocation(IParentGM parentGM)
	{
		while(parentGM instanceof BPLaneGM)
		{
			parentGM = ((BPLaneGM)parentGM).getParent();
		}
		if(parentGM instanceof NodeGM)
		{
			return (NodeGM)parentGM;
		}
		return null;
	}
}
