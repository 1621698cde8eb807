/*
 * Named model element that finds its single outgoing binding among its owned elements and its
 * incoming binding through the relationship cache. Its data type and enforcement flags are read
 * from attributes. Properties from a domain are pushed in as commands, and when data type
 * standards are enforced, a data type change is chained on to each target of the outgoing binding.
 * Copy selection passes to children, including bindings, and to the incoming binding. Pasting a
 * binding child resolves its target list and runs override-update commands on each resolved
 * target.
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

public class BusinessElement extends NamedElement implements IBusinessElement {

	public DataTypeEnum getDataType() {
		return DataTypeEnum.convertStringToDataType(getAttributeValue("datatype"), IBusinessElement.class);
	}

	public boolean isEnforceNamingStandards() {
		// The second argument, true, is passed as the default for each enforce flag.
		return getBooleanAttributeValue("enforceName", true);
	}

	public boolean isEnforceDataTypeStandards() {
		return getBooleanAttributeValue("enforceDataType", true);
	}

	public boolean isEnforceDescriptionStandards() {
		return getBooleanAttributeValue("enforceDescription", true);
	}

	public boolean isEnforceNotesStandards() {
		return getBooleanAttributeValue("enforceNote", true);
	}

	public IBinding getOutgoingBinding() {
		// There should never be pre-existing invalid model data here, there would have to
		// be illegal manual manipulation of a repository.
		// This is why the assert is harsh
		ETArrayList<IBinding> bindings = new ETArrayList<IBinding>(getElements(), IBinding.class);
		Assert.isTrue(bindings.size() <= 1);
		// Returns null when the element owns no binding.
		return bindings.size() == 0 ? null : bindings.get(0);
	}

	public IDomain getBoundDomain() {
		IBinding binding = getIncomingBinding();
		// The source is returned only when it is a domain; a binding from any other kind of source
		// yields null.
		if ((binding != null) && (binding.getSource() instanceof IDomain)) {
			return (IDomain)binding.getSource();
		}
		return null;
	}

	 public IBinding getIncomingBinding() {
		// The cache lists relationships whose target is this element. The first one that resolves
		// to a binding is returned, so if there are several, the cache order decides.
		List<IProxyElement> relationshipsForTarget =  ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(this);
			for(IProxyElement proxy : relationshipsForTarget) {
				IElement ele = proxy.getElement();
				if(ele instanceof IBinding) {
					return (IBinding) ele;
				}
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Command getPropertiesPropagationCommand(IBindable source, List<String> excludes,
			boolean checkEnforcement, boolean checkOverride) {
		// excludes must be non-null. Each domain property not named in excludes contributes a
		// sub-command, and a source that is not a domain adds none. For example, excludes =
		// [width, scale] leaves at most the datatype and optionality sub-commands. A compound that
		// cannot execute is reported as null.
		CompoundCommand command = new CompoundCommand();
		if (source instanceof IDomain) {
			IDomain domain = (IDomain)source;
			if (!excludes.contains("datatype")) {
				command.add(getPropertyPropagationCommand(source, "datatype", domain.getDataType().toString(), checkEnforcement, checkOverride));
			}
			if (!excludes.contains("width")) {
				command.add(getPropertyPropagationCommand(source, "width", Integer.toString(domain.getWidth()), checkEnforcement, checkOverride));
			}
			if (!excludes.contains("scale")) {
				command.add(getPropertyPropagationCommand(source, "scale", Integer.toString(domain.getScale()), checkEnforcement, checkOverride));
			}
			if (!excludes.contains("optionality")) {
				command.add(getPropertyPropagationCommand(source, "optionality", domain.getOptionality().getString(), checkEnforcement, checkOverride));
			}
		}
		return command.canExecute() ? command : null;
	}

	public Command getPropertyOverrideUpdateCommand(IBindable source, String property, boolean enforce) {
		return null;
	}

	public Command getPropertyPropagationCommand(IBindable source, String property, String value,
			boolean checkEnforcement, boolean checkOverride) {
		Command command = null;
		// Only a datatype change coming from a domain produces a command. Any other property or
		// source returns null, and so does a value equal to the current data type, which ends
		// propagation there.
		if ((source instanceof IDomain) && "datatype".equals(property)) {
			if (!value.equals(getDataType().toString())) {
				command = new SetAttributeValueCommand("change data type", this, "datatype", value);
				if ((getOutgoingBinding() != null) && isEnforceDataTypeStandards()) {
					// Each target of the outgoing binding receives the same value with
					// checkEnforcement false and checkOverride true. Its command is chained after
					// this element's own change, so the two run as one command.
					for (IElement target : getOutgoingBinding().getTargets()) {
						Command subCommand = ((IBindingTarget)target).getPropertyPropagationCommand(this, "datatype",
								value, false, true);
						command = command.chain(subCommand);
					}
				}
			}
		}
		return command;
	}

	public boolean isOverrideDescription() {
		return false;
	}

	public boolean isOverrideNotes() {
		return false;
	}

	public boolean isInvisibleTarget() {
		return true;
	}

	@SuppressWarnings("unchecked")
	public List<BindingPropertyViolation> getBindingPropertyViolations() {
		return Collections.EMPTY_LIST;
	}

	public BindingPropertyResolution getBindingPropertyResolution(IBindable source, String property) {
		return null;
	}

	public String getPropertyDisplayName(String property) {
		return null;
	}

	public String getGuid() {
		return getAttribute("GUID");
	}

	public void setSelectedForCopy(boolean selected) {
		// This works like the binding's version, but it also passes the flag into child bindings
		// and then to the incoming binding.
		mSelectedforcopy = selected;
		if (getSelectedForCopy()) {
			CopiedObjectUtilCache.INSTANCE.getSelectedForCopyElements().addIfNotInList(this);
		}
		// Recursive call for all the children of this element
		Set ownerList = getOwnerListMap().keySet();
		Iterator iter = ownerList.iterator();
		while (iter.hasNext()) {
			String childOwnerName = (String) iter.next();
			@SuppressWarnings("unchecked")
			List childList = (List) getOwnerListMap().get(childOwnerName);
			for (int j = 0; j < childList.size(); j++) {
				IVersionableElement childElement = (IVersionableElement) childList.get(j);
				// avoid relationships typically, except bindings, since it
				// could be gathered as children of other element anyway
				if (!(childElement instanceof Relationship) || (childElement instanceof Binding)) {
					childElement.setSelectedForCopy(selected);
				}
			}
		}
		// The incoming binding is found through the relationship cache rather than the owner
		// lists, so the child loop above may not reach it.
		IBinding binding = getIncomingBinding();
		if (binding != null) {
			binding.setSelectedForCopy(selected);
		}
	}

	@Override
	public IVersionableElement restorePastedChildState(IElementMemento memento) {
		IVersionableElement thisElement = null;
		
		// A null memento yields null with no side effects.
		if (memento == null) {
			return thisElement;
		}
		
		IVersionableElement childElement = null;
		Object data = memento.createObject();
		if (data != null && data instanceof IVersionableElement) {
			childElement = (IVersionableElement) data;
			// For a pasted binding, the IDs in the target attribute are resolved onto this
			// element's existing outgoing binding, which must already exist. Each resolved target
			// then runs override-update commands for name, datatype, documentation and note, each
			// using the matching enforce flag. Processing stops after the first target attribute.
			if(data instanceof Binding){
				Binding binding = (Binding) getOutgoingBinding();
				for (int i=0; i<memento.getAttributeCount(); i++){
					ETPairT attribute = memento.getAttributeAt(i);
					if ( attribute != null && attribute.getParamOne().equals("target")){
						List<IBindingTarget> targets = binding.pasteBindingTargetProp((String) attribute.getParamTwo());
						for (IBindingTarget target : targets ){
							ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "name", isEnforceNamingStandards()));
							ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "datatype", isEnforceDataTypeStandards()));
							ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "documentation", isEnforceDescriptionStandards()));
							ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "note", isEnforceNotesStandards()));
						}
						return childElement;
					}
				}
				return childElement;
			}
			else{
				// Other children go through the inherited restore, and the created object is
				// returned.
				super.restorePastedChildState(memento);
			}
		}
		return childElement;
	}
}
