package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.UMFPaletteRoot;

import java.util.Collection;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.Tool;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.CreationTool;

/**
 * Provides multiple drop and snapping behavior for palette creation requests.
 *
 */
public class MultiDropCreationTool extends CreationTool {
    /* The name of the next tool (may be blank) */
    private final String nextTool;
    /* True if should unload selected tool */
    private boolean shouldUnload = false;

    /**
     * Ctor
     * @param nextTool The name of the tool to load after adding a new element. If null, no tool will be loaded.
     * @param multi If true the tool stays active after a drop. If false, the tool is unloaded after a single drop.
     */
    public MultiDropCreationTool(String nextTool, boolean multi) {
        this.nextTool = nextTool;
        // A single-drop tool unloads after it finishes; a multi-drop tool stays active.
        this.shouldUnload = !multi;
    }

    /**
     * Get the active diagram part
     * @return The active diagram part
     */
    private DiagramPart getDiagramPart() {
        EditPartViewer viewer = getCurrentViewer();
        EditPart contents = viewer.getContents();
        return (DiagramPart) contents.getAdapter(DiagramPart.class);
    }

    /**
     * Applies the unload flag and, if a next tool is specified, activates it and connects
     * the newly created element as its source.
     */
    @Override
    protected void handleFinished() {
        // The unload flag must be set before super.handleFinished, because that call decides
        // whether the default tool is loaded.
        setUnloadWhenFinished(shouldUnload);

        // Read the viewer and new object before super.handleFinished, since unloading this tool
        // can clear them.
        EditPartViewer currentViewer = getCurrentViewer();
        NodeGM newGM = (NodeGM) getCreateRequest().getNewObject();
        super.handleFinished();

        if (isNextToolSpecified() == true) {
            UMFPaletteRoot root = (UMFPaletteRoot) getDomain().getPaletteViewer().getPaletteRoot();
            ToolEntry entry = (ToolEntry) root.getPaletteEntry(getNextTool());
            Tool activeTool = entry.createTool();
            getDomain().setActiveTool(activeTool);

            ((ETConnectionCreationTool) activeTool).connectSourceObject(newGM, currentViewer);
        }
    }

    /**
     * Updates the target request to show snapping. Try and snap all nodes and all dockable elements.
     */
    @Override
    protected void updateTargetRequest() {
        NodeGM newGM = (NodeGM ) ((CreateRequest) getCreateRequest()).getNewObject();

        // Don't snap non-dockables unless the snap to grid setting is on
        if (newGM != null) {
            boolean snapToGrid = false;
            Boolean val = (Boolean) getCurrentViewer().getProperty(SnapToGrid.PROPERTY_GRID_ENABLED);
            if (val != null && ((Boolean) val)) {
                snapToGrid = val;
            }

            // Dockable elements currently need the snapping behavior to function, that feature is also used
            // for activating the container drag feedback.
            if (newGM instanceof IDockableGM || snapToGrid) {
                // Snapping applies only while hovering before a drag; during a drag the base
                // behaviour is used.
                if (!isInState(STATE_DRAG_IN_PROGRESS)) {
                    SnapToHelper helper = getSnapToHelper();
                    if (helper != null) {
                        Point loq = getLocation();
                        Dimension dim = newGM.getSize();
                        Rectangle bounds = new Rectangle(loq, dim);

                        // Get create request from base so we can call super to layer container feedback
                        CreateRequest req = (CreateRequest) getCreateRequest();

                        req.setLocation(bounds.getLocation());
                        req.getExtendedData().clear();

                        // Set up the rect to snap based on the created view object's size and the snap target
                        PrecisionRectangle result = new PrecisionRectangle(bounds);
                        // result starts as a copy of bounds, so an axis the helper does not snap
                        // keeps its location.
                        helper.snapRectangle(req, PositionConstants.HORIZONTAL | PositionConstants.VERTICAL,
                                new PrecisionRectangle(bounds), result);

                        // Set the new request parameters
                        req.setLocation(result.getLocation());
                        // Returning here skips super, which would otherwise overwrite the snapped
                        // location.
                        return;
                    }
                }
            }
        }
        super.updateTargetRequest();
    }

    /* Returns true if next tool is specified */
    private boolean isNextToolSpecified() {
        if (nextTool != null && nextTool.equals("") == false) {
            return true;
        }
        return false;
    }

    /* Gets the next tool entry id */
    private String getNextTool() {
        return nextTool;
    }

    /* Gets a snapping helper for the target part */
    private SnapToHelper getSnapToHelper() {
        if (getTargetEditPart() == null) {
            return null;
        }
        return (SnapToHelper) getTargetEditPart().getAdapter(SnapToHelper.class);
    }

    /**
     * Sets the shouldUnload flag.
     * @param button Indicates the mouse button that was pressed
     * @return the result of the superclass handling
     */
    @Override
    protected boolean handleButtonDown(int button) {
        // In SWT, button 3 is the right button. A right press makes even a multi-drop tool unload
        // at the next finish, and the flag is never reset.
        if (button == 3) {
            shouldUnload = true;
        }

        return super.handleButtonDown(button);
    }

    //--- Override to allow autoexpose only when dragging.
    protected boolean handleDragInProgress() {
        if (isInState(STATE_DRAG_IN_PROGRESS)) {
            // A new autoexpose helper is installed on every drag event. It uses 75-pixel insets
            // around the diagram root.
            setAutoexposeHelper(new ViewportAutoexposeHelper((GraphicalEditPart) getDiagramPart().getRoot(), new Insets(75)));
            doAutoexpose();
            updateTargetRequest();
            updateTargetUnderMouse();
            setCurrentCommand(getCommand());
            showTargetFeedback();
        }
        // Always reports the event as handled; outside a drag nothing happens.
        return true;
    }

    /* -- Start code to disable layout container snapping behavior during drag -- */
    protected void lockTargetEditPart(EditPart editpart) {
        setTargetEditPart(editpart);
    }

    /* Excludes all diagram part container figures if the new element is not containable */
    @Override
    protected Collection getExclusionSet() {
        IElementGM newObject = (IElementGM) ((CreateRequest) getTargetRequest()).getNewObject();
        if (!UiParentValidator.isContainable(newObject)) {
            return getDiagramPart().getAllContainerFigures();
        }

        return super.getExclusionSet();
    }

    /* Use a Conditional that will allow targeting of all CUDEditParts. Most
     * notably, this allows a mouse drag command to occur for both group children
     * and individual objects
     */
    @Override
    protected EditPartViewer.Conditional getTargetingConditional() {
        return new AllNodeConditionalDecorator(super.getTargetingConditional());
    }
    /* -- End code to disable layout container snapping behavior during drag -- */

    /**
	 * Called when the view loses focus.
	 * @return true focus lost could be handled, otherwise false.
	 */
	@Override
	protected boolean handleFocusLost() {
        // Losing focus always switches back to the default tool, which ends any multi-drop
        // sequence.
        getDomain().loadDefaultTool();
		return super.handleFocusLost();
	}
}
