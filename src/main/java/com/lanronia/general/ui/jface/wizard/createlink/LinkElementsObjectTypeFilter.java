package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.infrastructure.businessrules.ProjectList;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewFilterDialogFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/**
 * A ViewerFilter which allows or disallows a select based on the link
 * element type and its' relationship to other components.
 * 
 */
public class LinkElementsObjectTypeFilter extends ModelViewFilterDialogFilter
{
    /**
     * Entries are matched by equals against tree elements. They may be type-name strings from the
     * constructor or any objects given to setExcludedTypes, such as ProjectList markers.
     */
    private List excludedTypes = new ArrayList();

    /**
     * Constructor that by default excludes diagram, link, process and
     * domain types
     */
    public LinkElementsObjectTypeFilter()
    {
        // These defaults apply until setExcludedTypes replaces the whole list.
        this.addToExcludedTypes("BPDiagramEditor");
        this.addToExcludedTypes("Binding");
        this.addToExcludedTypes("ConceptualLink");
        this.addToExcludedTypes("UsageLink");
        this.addToExcludedTypes("BPOffPageConnector");
        this.addToExcludedTypes("BPProcess");
        this.addToExcludedTypes("CDMDiagramEditor");
        this.addToExcludedTypes("ImpactAnalysisDiagram");
        this.addToExcludedTypes("Domain");
    }

    /**
     * Sets the type names that are excluded from selection
     * 
     * @param excluded the List of type names 
     */
    public void setExcludedTypes(List excluded)
    {
        // Keeps the caller's list itself, so later changes to that list change filtering.
        // getExcludedTypes returns the same live list.
        excludedTypes = excluded;
    }

    /**
     * Gets the type names that are excluded from selection
     * 
     * @return a List of type names excluded
     */
    public List getExcludedTypes()
    {
        return excludedTypes;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerFilter#select(
     *          org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        // Direct exclusion runs before every other rule, so it hides even project lists.
        boolean excluded = this.getExcludedTypes().contains(element);
        if (excluded)
        {
            return false;
        }
        
        if (element instanceof IProject)
        {

            // Reference-object and external-data-object projects are always hidden, whatever the
            // exclusions.
            IProject project = (IProject) element;
            //do not analyze external model etc. projects from this list.
            if (ReferenceObjectTypeHelper.isReferenceObjectsProject(project))
            {
                return false;
            }
            if (ReferenceObjectTypeHelper.isExternalDataObjectsProject(project))
            {
                return false;
            }
            
            ProjectRules pr = new ProjectRules(project);
            // Each ProjectList marker in the exclusions hides one kind of project: natureless,
            // model or EDO data source. Any one match hides the project.
            for (Object excludedType : excludedTypes)
            {
            	if (excludedType instanceof ProjectList.ProjectListProject)
            	{
            		if (project.getNature() == Nature.NATURELESS)
            		{
            			return false;            			
            		}
            	}
            	else if (excludedType instanceof ProjectList.ProjectListModel)
            	{
            		if (pr.isModel())
            		{
            			return false;
            		}
            	}
            	else if (excludedType instanceof ProjectList.ProjectListDataSource)
            	{
            		if (pr.isEdoDataSource())
            		{
            			return false;            			
            		}
            	}
            }
		}
        
        if (element instanceof IElement)
        {
            String type = ((IElement) element).getElementType();
            // Only a BPLinkTrigger owned by a BPOffPageConnector is hidden. Every other IElement
            // is shown without consulting the superclass.
            if (type.equals("BPLinkTrigger"))
            {
	            // keep ability to create task to link trigger links
            	// would like to turn off any conceptual linking to/from anything inside an 
            	// offpageconnector
	        	String parentType = ((IElement) element).getOwner().getElementType();
	        	if (parentType.equals("BPOffPageConnector"))
	        	{
	        		return false;	        		
	        	}
            }
            return true;
        }
        
        // project lists always show
        if (element instanceof ProjectList)
        {
            return true;
        }
        
        if (element instanceof ProjectList)
        {
            return true;
        }
        
        // Any remaining kind of node is decided by the superclass filter.
        return super.select(viewer, parentElement, element);
    }
}
