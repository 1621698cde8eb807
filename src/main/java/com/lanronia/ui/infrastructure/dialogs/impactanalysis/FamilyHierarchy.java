/*
 * Supplies the Heritage grouping of the impact analysis tree and its two sub-nodes: one for the
 * analysed element's owner and one for what it owns. For a directed relationship, the sub-nodes
 * are relabelled Source and Target(s), and the lower one lists the relationship's targets. The
 * grouping's getChildren creates both sub-nodes and drops any that ImpactAnalysisFilteredCache
 * reports for the element's XMIID. Each sub-node's getChildren reads the element set on it through
 * setElement, builds its list, then renames itself via FamilyHierarchySubType.getString. The
 * ShowProcessInApp preference decides whether a BPProcess level is shown or passed over, both
 * upward and downward.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.export.IImpactAnalysisTopic;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * This provides the content items for the Hierarchy grouping in the Impact
 * Analysis Dialog's tree viewer. It creates two items below, the parents and the children
 */
public class FamilyHierarchy extends RelationshipTypes
{
    private static final String DISPLAY_STRING = "Heritage";

    private static final String ICON = "ownedelements.gif";

    /**
     * Parent must stay first: getString and getImpactAnalysisTopic test ordinal() == 0 for it, so
     * reordering the constants would swap the Source and Target labels.
     */
    public enum FamilyHierarchySubType {
        Parent,
        Children;

        /**
         * For a directed relationship, Parent gives "Source" and Children gives "Targets" only
         * when the list has two or more entries, e.g. two targets; a null, empty or one-entry list
         * gives "Target". Any other element gets the constant's own name, "Parent" or "Children".
         */
        public String getString(IElement ele, List list) {

            if (ele instanceof IDirectedRelationship) {
                if (this.ordinal() == 0) {
                    return "Source";
                } else {
                    if (list != null && list.size() > 1) {
                        return "Targets";
                    } else {
                        return "Target";
                    }
                }
            } else {
                return this.toString();
            }
        }
    }

    public FamilyHierarchy()
    {}

    public String getDisplayString()
    {
        return DISPLAY_STRING;
    }

    public Image getDisplayImage()
    {
        return InfrastructurePlugin.getImageGenerator().getIconForFile(ICON);
    }

    public Object[] getChildren()
    {
        List<RelationshipTypes> children = new ArrayList<RelationshipTypes>();
        // With no element set yet there is no XMIID to look up in the filter cache, so both
        // sub-nodes are returned.
        if (getElement() == null) {
            children.add(new FamilyHierarchySub(FamilyHierarchySubType.Parent));
            children.add(new FamilyHierarchySub(FamilyHierarchySubType.Children));
        } else {
            RelationshipTypes subtype = new FamilyHierarchySub(FamilyHierarchySubType.Parent);
            // A throwaway sub-node is built just to ask the cache whether this subtype is filtered
            // for the element, so the grouping may end up with two, one or no sub-nodes.
            if (!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype))
                children.add(subtype);

            subtype = new FamilyHierarchySub(FamilyHierarchySubType.Children);
            if (!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype))
                children.add(subtype);
        }

        return children.toArray();
    }

    /**
     * Inner class: each instance keeps its subtype and a display name that starts as the constant
     * name and is overwritten each time getChildren runs.
     */
    public class FamilyHierarchySub extends RelationshipTypes implements IImpactAnalysisTopic
    {
        private String name;
        private FamilyHierarchySubType type;

        public FamilyHierarchySub(FamilyHierarchySubType type)
        {
            this.type = type;
            this.name = type.toString();
        }

        public String getName()
        {
            return this.name;
        }

        public String getDisplayString()
        {
            return this.name;
        }

        /**
         * Called from getChildren, so the label shown is the one computed from the most recently
         * built child list.
         */
        public void setDisplayString(String displayString)
        {
            this.name = displayString;
        }

        public Image getDisplayImage()
        {
            if (type == FamilyHierarchySubType.Parent) {
                return InfrastructurePlugin.getImageGenerator().getIconForFile("impactanalysis_parent.gif");
            }
            return InfrastructurePlugin.getImageGenerator().getIconForFile("impactanalysis_children.gif");
        }

        public Object[] getChildren()
        {
            // Raw list, because it mixes owners, model elements, proxy diagrams and relationship
            // targets.
            List list = new ArrayList();

            if (getElement() != null) {
                if (type == FamilyHierarchySubType.Parent){

                    // The Parent side has at most one entry, the element's owner; with no owner
                    // the list stays empty.
                    IVersionableElement owner = getElement().getOwner();
                    if (owner != null) {
                        if (owner instanceof IElement) {
                            IElement element = (IElement) owner;
                            // When the owner is a BPProcess and ShowProcessInApp is off, the
                            // process level is skipped and the process's own owner is listed
                            // instead.
                            if (element.getElementType().equals("BPProcess")) {
                                boolean showProcess = InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("ShowProcessInApp");
                                if (showProcess) {
                                    list.add(owner);
                                } else {
                                    list.add(element.getOwner());
                                }
                            } else {
                                list.add(owner);
                            }
                        } else {
                            // Owners that are not IElement have no element type to test and are
                            // listed directly.
                            list.add(owner);
                        }
                    }

                } else if (type == FamilyHierarchySubType.Children) {
                    IElement ele = getElement();
                    // Directed relationships list their targets instead of owned elements.
                    if (!(ele instanceof IDirectedRelationship)) {

                        List<IElement> children = ele.getElements();
                        // Check if a Swimlane is Bound Pool
                        if (ele.getElementType().equals("BPPool")) {

                            boolean showProcess = InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("ShowProcessInApp");
                            // With ShowProcessInApp off, the children of the first BPProcess among
                            // the pool's elements are appended to the same list, so they appear
                            // directly under the pool next to the process. The break leaves the
                            // for-each loop right after the list grows; continuing to iterate a
                            // standard list after such a change throws
                            // ConcurrentModificationException.
                            if (!showProcess) {
                            // Find the process element from children list of this Swimlane
                                for(IElement child : children) {
                                    if (child.getElementType().equals("BPProcess")) {
                                        children.addAll(child.getChildren());
                                        break;
                                    }
                                }
                            }
                        }

                        // Relationships are dropped. Diagram elements are replaced by the
                        // ProxyDiagram looked up by their XMIID; every other element is listed as
                        // is.
                        for(IVersionableElement vele : children) {
                            if(!(vele instanceof IRelationship)) {
                                if(vele instanceof DiagramElement) {
                                    list.add(ProxyDiagram.getDiagram(((DiagramElement) vele).getXMIID()));
                                } else {
                                    list.add(vele);
                                }

                            }
                        }
                    } else {
                        list.addAll(((IDirectedRelationship) ele).getTargets());
                    }
                }

                // Relabels this node from the list just built, e.g. a relationship with two
                // targets turns "Children" into "Targets".
                setDisplayString(this.type.getString(getElement(), list));
            }
            return list.toArray();
        }

        /**
         * Unlike getString, the Children side of a directed relationship always gives "Target"
         * here, whatever the number of targets.
         */
        public String getImpactAnalysisTopic()
        {
            if (getElement() instanceof IDirectedRelationship) {
                if (type.ordinal() == 0) {
                    return "Source";
                }
                else {
                    return "Target";
                }

            } else {
                if(type == FamilyHierarchySubType.Parent){
                    return "Parent Heritage";
                } else {
                    return "Child Heritage";
                }
            }
        }
    }
}
