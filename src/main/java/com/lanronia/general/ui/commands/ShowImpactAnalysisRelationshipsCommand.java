/*
 * Shows relationships on an impact analysis diagram, changing how the inherited
 * relationship-showing command picks and places elements. Project proxies and elements already on
 * the diagram are rejected. An element whose business rules require a parent on this diagram kind
 * is replaced by its topmost owner that can still be added. The populator is built once, lazily,
 * and places elements at the diagram's drop location with duplicate filtering.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.general.ui.actions.ShowRelationshipsActionDelegate;
import com.lanronia.general.ui.gef.ui.parts.ImpactAnalysisDiagram;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.support.IBusinessRuleManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.ImpactAnalysisDiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.LocationDropStrategy;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;

import java.util.List;

import org.eclipse.core.runtime.Assert;

/**
 * Command to show the relationships for a given set of model elements.
 */
public class ShowImpactAnalysisRelationshipsCommand extends ShowRelationshipsCommand
{
	/**
	 * Only stored and returned by the accessor pair below; nothing in this class reads it
	 * otherwise.
	 */
	private boolean updateExistingNodeLayout = false;

	public ShowImpactAnalysisRelationshipsCommand(DiagramEditor activeDiagram, List<IElement> selected, List<ShowRelationshipsActionDelegate.RelationshipType> relTypes)
	{
        super(activeDiagram, selected, relTypes);
		// Fails with an assertion exception if the editor is not an impact analysis diagram.
		Assert.isTrue(activeDiagram instanceof ImpactAnalysisDiagram);
	}
	
    /**
     * @return Returns the updateExistingNodeLayout.
     */
    public boolean updateExistingNodeLayout()
    {
        return updateExistingNodeLayout;
    }
    
    /**
     * @param updateExistingNodeLayout The updateExistingNodeLayout to set.
     */
    public void setUpdateExistingNodeLayout(boolean updateExistingNodeLayout)
    {
        this.updateExistingNodeLayout = updateExistingNodeLayout;
    }
    
    @Override
    protected boolean canBeAddedToDiagram(IElement element)
    {
        // do not add project
        if (element instanceof ProjectProxy)
        {
            return false;
        }
        
        // Uses the inherited on-diagram check, so elements already drawn are never added again.
        return !elementExistsOnDiagram(element);
    }
    
    @Override
    protected void addElement2NotOnDiagramList(List<IElement> elementsNOTonDiagram, IElement element)
    {
    	IElement element2Add = element;
        IBusinessRuleManager businessRuleManager = ProductHelper.getApplicationFor(element).getBusinessRuleManager();
        // Whether a parent is needed depends on both the element and the diagram's kind.
        boolean isParentRequired = businessRuleManager.isParentRequiredToDrawOnDiagram(element, activeDiagram.getKind());
        if (isParentRequired) {
	        // add the topmost owner that can still be added to the diagram
	        IElement owner = (IElement)element.getOwner();
	        // Climbs the owner chain until a project proxy or an owner that cannot be added.
	        // Example: E owned by F owned by G, with G already drawn: F cannot stop the loop, G
	        // does, so F is added instead of E.
	        while (!(owner instanceof ProjectProxy) && canBeAddedToDiagram(owner)) {
	        	element2Add = owner;
	        	owner = (IElement)owner.getOwner();
	        }
        }
        // Several children can resolve to the same owner; the check keeps that owner in the list
        // once.
        if (!elementsNOTonDiagram.contains(element2Add)) {
        	elementsNOTonDiagram.add(element2Add);
        }
    }
    
	@Override
	protected DiagramPopulator getDiagramPopulator()
	{
	    // The inherited populator field is built on the first call and reused afterwards.
	    if(populator == null)
	    {
	        DiagramDropStrategy dropStrategy = null;

            // Place elements according to drop location for this diagram type
            dropStrategy = new LocationDropStrategy(activeDiagram, 
                                                    BoundsCalculator.getDiagramDropLocation(activeDiagram), 
                                                    false);
	        
	        populator = new ImpactAnalysisDiagramPopulator(this.activeDiagram, dropStrategy);
	        populator.setFilterDuplicateElements(true);
	    }
	    return populator;
	}
}
