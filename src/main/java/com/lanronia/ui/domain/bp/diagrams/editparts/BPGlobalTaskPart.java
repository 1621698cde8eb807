/*
 * Edit part for a resizable global task node drawn as a BPTaskFigure built from the model's BPTask
 * adapter, with a NamespaceContainerEP in the container role. While active it is registered for
 * diagram-open events and checks whether its element now adapts to IBPSubProcess. Refreshing
 * visuals copies loop, compensation and task-type settings from the adapted IBPGlobalTask to the
 * figure, and refreshing format applies the model's font colour to the figure's label.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPGlobalTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.ui.domain.bp.diagrams.figures.BPTaskFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPGlobalTaskGM;
import com.lanronia.ui.infrastructure.gef.editparts.NamedNodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.swt.graphics.Color;

public class BPGlobalTaskPart extends NamedNodePart implements IResizablePart, IDockContainer,
        IHidePropertiesActionEditPart {
    /**
     * Registered in activate and revoked in deactivate, so diagram-open events reach this part
     * only while it is active.
     */
    private DiagramEventsHandler diagramEvents = new DiagramEventsHandler();

    private class DiagramEventsHandler extends DiagramEventsAdapter {

        public void onDiagramOpen(IDiagram diagram) {
            // Acts only when the element adapts to IBPSubProcess, as checked by
            // isElementTransformedToSubProcess.
            if (isElementTransformedToSubProcess()) {
                transformTaskToSubProcess();
            }
        }

    }

    public EditPolicy getResizeEditPolicy() {
        return new ResizableEditPolicy();
    }

    public void activate() {
        super.activate();

        DiagramEventDispatcher.INSTANCE.register(diagramEvents);
    }

    public void deactivate() {
        super.deactivate();

        DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
    }

    protected void createEditPolicies() {
        super.createEditPolicies();

        // Installed after the superclass policies, so it replaces any container-role policy they
        // set.
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new NamespaceContainerEP());
    }

    protected IFigure createFigure() {
        return new BPTaskFigure(getBPTask());
    }

    protected IBPTask getIBPTask() {
        return (IBPTask) getAdapter(IBPTask.class);
    }

    protected BPTask getBPTask() {
        return (BPTask) getAdapter(BPTask.class);
    }

    protected BPGlobalTaskGM getTaskGM() {
        // Returns null when the model is not a BPGlobalTaskGM, which refreshFormat checks before
        // use.
        return (getModel() instanceof BPGlobalTaskGM) ? (BPGlobalTaskGM) getModel() : null;
    }

    protected BPTaskFigure getTaskFigure() {
        return (figure instanceof BPTaskFigure) ? (BPTaskFigure) figure : null;
    }

    protected void refreshVisuals() {
        super.refreshVisuals();

        IBPGlobalTask task = (IBPGlobalTask) getGEFModel().getAdapter(IBPGlobalTask.class);
        // Marker updates are skipped when the model does not adapt to IBPGlobalTask; setTaskType
        // receives the task type's name().
        if (task != null) {
            getTaskFigure().setShowLoop(task.getLoopType(), task.getMIOrdering());
            getTaskFigure().setShowCompensation(task.isCompensation());
            getTaskFigure().setShowTask(task.getTaskType());
            getTaskFigure().setTaskType(task.getTaskType().name());
        }
    }

    private boolean isElementTransformedToSubProcess() {
        IBPSubProcess subProcess = (IBPSubProcess) getAdapter(IBPSubProcess.class);
        if (subProcess != null) {
            return true;
        } else {
            return false;
        }
    }

    private void transformTaskToSubProcess() {
        IBPSubProcess subProcess = (IBPSubProcess) getAdapter(IBPSubProcess.class);
        subProcess.getSubProcessType();

        DiagramEditor diagramEditor = getDiagramPart().getModel().getDiagramEditor();
        // Returns early when the diagram model has no editor.
        if (diagramEditor == null) {
            return;
        }

        diagramEditor.getProxyDiagram().isOpen();
    }

    public void refreshFormat() {
        super.refreshFormat();

        // Font colour is applied only for BPGlobalTaskGM models; other models keep the superclass
        // formatting.
        if (getTaskGM() != null) {
            Color fontColor = getTaskGM().getFontColor();
            Figure label = getTaskFigure().getLabel();

            label.setForegroundColor(fontColor);
        }
    }
}
