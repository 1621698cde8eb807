/*
 * Pastes copied BP content into a target editor as a diagram reference. execute shows a wait
 * cursor and then, in order, sorts the element mementos, measures the existing target layout,
 * pre-processes, pastes, and post-processes. Cleanup and the cursor stop run even if a step
 * throws. The overridden memento handlers decide which child mementos go into the inherited lists
 * projChildMementos, bpProcessChildMementos, diagramElemMementos and invisibleBPPoolMementos, with
 * special rules for pools. Undo and redo also refresh the paste action that created the command.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.ui.actions.PasteDiagramObjectAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;

public class BPPasteDiagramObjectCommand
        extends BPPasteObjectCommand {

    /**
     * May be null; undo and redo call update on it only when it is set.
     */
    private PasteDiagramObjectAction action;

    public BPPasteDiagramObjectCommand(IProject newProject,
            DiagramEditor newTargetEditor,
            List<IMemento> newElemMementos,
            EditPart newTargetEditPart,
            PasteDiagramObjectAction action) {
        super(newProject, newTargetEditor, newElemMementos, newTargetEditPart);
        setLabel("Paste Diagram Reference");
        this.action = action;
    }

    @Override
	public void execute() {
        clearCache(true);

        Control ctrl = null;
        modelView = UiProductHelper.getModelView();
        if (modelView != null) {
            // The wait cursor goes on the model view's control when that view exists, and
            // otherwise on the active workbench shell.
            ctrl = modelView.getViewer().getControl();
        } else {
            ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        }

        SmartWaitCursor waitCursor = new SmartWaitCursor(ctrl);

        try {

            // Sorting comes first because the later steps work from the memento lists it fills.
            processElemMementos();

            calculateExistingTargetLayout();

            // pre paste process
            prePasteProcess();

            // paste the selected objs
            pasteDiagram();

            // post paste process
            postPasteProcess();

        } finally {
            // Running in finally means cleanup and restoring the cursor also happen when a paste
            // step throws.
            postPasteCleanup();
            waitCursor.stop();
        }
    }

    /**
     * Mementos from the shared project are ignored here, so none of their content is pasted by
     * this command.
     */
    @Override
    protected void processSharedProjElemMementos(IElementMemento thisMemento) {
    }

    @Override
    protected void processProjElemMementos(IElementMemento thisMemento) {
        // A memento without an id is accepted. One with an id is processed only if it equals the
        // target project's XMI id, so content copied from another project is dropped.
        String projId = thisMemento.getString("xmi.id");

        // make sure we are pasting the elems from the same project
        if (projId == null || projId.equals(project.getXMIID())) {

            // Invisible pools, processed after all the other child mementos
            List<IMemento> unProcessedInvisibleBPPoolMementos = new ArrayList<IMemento>();
            IVersionableElement childElement;
            // Walks every owner name and each child memento filed under it. Children whose created
            // object is null or not versionable are skipped.
            for (int i = 0; i < thisMemento.getChildOwnerCount(); i++) {
                String ownerName = (String)thisMemento.getChildOwnerAt(i);
                for (int j = 0; j < thisMemento.getChildrenCount(ownerName); j++) {
                    IElementMemento childMemento = thisMemento.getChildMementoAt(j, ownerName);
                    if (childMemento != null) {
                        Object data = childMemento.createObject();
                        if (data != null
                                && data instanceof IVersionableElement) {
                            childElement = (VersionableElement)data;
                            String name = childElement.getElementType();
                            if (name.equals("BPPool")) {

                                // Invisible pools are set aside and matched against the
                                // diagram element mementos after the loop.
                                String value = childMemento.getString("boundaryVisible");
                                if (value != null
                                        && value.equals("false")) {
                                    // Invisible pools are set aside rather than decided now,
                                    // because the DiagramElement mementos they are matched against
                                    // are still being collected in this loop.
                                    unProcessedInvisibleBPPoolMementos.add(childMemento);
                                    continue;
                                }

                                // If the pool is selected as a whole, then just paste it.
                                String selectedFlag = childMemento.getString("selection");
                                if (selectedFlag != null
                                        && selectedFlag.equals("true")) {

                                    // A whole pool is not pasted into another pool.
                                    if (!(targetEditPart instanceof BPPoolPart)) {
                                        // Example: when the target edit part is a BPPoolPart, a
                                        // fully selected pool is not added at all, so neither it
                                        // nor its children are pasted.
                                        projChildMementos.add(childMemento);
                                    }
                                } else {
                                	//   Not processing the pool as a whole, so process its children
                                    List<IElementMemento> selectedNestedLaneChildMementos = new ArrayList<IElementMemento>();
                                    List<IElementMemento> selectedProjChildMementos = new ArrayList<IElementMemento>();
                                    // Splits the partly selected pool's chosen children into
                                    // nested lane children and project children. The two groups
                                    // are then routed separately.
                                    getSelectedChildElemMementos(childMemento, selectedNestedLaneChildMementos,
                                            selectedProjChildMementos);

                                    // Get the filtered nested lane child mementos, need to see if there are new elements 
                                    // that will not be pasted on the diagram from these.
                                    List<IElementMemento> filteredNestedLaneChildMementos = getFilteredNestedLaneChildMementos(
                                            selectedNestedLaneChildMementos);
                                    // Only the lane children that pass
                                    // getFilteredNestedLaneChildMementos go to
                                    // bpProcessChildMementos.
                                    if (filteredNestedLaneChildMementos.size() > 0) {
                                        bpProcessChildMementos.addAll(filteredNestedLaneChildMementos);
                                    }

                                    if (selectedProjChildMementos.size() > 0) {
                                        projChildMementos.addAll(selectedProjChildMementos);
                                    }
                                }
                            } else {
                            	// pools are handled separately when on the diagram
                                projChildMementos.add(childMemento);
                                // Every non-pool element goes to projChildMementos. DiagramElement
                                // mementos are also recorded so invisible pools can be matched
                                // against them below.
                                if (name.equals("DiagramElement")) {
                                    diagramElemMementos.add(childMemento);
                                }
                            }
                        }
                    }
                }
            }

            // An invisible pool whose nameSynchronizationElements text contains the id of a
            // collected DiagramElement adds nothing here. Without such a match, its selected
            // children are routed like those of a partly selected visible pool. The match is a
            // substring test, so id "ab" matches the text "xaby".
            for (IMemento bpPoolMemento : unProcessedInvisibleBPPoolMementos) {

                // Look for a matching diagram element memento; without one, process the pool's selected children
                String nameSyncElems = bpPoolMemento.getString("nameSynchronizationElements");
                if (nameSyncElems != null
                        && nameSyncElems.length() > 0) {

                    IMemento diagElemMemento = null;
                    for (IMemento elemMemento : diagramElemMementos) {
                        String id = elemMemento.getString("xmi.id");
                        if (id != null) {
                            if (nameSyncElems.contains(id)) {
                                diagElemMemento = elemMemento;
                                break;
                            }
                        }
                    }

                    if (diagElemMemento == null) {
                        List<IElementMemento> selectedNestedLaneChildMementos = new ArrayList<IElementMemento>();
                        List<IElementMemento> selectedProjChildMementos = new ArrayList<IElementMemento>();
                        getSelectedChildElemMementos((IElementMemento)bpPoolMemento, selectedNestedLaneChildMementos,
                                selectedProjChildMementos);

                        List<IElementMemento> filteredNestedLaneChildMementos = getFilteredNestedLaneChildMementos(
                                selectedNestedLaneChildMementos);
                        if (filteredNestedLaneChildMementos.size() > 0) {
                            bpProcessChildMementos.addAll(filteredNestedLaneChildMementos);
                        }
                        if (selectedProjChildMementos.size() > 0) {
                            projChildMementos.addAll(selectedProjChildMementos);
                        }
                    }
                } else {
                	// these invisible pools always have name sync elements
                    assert (false);
                    // With assertions enabled, the line above throws. Otherwise the pool is only
                    // recorded in invisibleBPPoolMementos.
                    invisibleBPPoolMementos.add(bpPoolMemento);
                }
            }
        }
    }

    @Override
    protected void processRefObjElemMementos(IElementMemento thisMemento) {
        IProject refObjProj = getReferenceObjectsProject();
        String projId = thisMemento.getString("xmi.id");

        // Check to see if the source model is the design center
        String type = thisMemento.getString("type");
        // Only a source typed exactly "DesignCenter" is subject to the project check below.
        boolean sourceIsDC = (type != null
                && type.equals("DesignCenter"))
                ? true
                : false;

        // skip over the selected elems that come from a different model
        if (sourceIsDC
                && projId != null
                && refObjProj != null
                && !projId.equals(refObjProj.getXMIID())) {
        } else {
            super.processRefObjElemMementos(thisMemento);
        }
    }

    @Override
    protected void processEDOElemMementos(IElementMemento thisMemento) {
        // validate the project
        IProject edoObjProj = getExternalDataObjectsProject();
        String projId = thisMemento.getString("xmi.id");

        // skip over the selected elems that come from a different model
        if (projId != null
                && edoObjProj != null
                && !projId.equals(edoObjProj.getXMIID())) {
        } else {
            super.processEDOElemMementos(thisMemento);
        }
    }

    protected void prePasteProcess() {
        // Top-level mapping runs before the diagram mementos are pre-processed.
        prePasteTopLevelMapping();
        prePasteProcessDiagramMementos();
    }

    protected void prePasteProcessDiagramMementos() {
        List<IMemento> pasteElemMementos = getPasteElemMementos();

        // Only entries that are IDiagramMemento get pastePreProcess, and each one receives the
        // full list of paste element mementos.
        for (IMemento memento : diagMementos) {
            if (memento instanceof IDiagramMemento) {
                IDiagramMemento diagMemento = (IDiagramMemento)memento;
                diagMemento.pastePreProcess(pasteElemMementos, true);
            }
        }
    }

    protected void postPasteProcess() {

        // post paste process
        // retrieve parts & shape-connection links after the paste
        retrievePastedEditParts();
        retrievePastedConnectionParts();
        getPastedTopLevelParts();
        advMoveSelectedPastedObjs();
    }

    protected List<IElementMemento> getFilteredNestedLaneChildMementos(
            List<IElementMemento> selectedNestedLaneChildMementos) {

        List<IElementMemento> filteredMementos = new ArrayList<IElementMemento>();
        for (IElementMemento memento : selectedNestedLaneChildMementos) {

            Object data = memento.createObject();
            if (data != null
                    && data instanceof IVersionableElement) {

                IVersionableElement element = (VersionableElement)data;
                String name = element.getElementType();

                // Keeps a memento when its type starts with "Shape", equals "Annotation" or
                // contains "Link", or when its element is not already in the diagram editor. For
                // example, "ShapeBox" is always kept, while a type such as "Task" is kept only if
                // the element is absent from the editor. Mementos whose created object is null or
                // not versionable are dropped.
                if (name.startsWith("Shape")
                        || name.equals("Annotation")
                        || name.indexOf("Link") > -1
                        || (isElementInDiagramEditor(element)) == false) {
                    filteredMementos.add(memento);
                }
            }
        }

        return filteredMementos;
    }

    @Override
    public void redo() {
        super.redo();
        // After the inherited undo or redo, the paste action is told to update so its state
        // matches the changed model.
        if (action != null) {
            action.update();
        }
    }

    @Override
    public void undo() {
        super.undo();
        if (action != null) {
            action.update();
        }
    }

}
