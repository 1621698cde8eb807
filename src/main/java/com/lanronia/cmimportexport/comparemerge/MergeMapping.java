/*
 * Wraps one diagram mapping as a merge object. NAME is the same constant for every mapping and
 * XMIID identifies it for MergeDirector registration. initDependency links the mapping to the
 * merge object of its source element, and MergeDiagramGM uses that SOURCE link to match, add and
 * delete mappings.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.comparemerge.core.IDependency;
import com.lanronia.comparemerge.core.IMergeable;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.comparemerge.core.MergeDirector;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

public class MergeMapping extends MergeCMObjectBase {

	/*
	 * Raw metamodel
	 */
	protected IMapping mapping = null;
	
	// ///////////////////////////////////////////////////////////////
	// Start of implementation of IMergeObject interface
	// /////////////////////////////////////////////////////////////////////

	public IObjectType getType() {
		return TypeMergeObject.MAPPING;
	}

	public Object getProperty(IPropertyType propertyType) {

		String ret = ""; //$NON-NLS-1$

		if (propertyType.getName().equals(TypeMergeProperty.NAME.getName())) {
			// A constant name means a mapping's NAME never tells two mappings apart.
			ret = "nameless"; //$NON-NLS-1$
		} else if (propertyType.getName().equals(TypeMergeProperty.XMIID.getName())) {
			if (mapping != null) {
				ret = mapping.getXMIID();
			}
		}
		return ret;
	}

	
	/*
	 * Raw metamodel methods
	 */

	public MergeMapping(IMapping mapping) {
		super();
		this.mapping = mapping;
	}

	public void initDependency(IDependency dependency){
		// Only RI adds a SOURCE dependency, found through the source element's XMIID, so the
		// source must already be registered; a null mapping or source adds nothing.
		if (dependency.getName().equals(TypeDependency.RI.getName())) {
			
			// get source
			IElement sourceElement = null;
			if (mapping != null) {
				sourceElement = mapping.getSource();
			}
			IMergeable source = null;
			
			if (sourceElement != null) {
				source = MergeDirector.getMergeObject(sourceElement.getXMIID());
				this.addDependency(TypeDependency.SOURCE, source);
			}
		}
	}	

}
