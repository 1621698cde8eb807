/*
 * Deletes a collected list of elements, first undoing what ties each one to others. For a bindable
 * element with an outgoing binding, it asks each binding target for a property-override update
 * command and chains them into one command. For a link, it clears the association on the link's
 * first target if that is a choreography participant, pool or sub-choreography participant, then
 * strips the name-synchronization references. The chained command is run through the command
 * manager only after every element has been deleted.
 */
package com.lanronia.ui.infrastructure.commands.core;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;

/**
 * Command to delete an arbitrary selection of elements.
 * 
 *
 */
public class DeleteElementsCommand extends ETCommand {

	/**
	 * Elements in the order execute deletes them; the list constructor copies its argument, so
	 * later changes to the caller's list have no effect here.
	 */
	private final List<IElement> elements;
	
	public DeleteElementsCommand() {
		super("Delete Elements");
		elements = new ArrayList<IElement>();
	} // Constructor.

	public DeleteElementsCommand(List<? extends IElement> elements) {
		super("Delete Elements");
		this.elements = new ArrayList<IElement>(elements);
	} // Constructor.
	
	/**
	 * A null element gives an empty command rather than a null entry in the list.
	 */
	public DeleteElementsCommand(IElement element) {
		this();
		if (element != null)
			addElement(element);
	} // Constructor.

	public void addElement(IElement e) {
		elements.add(e);
	} // addElement.
	
	public boolean canUndo() {
		return super.canUndo();
	} // canUndo.
	
	public void execute() {
		org.eclipse.gef.commands.Command saver = null;
		
		// delete all of the elements
		for (IElement element : elements) {
			// The two branches are exclusive: a bindable element with an outgoing binding skips
			// the link cleanup below even if it is also a link.
			if (element instanceof IBindable && ((IBindable)element).getOutgoingBinding() != null) {
				for(IElement e : ((IBindable) element).getOutgoingBinding().getTargets()){
					org.eclipse.gef.commands.Command command = (((IBindingTarget)e).getPropertyOverrideUpdateCommand((IBindable)element, null, false));
	        		// The first update becomes saver and each later one is appended with chain, so
	        		// two targets give command1 chained with command2, run once after the loop.
	        		saver = saver == null ? command : saver.chain(command);
				}
			} 
			// Remove the association from the target participant or pool when an association link is deleted.
			else if(element instanceof ILink)
			{
				
				// Only the first target is examined, so a link must have at least one target here.
				IElement targetElement=((ILink)element).getTargets().get(0);
				if(targetElement instanceof IBPParticipant)
				{
					BPChoreographyParticipant associatedParticipant = (BPChoreographyParticipant)targetElement;
					associatedParticipant.removeParticipant();
					// Both the participant reference and the association flag are cleared, unlike
					// the pool branch, which only removes the participant.
					associatedParticipant.setisAssocation(false);
				}
				else if(targetElement instanceof IBPPool)
				{
					BPPool associatedPool = (BPPool)targetElement;
					associatedPool.removeParticipant();
				}
				else if(targetElement instanceof com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant)
				{
					BPSubChoreographyParticipant associatedParticipant = (BPSubChoreographyParticipant)(((ILink)element).getTargets().get(0));
					associatedParticipant.removeParticipant();
					associatedParticipant.setisAssocation(false);
				}
				// Runs for every link, whatever type its first target has.
				removeNameSynchronization((ILink)element);			
			}
			// Each element is deleted whichever branch ran, including one with no binding and no
			// link role.
			element.delete();
		}
		
		// Execute the collected property override updates
		ETCommandManager.getInstance().execute(saver);
	} // execute.
	
	// Removes the name synchronization references held by the synchronized participants/pools of the link.
	private void removeNameSynchronization(ILink element) {
		INameSyncElement nameSynchRefObject =  (INameSyncElement)element;
		// If the link has no synchronized elements there is nothing to remove.
		List<INameSyncElement> nameSync = ElementNameSynchronizer.getNameSyncElements(nameSynchRefObject);
		if(nameSync.isEmpty())
			return;
		else
		{
			for(INameSyncElement nameSyncElement:nameSync)
			{
				// removeElementByID lives on Element, so each synchronized element must be one;
				// otherwise Assert throws.
				Assert.isTrue(nameSyncElement instanceof Element);
				Element synchronizedObject = (Element)nameSyncElement;
				// Only participants, pools and reference objects are handled.
				if(synchronizedObject instanceof IBPParticipant || synchronizedObject instanceof IReferenceObject || synchronizedObject instanceof IBPPool || synchronizedObject instanceof com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant) {
					synchronizedObject.removeElementByID(nameSynchRefObject,"nameSynchronizationElements");	//$NON-NLS-1$
					// Also remove the reference to the other element of the synchronized pair.
					if ((synchronizedObject instanceof IBPPool || synchronizedObject instanceof IBPParticipant || synchronizedObject instanceof com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant) && !element.getSources().get(0).equals(synchronizedObject)) {
						// Pools and participants also drop the other end of the pair: if this
						// element is not the link's first source it drops that source, else it
						// drops the first target. For a link from pool A to participant B, B loses
						// A and A loses B, while a reference object only loses the link.
						synchronizedObject.removeElementByID((IVersionableElement)element.getSources().get(0), "nameSynchronizationElements");
					}
					else if ((synchronizedObject instanceof IBPPool || synchronizedObject instanceof IBPParticipant || synchronizedObject instanceof com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant))
						synchronizedObject.removeElementByID((IVersionableElement)element.getTargets().get(0),"nameSynchronizationElements");	//$NON-NLS-1$
				}
			}
		}
	}
}
