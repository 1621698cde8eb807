/*
 * Shows chosen links and the elements they join on a diagram by narrowing the base relationship
 * command. Instead of searching every relationship touching the selection, it starts from a given
 * list of linked elements and drops those not yet on the diagram. The base relationship pass then
 * draws connections between diagram nodes, keeping only types in the type list and, once
 * setLinksToShow has been called, only links in that list. Call setLinksToShow before execute for
 * that filter to apply.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.ui.actions.ShowRelationshipsActionDelegate;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowSelectLinksCommand extends ShowRelationshipsCommand
{
    private List<ILink> linksToShow = null;
    /**
     * Static and shared by every instance that uses the first constructor; holds only the Link
     * type.
     */
    private static List<ShowRelationshipsActionDelegate.RelationshipType> linkTypes = new ArrayList<ShowRelationshipsActionDelegate.RelationshipType>();
    private List<IElement> linkedElements;

    static
    {
        linkTypes.add(ShowRelationshipsActionDelegate.RelationshipType.Link);
    }

    public ShowSelectLinksCommand(DiagramEditor activeDiagram, IElement selectedElement, List<IElement> linkedElements)
    {
        super(activeDiagram, linkedElements, linkTypes);
        this.setLabel("Show Selected Links");
        this.linkedElements = linkedElements;
    }

    public ShowSelectLinksCommand(DiagramEditor activeDiagram, List<IElement> linkedElements, List<ShowRelationshipsActionDelegate.RelationshipType> relTypes)
    {
        // Collections.emptyList() returns the same EMPTY_LIST instance the base class checks by
        // identity, so the base class does not filter relationships by selected source or target.
        super(activeDiagram, Collections.<IElement> emptyList(), relTypes);
        this.setLabel("Show Connections");
        this.linkedElements = linkedElements;
    }

    public ShowSelectLinksCommand(DiagramEditor activeDiagram, IElement selectedElement, List<IElement> linkedElements, ShowRelationshipsActionDelegate.RelationshipType type)
    {
        super(activeDiagram, linkedElements, Collections.<ShowRelationshipsActionDelegate.RelationshipType> singletonList(type));
        // The label uses the part of the type name before its first "Link", made plural.
        String linkType = type.toString().substring(0, type.toString().indexOf("Link"));
        String label = "Show Selected " + StringUtilities.makePlural(linkType);
        this.setLabel(label);
        this.linkedElements = linkedElements;
    }

    public void setLinksToShow(List<ILink> linksToShow)
    {
        this.linksToShow = linksToShow;
    }

    @Override
    protected boolean isValidConnection(IElement connection)
    {
        boolean isValid = super.isValidConnection(connection);

        if (isValid)
        {
            if (this.linksToShow != null)
            {
                // A null list means no extra filter; an empty list rejects every connection.
                isValid = this.linksToShow.contains(connection);
            }
        }

        return isValid;
    }

    @Override
    protected List<IElement> getAllConnectedElementsNotOnDiagram()
    {
        // Uses the given elements directly instead of scanning every relationship of each type for
        // the selection.
        return this.getElementsNotOnDiagram(this.linkedElements);
    }

    @Override
    protected void addNodeElements(List<IElement> elementsNotOnDiagram)
    {
        // Get the populator for creating the elements on the diagram.
        DiagramPopulator diagramPopulator = getDiagramPopulator();

        // drop the elements to the diagram.
        diagramPopulator.addElementsToDiagram(elementsNotOnDiagram, false);
    }

    @Override
    protected void addAssociatedConnections(List<IElement> elementsNotOnDiagram)
    {
        // Left empty because connections are drawn only by the base class's later relationship
        // pass, which applies isValidConnection.
        return;
    }
}
