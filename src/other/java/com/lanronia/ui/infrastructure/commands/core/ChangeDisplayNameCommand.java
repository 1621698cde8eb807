/*
 * Renames a named model element after checking that the new name is unique, then carries the name
 * to its sync partners and bound targets. canExecute runs the checks once and caches the answer.
 * isUnique asks an ElementNameGenerator, looked up from the element's nature unless one was set;
 * on failure it stores the title and message that canExecute shows in an error dialog unless
 * silent is set. execute sets the name, pushes it to each INameSyncElement partner, and runs a
 * compound propagation command for bound targets when naming standards are enforced. It then marks
 * success, which isRenamed reports.
 */
package com.lanronia.ui.infrastructure.commands.core;

import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.commands.PropagateNameCommand;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * ChangeDisplayNameCommand
 */
public class ChangeDisplayNameCommand extends ETCommand {
	protected final INamed named;
	protected final String newName;
	private boolean success = false;
	/**
	 * When true, a failed uniqueness check returns false without opening a dialog; set it before
	 * the first canExecute call, because that result is cached.
	 */
	private boolean silent = false;
	private ElementNameGenerator nameGenerator = null;
	private String errorTitle;
	private String errorMessage;
	/**
	 * Cached result of canExecute: null until the first call, then fixed, so later calls neither
	 * check again nor show the dialog again.
	 */
	private Boolean canExecute = null;

	/**
	 * ChangeDisplayNameCommand
	 * @param named
	 * @param newName
	 */
	public ChangeDisplayNameCommand(INamed named, String newName) {
		this("Change Name", named, newName);
	}

	/**
	 * ChangeDisplayNameCommand
	 * @param commandName
	 * @param named
	 * @param newName
	 */
	public ChangeDisplayNameCommand(String commandName, INamed named, String newName) {
		super(commandName);
		this.named = named;
		this.newName = newName;
	}
	
	/**
	 * setSilent
	 * @param silent
	 */
	public void setSilent(boolean silent) {
	    this.silent = silent;
	}

	/**
	 * isRenamed
	 * @return
	 */
	public boolean isRenamed() {
	    return success;
	}
	
    /**
     * setNameGenerator
     * @param nameGenerator
     */
    public void setNameGenerator(ElementNameGenerator nameGenerator) {
        this.nameGenerator = nameGenerator;
    }
    
    /**
     * getNameGenerator
     * @return
     */
    public ElementNameGenerator getNameGenerator() {
        if (nameGenerator == null) {
            // Casts named to IElement, so the lookup needs an element, not just an INamed. If the
            // application for the nature is null, the field stays null, the lookup runs again on
            // the next call, and isUnique then accepts every name.
            Nature nature = ((IElement) named).getNature();
            IApplicationPlugin app = ProductHelper.getApplication(nature);
            if (app != null) {
                nameGenerator = app.getUniqueNameGenerator();
            }
        }
        return nameGenerator;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canExecute()
     */
    @Override
    public boolean canExecute() {
        if (canExecute == null) {
    		// Null, non-renamable and same-name cases go straight to false without a dialog; for
    		// the name "Order" and a newName of "Order" the answer is false and nothing is shown.
    		if ((named != null) 
    		        && named.isRenamable() 
    		        && !named.getName().equals(newName)
    		        ) 
    	    {
                if (isUnique()) {
                    canExecute = true;
                } else if (!silent) {
                    // errorTitle and errorMessage were set by the isUnique check that failed, so
                    // the dialog names the level that failed.
                    MessageDialog.openError(Display.getCurrent().getActiveShell(), errorTitle, errorMessage);
                }
    		}
            
            if (canExecute == null) {
                canExecute = false;
            }
    	}
		return canExecute;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
	 */
	@Override
	public void execute() {
		named.setName(newName);
		
	    // Sync partners get the new name through synchronizeName after the element itself has been
	    // renamed.
	    if (named instanceof INameSyncElement) {
	        for (INameSyncElement element : ((INameSyncElement) named).getNameSyncElements()) {
	            element.synchronizeName(newName);
	        }
	    }
		
		if (named instanceof IBusinessElement) {
		    IBusinessElement businessElement = (IBusinessElement) named;
		    if (businessElement.getOutgoingBinding() != null 
		            && businessElement.isEnforceNamingStandards()) {
                // All target propagation commands go into one CompoundCommand, which runs once
                // through the command manager; the arguments match those isUnique used to test
                // these targets.
                CompoundCommand command = new CompoundCommand();
		        for (IElement target : businessElement.getOutgoingBinding().getTargets()) {
		            command.add(((IBindingTarget) target).getPropertyPropagationCommand(businessElement, "name", newName, false, true));
		        }
		        ETCommandManager.getInstance().execute(command);
		    }
		}
		
		// Set only after every step above has run, so an exception earlier leaves isRenamed false.
		success = true;
	}
	
    private boolean isUnique() {
        ElementNameGenerator uniqueNameGenerator = getNameGenerator();
        if (uniqueNameGenerator != null) {
            //Is the name unique within its parent
            IElement owner = uniqueNameGenerator.getOwner((IElement) named);
            // The owner is set on the generator before it tests the name within that owner.
            uniqueNameGenerator.setParent(owner);
            String type = ((IElement) named).getElementType();
            if (!uniqueNameGenerator.isUniqueNameInParent(owner, (IElement) named, newName, type)) {
                errorTitle = Messages.getString("ChangeDisplayNameCommand.Title.UniqueWithinParent");
                errorMessage = Messages.getString("ChangeDisplayNameCommand.Message.UniqueWithinParent");
                return false;
            }
            
            //if this is part of a sync set, is the name unique within the parents of the sync elements
            if (named instanceof INameSyncElement) {
                for (INameSyncElement element : ((INameSyncElement) named).getNameSyncElements()) {
                    // Each partner is checked in its own owner with its own element type, because
                    // the new name will be given to it as well.
                    if (!uniqueNameGenerator.isUniqueNameInParent((IElement) element.getOwner(), element, newName, element.getElementType())) {
                        errorTitle = Messages.getString("ChangeDisplayNameCommand.Title.UniqueWithinSyncElement");
                        errorMessage = Messages.getString("ChangeDisplayNameCommand.Message.UniqueWithinSyncElement");
                        return false;
                    }
                }
            }
            
            //does this element bind to elements with names and if so are the names unique within those elements
            if (named instanceof IBusinessElement) {
                IBusinessElement businessElement = (IBusinessElement) named;
                if (businessElement.getOutgoingBinding() != null 
                        && businessElement.isEnforceNamingStandards()) {
                    for (IElement target : businessElement.getOutgoingBinding().getTargets()) {
                        // The propagation command is built only to be queried; only
                        // PropagateNameCommand results are checked, and other command types pass.
                        Command command = ((IBindingTarget) target).getPropertyPropagationCommand(businessElement, "name", newName, false, true);
                        if (command instanceof PropagateNameCommand && !((PropagateNameCommand) command).isUnique()) {
                            errorTitle = Messages.getString("ChangeDisplayNameCommand.Title.UniqueWithinBoundElement");
                            errorMessage = Messages.getString("ChangeDisplayNameCommand.Message.UniqueWithinBoundElement");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
