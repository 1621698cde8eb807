/*
 * Domain reads its typed properties out of generic named-element attribute storage and keeps them
 * consistent with the datatype rules in DataTypeEnum. Width and scale are only reported when the
 * current datatype allows them, so stale stored values read as 0. The enforce flags returned here
 * are what restorePastedChildState pushes onto binding targets when a binding is pasted. Copy
 * selection propagates down the owner lists so that owned children travel with the domain.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Relationship;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

/**
 * @precedence Required Attributes|Optional Methods
 */
public class Domain extends NamedElement implements IDomain {
	
	public DataTypeEnum getDataType() {
		// Passing IDomain.class means a missing or unrecognised stored name falls back to the
		// DomainDefaultDataType preference, while an empty string yields None.
		return DataTypeEnum.convertStringToDataType(getAttributeValue(DATATYPE), IDomain.class);
	}
	
	public int getScale() {
		DataTypeEnum dt = getDataType();
		
		// Only Decimal and Money accept a scale, so a Varchar domain with a stored scale of 2
		// still reports 0.
		if (dt.isValidForScale()) {
			return getAttributeValueInt(IDomain.SCALE);
		}
		
		return 0;
	}

	public int getWidth() {
		DataTypeEnum dt = getDataType();
		
		// Width counts only for Binary, Char, Decimal, Money and Varchar; any other datatype
		// returns 0 whatever is stored.
		if (dt.isValidForWidth()) {
			return getAttributeValueInt(IDomain.WIDTH);
		}
		return 0;
	}
	
	public Optionality getOptionality() {
		return Optionality.convertStringToOptionality(getAttributeValue(IDomain.OPTIONALITY), Domain.class);
	}
	
	public boolean isEnforceOptionality() {
		return getBooleanAttributeValue(ENFORCE_OPTIONALITY,true);
	}
	
	public boolean isEnforceDataType() {
		return getBooleanAttributeValue(ENFORCE_DATATYPE,true);
	}
	
	public boolean isEnforceWidthAndScale() {
		return getBooleanAttributeValue(ENFORCE_WIDTH_AND_SCALE,true);
	}

	public IBinding getOutgoingBinding() {
		ETArrayList<IBinding> bindings= new ETArrayList(getElements(), IBinding.class);
		// A domain may own at most one binding; a second one fails this Eclipse assertion instead
		// of being silently ignored.
		Assert.isTrue(bindings.size() <= 1);
		return bindings.size() == 0 ? null : bindings.get(0);
		
	}
	
	public String getGuid(){
		return getAttribute(GUID);
	}
	
    public void setSelectedForCopy(boolean value){
		
		// Drill into the owner list so that the child items are selected for copy/paste too
		mSelectedforcopy = value;
	
		if (getSelectedForCopy()){
			// The element is only added to the shared copy cache when selected; deselecting does
			// not touch the cache here.
			CopiedObjectUtilCache.INSTANCE.getSelectedForCopyElements().addIfNotInList(this);
		}
		
		// Now we have to process the child items too
		Set ownerList = getOwnerListMap().keySet();
		Iterator iter = ownerList.iterator();
		
		// Go through each owner map and get the list of items and select them
		while (iter.hasNext()){
			String childOwnerName = (String)iter.next();
			List childList = (List)getOwnerListMap().get(childOwnerName);
					
			for (int j=0; j < childList.size(); j++){
				IVersionableElement childElement = (IVersionableElement)childList.get(j);
				
				// Relationships owned by this element, other than bindings, are not selected for copying
				if (!(childElement instanceof Relationship) || (childElement instanceof Binding))
					childElement.setSelectedForCopy(value);	
			}
		}
		
	}
	
	/**
	 * A null memento returns null; otherwise the created object is returned whether it was handled
	 * as a binding or by the superclass.
	 */
	public IVersionableElement restorePastedChildState(IElementMemento childMemento){
		
		IVersionableElement childElement = null;
	
		if (childMemento == null){
		
			return childElement;        
		}
	
		Object data = childMemento.createObject();
		
        if (data != null && data instanceof IVersionableElement){
        
			childElement = (IVersionableElement)data;
			if (data instanceof Binding){
				// The target list is pasted onto the binding this domain already owns, not onto
				// the newly created object.
				Binding binding = (Binding)getOutgoingBinding();
				for (int i=0, size = childMemento.getAttributeCount(); i<size; i++){
					ETPairT attribute = childMemento.getAttributeAt(i);
					if (attribute != null){
						if (attribute.getParamOne().equals("target")){
							List<IBindingTarget> targets = binding.pasteBindingTargetProp((String)attribute.getParamTwo());
							for (IBindingTarget target:targets){
								// Each target gets three override updates through the command
								// manager, using the domain's own enforce flags for datatype,
								// width and scale, and optionality.
								ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, DATATYPE, isEnforceDataType()));
								ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, WIDTH_AND_SCALE, isEnforceWidthAndScale()));
								ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, OPTIONALITY, isEnforceOptionality()));
							}
							// Only the first "target" attribute in the memento is processed.
							break;
						}
					}
				}
			} else {
				super.restorePastedChildState(childMemento);
			}
		}
			
	
		return childElement;
	}	
}
/**
 * @end Required Attributes
 */
