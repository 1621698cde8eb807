package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.commons.text.TextCaseHandler;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IAnchorablePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHideNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.INonStackableEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IPropertiesActionNotApplicableEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowCDFSActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowGroupingActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowInModelViewActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowPropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.ComponentEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.node.NodeEP;
import com.lanronia.ui.infrastructure.gef.figures.INameFigure;
import com.lanronia.ui.infrastructure.gef.figures.NodeFigure;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.TerminalGM;
import com.lanronia.ui.infrastructure.gef.tools.DefaultLabelHandler;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.LabelCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.LabelEditManager;
import com.lanronia.ui.infrastructure.gef.tools.SmartDragEditPartsTracker;
import com.lanronia.ui.infrastructure.gef.tools.SnapToDocker;
import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.CompoundSnapToHelper;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.services.IDisposable;

/**
 * This class will serve as the base EditPart for all Model EditParts. The
 * children list will contain any docked parts, it is not the responsibility of
 * this part to determine if the child should be an EditPart
 *
 */
public abstract class NodePart extends BasePart
        implements IAnchorablePart, DefaultLabelHandler, IShowPropertiesActionEditPart, IShowNameActionEditPart, IShowInModelViewActionEditPart, IShowConnectionsActionEditPart, IShowCDFSActionEditPart, IShowGroupingActionEditPart
{
    private LabelEditManager mEditManager;

    @Override
    public void setFigure(IFigure figure)
    {
        super.setFigure(figure);
        if (figure instanceof IDisposable)
        {
            // Registers the figure with the diagram part under this model's id so the diagram part
            // can dispose of it later; figures that are not IDisposable are not registered.
            getDiagramPart().cacheDisposable(getGEFModel().getId(), (IDisposable)figure);
        }
    }

    /**
     * Return the Model as a NodeGM
     *
     * @return NodeGM
     */
    public NodeGM getNodeGM()
    {
        return (NodeGM)getModel();
    }

    @Override
    public void addNotify()
    {
        final IFigure fig = getFigure();
        // Copies the figure's current size into the model inside an update pass, before
        // super.addNotify runs, so the model size matches the figure when the part comes alive.
        fig.getUpdateManager().runWithUpdate(new Runnable()
        {
            public void run()
            {
                NodeGM gm = getNodeGM();
                Rectangle bounds = fig.getBounds();
                gm.setSize(bounds.getSize());
            }
        });
        super.addNotify();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        String property = evt.getPropertyName();
        // "Visible" and "Format" are handled here only and never reach super; every other property
        // is passed on.
        if (property.equals("Visible"))
        {
            refreshVisuals();
        }
        else if (property.equals("Format"))
        {
            refreshFormat();
        }
        else
        {
            // A move or resize marks every enclosing group for a selection-bounds update before
            // super handles the event.
            if (property.equals("size") || property.equals("location"))
            {
                setGroupUpdateBounds(getParentEAGroupPart());
            }
            super.propertyChange(evt);
        }
    }

    /**
     * this method updates bounds for EAGroup If there exist some nodes On Group edit part that are overlapping / dragged move
     * group bounds
     *
     * @param group
     */
    protected void setGroupUpdateBounds(EAGroupPart group)
    {
        // The recursion climbs through nested groups and stops at the first level without a parent
        // group.
        if (group == null)
        {
            return;
        }
        group.setForceSelectionBoundsUpdate(true);
        setGroupUpdateBounds(group.getParentEAGroupPart());
    }

    /**
     * <b>NOTE:</b> This default implementation is not abstract. If your part
     * does not require a certain parent, return null.
     *
     * @return The EditPart type required by the parent NodePart.
     */
    public NodePart getRequiredParent()
    {
        return null;
    }

    // Style Stuff
    public void refreshFormat()
    {
        super.refreshFormat();
        NodeFigure fig = getNodeFigure();
        NodeGM gm = getNodeGM();
        if (fig != null && gm != null)
        {
            refreshFormat(fig, gm);
        }
    }

    /**
     * Common method for refreshing a NodeFigure based on the model's format.
     *
     * @param fig The NodeFigure we are refreshing.
     * @param gm  The source of the settings.
     */
    protected void refreshFormat(NodeFigure fig, NodeGM gm)
    {
        fig.setBackgroundColor(gm.getBackgroundColor());
        fig.setForegroundColor(gm.getFontColor());
        refreshFont(fig, gm);
        fig.setJustification(gm.getJustification());
        fig.setAlignment(gm.getAlignment());

        int borderWidth = gm.getBorderWidth();
        Color borderColor = gm.getBorderColor();

        fig.setBorderWidth(borderWidth);
        fig.setBorderColor(borderColor);

        // Only a LineBorder is updated in place; other border kinds get just the width and colour
        // set on the figure.
        Border border = fig.getBorder();
        if (border instanceof LineBorder)
        {
            ((LineBorder)border).setWidth(borderWidth);
            ((LineBorder)border).setColor(borderColor);
        }
        fig.setDisplayShadow(getNodeGM().isDisplayShadow());
        fig.setDisplayGradient(getNodeGM().isDisplayGradient());
    }

    public void performRequest(Request request)
    {
        // "open" (a double-click) opens the properties and "direct edit" starts label editing; all
        // other requests go to super.
        if ("open".equals(request.getType()))
        {
            editProperties();
        }
        else if ("direct edit".equals(request.getType()))
        {
            /* No default label editing in a read-only workspace. */
            if (ProductHelper.isWorkspaceReadOnly(this))
            {
                return;
            }
            editDefaultLabel();
        }
        else
        {
            super.performRequest(request);
        }
    }

    public void editDefaultLabel()
    {
        // No editor is opened while the label is hidden.
        if (!getGEFModel().isLabelVisible())
        {
            return;
        }

        IFigure fig = getDefaultLabel();
        editFigure(fig);
    }

    /**
     * This is provided to support force-editing the default label when a user
     * types. We need the character that started the event because in windows
     * sometimes we try to create the editor before it is ready to accept input.
     * The default label editor is allowed to route the character manually to
     * the editor in this case.
     *
     * @param originalChar As above, the char that initiated the direct edit.
     */
    public void editDefaultLabel(char originalChar)
    {
        // The label is made visible first, or editDefaultLabel would return early; then the typed
        // character is placed into the editor by hand.
        makeLabelVisible();
        editDefaultLabel();
        EditManager editManager = getEditManager();
        editManager.setText(Character.toString(originalChar));
    }

    /**
     * Return the default figure for this part or null
     *
     * @return IFigure The default figure, may be null
     */
    public IFigure getDefaultLabel()
    {
        // Lookup order: the figure's INameFigure adapter, then the figure itself if it is a Label,
        // then the first child Label that accepts focus.
        NodeFigure nodeFig = getNodeFigure();
        Object object = nodeFig != null ? nodeFig.getAdapter(INameFigure.class) : null;
        if (object instanceof IFigure)
        {
            return (IFigure)object;
        }
        // Try the easy case
        IFigure fig = getFigure();
        if (fig instanceof Label)
        {
            return fig;
        }

        // Try to find one if possible
        for (Object child : fig.getChildren())
        {
            // Is it a label
            if (child instanceof Label)
            {
                // Is it focusable
                Label label = (Label)child;
                if (label.isRequestFocusEnabled())
                {
                    return label;
                }
            }
        }
        return null;
    }

    /**
     * Overridden to make sure that the tree search is relative to this edit
     * part.
     *
     * @see org.eclipse.gef.GraphicalEditPart#findFigureAt(org.eclipse.draw2d.geometry.Point,
     * org.eclipse.draw2d.TreeSearch)
     */
    public IFigure findFigureAt(Point location, TreeSearch search)
    {
        // The caller's point is translated in place, so it is in this figure's coordinates after
        // the call.
        getFigure().translateToRelative(location);
        return getFigure().findFigureAt(location.x, location.y, search);
    }

    /**
     * @see IAnchorablePart#mapConnectionAnchorToTerminal(ConnectionAnchor)
     */
    public final String mapConnectionAnchorToTerminal(ConnectionAnchor c)
    {
        NodeFigure fig = getNodeFigure();
        // An empty string is returned when there is no NodeFigure.
        return fig != null ? fig.getConnectionAnchorTerminal(c) : "";
    }

    /**
     * Override super behavior to fall back to the NodeFigure's adapter if none
     * of the primary adapters are present.
     */
    @SuppressWarnings("unchecked")
    public Object getAdapter(Class key)
    {
        Object object = null;
        if (key == IActionFilter.class)
        {
            // An IActionFilter is returned at once, without the model, figure or super fallbacks;
            // any attribute name not tested below passes.
            return new IActionFilter()
            {
                public boolean testAttribute(Object target, String name, String value)
                {
                    boolean retVal = true;
                    if (name.equals("IsStackableEditPart"))
                    {
                        // A group counts as stackable even if it implements INonStackableEditPart.
                        if (target instanceof INonStackableEditPart && !(target instanceof EAGroupPart))
                        {
                            retVal = false;
                        }
                    }
                    else if (name.equals("EditPartNature"))
                    {
                        // True only if the element behind the part has the requested nature
                        retVal = false;
                        if (target instanceof NodePart)
                        {
                            Object modelObject = ((NodePart)target).getGEFModel();
                            if (modelObject instanceof IAdaptable)
                            {
                                IElement ele = ((IAdaptable)modelObject).getAdapter(IElement.class);
                                // The nature matches only when its string form equals the
                                // requested value exactly.
                                if (ele != null && ele.getNature().toString().equals(value))
                                {
                                    retVal = true;
                                }
                            }
                        }
                    }
                    // Filter "Show name" menu when hovering over element that has no name field.
                    else if (name.equals("ShowNameMenu"))
                    {
                        if (target instanceof IHideNameActionEditPart)
                        {
                            retVal = false;
                        }
                    }
                    else if (name.equals("PropertiesMenu"))
                    {
                        if (target instanceof IHidePropertiesActionEditPart || target instanceof IPropertiesActionNotApplicableEditPart)
                        {
                            retVal = false;
                        }
                    }
                    return retVal;
                }
            };
        }
        else if (key == Label.class)
        {
            object = getDefaultLabel();
            // A default label that is not a Label is dropped, so the lookup goes on to the figure
            // adapter and super.
            object = object instanceof Label ? object : null;
        }
        else if (getModel() instanceof IAdaptable)
        {
            object = ((IAdaptable)getModel()).getAdapter(key);
        }
        // Fallback order: the model adapter, then the NodeFigure adapter, then super.
        if (object == null && getNodeFigure() != null)
        {
            object = getNodeFigure().getAdapter(key);
        }
        if (object == null)
        {
            object = super.getAdapter(key);
        }
        // A SnapToHelper request is always answered by getHelper, replacing any adapter found
        // above; the result is null when the part has no parent.
        if (key == SnapToHelper.class)
        {
            return getHelper();
        }
         return object;
    }

    /**
     * Creates and returns a CompoundSnapToHelper for this part
     *
     * @return SnapToHelper
     */
    public CompoundSnapToHelper getHelper()
    {
    	List snapStrategies = new ArrayList();
    	snapStrategies.add(new SnapToDocker(this));
        if (getParent() == null)
        {
            return null;
        }
        // The grid is used only when the viewer property is Boolean.TRUE; a missing property means
        // no grid.
        Boolean val = (Boolean)getViewer().getProperty(SnapToGrid.PROPERTY_GRID_ENABLED);
        if (val != null && val)
        {
            snapStrategies.add(new SnapToGrid(this));
        }
            
    	if (snapStrategies.isEmpty()) return null; 
        
        // The docker comes before the grid, so it gets the first chance to snap.
        SnapToHelper ss[] = new SnapToHelper[snapStrategies.size()];

        for (int i = 0; i < snapStrategies.size(); i++)
            ss[i] = (SnapToHelper)snapStrategies.get(i);

        return new CompoundSnapToHelper(ss);
    }

    /**
     * @see AbstractEditPart#getDragTracker(org.eclipse.gef.Request)
     */
    public DragTracker getDragTracker(Request request)
    {
        return new SmartDragEditPartsTracker(this);
    }

    /**
     * Returns true if this part is to be a black-box representation of recursive embedding. This means that it will
     * contain no children of it's own, but will instead aggregate all possible connection points as anchors on a black
     * box. This is used to create Part Flows, etc.
     *
     * <b>NOTE: </b>
     * Override this method if you want to support blackbox.
     *
     * @return True or false.
     */
    public boolean isBlackBox()
    {
        return false;
    }

    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connectionEditPart)
    {
        IAnchorablePart source = (IAnchorablePart)connectionEditPart.getSource();
        ConnectionGM connectionGM = (ConnectionGM)connectionEditPart.getModel();
        TerminalGM anchor = connectionGM.getSourceAnchor();
        // At the source end, the bendpoints are scanned in their stored order, starting next to
        // the source.
        ConnectionAnchor connectionAnchor = createBlackBoxAnchor(connectionEditPart, source, anchor, connectionGM.getBendpoints());
        SaveLinePointsUtility pointsUtility = new SaveLinePointsUtility(this);
        // The stored line points are updated even when no black-box anchor was made.
        pointsUtility.updateBlackBoxConnections(connectionEditPart, connectionAnchor, true);
        if (connectionAnchor != null)
        {
            return connectionAnchor;
        }
        // There is no black-box anchor when the part is not a black box or the diagram is closed,
        // so the default anchor is used.
        return super.getSourceConnectionAnchor(connectionEditPart);
    }

    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connectionEditPart)
    {
        IAnchorablePart target = (IAnchorablePart)connectionEditPart.getTarget();
        ConnectionGM connectionGM = (ConnectionGM)connectionEditPart.getModel();
        TerminalGM anchor = connectionGM.getTargetAnchor();
        // The bendpoints are reversed on a copy so the scan starts next to the target without
        // reordering the model's list.
        List<Bendpoint> bendPointList = new ArrayList<Bendpoint>(connectionGM.getBendpoints());
        Collections.reverse(bendPointList);
        ConnectionAnchor connectionAnchor = createBlackBoxAnchor(connectionEditPart, target, anchor, bendPointList);
        SaveLinePointsUtility pointsUtility = new SaveLinePointsUtility(this);
        pointsUtility.updateBlackBoxConnections(connectionEditPart, connectionAnchor, false);
        if (connectionAnchor != null)
        {
            return connectionAnchor;
        }
        return super.getTargetConnectionAnchor(connectionEditPart);
    }

    /**
     * Determine if a connection should be visible based on both it's two endpoints and our blackbox state. <br>
     * ok = not(c-source == c-target) && s-visible && e-visible && my-black-box <br>
     * Additionly, we factor in the Doker's spec on the connection model and make exception if:
     * connection source or target are same & part is not black box & source visibilty is false.
     */
    public void refreshAllConnectors()
    {
        for (ConnectableConnectionPart connection : getAllConnectionsWithin())
        {
            EditPart calculatedSourceEditPart = connection.calculateSourceEditPart();
            EditPart calculatedTargetEditPart = connection.calculateTargetEditPart();
            // Connections whose ends cannot be resolved are skipped, and their external visibility
            // is left as it was.
            if (calculatedSourceEditPart == null || calculatedTargetEditPart == null)
            {
                continue;
            }
            BaseGM source = (BaseGM)calculatedSourceEditPart.getModel();
            BaseGM target = (BaseGM)calculatedTargetEditPart.getModel();
            // In a black box, an end docked on this part is treated as hidden.
            boolean sourceVisibleBoolean = isBlackBox() && isDockedEnd(source) ? false : source.isVisible();
            boolean targetVisibleBoolean = isBlackBox() && isDockedEnd(target) ? false : target.isVisible();
            boolean visible = sourceVisibleBoolean && targetVisibleBoolean && isConnectionVisible(connection);
            if (connection.getModel() instanceof ConnectionGM)
            {
                // When both ends resolve to the same part, the connection stays visible only if
                // its model source and target are both that part's own model.
                if (visible && calculatedSourceEditPart != null && calculatedSourceEditPart == calculatedTargetEditPart)
                {
                    Object model = ((AbstractGraphicalEditPart)calculatedSourceEditPart).getModel();
                    ChildGM src = ((ConnectionGM)connection.getModel()).getSource();
                    ChildGM tgt = ((ConnectionGM)connection.getModel()).getTarget();
                    if (src != model || tgt != model)
                    {
                        visible = false;
                    }
                }
                ((ConnectionGM)connection.getModel()).setExternalVisibility(visible);
            }
            // Only visible connections are refreshed; hidden ones just keep the flag set to false.
            if (visible)
            {
                connection.refresh();
            }
        }
    }

    private boolean isConnectionVisible(ConnectableConnectionPart connection)
    {
        boolean isConnectionVisibleMe = true;
        EditPart sourceEditPart = connection.calculateSourceEditPart();
        EditPart targetEditPart = connection.calculateTargetEditPart();
        boolean sameUltimateParent = containsPart(sourceEditPart) && containsPart(targetEditPart);
        boolean sameDirectParent = sourceEditPart.getParent() == targetEditPart.getParent();
        boolean isDirectParentBlack = isNodeBlackBox(sourceEditPart.getParent());
        boolean parentVisible = isParentVisible(sourceEditPart);

        // Hidden when both ends lie inside this black box, when the ends share a black-box parent,
        // or when they share a parent and the source check below fails.
        if ((sameUltimateParent && isBlackBox()) || (sameDirectParent && isDirectParentBlack) || (sameDirectParent && !parentVisible))
        {
            isConnectionVisibleMe = false;
        }

        return isConnectionVisibleMe;
    }

    /**
     * Determines if editPart is a black box or not.
     *
     * @param editPart
     * @return true, if editPart is a black box. <br> false, otherwise.
     */
    private boolean isNodeBlackBox(EditPart editPart)
    {
        if (editPart instanceof NodePart)
        {
            return ((NodePart)editPart).isBlackBox();
        }
        return false;
    }

    /**
     * Determines if editPart's parent is visible or not.
     *
     * @param editPart
     * @return true, if parent part is visible.<br> false, otherwise.
     */
    private boolean isParentVisible(EditPart editPart)
    {
        // Returns false only when the part has a parent and its own model is not visible; a null
        // part, a part without a parent and a null model all count as visible.
        boolean parentVisible = true;
        if (editPart != null)
        {
            EditPart parent = editPart.getParent();
            if (parent != null)
            {
                BaseGM model = (BaseGM)editPart.getModel();
                if (model != null && !model.isVisible())
                {
                    parentVisible = false;
                }
            }
        }
        return parentVisible;
    }

    /**
     * Determines whether the specified part is contained within the current part.
     * (I.e. walks up the hierarchy from the specified part, stopping if we ever find this part.)
     *
     * @param editPart
     * @return True or false.
     */
    private boolean containsPart(EditPart editPart)
    {
        // The walk starts at the parent, so a part never contains itself; it returns false once it
        // passes the root.
        EditPart parentPart = editPart.getParent();
        while (parentPart != null && parentPart != this)
        {
            parentPart = parentPart.getParent();
        }
        if (parentPart == this)
        {
            return true;
        }
        return false;
    }

    protected boolean isDiagramOpen()
    {
        // True only when the adapter is an IProxyDiagram that reports itself open.
        Object adapter = this.getAdapter(IProxyDiagram.class);
        if (adapter instanceof IProxyDiagram)
        {
            IProxyDiagram proxy = (IProxyDiagram)adapter;
            if (proxy.isOpen())
            {
                return true;
            }
        }
        return false;
    }

    protected void refreshFont(Figure fig, NodeGM gm)
    {
        fig.setFont(getDiagramFont(gm));
    }

    @Override
    protected void createEditPolicies()
    {
        installEditPolicy("ComponentEditPolicy", new ComponentEP());
        installEditPolicy("GraphicalNodeEditPolicy", new NodeEP());
        installEditPolicy("DirectEditPolicy", new DirectEP());
    }

    protected void registerModel()
    {
        super.registerModel();
        // Adds a reference with the diagram events handler; unregisterModel removes it again.
        getDiagramPart().getDiagramEventsHandler().addReference(getModel());
    }

    protected void unregisterModel()
    {
        super.unregisterModel();
        getDiagramPart().getDiagramEventsHandler().removeReference(getGEFModel());
    }

    @Override
    protected void refreshVisuals()
    {
        Point location = getNodeGM().getLocation();
        Dimension size = getNodeGM().getSize();
        Rectangle r = new Rectangle(location, size);

        ((GraphicalEditPart)getParent()).setLayoutConstraint(this, getFigure(), r);
        // Hidden parts skip the label, shadow, content pane and super refresh.
        if (isHiddenForCommunityEdition())
        {
            return;
        }

        NodeFigure fig = getNodeFigure();
        if (fig != null)
        {
            Object object = fig.getAdapter(INameFigure.class);
            if (object instanceof INameFigure)
            {
                INamed element = getNamed();
                // The label text is changed only when the element adapts to INamed.
                if (element != null)
                {
                    INameFigure named = (INameFigure)object;
                    named.setText(convertToProperCase(element.getName()));
                    named.setVisible(getNodeGM().isLabelVisible());
                }
            }
            fig.setDisplayShadow(getNodeGM().isDisplayShadow());
            fig.setDisplayGradient(getNodeGM().isDisplayGradient());
        }
        // The content pane's visibility follows the model's visibility.
        getContentPane().setVisible(getNodeGM().isVisible());
        super.refreshVisuals();
    }

    /**
     * Hides the any nodes which should be hidded in community edition.
     *
     * @return
     */
    protected boolean isHiddenForCommunityEdition()
    {
        // As a side effect, the figure is hidden whenever this returns true.
        if (UIProductLevelValidator.isCommunity() && (this instanceof CommunityEditionHiddenPart))
        {
            getFigure().setVisible(false);
            return true;
        }
        return false;
    }

    protected String convertToProperCase(String name)
    {
        TextCaseHandler handler = getDiagramPart().getModel().getTextCaseHandler();
        return handler.convert(name);
    }

    protected INamed getNamed()
    {
        Object element = getAdapter(INamed.class);
        return (element != null ? (INamed)element : null);
    }

    protected EditManager getEditManager()
    {
        // Created on first use and reused for every later edit.
        if (mEditManager == null)
        {
            mEditManager = new LabelEditManager(this, TextCellEditor.class, null);
        }
        return mEditManager;
    }

    /**
     * Find the figure at the provided location, relative to this figure. (I.e.
     * the ability to determine hit test for anything residing on top of this
     * figure. Regardless, this provides a point parameter, the other method
     * provides TreeSearch)
     *
     * @param location The location for which we would like to hit test.
     * @return One of this figure's children or itself or null.
     */
    protected IFigure findFigureAt(Point location)
    {
        // As with the TreeSearch variant, the caller's point is translated in place.
        getFigure().translateToRelative(location);
        return getFigure().findFigureAt(location);
    }

    private void editFigure(IFigure fig)
    {
        // Figures that are not Labels are ignored, and no editor opens.
        if (fig instanceof Label)
        {
            Label label = (Label)fig;
            launchCellEditor(getEditManager(), new LabelCellEditorLocator(label));
        }
    }

    /**
     * Determines if the given end of the connection has any child
     * whose anchor's reference figure is the current part
     * itself in case it is a BlackBox.
     *
     * @param end
     * @return True if end point is docked on current part in case it is a BlackBox, false otherwise.
     */
    protected boolean isDockedEnd(BaseGM end)
    {
        List<NodeGM> dockedChildren;
        // A model that is not a dock parent has no docked children, so this returns false.
        if (getNodeGM() instanceof IDockParentGM)
        {
            dockedChildren = ((IDockParentGM)getNodeGM()).getDockedChildren();
        }
        else
        {
            dockedChildren = Collections.emptyList();
        }
        return dockedChildren.contains(end);
    }

    /**
     * Ensures that the label for this element is always visible.
     */
    protected void makeLabelVisible()
    {
        // syncExec runs the change on the GUI thread and waits for it, so the label is visible
        // when this returns.
        GuiThreadRunner.syncExec(new Runnable()
        {
            public void run()
            {
                getGEFModel().setLabelVisible(true);
            }
        });
    }

    /**
     * Create the anchor for the provided con part. This can be determined by the blackbox state, the diagram
     * open state, the anchor status, the anchor figure bounds, and if terminal final location is inside bounds
     * the bendpoints.
     *
     * @param connectionEditPart
     * @param endPart
     * @param anchor
     * @param bendPoints
     * @return The anchor.
     */
    protected ConnectionAnchor createBlackBoxAnchor(ConnectionEditPart connectionEditPart, IAnchorablePart endPart,
                                                    TerminalGM anchor, List<Bendpoint> bendPoints)
    {
        // Returns null unless this part is a black box on an open diagram, so callers fall back to
        // the default anchor.
        if (isBlackBox() && isDiagramOpen())
        {
            IFigure anchorFigure = endPart.getAnchorFigure();

            Rectangle bounds = anchorFigure.getBounds();
            // An anchor figure with empty bounds has not been laid out yet, so pending GUI events
            // are flushed to give it bounds.
            if (bounds.isEmpty())
            {
                // provide a valid location
                try
                {
                    // Suppress routing and redraw while pending events
                    // are flushed so the anchor figure gets its bounds.
                    ETRectilinearRouter.enableGlobalFlag(ETRectilinearRouter.ROUTER_FLAG_DISABLEROUTING, true);
                    // Redraw stays off and routing stays disabled only during the flush; the
                    // finally block restores both even if the flush throws.
                    getViewer().getControl().setRedraw(false);

                    GuiThreadRunner.flushEventQueue();
                }
                finally
                {
                    getViewer().getControl().setRedraw(true);
                    ETRectilinearRouter.enableGlobalFlag(ETRectilinearRouter.ROUTER_FLAG_DISABLEROUTING, false);
                }
            }
            Point refPoint = anchor.getReferencePoint(bounds);
            // The reference point is moved from the anchor figure's coordinates to absolute ones,
            // then into the connection layer's.
            anchorFigure.translateToAbsolute(refPoint);
            IFigure layer = ETRectilinearRouter.getLayerFigure(anchorFigure);
            if (layer != null)
            {
                layer.translateToRelative(refPoint);
                layer.translateFromParent(refPoint);
            }
            Point outSidePoint = null;
            // Each bendpoint inside this part's bounds becomes the new reference point, and the
            // scan stops at the first one outside.
            for (Bendpoint bendpoint : bendPoints)
            {
                if (!(getFigure().getBounds().contains(bendpoint.getLocation())))
                {
                    outSidePoint = bendpoint.getLocation();
                    break;
                }
                refPoint = bendpoint.getLocation();
            }
            ConnectionGM connectionGM = (ConnectionGM)connectionEditPart.getModel();
            // With bendpoints [A inside, B outside], the reference point is A, but rectilinear and
            // curved routing use B.
            if ((connectionGM.getRouterType() == RouterType.RECTILINEAR || connectionGM.getRouterType() == RouterType.CURVED ) && outSidePoint != null)
            {
                refPoint = outSidePoint.getCopy();
            }
            return createBlackBoxAnchor(refPoint);
        }
        return null;
    }

    public void reregisterModel()
    {
        // Removes the events-handler reference before adding it again.
        unregisterModel();
        registerModel();
    }


    /***
     * @return Captures parent EAGroupPart for this given Node
     * @return null if it is not having any Parent EAGroupPart
     */
    public EAGroupPart getParentEAGroupPart()
    {
        EAGroupPart parentEAGroupPart = null;
        // Null when the node is not in a group; otherwise the group's part is looked up through
        // its diagram editor.
        EAGroupGM parentEAGroupGM = (EAGroupGM)getNodeGM().getParentEAGroup();

        if (parentEAGroupGM != null)
        {
             parentEAGroupPart = (EAGroupPart)parentEAGroupGM.getDiagramGM().getDiagramEditor().getEditPart(parentEAGroupGM);
         }
         return parentEAGroupPart;
    }
    @Override
    public void setSelected(int value) {
    	IFigure figure = this.getFigure();
    	// An invisible figure cannot be selected, so any requested state becomes SELECTED_NONE.
    	if (!figure.isVisible()) {
    		value = EditPart.SELECTED_NONE;
    	}
    	super.setSelected(value);
    }
	public boolean isSelectableForSelectAll() 
    {
		// Nodes inside a group, or under a NodePart left out of Select All, are also left out; the
		// check climbs the whole NodePart chain.
		if (getParentEAGroupPart() != null)
			return false;
		// An Element with parent NodePart which is busy in Select All operation should not again take part in Select All Operation
		if ((getParent() instanceof NodePart) && !(((NodePart)getParent()).isSelectableForSelectAll()))
				return false;
			
		
		return true;
	}
}
