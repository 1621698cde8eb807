/*
 * Lays out an imported diagram in fixed stages: every node gets processCreateDetails, top-level
 * container y coordinates are negated, and the top-level nodes are shifted so the smallest x and y
 * land at zero. Then each container's layout command runs from the deepest containers upward, and
 * each container is sized right after its own layout. Finally every expandable node is collapsed
 * and overlaps among top-level nodes are removed. The stages share smallestLocation, which the
 * coordinate pass fills and the shift reads, and they share the static fonts used to measure text.
 */
package com.lanronia.cmimportexport.cmimport.diagram.layout;

import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.GraphLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.OverlapRemover;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class ImportLayoutManager
{
    private DiagramGM diagramGM;
    /**
     * These fonts are static, so every manager instance and every sizing call shares them; each is
     * disposed before it is replaced.
     */
    private static Font attributeFont;
    private static Font entityFont;
    
    /**
     * Holds per-node-type sizing rules; getCalculator picks the constant, and setNodeSize stores
     * the collapsed and expanded results on the node.
     */
    private enum NodeSizeCalculator
    {
        BusinessEntity()
        {
            // Height starts at 15, plus 15 when the expander is shown, and width starts at the
            // default size's width. Example, collapsed, expander visible, default 100x50: a name
            // 80 wide gives width 110, and two attributes 14 high and 90 wide add 19 each for
            // height 68, so the result is 110x68; a total under 50 would be raised to 50.
            private Dimension calculate(CMBusinessEntityGM entityGM, boolean collapsed)
            {
                int marginWidth = 30;
                Dimension defaultEntitySize = collapsed ? entityGM.getCollapsedSize() : entityGM.getCollapsedSize().getExpanded(entityGM.getGrowSize());
                int entityHeight = 15;
                if (entityGM.isExpanderVisible()) {
                    entityHeight += 15;
                }
                int entityWidth = defaultEntitySize.width;
                
                INamedElement entity = (INamedElement)entityGM.getElement();
               
                String entityName = entity.getName();
                FontData fontData = entityGM.getFontData();
                
                String fontDesc = fontData.toString();
                // A mismatch with lastEntityFontDesc replaces the shared entity font with one
                // built from this node's font data, releasing the old native font first.
                if (!fontDesc.equals(lastEntityFontDesc)) {
                    if (entityFont != null) {
                        entityFont.dispose();
                    }
                    
                    entityFont = new Font(Display.getCurrent(), fontData);
                }
                
                // Nested sizes come from the children's lastCollapsedSize, which is set because
                // inner containers are sized before this one; height becomes the nested height
                // plus 30, plus 15 with a visible expander, replacing the starting 15.
                if (hasNestedEntities(entityGM) && !collapsed) 
                {
                    Rectangle nestedBounds = getNestedBounds(entityGM);
                    
                    if (nestedBounds.width + marginWidth > entityWidth) {
                        entityWidth = nestedBounds.width + marginWidth;
                    }
                    
                    entityHeight = nestedBounds.height + marginWidth;
                    if (entityGM.isExpanderVisible()) {
                        entityHeight+= 15;
                    }
                }
                
                // The name's text extent plus the 30-pixel margin is a lower bound on the width.
                Dimension dim = FigureUtilities.getTextExtents(entityName, entityFont);
                dim.width+= marginWidth; // margin
                
                if (dim.width > entityWidth)
                {
                    entityWidth = dim.width;
                }
                
                Dimension totalDim = new Dimension(entityWidth, entityHeight);
                
                // Each business attribute child adds a row of its text height plus 5 and may widen
                // the node; other child types do not affect the size.
                if (entityGM.getChildren() != null)
                {
                    for (int i = 0; i < entityGM.getChildren().size(); i++)
                    {
                        NodeGM attributeGM = entityGM.getChildren().get(i);
                        INamedElement namedElement = (INamedElement)attributeGM.getElement();
                        
                        // Only consider business attributes
                        if (namedElement != null && namedElement.getElementType().equals("CMBusinessAttribute"))
                        {
                            String name = namedElement.getName();
                            fontData = attributeGM.getFontData();
                            
                            fontDesc = fontData.toString();
                            // Same font replacement as for the entity name, applied to the shared
                            // attribute font.
                            if (!fontDesc.equals(lastAttributeFontDesc)) {
                                if (attributeFont != null) {
                                    attributeFont.dispose();
                                }
                                
                                attributeFont = new Font(Display.getCurrent(), fontData);
                            }
                            
                            dim = FigureUtilities.getTextExtents(name, attributeFont);
                            dim.width+= marginWidth; // margin
                            
                            totalDim.height+= (dim.height + 5);
                            
                            if (dim.width > totalDim.width)
                            {
                                totalDim.width = dim.width;
                            }
                        }
                    }
                }
                
                // Entity height can't be smaller than the default height
                if (totalDim.height < defaultEntitySize.height) {
                    totalDim.height = defaultEntitySize.height;
                }
                
                return totalDim;                 
            }
            
            // Name-only size: the name's text extent plus 30 in width, and plus 15 in height, or
            // plus 30 with a visible expander; the node's default size is not consulted.
            public Dimension calculateNoAttributes(CMBusinessEntityGM entityGM)
            {
                int marginWidth = 30;
                int marginHeight = 15;
                if (entityGM.isExpanderVisible()) {
                    marginHeight+= 15;
                }
                
                INamedElement entity = (INamedElement)entityGM.getElement();
               
                String entityName = entity.getName();
                FontData fontData = entityGM.getFontData();
                
                String fontDesc = fontData.toString();
                if (!fontDesc.equals(lastEntityFontDesc)) {
                    if (entityFont != null) {
                        entityFont.dispose();
                    }
                    
                    entityFont = new Font(Display.getCurrent(), fontData);
                }
            
                Dimension dim = FigureUtilities.getTextExtents(entityName, entityFont);
                dim.width+= marginWidth; // margin
                dim.height+= marginHeight; // margin
                
                return dim;
            }
            
            // The collapsed size depends on whether attributes are shown, while the expanded size
            // always counts attributes and nested containers.
            @Override
            public Dimension calculateCollapsed(BaseGM nodeGM)
            {
                CMBusinessEntityGM entityGM = (CMBusinessEntityGM)nodeGM;
                // Only do the calculation if the business attributes are shown
                if (entityGM.isShowBusinessAttributes()) {
                    return calculate(entityGM, true);
                } else {
                    return calculateNoAttributes(entityGM);
                }
            }
            
            @Override
            public Dimension calculateExpanded(BaseGM nodeGM)
            {
                return calculate((CMBusinessEntityGM)nodeGM, false); 
            } 
        },
        
        SubjectArea() {
            @Override
            public Dimension calculateCollapsed(BaseGM nodeGM) {
                // A subject area's collapsed size is a copy of its stored collapsed size, and its
                // expanded size adds the grow size to that.
                return ((CMSubjectAreaGM)nodeGM).getCollapsedSize().getCopy();
            }
            
            @Override
            public Dimension calculateExpanded(BaseGM nodeGM) {
                return ((CMSubjectAreaGM)nodeGM).getCollapsedSize().getExpanded(((CMSubjectAreaGM)nodeGM).getGrowSize());
            }
        };
        
        
        /**
         * True when any direct child is a ContainerGM; a node that is not an IParentGM always
         * gives false.
         */
        public boolean hasNestedEntities(BaseGM nodeGM)
        {
            if (nodeGM instanceof IParentGM)
            {
                IParentGM parentGM = (IParentGM)nodeGM;
                
                for (NodeGM childGM: parentGM.getChildren())
                {
                    if (childGM instanceof ContainerGM) {
                        return true;
                    }
                }
            }
            
            return false;
        }
        
        /**
         * Returns the bounding box of each ExpandableGM child placed at its location with its last
         * collapsed size, skipping other children. The cast is unchecked, so callers must pass an
         * IParentGM.
         */
        public Rectangle getNestedBounds(BaseGM nodeGM) {
            IParentGM parentGM = (IParentGM)nodeGM;
            Rectangle tempBounds = new Rectangle();
            
            for (NodeGM childGM : parentGM.getChildren())
            { 
                if (childGM instanceof ExpandableGM)
                {
                    Dimension size = ((ExpandableGM)childGM).getLastCollapsedSize().getCopy();
                    Rectangle bounds = new Rectangle(childGM.getLocation(), size);
                    tempBounds.union(bounds); 
                }
            }
            return tempBounds;
        }
     
        /**
         * Zero-size fallback; both constants override these two methods.
         */
        public Dimension calculateCollapsed(BaseGM nodeGM) {
            return new Dimension(0, 0); 
        }
        
        public Dimension calculateExpanded(BaseGM nodeGM) {
            return new Dimension(0, 0);
        }
        
        /**
         * Returns null for node types without sizing rules, and setNodeSize then leaves such a
         * node unsized.
         */
        public static NodeSizeCalculator getCalculator(BaseGM nodeGM)
        {
            if (nodeGM instanceof CMBusinessEntityGM) {
                return BusinessEntity;
            } else if (nodeGM instanceof CMSubjectAreaGM) {
                return SubjectArea;
            }
            
            return null;
        }
       
    };
    
    /**
     * Sentinel marking a coordinate of smallestLocation as not yet set; any coordinate equal to it
     * is treated as unset.
     */
    private Point invalidLocation = new Point(-667, -667);
    /**
     * A separate copy of the sentinel, so updating the minimum never alters invalidLocation
     * itself.
     */
    private Point smallestLocation = new Point(invalidLocation);
    
    private static String lastEntityFontDesc = ""; //$NON-NLS-1$
    private static String lastAttributeFontDesc = ""; //$NON-NLS-1$
    
    public ImportLayoutManager(DiagramGM diagramGM)
    {
        this.diagramGM = diagramGM;
    }
    
    /**
     * Order matters: coordinates are flipped and the minimum found before moveToOrigin reads it.
     * Nested nodes are reset to (0,0) before their containers are laid out and sized.
     */
    public void layout()
    {
        preLayoutInitializeGMs(diagramGM);
        translateCoordinates(diagramGM);
        moveToOrigin(diagramGM);
        layoutContainerContents();
        updatePostLayout(diagramGM);
        new OverlapRemover().removeOverlappingNodes(diagramGM.getChildren());
    }
    
    /**
     * Only ExpandableGM nodes with a calculator are sized, and each is left at its collapsed size,
     * matching the collapsed state that updatePostLayout sets later.
     */
    private void setNodeSize(BaseGM nodeGM)
    {
        if (nodeGM instanceof ExpandableGM) {
            NodeSizeCalculator calculator = NodeSizeCalculator.getCalculator(nodeGM);
            
            if (calculator != null) {
                ExpandableGM containerGM = (ExpandableGM)nodeGM;
                Dimension collapsedSize = calculator.calculateCollapsed(containerGM);
                containerGM.setLastCollapsedSize(collapsedSize);
                
                Dimension expandedsize = calculator.calculateExpanded(containerGM);
                // Keeps the two stored sizes distinct: if both come out as 120x60, the expanded
                // size is stored as 120x61.
                if (expandedsize.equals(collapsedSize)) {
                    ++expandedsize.height;
                }
                
                containerGM.setLastExpandedSize(expandedsize);
                containerGM.setSize(collapsedSize);
            }
        }
    }
    
    /**
     * Pre-order walk that calls processCreateDetails on the given node, then on each descendant
     * reachable through IParentGM children.
     */
    private void preLayoutInitializeGMs(BaseGM nodeGM)
    {
        nodeGM.processCreateDetails(""); //$NON-NLS-1$
        
        // Initialize the descendants
        if (nodeGM instanceof IParentGM)
        {
            IParentGM parentGM = (IParentGM)nodeGM;
            if (parentGM.getChildren() != null) {
                for (int i = 0; i < parentGM.getChildren().size(); i++)
                {
                    NodeGM childGM = parentGM.getChildren().get(i);
                    preLayoutInitializeGMs(childGM);
                }
            }
        }
    }
    
    /**
     * Shifts only the direct children by the negated minimum, and nested nodes keep (0,0).
     * Example: flipped locations (10,-20) and (5,40) give a minimum of (5,-20), so they move to
     * (5,0) and (0,60).
     */
    private void moveToOrigin(IParentGM parentGM)
    {
        Point moveDistance = new Point((0 - smallestLocation.x),(0 -  smallestLocation.y));
        
        if (parentGM.getChildren() != null) {
            for (int i = 0; i < parentGM.getChildren().size(); i++)
            {
                NodeGM nodeGM = parentGM.getChildren().get(i);
                Point p = nodeGM.getLocation().getCopy();
                p.x+= moveDistance.x;
                p.y+= moveDistance.y;
                nodeGM.setLocation(p);
            }
        }
    }
    
    /**
     * Recurses only into children that are IParentGM, so a top-level child that is not a parent is
     * neither flipped nor counted in the minimum.
     */
    private void translateCoordinates(IParentGM parentGM)
    {
        // Check the parent
        if (parentGM instanceof NodeGM)
        {
            NodeGM nodeGM = (NodeGM)parentGM;
            // Translate
            if (nodeGM.getParent() instanceof DiagramGM)
            {
                // A top-level node has its y negated, so (10,20) becomes (10,-20), and the running
                // minimum x and y is updated.
                Point p = nodeGM.getLocation().getCopy();
                p.y*= -1; // translate
                nodeGM.setLocation(p);
                
                if (smallestLocation.x > p.x || smallestLocation.x == invalidLocation.x) {
                    smallestLocation.x = p.x;
                }
                if (smallestLocation.y > p.y || smallestLocation.y == invalidLocation.y) {
                    smallestLocation.y = p.y;
                }
            } else {
                // Nested nodes are reset to (0,0) before their container's layout runs.
                nodeGM.setLocation(new Point(0, 0));
            }
        }
        
        // Step into children
        if (parentGM.getChildren() != null)
        {
            for (int i = 0; i < parentGM.getChildren().size(); i++)
            {
                NodeGM nodeGM = parentGM.getChildren().get(i);
                if (nodeGM instanceof IParentGM) {
                    translateCoordinates((IParentGM)nodeGM);
                }
            }
        }
    }
    
    /**
     * Recursively sets every ExpandableGM reachable through IParentGM children to COLLAPSED,
     * matching the collapsed size that setNodeSize assigned.
     */
    private void updatePostLayout(BaseGM nodeGM)
    {
        if (nodeGM instanceof ExpandableGM)
        {
            ExpandableGM expandableGM = (ExpandableGM)nodeGM;
            // Set all expandables to collapsed
            expandableGM.setExpansionState(ExpansionState.COLLAPSED);
            
        }
        if (nodeGM instanceof IParentGM) {
            IParentGM parentGM = (IParentGM)nodeGM;
            
            if (parentGM.getChildren() != null) {
                for (int i = 0; i < parentGM.getChildren().size(); i++)
                {
                    NodeGM childGM = parentGM.getChildren().get(i);
                    updatePostLayout(childGM);
                }
            }
        }
    }
    
    /**
     * Containers are gathered parent-first and processed in reverse, so inner containers are laid
     * out and sized before the containers that hold them. Example: A holding B holding C, then D,
     * gives the list A, B, C, D and the processing order D, C, B, A. The diagram itself is not in
     * the list.
     */
    private void layoutContainerContents()
    {
        // Add children to list in order from top of tree to bottom
        List<IParentGM> parentList = new ArrayList<IParentGM>();
        getContainerGMs(diagramGM, parentList);
        
        // Layout from bottom to top of tree
        for (int i = parentList.size() - 1; i >= 0; i--)
        {
            IParentGM parent = parentList.get(i);
            Command layoutCommand = parent.getLayoutCommand();
            // For a compound command, each contained command is adjusted, but the compound itself
            // is what gets executed.
            if (layoutCommand instanceof CompoundCommand)
            {
                CompoundCommand compound = (CompoundCommand)layoutCommand;
                for (int j = 0; j < compound.getCommands().size(); j++)
                {
                    Command command = (Command)compound.getCommands().get(j);
                    modifyLayoutCommand(command);
                }
            }
            else
            {
                modifyLayoutCommand(layoutCommand);
            }
            
            // Sizing comes after execution, so getNestedBounds reads the children's locations as
            // this layout left them.
            ETCommandManager.getInstance().execute(layoutCommand);
            setNodeSize((BaseGM)parent);
        }
    }
    
    /**
     * Only a GraphLayoutCommand is changed: bound readjustment is turned off and
     * CMBusinessAttribute is added as a filter type. Any other command is left unchanged.
     */
    private void modifyLayoutCommand(Command command)
    {
        if (command instanceof GraphLayoutCommand)
        {
            GraphLayoutCommand graphCommand = (GraphLayoutCommand)command;
            graphCommand.setReadjustBounds(false);
            graphCommand.addFilterType("CMBusinessAttribute");
        }
    }
    
    /**
     * Appends each IParentGM descendant before its own descendants, giving the parent-first order
     * that layoutContainerContents reverses.
     */
    private void getContainerGMs(IParentGM parentGM, List<IParentGM> parentList)
    {
        if (parentGM.getChildren() == null) {
            return;
        }
        
        for (int i = 0; i < parentGM.getChildren().size(); i++)
        {
            NodeGM nodeGM = parentGM.getChildren().get(i);
            // Only add containers
            if (nodeGM instanceof IParentGM) {
                // Add to end of list
                parentList.add((IParentGM)nodeGM);
                // Step into children.  Note recursive method
                getContainerGMs((IParentGM)nodeGM, parentList);
            }
        }
    }

}
