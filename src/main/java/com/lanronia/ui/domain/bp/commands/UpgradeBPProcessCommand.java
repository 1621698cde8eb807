package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo/redo command for upgrading BP to the more restrictive
 * process
 */
public class UpgradeBPProcessCommand extends ETCommand
{
	private List<BPLane> lanes;


	public UpgradeBPProcessCommand(List<BPLane> lanes) {
		this.lanes = lanes;
		// Only the flag is set here; the lanes list is kept as given and nothing is moved until
		// execute runs.
		setIgnored(true);
	}


	public void execute() {
		for (BPLane lane : lanes) {
				reparentChildrenToProcess(lane);
		}
	}


	/**
	 * Moves the children that are not valid in the lane into the lane's process.
	 */
	private void reparentChildrenToProcess(BPLane lane) {
		INamespace bpProcess = getNamedBPProcess(lane);

		// The invalid children are collected into a separate list first, so the lane's own child
		// list is not changed while it is being read.
		List<IVersionableElement> invalidChildren = getInvalidChildren(lane);

		for(IVersionableElement child : invalidChildren) {
			lane.removeChild(child);
			if(child instanceof INamedElement){
				INamedElement named = (INamedElement)child;

				// The name is made unique against the process before the child is added to it, so
				// the process never holds two children with the same name. Children without a name
				// are moved as they are.
				ensureUniqueName(bpProcess, named);
			}

			bpProcess.addChild(child, -1);
		}
	}

	/**
	 * Returns the lane's process, named after the parent pool.
	 */
	private INamespace getNamedBPProcess(BPLane lane) {
		BPPool parentPool = (BPPool)lane.getParentPool();
		String poolName = parentPool.getName();

		INamespace bpProcess = lane.getChildElementNamespace();
		// The name is trimmed, so a process name made only of whitespace counts as empty and gets
		// replaced by the pool name.
		String processName = bpProcess.getName().trim();


		if(processName.length() == 0 || !processName.equals(poolName)){
			bpProcess.setName(poolName);

			//make sure that the names on the pool and process are synchronized
			List<INameSyncElement> nameSyncElements = parentPool.getNameSyncElements();
			// Checking the list first keeps the process from being registered twice for name
			// synchronization when this runs for several lanes of the same pool.
			if(!nameSyncElements.contains(bpProcess)){

				List<INameSyncElement> synchList = new ArrayList<INameSyncElement>();

				synchList.add((INameSyncElement)bpProcess);
				parentPool.addNameSynchronization(synchList);
			}
		}

		return bpProcess;
	}


	/**
	 * Renames the child if its name is already used in the namespace.
	 */
	private void ensureUniqueName(INamespace namespace, INamedElement child) {
		ElementNameGenerator generator = new ElementNameGenerator();

		String currentName = child.getName();

		String newName = generator.ensureUniqueNameInParent(namespace, currentName,
				child.getElementType(), null, false, false);
		// The child is renamed only when the generator returned a different name.
		if(!newName.equals(currentName)){
			child.setName(newName);
		}
	}

	/**
	 * Returns the children of the lane that are not valid lane children.
	 */
	private List<IVersionableElement> getInvalidChildren(BPLane lane) {
		List<IVersionableElement> invalidChildren = new ArrayList<IVersionableElement>();

		List allChildren = lane.getChildren();
		for (Object object : allChildren) {
			if(object instanceof IVersionableElement){
	            IVersionableElement child = (IVersionableElement)object;
				if(!lane.isValidChild(child)){
					invalidChildren.add(child);
				}
			}
		}

		return invalidChildren;
	}
}
