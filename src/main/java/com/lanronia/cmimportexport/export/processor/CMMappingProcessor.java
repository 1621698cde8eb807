/*
 * Exports a data mapping by walking the target ids stored in its "target" attribute. Selected
 * business entities are exported through the entity processor in mapping mode under a sub-model
 * id, taken from the TECHKEY of the "export.temp" child of the mapping's owner. Their attributes
 * are also exported when the entity had no TECHKEY before. Diagram targets are walked node by
 * node, with nested nodes handled by recursion. A second pass over the same targets then exports
 * the relationships owned by the selected entities. process sets element and tempElem, and
 * processRelationship reads both.
 */
package com.lanronia.cmimportexport.export.processor;

import com.lanronia.cmimportexport.export.core.IExportUtilityManager;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

public class CMMappingProcessor extends CMProcessorBase {
	/**
	 * This is compared against getElementType() to recognise entity targets and diagram nodes.
	 */
	private static final String entityType = "CMBusinessEntity";
	
	private IElement element;		// CMDataMapping
	private IElement tempElem;		// Temp CM sub model

	public CMMappingProcessor(IExportUtilityManager manager) {
		super(manager);
	}

	public void process(Object object) {
		element = (IElement) object;
		if (element == null)
			return;
		
		try {
			// Any exception, such as an empty list, counts as having no temporary sub-model, and
			// the whole mapping is then skipped.
			tempElem = (IElement)element.getOwner().getChildOwnerList("export.temp").get(0);			
		}catch (Exception e) {
			tempElem = null;
		}
		
		if (tempElem == null) return;
		
		// This is later parsed with Integer.parseInt, so it must be a decimal integer.
		final String subModelId = tempElem.getAttribute("TECHKEY");
		String targets = element.getAttribute("target");
		// targets holds 40-character ids separated by one character
		while (targets.length() > 39) {
			String targetId = targets.substring(0, 40);
			if (targets.length() > 41)
				targets = targets.substring(41);
			else
				targets = "";
			
			IElement mapTarget = (IElement)ProductElementCache.INSTANCE.getElementByID(targetId);
			// targets has already been shortened, so skipping an unknown id cannot loop forever.
			if (mapTarget == null) continue;
			String type = mapTarget.getElementType();
			if (type.equals(entityType)) {
				if (!getUtilityManager().isEntitySelected(targetId)) {
					continue;
				}				
				// This is evaluated before the entity processor runs, so it reflects the entity's
				// TECHKEY as it stood before this call.
				final boolean processAttr = needAttributeProcessing(mapTarget);

				// Force to persist the entity. It could have already been persisted
				ICMExportProcesser processor = getUtilityManager().getProcessor(entityType);
				// Mapping mode and the sub-model id are set on the shared entity processor before
				// each process call.
				if (processor instanceof CMBusinessEntityProcessor) {
					((CMBusinessEntityProcessor)processor).mappingEntityMode = true;
					((CMBusinessEntityProcessor)processor).setSubModel_ID(Integer.parseInt(subModelId));
					((CMBusinessEntityProcessor)processor).process(mapTarget);
				}

				if (processAttr)
					processAttribute(mapTarget);
			}
			else if (type.equals("DiagramElement")) {
				IProxyDiagram diagram = 
					ProxyDiagramManager.getDiagramByXMIID(mapTarget.getXMIID());
				IAdaptable diagramModel = diagram != null ? diagram.getDiagramModel() : null;
				if (diagramModel == null)
			        continue;
				DiagramGM diagramGM = diagramModel.getAdapter(DiagramGM.class);
				// children of DiagramGM must be node
				for (NodeGM nodeGM : diagramGM.getChildren()) {
					IElement childElement = (IElement)nodeGM.getAdapter(IElement.class);
					if (childElement == null)
						continue;					
					processEntityNodeGM(nodeGM, subModelId);
				}
			}
		}
		
		// Export the relationships of the mapped entities
		processRelationship();
	}
	
	/**
	 * Exports a selected entity node and then recurses into its child nodes; a node that is not an
	 * entity or not selected ends the walk for its whole subtree.
	 */
	private void processEntityNodeGM(NodeGM nodeGM, String subModelId) {
		IElement childElement = (IElement)nodeGM.getAdapter(IElement.class);
		if (childElement == null)
			return;
		
		String childType = childElement.getElementType();
		if (childType.equals(entityType)) {
			if (!getUtilityManager().isEntitySelected(childElement.getXMIID())) {
				return;
			}			
			final boolean processAttr = needAttributeProcessing(childElement);

			// Force to persist the entity. It could have already been persisted
			ICMExportProcesser processor = getUtilityManager().getProcessor(entityType);
			if (processor instanceof CMBusinessEntityProcessor) {
				((CMBusinessEntityProcessor)processor).mappingEntityMode = true;
				((CMBusinessEntityProcessor)processor).setSubModel_ID(Integer.parseInt(subModelId));
				((CMBusinessEntityProcessor)processor).process(childElement);
			}

			if (processAttr)
				processAttribute(childElement);

			if (nodeGM instanceof IParentGM) {
				IParentGM parentGM = (IParentGM)nodeGM;
				// children of parentGM must be node
				@SuppressWarnings("unchecked")
				List<NodeGM> children = parentGM.getChildren();
				for (NodeGM childNodeGM : children) {
					IElement grandchildElement = (IElement)nodeGM.getAdapter(IElement.class);
					if (grandchildElement == null)
						continue;					
					
					processEntityNodeGM(childNodeGM, subModelId);
				}
			}
		}
	}

	/**
	 * This is only reached after process has found tempElem, so the non-null tempElem it reads is
	 * guaranteed here.
	 */
	private void processRelationship() {
		final String subModelId = tempElem.getAttribute("TECHKEY");
		int SubModelId = Integer.parseInt(subModelId);
		String targets = element.getAttribute("target");
		while (targets.length() > 39) {
			String targetId = targets.substring(0, 40);
			if (targets.length() > 41)
				targets = targets.substring(41);
			else
				targets = "";
			
			IElement mapTarget = (IElement)ProductElementCache.INSTANCE.getElementByID(targetId);
			if (mapTarget == null) continue;
			String type = mapTarget.getElementType();
			if (type.equals(entityType)) {
				if (!getUtilityManager().isEntitySelected(targetId)) {
					continue;
				}				
				processCMAssociation(mapTarget, SubModelId);
			}
			else if (type.equals("DiagramElement")) {
				IProxyDiagram diagram = 
					ProxyDiagramManager.getDiagramByXMIID(mapTarget.getXMIID());
				IAdaptable diagramModel = diagram != null ? diagram.getDiagramModel() : null;
				if (diagramModel == null)
			        continue;
				DiagramGM diagramGM = diagramModel.getAdapter(DiagramGM.class);
				// children of DiagramGM must be node
				for (NodeGM nodeGM : diagramGM.getChildren()) {
					IElement childElement = (IElement)nodeGM.getAdapter(IElement.class);
					if (childElement == null)
						continue;					
					processNodeGMAssociation(nodeGM, SubModelId);
				}
			}
		}
	}

	/**
	 * Mirrors processEntityNodeGM for relationships, using the same selection rule and the same
	 * recursion into nested nodes.
	 */
	private void processNodeGMAssociation(NodeGM nodeGM, int subModelId) {
		IElement childElement = (IElement)nodeGM.getAdapter(IElement.class);
		if (childElement == null)
			return;
		String childType = childElement.getElementType();
		if (childType.equals(entityType)) {
			if (!getUtilityManager().isEntitySelected(childElement.getXMIID())) {
				return;
			}						
			processCMAssociation(childElement, subModelId);

			if (nodeGM instanceof IParentGM) {
				IParentGM parentGM = (IParentGM)nodeGM;
				// children of parentGM must be node
				@SuppressWarnings("unchecked")
				List<NodeGM> children = parentGM.getChildren();
				for (NodeGM childNodeGM : children) {
					processNodeGMAssociation(childNodeGM, subModelId);
				}
			}
		}
	}

	private void processCMAssociation(IElement elem, int subModelId) {
		// The owned-element list is fetched again for each index; an exception for one child is
		// swallowed, so the remaining relationships are still exported.
		final int size = elem.getChildOwnerList("UML:Element.ownedElement").size();

		for (int i = 0; i < size; i++)
			try {
				IElement child = (IElement)elem.getChildOwnerList("UML:Element.ownedElement").get(i);
				if (child == null) continue;
					
				final String childType = child.getElementType();
		        if (childType.equals("CMRelationship")) {
		        	ICMExportProcesser processor = getUtilityManager().getProcessor("CMRelationship");
		        	if (processor instanceof CMAssociationProcessor) {
		        		((CMAssociationProcessor)processor).SetSubmodel_ID(subModelId);
		        		((CMAssociationProcessor)processor).process(child);
		        	}
		        }
			}catch (Exception e) {}		        	
	}
	
	/**
	 * Returns true when the temp child's TECHKEY is empty or missing, or when the lookup throws.
	 * It returns false when the temp child is null or already has a TECHKEY.
	 */
	private boolean needAttributeProcessing(IElement elem) {
		try {
			IElement tempElment = 
				(IElement)elem.getChildOwnerList("export.temp").get(0);
			if (tempElment == null)
				return false;
        	String techkey = tempElment.getAttribute("TECHKEY");
        	if (techkey == null || techkey.length() == 0)
        		return true;
        	return false;
		}catch (Exception e) {
			return true;
		}
	}
	
	/**
	 * Sends each owned CMBusinessAttribute to the manager's exportProcess; a failure on one child
	 * does not stop the others.
	 */
	private void processAttribute(IElement elem) {
		final int size = elem.getChildOwnerList("UML:Element.ownedElement").size();
		for (int i = 0; i < size; i++)
			try {
				IElement child = (IElement)elem.getChildOwnerList("UML:Element.ownedElement").get(i);
				if (child == null) continue;
				
				final String childType = child.getElementType();
				if (childType.equals("CMBusinessAttribute")) {
					getUtilityManager().exportProcess(child);
				}
			}catch (Exception e) {}
	}
}
