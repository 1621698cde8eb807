package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;

import java.util.HashSet;
import java.util.Set;

/**
 * A class that helps filter which elements will be displayed in a hierarchy 
 * tree.
 */
public class CheckedTreeFilter {
	/**
	 * All three sets start empty, so a new filter rejects every element until natures and types
	 * are added.
	 */
	private Set<ProjectType> validProjectTypes;
	private Set<Nature> validNatures;
	private Set<String> validTypes;

	public CheckedTreeFilter() {
		super();
		this.validProjectTypes = new HashSet<>();
		this.validNatures = new HashSet<>();
		this.validTypes = new HashSet<>();
	}
	
	/**
	 * Adds a Nature to the filter
	 * @param nature
	 */
	public void addNature(Nature nature) {
		validNatures.add(nature);
	}

	/**
	 * Adds an element type string to the filter
	 * @param type
	 */
	public void addType(String type) {
		validTypes.add(type);		
	}
	
	/**
	 * Adds a Project Type to the filter (only applicable to projects)
	 * @param type
	 */
	public void addProjectType(ProjectType type) {
		validProjectTypes.add(type);		
	}
	
	/**
	 * Returns true if element meets the filter criteria. 
	 * @param element
	 * @return true if element is valid according to the filter
	 */
	public boolean isValid(IElement element) {		
		// A null element fails here. Projects are judged by nature and project type only, and
		// their element type is ignored. Every other element needs both its nature and its element
		// type registered.
		Nature nature = element.getNature();
		String type = element.getElementType();

		if (isProject(element)) {
			if (isValidProject(element)) {
				return true;
			}
			else {
				return false;
			}
		}
		
		return isValid(nature, type);
	}

	private boolean isProject(IElement element) {
		return element instanceof IProject;		
	}
	
	private boolean isValidProject(IElement element) {
		
		if (element instanceof IProject) {
			IProject project = (IProject) element;
			Nature nature = element.getNature();
			// A project passes only when its nature is in the nature set and its type is in the
			// project-type set.
			if (validNatures.contains(nature) && validProjectTypes.contains(project.getType()))
				return true;
		}
		
		return false;
	}

	
	/**
	 * Returns true if the nature and element type for an element meet the 
	 * filter criteria
	 * @param nature
	 * @param type
	 * @return true if both nature and type are valid according to the filter
	 */
	public boolean isValid(Nature nature, String type) {
		// Both checks must pass, so a nature without a matching type (or the reverse) is rejected.
		// Null matches only if null was added.
		if (validNatures.contains(nature) && validTypes.contains(type))
			return true;
		else
			return false;		
	}
}
