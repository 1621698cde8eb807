package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Represents a "bridge" class that presents an internal interpretation of an element.  This class bridges 
 * to the GUI layer, but should be as simple as possible (and in some cases, should just wrap already existing 
 * artifacts (ILabelProvider, CellEditor, etc) if they exist.
 *
 */
public abstract class GridViewColumnDataProvider {
	
	/** returns the class that this object wraps */
	abstract public Class getSupportedClass();
	
	/** returns the model value of the passed element */
	abstract public Object getValue(Object element);
	
	/** 
	 * Returns a string presentation of the passed element.  By default, returns the value as passed to Object.toString().
	 */
	public String getCellDisplayValue(Object element){
		// The default display needs getValue to return non-null; subclasses that can return null
		// must override this.
		return getValue(element).toString();
	}
	
	/** returns whether this provider can modify the passed element */
	public boolean canModify(Object element){
		// By default a provider can edit any instance of its supported class. Read-only providers
		// override this to return false.
		return getSupportedClass().isInstance(element);
	}
	
	/** Modifies the passed element to include the passed value if applicable */
	abstract public void modify(Object element, Object value);
	
	/** returns an array of objects that represent all allowed values.  Used by certain CellEditors */
	public Object[] getAllowedValues(){
		// null means the provider has no fixed list of values.
		return null;
	}
	
	/** return a boolean that represents the preference for displaying items as multiline within the table */
	public boolean getMultilineDisplayPreference(){
		// This reads the same preference key that UMFTextCellEditor uses to choose its style, so
		// the display conversion and the editor agree.
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		return store.getBoolean("GridViewDisplayAsMultiline");
	}
}
