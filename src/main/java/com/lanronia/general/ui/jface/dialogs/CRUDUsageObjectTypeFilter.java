/*
 * Decides which tree nodes the usage report filter shows. select hides any element equal to an
 * entry in excludedTypes and hides reference-object and external-data projects. It also hides
 * projects whose kind matches an excluded project-list entry, always shows ProjectList nodes, and
 * leaves everything else to the inherited select. CRUDUsageFilterDialog reads and replaces
 * excludedTypes through the getter and setter.
 */
package com.lanronia.general.ui.jface.dialogs;

import com.lanronia.infrastructure.businessrules.ProjectList;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewFilterDialogFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

public class CRUDUsageObjectTypeFilter extends ModelViewFilterDialogFilter{
    
	 private List excludedTypes = new ArrayList(); 
    
	 public CRUDUsageObjectTypeFilter() {
	        super();
	        // These five names go to the inherited addToExcludedTypes, not into the excludedTypes
	        // field declared in this class.
	        addToExcludedTypes("BPDiagramEditor");
	        addToExcludedTypes("ImpactAnalysisDiagram");
	        addToExcludedTypes("UsageLink");
	        addToExcludedTypes("ConceptualLink");
	        addToExcludedTypes("CDMDiagramEditor");
	    }
	    
	 /**
	  * Replaces the list by reference; CRUDUsageFilterDialog passes the data of every unchecked
	  * tree item.
	  */
	 public void setExcludedTypes(List excluded) {
	        excludedTypes = excluded;
	    }

	    public List getExcludedTypes() {
	        return excludedTypes;    
	    }
	
	    @Override
	    public boolean select(Viewer viewer, Object parentElement, Object element) {
	        // check the dialog filter first
	        boolean excluded = getExcludedTypes().contains(element);
	        // contains uses equals, so an element is hidden here only if an equal object was
	        // stored in the list.
	        if (excluded)
	            return false;
	            
	        if (element instanceof IProject) {
	            IProject project = (IProject)element;
	            if (ReferenceObjectTypeHelper.isReferenceObjectsProject(project))
	                return false;
	            if (ReferenceObjectTypeHelper.isExternalDataObjectsProject(project))
	                return false;
	            ProjectRules pr = new ProjectRules(project);
	            // Example: an excluded ProjectListModel entry hides every project for which
	            // ProjectRules reports isModel; a NATURELESS project is hidden only when a
	            // ProjectListProject entry is excluded.
	            for(Object excludedType : excludedTypes) {
	                if (excludedType instanceof ProjectList.ProjectListProject) {
	                    if (project.getNature() == Nature.NATURELESS)
	                        return false;
	                }
	                else if (excludedType instanceof ProjectList.ProjectListModel) {
	                    if (pr.isModel())
	                        return false;
	                }
	                else if (excludedType instanceof ProjectList.ProjectListDataSource) {
	                    if (pr.isEdoDataSource())
	                        return false;
	                }
	            }
	        }
	        // only check the rules for top-level objects, when we have done that, then we 
	       // use the selection rules 
	        if (element instanceof ProjectList) {
	           // Returned before super.select, so the inherited rules never hide a project-list
	           // node that passed the exclusion check.
	           return true;
	        }
	        return super.select(viewer, parentElement, element);
	    }
	
}
