package com.lanronia.ui.infrastructure.commands.core;

import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.commands.PropagateNameCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Command to change the display name of a named element.  
 *
 */
public class ChangeDisplayNameCommand extends ETCommand {

	/**
	 * The element to rename.
	 */
	protected final INamed named;
	
	/**
	 * The new name of the element.
	 */
	protected final String newName;
	
	/**
	 * True if the rename succeeded.
	 */
	private boolean success = false; 
	
	/**
	 * True if error dialogs should be suppressed.
	 */
	private boolean silent = false;
	
	/**
	 * Name generator used to check the uniqueness of the name
	 */
	private ElementNameGenerator nameGenerator = null;
	
	/**
	 * Error string for title
	 */
	private String errorTitle;
	
	/**
	 * Error string for message
	 */
	private String errorMessage;
	
	/**
	 * Cached result of canExecute(), null until first evaluated.
	 */
	private Boolean canExecute = null;
	
	/**
	 * Create a new instance of ChangeDisplayNameCommand.
	 * @param e the named element to rename.
	 * @param newName the new name.
	 */
    public ChangeDisplayNameCommand(INamed e, String newName) {
    	this("Change Name", e,newName);
    }
		
    public void setSilent(boolean silent) {
    	this.silent = silent;
    }
    
    public boolean isRenamed() {
    	return success;
    }
    
    /**
     * set the name generator to use
     */
    public void setNameGenerator(ElementNameGenerator nameGenerator) {
    	this.nameGenerator = nameGenerator;
    }
    
    /**
     * get the name generator
     */
    public ElementNameGenerator getNameGenerator() {
    	
    	// The generator is looked up once from the element's nature and kept. If no application is
    	// found it stays null, and isUnique then accepts any name.
    	if ( nameGenerator == null){
	    	// Retrieve the application for the element's nature. 
	    	Nature nature = ((IElement) named).getNature();
	    	IApplicationPlugin app = ProductHelper.getApplication(nature);
	    	if (app != null)
	    		nameGenerator = app.getUniqueNameGenerator();
    	}
    	
    	return nameGenerator;
    }
    
	/**
	 * Create a new instance with a custom command name.
	 * @param name the command name
	 * @param e the named element to rename
	 * @param newName the new name
	 */
    public ChangeDisplayNameCommand(String name, INamed e, String newName) {
    	super(name);
    	this.named = e;
    	this.newName = newName;
    }
    
    /**
     * We can execute if the element is valid, and the new name is unique.
     * @return true if we can execute
     */
    public boolean canExecute() {
    	
    	// The result is cached, so checks and error dialogs run at most once per instance; later
    	// calls return the stored value.
    	if (canExecute == null){
    		
    		// A null or non-renamable element, or a new name equal to the current one, leaves the
    		// result false. The comparison is case-sensitive, so a change of case counts as a new
    		// name.
    		if (named != null && named.isRenamable() && ! named.getName().equals(newName)) {
    				
    				if(isUnique()){
    					
    					canExecute = true;
    					
    				}
    				else{
						
						// errorTitle and errorMessage were set by isUnique just before it returned
						// false. The silent flag only suppresses this dialog.
						if (!silent)
							MessageDialog.openError(Display.getCurrent().getActiveShell(), errorTitle, errorMessage);
					}	
    			}
    		// Every path that did not reach true ends here, so the cached value is never null
    		// after the first call.
    		if (canExecute == null)
    			canExecute = false;
    		
     	    // This check can only turn the result to false. It runs even when the result is
     	    // already false, and its dialog is shown whether or not silent is set.
     	    if (named instanceof IBPParticipant) {
     	    	if(!isParticipantNamePresentInParentSubChoreography()){
     	    		MessageDialog.openError(Display.getCurrent().getActiveShell(), 
     						Messages.getString("ChangeDisplayNameCommand.Title.NotUniqueChoreographyParticipantName"),
     						Messages.getString("ChangeDisplayNameCommand.Message.NotUniqueChoreographyParticipantName"));
     	    			
    				canExecute = false;
     	    	}
    		}
    	}
 		  		
		return canExecute;
    }
    
    // A participant of a choreography owned by a sub-choreography may only take a name of the sub-choreography's participants.
	private boolean isParticipantNamePresentInParentSubChoreography() {

		// get parentChoreography owner
		IVersionableElement owner = ((BPChoreographyParticipant)named).getParentChoreography().getOwner();

		// A participant whose parent choreography is not owned by a sub-choreography may take any
		// name.
		if (owner != null && owner instanceof IBPSubChoreography) {
			BPSubChoreography subChoreography = (BPSubChoreography)((BPChoreographyParticipant)named).getParentChoreography().getOwner();
			// get all participant names present in sub-choreography
			List<String> subChoreographyParticipantNames = getSubChoreographyParticipantNames(subChoreography);
			// check for the newName in the subChoreographyParticipantNames
			return subChoreographyParticipantNames.contains(newName);
		}
		return true;
	}
	
	private List<String> getSubChoreographyParticipantNames(IBPSubChoreography owner) {
		
    	List<String>  names = new ArrayList<String>();    	
    	
    	for (com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant participant : owner.getParticipants()) {
    		names.add(participant.getName());    		
    	}    		
				
		return names;
	}
	
    public void execute() {
    	
    	named.setName(newName);
		
		// propagate the new name to the synchronized elements
		if(named instanceof INameSyncElement){
		    for (INameSyncElement syncElement : ((INameSyncElement)named).getNameSyncElements()) {
		    	syncElement.synchronizeName(newName);
		    }
		}
				
    	if (named instanceof IBusinessElement) {
    		IBusinessElement be = (IBusinessElement)named;
    		if (be.getOutgoingBinding() != null && be.isEnforceNamingStandards()) {
    			CompoundCommand c = new CompoundCommand();
    			for (IElement e : be.getOutgoingBinding().getTargets()) {
    				// Bound targets receive the name through one compound command run by the
    				// command manager, after the element itself is renamed.
    				org.eclipse.gef.commands.Command c2 = ((IBindingTarget)e).getPropertyPropagationCommand(be, "name", newName, false, true);
    				c.add(c2);
    			}
    			ETCommandManager.getInstance().execute(c);
    		}
    	}
    	// Set only after the rename, sync propagation and binding propagation have all run;
    	// isRenamed reports this flag.
    	success = true;
    }
    
    /**
     * Method to check the uniqueness of the name
     * 
    */
    private boolean isUnique() {
		
		ElementNameGenerator uniqueNameGenerator = getNameGenerator();
		
		if (uniqueNameGenerator != null) {
			
			IElement owner = uniqueNameGenerator.getOwner((IElement) named);
			// The generator's parent is set to the element's owner before the uniqueness query.
			uniqueNameGenerator.setParent(owner); 
			
			String type = ((IElement) named).getElementType();

			if(!uniqueNameGenerator.isUniqueNameInParent(owner, (IElement) named, newName, type)){
				
				errorTitle = Messages.getString("ChangeDisplayNameCommand.Title.UniqueWithinParent");	//$NON-NLS-1$
	            errorMessage = Messages.getString("ChangeDisplayNameCommand.Message.UniqueWithinParent"); //$NON-NLS-1$

	            return false;
			}
			
			if (named instanceof INameSyncElement) {
				
				List <INameSyncElement> nameSynchronizationElements = ((INameSyncElement)named).getNameSyncElements();
				// Check unique name for the synchronized elements.
				for (INameSyncElement nameSyncElement : nameSynchronizationElements) {
					// Each synchronized element is checked in its own owner with its own element
					// type, not those of the renamed element.
					if(!uniqueNameGenerator.isUniqueNameInParent((IElement) nameSyncElement.getOwner(), nameSyncElement, newName, nameSyncElement.getElementType())) {
						errorTitle = Messages.getString("ChangeDisplayNameCommand.Title.UniqueWithinSyncElement");	//$NON-NLS-1$
			            errorMessage = Messages.getString("ChangeDisplayNameCommand.Message.UniqueWithinSyncElement"); //$NON-NLS-1$

						return false;
					}
				}
			}
			
			if (named instanceof IBusinessElement) {
	    		IBusinessElement be = (IBusinessElement)named;
	    		if (be.getOutgoingBinding() != null && be.isEnforceNamingStandards()) {
	    			for (IElement e : be.getOutgoingBinding().getTargets()) {
	    				// These propagation commands are built only to ask whether the name is
	    				// unique at the target and are never executed. Results that are not a
	    				// PropagateNameCommand are not checked.
	    				org.eclipse.gef.commands.Command c = ((IBindingTarget)e).getPropertyPropagationCommand(be, "name", newName, false, true);
	    				if (c instanceof PropagateNameCommand) {
	    					if (!((PropagateNameCommand)c).isUnique()) {
	    						errorTitle = Messages.getString("ChangeDisplayNameCommand.Title.UniqueWithinBoundElement");	//$NON-NLS-1$
	    			            errorMessage = Messages.getString("ChangeDisplayNameCommand.Message.UniqueWithinBoundElement"); //$NON-NLS-1$
	    						return false;
	    					}
	    				}
	    			}
				}
			}
		}

		// Reached when every check passes or when no name generator is available.
		return true;
	}
}
