package com.lanronia.general.ui.commands;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.ui.actions.ShowRelationshipsActionDelegate;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.support.IBusinessRuleManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.editparts.CommunityEditionHiddenPart;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.LocationDropStrategy;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * Shows all relationship connecting a set of elements on the diagram. Connected elements and connections are
 * determined and added when the command is executed.
 *
 */
public class ShowRelationshipsCommand extends ETGEFCommand
{
    /**
     * The editor is also the source for the diagram kind, namespace, relation factory and every
     * presentation lookup below.
     */
    protected DiagramEditor activeDiagram;
    protected DiagramPopulator populator;

    private List<IElement> selectedElements;
    private List<ShowRelationshipsActionDelegate.RelationshipType> relTypes;
    /**
     * Hidden connections found by the existence checks. Undo and redo only toggle the visibility
     * of these, so a hidden connection already on the diagram is shown instead of being drawn a
     * second time.
     */
    private List<ConnectionGM> existingConnections = new ArrayList<ConnectionGM>();
    /**
     * Filled as a side effect of canBeAddedToDiagram and read at the end of each
     * getConnectedElementsNotOnDiagram call. It is never cleared, so it grows across all selected
     * elements of one execution.
     */
    private List<IElement> processChildren = new ArrayList<IElement>();
    /**
     * Snapshot built lazily on first use and never refreshed. Later checks in the same command do
     * not see nodes added after it was built.
     */
    private ETArrayList<IElement> elementsOnDiagram;

    /**
     * Create a new command for showing relationships.
     *
     * @param activeDiagram
     *            The diagram editor to show the element on.
     * @param selectedElements
     *            the selected elements.
     * @param relTypes
     *            the relationship types to show.
     */
    public ShowRelationshipsCommand(DiagramEditor activeDiagram, List<IElement> selectedElements, List<ShowRelationshipsActionDelegate.RelationshipType> relTypes)
    {

        super(activeDiagram, "Show Connections");

        this.activeDiagram = activeDiagram;
        this.selectedElements = selectedElements;
        this.relTypes = relTypes;
    }

    public void execute()
    {
        SmartWaitCursor waitCursor = new SmartWaitCursor();
        try
        {
            // Nodes are added before relationships are resolved, so that connections to newly
            // added elements can find both ends.
            addConnectedElementsToDiagram();
            addRelationshipsToDiagram();
        }
        finally
        {
            waitCursor.stop();
        }
        // Runs after both add steps because they fill existingConnections. It is outside the try,
        // so a failure while adding leaves hidden connections hidden.
        redo();
    }

    /**
     * By default redo shows existing connections, but certain sub-classes may need to override.
     * 
     * @see com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand#redo()
     */
    @Override
    public void redo()
    {
        showExistingConnections(true);
    }

    /**
     * @see com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand#undo()
     */
    @Override
    public void undo()
    {
        showExistingConnections(false);
    }

    /**
     * Determine all of the connected elements which are not already on the diagram.
     * 
     * @return Collection<IElement>
     */
    protected List<IElement> getAllConnectedElementsNotOnDiagram()
    {
        ETArrayList<IElement> connectedElementsNotOnDiagram = new ETArrayList<IElement>();
        for (IElement element : selectedElements)
            this.getConnectedElementsNotOnDiagram(element, connectedElementsNotOnDiagram);

        // An element linked to several selected elements is collected once per matching
        // relationship, and BPProcess children may be added again, so the list is deduplicated
        // here.
        connectedElementsNotOnDiagram.removeDuplicates();

        return connectedElementsNotOnDiagram;
    }

    /**
     * Adds connected elements that are not on the diagram and their connections (in case of edge connections) to the diagram.
     */
    protected void addConnectedElementsToDiagram()
    {

        // Get a list of the connected elements not on the diagram and
        // create them.
        List<IElement> elementsToAdd = getAllConnectedElementsNotOnDiagram();
        if (!elementsToAdd.isEmpty())
        {
            // Nodes go first so that the connections added next have ends to attach to.
            addNodeElements(elementsToAdd);
            addAssociatedConnections(elementsToAdd);
        }

    }

    /**
     * Add the nodes that are being displayed to the diagram.
     * 
     * @param elementsNotOnDiagram
     */
    protected void addNodeElements(List<IElement> elementsNotOnDiagram)
    {
        // Get the populator for creating the elements on the diagram.
        DiagramPopulator diagramPopulator = getDiagramPopulator();

        // drop the elements to the diagram.
        diagramPopulator.addElementsToDiagram(elementsNotOnDiagram);
    }

    /**
     * Place the connections that are not yet on the diagram.
     * 
     * @param elementsNotOnDiagram
     */
    protected void addAssociatedConnections(List<IElement> elementsNotOnDiagram)
    {
        DiagramPopulator diagramPopulator = getDiagramPopulator();
        for (IElement element : elementsNotOnDiagram)
        {
            if (!(element instanceof IDirectedRelationship))
                continue;

            IDirectedRelationship connection = (IDirectedRelationship) element;

            if (!this.connectionExistsOnDiagram(connection))
                diagramPopulator.addRelationshipToDiagram(connection);
        }
    }

    private void addRelationshipsToDiagram()
    {
        // Read after the nodes were added, so the common relations include elements that were
        // dropped onto the diagram just now.
        final List<IRelationProxy> relations = getRelationships();

        for (IRelationProxy proxy : relations)
        {
            IElement connection = proxy.getConnection();
            // Common relations of any type come back, and only the chosen relationship types pass.
            if (connection instanceof IDirectedRelationship && isValidConnection(connection))
            {
                addRelationshipToDiagram((IDirectedRelationship) connection);
            }
        }
    }

    private void addRelationshipToDiagram(IDirectedRelationship relationship)
    {
        DiagramPopulator diagramPopulator = getDiagramPopulator();
        List<IElement> sources = new ArrayList<IElement>(relationship.getSources());
        List<IElement> targets = new ArrayList<IElement>(relationship.getTargets());

        ChildGM sourceNode, targetNode;

        for (IElement source : sources)
        {
            // A relationship is drawn only between ends that already have a graphical node. Ends
            // that are not on the diagram are skipped rather than created.
            sourceNode = getGM(source);
            if (sourceNode == null)
            {
                continue;
            }

            for (IElement target : targets)
            {
                // Skipped here: pairs that touch no selected element, and pairs already drawn.
                // Already drawn pairs that are hidden get queued to be shown.
                if (!isValidRelationship(relationship, source, target))
                {
                    continue;
                }
                else
                {
                    targetNode = getGM(target);
                    if (targetNode == null)
                    {
                        continue;
                    }
                    diagramPopulator.addRelationshipToDiagram(relationship, sourceNode, targetNode);
                }
            }
        }
    }

    private void showExistingConnections(boolean visible)
    {
        for (ConnectionGM conn : this.existingConnections)
        {
            // In the community edition, connections whose edit part is marked hidden keep their
            // current visibility.
            if (!isHiddenForCommunityEdition(activeDiagram.getEditPart(conn)))
            {
                conn.setVisible(visible);
            }
        }
    }

    private List<IRelationProxy> getRelationships()
    {

        // Nested items count as well, so relations to elements inside containers are found.
        final IPresentationElements allNodePEs = this.activeDiagram.getAllItemsIncludingNested();
        final ETArrayList<IElement> allNodeElements = new ETArrayList<IElement>(allNodePEs, IElement.class);

        final IRelationFactory relationFactory = this.activeDiagram.getRelationFactory();
        return relationFactory.determineCommonRelations(allNodeElements);
    }

    protected DiagramPopulator getDiagramPopulator()
    {
        if (this.populator == null)
        {
            // The default populator is built first and replaced below on activity diagrams. The
            // three settings after the branch apply to whichever populator is kept.
            this.populator = new DiagramPopulator(this.activeDiagram, new LocationDropStrategy(this.activeDiagram,
                    BoundsCalculator.getDiagramDropLocation(activeDiagram), false));
            if (this.activeDiagram.getKind() == DiagramKind.ACTIVITY_DIAGRAM)
            {
                // activity diagrams supply their own populator
                this.populator = this.activeDiagram.getDiagramPopulator(
                        new LocationDropStrategy(this.activeDiagram, BoundsCalculator.getDiagramDropLocation(activeDiagram), false));
                populator.setPopulatorContext(DiagramPopulator.DiagramPopulatorContext.ShowRelationships);
            }
            // Filtering duplicates and placing elements into owners found anywhere on the diagram
            // lets a child be dropped into a container that is already drawn, instead of being
            // added at top level.
            populator.setFilterDuplicateElements(true);
            populator.setPutElementsIntoOwners(true);
            populator.setFindOwnerInDiagramAmongstAll(true);
        }
        return this.populator;
    }

    /**
     * Check to see if this given element is already on the diagram.
     * 
     * @param element
     * @return boolean
     */
    protected boolean elementExistsOnDiagram(IElement element)
    {
        if (this.elementsOnDiagram == null)
        {
            final IPresentationElements allNodePEs = this.activeDiagram.getAllItemsIncludingNested();
            this.elementsOnDiagram = new ETArrayList<IElement>(allNodePEs, IElement.class);
            // The same element may have several presentations, so duplicates are removed before
            // contains lookups.
            this.elementsOnDiagram.removeDuplicates();
        }

        return this.elementsOnDiagram.contains(element);
    }

    /**
     * Check to see if the given element needs its parent to be drawn on the diagram.
     * 
     * @param element
     * @return boolean
     */
    private boolean parentElementRequired(IElement element)
    {
        IBusinessRuleManager businessRuleManager = ProductHelper.getApplicationFor(element).getBusinessRuleManager();
        return businessRuleManager.isParentRequiredToDrawOnDiagram(element, this.activeDiagram.getKind());
    }

    /**
     * Get the graphical model item for the given model element if there is one.
     * 
     * @param element
     * @return ChildGM
     */
    private ChildGM getGM(IElement element)
    {
        final IPresentationElements diagramItems = this.activeDiagram.getAllItemsIncludingNested(element);
        // If an element is shown more than once, only its first presentation is used. A non-node
        // first presentation yields null.
        if (diagramItems.size() > 0 && diagramItems.get(0) instanceof ChildGM)
        {
            return (ChildGM) diagramItems.get(0);
        }
        return null;
    }

    /**
     * Check to see if the given relationship between source and target is already on the diagram. Hidden
     * connections found are remembered so they can be shown.
     * 
     * @param rel
     * @param source
     * @param target
     * @return boolean
     */
    private boolean relationshipExistsOnDiagram(IDirectedRelationship rel, IElement source, IElement target)
    {
        IElement connectionSource;
        IElement connectionTarget;

        final IPresentationElements existingConnectionPEs = this.activeDiagram.getAllConnectionPEs();
        final ETArrayList<ConnectionGM> existingConnectionGMs = new ETArrayList<ConnectionGM>(existingConnectionPEs, ConnectionGM.class);

        for (ConnectionGM connectionGM : existingConnectionGMs)
        {
            // The relationship is matched by identity, and its ends by equals. Only the exact
            // source and target pair counts as existing.
            if (connectionGM.getElement() == rel)
            {
                connectionSource = connectionGM.getSource().getElement();
                connectionTarget = connectionGM.getTarget().getElement();
                if (source.equals(connectionSource) && target.equals(connectionTarget))
                {
                    // A visible match just stops the search. A hidden match is queued so redo can
                    // show it.
                    if (!connectionGM.isVisible())
                    {
                        this.existingConnections.add(connectionGM);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Check whether the given connection is of one of the relationship types to show.
     * 
     * @param connection
     *            The relationship.
     * @return <code>true</code> when this relationship is valid for creation.
     */
    protected boolean isValidConnection(IElement connection)
    {
        boolean isIncluded = false;

        // A null connection is never valid.
        if (connection != null)
        {
            String type = connection.getElementType();

            for (ShowRelationshipsActionDelegate.RelationshipType relType : this.relTypes)
            {
                // The element type string is compared with the enum constant's toString, so the
                // constant names must equal the model type names.
                if (relType.toString().equals(type))
                {
                    isIncluded = true;
                    break;
                }
            }
        }

        return isIncluded;
    }

    /**
     * Check to see if this given connection is already on the diagram.
     * 
     * @param connection
     * @return boolean
     */
    private boolean connectionExistsOnDiagram(IDirectedRelationship connection)
    {
        final IPresentationElements existingConnectionPEs = this.activeDiagram.getAllConnectionPEs();
        final ETArrayList<IElement> existingConnectionElements = new ETArrayList<IElement>(existingConnectionPEs, IElement.class);

        for (IElement element : existingConnectionElements)
        {
            if (element.equals(connection))
            {
                // Every presentation of the connection is checked, and each hidden one is queued
                // to be shown, not only the first.
                for (IPresentationElement cpe : this.activeDiagram.getAllItems(connection))
                {
                    if (cpe instanceof ConnectionGM && !((ConnectionGM) cpe).isVisible())
                        existingConnections.add((ConnectionGM) cpe);
                }
                return true;
            }
        }

        return false;
    }

    private void getConnectedElementsNotOnDiagram(final IElement current, final ETArrayList<IElement> connectedElementsNotOnDiagram)
    {
        List<IElement> sources, targets;

        for (ShowRelationshipsActionDelegate.RelationshipType type : this.relTypes)
        {
            // Every cached element of each chosen type is scanned for every selected element, so
            // the cost grows with the model size times the selection size.
            List<IVersionableElement> allEles = ProductElementCache.INSTANCE.getElementsByType(type.toString());
            for (IVersionableElement rel : allEles)
            {
                if (!(rel instanceof IDirectedRelationship))
                {
                    continue;
                }

                sources = ((IDirectedRelationship) rel).getSources();
                targets = ((IDirectedRelationship) rel).getTargets();

                List<IElement> targetsNotOnDiagram, sourcesNotOnDiagram;

                // Both directions are followed. A relationship with the current element at both
                // ends contributes both its target and its source lists.
                if (sources.contains(current))
                {
                    targetsNotOnDiagram = getElementsNotOnDiagram(targets);
                    connectedElementsNotOnDiagram.addAll(targetsNotOnDiagram);
                }
                if (targets.contains(current))
                {
                    sourcesNotOnDiagram = getElementsNotOnDiagram(sources);
                    connectedElementsNotOnDiagram.addAll(sourcesNotOnDiagram);
                }
            }
        }

        // The BPProcess children discovered in canBeAddedToDiagram are added when the pool owning their process
        // is about to be added.
        for (IElement element : processChildren)
        {
            // The expected owner chain is child, then BPProcess, then pool. The pool test matches
            // only if the pool itself was collected.
            IVersionableElement process = element.getOwner();
            IVersionableElement pool = process.getOwner();
            if (connectedElementsNotOnDiagram.contains(pool))
            {
                // if we are adding the pool, we need to add the children as well regardless if they are on the diagram.
                connectedElementsNotOnDiagram.add(element);
            }
        }
    }

    /**
     * Get a list of elements that are not on the diagram.
     * 
     * @param elements
     * @return list of elements not on diagram
     */
    protected List<IElement> getElementsNotOnDiagram(List<IElement> elements)
    {
        List<IElement> elementsNotOnDiagram = new ArrayList<IElement>();

        for (IElement element : elements)
        {
            if (!(canBeAddedToDiagram(element)))
            {
                continue;
            }
            else if (element instanceof IDirectedRelationship)
            {
                // The relationship goes into the list only when addSourceAndTargetElements says
                // so, meaning it is not a link. Its ends that can be added are listed either way.
                if (addSourceAndTargetElements(elementsNotOnDiagram, (IDirectedRelationship) element))
                {
                    elementsNotOnDiagram.add(element);
                }
            }
            else if (parentElementRequired(element))
            {
                // When no suitable ancestor can be added, the element is listed itself and may
                // still be replaced by an ancestor there.
                if (!addParentElement(elementsNotOnDiagram, element))
                {
                    addElement2NotOnDiagramList(elementsNotOnDiagram, element);
                }
            }
            else
            {
                addElement2NotOnDiagramList(elementsNotOnDiagram, element);
            }
        }

        return elementsNotOnDiagram;
    }

    protected void addElement2NotOnDiagramList(List<IElement> elementsNOTonDiagram, IElement element)
    {
        IElement element2Add = element;
        IBusinessRuleManager businessRuleManager = ProductHelper.getApplicationFor(element).getBusinessRuleManager();
        boolean isSupportingType = businessRuleManager.isSupportingElementType(element);
        boolean canBeAddedToDiagram = businessRuleManager.canBeDrawnOnDiagram(element.getElementType(), this.activeDiagram.getKind());
        boolean isParentRequired = businessRuleManager.isParentRequiredToDrawOnDiagram(element, this.activeDiagram.getKind());
        boolean isSupportingTypeAddableWithoutParent = isSupportingType && canBeAddedToDiagram && !isParentRequired;
        boolean isRefObject = ReferenceObjectTypeHelper.isReferenceObject(element);
        boolean isTopLevelEdoObject = ReferenceObjectTypeHelper.isTopLevelEdoObject(element);
        boolean isDataSource = ReferenceObjectTypeHelper.isDataSource(element.getProject());

        // Elements that need a parent are replaced by their highest addable ancestor below the
        // project. Exempt are supporting types drawable without a parent, reference objects, top
        // level EDO objects and data sources.
        if (isParentRequired && !isSupportingTypeAddableWithoutParent && !isRefObject && !isTopLevelEdoObject && !isDataSource)
        {
            IElement owner = (IElement) element.getOwner();
            // The climb stops at the project or at the first owner that cannot be added, for
            // example one already on the diagram. That owner's child is what gets added.
            while (!(owner instanceof ProjectProxy) && canBeAddedToDiagram(owner))
            {
                element2Add = owner;
                owner = (IElement) owner.getOwner();
            }
        }

        // Several children can resolve to the same ancestor, and that ancestor is listed only
        // once.
        if (!elementsNOTonDiagram.contains(element2Add))
        {
            elementsNOTonDiagram.add(element2Add);
        }
    }

    /**
     * Check to see if the given element can be drawn to the current diagram.
     * 
     * Check to see if it is not a proxy element (i.e. not belong to project). Check to see if it is not already on diagram. Check to see if
     * it belongs to the diagram's namespace. Check to see if it can be added to the namespace according to the business rules manager.
     * 
     * @param element
     *            - given element
     * @return boolean
     */
    protected boolean canBeAddedToDiagram(IElement element)
    {
        if (element instanceof ProjectProxy)
        {
            return false;
        }

        // Presence is tested before the reference object exceptions, so an element already drawn
        // is never added again, even when it is a reference object.
        if (elementExistsOnDiagram(element))
        {
            return false;
        }

        // Reference Objects, Top Level EDMs and Data Sources can always be added regardless if present or not in the activeDiagram's workspace
        if (ReferenceObjectTypeHelper.isReferenceObject(element))
        {
            return true;
        }

        if (ReferenceObjectTypeHelper.isTopLevelEdoObject(element))
        {
            return true;
        }

        if (ReferenceObjectTypeHelper.isDataSource(element.getProject()))
        {
            return true;
        }

        INamespace diagramNamespace = this.activeDiagram.getNamespace();

        // Apart from the exceptions above, only elements of the diagram's own project can be
        // added.
        if (!diagramNamespace.equals(element.getProject()))
        {
            return false;
        }

        if (element.getNature() == Nature.BP)
        {
            // children of a BPProcess are remembered so they can be added together with their pool.
            IVersionableElement owner = element.getOwner();
            // The child is recorded even if the namespace check below rejects it, so it can still
            // come in with its pool.
            if (owner.getElementType().equals("BPProcess"))
            {
                this.processChildren.add(element);
            }

            // need to verify if it can be added to the namespace, but if the parent is required, then we need to use the parent element instead.
            element = (parentElementRequired(element)) ? (IElement) element.getOwner() : element;

            IBusinessRuleManager businessRuleManager = ProductHelper.getApplicationFor(element).getBusinessRuleManager();
            return businessRuleManager.canBeAddedToNamespace(element, this.getDiagramEditor().getChildPENamespace());
        }

        return true;
    }

    /**
     * If the given element is a relationship, add the ends if they are not on the diagram yet.
     * 
     * @param elementsNOTonDiagram
     * @param connection
     * @return whether or not the relationship itself should be added (false for links)
     */
    private boolean addSourceAndTargetElements(List<IElement> elementsNOTonDiagram, IDirectedRelationship connection)
    {
        if (connection instanceof ILink)
            return false;
        // Only the first source and the first target are considered as ends to add.
        IElement source = connection.getSources().get(0);
        if (canBeAddedToDiagram(source))
        {
            addElement2NotOnDiagramList(elementsNOTonDiagram, source);
        }
        IElement target = connection.getTargets().get(0);
        if (canBeAddedToDiagram(target))
        {
            addElement2NotOnDiagramList(elementsNOTonDiagram, target);
        }
        return true;
    }

    /**
     * Add the first ancestor that does not itself require a parent, if it can be added to the diagram.
     * 
     * @param elementsNOTonDiagram
     * @param element
     * @return whether or not the parent was added
     */
    private boolean addParentElement(List<IElement> elementsNOTonDiagram, IElement element)
    {
        IElement owner = (IElement) element.getOwner();
        // Walks up until it reaches an owner that does not need a parent, or runs out of owners.
        for (; owner != null && parentElementRequired(owner); owner = (IElement) owner.getOwner())
            ;
        if (canBeAddedToDiagram(owner))
        {
            addElement2NotOnDiagramList(elementsNOTonDiagram, owner);
            return true;
        }
        else
        {
            return false;
        }

    }

    private boolean isValidRelationship(IDirectedRelationship rel, IElement source, IElement target)
    {
        // This is an identity test. The list returned by Collections.emptyList is this same
        // instance, so a command created with it applies no selection filter and accepts relations
        // between any drawn elements.
        if (this.selectedElements != Collections.EMPTY_LIST && !(this.selectedElements.contains(source) || this.selectedElements.contains(target)))
        {
            return false;
        }
        else if (relationshipExistsOnDiagram(rel, source, target))
        {
            return false;
        }

        return true;
    }

    protected String getFirstSelectedElementId()
    {
        if (this.selectedElements.size() > 0)
        {
            return this.selectedElements.get(0).getXMIID();
        }
        else
        {
            // With no selection the id is an empty string.
            return "";
        }
    }

    protected boolean isOneSelectedElement()
    {
        if (this.selectedElements.size() == 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean isHiddenForCommunityEdition(EditPart connection)
    {
        if (UIProductLevelValidator.isCommunity() && connection instanceof CommunityEditionHiddenPart)
        {
            return true;
        }

        return false;
    }
}
