/*
 * Logical-model element whose data type and standards flags live in attributes and which takes
 * part in bindings: it may own at most one outgoing binding and finds an incoming one through the
 * shared relationship cache. When a bound domain changes, getPropertiesPropagationCommand gathers
 * per-property commands from getPropertyPropagationCommand, which rewrites the data type here and,
 * if enforced, chains the same change on to the outgoing binding's targets. Copy selection spreads
 * to owned children, owned bindings included, and to the incoming binding. Pasting a binding
 * resolves its encoded target IDs and applies override updates to each resolved target.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Relationship;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.core.utils.commands.SetAttributeValueCommand;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Logical Model Business Element <b>requirement</b>
 * 
 *
 */
public class BusinessElement extends NamedElement implements IBusinessElement
{
	public DataTypeEnum getDataType()
	{
		return DataTypeEnum.convertStringToDataType(getAttributeValue("datatype"), IBusinessElement.class);		//$NON-NLS-1$
	}
	
	/**
	 * Each enforcement flag is its own boolean attribute, read with true as the second argument;
	 * they decide whether data type changes reach bound targets and what override state pasted
	 * targets get.
	 */
	public boolean isEnforceNamingStandards()
	{
		return getBooleanAttributeValue("enforceName", true);		//$NON-NLS-1$
	}

	public boolean isEnforceDataTypeStandards()
	{
		return getBooleanAttributeValue("enforceDataType", true);		//$NON-NLS-1$
	}

	public boolean isEnforceDescriptionStandards()
	{
		return getBooleanAttributeValue("enforceDescription", true);		//$NON-NLS-1$
	}

	public boolean isEnforceNotesStandards()
	{
		return getBooleanAttributeValue("enforceNote", true);		//$NON-NLS-1$
	}
	
	public IBinding getOutgoingBinding()
	{
		// The assert allows at most one owned binding, so a second one fails here instead of one
		// being picked silently; with none, null is returned.
		ETArrayList<IBinding> bindings = new ETArrayList<IBinding>(getElements(), IBinding.class);
		Assert.isTrue(bindings.size() <= 1);
		
		return bindings.size() == 0 ? null : bindings.get(0);
	}

	public boolean isOverrideDescription()
	{
		return false;
	}	

	public boolean isOverrideNotes()
	{
		return false;
	}

	public boolean isInvisibleTarget()
	{
		return true;
	}	
	
	public IDomain getBoundDomain()
	{
		// Only a binding whose source is a domain counts; a binding from any other source, or no
		// binding, gives null.
		IBinding binding = getIncomingBinding();

		if (binding != null && binding.getSource() instanceof IDomain)
		{
			return (IDomain)binding.getSource();
		}
	
		return null;
	}	

	public IBinding getIncomingBinding()
	{
		// Returns the first relationship targeting this element that resolves to a binding, in the
		// cache's list order, or null if none does.
		List<IProxyElement> relationshipsForTarget = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(this);
		for (Iterator iterator = relationshipsForTarget.iterator(); iterator.hasNext();)
		{
			IProxyElement proxy = (IProxyElement)iterator.next();
			IElement ele = proxy.getElement();
		
			if (ele instanceof IBinding)
			{
				return (IBinding)ele;
			}
		}
		
		return null;
	}	
	
	public List<BindingPropertyViolation> getBindingPropertyViolations()
	{
		// Does nothing for this target element - only pertinent to the Physical bindable element.
		return Collections.emptyList();
	}
		
	public BindingPropertyResolution getBindingPropertyResolution(IBindable source, String property)
	{
		// Does nothing for this target element - only pertinent to the Physical bindable element.		
		return null;
	}	
	
	public String getPropertyDisplayName(String property)
	{
		// Does nothing for this target element - only pertinent to the Physical bindable element.
		return null;
	}
	
	public Command getPropertiesPropagationCommand(IBindable source, List<String> excludes, boolean checkEnforcement,
			boolean checkOverride)
	{
		// Each property not named in excludes adds one sub-command, so excludes must not be null;
		// a source that is not a domain adds nothing.
		CompoundCommand command = new CompoundCommand();

		if (source instanceof IDomain)
		{
			IDomain domain = (IDomain)source;			

			if (!excludes.contains("datatype"))
			{
				Command subCommand = getPropertyPropagationCommand(source, "datatype", domain.getDataType().toString(), checkEnforcement, checkOverride);
				command.add(subCommand);			
			}				
		
			if (!excludes.contains("width"))
			{
				// In this class only the datatype request can yield a command; width, scale and
				// optionality requests return null from getPropertyPropagationCommand.
				Command subCommand = getPropertyPropagationCommand(source, "width", Integer.toString(domain.getWidth()), checkEnforcement, checkOverride);
				command.add(subCommand);			
			}	

			if (!excludes.contains("scale"))
			{
				Command subCommand = getPropertyPropagationCommand(source, "scale", Integer.toString(domain.getScale()), checkEnforcement, checkOverride);
				command.add(subCommand);			
			}	
			
			if (!excludes.contains("optionality"))
			{
				Command subCommand = getPropertyPropagationCommand(source, "optionality", domain.getOptionality().getString(), checkEnforcement, checkOverride);
				command.add(subCommand);			
			}	
		}
 
		// With no sub-commands added the compound cannot execute, so the caller gets null instead
		// of an empty command.
		return command.canExecute() ? command : null;
	}
		
	public Command getPropertyOverrideUpdateCommand(IBindable source, String property, boolean enforce)
	{
		// Does nothing for this target element. Can override as needed.		
		return null;
	}	

	public Command getPropertyPropagationCommand(IBindable source, String property, String value,  boolean checkEnforcement, boolean checkOverride)
	{
		Command command = null;
		if (source instanceof IDomain)
		{
			// Example: a domain value X against this element's Y gives a SetAttributeValueCommand;
			// equal values give null. The value must be non-null.
			if ("datatype".equals(property) && !value.equals(getDataType().toString()))		//$NON-NLS-1$
			{
				command = new SetAttributeValueCommand("change data type", this, "datatype", value);		//$NON-NLS-1$		//$NON-NLS-2$
				
				// When a binding is owned and data type standards are enforced, the value is
				// pushed to each target with this element as source, enforcement check off and
				// override check on, each target command chained after the attribute change.
				if (getOutgoingBinding() != null && isEnforceDataTypeStandards())
				{
					for (IElement target : getOutgoingBinding().getTargets())
					{
						// The cast expects every target of the outgoing binding to implement
						// IBindingTarget.
						IBindingTarget bindingTarget = (IBindingTarget)target;	
						Command subCommand = bindingTarget.getPropertyPropagationCommand(this, "datatype", value, false, true);
						command = command.chain(subCommand);			
					}
				}
			}
		}
		
		return command;
	}
	
	public String getGuid()
	{
		return getAttribute("GUID");
	}
	
	/**
	 * Override - passes on the selected status to it's child owned elements.
	 */
	public void setSelectedForCopy(boolean selected)
	{
		// The flag is set first because getSelectedForCopy reads it back just below; deselecting
		// does not take an earlier entry out of the copy list.
		mSelectedforcopy = selected;
		if (getSelectedForCopy())
		{
			CopiedObjectUtilCache.INSTANCE.getSelectedForCopyElements().addIfNotInList(this);
		}

		// Need to pass on the selection status to all owned children of this element
		Set ownerList = getOwnerListMap().keySet(); 
		for (Iterator iter = ownerList.iterator(); iter.hasNext();) 
		{ 
			String childOwnerName = (String)iter.next(); 
			List childList = (List)getOwnerListMap().get(childOwnerName); 
			for (int j = 0; j < childList.size(); j++) 
			{ 
				// Relationships other than bindings are skipped so copy selection does not spread
				// across them; an owned binding passes the state on only to its own
				// non-relationship children.
				IVersionableElement childElement = (IVersionableElement)childList.get(j);
				
				// We need to Scan down binding relationships
				if (!(childElement instanceof Relationship) || (childElement instanceof Binding))
				{
					childElement.setSelectedForCopy(selected);				
				}		
			}
		}
		
		// The incoming binding is owned elsewhere, so it is reached through the relationship cache
		// and given the same selection state.
		IBinding binding = getIncomingBinding();
		if (binding != null) {
			binding.setSelectedForCopy(selected);
		}
	}

	@Override
	public IVersionableElement restorePastedChildState(IElementMemento childMemento)
	{
		IVersionableElement childElement = null;
		
		// A null memento, or one that builds something that is not an IVersionableElement, gives
		// null.
		if (childMemento == null)
		{
			return childElement;
		}
		Object data = childMemento.createObject();
		
		if (data == null || !(data instanceof IVersionableElement))
		{
			return childElement;
		}		
		childElement = (IVersionableElement)data;

		if (data instanceof Binding)
		{
			// Update any required properties of the binding e.g. targets of the binding need to
			// be updated with decoded referenced element ID's to update the new paste data properly.

			Binding binding = (Binding)getOutgoingBinding();

			// Only the first non-null attribute named target is handled, then the loop breaks; its
			// space-separated encoded IDs are resolved by the binding this element already owns.
			for (int propertyIndex = 0; propertyIndex < childMemento.getAttributeCount(); propertyIndex++ )
			{
				ETPairT thePair = childMemento.getAttributeAt(propertyIndex);
				if (thePair != null)
				{
					if (!thePair.getParamOne().equals("target"))
						continue;
					
					// Example: "a b" where only a resolves to an IBindingTarget adds a as a target
					// and yields one target to update.
					List<IBindingTarget> targets = binding.pasteBindingTargetProp((String)thePair.getParamTwo());
					// Each target learns, for name, datatype, documentation and note, whether this
					// element enforces that standard; each command runs at once through the
					// command manager.
					for (IBindingTarget target : targets)
					{
						// set the binding destination override update properties
						ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "name", isEnforceNamingStandards()));
						ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "datatype", isEnforceDataTypeStandards()));
						ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "documentation", isEnforceDescriptionStandards()));
						ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "note", isEnforceNotesStandards()));							
					}
					break;
				}
			}	
		}
		else
		{
			// call default rebuild processing for all relationships that do not involve binding aspects.
			super.restorePastedChildState(childMemento);
		}
		
		return childElement;
	}	
}
