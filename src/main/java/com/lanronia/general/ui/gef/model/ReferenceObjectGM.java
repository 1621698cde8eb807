/*
 * Icon element whose child presentation elements go into a package of the workspace's reference
 * object project, chosen by matching this element's reference object type against the type derived
 * from each package name. With no such project or no matching package, null is returned.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.views.model.ReferenceObjectType;

import java.util.List;

public class ReferenceObjectGM extends IconElementGM {

	public INamespace getChildPresentationElementNamespace(IParentGM aParent) {
		INamespace defaultPackage = null;
		IProject refObjAsset = ProductHelper.getWorkspace().getReferenceObjectProject();
		if (refObjAsset != null) {
			ReferenceObjectType type = getReferenceObjectType();
			defaultPackage = getReferenceObjectPackage(refObjAsset, type);
			if (defaultPackage != null) {
				return defaultPackage;
			}
		}
		return null;
	}

	/**
	 * Method getReferenceObjectType
	 * @return ReferenceObjectType
	 */
	private ReferenceObjectType getReferenceObjectType() {
		String eleType = this.getElementType();
		return ReferenceObjectType.getReferenceObjectTypeByElementType(eleType);
	}

	/**
	 * Method getReferenceObjectPackage
	 * @param refObjAsset
	 * @param type
	 * @return the owned namespace matching the type, or null
	 */
	private INamespace getReferenceObjectPackage(IProject refObjAsset, ReferenceObjectType type) {
		List<INamedElement> owned = refObjAsset.getOwnedElements();
		// The first owned namespace whose name maps to the same type wins; owned elements that are
		// not namespaces are skipped.
		for (INamedElement ele : owned) {
			if (ele instanceof INamespace) {
				String packageName = ele.getName();
				ReferenceObjectType packageType = ReferenceObjectType.getReferenceObjectTypeByProject(packageName);
				// Reference comparison; when both lookups give null, a namespace whose name maps
				// to no type matches an element with no type.
				if (type == packageType) {
					return (INamespace)ele;
				}
			}
		}
		return null;
	}
}
