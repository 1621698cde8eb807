/*
 * Supplies fixed lists of type names and grouping labels that tree filters and preference pages
 * match against, split into exclusion lists and inclusion lists. Every method builds and returns a
 * new ArrayList on each call, so a caller may add or remove entries without affecting later
 * callers or other lists. No state is shared between methods. Only the two model view exclusion
 * lists read anything at run time: the ShowProcessInApp preference, which decides whether
 * BPProcess heads their list. Entries are matched as plain strings, so a renamed type stops
 * matching unless its string here is changed too.
 */
package com.lanronia.ui.infrastructure.support;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Contains lists of the content viewer filters to be used by the BP Filter, EDO Filter, Reference Objects Filter, and
 * Shapes Filter
 * 
 */
public class ViewerFilterListHandler {
    /**
     * Returns 41 names in insertion order, mixing type names such as BPUserTask with grouping
     * labels such as Shapes, Reference Objects and External Data Objects; those three labels also
     * head the shape, reference and EDO inclusion lists, so the same string is excluded here and
     * included there.
     */
    public static List<String> getExcludedBPObjectsForPreferences() {
        List<String> excludedList = new ArrayList<String>();
        excludedList.add("Project");
        excludedList.add("Model");
        excludedList.add("BPDiagramEditor");
        excludedList.add("ImpactAnalysisDiagram");
        excludedList.add("Shapes");
        excludedList.add("Reference Objects");
        excludedList.add("BPEvent");
        excludedList.add("BPManualTask");
        excludedList.add("BPReceiveTask");
        excludedList.add("BPReferenceTask");
        excludedList.add("BPScriptTask");
        excludedList.add("BPSendTask");
        excludedList.add("BPServiceTask");
        excludedList.add("BPUserTask");
        excludedList.add("BPAssignment");
        excludedList.add("BPEntity");
        excludedList.add("BPCancelTrigger");
        excludedList.add("BPCompensationTrigger");
        excludedList.add("BPErrorTrigger");
        excludedList.add("BPLinkTrigger");
        excludedList.add("BPMessageTrigger");
        excludedList.add("BPRuleTrigger");
        excludedList.add("BPTerminateTrigger");
        excludedList.add("BPTimerTrigger");
        excludedList.add("BPGate");
        excludedList.add("BPMessage");
        excludedList.add("BPParticipant");
        excludedList.add("BPProperty");
        excludedList.add("BPRole");
        excludedList.add("BPRule");
        excludedList.add("BPTransaction");
        excludedList.add("BPWebService");
        excludedList.add("External Data Objects");
        excludedList.add("BPInput");
        excludedList.add("BPOutput");
        excludedList.add("Expression");
        excludedList.add("WorkspaceImpl");
        excludedList.add("TaggedValue");
        excludedList.add("Core");
        excludedList.add("CDMDiagramEditor");
        excludedList.add("Conceptual Modeling");
        return excludedList;
    }

    /**
     * Returns 11 names: the External Data Objects label first, then ten type names.
     */
    public static List<String> getIncludedEDOObjectsForPreferences() {
        List<String> includedList = new ArrayList<String>();
        includedList.add("External Data Objects");
        includedList.add("Entity");
        includedList.add("Table");
        includedList.add("View");
        includedList.add("DataStore");
        includedList.add("DataFeed");
        includedList.add("Report");
        includedList.add("FlatFile");
        includedList.add("Column");
        includedList.add("Attribute");
        includedList.add("DataElement");
        return includedList;
    }

    /**
     * Returns 7 names: the Reference Objects label first, then six type names.
     */
    public static List<String> getIncludedReferenceObjectsForPreferences() {
        List<String> includedList = new ArrayList<String>();
        includedList.add("Reference Objects");
        includedList.add("BusinessElement");
        includedList.add("BusinessUnit");
        includedList.add("BusinessRule");
        includedList.add("Steward");
        includedList.add("ConceptualLink");
        includedList.add("UsageLink");
        return includedList;
    }

    /**
     * Returns 13 names: the Shapes label, eleven Shape-prefixed types and Annotation.
     */
    public static List<String> getIncludedShapeObjectsForPreferences() {
        List<String> includedList = new ArrayList<String>();
        includedList.add("Shapes");
        includedList.add("ShapeCircle");
        includedList.add("ShapeCylinder");
        includedList.add("ShapeDiamond");
        includedList.add("ShapeHexagon");
        includedList.add("ShapeOctagon");
        includedList.add("ShapePentagon");
        includedList.add("ShapeRectangle");
        includedList.add("ShapeRoundRectangle");
        includedList.add("ShapeTriangle");
        includedList.add("ShapeText");
        includedList.add("ShapeConnectingObject");
        includedList.add("Annotation");
        return includedList;
    }

    /**
     * Returns 13 names and reads no preferences; BPDiagramEditor, ImpactAnalysisDiagram and
     * CDMDiagramEditor also appear in the BP preference exclusions.
     */
    public static List<String> getExcludedObjectsForImpactAnalysisFilter() {
        List<String> excludedList = new ArrayList<String>();
        excludedList.add("BPDiagramEditor");
        excludedList.add("ImpactAnalysisDiagram");
        excludedList.add("BPSequenceFlow");
        excludedList.add("BPMessageFlow");
        excludedList.add("BPAssociation");
        excludedList.add("Binding");
        excludedList.add("UsageLink");
        excludedList.add("ConceptualLink");
        excludedList.add("CDMDiagramEditor");
        excludedList.add("CMInteraction");
        excludedList.add("CMRelationship");
        excludedList.add("ShapeConnectingObject");
        excludedList.add("Mapping");
        return excludedList;
    }

    public static List<String> getExcludedObjectsForModelViewElementTypeFilter() {
        List<String> excludedList = new ArrayList<String>();

        // The preference is read on every call, so a change to ShowProcessInApp takes effect the
        // next time this list is built; JFace returns false for a key with no stored value and no
        // registered default, and in that case BPProcess is excluded.
        IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
        boolean showBPProcessCheckbox = store.getBoolean("ShowProcessInApp");

        // When BPProcess is excluded it is the first entry, giving 18 names instead of 17.
        if (!showBPProcessCheckbox) {
            excludedList.add("BPProcess");
        }

        // No entry here depends on the preference; these 17 names are always present.
        excludedList.add("BPAssignment");
        excludedList.add("BPEntity");
        excludedList.add("BPGate");
        excludedList.add("BPInput");
        excludedList.add("BPMessage");
        excludedList.add("BPOutput");
        excludedList.add("BPParticipant");
        excludedList.add("BPProperty");
        excludedList.add("BPRole");
        excludedList.add("BPRule");
        excludedList.add("BPTransaction");
        excludedList.add("BPWebService");
        excludedList.add("Expression");

        excludedList.add("DataType");
        excludedList.add("TaggedValue");

        excludedList.add("DiagramElement");

        excludedList.add("Binding");
        return excludedList;
    }

    public static List<String> getExcludedObjectsForModelViewFilterDialogFilter() {
        List<String> excludedList = new ArrayList<String>();

        // Same preference check as the element type filter, so for a given preference value both
        // lists agree on BPProcess.
        IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
        boolean showBPProcessCheckbox = store.getBoolean("ShowProcessInApp");

        // Excluded case yields 34 names, otherwise 33.
        if (!showBPProcessCheckbox) {
            excludedList.add("BPProcess");
        }

        // From here on the list holds the element type filter's 17 fixed names plus seven BP task
        // types, eight BP trigger types and Package. For the same preference value, this list
        // therefore contains every entry of that one.
        excludedList.add("BPServiceTask");
        excludedList.add("BPManualTask");
        excludedList.add("BPReceiveTask");
        excludedList.add("BPReferenceTask");
        excludedList.add("BPScriptTask");
        excludedList.add("BPSendTask");
        excludedList.add("BPUserTask");
        excludedList.add("BPCancelTrigger");
        excludedList.add("BPCompensationTrigger");
        excludedList.add("BPErrorTrigger");
        excludedList.add("BPLinkTrigger");
        excludedList.add("BPMessageTrigger");
        excludedList.add("BPRuleTrigger");
        excludedList.add("BPTerminateTrigger");
        excludedList.add("BPTimerTrigger");

        excludedList.add("BPAssignment");
        excludedList.add("BPEntity");
        excludedList.add("BPGate");

        excludedList.add("BPInput");
        excludedList.add("BPMessage");
        excludedList.add("BPOutput");
        excludedList.add("BPParticipant");
        excludedList.add("BPProperty");
        excludedList.add("BPRole");
        excludedList.add("BPRule");
        excludedList.add("BPTransaction");
        excludedList.add("BPWebService");

        excludedList.add("Package");
        excludedList.add("Expression");

        excludedList.add("DataType");
        excludedList.add("TaggedValue");

        excludedList.add("DiagramElement");

        excludedList.add("Binding");

        return excludedList;
    }

    /**
     * Returns WorkspaceImpl, Project and Model, in that order. All three strings are also in the
     * BP preference exclusions, so a caller combining these lists must decide which one takes
     * precedence.
     */
    public static List<String> getIncludedObjectsForModelViewFilterDialogFilter() {
        List<String> includedList = new ArrayList<String>();
        includedList.add("WorkspaceImpl");
        includedList.add("Project");
        includedList.add("Model");
        return includedList;
    }

}
