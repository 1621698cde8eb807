/*
 * Holds the settings of one find request: the text, which field to search (name, description or
 * notes), case and whole-word options, workspace or project scope, the projects to search and an
 * element type filter. The search code reads these values, and the search history compares
 * criteria through isSame and labels them with formatValues. formatValues, isSame and the search
 * code all read the filter's excluded types, so a filter must be set before any of them is called.
 */
package com.lanronia.ui.search.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.search.dialog.SearchResultsObjectTypeFilter;

import java.util.ArrayList;
import java.util.List;

public class SearchCriteria {
	
	public enum FindScope {
		Workspace, 
		Project,
	}
	
	public enum FindResultType {
		Name,
		Description,
		Notes,
	}
	
	private FindScope scope = FindScope.Workspace;
	private FindResultType resultType = FindResultType.Name;
	private String searchString = "";
	private String replaceString = "";
	private boolean wholeWordSearch = false;
	private boolean caseSensitive = true;
	private boolean isReplace = false;
	private List<IProject> projects = new ArrayList<IProject>();
	private SearchResultsObjectTypeFilter filter;
	
	public FindScope getScope() {
		return scope;
	}
	public void setScope(FindScope scope) {
		this.scope = scope;
	}
	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	public boolean getCaseSensitive() {
		return caseSensitive;
	}
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
	public String getReplaceString() {
		return replaceString;
	}
	public void setReplaceString(String replaceString) {
		this.replaceString = replaceString;
	}
	public boolean getIsReplace() {
		return isReplace;
	}
	public void setIsReplace(boolean isReplace) {
		this.isReplace = isReplace;
	}
	public FindResultType getResultType() {
		return resultType;
	}
	public void setResultType(FindResultType resultType) {
		this.resultType = resultType;
	}
	public boolean getWholeWordSearch() {
		return wholeWordSearch;
	}
	public void setWholeWordSearch(boolean wholeWordSearch) {
		this.wholeWordSearch = wholeWordSearch;
	}

	public void clearProjects()
	{
		projects.clear();
	}

	/**
	 * In the community edition a project of any other nature is skipped without notice, so
	 * getProjects can hold fewer projects than were passed in.
	 */
	public void addProject(IProject project)
	{
		// The community edition only searches projects of the BP nature.
		if(UIProductLevelValidator.isCommunity())
		{
			if(project.getNature() == Nature.BP)
			{
				projects.add(project);
			}
		}
		else
		{
			projects.add(project);
		}
	}
	
	public List<IProject> getProjects()
	{
		return projects;
	}
	
	/**
	 * Builds a one-line label for the search history. For example, text foo, Name, case sensitive,
	 * not whole word, Workspace scope and no excluded types gives 'foo' - Match Case in Names for
	 * Workspace (All Elements).
	 */
	public String formatValues() {
		
		String typeString = "";
		String result = "";
		result += "'"  ;
		result += getSearchString();
		result += "'"  ;
		result += " - ";
		// Notes is already plural, so only Name and Description get an added s.
		if (resultType.equals(FindResultType.Notes)) {
			typeString += resultType.toString();
		} else {
			typeString += resultType.toString() + "s";
		}
		
		if (caseSensitive) {
			if (wholeWordSearch) {
				result += "Match Case/Whole Word in " + typeString;
			} else {
				result += "Match Case in " + typeString;
			}
		} else {
			if(wholeWordSearch) {
				result += "Match Whole Word in " + typeString;
			} else {
	 			result += "In " + typeString;
			}
		}
		
		if (scope == FindScope.Workspace) {
			result += " for Workspace" ;
		} else {
			result += " for Specific Projects" ;
		}
		
		if (filter.getExcludedTypes().size() > 0) {
			result += " (Specific Elements)";
		} else {
			result += " (All Elements)";
		}
		
		
		return result;
	}

/**
 * Description		: Determine if the other criteria describes the same search
 */
public boolean isSame(SearchCriteria sc) {
	// The replace string, the replace flag and the project list are not compared, so searches that
	// differ only in those count as the same.
	if (caseSensitive != sc.getCaseSensitive()) {
		return false;
	}
	if (wholeWordSearch != sc.getWholeWordSearch()) {
		return false;
	}
	if (!searchString.equals(sc.getSearchString())) {
		return false;
	}
	if (scope != sc.getScope()) {
		return false;
	}
	if (resultType != sc.getResultType()) {
		return false;
	}
	if (!compareFilters(sc)) {
		return false;
	}
	return true;
}





/**
 * Description		: Determine if the exluded element filters are the same
 */
@SuppressWarnings("unchecked")
private boolean compareFilters(SearchCriteria sc) {
	// Order is ignored: the lists are taken as equal when they have the same size and the right
	// one contains every entry of the left.
	List leftSide = getFilter().getExcludedTypes();
	List rightSide = sc.getFilter().getExcludedTypes();
	if ((leftSide.size() == rightSide.size()) && rightSide.containsAll(leftSide)) {
		return true;
	} 
	return false;
}



public SearchResultsObjectTypeFilter getFilter() {
	return filter;
}





public void setFilter(SearchResultsObjectTypeFilter filter) {
	this.filter = filter;
}

}
