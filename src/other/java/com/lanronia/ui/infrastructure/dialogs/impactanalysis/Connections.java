/*
 * Builds the "Incoming and Outgoing Connecting Objects" branch of the impact-analysis tree as
 * three levels of nodes. The outer node yields one ConnectionsSub per family (business process,
 * conceptual, lines), and each ConnectionsSub yields one category node per relationship kind in
 * that family. Those category nodes list the actual relationships as
 * ImpactAnalysisRelationshipElement objects. With no element set every category is offered; with
 * one, any category that ImpactAnalysisFilteredCache reports as already held for that element's
 * XMIID is left out. The nested node classes are inner classes, so each needs an enclosing
 * Connections instance and shares its private getIcon lookup.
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
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class Connections extends RelationshipTypes{

	/**
	 * Each constant's label is looked up by ordinal in strArray, so the array must hold one label
	 * per constant in the same order. For example, BP has ordinal 0 and maps to "Business Process
	 * Objects"; a constant added without a matching entry makes getString throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public enum ConnectionsSubType {BP, CM, Lines;
		 private static String strArray[] = {"Business Process Objects","Conceptual Objects", "Lines"};
		    public String getString() {
		        return strArray[this.ordinal()];
		    }
	}
	/**
	 * Same ordinal lookup as above, but the constant names matter too: the category node's
	 * getChildren compares toString() with each element's type string, so BPMessageFlow selects
	 * elements whose type is "BPMessageFlow".
	 */
	public enum BPConnectionsSubType {BPAssociation, BPMessageFlow, BPSequenceFlow;
	 private static String strArray[] = {"Associations","Message Flows", "Sequence Flows"};

	    public String getString() {
	        return strArray[this.ordinal()];
	    }}
	/**
	 * Labels follow ordinal order, so CMInteraction (ordinal 0) shows "Interactions", even though
	 * getChildren creates the relationship node first.
	 */
	public enum CMConnectionsSubType {CMInteraction, CMRelationship;
	 private static String strArray[] = {"Interactions","Relationships"};

	    public String getString() {
	        return strArray[this.ordinal()];
	    }}
	public enum ShapeConnectionsSubType {ShapeConnectingObject;
	 private static String strArray[] = {"Lines"};

	    public String getString() {
	        return strArray[this.ordinal()];
	    }}
	
	/**
	 * Middle-level node for one ConnectionsSubType; its label comes from the enum and its children
	 * are the category nodes of that family.
	 */
	public class ConnectionsSub extends RelationshipTypes implements IImpactAnalysisTopic{
		private String name;
		private static final String ICON_BP = "BusinessProcessModeling";
		private static final String ICON_CM = "ConceptualModeling";
		private static final String ICON_SHAPES = "Shapes";
		private ConnectionsSubType type;
		public ConnectionsSub(ConnectionsSubType type){
			this.type = type;
			name = type.getString();
		}
		public String getName(){
			return(name);
		}
		public String getDisplayString(){
			return(name);
		}
		public Object[] getChildren(){
			List<RelationshipTypes> children= new ArrayList<RelationshipTypes>();

			// Without an element there is nothing to filter against, so every category of the
			// family is offered; any type other than BP and CM falls through to the lines branch.
			if(getElement() == null){//show everything
				if(type == ConnectionsSubType.BP){
					children.add(new BPConnectionsSub(BPConnectionsSubType.BPAssociation));
					children.add(new BPConnectionsSub(BPConnectionsSubType.BPMessageFlow));
					children.add(new BPConnectionsSub(BPConnectionsSubType.BPSequenceFlow));
				}
				else if(type == ConnectionsSubType.CM){
					children.add(new CMConnectionsSub(CMConnectionsSubType.CMRelationship));
					children.add(new CMConnectionsSub(CMConnectionsSubType.CMInteraction));
				}
				else{
					children.add(new ShapesConnectionsSub(ShapeConnectionsSubType.ShapeConnectingObject));
				}
			}
			else{//exclude what is already being shown
				// Each candidate is built first and then checked against the filtered cache by the
				// element's XMIID, and a category already held for this element is dropped. For
				// example, if only message flows are held, the result is associations followed by
				// sequence flows.
				if(type == ConnectionsSubType.BP){
				
						RelationshipTypes subtype = new BPConnectionsSub(BPConnectionsSubType.BPAssociation);
						if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype)){
							children.add(subtype);
						}
						subtype = new BPConnectionsSub(BPConnectionsSubType.BPMessageFlow);
						if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype)){
							children.add(subtype);
						}
						subtype = new BPConnectionsSub(BPConnectionsSubType.BPSequenceFlow);
						if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype)){
							children.add(subtype);
						}
					
				}
				else if(type == ConnectionsSubType.CM){
					
						// Relationships are added before interactions here, which is the reverse
						// of the enum order.
						RelationshipTypes subtype = new CMConnectionsSub(CMConnectionsSubType.CMRelationship);
						if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype)){
							children.add(subtype);
						}
						subtype= new CMConnectionsSub(CMConnectionsSubType.CMInteraction);
						if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype)){
							children.add(subtype);
						}
					
				
				}else{
					RelationshipTypes subtype = new ShapesConnectionsSub(ShapeConnectionsSubType.ShapeConnectingObject);
							if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype)){
							children.add(subtype);
							}
					
				}
				
			}
			return(children.toArray());
		}
		
		/**
		 * The keys are simple element-type names resolved through getIcon, not file names. The
		 * three branches cover every ConnectionsSubType constant, so the trailing null is reached
		 * only if the enum gains a constant.
		 */
		public Image getDisplayImage(){
			if(type == ConnectionsSubType.BP){
				return(getIcon(ICON_BP));
			}
			else if(type == ConnectionsSubType.CM){
				return(getIcon(ICON_CM));
			}
			else if(type == ConnectionsSubType.Lines){
				return(getIcon(ICON_SHAPES));
			}
			return(null);
			
		}
		public String getImpactAnalysisTopic()
		{
			return "Connecting Object";
		}
	}
	/**
	 * Category node for one business-process relationship kind; its children are the matching
	 * relationships themselves.
	 */
	public class BPConnectionsSub extends RelationshipTypes implements IImpactAnalysisTopic{
		private String name;
		private static final String ICON_ASSOCIATION = "BPAssociation";
		private static final String ICON_MESSAGEFLOW = "BPMessageFlow";
		private static final String ICON_SEQUENCEFLOW = "BPSequenceFlow";
		private BPConnectionsSubType type;
		public BPConnectionsSub(BPConnectionsSubType type){
			this.type = type;
			name = type.getString();
		}
		public String getName(){
			return(name);
		}
		public String getDisplayString(){
			return(name);
		}
		/**
		 * Collects matches from two sources: directed relationships in the element's own
		 * getElements() list, and relationships that the product relationship cache lists with
		 * this element as target. Both sources keep only exact matches between the element type
		 * string and the enum constant name, and proxies whose getElement() is null are skipped.
		 */
		public Object[] getChildren(){
			List<Object> children= new ArrayList<Object>();
			if(getElement() != null){
				List<IElement> elements = getElement().getElements();
				for(IElement child:elements){
					if((child instanceof IDirectedRelationship) && child.getElementType().equals(type.toString())){
						children.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)child));
					}
				}
				List<IProxyElement> proxies = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(getElement());
				for(IProxyElement proxy:proxies){
					IElement ele = proxy.getElement();
					if(ele != null && ele.getElementType().equals(type.toString())){
						children.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)ele));
					}
				}
			}
			return(children.toArray());
		}
		public Image getDisplayImage(){
			if(type == BPConnectionsSubType.BPAssociation)
			{
				return(getIcon(ICON_ASSOCIATION));
			}
			else if(type == BPConnectionsSubType.BPMessageFlow)
			{
				return(getIcon(ICON_MESSAGEFLOW));
			}
			else if(type == BPConnectionsSubType.BPSequenceFlow)
			{
				return(getIcon(ICON_SEQUENCEFLOW));
			}
			return(null);
		}
		
		public String getImpactAnalysisTopic()
		{
			return "Connecting Object";
		}
	}
	/**
	 * Category node for the single shape connecting-object kind, collected the same two ways as
	 * BPConnectionsSub.
	 */
	public class ShapesConnectionsSub extends RelationshipTypes implements IImpactAnalysisTopic{
		private String name;
		private static final String ICON_RELATIONSHIP = "ShapeConnectingObject";
		private ShapeConnectionsSubType type;
		public ShapesConnectionsSub(ShapeConnectionsSubType type){
			this.type = type;
			name = type.getString();
		}
		public String getName(){
			return(name);
		}
		public String getDisplayString(){
			return(name);
		}
		public Object[] getChildren(){
			List<Object> children= new ArrayList<Object>();
		
			
			if(getElement() != null){
				List<IElement> elements = getElement().getElements();
				for(IElement child:elements){
					if((child instanceof IDirectedRelationship)&& child.getElementType().equals(type.toString())){
						children.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)child));
					}
				}
				// Relationships that target the element are included too, so the list covers
				// incoming connections as well as those the element owns.
				List<IProxyElement> proxies = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(getElement());
				for(IProxyElement proxy:proxies){
					IElement ele = proxy.getElement();
					if(ele != null && ele.getElementType().equals(type.toString())){
						children.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)ele));
					}
				}
			}
			
			return(children.toArray());
		}
		
		public Image getDisplayImage(){
			if(type == ShapeConnectionsSubType.ShapeConnectingObject)
			{
				return(getIcon(ICON_RELATIONSHIP));
			}
			return(null);
		}
		
		
		public String getImpactAnalysisTopic()
		{
			return "Connecting Object";
		}
	}
	/**
	 * Category node for the conceptual-model kinds; its children are the element's owned directed
	 * relationships plus cached relationships targeting it, filtered by the CMConnectionsSubType
	 * name.
	 */
	public class CMConnectionsSub extends RelationshipTypes implements IImpactAnalysisTopic{
		private String name;
		private static final String ICON_CMRELATIONSHIP = "CMRelationship";
		private static final String ICON_CMINTERACTION = "CMInteraction";
		private CMConnectionsSubType type;
		public CMConnectionsSub(CMConnectionsSubType type){
			this.type = type;
			name = type.getString();
		}
		public String getName(){
			return(name);
		}
		public String getDisplayString(){
			return(name);
		}
		public Object[] getChildren(){
			List<Object> children= new ArrayList<Object>();
		
			
			if(getElement() != null){
				List<IElement> elements = getElement().getElements();
				for(IElement child:elements){
					if((child instanceof IDirectedRelationship)&& child.getElementType().equals(type.toString())){
						children.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)child));
					}
				}
				List<IProxyElement> proxies = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(getElement());
				for(IProxyElement proxy:proxies){
					IElement ele = proxy.getElement();
					if(ele != null && ele.getElementType().equals(type.toString())){
						children.add(new ImpactAnalysisRelationshipElement((IDirectedRelationship)ele));
					}
				}
			}
			
			return(children.toArray());
		}
		
		/**
		 * Both CM constants have an icon key, so null is reached only for a constant added later.
		 */
		public Image getDisplayImage(){
			if(type == CMConnectionsSubType.CMRelationship)
			{
				return(getIcon(ICON_CMRELATIONSHIP));
			}
			else if(type == CMConnectionsSubType.CMInteraction)
			{
				return(getIcon(ICON_CMINTERACTION));
			}
			return(null);
		}
		
		public String getImpactAnalysisTopic()
		{
			return "Connecting Object";
		}
	}
	
	/**
	 * The top node uses a file-based icon loaded directly through the plugin image generator, not
	 * through getIcon.
	 */
	private static final String ICON = "relationships.gif";
	private static final String DISPLAY_STRING = "Incoming and Outgoing Connecting Objects";
	@Override
	public String getDisplayString() {
		return(DISPLAY_STRING);
	}

	@Override
	public Object[] getChildren() {
		List<RelationshipTypes> children= new ArrayList<RelationshipTypes>();
		
		if(getElement() == null){
			children.add(new ConnectionsSub(ConnectionsSubType.BP));
			children.add(new ConnectionsSub(ConnectionsSubType.CM));
			children.add(new ConnectionsSub(ConnectionsSubType.Lines));
		}
		else
		{
				RelationshipTypes subtype = new ConnectionsSub(ConnectionsSubType.BP);
				if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype)){
					children.add(subtype);
				}
				subtype = new ConnectionsSub(ConnectionsSubType.CM);
				if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype)){
					children.add(subtype);
				}
				subtype = new ConnectionsSub(ConnectionsSubType.Lines);
				if(!ImpactAnalysisFilteredCache.INSTANCE.containsType(getElement().getXMIID(), subtype)){
					children.add(subtype);
				}
		}
		return(children.toArray());
	}

	@Override
	public Image getDisplayImage() {
		return(InfrastructurePlugin.getImageGenerator().getIconForFile(ICON));
	}
	
	/**
	 * Resolves an icon key across all registered models. Within each model it first looks for an
	 * element type whose simple name equals the key and returns that model's generator icon for it
	 * at once, even when that icon is null. Otherwise it asks the model's generator for the key as
	 * a plain string and returns the image only if it is non-null, moving on to the next model
	 * when it is null. Null comes back when no model yields an icon.
	 */
	private Image getIcon(String type){
		
		Collection<ModelTypeInformation> able = ModelElementTypeInformation.getInstance().getAllModels();
		for(Iterator<ModelTypeInformation> iter = able.iterator(); iter.hasNext();){
			ModelTypeInformation models = iter.next();
			Collection<ElementTypeInformation> ableel = models.getElementInformation();
			for(Iterator<ElementTypeInformation> iter2 = ableel.iterator(); iter2.hasNext();){
				ElementTypeInformation element = iter2.next();
				//find the element we want first
				if(element.getSimpleName().equals(type)){
					// This path requires the model's IImageGenerator property to be present and of
					// that type; otherwise the cast or the call throws.
					IImageGenerator gen = (IImageGenerator)models.getProperty(IImageGenerator.class);
					Image image = gen.getIcon(element);
					return(image);
				}
			}
			//wasn't found, go immediately to IImageGenerator		
			Object obj = models.getProperty(IImageGenerator.class);
			if (obj instanceof IImageGenerator)
			{
				//Found it
				IImageGenerator gen = (IImageGenerator)obj;
				Image image = gen.getIcon(type);
				if(image != null)
					return(image);
			}
		}	
		return(null);
	}

}
