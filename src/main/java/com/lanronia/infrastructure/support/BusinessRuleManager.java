package com.lanronia.infrastructure.support;

import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.Iterator;
import java.util.List;

/**
 * This class provides a default implementation for determining if an element
 * can be drawn on a diagram.
 * @see IBusinessRuleManager
 */
public class BusinessRuleManager implements IBusinessRuleManager
{
	/**
	 * Nature the selection is checked against. It is set by containsAllElementsOfSameNature and
	 * reset at the start of each call.
	 */
	private Nature firstNature;
	/**
	 * Project the selection is checked against. It is set by containsAllElementsOfSameProject and
	 * reset at the start of each call.
	 */
	private IProject firstProject;

	public void initialize()
	{ }

	public boolean canBeDrawnOnDiagram(String elementType, DiagramKind kind) {
	    // Types that have shapes registered but no actual
	    // metamodel elements to draw are filtered out
	    String filteredShapes = "WorkspaceImpl" + "|Domain|Project|DiagramElement";
	    // This is a substring match against the whole joined list, so any part of a listed name is
	    // filtered too, not just the full names.
	    if (filteredShapes.contains(elementType)) {
	        return false;
	    }
	    return true;
	}
    
	public boolean canAppearOnDiagram(String elementType, DiagramKind kind) {
	    // Types that have shapes registered but no actual
	    // metamodel elements to draw are filtered out
	    String filteredShapes = "WorkspaceImpl" + "|Domain|Project|DiagramElement";
	    if (filteredShapes.contains(elementType)) {
	        return false;
	    }
	    return true;
	}

	/**
	 * Convenience method for determining if the lasso selection follows all of the rules defined
	 * by CDFS for the surface enablement
	 * @param selection the selection of objects to validate
	 * @return <code>true</code> if the selection is valid according to all CDFS rules for being drawn on a surface
	 */
	public boolean followsCDFSRulesForEnablement(List selection)
	{
		// Each check returns on the first failure, so the workspace model query runs only when the
		// selection itself has passed.
		boolean canDraw = canBeDrawnOnDiagram(selection);
		if(!canDraw) {
			return false;
		}
		
		boolean success = containsAllElementsOfSameNature(selection);
		if(!success) {
			return false;
		}
		
		success = containsAllElementsOfSameProject(selection);
		if(!success) {
			return false;
		}
		
		success = containsAnyModels();
		if(!success) {
			return false;
		}
		
		return true;
	}
		
	/**
	 * @return true if any models exist currently in the workspace
	 */
	private boolean containsAnyModels()
	{
		ProjectRules rules = new ProjectRules();
		return rules.doAnyModelsExist(ProductHelper.getWorkspace());
	}

	/**
	 * Determines if the lasso selection follows the rule that each member element can
	 * draw on the same surface.
	 *  
	 * @param selection
	 * @return <code>true</code> if the selection can be drawn on the same surface
	 */	 
	protected boolean canBeDrawnOnDiagram(List selection)
	{
		Iterator iter = selection.iterator();
		
		while(iter.hasNext()) {
			Object obj = iter.next();
			// One member that is not an IElement rejects the whole selection. An empty selection
			// passes.
			if(!(obj instanceof IElement)) {
				return false;
			}
			
			IElement element = (IElement)obj;
			String eleType = element.getElementType();
			Nature nature = element.getNature();
            // The cast throws ClassCastException for any IElement that is not also INamed.
            String name = ((INamed) element).getName();
            
            // cannot perform lasso on natureless Domain packages
            if (eleType.equals("Package") && nature == Nature.NATURELESS && name.contains("Domain")) {
                return false;
            }
			
			// The type must be drawable on every diagram kind of its nature, not just on one of
			// them.
			DiagramKind[] kinds = DiagramKind.getKindsForNature(nature);
			for (DiagramKind kind : kinds) {
				if(!this.canBeDrawnOnDiagram(eleType, kind)) {
					return false;
				}
			}
		}
		
		return true;
	}

	private boolean containsAllElementsOfSameNature(List selection) {
		Iterator iter = selection.iterator();
		// Natureless and EDO elements adopt the nature of the others;
		// any two other differing natures fail the check
		firstNature = null;
		
		while(iter.hasNext()) {
			Object obj = iter.next();
			if(obj instanceof IElement)  {
				IElement element = (IElement)obj;
				Nature curNature = element.getNature();
				
				// Example: NATURELESS then X makes X the reference, and a later EDO still passes.
				// X then a different Y fails.
				if(firstNature == null) {
					firstNature = curNature;
				}
				
				if(firstNature != curNature && (firstNature == Nature.NATURELESS || firstNature == Nature.EDO)) {
					firstNature = curNature;
				}
				
				if(firstNature != curNature && (curNature != Nature.NATURELESS && curNature != Nature.EDO)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Determines if all of the elements in the given selection are used from the same project.
	 * @param selection the lasso selection we are validating
	 * @return <code>true</code> if all of the elements in the given selection are used from the same project
	 */
	private boolean containsAllElementsOfSameProject(List selection)
	{
		Iterator iter = selection.iterator();
		
		// the user may not lasso select elements from different projects, so
		// return fail
		firstProject = null;

		while(iter.hasNext()) {
			Object obj = iter.next();
			if(obj instanceof IElement) {
				IElement element = (IElement)obj;
				IProject curProject = element.getProject();
				
				// Projects whose nature is NATURELESS or EDO never become the reference and never
				// fail the check.
				if(firstProject == null && curProject.getNature() != Nature.NATURELESS && curProject.getNature() != Nature.EDO) {
					firstProject = curProject;
				}
				if(firstProject != curProject && (curProject.getNature() != Nature.NATURELESS && curProject.getNature() != Nature.EDO)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	public boolean isParentRequiredToDrawOnDiagram(IElement element, DiagramKind kind) {
		return false;
	}
	
    public boolean isSupportingElementType(IElement element) {
        return false;
    }
    
	public boolean canBeAddedToNamespace(IElement element, INamespace namespace)
	{
		return true;
	}
}
