package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ModelTypeInformation class is used to represent information about model
 * types that exist within a modeling system. This class can have any number of
 * elements that are each described by an instance of
 * ElementTypeInformation. The class also include a display name for the
 * model type.
 */
public class ModelTypeInformation implements Comparable<ModelTypeInformation> {
	
	/**
	 * Shared placeholder instance. Its lists and property map can still be changed through the add
	 * and set methods, so anything added to it is seen by every holder of NULL.
	 */
	public static final ModelTypeInformation NULL = new ModelTypeInformation("", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final String nature;

	private final String displayName;
	
	private final String generalElementCategory;

	private List<ElementTypeInformation> elementInformation;
	
 private List<DiagramTypeInformation> diagramInformation;
	
	private List<FolderInformation> folderInformation;
	
	/**
	 * Element and folder entries in the order they were added; nothing in this class sorts it.
	 * Diagram entries are never added here.
	 */
	private List<MetamodelTypeInformation> allSortedInformation;
	
	/**
	 * Raw map compared by equals and hashCode of the keys. Unlike the lists, it is created
	 * eagerly.
	 */
	Map properties = new HashMap();
	
	public ModelTypeInformation(String nature, String displayName, String generalElementCategory) {
		this.nature = nature;
		this.displayName = displayName;
		this.generalElementCategory = generalElementCategory;
	}

	/**
	 * Returns the name to be displayed within the UI for this element type.
	 * 
	 * @return	The display name for this element type
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	public String toString() {
		return getDisplayName();
	}
	
	/**
	 * Returns the nature of this model type.
	 * 
	 * @return	The nature of the model type.
	 */
	public String getNature() {
		return nature;
	}
	public String getGeneralElementCategory() {
		return generalElementCategory;
	}
	/**
	 * Return a list containing all of the elements within the modeling system that
	 * this type supports.
	 * 
	 * @return A list containing information about the elements used
	 * 			by this model type.
	 */
	public List<ElementTypeInformation> getElementInformation() {
		// Created on first access. The live list is returned, so entries a caller adds to it
		// directly do not reach allSortedInformation.
		if (elementInformation == null) {
			elementInformation = new ArrayList<ElementTypeInformation>();
		}
		return elementInformation;
	}
	
	/**
	 * Add a new element to the collection of elements for the model type.
	 * 
	 * @param elementClass		The class of the element.
	 * @param elementDisplayName	The name for the element that will be displayed in the UI.
	 * 
	 * @return The ElementTypeInformation object created for the 
	 * 			element. This object will have already been added to the collection, so
	 * 			there is no need to call addElementInformation(elementInfo).
	 */
	public ElementTypeInformation addElementInformation(Class elementClass, String elementDisplayName) {
		return addElementInformation(elementClass, ElementTypeInformation.Category.Element, elementDisplayName);
	}
	
	/**
	 * Add a new element to the collection of elements for the model type.
	 * 
	 * @param elementClass		The class of the element.
	 * @param elementDisplayName	The name for the element that will be displayed in the UI.
	 * @param showAsGrouped set the element info as shown in a grouped element.
	 * 
	 * @return The ElementTypeInformation object created for the 
	 * 			element. This object will have already been added to the collection, so
	 * 			there is no need to call addElementInformation(elementInfo).
	 */
	public ElementTypeInformation addElementInformation(Class elementClass, String elementDisplayName, boolean showAsGrouped) {
		// Unlike the category overload, this path leaves the element's nature unset. The entry
		// still goes into both lists through add.
		ElementTypeInformation elementInfo = new ElementTypeInformation(elementClass, ElementTypeInformation.Category.Element, elementDisplayName, showAsGrouped);
		add(elementInfo);
		return elementInfo;
	}
	
	/**
	 * Add a new relationship to the collection of elements for the model type.
	 */
	public ElementTypeInformation addRelationshipInformation(Class elementClass, String elementDisplayName) {
		return addElementInformation(elementClass, ElementTypeInformation.Category.Relationship, elementDisplayName);
	}
	


	
	/**
	 * Add a new element to the collection of elements for the model type.
	 * 
	 * @param elementClass		The class of the element.
	 * @param category		The category of the element.
	 * @param elementDisplayName	The name for the element that will be displayed in the UI.
	 * 
	 * @return The ElementTypeInformation object created for the 
	 * 			element. This object will have already been added to the collection, so
	 * 			there is no need to call addElementInformation(elementInfo).
	 */
	protected ElementTypeInformation addElementInformation(Class elementClass,  ElementTypeInformation.Category category,String elementDisplayName) {
		ElementTypeInformation elementInfo = new ElementTypeInformation(elementClass, category, elementDisplayName);
		
		// Each entry created here gets the nature derived from this model type's nature string.
		elementInfo.setNature(Nature.safeValueOf(getNature()));
		
		add(elementInfo);
		return elementInfo;
	}
	
	/**
	 * Keeps elementInformation and allSortedInformation in step. Adding the same object twice
	 * appends it to both lists twice.
	 */
	public void add(ElementTypeInformation elementInfo) {
		getElementInformation().add(elementInfo);
		getAllSortedInformation().add(elementInfo);
	}
	
	/**
	 * Get the type information for an element based on the simple name of the type class.
	 */
	public ElementTypeInformation getTypeInformation(String type) {
		// The first entry whose simple name matches wins. Simple names drop the package, so two
		// classes named "Foo" in different packages resolve to the one added earlier.
		for (ElementTypeInformation typeInfo: getElementInformation()) {
			if (typeInfo.getSimpleName().equals(type)) {
				return typeInfo;
			}
		}

		return ElementTypeInformation.NULL;
	}

	/**
	 * Proxy diagrams are matched by kind with ==, and other objects by the simple name of their
	 * runtime class. A null element, or a proxy whose kind has no entry, yields
	 * ElementTypeInformation.NULL rather than null.
	 */
	public MetamodelTypeInformation getTypeInformation(Object element) {
		// Proxy diagrams are matched by their diagram kind.
		if (element instanceof IProxyDiagram) {
			for (DiagramTypeInformation typeInfo: getDiagramInformation()) {
				DiagramKind kind = ((IProxyDiagram)element).getKind();
				if (typeInfo.getKind() == kind) return typeInfo;
			}
			return ElementTypeInformation.NULL;
		}
		if (element != null) {
			return getTypeInformation(element.getClass().getSimpleName());
		}
		return ElementTypeInformation.NULL;
	}
	
	public DiagramTypeInformation addDiagramInformation(Class diagramClass, String diagramDisplayName,DiagramKind kind) {
		DiagramTypeInformation diagramTypeInfo = new DiagramTypeInformation(diagramClass, diagramDisplayName, kind);
		// Diagram entries go only into diagramInformation, never into allSortedInformation.
		getDiagramInformation().add(diagramTypeInfo);
		return diagramTypeInfo;
	}

	public List<DiagramTypeInformation> getDiagramInformation() {
		if (diagramInformation == null) {
			diagramInformation = new ArrayList<DiagramTypeInformation>();
		}
		return diagramInformation;
	}

	/**
	 * Add a new element to the collection of element folders for the model type.
	 * 
	 * @param elementClass		The class of the element.
	 * @param elementDisplayName	The name for the folder that will be displayed in the UI.
	 * 
	 * @return The FolderInformation object created for the 
	 * 			element. This object will have already been added to the collection.
	 */
	public FolderInformation addFolderInformation(Class elementClass, String elementDisplayName, boolean showSelf) {
		FolderInformation folderInfo = new FolderInformation(elementClass, elementDisplayName, showSelf);
		getFolderInformation().add(folderInfo);
		getAllSortedInformation().add(folderInfo);
		return folderInfo;
	}
	/**
	 * Returns the folders used to group elements.
	 * 
	 * @return	The folders for grouping elements.
	 */
	public List<FolderInformation> getFolderInformation() {
		if (folderInformation == null) {
			folderInformation = new ArrayList<FolderInformation>();
		}
		return folderInformation;
	}
	
	public List<MetamodelTypeInformation> getAllSortedInformation() {
		if (allSortedInformation == null) {
			allSortedInformation = new ArrayList<MetamodelTypeInformation>();
		}
		return allSortedInformation;
	}
	
	/**
	 * Compares against the information objects themselves, not the modeled elements. Lists that
	 * were never created are skipped and are not created here.
	 */
	public boolean contains(Object element) {
		if (elementInformation != null &&  elementInformation.contains(element)) {
			return true;
		}
		if (diagramInformation != null && diagramInformation.contains(element)) {
			return true;
		}
		if (folderInformation != null && folderInformation.contains(element)) {
			return true;
		}
		return false;
	}

	/**
	 * SUPPORT:
	 * This method allows you to set properties on the model type.
	 * 
	 * @param propName
	 * @param propValue
	 */
	public void setProperty(Object propName, Object propValue) {
		properties.put(propName, propValue);
	}

	/**
	 * SUPPORT:
	 * 
	 * This method allows you to retrieve a property set on the model type.
	 * 
	 * @param propName
	 * 
	 * @return the property value, or null if none is set
	 */
	public Object getProperty(Object propName) {
		return properties.get(propName);
	}

	/**
	 * Orders by display name only, case-sensitively. Two types with the same display name compare
	 * as 0.
	 */
	public int compareTo(ModelTypeInformation o) {
		return this.displayName.compareTo(o.displayName);
	}
}
