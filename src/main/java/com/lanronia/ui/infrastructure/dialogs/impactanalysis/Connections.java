/*
 * Builds the lazily expanded tree of connection categories shown in impact analysis, from one root
 * node down to the relationships that touch an element. Each node's getChildren creates the next
 * level. The root yields one ConnectionsSub per category (business process, conceptual, lines).
 * Each category yields one node per relationship kind, and each kind node yields
 * ImpactAnalysisRelationshipElement leaves. When a node has an element, a category or kind is left
 * out if ImpactAnalysisFilteredCache holds it for that element's XMI ID, and every nested node
 * gets its icon from the shared getIcon lookup over the registered models.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.export.IImpactAnalysisTopic;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class Connections extends RelationshipTypes
{
    private final static String DISPLAY_STRING = "Incoming and Outgoing Connecting Objects";
    private final static String ICON = "relationships.gif";
    
    public enum ConnectionsSubType 
    {
       BP, CM, Lines;
              
        /**
         * getString picks each label by ordinal(), so this array must list labels in the same
         * order as the constants; a constant added without a label makes getString throw
         * ArrayIndexOutOfBoundsException.
         */
        private static String[] strArray = { "Business Process Objects","Conceptual Objects","Lines" };
        
        public String getString() 
        {
           return strArray[ordinal()];  
        }
    }
    
    public enum BPConnectionsSubType  
    {
       /**
        * The constant names matter beyond display: BPConnectionsSub.getChildren compares each
        * relationship's element type with toString(), which for an enum is the constant name, so
        * renaming a constant changes which relationships match.
        */
       BPAssociation, BPMessageFlow, BPSequenceFlow, BPConversationLink;
       
        /**
         * Labels line up with the constants by position, as in ConnectionsSubType.
         */
        private static String[] strArray = { "Associations", "Message Flows", "Sequence Flows", "Conversation Link"  };
        
        public String getString() 
        {
           return strArray[ordinal()];  
        }
    }
    
    public enum CMConnectionsSubType  
    {
        /**
         * As with the BP kinds, these constant names are matched against relationship element
         * types in CMConnectionsSub.getChildren.
         */
        CMInteraction, CMRelationship;
        
        private static String[] strArray = { "Interactions", "Relationships"};
        
        public String getString() 
        {
           return strArray[ordinal()];  
        }
    }
    
    public enum ShapeConnectionsSubType  
    {
        ShapeConnectingObject;
        
        /**
         * The single shape kind reuses the "Lines" label, so the Lines category and its only child
         * show the same text.
         */
        private static String[] strArray = { "Lines" };
        
        public String getString() 
        {
           return strArray[ordinal()];  
        }
    }
    
    public String getDisplayString() 
    {
        return DISPLAY_STRING;
    }
    
    public Image getDisplayImage() 
    {
        // The root loads its icon by file name through the plugin's image generator, whereas the
        // nested nodes resolve theirs through getIcon.
        return InfrastructurePlugin.getImageGenerator().getIconForFile(ICON);
    }
    
    @Override
    public Object[] getChildren()  
    {
        List<RelationshipTypes> children = new ArrayList();
        
        // Without an element there is nothing to check against the filtered cache, so all three
        // categories are listed unconditionally.
        if(getElement() == null)
        {
            children.add(new ConnectionsSub(ConnectionsSubType.BP));
            children.add(new ConnectionsSub(ConnectionsSubType.CM));
            children.add(new ConnectionsSub(ConnectionsSubType.Lines));
        }
        else
        {
           // Each candidate is built first because containsType takes the node itself along with
           // the element's XMI ID; a true answer hides that category, and the order of the adds
           // (BP, CM, Lines) fixes the display order.
           RelationshipTypes subtype = new ConnectionsSub(ConnectionsSubType.BP);
           
           if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(this.getElement().getXMIID(), subtype))
               children.add(subtype);
           
           subtype = new ConnectionsSub(ConnectionsSubType.CM);
           
           if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(this.getElement().getXMIID(), subtype))
               children.add(subtype);
          
           subtype = new ConnectionsSub(ConnectionsSubType.Lines);
           
           if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(this.getElement().getXMIID(), subtype))
               children.add(subtype);
        }
        
        return children.toArray();
    }
    
  /**
   * Category node whose type picks both its icon and which kind nodes it creates; as a non-static
   * inner class, each instance is bound to an enclosing Connections object.
   */
  public class ConnectionsSub extends RelationshipTypes implements IImpactAnalysisTopic
  {
        private final static String ICON_BP = "BusinessProcessModeling";
        private final static String ICON_CM = "ConceptualModeling";
        private final static String ICON_SHAPES = "Shapes";
        private String name; 
        private ConnectionsSubType type;
        
        public ConnectionsSub(ConnectionsSubType type)
        {
            this.type = type;
            // The label is fixed at construction and serves as both getName and getDisplayString.
            this.name = type.getString();
        }
        
        public String getName()
        {return name;}
        
        public String getDisplayString()
        {return name;}
        
        
        public Image getDisplayImage()
        {
            // The final null is reached only when type is null, since the three branches cover
            // every constant.
            if(type == ConnectionsSubType.BP)
                return getIcon(ICON_BP);
            else if(type == ConnectionsSubType.CM)
                return getIcon(ICON_CM);
            else if(type == ConnectionsSubType.Lines)
                return getIcon(ICON_SHAPES);
            else
                return null;
        }
        
        public Object[] getChildren() 
        {
            List<RelationshipTypes> children = new ArrayList();
        
            // Without an element every kind of the category is created. The CM branch adds
            // CMRelationship before CMInteraction, the reverse of the enum order, so the tree
            // lists Relationships first.
            if(getElement() == null)
            {
                if(type == ConnectionsSubType.BP)
                {
                    children.add(new BPConnectionsSub(BPConnectionsSubType.BPAssociation));
                    children.add(new BPConnectionsSub(BPConnectionsSubType.BPMessageFlow));
                    children.add(new BPConnectionsSub(BPConnectionsSubType.BPSequenceFlow));
                    children.add(new BPConnectionsSub(BPConnectionsSubType.BPConversationLink));
                }
                else if(type == ConnectionsSubType.CM)
                {
                    children.add(new CMConnectionsSub(CMConnectionsSubType.CMRelationship));
                    children.add(new CMConnectionsSub(CMConnectionsSubType.CMInteraction));
                }
                else          
                    children.add(new ShapesConnectionsSub(ShapeConnectionsSubType.ShapeConnectingObject));
            }
            else
            {
                // With an element, each kind is kept only if the filtered cache does not hold it
                // for the element's XMI ID, in the same order as the unfiltered branch; any type
                // other than BP or CM, null included, falls to the Lines branch.
                if(type == ConnectionsSubType.BP)
                {
                   RelationshipTypes subtype = new BPConnectionsSub(BPConnectionsSubType.BPAssociation);

                   if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype))
                       children.add(subtype);

                   subtype = new BPConnectionsSub(BPConnectionsSubType.BPMessageFlow);

                   if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype))
                       children.add(subtype);

                   subtype = new BPConnectionsSub(BPConnectionsSubType.BPSequenceFlow);

                   if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype))
                       children.add(subtype);

                   subtype = new BPConnectionsSub(BPConnectionsSubType.BPConversationLink);

                   if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype))
                       children.add(subtype);
                }
                else if(type == ConnectionsSubType.CM)
                {
                   RelationshipTypes subtype = new CMConnectionsSub(CMConnectionsSubType.CMRelationship);
                  
                   if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype))
                       children.add(subtype);
                   
                   subtype = new CMConnectionsSub(CMConnectionsSubType.CMInteraction);
                  
                   if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype))
                       children.add(subtype);
                }
                else
                {
                   RelationshipTypes subtype = new ShapesConnectionsSub(ShapeConnectionsSubType.ShapeConnectingObject);
                  
                   if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype))
                    children.add(subtype);
                }
            }
            return children.toArray();
        }
        
        /**
         * The four nested node classes all return this same topic string.
         */
        public String getImpactAnalysisTopic() {
        
            return "Connecting Object";
        }
  }
  
   /**
    * Kind node for business process relationships; unlike the category level, its children are the
    * actual relationship leaves.
    */
   public class BPConnectionsSub extends RelationshipTypes implements IImpactAnalysisTopic
   { 
        private final static String ICON_ASSOCIATION = "BPAssociation";
        private final static String ICON_MESSAGEFLOW = "BPMessageFlow";
        private final static String ICON_SEQUENCEFLOW = "BPSequenceFlow";
        private final static String ICON_CONVERSATIONLINK = "BPConversationLink";
        private String name; 
        private BPConnectionsSubType type;
        
        public BPConnectionsSub(BPConnectionsSubType type)
        {
            this.type = type;
            this.name = type.getString();
        }
        
        public String getName()
        {
            return name;
        }
        
        public String getDisplayString()
        {
            return name;
        }
        
        public Image getDisplayImage() 
        {
            if(type == BPConnectionsSubType.BPAssociation)
                return getIcon(ICON_ASSOCIATION);
            else if(type == BPConnectionsSubType.BPMessageFlow)
                return getIcon(ICON_MESSAGEFLOW);
            else if(type == BPConnectionsSubType.BPSequenceFlow)
                return getIcon(ICON_SEQUENCEFLOW);
            else if(type == BPConnectionsSubType.BPConversationLink)
                return getIcon(ICON_CONVERSATIONLINK);
            else
                return null;
        }
        
        /**
         * Gathers relationships from two sources: elements the element owns through getElements,
         * kept only when they are IDirectedRelationship, and relationships the relationship cache
         * records for it as target. Both are filtered by element type equal to the constant name;
         * for BPMessageFlow, only elements whose getElementType() is "BPMessageFlow" are kept.
         * With no element the result is an empty array.
         */
        public Object[] getChildren()
        {
            List list = new ArrayList();

            if (this.getElement() != null)
            {
                List<IElement> elements = getElement().getElements();
                for(IElement child : elements)
                {
                    if(child instanceof IDirectedRelationship)
                    {
                        if(!child.getElementType().equals(type.toString()))
                            continue;

                        list.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)child));
                    }
                }
                
                // The cache is asked for proxies of relationships whose target is this element, so
                // relationships held elsewhere still appear here.
                List<IProxyElement> proxies = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(this.getElement());
                
                for (IProxyElement proxy : proxies)
                {
                    IElement ele = proxy.getElement();
                    // Proxies that resolve to null are skipped and add nothing to the list.
                    if (null != ele)
                    {
                        if(!ele.getElementType().equals(type.toString()))
                            continue;
                        
                        list.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)ele));
                    }
                }
            }
            return list.toArray();
        }
        
        public String getImpactAnalysisTopic() {
        
            return "Connecting Object";
        }
    }
   
    public class CMConnectionsSub extends RelationshipTypes implements IImpactAnalysisTopic
    { 
        private final static String ICON_CMRELATIONSHIP = "CMRelationship";
        private final static String ICON_CMINTERACTION = "CMInteraction";
        private String name; 
        private CMConnectionsSubType type;
        
        public CMConnectionsSub(CMConnectionsSubType type)
        {
            this.type = type;
            this.name = type.getString();
        }
        
        public String getName()
        {
            return name;
        }
        
        public String getDisplayString()
        {
            return name;
        }
        
        public Image getDisplayImage() 
        {
            if(type == CMConnectionsSubType.CMRelationship)
                return getIcon(ICON_CMRELATIONSHIP);
            else if(type == CMConnectionsSubType.CMInteraction)
                return getIcon(ICON_CMINTERACTION);
            else
                return null;
        }
        
        /**
         * Same two-source collection as BPConnectionsSub.getChildren, filtered by the CM constant
         * names "CMRelationship" or "CMInteraction".
         */
        public Object[] getChildren() 
        {
            List list = new ArrayList();
            
            if(this.getElement() != null) 
            {
                List<IElement> elements = getElement().getElements();
                for(IElement child : elements)
                {
                    if(child instanceof IDirectedRelationship)
                    {
                        if(!child.getElementType().equals(type.toString()))
                            continue;
                          
                        list.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)child));
                    }
                } 
                
                List<IProxyElement> proxies = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(this.getElement());
                
                for (IProxyElement proxy : proxies)
                {
                    IElement ele = proxy.getElement();
                    if (null != ele)
                    {
                        if(!ele.getElementType().equals(type.toString()))
                            continue;
                        
                        list.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)ele));
                    }
                }
            }
            return list.toArray();
        }
        
        public String getImpactAnalysisTopic() {
        
            return "Connecting Object";
        }
    } 
    
    public class ShapesConnectionsSub extends RelationshipTypes implements IImpactAnalysisTopic
    { 
        private final static String ICON_RELATIONSHIP = "ShapeConnectingObject";
        private String name; 
        private ShapeConnectionsSubType type;
        
        public ShapesConnectionsSub(ShapeConnectionsSubType type)
        {
            this.type = type;
            this.name = type.getString();
        }
        
        public String getName()
        {
            return name;
        }
        
        public String getDisplayString()
        {
            return name;
        }

        public Image getDisplayImage() 
        {
            // The null branch is reached only when type is null, since the enum has a single
            // constant.
            if(type == ShapeConnectionsSubType.ShapeConnectingObject)
                return getIcon(ICON_RELATIONSHIP);
            else
                return null;
        }

        /**
         * Same two-source collection as the other kind nodes. Only relationships whose element
         * type is "ShapeConnectingObject" are kept, first from the element's own children and then
         * from cache proxies that target it.
         */
        public Object[] getChildren() 
        {
            List list = new ArrayList();
            
            if(this.getElement() != null) 
            {
                List<IElement> elements = getElement().getElements();
                for(IElement child : elements)
                {
                    if(child instanceof IDirectedRelationship)
                    {
                        if(!child.getElementType().equals(type.toString()))
                            continue;
                          
                        list.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)child));
                    }
                } 
                
                List<IProxyElement> proxies = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(this.getElement());
                
                for (IProxyElement proxy : proxies)
                {
                    IElement ele = proxy.getElement();
                    if (null != ele)
                    {
                        if(!ele.getElementType().equals(type.toString()))
                            continue;
                        
                        list.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)ele));
                    }
                }
            }
            return list.toArray();
        }
        
        public String getImpactAnalysisTopic() {
        
            return "Connecting Object";
        }
    }
    
   /**
    * Resolves an icon key across every model known to ModelElementTypeInformation, in the
    * collection's iteration order. Within one model, an element type whose simple name equals the
    * key wins, and its icon comes from that model's IImageGenerator property. Otherwise that
    * model's generator is asked for the key directly, and the first non-null image ends the
    * search. Returns null when no model yields an image, and callers pass that null on as the node
    * image.
    */
   private Image getIcon(String type) 
   {
       ModelElementTypeInformation modelInfo = ModelElementTypeInformation.getInstance();
       Collection<ModelTypeInformation> allModels = modelInfo.getAllModels();
        
       for (ModelTypeInformation currentModel : allModels) 
       {   
           for (ElementTypeInformation currentElementInfo : currentModel.getElementInformation()) 
           {
               if (currentElementInfo.getSimpleName().equals(type)) 
               {
                   IImageGenerator imgGen = (IImageGenerator) currentModel.getProperty(IImageGenerator.class);
                   return imgGen.getIcon(currentElementInfo);
               }
           }
       
           // no element of that name in this model, ask its image generator directly
           Object property = currentModel.getProperty(IImageGenerator.class);
       
           if(property instanceof IImageGenerator)
           {
               IImageGenerator imageGen = (IImageGenerator)property;
               
               Image img = imageGen.getIcon(type);
               
               if(img != null)
                   return img;
           }
       }
       return null;
   } 
}
