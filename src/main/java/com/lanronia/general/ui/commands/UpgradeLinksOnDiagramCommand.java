package com.lanronia.general.ui.commands;

import com.lanronia.commons.xml.XMLManip;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.ui.gef.model.ConceptualLinkGM;
import com.lanronia.general.ui.gef.model.ConceptualLinkLabelGM;
import com.lanronia.general.ui.gef.model.LinkLabelGM;
import com.lanronia.general.ui.gef.model.UsageLinkGM;
import com.lanronia.general.ui.gef.model.UsageLinkLabelGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;

import org.eclipse.ui.IMemento;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Upgrades the Link Element Connections on the passed in Diagram.
 */
public class UpgradeLinksOnDiagramCommand extends ETCommand
{
    /**
     * Class entries under ElementFactories/ElementFactory carry a classId and a name, and every
     * connection or label node points at one of them through its own classId attribute.
     */
    private static final String NAME = "name"; //$NON-NLS-1$

    private static final String XMIID = "xmi.id"; //$NON-NLS-1$

    private static final String CLASSID = "classId"; //$NON-NLS-1$

    private static final String CONNECTION_NODE_QUERY = "//Connections"; //$NON-NLS-1$

    private static final String CLASSNODE_QUERY = "//ElementFactories/ElementFactory/Class"; //$NON-NLS-1$

    public UpgradeLinksOnDiagramCommand(XMLDiagramMemento memento)
    {
        setIgnored(true);

        this.memento = memento;
    }

    private XMLDiagramMemento memento;

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
     */
    @Override
    public void execute()
    {
        // Get a collection of the Connection elements from the Diagram.
        IMemento[] children = this.memento.getChildrenInTable("Connections"); //$NON-NLS-1$

        // Upgrade the Conceptual Link Diagram Elements.
        this.upgradeConceptualLinks(children);

        // Upgrade the Usage Link Diagram Elements.
        this.upgradeUsageLinks(children);

        // Both passes work on the same children array, fetched before the Usage pass removes any
        // nodes, and each changed connection is already saved on its own before this final save of
        // the whole diagram.
        this.memento.save();
    }

    /**
     * Upgrades the Diagram Connections for Conceptual Links.
     * 
     * @param children
     */
    protected void upgradeConceptualLinks(IMemento[] children)
    {
        // Process all of the Connections.
        for (int i = 0; i < children.length; i++)
        {
            // Handle only XMLDiagramMemento elements.
            if ((children[i]) instanceof XMLDiagramMemento)
            {
                // Connections whose xmi.id resolves to no element are skipped here, since null is
                // never an IConceptualLink; the Usage pass later removes them.
                XMLDiagramMemento connectionMemento = (XMLDiagramMemento) children[i];

                // If the UML Element is a Conceptual Link, upgrade it.
                String id = connectionMemento.getString(UpgradeLinksOnDiagramCommand.XMIID);
                IVersionableElement element = ProductElementCache.INSTANCE.getElementByID(id);

                if (element instanceof IConceptualLink)
                {
                    this.upgradeConceptualLinkConnection(connectionMemento);
                    this.upgradeConceptualLinkLabels(connectionMemento);

                    // Saved only after both the class name and the labels have been rewritten.
                    connectionMemento.save();
                }
            }
        }
    }

    /**
     * Switches the connection's class name to the Conceptual Link GM.
     * 
     * @param connectionMemento
     */
    private void upgradeConceptualLinkConnection(XMLDiagramMemento connectionMemento)
    {
        connectionMemento.updateClassName(ConceptualLinkGM.class.getName());
    }

    /**
     * Upgrades the labels of the given Conceptual Link connection.
     * 
     * @param connectionMemento
     */
    private void upgradeConceptualLinkLabels(XMLDiagramMemento connectionMemento)
    {
        // Set the labelIndex
        int labelIndex = 0;

        // Get the Children of the Connection
        IMemento[] linkLabelMementos = connectionMemento.getChildren();
        // labelIndex counts only children that have a class name, so the indexes stay gapless:
        // children [label, unnamed, label] get 0 and 1.
        for (int i = 0; i < linkLabelMementos.length; i++)
        {
            // Every child of a connection must be an XMLDiagramMemento, or this cast throws
            // ClassCastException.
            XMLDiagramMemento linkLabelMemento = (XMLDiagramMemento) linkLabelMementos[i];

            String className = linkLabelMemento.getClassName();
            if (className != null)
            {
                // LabelIndex to reference which end of the map this goes on.
                // Must be sequential within the children collection
                linkLabelMemento.putInteger("labelIndex", labelIndex++); //$NON-NLS-1$

                // Turn the LinkLabelGMs of this element into Conceptual Link Labels.
                if (className.equals(LinkLabelGM.class.getName()))
                {
                    // Set the class name to the Conceptual Link Label Class
                    linkLabelMemento.updateClassName(ConceptualLinkLabelGM.class.getName());
                }
            }
        }
    }

    /**
     * Upgrades the Diagram Connections for Usage Links.
     * 
     * @param children
     */
    protected void upgradeUsageLinks(IMemento[] children)
    {
        // Get the parent Connections Node.
        Node parentNode = XMLManip.selectSingleNode(this.memento.getNode(), UpgradeLinksOnDiagramCommand.CONNECTION_NODE_QUERY);

        // Loop through each Connection Element.
        for (int i = 0; i < children.length; i++)
        {
            // Handle only XMLDiagramMemento elements.
            if ((children[i]) instanceof XMLDiagramMemento)
            {
                XMLDiagramMemento connectionMemento = (XMLDiagramMemento) children[i];

                String id = connectionMemento.getString(UpgradeLinksOnDiagramCommand.XMIID);
                IVersionableElement element = ProductElementCache.INSTANCE.getElementByID(id);

                // If we can't find the diagram element, it needs to be removed.
                if (element == null)
                {
                    // Removal uses the first Connections node in the document, so the connection
                    // node must be its direct child; DOM removeChild throws NOT_FOUND_ERR
                    // otherwise, and a diagram with no Connections node fails here with a
                    // NullPointerException.
                    Node node = connectionMemento.getNode();

                    // Remove the Connection Node.
                    parentNode.removeChild(node);

                    InfrastructurePlugin.getProgressMonitorManager().addSubData("Removing Usage Link from Diagram (Required for Conversion to Usage)", //$NON-NLS-1$
                                                                                2,
                                                                                false);
                }
                else if (element instanceof IUsageLink)
                {
                    // If the UML Element is a Usage Link, upgrade it.
                    this.upgradeUsageLinkConnection(connectionMemento);
                    // The connection is saved before its labels change, and upgradeUsageLinkLabels
                    // saves it again afterwards.
                    connectionMemento.save();

                    // Upgrade the Connection Labels
                    this.upgradeUsageLinkLabels(connectionMemento);
                }
            }
        }
    }

    /**
     * This will get the existing class node for this Element, clone it,
     * set the classId and the name.
     * 
     * @param connectionMemento
     */
    private void upgradeUsageLinkConnection(XMLDiagramMemento connectionMemento)
    {
        // The connection node must carry a classId attribute, or the lookup below yields null and
        // throws.
        Node linkGMNode = connectionMemento.getNode();
        NamedNodeMap attributes = linkGMNode.getAttributes();
        Node originalClassIdNode = attributes.getNamedItem(UpgradeLinksOnDiagramCommand.CLASSID);
        // The original Class entry is left in place, so other connections that still use this
        // classId keep resolving to it.
        String originalClassID = originalClassIdNode.getNodeValue();

        // Get all of the ClassNodes.
        NodeList classNodes = XMLManip.selectNodes(this.memento.getNode(), UpgradeLinksOnDiagramCommand.CLASSNODE_QUERY);

        // Figure out the next unique ClassId.
        int nextClassId = this.getNextClassId(classNodes);

        // Build the new Class Node.
        this.buildUsageLinkClassNode(classNodes, originalClassID, nextClassId);

        // Now update this LinkGMNode.
        originalClassIdNode.setNodeValue(Integer.toString(nextClassId));
    }

    /**
     * Build a Usage Link Class Node by cloning and adjusting an existing.
     * 
     * @param classNodes
     * @param originalClassID
     * @param uniqueID
     */
    private void buildUsageLinkClassNode(NodeList classNodes, String originalClassID, int uniqueID)
    {
        // Loop through nodes to find the original class ID.
        for (int i = 0; i < classNodes.getLength(); i++)
        {
            Node classNode = classNodes.item(i);
            // Every Class entry must have a classId attribute, or this throws a
            // NullPointerException.
            String classId = classNode.getAttributes().getNamedItem(UpgradeLinksOnDiagramCommand.CLASSID).getNodeValue();

            // Did we find the original
            if (classId.equals(originalClassID))
            {
                // Clone the node.
                Node usageLinkClassNode = classNode.cloneNode(false);

                // Now update the attributes
                NamedNodeMap nodeAttributes = usageLinkClassNode.getAttributes();
                // cloneNode(false) copies the attributes but no child nodes, so the clone has
                // classId and name to overwrite. If several entries match originalClassID, each is
                // cloned with the same uniqueID.
                nodeAttributes.getNamedItem(UpgradeLinksOnDiagramCommand.CLASSID).setNodeValue(Integer.toString(uniqueID));
                nodeAttributes.getNamedItem(UpgradeLinksOnDiagramCommand.NAME).setNodeValue(UsageLinkGM.class.getName());

                // Get the parent.
                Node elementFactoryNode = classNode.getParentNode();

                // Append the new ClassElement.
                elementFactoryNode.appendChild(usageLinkClassNode);
            }
        }
    }

    /**
     * Need to update all of the Link Labels for the Usage Connections.
     * This includes the specialized UsageLinkLabelGM as well as the
     * new Link Label Class.
     * 
     * @param connectionMemento
     */
    private void upgradeUsageLinkLabels(XMLDiagramMemento connectionMemento)
    {
        // No new ClassId created yet.
        int nextClassId = -1;

        // Get the Children of the Connection
        IMemento[] linkLabelMementos = connectionMemento.getChildren();
        for (int i = 0; i < linkLabelMementos.length; i++)
        {
            // Assumes every child is an XMLDiagramMemento, as in the Conceptual pass.
            XMLDiagramMemento linkLabelMemento = (XMLDiagramMemento) linkLabelMementos[i];

            String className = linkLabelMemento.getClassName();
            if (className != null &&
                (className.equals(LinkLabelGM.class.getName()) || className.equals(ConceptualLinkLabelGM.class.getName())) == true)
            {
                // Now retrieve the Node.
                Node linkLabelGMNode = linkLabelMemento.getNode();
                NamedNodeMap attributes = linkLabelGMNode.getAttributes();
                Node originalClassIdNode = attributes.getNamedItem(UpgradeLinksOnDiagramCommand.CLASSID);
                String originalClassID = originalClassIdNode.getNodeValue();

                // Get all of the ClassNodes.
                NodeList classNodes = XMLManip.selectNodes(this.memento.getNode(),
                                                           UpgradeLinksOnDiagramCommand.CLASSNODE_QUERY);

                // Get the next unique ClassId
                nextClassId = this.getNextClassId(classNodes);
                // Queried after the connection's own entry was appended, so the label entry gets
                // the next id: with ids 0..7, the connection clone gets 8 and this clone gets 9.
                this.buildUsageLinkLabelClassNode(classNodes, originalClassID, nextClassId);

                // Save the Connection Memento
                connectionMemento.save();
                // Only the first matching label's Class entry is cloned, so all matching labels of
                // this connection share the one new classId.
                break;
            }
        }

        // Reset the LabelIndex
        int labelIndex = 0;

        // Now, loop again, but this time adjust all of the LabelGMs
        for (int j = 0; j < linkLabelMementos.length; j++)
        {
            XMLDiagramMemento linkLabelMemento = (XMLDiagramMemento) linkLabelMementos[j];

            String className = linkLabelMemento.getClassName();
            // Unlike the Conceptual pass, labelIndex here counts only LinkLabelGM and
            // ConceptualLinkLabelGM children. Other named children keep their values but are still
            // saved.
            if (className != null)
            {
                // Point all of the Link Labels of this connection to the new Usage Link Label Class.
                if (className.equals(LinkLabelGM.class.getName()) == true ||
                    className.equals(ConceptualLinkLabelGM.class.getName()) == true)
                {
                    // LabelIndex to reference which end of the map this goes on.
                    // Must be sequential within the children collection
                    linkLabelMemento.putInteger("labelIndex", labelIndex++); //$NON-NLS-1$

                    Node linkLabelGMNode = linkLabelMemento.getNode();
                    NamedNodeMap attributes = linkLabelGMNode.getAttributes();
                    Node classIdNode = attributes.getNamedItem(UpgradeLinksOnDiagramCommand.CLASSID);
                    // nextClassId is still -1 only when the first loop found no matching label,
                    // and then this branch never runs.
                    classIdNode.setNodeValue(Integer.toString(nextClassId));
                }

                // Every child with a class name is saved, whether or not it was changed.
                linkLabelMemento.save();
            }
        }
    }

    /**
     * Build a Usage Link Label Class Node by cloning and adjusting an existing.
     * 
     * @param classNodes
     * @param originalClassID
     * @param uniqueID
     */
    private void buildUsageLinkLabelClassNode(NodeList classNodes, String originalClassID, int uniqueID)
    {
        // Loop through nodes to find the original class ID.
        for (int i = 0; i < classNodes.getLength(); i++)
        {
            Node classNode = classNodes.item(i);
            String classId = classNode.getAttributes().getNamedItem(UpgradeLinksOnDiagramCommand.CLASSID).getNodeValue();

            // Did we find the original
            if (classId.equals(originalClassID))
            {
                // Clone the node.
                Node usageLinkLabelClassNode = classNode.cloneNode(false);

                // Now update the attributes
                NamedNodeMap nodeAttributes = usageLinkLabelClassNode.getAttributes();
                nodeAttributes.getNamedItem(UpgradeLinksOnDiagramCommand.CLASSID).setNodeValue(Integer.toString(uniqueID));
                nodeAttributes.getNamedItem(UpgradeLinksOnDiagramCommand.NAME).setNodeValue(UsageLinkLabelGM.class.getName());

                // Get the parent.
                Node elementFactoryNode = classNode.getParentNode();

                // Append the new ClassElement.
                elementFactoryNode.appendChild(usageLinkLabelClassNode);
            }
        }
    }

    /**
     * Returns the ClassId to use for the next ClassId.
     * 
     * @param classNodes
     * @return The next ClassId to Use for this Memento.
     */
    private int getNextClassId(NodeList classNodes)
    {
        // Loop through to find the highest ClassId.
        int maxId = -1;
        // With no Class entries the result is 0. Ids 3, 7 and 5 give 8.
        int nextId = maxId;

        // Now calculate the next unique node identifier.
        for (int i = 0; i < classNodes.getLength(); i++)
        {
            Node classNode = classNodes.item(i);
            // A missing classId throws a NullPointerException, and a non-numeric one throws
            // NumberFormatException from parseInt.
            String Id = classNode.getAttributes().getNamedItem(UpgradeLinksOnDiagramCommand.CLASSID).getNodeValue();
            
            // We now need the Max.
            maxId = Math.max(maxId, Integer.parseInt(Id));
        }

        // Now add one to the MaxID so we are sure to have unique parameter.
        ++maxId;

        nextId = maxId;
        return nextId;
    }
}
