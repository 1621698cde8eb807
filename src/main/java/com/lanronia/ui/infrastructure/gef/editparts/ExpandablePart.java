package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.DockableEditPolicy;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.DockLayoutEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.ExpandableContainmentResizableEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.node.HollowNodeEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.node.NodeEP;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.ETMarqueeDragTracker;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.NodeCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Superclass of all expandable model elements. Also acts as a dock container.
 */
public abstract class ExpandablePart extends AbstractContainerPart implements IResizablePart, IDockContainer {
	private TextFlowEditManager editManager;
	private Expander mExpander;

	/**
	 * Returns false if label is not visible.
	 */
	@Override
	public boolean isNameVisible() {
		return getGEFModel().isLabelVisible();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The base class handles the event first, then the expansion-specific properties are
		// handled below.
		super.propertyChange(evt);

		String propName = evt.getPropertyName();

		// Updates state of expandable such that last known collapsed/expanded
		// sizes are kept.
		if (propName.equals("size")) {
			// Any state other than COLLAPSED counts as expanded here, so the size goes into the
			// expanded slot.
			ExpandableGM model = getExpandableGM();
			if (model.getExpansionState().equals(ExpansionState.COLLAPSED)) {
				model.setLastCollapsedSize(model.getSize());
			} else {
				model.setLastExpandedSize(model.getSize());
			}

		} else if (propName.equals("expand")) {
			processExpandState();

		} else if (propName.equals("shape")) {
			processShapeChange();

		} else if (propName.equals("expander")) {
			getExpandableFigure().setExpanderVisible(getExpandableGM().isExpanderVisible());

		} else if (propName.equals("showGrid") || propName.equals("gridObjectsTransparent")) {
			// Causes figure to resolve grid pattern and opacities based on
			// updated property.
			getExpandableFigure().setShowGridLines(isShowGrid(), getExpandableGM().isDisplayShadow());
		}
	}

	/**
	 * Updates the font color of the text figure and the background when the
	 * format changes.
	 */
	@Override
	public void refreshFormat() {
		super.refreshFormat();
		TextFlow textFlow = getExpandableFigure().getTextFlow();
		textFlow.setForegroundColor(getExpandableGM().getFontColor());
		refreshBackgroundColor();
	}

	/**
	 * Swap expandable state of expansion.
	 */
	public void handleSelectionChanged() {
		// This sets the model state directly. Unlike Expander, it neither stores the last sizes
		// nor runs a command.
		getExpandableGM().setExpansionState(getExpandableGM().getExpansionState().invert());
	}

	/**
	 * Reflect state of the expandable in the visual display.
	 */
	public void processExpandState() {
		// Policies are swapped first because the layout and container getters depend on the
		// expansion state. Grid lines come last because isShowGrid is false while collapsed.
		updateEditPolicies();
		showContained(isExpanded());
		getExpandableFigure().setShowGridLines(isShowGrid(), getExpandableGM().isDisplayShadow());
	}

	/**
	 * Adjust shape of the expandable part to match the expandable GM.
	 */
	public void processShapeChange() {
		getExpandableFigure().changeFigureShape(getExpandableGM().getExpandableShape());
		getExpandableFigure().getGradientFigure().setDisplayGradient(getExpandableGM().isDisplayGradient());
	}

	@Override
	public IFigure getContentPane() {
		return getExpandableFigure().getFigContentPane();
	}

	/**
	 * Returns true if the element requires blackBoxing of its contained model
	 * elements.
	 */
	@Override
	public boolean isBlackBox() {
		// A collapsed part hides its contents, so it black-boxes them.
		return !isExpanded();
	}

	public EditPolicy getResizeEditPolicy() {
		return new ExpandableContainmentResizableEP();
	}

	@Override
	public void editDefaultLabel() {
		// Edit part for name only open if name is visible
		if (!getExpandableGM().isLabelVisible()) return;

		ExpandableFigure expandableFigure = getExpandableFigure();
		FlowPage flowPage = expandableFigure.getTextFlowPage();
		TextFlow textFlow = expandableFigure.getTextFlow();
		launchCellEditor(getEditManager(), new NodeCellEditorLocator(flowPage, textFlow, true));
	}

	@Override
	public IFigure getDefaultLabel() {
		return getExpandableFigure().getTextFlow();
	}

	@Override
	public EditManager getEditManager() {
		// Created lazily once. The style is reapplied on every call so that a justification change
		// in the model takes effect.
		if (editManager == null) {
			editManager = new TextFlowEditManager(this, TextCellEditor.class, null);
		}
		int justification = getGEFModel().getSWTJustification();
		editManager.setStyle(justification | SWT.MULTI | SWT.WRAP);
		return editManager;
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		DragTracker defaultDragTracker = super.getDragTracker(request);

		// Collapsed parts always get the default tracker. The Alt-key marquee is offered only
		// inside an expanded part.
		if (!isExpanded()) {
			return defaultDragTracker;
		}

		if (request instanceof SelectionRequest) {
			SelectionRequest sr = (SelectionRequest) request;
			if (sr.isAltKeyPressed()) {
				return new ETMarqueeDragTracker();
			}
		}
		return defaultDragTracker;
	}

	public boolean isExpanded() {
		return isExpanded(getExpandableGM());
	}

	protected static boolean isExpanded(ExpandableGM gm) {
		return gm.getExpansionState().equals(ExpansionState.EXPANDED);
	}

	protected List getModelChildren() {
		return getExpandableGM().getChildren();
	}

	public ExpandableFigure getExpandableFigure() {
		return (ExpandableFigure) super.getFigure();
	}

	protected ExpandableGM getExpandableGM() {
		return (ExpandableGM) getModel();
	}

	/**
	 * Installs the edit policies for this part.
	 */
	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(DockableEditPolicy.DOCKABLE_POLICY, new DockableEditPolicy());
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEP());
	}

	/**
	 * Create and return the Expander to be added onto the expandable figure.
	 *
	 * @return	the expander helper
	 */
	protected Expander createExpander() {
		mExpander = new Expander(this, getExpandableGM());
		return mExpander;
	}

	/**
	 * Utility method creates appropriate expandable figure given the expandable
	 * shape and an action listener.
	 *
	 * @param expander	the action listener toggling the expansion state
	 * @param shape		the shape of the figure
	 */
	protected abstract ExpandableFigure createFigure(Expander expander, ExpandableFigureShape shape);

	/**
	 * Creates the expandable figure and sets up its grid lines.
	 *
	 * @return      the expandable figure
	 * @see         ExpandablePart#createFigure(Expander, ExpandableFigureShape)
	 */
	protected IFigure createFigure() {
		ExpandableFigure theFigure = createFigure(createExpander(), getExpandableGM().getExpandableShape());
		theFigure.setShowGridLines(isShowGrid(), getExpandableGM().isDisplayShadow());
		return theFigure;
	}

	/**
	 * Returns true only if the part is expanded and the diagram shows its grid
	 * through transparent objects.
	 *
	 * @return				true if a grid should be displayed
	 */
	protected boolean isShowGrid() {
		// The grid shows only when this part is expanded and the diagram both shows its grid and
		// draws objects transparent.
		if (!isExpanded()) {
			return false;
		}

		DiagramGM diagramGM = getDiagramPart().getModel();
		if (diagramGM.isShowGrid() && diagramGM.isGridObjectsTransparent()) {
			return true;
		}

		return false;
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		refreshMarkersAndName();
		refreshBackgroundColor();
		refreshAllConnectors();
	}

	/**
	 * Updates the name, expansion marker, tooltip and visibility of the figure
	 * from the model.
	 */
	protected void refreshMarkersAndName() {
		ExpandableFigure expandableFigure = getExpandableFigure();
		// The figure may not exist yet, in which case nothing is refreshed.
		if (expandableFigure == null) {
			return;
		}

		ExpandableGM expandableGM = getExpandableGM();
		boolean isLabelVisible = expandableGM.isLabelVisible();
		expandableFigure.setShowName(isLabelVisible);

		boolean isExpanded = isExpanded();
		expandableFigure.setExpanded(isExpanded);
		expandableFigure.setAlignment(expandableGM.getAlignment());
		expandableFigure.setToolTiptext(getPlusMinusTooltip(isExpanded));
		expandableFigure.setVisible(expandableGM.isVisible());
		expandableFigure.setExpanderVisible(expandableGM.isExpanderVisible());

		// The text is set only when the model adapts to NamedElement; otherwise the current text
		// stays.
		NamedElement element = (NamedElement) expandableGM.getAdapter(NamedElement.class);
		if (element != null) {
			String sDoc = convertToProperCase(element.getName());
			expandableFigure.setText(sDoc);
		}
	}

	/**
	 * Refresh the background color based on the expanded state and the model's
	 * configuration.
	 */
	private void refreshBackgroundColor() {
		// Both values come from the current expansion state through overridable hooks, so
		// subclasses can vary them when expanded.
		getExpandableFigure().setDisplayGradient(isDisplayGradient(isExpanded()));
		getExpandableFigure().setBackgroundColor(getBackgroundColor(isExpanded()));
	}

	/**
	 * Default behavior returns the value in the expandable GM.
	 *
	 * @param expanded					true if the expandable is expanded
	 * @return							true if gradient should be displayed
	 */
	protected boolean isDisplayGradient(boolean expanded) {
		return getExpandableGM().isDisplayGradient();
	}

	/**
	 * Gets the background <code>Color</code> of the figure. Default behavior
	 * returns the color of the expandable GM.
	 */
	protected Color getBackgroundColor(boolean expanded) {
		return expanded ? getExpandedBackgroundColor(getExpandableGM().getBackgroundColor()) : getExpandableGM().getBackgroundColor();
	}

	/**
	 * Returns the color to use in the expanded state; by default the given
	 * color unchanged.
	 *
	 * @param backgroundColor the base color
	 * @return the color for the expanded state
	 */
	protected Color getExpandedBackgroundColor(Color backgroundColor) {
		return backgroundColor;
	}

	/**
	 * Shows or hides the contained children of this part.
	 */
	protected void showContained(boolean bShow) {
		showContainedChildren(getExpandableGM(), bShow);
	}

	/**
	 * Installs roled policies.
	 */
	protected void updateEditPolicies() {
		// The layout and container getters return null while collapsed, so collapsing replaces the
		// policies that were installed for those roles while expanded.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, getLayoutRoleEditPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE, getContainerRoleEditPolicy());
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, getGraphicalNodeRoleEditPolicy());
	}

	/**
	 * Returns the role edit policy to install for the container role. This role
	 * edit policy is only installed when the expandable is :expanded.
	 *
	 * @return			a role edit policy to install for the container role
	 */
	@Override
	protected EditPolicy getContainerRoleEditPolicy() {
		return isExpanded() ? new NamespaceContainerEP() : null;
	}

	/**
	 * Returns the role edit policy to install for the graphical node role.
	 * This role edit policy is always installed.
	 *
	 * @return			a role edit policy to install for the graphical node role
	 */
	@Override
	protected EditPolicy getGraphicalNodeRoleEditPolicy() {
		// Expanded parts get a hollow node policy. In both states the plus/minus figure is
		// excluded as a target.
		NodeEP nodeEP = isExpanded() ? new HollowNodeEP(20) : new NodeEP();
		nodeEP.addTargetExclusionFigure(getExpandableFigure().getPlusMinus());
		return nodeEP;
	}

	/**
	 * Returns the role edit policy to install for the layout role.
	 * This role edit policy is only installed when the expandable is
	 * :expanded.
	 *
	 * @return			a role edit policy to install for the layout role
	 */
	@Override
	protected EditPolicy getLayoutRoleEditPolicy() {
		// The cast requires the content pane to use an XYLayout.
		return isExpanded() ? new DockLayoutEP((XYLayout) getContentPane().getLayoutManager()) : null;
	}

	/**
	 * Recursively sets the visibility of the children; when showing, the
	 * children of collapsed expandables are left untouched.
	 */
	private void showContainedChildren(NodeGM nodeGM, boolean bShow) {
		if (bShow) {
			// When showing, recursion stops at a collapsed nested expandable, so its contents stay
			// hidden. Hiding always recurses all the way down.
			if ((nodeGM instanceof ExpandableGM) && !isExpanded((ExpandableGM) nodeGM)) {
				return;
			}
		}

		if (nodeGM instanceof IParentGM) {
			IParentGM parentGM = (IParentGM) nodeGM;
			for (NodeGM nChild : parentGM.getChildren()) {
				// A collapsed child is still made visible itself, because the collapsed check only
				// stops the descent into its children.
				showContainedChildren(nChild, bShow);
				nChild.setVisible(bShow);
			}
		}
	}

	protected String getPlusMinusTooltip(boolean isExpanded) {
		return isExpanded ? "Click here to hide the contents of this node" : "Click here to view the contents of this node";
	}

	/**
	 * Returns a command that will handle creation of the correct object in the model.
	 */
	@Override
	public CreateCommand getCreateCommand(NodeGM nodeGM) {
		return new CreateCommand(this);
	}

	@Override
	protected void addChildVisual(EditPart childEditPart, int index) {
		super.addChildVisual(childEditPart, index);
		// The label pane layout is recomputed after every change to the children, using the
		// current expansion state.
		getExpandableFigure().updateLabelPaneLayout(isExpanded());
	}

	@Override
	protected void removeChildVisual(EditPart childEditPart) {
		super.removeChildVisual(childEditPart);
		getExpandableFigure().updateLabelPaneLayout(isExpanded());
	}

}
