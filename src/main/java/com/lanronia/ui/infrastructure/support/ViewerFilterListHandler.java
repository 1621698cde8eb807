/*
 * Builds fixed lists of element type names and group labels that serve as include or exclude
 * filters for preference pages, the impact analysis filter and the model view filters. Every
 * method fills and returns a new ArrayList, so a caller may change its copy without affecting
 * later calls. The two model-view exclusion lists read the ShowProcessInApp preference on each
 * call and add BPProcess only when it is false, so a change to the preference shows up in the next
 * call.
 */
package com.lanronia.ui.infrastructure.support;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.List;

public class ViewerFilterListHandler
{
	/**
	 * Names 45 entries: project and model nodes, diagram editors, business-process task, trigger
	 * and data types, and the group labels Shapes, Reference Objects, External Data Objects,
	 * Conceptual Modeling and Core.
	 */
	public static List<String> getExcludedBPObjectsForPreferences()		
	{
		List<String> excluded = new ArrayList<String>();
		
		excluded.add("Project");
		excluded.add("Model");
		excluded.add("BPDiagramEditor");
		excluded.add("ImpactAnalysisDiagram");
		excluded.add("Shapes");
		excluded.add("Reference Objects");
		excluded.add("BPEvent");
		excluded.add("BPManualTask");
		excluded.add("BPReceiveTask");
		excluded.add("BPReferenceTask");
		excluded.add("BPScriptTask");
		excluded.add("BPSendTask");
		excluded.add("BPBusinessRuleTask");
		excluded.add("BPServiceTask");
		excluded.add("BPUserTask");
		excluded.add("BPGlobalTask");
		excluded.add("BPAssignment");
		excluded.add("BPEntity");
		excluded.add("BPCancelTrigger");
		excluded.add("BPCompensationTrigger");
		excluded.add("BPErrorTrigger");
		excluded.add("BPLinkTrigger");
		excluded.add("BPMessageTrigger");
		excluded.add("BPConditionalTrigger");
		excluded.add("BPTerminateTrigger");
		excluded.add("BPTimerTrigger");
		excluded.add("BPGate");
		excluded.add("BPMessage");
		excluded.add("BPParticipant");
		excluded.add("BPProperty");
		excluded.add("BPRole");
		excluded.add("BPRule");
		excluded.add("BPTransaction");
		excluded.add("BPWebService");
		excluded.add("External Data Objects");
		excluded.add("BPInput");
		excluded.add("BPOutput");
		excluded.add("Expression");
		excluded.add("WorkspaceImpl");
		excluded.add("TaggedValue");
		excluded.add("Core");
		excluded.add("CDMDiagramEditor");
		excluded.add("Conceptual Modeling");
		excluded.add("BPEscalationTrigger");
		excluded.add("BPSignalTrigger");
		return excluded;
	}
	
	/**
	 * Each included list starts with its group label, the same string the preferences exclusion
	 * list names, followed by the element types of that group.
	 */
	public static List<String> getIncludedEDOObjectsForPreferences()		
	{
		List<String> included = new ArrayList<String>();
		
		included.add("External Data Objects");
		included.add("Entity");
		included.add("Table");
		included.add("View");
		included.add("DataStore");
		included.add("DataFeed");
		included.add("Report");
		included.add("FlatFile");
		included.add("Column");
		included.add("Attribute");
		included.add("DataElement");
		return included;
	}
	
	/**
	 * The Reference Objects label followed by seven reference element types, among them the two
	 * link types.
	 */
	public static List<String> getIncludedReferenceObjectsForPreferences()	
	{
		List<String> included = new ArrayList<String>();
		
		included.add("Reference Objects");
		included.add("BusinessElement");
		included.add("BusinessUnit");
		included.add("BusinessRule");
		included.add("Application");
		included.add("Steward");
		included.add("ConceptualLink");
		included.add("UsageLink");
		return included;
	}
	
	/**
	 * The Shapes label followed by ten shape kinds, the connector between shapes, and Annotation.
	 */
	public static List<String> getIncludedShapeObjectsForPreferences()	
	{
		List<String> included = new ArrayList<String>();
		
		included.add("Shapes");
		included.add("ShapeCircle");
		included.add("ShapeCylinder");
		included.add("ShapeDiamond");
		included.add("ShapeHexagon");
		included.add("ShapeOctagon");
		included.add("ShapePentagon");
		included.add("ShapeRectangle");
		included.add("ShapeRoundRectangle");
		included.add("ShapeTriangle");
		included.add("ShapeText");
		included.add("ShapeConnectingObject");
		included.add("Annotation");
		
		return included;
	}

	/**
	 * Names 13 entries: three diagram and editor names plus the connecting types such as flows,
	 * associations, bindings, links, relationships, interactions and mappings.
	 */
	public static List<String> getExcludedObjectsForImpactAnalysisFilter()	
	{
		List<String> excluded = new ArrayList<String>();
		
		excluded.add("BPDiagramEditor");
		excluded.add("ImpactAnalysisDiagram");
		excluded.add("BPSequenceFlow");
		excluded.add("BPMessageFlow");
		excluded.add("BPAssociation");
		excluded.add("Binding");
		excluded.add("UsageLink");
		excluded.add("ConceptualLink");
		excluded.add("CDMDiagramEditor");
		excluded.add("CMInteraction");
		excluded.add("CMRelationship");
		excluded.add("ShapeConnectingObject");
		excluded.add("Mapping");
		
		return excluded;
	}

	/**
	 * Gives 17 names, or 18 with BPProcess; every one of them also appears in
	 * getExcludedObjectsForModelViewFilterDialogFilter.
	 */
	public static List<String> getExcludedObjectsForModelViewElementTypeFilter()	
	{
		List<String> excludedTypes = new ArrayList<String>();
		// Read on every call with no caching, so toggling the preference changes the very next
		// result.
		boolean showProcess = InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("ShowProcessInApp");
		if (showProcess == false)
		{
			excludedTypes.add("BPProcess");
		}		
		excludedTypes.add("BPAssignment");
		excludedTypes.add("BPEntity");
		excludedTypes.add("BPGate");
		excludedTypes.add("BPInput");
		excludedTypes.add("BPMessage");
		excludedTypes.add("BPOutput");
		excludedTypes.add("BPParticipant");
		excludedTypes.add("BPProperty");
		excludedTypes.add("BPRole");
		excludedTypes.add("BPRule");
		excludedTypes.add("BPTransaction");
		excludedTypes.add("BPWebService");
		excludedTypes.add("Expression");
		excludedTypes.add("DataType");
		excludedTypes.add("TaggedValue");
		excludedTypes.add("DiagramElement");
		excludedTypes.add("Binding");		
		
		return excludedTypes;
	}

	/**
	 * Gives 36 names, or 37 with BPProcess when ShowProcessInApp is false; beyond the element-type
	 * filter's names it also drops the task and trigger types and Package.
	 */
	public static List<String> getExcludedObjectsForModelViewFilterDialogFilter()	
	{
		List<String> excludedTypes = new ArrayList<String>();
		
		boolean showProcess = InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("ShowProcessInApp");
		if (showProcess == false)
		{
			excludedTypes.add("BPProcess");
		}
		excludedTypes.add("BPServiceTask");
		excludedTypes.add("BPManualTask");
		excludedTypes.add("BPReceiveTask");
		excludedTypes.add("BPReferenceTask");
		excludedTypes.add("BPScriptTask");
		excludedTypes.add("BPSendTask");
		excludedTypes.add("BPBusinessRuleTask");
		excludedTypes.add("BPUserTask");
		excludedTypes.add("BPCancelTrigger");
		excludedTypes.add("BPCompensationTrigger");		
		excludedTypes.add("BPErrorTrigger");
		excludedTypes.add("BPLinkTrigger");
		excludedTypes.add("BPMessageTrigger");
		excludedTypes.add("BPConditionalTrigger");
		excludedTypes.add("BPTerminateTrigger");
		excludedTypes.add("BPTimerTrigger");
		excludedTypes.add("BPAssignment");
		excludedTypes.add("BPEntity");
		excludedTypes.add("BPGate");
		excludedTypes.add("BPInput");
		excludedTypes.add("BPMessage");
		excludedTypes.add("BPOutput");
		excludedTypes.add("BPParticipant");
		excludedTypes.add("BPProperty");
		excludedTypes.add("BPRole");
		excludedTypes.add("BPRule");
		excludedTypes.add("BPTransaction");
		excludedTypes.add("BPWebService");
		// Package appears only in this dialog list, not in the element-type filter list.
		excludedTypes.add("Package");
		excludedTypes.add("Expression");
		excludedTypes.add("DataType");
		excludedTypes.add("TaggedValue");
		excludedTypes.add("DiagramElement");
		excludedTypes.add("Binding");
		excludedTypes.add("BPEscalationTrigger");
		excludedTypes.add("BPSignalTrigger");
		return excludedTypes;
	}

	/**
	 * Lists the workspace, project and model levels for the dialog; the preferences exclusion list
	 * names the same three strings.
	 */
	public static List<String> getIncludedObjectsForModelViewFilterDialogFilter()	
	{
		List<String> includedTypes = new ArrayList<String>();
		
		includedTypes.add("WorkspaceImpl");		
		includedTypes.add("Project");
		includedTypes.add("Model");
		
		return includedTypes;
	}
}
