/*
 * Decides whether a pending property change on a conceptual-model business attribute may go ahead.
 * onPreChangeProperty resolves the target to an IElement, either directly or through IAdaptable.
 * It then asks isChangeable whether the bound business element enforces a standard for that
 * property that the attribute has not yet overridden. If so, the change is refused while binding;
 * otherwise the user is asked, and on consent an undoable command sets the matching override flag
 * before true is returned.
 */
package com.lanronia.cmshared.ui.events;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.ui.properties.tabbed.Messages;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.infrastructure.core.eventframework.IChangeBindingTargetPropertyEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.commands.SetAttributeValueCommand;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ChangeBindingTargetPropertyEventHandler implements
		IChangeBindingTargetPropertyEventListener {

	/**
	 * When the user changes an CM Attribute property that is bound to a SFD Attribute, we might need to ask for the 
	 * user's permission to override the SFD Attribute data.
	 */
	public boolean onPreChangeProperty(Object target, String propertyName, boolean isBinding) {
		// Stays null when the target is neither an IElement nor an IAdaptable, so the instanceof
		// test below fails and the change is allowed.
		IElement elem = null;
		if(target instanceof IElement) {
			elem = (IElement)target;
		} else if (target instanceof IAdaptable) {
			elem = ((IAdaptable)target).getAdapter(IElement.class);
		}
		
		if(elem instanceof ICMBusinessAttribute) {
			ICMBusinessAttribute cmba = (ICMBusinessAttribute)elem;
			//If the Attribute is not bound to an SFD Attribute, all bets are off.
			
			if(!isChangeable(cmba, propertyName)) {
				// Short-circuit order matters: when isBinding is true no dialog is shown and the
				// change is refused outright; otherwise a No answer refuses it.
				if(isBinding || !MessageDialog.openQuestion(Display.getDefault().getActiveShell(), getTitle(propertyName), getMessage(propertyName))) {
					return false;
				}
				// Mark the property as overridden so the change is accepted
				ETCommandManager.getInstance().execute(getCommand(cmba, propertyName));
			}
		}

		// Reached for non-attribute targets, for properties that are not locked, and after the
		// override flag has been set.
		return true;
	}

	private String getTitle(String propertyName) {
		// Title and message format a localized pattern with the property's label, looked up under
		// the key prefix plus the property name; the message lowercases that label.
		return MessageFormat.format(Messages.getString("ChangeBindingTargetPropertyEventHandler.Title.Override"), //$NON-NLS-1$
									Messages.getString("ChangeBindingTargetPropertyEventHandler.Label." + propertyName)); //$NON-NLS-1$
	}
	
	private String getMessage(String propertyName) {
		return MessageFormat.format(Messages.getString("ChangeBindingTargetPropertyEventHandler.Message.Override"), //$NON-NLS-1$
									Messages.getString("ChangeBindingTargetPropertyEventHandler.Label." + propertyName).toLowerCase()); //$NON-NLS-1$
	}
	
	/**
	 * Maps the property to its override flag: name to overrideName, documentation to
	 * overrideDescription, note to overrideNotes. isChangeable only returns false for these three
	 * names, so onPreChangeProperty never receives the null result.
	 */
	private Command getCommand(ICMBusinessAttribute source, String propertyName) {
		String changedFlagName = null;
		
		if("name".equals(propertyName)) { //$NON-NLS-1$
			changedFlagName = "overrideName"; //$NON-NLS-1$
		} else if("documentation".equals(propertyName)) { //$NON-NLS-1$
			changedFlagName = "overrideDescription"; //$NON-NLS-1$
		} else if("note".equals(propertyName)) { //$NON-NLS-1$
			changedFlagName = "overrideNotes"; //$NON-NLS-1$
		} else {
			return null;
		}
		
		// The flag is set through the generic attribute command with the string "true"; the cast
		// requires the attribute to be a BaseElement.
		return new SetAttributeValueCommand(MessageFormat.format(Messages.getString("ChangeBindingTargetPropertyEventHandler.Command.Override"), Messages.getString("ChangeBindingTargetPropertyEventHandler.Label." + propertyName)), //$NON-NLS-1$ //$NON-NLS-2$
												(BaseElement)source, 
												changedFlagName, 
												Boolean.toString(true));
	}
	
	
	/**
	 * A property is locked only when all three hold: a bound business element exists, it enforces
	 * the matching standard, and the attribute's override flag is off. For example, name is locked
	 * while naming standards are enforced and overrideName is false, and unlocked once
	 * overrideName is true. Unknown properties are always changeable.
	 */
	private boolean isChangeable(ICMBusinessAttribute source, String propertyName) {
		if("name".equals(propertyName)) { //$NON-NLS-1$
			IBusinessElement businessElem = source.getBoundBusinessElement();
			if((businessElem != null) && businessElem.isEnforceNamingStandards() && !source.isOverrideName()) {
				return false;
			} else {
				return true;
			}
		} else if("documentation".equals(propertyName)) { //$NON-NLS-1$
			IBusinessElement businessElem = source.getBoundBusinessElement();
			if((businessElem != null) && businessElem.isEnforceDescriptionStandards() && !source.isOverrideDescription()) {
				return false;
			} else {
				return true;
			}
		} else if("note".equals(propertyName)) { //$NON-NLS-1$
			IBusinessElement businessElem = source.getBoundBusinessElement();
			if((businessElem != null) && businessElem.isEnforceNotesStandards() && !source.isOverrideNotes()) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}		
}
