/*
 * Compares a source project with a target project and merges the source's content into the target.
 * runCompareMerge wraps each project in a merge object and matches the two trees twice: first with
 * a node directive, then with a connector directive applied to the same root pair. It then sets a
 * decision flag on every pair, executes the merge and post-processes the target project. The
 * deleteExistingTargetObjectsOption field carries the caller's delete choice into
 * recursiveSetMergeDecision, so it is assigned before the decision pass. The CompareMergeActive
 * product state is on for the whole run and is cleared in a finally block.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM;
import com.lanronia.comparemerge.core.IMatchingCriteria;
import com.lanronia.comparemerge.core.IMatchingCriterion;
import com.lanronia.comparemerge.core.IMatchingDirective;
import com.lanronia.comparemerge.core.IMergeDirector;
import com.lanronia.comparemerge.core.IMergeObject;
import com.lanronia.comparemerge.core.IMergePair;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.MatchingCriteria;
import com.lanronia.comparemerge.core.MatchingDirective;
import com.lanronia.comparemerge.core.MergeDirector;
import com.lanronia.general.infrastructure.core.Mapping;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.ProductState;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.gef.commands.Command;

public class CompareMergeClient  {
	
	/**
	 * Static, so it is shared by every instance. It stays false until any CompareMergeClient is
	 * constructed; after that getUseMatchingAlgorithmV2 reports true for the rest of the run.
	 */
	private static boolean useMatchingAlgorithmV2 = false;

	public CompareMergeClient () {
		super();
		// Writes the static flag, so constructing one client changes what
		// getUseMatchingAlgorithmV2 returns for all callers.
		useMatchingAlgorithmV2 = true;
	}

	/**
	 * Builds one criteria set for a single merge object type, adding the criteria in array order.
	 * An empty array yields a set with the type but no criteria.
	 */
	protected IMatchingCriteria createMatchingCriteria (
			IObjectType mergeObjType, IMatchingCriterion[] initArray
	) {
		IMatchingCriteria cs = new MatchingCriteria();
		cs.setMergeObjectType(mergeObjType);
		for (IMatchingCriterion c : initArray)
			cs.addCriterion(c);
		return cs;
	}

	/**
	 * Node directive: model elements are matched by GUID only, and graphical models by definition.
	 * Each criteria object is built once and then filed under every container type that can hold
	 * that kind of child.
	 */
	protected IMatchingDirective createMatchingDirectiveForNodes () {
		IMatchingDirective nodeMatchingDirective = new MatchingDirective();
		IMatchingCriterion[] matchSubjectAreaCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_SUBJECT_AREA_BY_GUID,
		};
		IMatchingCriteria matchSubjectAreaCriteria =
			createMatchingCriteria(TypeMergeObject.CM_SUBJECT_AREA, matchSubjectAreaCriterion);
		IMatchingCriterion[] matchCMBusinessEntityCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_BUSINESS_ENTITY_BY_GUID,
		};
		IMatchingCriteria matchBusinessEntityCriteria =
			createMatchingCriteria(TypeMergeObject.CM_BUSINESS_ENTITY, matchCMBusinessEntityCriterion);
		IMatchingCriterion[] matchCMBusinessAttributeCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_BUSINESS_ATTRIBUTE_BY_GUID,
		};
		IMatchingCriteria matchCMBusinessAttributeCriteria =
			createMatchingCriteria(TypeMergeObject.CM_BUSINESS_ATTRIBUTE, matchCMBusinessAttributeCriterion);

		IMatchingCriterion[] matchSubjectAreaGMCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_SUBJECT_AREA_GM_BY_DEFINITION,
		};
		IMatchingCriteria matchSubjectAreaGMCriteria =
			createMatchingCriteria(TypeMergeObject.CM_SUBJECT_AREA_GM, matchSubjectAreaGMCriterion);
		IMatchingCriterion[] matchCMBusinessEntityGMCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_BUSINESS_ENTITY_GM_BY_DEFINITION,
		};
		IMatchingCriteria matchBusinessEntityGMCriteria =
			createMatchingCriteria(TypeMergeObject.CM_BUSINESS_ENTITY_GM, matchCMBusinessEntityGMCriterion);
		IMatchingCriterion[] matchCMBusinessAttributeGMCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_BUSINESS_ATTRIBUTE_GM_BY_DEFINITION,
		};
		IMatchingCriteria matchCMBusinessAttributeGMCriteria =
			createMatchingCriteria(TypeMergeObject.CM_BUSINESS_ATTRIBUTE_GM, matchCMBusinessAttributeGMCriterion);
		IMatchingCriterion[] matchDiagramGMCriterion = new IMatchingCriterion[] {
				TypeMatchingCriterion.DIAGRAM_GM_BY_GUID,
		};
		IMatchingCriteria matchDiagramGMCriteria =
				createMatchingCriteria(TypeMergeObject.DIAGRAM_GM, matchDiagramGMCriterion);
		IMatchingCriterion[] matchMappingCriterion = new IMatchingCriterion[] {
				TypeMatchingCriterion.MATCH_MAPPING_BY_DEFINITION,
		};
		IMatchingCriteria matchMappingCriteria =
				createMatchingCriteria(TypeMergeObject.MAPPING, matchMappingCriterion);

		// Each addCriteria call files a criteria set under a container type. PROJECT receives
		// subject areas, entities and diagrams; DIAGRAM_GM and the GM containers receive the
		// graphical-model criteria.
		nodeMatchingDirective.addCriteria(TypeMergeObject.PROJECT, matchSubjectAreaCriteria);
		nodeMatchingDirective.addCriteria(TypeMergeObject.PROJECT, matchBusinessEntityCriteria);
		nodeMatchingDirective.addCriteria(TypeMergeObject.PROJECT, matchDiagramGMCriteria);//match diagram

		nodeMatchingDirective.addCriteria(TypeMergeObject.DIAGRAM_GM, matchBusinessEntityGMCriteria);
		nodeMatchingDirective.addCriteria(TypeMergeObject.DIAGRAM_GM, matchSubjectAreaGMCriteria);
		nodeMatchingDirective.addCriteria(TypeMergeObject.DIAGRAM_GM, matchCMBusinessAttributeGMCriteria);

		nodeMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY_GM, matchBusinessEntityGMCriteria);
		nodeMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY_GM, matchCMBusinessAttributeGMCriteria);
		nodeMatchingDirective.addCriteria(TypeMergeObject.CM_SUBJECT_AREA_GM, matchSubjectAreaGMCriteria);

		nodeMatchingDirective.addCriteria(TypeMergeObject.CM_SUBJECT_AREA, matchSubjectAreaCriteria);
		nodeMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY, matchBusinessEntityCriteria);
		nodeMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY, matchCMBusinessAttributeCriteria);
		nodeMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY, matchMappingCriteria);

		return nodeMatchingDirective;
	}
	
	/**
	 * Connector directive: subject areas, entities, attributes and diagrams get a NAME criterion
	 * after the GUID one. Interaction and relationship criteria, plus their GM forms, are added
	 * and filed under the containers that can hold them.
	 */
	protected IMatchingDirective createMatchingDirectiveForConnectors () {
		IMatchingDirective connectorMatchingDirective = new MatchingDirective();
		// GUID is listed before NAME; createMatchingCriteria keeps that order.
		IMatchingCriterion[] matchSubjectAreaCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_SUBJECT_AREA_BY_GUID,
			TypeMatchingCriterion.CM_SUBJECT_AREA_BY_NAME,
		};
		IMatchingCriteria matchSubjectAreaCriteria =
			createMatchingCriteria(TypeMergeObject.CM_SUBJECT_AREA, matchSubjectAreaCriterion);
		IMatchingCriterion[] matchCMBusinessEntityCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_BUSINESS_ENTITY_BY_GUID,
			TypeMatchingCriterion.CM_BUSINESS_ENTITY_BY_NAME,
		};
		IMatchingCriteria matchBusinessEntityCriteria =
			createMatchingCriteria(TypeMergeObject.CM_BUSINESS_ENTITY, matchCMBusinessEntityCriterion);
		IMatchingCriterion[] matchCMBusinessAttributeCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_BUSINESS_ATTRIBUTE_BY_GUID,
			TypeMatchingCriterion.CM_BUSINESS_ATTRIBUTE_BY_NAME,
		};
		IMatchingCriteria matchCMBusinessAttributeCriteria =
			createMatchingCriteria(TypeMergeObject.CM_BUSINESS_ATTRIBUTE, matchCMBusinessAttributeCriterion);
		IMatchingCriterion[] matchCMInteractionCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_INTERACTION_BY_DEFINITION,
		};
		IMatchingCriteria matchCMInteractionCriteria =
			createMatchingCriteria(TypeMergeObject.CM_INTERACTION, matchCMInteractionCriterion);
		IMatchingCriterion[] matchCMRelationshipCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_RELATIONSHIP_BY_DEFINITION,
		};
		IMatchingCriteria matchCMRelationshipCriteria =
			createMatchingCriteria(TypeMergeObject.CM_RELATIONSHIP, matchCMRelationshipCriterion);
		
		IMatchingCriterion[] matchSubjectAreaGMCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_SUBJECT_AREA_GM_BY_DEFINITION,
		};
		IMatchingCriteria matchSubjectAreaGMCriteria =
			createMatchingCriteria(TypeMergeObject.CM_SUBJECT_AREA_GM, matchSubjectAreaGMCriterion);
		IMatchingCriterion[] matchCMBusinessEntityGMCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_BUSINESS_ENTITY_GM_BY_DEFINITION,
		};
		IMatchingCriteria matchBusinessEntityGMCriteria =
			createMatchingCriteria(TypeMergeObject.CM_BUSINESS_ENTITY_GM, matchCMBusinessEntityGMCriterion);
		IMatchingCriterion[] matchCMBusinessAttributeGMCriterion = new IMatchingCriterion[] {
			TypeMatchingCriterion.CM_BUSINESS_ATTRIBUTE_GM_BY_DEFINITION,
		};
		IMatchingCriteria matchCMBusinessAttributeGMCriteria =
			createMatchingCriteria(TypeMergeObject.CM_BUSINESS_ATTRIBUTE_GM, matchCMBusinessAttributeGMCriterion);
		IMatchingCriterion[] matchCMInteractionGMCriterion = new IMatchingCriterion[] {
				TypeMatchingCriterion.CM_INTERACTION_GM_BY_DEFINITION,
			};
		IMatchingCriteria matchCMInteractionGMCriteria =
				createMatchingCriteria(TypeMergeObject.CM_INTERACTION_GM, matchCMInteractionGMCriterion);
		IMatchingCriterion[] matchCMRelationshipGMCriterion = new IMatchingCriterion[] {
				TypeMatchingCriterion.CM_RELATIONSHIP_GM_BY_DEFINITION,
			};
		IMatchingCriteria matchCMRelationshipGMCriteria =
				createMatchingCriteria(TypeMergeObject.CM_RELATIONSHIP_GM, matchCMRelationshipGMCriterion);
		
		IMatchingCriterion[] matchDiagramGMCriterion = new IMatchingCriterion[] {
				TypeMatchingCriterion.DIAGRAM_GM_BY_GUID,
				TypeMatchingCriterion.DIAGRAM_GM_BY_NAME,
		};
		IMatchingCriteria matchDiagramGMCriteria =
				createMatchingCriteria(TypeMergeObject.DIAGRAM_GM, matchDiagramGMCriterion);
		IMatchingCriterion[] matchMappingCriterion = new IMatchingCriterion[] {
				TypeMatchingCriterion.MATCH_MAPPING_BY_DEFINITION,
		};
		IMatchingCriteria matchMappingCriteria =
				createMatchingCriteria(TypeMergeObject.MAPPING, matchMappingCriterion);

		// Interactions and relationships are filed under PROJECT, CM_SUBJECT_AREA and
		// CM_BUSINESS_ENTITY. Their GM forms are filed under CM_SUBJECT_AREA_GM and
		// CM_BUSINESS_ENTITY_GM.
		connectorMatchingDirective.addCriteria(TypeMergeObject.PROJECT, matchSubjectAreaCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.PROJECT, matchBusinessEntityCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.PROJECT, matchDiagramGMCriteria);//match diagram
		connectorMatchingDirective.addCriteria(TypeMergeObject.PROJECT, matchCMInteractionCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.PROJECT, matchCMRelationshipCriteria);

		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_SUBJECT_AREA, matchSubjectAreaCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_SUBJECT_AREA, matchCMInteractionCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_SUBJECT_AREA, matchCMRelationshipCriteria);
		
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY, matchBusinessEntityCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY, matchCMBusinessAttributeCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY, matchCMInteractionCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY, matchCMRelationshipCriteria);

		// Unlike the node directive, DIAGRAM_GM here gets mapping criteria and no attribute GM
		// criteria.
		connectorMatchingDirective.addCriteria(TypeMergeObject.DIAGRAM_GM, matchSubjectAreaGMCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.DIAGRAM_GM, matchBusinessEntityGMCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.DIAGRAM_GM, matchMappingCriteria);

		connectorMatchingDirective. addCriteria(TypeMergeObject.CM_SUBJECT_AREA_GM, matchSubjectAreaGMCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_SUBJECT_AREA_GM, matchCMInteractionGMCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_SUBJECT_AREA_GM, matchCMRelationshipGMCriteria);

		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY_GM, matchBusinessEntityGMCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY_GM, matchCMBusinessAttributeGMCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY_GM, matchCMInteractionGMCriteria);
		connectorMatchingDirective.addCriteria(TypeMergeObject.CM_BUSINESS_ENTITY_GM, matchCMRelationshipGMCriteria);

		return connectorMatchingDirective;
	}
	
	/**
	 * set merge decision flag on pairs
	 */
	boolean deleteExistingTargetObjectsOption = false;
	/**
	 * A null root, which means no match was produced, leaves every flag untouched.
	 */
	protected void setMergeDecision (IMergePair rootPair) {
		if (rootPair != null)
			recursiveSetMergeDecision(rootPair);
	}
	
	/**
	 * Post-order walk: all child pairs, grouped by merge object type, are decided before their
	 * parent. A pair that exists only in the target has its flag turned off when deletion is
	 * disabled, so the target object is kept. When deletion is enabled, the flag is turned on only
	 * if canSetToDelete allows it; otherwise the flag is left as it was. Every pair with a primary
	 * object gets the flag turned on.
	 */
	protected void recursiveSetMergeDecision (IMergePair parent) {
		HashMap<String, Vector<IMergePair>> childMap = parent.getChildMap();
		Iterator i = childMap.keySet().iterator();
		while (i.hasNext()) {
			String mergeObjType = (String) i.next();
			Vector<IMergePair> childPairVector = childMap.get(mergeObjType);
			for (IMergePair childPair : childPairVector)
				recursiveSetMergeDecision(childPair);
		}
		// do default merge decision determination
		if (parent.getPrimary() == null && parent.getSecondary() != null) {
			// source object does not exist -> this means that the target object should be deleted
			if (deleteExistingTargetObjectsOption) {
				// When deletion is allowed but refused here, neither flagOn nor flagOff is called,
				// so the pair keeps whatever flag it already had.
				if (canSetToDelete(parent))
					parent.flagOn(IMergePair.MPF_DECISION_PRI_TO_SEC);
			}
			else
				parent.flagOff(IMergePair.MPF_DECISION_PRI_TO_SEC);
		}
		else
			parent.flagOn(IMergePair.MPF_DECISION_PRI_TO_SEC);
	}
	
	/**
	 * Returns false only when the target-only object is a MergeCMObjectBase and its diagram GM's
	 * pair has no primary object, meaning the whole diagram is absent from the source. Every other
	 * case returns true.
	 */
	private boolean canSetToDelete(IMergePair parent) {

		if (parent.getSecondary() instanceof MergeCMObjectBase) {
			
			MergeCMObjectBase diagramObject = (MergeCMObjectBase)parent.getSecondary();
			
			// The cast assumes that getMergeDiagramGM returns either null or a MergeDiagramGM.
			MergeDiagramGM diagramGM = (MergeDiagramGM)diagramObject.getMergeDiagramGM();
			if (diagramGM != null) {
				IMergePair diagramPair = diagramGM.getPair();
				if (diagramPair.getPrimary() == null)
					return false;
			}
		}
		
		return true;
	}

	/**
	 * Sequence: wrap both projects, initialise participants, match nodes and then connectors,
	 * decide, merge, and run the post-merge step. Closed diagrams are then queued for saving, and
	 * the attribute and mapping post-processors run on the target project.
	 */
	public void runCompareMerge (IProject sourceProject, IProject targetProject, boolean deleteExistingTargetObjects) {
		try {
			// Set before any work, and reset in the finally block even if the merge throws.
			ProductHelper.getProduct().setProductState(ProductState.CompareMergeActive, true);
			
			// Must be assigned before setMergeDecision runs, because recursiveSetMergeDecision
			// reads it.
			deleteExistingTargetObjectsOption = deleteExistingTargetObjects;
			// The string "null" only feeds the debug output; the null checks below still decide
			// whether anything runs.
			String pri = sourceProject != null ? sourceProject.getName() : "null";
			String sec = targetProject != null ? targetProject.getName() : "null";
			MergeDirector.debugPrint("primary project = " + pri);
			MergeDirector.debugPrint("secondary project = " + sec);
	
			// A missing project, or the same project chosen on both sides, only produces a debug
			// message; no merge runs.
			if (sourceProject != null && targetProject != null) {
				if (sourceProject == targetProject)
					MergeDirector.debugPrint("same souce and target projects selected");
				else {
					MergeDirector.debugPrint("different souce and target projects selected");
					
					IMergeDirector md = new MergeDirector();
					IMergeObject priRoot = new MergeProject(sourceProject);
					IMergeObject secRoot = new MergeProject(targetProject);
	
					md.setPrimary(priRoot);
					md.setSecondary(secRoot);
					// Three participant passes run on both trees. The RI pass is paired with
					// STRUCTUAL_CHILD on the secondary side.
					md.initParticipants(TypeDependency.STRUCTUAL_CHILD, TypeDependency.STRUCTUAL_CHILD);
					md.initParticipants(TypeDependency.STRUCTUAL_CHILD_GM, TypeDependency.STRUCTUAL_CHILD_GM);
					md.initParticipants(TypeDependency.RI, TypeDependency.STRUCTUAL_CHILD);
					
					MergeDirector.debugPrint(priRoot, "primary intf structure", TypeDependency.STRUCTUAL_CHILD);
					MergeDirector.debugPrint(secRoot, "secondary intf structure", TypeDependency.STRUCTUAL_CHILD);
		
					IMatchingDirective matchingDirectiveForNodes = createMatchingDirectiveForNodes();
					IMatchingDirective matchingDirectiveForConnectors = createMatchingDirectiveForConnectors();
		
					MergeDirector.debugPrint(matchingDirectiveForNodes);
					MergeDirector.debugPrint(matchingDirectiveForConnectors);
		
					// The node pass creates the root pair. The connector pass then adds its
					// matches to that same pair tree instead of starting a new one.
					IMergePair rootPair = md.match(TypeDependency.STRUCTUAL_CHILD, matchingDirectiveForNodes);
					md.match(rootPair, TypeDependency.STRUCTUAL_CHILD, matchingDirectiveForConnectors);
	
					// The pair tree is printed once before the decisions are made and once after,
					// so the effect of setMergeDecision can be compared in the debug output.
					MergeDirector.debugPrint(rootPair, false);
					setMergeDecision(rootPair);
					MergeDirector.debugPrint(rootPair, true);
					// Merge execution follows the structural-child tree; relocation is handled
					// afterwards in postMergeProcessing.
					md.executeMerge(rootPair, TypeDependency.STRUCTUAL_CHILD);
					md.postMergeProcessing(TypeDependency.RELOCATE_NODE, TypeDependency.STRUCTUAL_CHILD);
					addAllClosedDiagramsForSaving(rootPair);
					
					// Both post-processors work on the target project after the merge has
					// finished.
					AttrinutePostProcessor attProcessor = new AttrinutePostProcessor();
					attProcessor.postProcess(targetProject);
					MappingPostProcessor mapProcessor = new MappingPostProcessor();
					mapProcessor.postprocessMapping(targetProject);
				}
			}
			else
				MergeDirector.debugPrint("must select both souce and target projects");
		}
		finally {
			ProductHelper.getProduct().setProductState(ProductState.CompareMergeActive, false);		
		}
	}

	/**
	 * Picks the project id from the secondary side when the root pair's flag is on. A root pair
	 * with a primary object always has the flag turned on by recursiveSetMergeDecision, so the
	 * target project's XMIID is used in that case.
	 */
	private void addAllClosedDiagramsForSaving (IMergePair rootPair) {
		String projectId;
		if (rootPair.isFlagOn(IMergePair.MPF_DECISION_PRI_TO_SEC))
			projectId = (String) rootPair.getSecondary().getProperty(TypeMergeProperty.XMIID);
		else
			projectId = (String) rootPair.getPrimary().getProperty(TypeMergeProperty.XMIID);
		IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
		manager.addAllClosedDiagramsForSaving(projectId);
	}

	public static boolean getUseMatchingAlgorithmV2 () {
		return useMatchingAlgorithmV2;
	}
	
	/**
	 * For every diagram in the project, makes sure each business attribute of a shown entity has
	 * an attribute GM. Missing GMs are created, and the attribute GMs are then reordered to follow
	 * the model's attribute order.
	 */
	private class AttrinutePostProcessor {
		
		public AttrinutePostProcessor () {
			super();
		}

		public void postProcess(IProject project) {
			if (project == null)
				return;
			// Exceptions are swallowed both per diagram and for the whole loop, so one failing
			// diagram does not stop the others and nothing reaches the caller.
			try {
				for (IProxyDiagram child : ProxyDiagramManager.getDiagramsInNamespace(project)) {
					try {
						// Diagrams whose model is not loaded are skipped.
						if (child.getDiagramModel() != null)
							processDiagramGM(child.getDiagramModel());
					}
					catch (Exception ex) {
						;
					}
				}
			}
			catch (Exception ex) {
				;
			}
		}
	
		/**
		 * Collects every entity GM on the diagram first, then processes each one against its model
		 * entity.
		 */
		private void processDiagramGM(DiagramGM diagramGM) {
			
			ArrayList<CMBusinessEntityGM> entityGMs = new ArrayList<CMBusinessEntityGM>();
			getAllEntityGM(diagramGM, entityGMs);
			for (CMBusinessEntityGM child : entityGMs) {
				processEntityGM(diagramGM, child);
			}
		}
	
		/**
		 * Only the diagram's direct entity GMs and subject area GMs are followed; any other
		 * children are ignored.
		 */
		private void getAllEntityGM(DiagramGM diagramGM,
				ArrayList<CMBusinessEntityGM> entityGMs) {
			
			for (Object child : diagramGM.getChildren()) {
				if (child instanceof CMBusinessEntityGM)
					addChildEntity((CMBusinessEntityGM)child, entityGMs);
				else if (child instanceof CMSubjectAreaGM)
					addChildEntity((CMSubjectAreaGM)child, entityGMs);
			}
		}
	
		/**
		 * Subject area GMs recurse into nested subject area GMs and entity GMs, so entities at any
		 * nesting depth are collected.
		 */
		private void addChildEntity(CMSubjectAreaGM subjectAreaGM, ArrayList<CMBusinessEntityGM> entityGMs) {
	
			for (Object child : subjectAreaGM.getChildren()) {
				if (child instanceof CMBusinessEntityGM)
					addChildEntity((CMBusinessEntityGM)child, entityGMs);
				else if (child instanceof CMSubjectAreaGM)
					addChildEntity((CMSubjectAreaGM)child, entityGMs);
			}
		}
	
		/**
		 * Pre-order: the entity is added before its nested entity GMs. Children that are not
		 * entity GMs, such as attribute GMs, are not visited.
		 */
		private void addChildEntity(CMBusinessEntityGM entityGM, ArrayList<CMBusinessEntityGM> entityGMs) {

			entityGMs.add(entityGM);
			for (Object child : entityGM.getChildren()) {
				if (child instanceof CMBusinessEntityGM)
					addChildEntity((CMBusinessEntityGM)child, entityGMs);
			}
		}
	
		/**
		 * Attribute GMs are matched to model attributes by object identity. Trace with model
		 * attributes A, B, C and GM children C, A: B is created and appended (C, A, B). The loop
		 * then removes and re-adds A, then B, then C, which gives A, B, C.
		 */
		private void processEntityGM(DiagramGM diagramGM,
				CMBusinessEntityGM entityGM) {
			
			IElement entity = entityGM.getElement();
			ArrayList<CMBusinessAttributeGM> attrGMList = new ArrayList<CMBusinessAttributeGM>();
			// Only CMBusinessAttribute children of the model entity are considered; other model
			// children do not affect the GM.
			for (Object child : entity.getChildren()) {
				if (child instanceof CMBusinessAttribute) {
					CMBusinessAttributeGM attGM = null;
					for (CMBusinessAttributeGM childGM : entityGM.getBusinessAttributeGMs()) {
						if (childGM.getElement() == child) {
							attGM = childGM;
							break;
						}
					}
					if (attGM == null) {
						CMBusinessAttributeGM newGM = new CMBusinessAttributeGM();
						newGM.setElement((IElement)child);
						entityGM.addChild(newGM);
						attrGMList.add(newGM);
					}
					else
						attrGMList.add(attGM);
				}
			}
	
			// Removing each GM and adding it again moves it to the end, so the final order follows
			// attrGMList. Attribute GMs not in that list are not moved by this loop.
			for (CMBusinessAttributeGM atrGM : attrGMList) {
				entityGM.removeChild(atrGM);
				entityGM.addChild(atrGM);
			}
		}	
	}
	
	/**
	 * For each subject area in the target project, including nested ones, combines the targets of
	 * all its Mapping children. It replaces them with one mapping over the expanded target list.
	 * Exceptions are swallowed.
	 */
	private class MappingPostProcessor {
		
		public MappingPostProcessor() {
			super();
		}
		
		public void postprocessMapping(IProject targetProject) {
			if (targetProject == null)
				return;
			try {		
				// Only direct subject areas of the project are entered here; processMapping
				// handles deeper nesting itself.
				for (Object child : targetProject.getChildren()) {
					
					if (child != null && child instanceof CMSubjectArea) {
						processMapping((CMSubjectArea)child);
					}
				}
			}
			catch (Exception ex) {
				
			}
		}

		private void processMapping(CMSubjectArea subjectArea) {
			
			// Collects this area's Mapping children while walking its children.
			ArrayList<Mapping> list = new ArrayList<Mapping>();
			for (Object child : subjectArea.getChildren()) {
				
				
				// Nested subject areas are processed during the scan, before this area's own
				// mappings are replaced.
				if (child != null && child instanceof CMSubjectArea)
					processMapping((CMSubjectArea)child);

				else if (child instanceof Mapping) {
					list.add((Mapping)child);
				}
			}
			// An area with no mappings is left unchanged.
			if (list.isEmpty())
				return;
			
			ArrayList<IElement> currentTargets = new ArrayList<IElement>();
			Mapping map;
			// Targets are concatenated from all mappings, with duplicates allowed;
			// processAllTargets removes them later.
			for (Object m : list) {
				map = (Mapping)m;
				currentTargets.addAll(map.getTargets());
			}
			
			// The remove command is given only the first mapping's targets. The other mappings are
			// removed directly at the end.
			Command command = MappingCommandTool.removeMappingCommand(subjectArea, list.get(0).getTargets());
			ETCommandManager.getInstance().execute(command);
			
			// Expands and deduplicates the target list in place before the create command uses it.
			processAllTargets(currentTargets);
			
			command = MappingCommandTool.createMappingCommand(subjectArea, currentTargets);
			ETCommandManager.getInstance().execute(command);
			
			// Starts at 1 because the first mapping was handled by the commands. The rest are
			// removed through removeChild directly, not through ETCommandManager.
			for (int i=1; i<list.size(); i++) {
				subjectArea.removeChild((IVersionableElement)list.get(i));
				
			}
		}

		/**
		 * Rewrites the list in place: each business entity target is replaced by its distinct
		 * top-level entity and all descendant entities, in pre-order. Non-entity targets are
		 * appended after them, and the first occurrence of each element is kept. Example: for
		 * targets [E2 (child of E1), X, E1], both entities resolve to E1, and the result is [E1,
		 * E2, any other entities under E1, X].
		 */
		private void processAllTargets(ArrayList<IElement> currentTargets) {
			
			// replace business entity targets with their top-level entities and all descendant entities
			ArrayList<IElement> topLevel = new ArrayList<IElement>();
			for (IElement target : currentTargets) {
				if (target instanceof CMBusinessEntity) {
					IElement top = getTopLevelElement(target);
					if (!topLevel.contains(top))
						topLevel.add(top);
				}
			}
			ArrayList<IElement> newTargetEntity = new ArrayList<IElement>();
			for (IElement top : topLevel) {
				addDescendents(top, newTargetEntity);
			}
			for (IElement oldtarget : currentTargets) {
				if (oldtarget instanceof CMBusinessEntity)
					continue;
				newTargetEntity.add(oldtarget);
			}
			// Clearing and refilling the caller's list makes the new targets visible to the caller
			// without returning a new list.
			currentTargets.clear();
			for (IElement newtarget : newTargetEntity)
				if (!currentTargets.contains(newtarget))
					currentTargets.add(newtarget);
		}

		/**
		 * Pre-order walk that adds top and then every descendant CMBusinessEntity. The contains
		 * check skips elements already in the list.
		 */
		private void addDescendents(IElement top,
				ArrayList<IElement> newTargetEntity) {
			
			if (!newTargetEntity.contains(top))
				newTargetEntity.add(top);
			for (Object child : top.getChildren()) {
				if (child instanceof CMBusinessEntity)
					addDescendents((IElement) child, newTargetEntity);
			}
		}

		/**
		 * Climbs owners while they are CMBusinessEntity and returns the highest entity reached.
		 * Example: E3 owned by E2, owned by E1, owned by a subject area, returns E1. The walk also
		 * stops when an owner is null, and a non-entity input is returned unchanged.
		 */
		private IElement getTopLevelElement(IElement target) {
			IElement ret = target;
			while (target != null && target instanceof CMBusinessEntity) {
				ret = target;
				if (target.getOwner() == null)
					break;
				target = (IElement) target.getOwner();
			}
			return ret;
		}
	}
}
