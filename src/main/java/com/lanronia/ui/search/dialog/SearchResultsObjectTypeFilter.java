/*
 * A tree filter that decides whether a search result element stays visible by comparing its
 * element type with a list of excluded types. Workspace nodes are always kept, IElement instances
 * are checked against the exclusions, and any other element falls back to the inherited filter.
 * The exclusion list is set from outside, by the type tree's updateObjectTypeFilter, and is kept
 * by reference.
 */
package com.lanronia.ui.search.dialog;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewFilterDialogFilter;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/**
 * The Class SearchResultsObjectTypeFilter.
 */
public class SearchResultsObjectTypeFilter extends ModelViewFilterDialogFilter {
	/**
	 * Mixed list whose entries may be MetamodelTypeInformation objects or plain type-name strings;
	 * select handles both kinds and ignores anything else.
	 */
	private List excludedTypes;

	/**
	 * Sets the excluded types.
	 * 
	 * @param excluded
	 *            the new excluded types
	 */
	public void setExcludedTypes(List excluded) {
		excludedTypes = excluded;
	}

	/* 
	 *  Fallback: when no excluded types were set, returns the cleared default list instead of null
	 */
    public List getExcludedTypes() {
        if (this.excludedTypes != null) {
            return this.excludedTypes;
        }
        clearExcludedTypes();
		return super.getExcludedTypes();
    }

	/**
	 * Select.
	 * 
	 * @param viewer
	 *            the viewer
	 * @param parentElement
	 *            the parent element
	 * @param element
	 *            the element
	 * 
	 * @return true, if successful
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof Workspace) {
			return true;
		}
		if (element instanceof IElement) {
			String type = ((IElement) element).getElementType();
			// Diagram elements report a generic type, so the real type is taken from the simple
			// class name of the proxy diagram's element class; if no diagram is found for the XMI
			// id, the generic name is kept.
			if (type.equals("DiagramElement")) { //$NON-NLS-1$
				IProxyDiagram d = ProxyDiagram.getDiagram(((IElement) element).getXMIID());
				if (d != null) {
					ModelTypeInformation information = ModelElementTypeInformation.getInstance().getModelInformationContaining(d);
					type = information.getTypeInformation(d).getElementClass().getSimpleName();
				}
			}

			Iterator iter = getExcludedTypes().iterator();
			while (iter.hasNext()) {
				Object o = iter.next();
				if (o instanceof MetamodelTypeInformation) {
					// A metamodel entry hides the element either when its simple name matches the
					// type or when it can contain the element.
					if(((MetamodelTypeInformation) o).getSimpleName().equals(type)){
						return false;
					}
					else if (((MetamodelTypeInformation) o).canContain(element)) {
						return false;
					}
				} else if (o instanceof String) {
					// Example: an element of type EDO_DataType is hidden by a DataType string
					// entry even though the two names differ.
					if (type.equals("EDO_DataType") && ((String) o).equals("DataType")) { //$NON-NLS-1$ //$NON-NLS-2$
						return false;
					} else if (type.equals(o)) {
						// An exact string match normally hides the element, but a name ending in
						// Task, DiagramEditor or Trigger keeps it visible and ends the scan at
						// once, so later entries are not consulted.
						if (((String) o).endsWith("Task")) {
							return true;
						} else if (((String) o).endsWith("DiagramEditor")) {
							return true;
						} else if (((String) o).endsWith("Trigger")) {
							return true;
						}
						return false;
					}
				}
			}
			// No exclusion matched, so the element is shown; an empty exclusion list therefore
			// shows every IElement.
			return true;
		} else {
			return super.select(viewer, parentElement, element);
		}
	}
}
