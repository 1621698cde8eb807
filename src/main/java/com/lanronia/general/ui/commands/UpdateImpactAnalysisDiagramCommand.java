/*
 * Brings an impact analysis diagram in line with one element's links. Unless the command is
 * cleanup-only, it first runs a nested command that shows the element's Link relationships. It
 * then deletes node items whose element is not the element itself, not an end of a link that
 * touches it, and not an owner needed to draw such an end. An element that business rules say must
 * be drawn inside a parent on this diagram kind is judged by its nearest owner that can stand
 * alone. getLinkedElements and removeOldItems both do that owner walk through getParentElement.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.ui.actions.ShowRelationshipsActionDelegate;
import com.lanronia.general.ui.gef.ui.parts.ImpactAnalysisDiagram;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.IBusinessRuleManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * Command to update the impact analysis diagram for an element
 */
public class UpdateImpactAnalysisDiagramCommand extends ETCommand {
	
	/**
	 * When true, execute skips showing relationships and only removes items that are no longer
	 * linked.
	 */
	private boolean cleanupOnly;
	private IElement element;
	private ImpactAnalysisDiagram diagramEditor = null;
	
	public UpdateImpactAnalysisDiagramCommand(IElement element, ImpactAnalysisDiagram diagramEditor, boolean cleanupOnly){
		super("Update Impact Analysis Diagram");
		
		this.cleanupOnly = cleanupOnly;
		this.element = element;
		this.diagramEditor = diagramEditor;
	}
	
	public UpdateImpactAnalysisDiagramCommand(IElement element, ImpactAnalysisDiagram diagramEditor){
		this(element, diagramEditor, false);
	}
	
	/**
	 * Removal runs in both modes, and it comes after the add step so it scans the diagram as the
	 * add step left it.
	 */
	public void execute(){
		if(!cleanupOnly){
			addNewItems();
		}
		
		removeOldItems();
	}

	private void addNewItems(){
		List<IElement> selectedElement = Collections.singletonList(element);
		
		List<ShowRelationshipsActionDelegate.RelationshipType> conceptualLinks = Collections.singletonList(ShowRelationshipsActionDelegate.RelationshipType.Link);	
		
		ShowImpactAnalysisRelationshipsCommand showLinks = new ShowImpactAnalysisRelationshipsCommand(diagramEditor, selectedElement, conceptualLinks);
		
		// Passing false tells the nested command not to update the layout of nodes already on the
		// diagram.
		showLinks.setUpdateExistingNodeLayout(false);
		
		ETCommandManager.getInstance().execute(showLinks);	
	}
	
	/**
	 * Queues the edit parts of node items whose element is outside the linked set and deletes them
	 * with one call. Items with no model element are skipped, and only NodeGM items are queued.
	 */
	@SuppressWarnings("unchecked")
	private void removeOldItems(){
		List<EditPart> deleteList = new ArrayList<EditPart>();
		
		List<IElement> linkedElements = getLinkedElements();
		
		IPresentationElements diagramItems = diagramEditor.getAllItemsIncludingNested();
		
		for(IPresentationElement presElement : (Iterable<IPresentationElement>) diagramItems){
			IElement currentElement = presElement.getElement();
			
			if(currentElement == null){
				continue;
			}
			
			// An unlinked element that needs a parent is replaced by its drawable ancestor before
			// the check. For example, an unlinked child C whose owner P is linked is kept, because
			// the check tests P.
			if(parentElementRequired(currentElement)){
				if(!linkedElements.contains(currentElement)){
					currentElement = getParentElement(currentElement);
				}
			}
			
			if(!linkedElements.contains(currentElement) && presElement instanceof NodeGM){
				EditPart editPart = diagramEditor.getEditPart(presElement);
				deleteList.add(editPart);
			}
		}
		
		// Deletion happens after the loop, so the item collection is not changed while it is being
		// iterated.
		diagramEditor.executeDeletePartsCommand(deleteList);
	}
	
	/**
	 * Builds the elements that may stay: the element, the opposite ends of every cached ILink that
	 * has it as a source or target, and the drawable owners of those ends that need a parent. The
	 * list can hold duplicates, because addAll does no checking; the contains lookups are
	 * unaffected.
	 */
	private List<IElement> getLinkedElements(){
		List<IElement> elements = new ETArrayList<IElement>();
		
		elements.add(element);
		
		// Every element in the product cache is scanned here, so the cost grows with the model,
		// not with the diagram.
		for(ILink link : (Iterable<ILink>) new ETArrayList<ILink>(ProductElementCache.INSTANCE.getAll(), ILink.class)){
			List<IElement> sources = link.getSources();
			List<IElement> targets = link.getTargets();
			
			if(sources.contains(element)){
				elements.addAll(targets);
			}
			
			// A link that has the element on both sides contributes both its targets and its
			// sources.
			if(targets.contains(element)){
				elements.addAll(sources);
			}
		}
		
		// Owners are gathered separately and added after the loop, so elements is not changed
		// during its own for-each.
		List<IElement> owners = new ETArrayList<IElement>();
		
		for(IElement linkedElement : elements){
			boolean parentRequired = parentElementRequired(linkedElement);
			
			if(parentRequired){
				IElement owner = getParentElement(linkedElement);
				
				// Only membership in elements is checked, so two children with the same unlisted
				// owner add that owner twice.
				if(!elements.contains(owner)){
					owners.add(owner);
				}
			}
		}
		
		elements.addAll(owners);
		
		return elements;
	}
	
	/**
	 * Asks the business rule manager of the element's application whether the element can only be
	 * drawn inside its parent on an impact analysis diagram.
	 */
	private boolean parentElementRequired(IElement linkedElement){
		IBusinessRuleManager businessRuleManager = ProductHelper.getApplicationFor(linkedElement).getBusinessRuleManager();
		
		return businessRuleManager.isParentRequiredToDrawOnDiagram(linkedElement, DiagramKind.IMPACTANALYSIS_DIAGRAM);
	}
	
	@SuppressWarnings("unchecked")
	private IElement getParentElement(IElement currentElement){
		IElement parent = (IElement) currentElement.getOwner();
		
		while(parent != null && parentElementRequired(parent)){
			parent = (IElement) parent.getOwner();
		}
		
		return parent;
	}
}
