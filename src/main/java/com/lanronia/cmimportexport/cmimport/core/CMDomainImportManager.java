/*
 * Imports ER-model domains, read as ICSObject nodes under a diagram, into the workspace as
 * bindable elements (business elements, domains or both) and binds them to the targets the ER
 * domain lists. loadDomains walks the diagram's owned elements and, for each qualifying DOMAIN
 * node, getBindablesForERDomain finds the matching bindable of each element type by GUID or
 * creates it. Existing bindables are updated field by field, and the two BitSet fields record
 * which values and enforcement flags changed, so that only those are pushed to the bindable's
 * current binding targets. Every model change goes through ETCommandManager as a command, and
 * binding to the ER domain's targets runs last, after the option-specific step.
 */
package com.lanronia.cmimportexport.cmimport.core;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDataTypeHolder;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.IGuidMatchable;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.general.ui.tools.BindingCommandTool;
import com.lanronia.general.ui.tools.BindingResponseOption;
import com.lanronia.general.ui.tools.BindingValidationResponse;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;

/**
 * The import option and the two change sets live on the instance and persist between calls, so the
 * option must be set before loadDomains runs.
 */
public class CMDomainImportManager {
	 
	/**
	 * Fetched lazily by getProgressMonitorManager rather than at construction.
	 */
	private ProgressMonitorManager progress = null;
	/**
	 * Decides which element types are created or updated for each ER domain, and in what order
	 * they sit in the bindables array.
	 */
	private CMDomainImportOption importedDomainOption = CMDomainImportOption.AsBusinessElement;
	
	/**
	 * Bit indices shared by both BitSets, one per property that an import can change; width and
	 * scale have separate bits.
	 */
	private static final int UF_NAME=0;
	private static final int UF_DESCRIPTION=1;
	private static final int UF_NOTE=2;
	private static final int UF_DATATYPE=3;
	private static final int UF_WIDTH=4;
	private static final int UF_SCALE=5;
	private static final int UF_OPTIONALITY=6;
	
	/**
	 * Set by updateBindableFromERDomain when an imported value differs and read by
	 * propagateBindableProperties; cleared before each existing bindable is updated.
	 */
	BitSet propertiesUpdateBitSet = new BitSet(7);
	/**
	 * Written by updatePropagationFlags when called with update true and read by
	 * updateBindingTargetOverrides.
	 */
	BitSet overridesUpdateBitSet = new BitSet(7);
	
	/**
	 * Masks tested against the ER domain's integer categoryFlags; a set bit makes the matching
	 * property enforced on the bindable. Example: categoryFlags 144 is 128 + 16, so definition and
	 * datatype are enforced and note (256) is not.
	 */
	private static final int DOMAIN_FLAG_DISALLOW_OVERRIDE_DATATYPE = 1<<4;
	private static final int DOMAIN_FLAG_DISALLOW_OVERRIDE_DEFINITION = 1<<7;
	private static final int DOMAIN_FLAG_DISALLOW_OVERRIDE_NOTE = 1<<8;

	/**
	 * The diagram is the root's parent, and the method does nothing when there is none.
	 */
	public void loadDomains(ICSObject root) {
		ICSObject diagram = root.getParent();
		if(diagram == null) 
			return;
		// Iterates the diagram's owned elements, not the root's.
		Iterator iter = diagram.getChildIterator("UML:Element.ownedElement");
		while(iter.hasNext()) {
			ICSObject erDomain = (ICSObject)iter.next();
			String type = erDomain.getProperty("CSObjectType");
			// Only DOMAIN nodes with flag 1 on are imported; every other node is skipped without
			// notice.
			if("DOMAIN".equals(type) && erDomain.isFlagOn(1)) {
				IBindable[] bindables = getBindablesForERDomain(erDomain);
				// This option casts bindables[0] to a business element and bindables[1] to a
				// domain, so its element types must list them in that order. When the business
				// element is already bound to this domain, the domain's properties are propagated
				// to it; otherwise the binding is switched so the business element binds to the
				// domain.
				if(CMDomainImportOption.AsBusinessElementReferencingDomain.equals(importedDomainOption)){
					IBusinessElement busElement = (IBusinessElement)bindables[0];
					IDomain domain = (IDomain)bindables[1];
					org.eclipse.gef.commands.Command command = null;
					if(domain.equals(busElement.getBoundDomain()))
						command = busElement.getPropertiesPropagationCommand(domain, Collections.EMPTY_LIST, true, true);
					else
						command = BindingCommandTool.createSwitchBindingCommand(domain, new BindingValidationResponse(BindingResponseOption.AddBind), busElement, "bind domain to business element");
					ETCommandManager.getInstance().execute(command);
				}else if(CMDomainImportOption.AsBusinessElement.equals(importedDomainOption)){
					IBusinessElement busElement = (IBusinessElement)bindables[0];
					IDomain boundDomain = ((IBusinessElement)bindables[0]).getBoundDomain();
					if(boundDomain != null && !busElement.getDataType().equals(boundDomain.getDataType()))
						ETCommandManager.getInstance().execute(BindingCommandTool.createSwitchBindingCommand(null, null, busElement, "remove business element from binding"));
				}
				// Runs after the option-specific step and binds only bindables[0] to the ER
				// domain's targets.
				createBindingFromERDomain(bindables, erDomain);
			}
		}
	}
	
	//The domain property flag is used in the import process. For bindable element, it is the overrides. 
	//The overrides read from ER domain flag is put in the bindable element
	private void updatePropagationFlags(IBindable bindable, ICSObject erDomain, boolean update) {
		// categoryFlags must be an integer string, or Integer.parseInt throws. With update false,
		// as when an element has just been created, the flags are still written but no change is
		// recorded.
		int overrides = Integer.parseInt(erDomain.getProperty("categoryFlags"));
		if(bindable instanceof IBusinessElement){
			boolean oldValue = ((IBusinessElement)bindable).isEnforceNamingStandards();
			// Naming enforcement is always set to false, so only an existing true value changes.
			boolean changed = updateBooleanProperty(bindable, "enforceName", oldValue, false);
			if(update)
				overridesUpdateBitSet.set(UF_NAME, changed);
			
			oldValue = ((IBusinessElement)bindable).isEnforceDescriptionStandards();
			// Description enforcement follows the definition mask.
			boolean newValue = (overrides & DOMAIN_FLAG_DISALLOW_OVERRIDE_DEFINITION) != 0;;
			changed = updateBooleanProperty(bindable, "enforceDescription", oldValue, newValue);
			if(update)
				overridesUpdateBitSet.set(UF_DESCRIPTION, changed);

			oldValue = ((IBusinessElement)bindable).isEnforceDataTypeStandards();
			newValue = (overrides & DOMAIN_FLAG_DISALLOW_OVERRIDE_DATATYPE) != 0;
			changed = updateBooleanProperty(bindable, "enforceDataType", oldValue, newValue);
			if(update)
				overridesUpdateBitSet.set(UF_DATATYPE, changed);

			oldValue = ((IBusinessElement)bindable).isEnforceNotesStandards();
			newValue = (overrides & DOMAIN_FLAG_DISALLOW_OVERRIDE_NOTE) != 0;
			changed = updateBooleanProperty(bindable, "enforceNote", oldValue, newValue);
			if(update)
				overridesUpdateBitSet.set(UF_NOTE, changed);
		}
		else if(bindable instanceof IDomain){
			boolean oldValue = ((IDomain)bindable).isEnforceDataType();
			boolean newValue = (overrides & DOMAIN_FLAG_DISALLOW_OVERRIDE_DATATYPE) != 0;
			boolean changed = updateBooleanProperty(bindable, "enforceDataType", oldValue, newValue);
			if(update)
				overridesUpdateBitSet.set(UF_DATATYPE, changed);
			
			oldValue = ((IDomain)bindable).isEnforceWidthAndScale();
			// newValue still holds the datatype mask result here, so width/scale enforcement
			// always matches data type enforcement.
			changed = updateBooleanProperty(bindable, "enforceWidthAndScale", oldValue, newValue);
			if(update)
				overridesUpdateBitSet.set(UF_WIDTH, UF_SCALE, changed);//width and scale

			oldValue = ((IDomain)bindable).isEnforceOptionality();
			// Optionality enforcement is always set to false.
			changed = updateBooleanProperty(bindable, "enforceOptionality", oldValue, false);
			if(update)
				overridesUpdateBitSet.set(UF_OPTIONALITY, changed);
		}
	}

	/**
	 * Writes the attribute as "true" or "false" only when the value differs, and the returned flag
	 * is what updatePropagationFlags records as a change.
	 */
	private boolean updateBooleanProperty(IElement element, String property, boolean oldValue, boolean newValue){
		if(oldValue == newValue)
			return false;
		else{
			element.setAttribute(property, Boolean.toString(newValue));
			return true;
		}
	}

	/**
	 * Builds one compound command holding an override update for each target and each changed
	 * flag, then runs it as a single execute. It is only called after hasChildBinding has found an
	 * outgoing binding with targets.
	 */
	private void updateBindingTargetOverrides(IBindable bindable){
		CompoundCommand command = new CompoundCommand();
		if(bindable instanceof IBusinessElement){
			for(IElement target : bindable.getOutgoingBinding().getTargets()){
				if(overridesUpdateBitSet.get(UF_NAME))
					command.add(((IBindingTarget)target).getPropertyOverrideUpdateCommand(bindable, "name", ((IBusinessElement)bindable).isEnforceNamingStandards()));
				if(overridesUpdateBitSet.get(UF_DATATYPE))
					command.add(((IBindingTarget)target).getPropertyOverrideUpdateCommand(bindable, "datatype", ((IBusinessElement)bindable).isEnforceDataTypeStandards()));
				if(overridesUpdateBitSet.get(UF_DESCRIPTION))
					command.add(((IBindingTarget)target).getPropertyOverrideUpdateCommand(bindable, "documentation", ((IBusinessElement)bindable).isEnforceDescriptionStandards()));
				if(overridesUpdateBitSet.get(UF_NOTE))
					command.add(((IBindingTarget)target).getPropertyOverrideUpdateCommand(bindable, "note", ((IBusinessElement)bindable).isEnforceNotesStandards()));
			}
		}
		else if(bindable instanceof IDomain){
			for(IElement target : bindable.getOutgoingBinding().getTargets()){
				if(overridesUpdateBitSet.get(UF_DATATYPE))
					command.add(((IBindingTarget)target).getPropertyOverrideUpdateCommand(bindable, "datatype", ((IDomain)bindable).isEnforceDataType()));
				// Width and scale share the single "width_scale" override, so either bit triggers
				// it.
				if(overridesUpdateBitSet.get(UF_WIDTH) || overridesUpdateBitSet.get(UF_SCALE))
					command.add(((IBindingTarget)target).getPropertyOverrideUpdateCommand(bindable, "width_scale", ((IDomain)bindable).isEnforceWidthAndScale()));
				if(overridesUpdateBitSet.get(UF_OPTIONALITY))
					command.add(((IBindingTarget)target).getPropertyOverrideUpdateCommand(bindable, "optionality", ((IDomain)bindable).isEnforceOptionality()));
			}
		}
		// Executed even when no bit was set, in which case the compound holds no commands.
		ETCommandManager.getInstance().execute(command);
	}

	/**
	 * Reads the bindable's current values once and then adds a propagation command per target for
	 * each flagged property. Because this runs after updateBindableFromERDomain, the values sent
	 * are the imported ones.
	 */
	private void propagateBindableProperties(IBindable bindable){
		
		CompoundCommand command = new CompoundCommand();
		if(bindable instanceof IBusinessElement) {
			String name = ((IBusinessElement)bindable).getName();
			DataTypeEnum datatype = ((IBusinessElement)bindable).getDataType();
			String description = bindable.getDocumentation();
			String note = bindable.getNote();
			for(IElement target : bindable.getOutgoingBinding().getTargets()) {
				if(propertiesUpdateBitSet.get(UF_NAME))
					command.add(((IBindingTarget)target).getPropertyPropagationCommand(bindable, "name", name, true, true));
				if(propertiesUpdateBitSet.get(UF_DATATYPE))
					command.add(((IBindingTarget)target).getPropertyPropagationCommand(bindable, "datatype", datatype.toString(), true, true));
				if(propertiesUpdateBitSet.get(UF_DESCRIPTION))
					command.add(((IBindingTarget)target).getPropertyPropagationCommand(bindable, "documentation", description, true, true));
				if(propertiesUpdateBitSet.get(UF_NOTE))
					command.add(((IBindingTarget)target).getPropertyPropagationCommand(bindable, "note", note, true, true));
			}
		}
		else if(bindable instanceof IDomain){
			DataTypeEnum datatype = ((IDomain)bindable).getDataType();
			// Width and scale are turned into strings because propagation commands take string
			// values.
			String width = Integer.toString(((IDomain)bindable).getWidth());
			String scale = Integer.toString(((IDomain)bindable).getScale());
			String optionality = ((IDomain)bindable).getOptionality().toString();
			for(IElement target : bindable.getOutgoingBinding().getTargets()){
				if(propertiesUpdateBitSet.get(UF_DATATYPE))
					command.add(((IBindingTarget)target).getPropertyPropagationCommand(bindable, "datatype", datatype.toString(), true, true));
				if(propertiesUpdateBitSet.get(UF_WIDTH))
					command.add(((IBindingTarget)target).getPropertyPropagationCommand(bindable, "width", width, true, true));
				if(propertiesUpdateBitSet.get(UF_SCALE))
					command.add(((IBindingTarget)target).getPropertyPropagationCommand(bindable, "scale", scale, true, true));
				if(propertiesUpdateBitSet.get(UF_OPTIONALITY))
					command.add(((IBindingTarget)target).getPropertyPropagationCommand(bindable, "optionality", optionality, true, true));
			}
		}
		ETCommandManager.getInstance().execute(command);
	}
	
	/**
	 * Builds the progress text; for a bindable named Amount and type "note" the text ends with "
	 * [Amount]'s note is changed.", preceded by the element type.
	 */
	private String getMessage(IBindable bindable, String type) {
		return new StringBuilder(String.valueOf(bindable.getElementType())).append(" [").append(bindable.getAttribute("name")).
				   		 append("]'s ").append(type).append(" is changed.").toString();
	}

	/**
	 * For each property not named in excludes, compares the imported value with the bindable's
	 * value. On a difference it sets the property's bit, adds a progress entry and writes the new
	 * value, and it updates the enforcement flags last.
	 */
	private void updateBindableFromERDomain(IBindable bindable, ICSObject erDomain, List<String> excludes) {
		if(!excludes.contains("name") && bindable instanceof INamed){	
			String newName = getERDomainName(erDomain);
			// isSameString treats null and empty as equal, so an ER name of "" does not replace a
			// null name.
			if(!isSameString(((INamed)bindable).getName(), newName)) {
				propertiesUpdateBitSet.set(UF_NAME);
				// Each change adds one progress entry with weight 1.
				getProgressMonitorManager().addSubData(getMessage(bindable, "name"), 1, false);
				((INamed)bindable).setName(getUniqueName(bindable.getElementType(), newName, bindable));
			}
		}
		if(!excludes.contains("datatype") && bindable instanceof IDataTypeHolder){	
			// The ER type string is converted using the bindable's class, so the same ER type can
			// map differently for business elements and domains.
			DataTypeEnum newDataType = getERDomainDataType(erDomain, bindable.getClass());
			if(!((IDataTypeHolder)bindable).getDataType().equals(newDataType)) {
				propertiesUpdateBitSet.set(UF_DATATYPE);
				getProgressMonitorManager().addSubData(getMessage(bindable, "datatype"), 1, false);
				bindable.setAttribute("datatype", newDataType.toString());
			}
		}
		if(!excludes.contains("documentation") && !isSameString(bindable.getDocumentation(), getERDomainDocumentation(erDomain))) {
			propertiesUpdateBitSet.set(UF_DESCRIPTION);
			getProgressMonitorManager().addSubData(getMessage(bindable, "documentation"), 1, false);
			bindable.setDocumentation(getERDomainDocumentation(erDomain));
		}
		if(!excludes.contains("note") && !isSameString(bindable.getNote(), getERDomainNote(erDomain))) {
			propertiesUpdateBitSet.set(UF_NOTE);
			getProgressMonitorManager().addSubData(getMessage(bindable, "note"), 1, false);
			bindable.setNote(getERDomainNote(erDomain));
		}
		if(bindable instanceof IDomain){
			// Comparison uses the clamped ER width, so an ER value of -1 matches a stored 0 and
			// causes no update.
			if(!excludes.contains("width") && ((IDomain)bindable).getWidth() != getERDomainWidth(erDomain)) {
				propertiesUpdateBitSet.set(UF_WIDTH);
				getProgressMonitorManager().addSubData(getMessage(bindable, "width"), 1, false);
				bindable.setAttribute("width", Integer.toString(getERDomainWidth(erDomain)));
			}
			if(!excludes.contains("scale") && ((IDomain)bindable).getScale() != getERDomainScale(erDomain)) {
				propertiesUpdateBitSet.set(UF_SCALE);
				getProgressMonitorManager().addSubData(getMessage(bindable, "scale"), 1, false);
				bindable.setAttribute("scale", Integer.toString(getERDomainScale(erDomain)));
			}
			// Optionality is compared as an Optionality value derived from the ER "1"/other
			// convention.
			if(!excludes.contains("optionality") && !((IDomain)bindable).getOptionality().equals(getEROptionality(erDomain))) {
				propertiesUpdateBitSet.set(UF_OPTIONALITY);
				getProgressMonitorManager().addSubData(getMessage(bindable, "optionality"), 1, false);
				bindable.setAttribute("optionality", getEROptionality(erDomain).toString());
			}
		}
		// Runs with update true so that override changes are recorded for
		// updateBindingTargetOverrides.
		updatePropagationFlags(bindable, erDomain, true);
	}
	
	/**
	 * True only when an outgoing binding exists and has at least one target.
	 */
	private boolean hasChildBinding(IBindable bindable){
		IBinding binding = bindable.getOutgoingBinding();
		if(binding != null && binding.getTargetCount() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Creates the element with a name that no other element of its type holds, then copies every
	 * imported field and the GUID so later imports find it by GUID. Flags are applied with update
	 * false because a new element has no targets yet. Returns null when creation yields no
	 * bindable.
	 */
	private IBindable createBindableFromERDomain(String elementType, ICSObject erDomain){
		// Passing null as self means any existing element with the name counts as a clash.
		IBindable bindable = createBindableWithName(elementType, getUniqueName(elementType, getERDomainName(erDomain), null));
		if(bindable != null) {
			bindable.setDocumentation(getERDomainDocumentation(erDomain));
			bindable.setNote(getERDomainNote(erDomain));
			if(bindable instanceof IBusinessElement){
				bindable.setAttribute("datatype", getERDomainDataType(erDomain, IBusinessElement.class).toString());
			} else if(bindable instanceof IDomain) {
				bindable.setAttribute("datatype", getERDomainDataType(erDomain, IDomain.class).toString());
				bindable.setAttribute("width", Integer.toString(getERDomainWidth(erDomain)));
				bindable.setAttribute("scale", Integer.toString(getERDomainScale(erDomain)));
				bindable.setAttribute("optionality", getEROptionality(erDomain).getString());
			}
			// The GUID is stored only on elements that can be matched by it.
			if(bindable instanceof IGuidMatchable)
				bindable.setAttribute("GUID", getERDomainGuid(erDomain));
			updatePropagationFlags(bindable, erDomain, false);
		}
		return bindable;
	}
	
	/**
	 * Fills one slot per element type of the current option, in the option's order. A missing
	 * element is created, and an existing one is updated and, when it has targets, its changes are
	 * propagated.
	 */
	private IBindable[] getBindablesForERDomain(ICSObject erDomain) {
		IBindable[] bindables = new IBindable[importedDomainOption.getElementTypes().length];
		for(int i=0; i<bindables.length; i++) {
			String elementType = importedDomainOption.getElementTypes()[i];
			bindables[i] = getBindableByGuid(elementType, getERDomainGuid(erDomain));
			if(bindables[i] == null) {
				bindables[i] = createBindableFromERDomain(elementType, erDomain);
			} else {
				// Clearing here keeps bits left from the previous bindable or ER domain from
				// propagating properties that did not change.
				propertiesUpdateBitSet.clear();
				updateBindableFromERDomain(bindables[i], erDomain, Collections.EMPTY_LIST);
				if(hasChildBinding(bindables[i])){//Only when the bindable has the binding target, propagation and override are necessary
					propagateBindableProperties(bindables[i]);
					updateBindingTargetOverrides(bindables[i]);
				}
			}
		}
		return bindables;
	}

	/**
	 * Collects the BOUND_DICTIONARY_OBJECT children whose xmi.id resolves in the element cache to
	 * a binding target; ids that do not resolve are skipped.
	 */
	private void createBindingFromERDomain(IBindable[] bindables, ICSObject erDomain) {
		Iterator iter = erDomain.getChildIterator("UML:Element.ownedElement");
		if(iter != null) {
			List<IBindingTarget> targets = new ArrayList<IBindingTarget>();
			while(iter.hasNext()) {
				ICSObject erBindingTarget = (ICSObject)iter.next();
				if("BOUND_DICTIONARY_OBJECT".equals(erBindingTarget.getProperty("CSObjectType"))) {
					String targetId = erBindingTarget.getProperty("xmi.id");
					IElement element = (IElement)ProductElementCache.INSTANCE.getElementByID(targetId);
					if(element instanceof IBindingTarget)
						targets.add((IBindingTarget)element);
				}
			}
			// The binding command runs even if no target was found.
			org.eclipse.gef.commands.Command bindingCommand = BindingCommandTool.createSwitchBindingCommand(bindables[0], new BindingValidationResponse(BindingResponseOption.AddBind), targets, "add binding from er domain");
			ETCommandManager.getInstance().execute(bindingCommand);
		}
	}
	
	/**
	 * Null and empty count as equal; otherwise plain equals decides. Example: (null, "") gives
	 * true, ("a", null) gives false, and ("a", "a") gives true.
	 */
	private boolean isSameString(String source, String target) {
		if(StringUtilities.isNullOrEmpty(source)) {
			if(StringUtilities.isNullOrEmpty(target))
				return true;
			else 
				return false;
		} else {
			if(StringUtilities.isNullOrEmpty(target))
				return false;
			else 
				return source.equals(target);
		}
	}

	/**
	 * Appends an increasing counter to the original name until the name is free or held by self.
	 * Example: "Amount" and "Amount1" held by other elements, "Amount2" free, so the result is
	 * "Amount2".
	 */
	private String getUniqueName(String elementType, String name, IBindable self) {
		String uniqueName = name;
		int i=1;
		IBindable bindable = getBindableWithName(elementType, uniqueName);
		// Stopping when the holder is self lets an element keep its own name without a suffix.
		while(bindable != self && bindable != null) {
			uniqueName = new StringBuilder(String.valueOf(name)).append(Integer.toString(i++)).toString();
			bindable = getBindableWithName(elementType, uniqueName);
		}
		return uniqueName;
	}

	private IBindable getBindableWithName(String elementType, String name) {		
		// Looks up by name and type in the element cache; a match that is not bindable yields
		// null.
		IElement ele = (IElement)ProductElementCache.INSTANCE.getElementByNameAndType(name, elementType);
		return (ele instanceof IBindable) ? (IBindable)ele : null;
	}
	
	private IBindable getBindableByGuid(String elementType, String guid) {
		// Linear scan over the natureless elements of the type, returning the first bindable whose
		// GUID equals the ER GUID.
		List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByTypeWithNature(elementType, Nature.NATURELESS);
		for(IVersionableElement ele : elements) {
			if((ele instanceof IGuidMatchable) && (ele instanceof IBindable) && guid.equals(((IGuidMatchable)ele).getGuid())) {
				return (IBindable)ele;
			}
		}
		return null;
	}
	
	/**
	 * Returns the element with this name only if its data type matches (when a type is given) and
	 * its GUID is empty.
	 */
	private IBindable getBindableByNameAndDataType(String elementType, String name, DataTypeEnum datatype) {
		IBindable bindable = getBindableWithName(elementType, name);
		
		if(bindable instanceof IDataTypeHolder && datatype != null && !datatype.equals(((IDataTypeHolder)bindable).getDataType()))
			bindable = null;
		if(bindable instanceof IGuidMatchable && ((IGuidMatchable)bindable).getGuid().length() > 0)
			bindable = null;
		
		return bindable;
	}

	private IBindable createBindableWithName(String elementType, String name) {
		// The target package is chosen by the element type's package name; creation runs as a
		// command, and a created element that is not bindable yields null.
		CreateElementCommand command = new CreateElementCommand(getBindablePackage(CMDomainImportOption.getPackageNameForElementType(elementType)),elementType, name);
		ETCommandManager.getInstance().execute(command);
		IElement ele = command.getCreatedElement();
		return (ele instanceof IBindable) ? (IBindable)ele : null;
	}

	/**
	 * Searches only the top-level children of the reference object project for a package with
	 * exactly this name. It returns null when there is no workspace, no such project or no match.
	 */
	public static IPackage getBindablePackage(String packageName) {
		Workspace workspace = ProductHelper.getWorkspace();
		// Compared by identity with the NullWorkspace singleton.
		if (workspace == NullWorkspace.INSTANCE)
			return null;
		
		IProject referenceObjectProject= ProductHelper.getWorkspace().getReferenceObjectProject();
		if(referenceObjectProject == null)
			return null;
		
		Iterator iterator = referenceObjectProject.getChildren().iterator();
		while(iterator.hasNext()){
			Object projectChild = iterator.next();
			
			if(projectChild instanceof IPackage){
				if(((IPackage)projectChild).getName().equals(packageName)) 
					return (IPackage) projectChild;
			}
		}
		return null;
	}
	
	private ProgressMonitorManager getProgressMonitorManager() {
		if(progress == null) 
			progress = InfrastructurePlugin.getProgressMonitorManager();
		return progress;
	}

	private String getERDomainGuid(ICSObject erDomain) {
		return erDomain.getProperty("Global_User_ID");
	}

	private String getERDomainName(ICSObject erDomain){
		return erDomain.getProperty("name");
	}

	private String getERDomainDocumentation(ICSObject erDomain){
		return erDomain.getProperty("description");
	}

	private String getERDomainNote(ICSObject erDomain){
		return erDomain.getProperty("note");
	}

	/**
	 * Conversion depends on the class passed, which lets business elements and domains use
	 * different type mappings.
	 */
	private DataTypeEnum getERDomainDataType(ICSObject erDomain, Class clazz){
		return DataTypeEnum.convertStringToDataType(erDomain.getProperty("datatype"), clazz);
	}
	
	/**
	 * The width property must be an integer string, and negative values are clamped to 0.
	 */
	private int getERDomainWidth(ICSObject erDomain){
		return validateWidthOrScale(Integer.parseInt(erDomain.getProperty("width")));
	}
	
	private int getERDomainScale(ICSObject erDomain){
		return validateWidthOrScale(Integer.parseInt(erDomain.getProperty("scale")));
	}
	
	/**
	 * Negative values become 0 and all others pass through; for example, -1 gives 0 and 12 gives
	 * 12.
	 */
	private int validateWidthOrScale(int value){
		return (value < 0) ? 0 : value;
	}
	
	private Optionality getEROptionality(ICSObject erDomain){
		// Only the string "1" means optional; any other value, including null, gives mandatory.
		return ("1".equals(erDomain.getProperty("optionality"))) ? Optionality.Optional : Optionality.Mandatory;
	}
	
	/**
	 * Takes effect for the next loadDomains call and changes how many bindables each ER domain
	 * produces.
	 */
	public void setImportedDomainOption(CMDomainImportOption option) {
		this.importedDomainOption = option;
	}
	
	public CMDomainImportOption getImportedDomainOption() {
		return this.importedDomainOption;
	}
	
}
