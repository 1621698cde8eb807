package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.UMFPaletteRoot;

import java.util.Collection;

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
 * The MultiDropCreationTool is intended for item tools that might need to leave the tool
 * active. It also through may be used for drop in a shortcut for another palette item. To use
 * this function just define the palette item with a string constructor that is the name of the next
 * palette item. So if you have two palette items Foo and Bar. If you want to use this
 * functionality give the Foo palette item a Constructor argument with value Bar.
 */
public class MultiDropCreationTool extends CreationTool {
	
	private final String nextTool;
	private boolean shouldUnload = false;
	
	/**
	 * multi true keeps the tool active after a drop. A null or empty nextTool means no connection
	 * is chained.
	 */
	public MultiDropCreationTool(String nextTool,boolean multi){
		this.nextTool = nextTool;
		shouldUnload = !multi;
	}
	
	private DiagramPart getDiagramPart() {
		EditPartViewer viewer = getCurrentViewer();
		EditPart contents = viewer.getContents();
		return contents.getAdapter(DiagramPart.class);
	}
	
	@Override
	protected void handleFinished() {
		// Must precede super.handleFinished(), which applies the unload flag.
		setUnloadWhenFinished(shouldUnload);
		//Using this method instead of getTargetEditPart()
		//because setTargetEditPart(part) sometimes does not get called.
		EditPartViewer currentViewer = getCurrentViewer();
		// Read before super.handleFinished(), which may unload this tool.
		NodeGM newGM = (NodeGM)getCreateRequest().getNewObject();
		
		BasePart part = null;
		if (currentViewer != null && newGM != null){
		  part = (BasePart)currentViewer.getEditPartRegistry().get(newGM);
		}
		super.handleFinished();
		// Chains only when a node edit part was actually created. The next palette entry must
		// create an ETConnectionCreationTool, and the new node becomes its source.
		if (isNextToolSpecified() && part != null) {
			UMFPaletteRoot root = (UMFPaletteRoot) getDomain().getPaletteViewer().getPaletteRoot();
			ToolEntry entry = (ToolEntry) root.getPaletteEntry(getNextTool());
			Tool activeTool = entry.createTool();
			getDomain().setActiveTool(activeTool);
			((ETConnectionCreationTool)activeTool).connectSourceObject(newGM, currentViewer);
		}
	}
	
	protected void updateTargetRequest() {
		NodeGM newGM = (NodeGM) getCreateRequest().getNewObject();
		
		if (newGM != null ) {
			
			boolean snapToGrid = false;
			// A missing property means the grid is off.
			Boolean val = (Boolean)getCurrentViewer().getProperty(SnapToGrid.PROPERTY_GRID_ENABLED);
			if (val != null && val.booleanValue()) {
			  snapToGrid = val.booleanValue();
			}
			
			// Dockable nodes snap even with the grid off. No snapping happens while a size drag is
			// in progress.
			if ((newGM instanceof IDockableGM || snapToGrid) && !isInState(STATE_DRAG_IN_PROGRESS)) {
				
				SnapToHelper helper = getSnapToHelper();
				if (helper != null) {
                Point location = getLocation();				
				Dimension dim = newGM.getSize();
				
				Rectangle bounds = new Rectangle(location, dim);
					
				CreateRequest req = getCreateRequest();
				req.setLocation(bounds.getLocation());
				req.getExtendedData().clear();
								
				PrecisionRectangle result = new PrecisionRectangle(bounds);
				// Any corner may snap. The result starts equal to bounds, so an unmoved rectangle
				// keeps the mouse location.
				helper.snapRectangle(req, SnapToHelper.NORTH_EAST|SnapToHelper.SOUTH_WEST|SnapToHelper.NORTH_WEST|SnapToHelper.SOUTH_EAST,
						             new PrecisionRectangle(bounds), result);			
				
				// update the request now it has been adjusted
				req.setLocation(result.getLocation());
				// Skips the superclass, which would recompute the snapped location.
				return;
				}
			}
		}
		super.updateTargetRequest();
	}

	private boolean isNextToolSpecified() {
		if (nextTool != null && !nextTool.equals("")) {
			return true;
		}
		return false;
	}
	
	private String getNextTool() {
		return nextTool;
	}
	
	private SnapToHelper getSnapToHelper() {
		if (getTargetEditPart() == null)
			return null;
		
		return getTargetEditPart().getAdapter(SnapToHelper.class);
	}
	
	protected boolean handleButtonDown(int button) {
		// some logic to track the state of the unload when finished flag
		if (button == 3)
			shouldUnload = true;
		return super.handleButtonDown(button);
	}
	
	/**
	 * Also auto-exposes while dragging, and reports every drag event as handled.
	 */
	protected boolean handleDragInProgress() {
		if (isInState(STATE_DRAG_IN_PROGRESS)) {
			//setup the autoexposed helper here, when the tool may be active or not,
	        //so that it initiates the autoexpose when the mouse is off window
			setAutoexposeHelper(new ViewportAutoexposeHelper((GraphicalEditPart)getDiagramPart().getRoot(), new Insets(75)));
			doAutoexpose();
			updateTargetRequest();
			updateTargetUnderMouse();
			setCurrentCommand(getCommand());
			showTargetFeedback();
		}
		return true;
	}
	
	/**
	 * Overridden so that the target edit part is only set, not locked.
	 */
	protected void lockTargetEditPart(EditPart editpart) {
		// Not locking lets the target keep following the mouse during the drag.
		setTargetEditPart(editpart);
	}
	
	protected Collection getExclusionSet() {
		CreateRequest req = (CreateRequest) getTargetRequest();
		IElementGM newObject = (IElementGM) req.getNewObject();
		// A new object that is not containable excludes every container figure, so it cannot be
		// dropped into one.
		if(!UiParentValidator.isContainable(newObject))
			return getDiagramPart().getAllContainerFigures();
		return super.getExclusionSet();
	}
	/**
	 * Returns an {@link AllNodeConditionalDecorator} wrapping the default
	 * conditional, used to determine if the current EditPart is a valid
	 * target for the active request.
	 * 
	 * @see org.eclipse.gef.tools.TargetingTool#getTargetingConditional()
	 */
	protected EditPartViewer.Conditional getTargetingConditional() {
		return new AllNodeConditionalDecorator(super.getTargetingConditional());
	}

	@Override
	protected boolean handleFocusLost() {
		 getDomain().loadDefaultTool();
		 return super.handleFocusLost();
	}
	
}
