/*
 * Feeds a tree of element types, built from the `ModelElementTypeInformation` singleton. Models
 * with an empty nature add their element types directly at the root. Other models appear as
 * expandable nodes whose children are the diagram types followed by the sorted metamodel types,
 * flattened out of temporary category objects.
 */
package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.infrastructure.businessrules.DiagramTypeInformation;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.businessrules.TypeCategoryInformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ElementTypeContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		
		// Leaves and unknown objects get an empty array.
		Collection children = Collections.EMPTY_LIST;
		if (parentElement instanceof ModelTypeInformation) {
			children = new ArrayList();
			ModelTypeInformation modelInfo = (ModelTypeInformation)parentElement;
			
			// A category named after the model's general element category. Only its children are
			// used here.
			TypeCategoryInformation modelObjects = new TypeCategoryInformation(modelInfo.getGeneralElementCategory());
			
			Collection<DiagramTypeInformation> diagramInfo = modelInfo.getDiagramInformation();
			// With no diagram types the diagrams category is skipped and only the metamodel types
			// are listed.
			if (diagramInfo.size() > 0) {
				TypeCategoryInformation diagrams = new TypeCategoryInformation("Diagrams");
				diagrams.addChildren(diagramInfo);
				// Diagram types come first, before the sorted element types.
				children.addAll(diagrams.getChildren());
			}
			
			for (MetamodelTypeInformation info : modelInfo.getAllSortedInformation()) {
				modelObjects.addChild(info);
			}
			children.addAll(modelObjects.getChildren());
		}
		else if (parentElement instanceof TypeCategoryInformation) {
			// Category nodes list their own children when asked.
			children = ((TypeCategoryInformation)parentElement).getChildren();
		}
		
		return children.toArray();
	}

	/**
	 * The tree cannot navigate upward, so reveal-by-parent lookups get no path.
	 */
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * Only model nodes report children, so category nodes are never offered for expansion.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof ModelTypeInformation) {
			return true;
		}

		return false;
	}

	/**
	 * The viewer input is ignored; the roots always come from the singleton.
	 */
	public Object[] getElements(Object inputElement) {

		List elements = new ArrayList();
		
		Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
		for (ModelTypeInformation info : allModels) {
			
			//don't show type categories for default models
			if ("".equals(info.getNature())) {
				// The empty nature marks a default model, e.g. its element types A and B become
				// two root entries rather than one model node.
				for (ElementTypeInformation elementInfo : info.getElementInformation()) {
					elements.add(elementInfo);
				}
			}
			else {
				elements.add(info);
			}
		}
		
		return elements.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
