/*
 * Edit part for a global activity node that can be shown collapsed or expanded, or, when its model
 * is independent, linked to a separate diagram. While active it listens for diagram-open events
 * and refreshes itself only when it is a collapsed, non-independent black box. Refreshing copies
 * loop, ad-hoc, compensation, transaction and border-width settings from the adapted IBPGlobal
 * onto the BPGlobalFigure. When expanded it paints a lightened, cached background colour without a
 * gradient, and that colour is disposed on deactivation.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobal;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobalProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.domain.bp.commands.CreateGlobalCommand;
import com.lanronia.ui.domain.bp.diagrams.figures.BPGlobalFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPGlobalGM;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart;
import com.lanronia.ui.infrastructure.gef.editparts.Expander;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ICustomizedAppearanceEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;

import org.eclipse.swt.graphics.Color;

public class BPGlobalPart extends ExpandablePart implements IDockContainer, IHidePropertiesActionEditPart,
        ICustomizedAppearanceEditPart {
    /**
     * Registered with the shared dispatcher in activate and revoked in deactivate, so it receives
     * events only while the part is active.
     */
    private DiagramEventsHandler diagramEvents = new DiagramEventsHandler();

    /**
     * Lightened background colour for the expanded node, kept until it changes or the part is
     * deactivated.
     */
    private Color lightBackgroundColor;

    private class DiagramEventsHandler extends DiagramEventsAdapter {

        public void onDiagramOpen(IDiagram diagram) {

            // Refreshes only black-box parts; expanded or independent parts ignore diagram-open
            // events.
            if (isBlackBox()) {
                refresh();
            }
        }
    }

    public void activate() {
        super.activate();

        DiagramEventDispatcher.INSTANCE.register(diagramEvents);
    }

    public void deactivate() {
        super.deactivate();

        DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);

        // The cached colour is an SWT resource, so it is released here and cleared so that a later
        // getBackgroundColor call builds a new one.
        if (lightBackgroundColor != null) {
            lightBackgroundColor.dispose();
            lightBackgroundColor = null;
        }
    }

    public boolean isBlackBox() {
        // True only when the node is collapsed and its model is not independent; an expanded or
        // independent node is never a black box.
        if ((!isExpanded()) && (!isIndependent())) {
            return true;
        }
        return false;
    }

    protected boolean isIndependent() {
        return ((BPGlobalGM) getExpandableGM()).isIndependent();
    }

    protected Expander createExpander() {
        return new GlobalExpander(this, getExpandableGM());
    }

    protected ExpandableFigure createFigure(Expander expander, ExpandableFigureShape shape) {
        return new BPGlobalFigure(expander, shape);
    }

    protected void refreshMarkersAndName() {
        super.refreshMarkersAndName();

        IBPGlobal global = (IBPGlobal) getGEFModel().getAdapter(IBPGlobal.class);
        // Nothing more to show when the model does not adapt to IBPGlobal; the superclass refresh
        // has still run.
        if (global == null) {
            return;
        }

        BPGlobalFigure subProcessFigure = (BPGlobalFigure) getExpandableFigure();
        if (subProcessFigure == null)
            return; // Means that refresh was called before createFigure

        subProcessFigure.setShowLoop(global.getLoopType(), global.getMIOrdering());
        subProcessFigure.setShowAdHoc(global.getAdHoc());
        subProcessFigure.setShowCompensation(global.isCompensation());
        subProcessFigure.setTransaction(global.getIsATransaction());
        subProcessFigure.setBorderWidth(((NodeGM) getGEFModel()).getBorderWidth());
    }

    protected String getPlusMinusTooltip(boolean isExpanded) {
        // Independent nodes get the open-diagram tooltip whatever their expanded state.
        if (isIndependent()) {
            return "Click here to open the diagram associated with this sub-process";
        }
        return isExpanded ? "Click here to hide the contents of this sub-process"
                : "Click here to view the contents of this sub-process";
    }

    public Object getAdapter(Class adapter) {
        // Independent nodes answer DiagramGM requests with the model of their referenced diagram
        // instead of the superclass result.
        if (adapter == DiagramGM.class && isIndependent()) {
            return getDiagramModel();

        }
        return super.getAdapter(adapter);
    }

    public CreateCommand getCreateCommand(NodeGM nodeGM) {
        // BPGlobalGM children get the global-specific create command; any other node model gets
        // the generic one.
        if (nodeGM instanceof BPGlobalGM) {
            return new CreateGlobalCommand(this);
        }
        return new CreateCommand(this);
    }

    protected Color getBackgroundColor(boolean expanded) {
        Color backgroundColor = super.getBackgroundColor(expanded);

        if (expanded) {
            int red = getLightColor(backgroundColor.getRed());
            int green = getLightColor(backgroundColor.getGreen());
            int blue = getLightColor(backgroundColor.getBlue());

            // Reuses the cached colour while its RGB matches; otherwise the old one is disposed
            // before a new one is built, so at most one is held at a time.
            if (lightBackgroundColor == null || lightBackgroundColor.getRed() != red
                    || lightBackgroundColor.getGreen() != green || lightBackgroundColor.getBlue() != blue) {
                if (lightBackgroundColor != null) {
                    lightBackgroundColor.dispose();
                }
                lightBackgroundColor = new Color(null, red, green, blue);
            }
            backgroundColor = lightBackgroundColor;
        }

        return backgroundColor;
    }
    
    protected boolean isDisplayGradient(boolean expanded) {
    	// Expanded nodes never draw a gradient, so the lightened background is painted flat.
    	if (expanded){
    		return false;
    	}
    	return super.isDisplayGradient(expanded);
    }

    private DiagramGM getDiagramModel() {
        // Casts the node's element to IBPGlobalProcess and wraps its diagram reference in a
        // ProxyDiagram to reach that diagram's DiagramGM.
        IBPGlobalProcess element = (IBPGlobalProcess) getNodeGM().getElement();
        IDiagramElement diagramRef = element.getDiagramRef();
        IProxyDiagram proxyDiagram = new ProxyDiagram(diagramRef);

        return (DiagramGM) proxyDiagram.getDiagramModel().getAdapter(DiagramGM.class);
    }

    private int getLightColor(int color) {
        // Moves a channel 90% of the way toward 255, truncating: 100 becomes 100 + (int)(155 *
        // 0.9) = 239, 0 becomes 229, and 255 stays 255.
        color = color + (int) ((255 - color) * 0.9);
        return color;
    }
}
