/*
 * Undoable command that unbinds a reference object from a pool: it clears the pool's participant,
 * finds the conceptual link in the reference object's name-sync group, removes name
 * synchronization for the reference object and the link, and deletes the link through
 * ETCommandManager. Undo runs the base undo, then refreshes the format of the pool's edit part on
 * this diagram. When no link is found in the group, execute stops after the synchronization
 * removal and deletes nothing.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPPoolGM;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;

import java.util.List;

public class DetachFromPoolCommand extends ETGEFCommand {
	
	private DiagramEditor diagram;
	
	private BPPool associatedPool;
	
	private IReferenceObject referenceObject;
	
	public DetachFromPoolCommand(DiagramEditor host, IReferenceObject refObject, BPPool associatedPool) {
		super(host);
		this.diagram = host;
		this.referenceObject = refObject;
		this.associatedPool = associatedPool;
		// The label embeds the reference object's display type string, as in "Detach " followed by
		// that string and " from Pool".
		setLabel("Detach " + getLabelFromRefObject() + " from Pool");
	}

	public void execute() {
		// The reference object is cast to INameSyncElement so its sync group can be searched and
		// removed.
		INameSyncElement nameSynchRefObject = (INameSyncElement) referenceObject;
		
		associatedPool.removeParticipant();
		
		// The link is looked up before either synchronization removal below.
		Link linkToDelete = getLink(nameSynchRefObject);
		
		ElementNameSynchronizer.removeNameSynchronization(nameSynchRefObject);
		ElementNameSynchronizer.removeNameSynchronization(linkToDelete);
		
		//The link might not be found at this point
		if (linkToDelete == null) return; 
		
		// Deletion runs through the command manager so it becomes part of the undo history.
		DeleteElementsCommand delete = new DeleteElementsCommand(linkToDelete);
		ETCommandManager.getInstance().execute(delete);
	}
	
	public void undo() {
		super.undo();
		
		// Runs after the base undo, so the pool is redrawn once that undo has completed.
		refreshPool();
	}
	
	private Link getLink(INameSyncElement nameSynchRefObject) {
		// Returns the first Link found in the reference object's sync group, or null when it holds
		// none.
		List<INameSyncElement> elements = ElementNameSynchronizer.getNameSyncElements(nameSynchRefObject);
		
		for (INameSyncElement element : elements) {
			if (element instanceof Link) {
				return (Link)element;
			}
		}
		return null;
	}
	
	private void refreshPool() {
		IPresentationElements poolPE = diagram.getAllItems(associatedPool);
		// If the pool has no presentation on this diagram, nothing is refreshed.
		if (poolPE.size() == 0) return;
		
		// Only the first presentation of the pool is refreshed.
		BPPoolGM poolGM = (BPPoolGM) poolPE.get(0);
		BPPoolPart poolPart = (BPPoolPart)getEditPart(poolGM);
		poolPart.refreshFormat();
	}
	
	private String getLabelFromRefObject() {
		ElementLabelProvider labelProvider = new ElementLabelProvider();
		return labelProvider.getDisplayStringForElementType(referenceObject);
	}
}
