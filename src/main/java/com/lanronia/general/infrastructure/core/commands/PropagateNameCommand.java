/*
 * Renames a binding target to a name proposed for it from a bound source. execute applies the name
 * generator's unique form of the proposal and copies it to the target's name-sync elements. For
 * business-element sources it also runs the target's "name" property override update through the
 * command manager. isUnique lets callers test the proposal before executing.
 */
package com.lanronia.general.infrastructure.core.commands;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

import java.util.List;

public class PropagateNameCommand extends ETCommand {

	protected final IBindable source;
	protected final IBindingTarget target;
	protected final String proposedName;
	/**
	 * Filled on the first call to getNameGenerator and cached afterwards.
	 */
	private ElementNameGenerator nameGenerator = null;

	public PropagateNameCommand(IBindable source, IBindingTarget target, String proposeName) {
		super("Propagate Name"); //$NON-NLS-1$
		this.source = source;
		this.target = target;
		this.proposedName = proposeName;

	}

	private ElementNameGenerator getNameGenerator() {
		if (nameGenerator == null) {
			nameGenerator = ProductHelper.getApplication(((IElement) target).getNature()).getUniqueNameGenerator();
		}
		return nameGenerator;
	}

	/**
	 * True when the target already carries exactly the proposed name, so propagating would change
	 * nothing.
	 */
	public boolean isIgnored() {
		return ((INamed) this.target).getName().equals(this.proposedName);
	}	
		
	public boolean canExecute() {
		boolean retVal = false;
		if (source != null && target != null){
			retVal = true;
		}
		return retVal;
	}

	public void execute() {
		IElement owner = getNameGenerator().getOwner(this.target);
		// The name actually applied is the generator's result, which can differ from proposedName.
		// That result, not proposedName, is what the sync elements receive.
		String newName = getNameGenerator().ensureUniqueNameInParent(owner, proposedName, ((IElement) this.target).getElementType(), null, true, false);
		((INamed)this.target).setName(newName);
		if (this.target instanceof INameSyncElement){
			INameSyncElement syncElement = (INameSyncElement) this.target;
			List<INameSyncElement> nameSyncElements = syncElement.getNameSyncElements();
			for (INameSyncElement element : nameSyncElements){
				element.synchronizeName(newName);
			}
		}
		if (this.source instanceof IBusinessElement) {
			 // Runs as a separate command through the manager and passes the source's
			 // enforce-naming-standards flag.
			 ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(source, "name", ((IBusinessElement) source).isEnforceNamingStandards())); //$NON-NLS-1$
		}
	}
	
	public boolean isUnique(){
		
		ElementNameGenerator uniqueNameGenerator = getNameGenerator();

		// With no generator the name counts as unique. Otherwise the target's owner is checked
		// first, then each sync element against its own owner and type, and the first failed check
		// returns false.
		if (uniqueNameGenerator != null) {
			IElement owner = uniqueNameGenerator.getOwner(target);
			uniqueNameGenerator.setParent(owner);
			String type = ((IElement) this.target).getElementType();
			if (!(uniqueNameGenerator.isUniqueNameInParent(owner, this.target, this.proposedName, type))) {
				return false;
			}
			if ( this.target instanceof INameSyncElement){
				INameSyncElement syncElement = (INameSyncElement) this.target;
				List<INameSyncElement> nameSyncElements = syncElement.getNameSyncElements();
				for (INameSyncElement element : nameSyncElements){
					owner = (IElement) element.getOwner();
					type = element.getElementType();
					if (!(uniqueNameGenerator.isUniqueNameInParent(owner, element, this.proposedName, type))) {
						return false;
					}
				}			
			}
		}
		
		return true;
	}
}
