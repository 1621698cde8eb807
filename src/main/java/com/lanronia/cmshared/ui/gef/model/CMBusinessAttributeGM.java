/*
 * Graphical model node for a business attribute shown inside a business entity node. It keeps its
 * own flag for showing the unique identifier. The flag is resolved lazily from the plugin
 * preference store and persisted through the diagram memento. Optionality and unique-identifier
 * status come from the underlying element, with fixed answers when no element is attached. Element
 * modifications make a parent entity node refresh sorting and relationship unique identifiers, and
 * a deletion runs a command that clears the unique-identifier flag. compareTo orders sibling
 * attributes by the parent entity's sort settings: unique identifiers first, then by name,
 * otherwise by position in the owner.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.ui.commands.SetBusinessAttributeUniqueIdentifierCommand;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.ElementNodeGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IElementChangeListener;
import com.lanronia.ui.infrastructure.gef.model.ISortableGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.INonResizable;

import org.eclipse.jface.preference.IPreferenceStore;

public class CMBusinessAttributeGM extends ElementNodeGM implements
        INonResizable, ISortableGM<CMBusinessAttributeGM> {

	public static final String	PREFERENCE_ID					       = "CMBusinessAttribute";  //$NON-NLS-1$
	public static final String	PROP_UNIQUE_IDENTIFIER_VISIBLE	       = "UniqueIdentifierVisible"; //$NON-NLS-1$
	/**
	 * Null means not yet resolved; the getter fills it from the preference on first read, and
	 * restoreState can set it back to null.
	 */
	private Boolean	isUniqueIdentifierVisible = null;
	
	
	public boolean isUniqueIdentifierVisible() {
		if (isUniqueIdentifierVisible == null) {
			isUniqueIdentifierVisible = getUniqueIdentifierVisibilityPreference();
		}
		return isUniqueIdentifierVisible;
	}

	public void setUniqueIdentifierVisible(boolean isUniqueIdentifierVisible) {				
		this.isUniqueIdentifierVisible = isUniqueIdentifierVisible;
		// The old value is given as the negation of the new one, not read from the field, so
		// listeners always receive differing old and new values.
		firePropertyChange(PROP_UNIQUE_IDENTIFIER_VISIBLE, !isUniqueIdentifierVisible, 
				isUniqueIdentifierVisible);
	}

	public boolean isUniqueIdentifier() {
		ICMBusinessAttribute element = (ICMBusinessAttribute) getElement();
		// An attribute node with no element reports false.
		return element == null ? false : element.isUniqueIdentifier();
	}
	
	public Optionality getOptionality() {
		ICMBusinessAttribute element = (ICMBusinessAttribute) getElement();
		// Without an element the optionality is Optionality.None.
		return element != null ? element.getOptionality() : Optionality.None;
	}

	@Override
	public String getPreferenceId() {
		return PREFERENCE_ID;
	}
	
	public boolean resizable() {
		return false;
	}
	
	public boolean isDisplayShowName() {
		return false;
	}

	public void setVisible(boolean visible) {
		// Visibility changes are ignored for business attributes.
	}
	
	@Override
	public void saveState(IDiagramMemento memento, boolean forCopyPaste) {
	    super.saveState(memento, forCopyPaste);
	   
	    // Saving goes through the getter, so a flag still taken from the preference is written as
	    // explicit text and fixed for later loads.
	    memento.putString(PROP_UNIQUE_IDENTIFIER_VISIBLE, Boolean.toString(isUniqueIdentifierVisible()));
	    
	}
	
	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
	    super.restoreState(memento, forCopyPaste);

	    // A missing or empty entry leaves the flag unresolved, so the preference is consulted on the
	    // next read; Boolean.valueOf gives false for any text other than "true" (ignoring case).
	    String savedVisible = memento.getString(PROP_UNIQUE_IDENTIFIER_VISIBLE);
	    isUniqueIdentifierVisible = savedVisible == null || savedVisible.length() == 0 ? null : Boolean.valueOf(savedVisible);  
	}

	protected Boolean getUniqueIdentifierVisibilityPreference() {
		IPreferenceStore store = getPluginPreferenceStore();
		String showUID = "CMBusinessAttribute.BusinessAttributesShowUniqueIdentifier"; //$NON-NLS-1$
		// A fixed key in the plugin store, separate from the entity node's key; JFace getBoolean
		// returns the store's default when the key has no value.
		return store.getBoolean(showUID);
	}
	
	@Override
	public void onElementChanged(IElementChangeListener.ChangeType type, Object data) {
		switch (type) {
		case ElementModified: {		
		  // Only a business entity parent is refreshed; under any other parent a modification
		  // triggers nothing here.
		  if((this.getParent()) instanceof CMBusinessEntityGM){
			CMBusinessEntityGM busEntityGM = (CMBusinessEntityGM)this.getParent();
			busEntityGM.refreshBusinessAttributeSortTypes();
			busEntityGM.refreshRelationshipUniqueIdentifiers();
		  }
		  break;
		}
		case ElementDeleted: {
			// On deletion, the unique-identifier flag is cleared by executing a command through
			// the command manager. The deleted attribute comes as data: it is no longer in the
			// element cache through which getElement finds it.
			ICMBusinessAttribute attributeElement = (ICMBusinessAttribute) data;
			
			SetBusinessAttributeUniqueIdentifierCommand unsetUIDCommand = new SetBusinessAttributeUniqueIdentifierCommand(attributeElement, false);
			ETCommandManager.getInstance().execute(unsetUIDCommand);
			break;
		}
		default:
			break;
		}
		// The base handler runs after this class's handling, for every change type.
		super.onElementChanged(type, data);
	}
	
	@Override
	public int compareTo(CMBusinessAttributeGM arg0) {
		ICMBusinessAttribute eleThis = (ICMBusinessAttribute)this.getElement();
		ICMBusinessAttribute eleThat = (ICMBusinessAttribute)arg0.getElement();
		
		// A missing element on either side makes the pair compare as equal.
		if(eleThis == null || eleThat == null)
			return 0;
		
		IVersionableElement ownerThis = eleThis.getOwner();
		IVersionableElement ownerThat = eleThat.getOwner();
		
		//If owners are different then something is wrong
	    if(ownerThis == null || ownerThat == null || ownerThis != ownerThat ){
	    	return 0;
	    }
	    
	    // Precondition: the parent is a CMBusinessEntityGM, since the cast is not checked.
	    if( ((CMBusinessEntityGM)this.getParent()).isSortBusinessAttributesByIdentifier() ){  
	    	boolean uniqueThis = eleThis.isUniqueIdentifier();
	    	boolean uniqueThat = eleThat.isUniqueIdentifier();
	    	
	    	// Example: this is a unique identifier and the other is not, so -1 puts this first;
	    	// equal flags fall through to the next rule.
	    	if(uniqueThis != uniqueThat)
	    		return uniqueThis?-1:1;
	    }
	    	
	    if( ((CMBusinessEntityGM)this.getParent()).isSortBusinessAttributesByName() ){
	    	String nameThis = eleThis.getName();
	    	String nameThat = eleThat.getName();
	    	// Case is ignored, so "amount" sorts before "Balance"; when name sorting is on,
	    	// position is never consulted.
	    	return nameThis.compareToIgnoreCase(nameThat);
	    }			
		
		int posThis = ownerThis.getPositionOfChild(eleThis);
		int posThat = ownerThat.getPositionOfChild(eleThat);
		
		// Example: positions 2 and 5 give -3, keeping the owner's child order.
		return posThis - posThat;
	}
}
