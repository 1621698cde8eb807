/*
 * Maps business-process model objects to icon names, images and image streams for the BP plugin.
 * Project, diagram, workspace and folder objects go to the inherited generator. Model elements go
 * through getElementIconAsString, which builds a name from the element's kind, type attributes and
 * flags. getIcon turns that name into an image through getIconByFilename, getIconAsString returns
 * the name itself, and getImageAsInputStream passes it to the plugin's stream lookup. The class
 * holds no state of its own, so each call recomputes the name from the element's current
 * attributes.
 */
package com.lanronia.ui.domain.bp.application;

import com.lanronia.general.infrastructure.shapes.core.IBasicShape;
import com.lanronia.general.ui.shapes.ShapeImageGenerator;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItem;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.DiagramsTreeFolder;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class BPImageGenerator extends ImageGenerator  {
	 
	/**
	 * Resolves an image file name to a descriptor through the BP plugin.
	 */
	protected ImageDescriptor getImageDescFromPlugin(String imageFile) {

		return BPPlugin.getImageDescriptor(imageFile);

	}

	public InputStream getImageAsInputStream(Object object) {
		
		
		// These four structural types are drawn by the inherited generator, so only other objects
		// reach the name lookup below.
		if (object instanceof IProject) {
			return super.getImageAsInputStream(object);
		} else if (object instanceof IProxyDiagram) {
			return super.getImageAsInputStream(object);		
		} else if (object instanceof Workspace) {
			return super.getImageAsInputStream(object);		
		}else if (object instanceof DiagramsTreeFolder) {
			return super.getImageAsInputStream(object);		
		} 
			

		
		//handle any additional elements here
		
		String elementType = "";
		
		// Elements get a computed name and group folders take the inherited name; any other object
		// keeps the initial value and is still passed to the plugin lookup.
		if (object instanceof IElement) {

			IElement element = (IElement)object;
			elementType = getElementIconAsString(element);
		} else if (object instanceof GroupTreeFolder) {
			 elementType = super.getIconAsString(object);
		}

		return BPPlugin.getImageAsInputStream(elementType);
		

		

		
	}
public Image getIcon(IElement element) {
// Basic shapes are drawn by a new ShapeImageGenerator on each call; every other element goes
// through the name mapping and then the file-name lookup.
if (element instanceof IBasicShape) {
			
			ShapeImageGenerator generator = new ShapeImageGenerator();
			return generator.getIcon(element);
		} else {
	
		String filename = getElementIconAsString(element);
		return getIconByFilename(filename);
		}
		

	}
	
	public Image getIcon(Object object) {
		
		if(object instanceof MetamodelTypeInformation){
			MetamodelTypeInformation typeInfo = (MetamodelTypeInformation)object;
			// The exact trigger base class is tested first and sent to the superclass, so only the
			// other types that BPEventTrigger handles get a trigger-type icon.
			if(typeInfo.getElementClass().equals(BPEventTrigger.class)){
				return super.getIcon(object);
			}
			else if(typeInfo.isHandledBy(BPEventTrigger.class)){
				// The concrete trigger class is converted to its trigger type, and the icon file
				// is that type's name with a .gif suffix.
				BPEventTriggerType triggerType  = BPEventTriggerType.getTypeFromClass(typeInfo.getElementClass());
				return getIcon(triggerType.toString() + ".gif");
			}
		}
		
		
		
		return super.getIcon(object);
	}
	
	public String getIconAsString(Object object) {
		
		// Uses the same delegation as getImageAsInputStream, with group folders added.
		if (object instanceof IProject) {
			return super.getIconAsString(object);
		} else if (object instanceof IProxyDiagram) {
			return super.getIconAsString(object);		
		} else if (object instanceof Workspace) {
			return super.getIconAsString(object);		
		}else if (object instanceof DiagramsTreeFolder) {
			return super.getIconAsString(object);		
		}else if (object instanceof GroupTreeFolder) {
			return super.getIconAsString(object);		
		} 
			

		
	

	
		// Callers must pass an IElement or one of the types above, because this cast throws
		// ClassCastException for anything else.
		return getElementIconAsString((IElement)object);
		

		

		
	}
	
	/**
	 * Tests element kinds in order, and the first matching branch returns. Names are fixed strings
	 * or enum and attribute text joined to fixed prefixes and suffixes, so changing an enum's text
	 * or an attribute value changes which icon file is looked up.
	 */
	private String getElementIconAsString(IElement element){
		
		
		if (element instanceof BPEventTrigger) {
			
			IVersionableElement owner = element.getOwner();
			BPEventTrigger trigger = (BPEventTrigger)element;
			// For a trigger printing as Timer on an event printing as Start, the name built here
			// is bpTimerStartevent.
			if (element != null && owner instanceof BPEvent) {
				BPEvent event = (BPEvent)owner;				
				String delimeter = event.getEventType().toString();
				return "bp" + trigger.getTriggerType().toString()+ delimeter + "event";
			} else {
				// A trigger that no event owns is named by its trigger type alone.
				return ((BPEventTrigger)element).getTriggerType().toString();
			}
		} else if (element instanceof BPGateway) {
			BPGateway gate = (BPGateway)element;
			
			return gate.getGatewayType().toString();

		} else if (element instanceof BPMessageItem) {

			BPMessageItem item = (BPMessageItem)element;
			return item.getMessageItemType().toString();

		} else if (element instanceof IBPPool){
			IBPPool pool = (IBPPool)element;
			// A hidden pool uses bppool_invisible whatever its orientation; a visible pool picks
			// the horizontal or the vertical name.
			if(pool.isBoundaryVisible()){
				if(pool.isDefaultHorizontalOrientation())
					return "bppool";
				else
					return "Pool_Vertical";
			}
			return "bppool_invisible";
		} else if (element instanceof IBPLane){
			IBPLane lane = (IBPLane)element;
			// A lane copies its parent pool's orientation, so the lane must have a parent pool or
			// this call fails.
			IBPPool pool = lane.getParentPool();
			if(pool.isDefaultHorizontalOrientation())
				return "Lane";
			else
				return "Lane_Vertical";
		} else if (element instanceof BPActivity) {
			//handles tasks, call activity, sub processes, call sub processes, reusable sub processes, reference sub processes 
			BPActivity act = (BPActivity)element;
			BPLoopType loopType = act.getLoopType();
			String iType = "";

			 // A call subprocess gets bpcallsubprocess before its loop type is checked, so a
			 // looping call subprocess still shows the call icon.
			 if (element instanceof BPSubProcess) {
				String subCat = element.getAttribute("subProcessCategory");
				if ("Call".equals(subCat)) {
					iType = "bpcallsubprocess";					
					
					
				}else if (loopType == BPLoopType.Standard) {
					iType = loopType.toString();
				
				} else if (loopType == BPLoopType.MultiInstance) {
					// Both orderings give the same name here, while tasks below use a separate
					// name for each ordering.
					BPMIOrdering order = act.getMIOrdering();
					if (order == BPMIOrdering.Parallel) {
						iType = "MultiInstance";
					} else {
						iType = "MultiInstance";

					}
					
				} else {
					//its a different loop type
					if (element instanceof BPSubProcess) {
				        BPSubProcess in = (BPSubProcess)element;

				        // The subprocess type name is the default, and the flags override it in
				        // this priority: a subprocess that is both a transaction and ad hoc shows
				        // Transaction.
				        iType = in.getSubProcessType().getString();
				      
				        if (in.getIsATransaction()) {
				        	iType = "Transaction";
				        } else if (in.getAdHoc()) {
				        	iType = "AdHoc";
				        } else if (in.isCompensation()) {
				        	iType = "CompensationSubProcess";
				        } else if (in.getTriggeredByEvent()) {
				        	iType = "EventSubProcess";
				        }
					}

				}
				
				return iType;

				
			} else if (element instanceof BPTask) {
				// Call tasks, then compensation tasks, take precedence over any loop icon.
				String taskCategory = element.getAttribute("taskCategory");
				if ("Call".equals(taskCategory)) {
					iType = "bpcalltask";					
					return iType;
				} else if (((BPTask) element).getIsACompensation()){
					iType = "Compensation_Task";					
					return iType;
				} else  {
					// A loop type without a case here leaves the switch without returning and
					// continues to the checks below.
					switch(loopType){
					case None:
						iType = "bptask";
						return iType;
					case MultiInstance:
						BPMIOrdering order = act.getMIOrdering();
						if (order == BPMIOrdering.Parallel) {
							iType = "ParallelMultilpleInstance";
						} else {
							iType = "SequentialMultipleInstance";
						}						
						
						return iType;
					case Standard:
						iType = "StandardLoopTask";
							return iType;
					}
					
					
				}
			}
			
		}
		// other activities and unmatched task loop types fall through to the checks below
		if (element instanceof BPDataObject) {
			String type = element.getAttribute("dataObjectType");
			String isCollection = element.getAttribute("isCollectionDataObject");
			// isCollectionDataObject must be set, since equals is called on it, and only the exact
			// text true selects collection names. For example, type Input gives BPDataInput or
			// BPDataInputCollection, and None gives BPDataObject or BPDataCollection.
			if(!isCollection.equals("true"))
			{
				if ("None".equals(type)) {
					return "BPDataObject";
				} else {
					String origin = element.getAttribute("origin");
					// origin must be set as well; for one import origin with an empty type, the
					// plain data object name is used.
					if(origin.equals("Visio") && type.isEmpty())
						return "BPDataObject";
					return "BPData" + type;
				}
			}
			else
			{
				if ("None".equals(type)) {
					return "BPDataCollection";
				} else {
					return "BPData" + type + "Collection";
				}
			}
		} else if (element instanceof BPChoreography) {
			String chorCat = element.getAttribute("choreographyCategory");
			// The choreography category must be non-null here, unlike the sub-choreography check,
			// which puts the constant first.
			if(chorCat.equals("Call"))
				return "bpcallchoreography";
			else
				return "bpchoreography";
		} else if (element instanceof BPSubChoreography) {
			String subChorCat = element.getAttribute("subChoreographyCategory");
			if ("Call".equals(subChorCat)) {
				return "bpCallsubchoreography";					
			} else 
				return "bpsubchoreography";			
		}
		else if(element instanceof BPConversation){
			String convCat = element.getAttribute("conversationCategory");
			// The category is embedded in the name, so Call gives BPCallConversation.
			return "BP" + convCat + "Conversation";
		}
		// Any element not matched above is named by its element type.
		return element.getElementType();
	
	
	

	}

}
