/*
 * Adapts a model interaction element to the compare-merge engine. It exposes the element's name,
 * its source and target references and its XMIID as string properties, and it hands back the
 * element itself as the merged object.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.comparemerge.core.MergeObjectBase;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

public class MergeCMInteraction extends MergeObjectBase {

	protected IElement element = null;
	
	public IObjectType getType() {
		return TypeMergeObject.CM_INTERACTION;
	}
	
	@Override
	public Object getProperty(IPropertyType propertyType) {
		// A null element or a property type not handled below yields an empty string rather than
		// null.
		String ret = "";  //$NON-NLS-1$ intentionally returning ""
		if (element == null)  {
			return ret;
		}
		
		if (propertyType.getName().equals(TypeMergeProperty.NAME.getName())) {
			ret = element.getAttribute("name");  //$NON-NLS-1$
		} else if (propertyType.getName().equals(TypeMergeProperty.SOURCE_XMIID.getName())) {
			// Source and target come straight from the element's attribute values.
			ret = element.getAttribute("source");  //$NON-NLS-1$
		} else if (propertyType.getName().equals(TypeMergeProperty.TARGET_XMIID.getName())) {
			ret = element.getAttribute("target"); //$NON-NLS-1$
		} else if (propertyType.getName().equals(TypeMergeProperty.XMIID.getName())) {
			ret = element.getXMIID();
		}			
		return ret;
	}

	public MergeCMInteraction(IElement e)
	{
		element = e;
	}
		
	@Override
	public Object getObject(){
		return element;
	}
}
