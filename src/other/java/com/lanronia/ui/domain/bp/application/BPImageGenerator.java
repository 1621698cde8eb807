/*
 * Resolves icons and image streams for BP model elements, falling back to the generic generator
 * for projects, proxy diagrams, workspaces and diagram folders. Each BP element path funnels into
 * getElementIconAsString. That method turns the element's concrete kind and state (trigger type,
 * gateway type, pool visibility and orientation, loop type, sub-process flags) into an icon name.
 * getIcon, getIconAsString and getImageAsInputStream then load that name through the base class or
 * the BP plugin. Elements not specially handled fall back to their own type name.
 */
package com.lanronia.ui.domain.bp.application;

import com.lanronia.general.infrastructure.shapes.core.IBasicShape;
import com.lanronia.general.ui.shapes.ShapeImageGenerator;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPOffPageConnector;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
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

public class BPImageGenerator extends ImageGenerator {

	protected ImageDescriptor getImageDescFromPlugin(String imageFile) {
		// Base class lookups by file name are served from the BP plugin's resources.
		return BPPlugin.getImageDescriptor(imageFile);
	}

	public InputStream getImageAsInputStream(Object object) 
  {
	    // These container and workspace kinds keep the generic images.
	    if( object instanceof IProject ) {
	      return super.getImageAsInputStream( object );
	    }
	    if( object instanceof IProxyDiagram ) {
		      return super.getImageAsInputStream( object );
	    }
	    if( object instanceof Workspace ) {
		      return super.getImageAsInputStream( object );
	    }
	    if ( object instanceof DiagramsTreeFolder ){
	      return super.getImageAsInputStream( object );
	    }
	
	    String imageName = "";

	    // Elements get their BP icon name; group folders use the base name, but that image is
	    // still loaded from the BP plugin.
	    if( object instanceof IElement ) {
	      IElement elem = (IElement) object;
	      imageName = getElementIconAsString(elem);
	    } else if( object instanceof GroupTreeFolder ) {
	      imageName = super.getIconAsString(object);
	    }
	    
	    return BPPlugin.getImageAsInputStream(imageName);
  }
	
	public Image getIcon(IElement element) {
		// Basic shapes draw their own icons, so they bypass the name lookup entirely.
		if (element instanceof IBasicShape) {			
			ShapeImageGenerator generator = new ShapeImageGenerator();
			return generator.getIcon(element);
		}
		String elementIconAsString = getElementIconAsString(element);
		return getIconByFilename(elementIconAsString);
	}
	
	public Image getIcon(Object obj) {
		if (obj instanceof MetamodelTypeInformation ) {
			MetamodelTypeInformation info = (MetamodelTypeInformation)obj;
			// The exact BPEventTrigger class keeps the generic icon; subclasses it handles get a
			// file named after their trigger type, so a type printing as T maps to T.gif.
			if (info.getElementClass().equals(BPEventTrigger.class)) {
			    return super.getIcon(obj);
			} else if (info.isHandledBy(BPEventTrigger.class)) {
			    BPEventTriggerType type = BPEventTriggerType.getTypeFromClass(info.getElementClass());
			    return getIcon(type.toString() + ".gif");
			}
		}
	       
	    return super.getIcon(obj);
	}
	
	
	
	public String getIconAsString(Object obj) {
	    if( obj instanceof IProject ) {
	      return super.getIconAsString( obj );
	    }
	    if( obj instanceof IProxyDiagram ) {
		      return super.getIconAsString( obj );
	    }
	    if( obj instanceof Workspace ) {
		      return super.getIconAsString( obj );
	    }
	    if ( obj instanceof DiagramsTreeFolder ){
	      return super.getIconAsString( obj );
	    }

	    if ( obj instanceof GroupTreeFolder ){
	      return super.getIconAsString( obj );
	    }

	    // Anything not matched above must be an IElement, otherwise this cast throws
	    // ClassCastException.
	    IElement element = (IElement) obj;
		return getElementIconAsString(element);

	}

	
	private String getElementIconAsString(IElement element ) {
	      // The first matching check wins, so order matters for classes that fit more than one
	      // branch. Off-page connectors are named after the runtime class's simple name, so a
	      // subclass gets its own name.
	      if( element instanceof BPOffPageConnector ) {
	            return element.getClass().getSimpleName();
	      }
	      if( element instanceof BPEventTrigger ) {
	    	    BPEventTrigger trigger = (BPEventTrigger)element;	    	    
		        return trigger.getTriggerType().toString();
	      }
 	      if( element instanceof BPGateway ) {
	    	    BPGateway gateway = (BPGateway)element;	    	    
		        return gateway.getGatewayType().toString();
	      }
 	      
 	      // With a visible boundary, horizontal gives bppool and vertical gives Pool_Vertical; an
 	      // invisible pool gives bppool_invisible whatever its orientation.
 	      if( element instanceof IBPPool) {
 	    	    IBPPool pool = (IBPPool)element;	    	    
 	    	    if (pool.isBoundaryVisible())
 	    	    {
 	    	    	if (pool.isDefaultHorizontalOrientation())
 	    	    		return "bppool";
 	    	    	else
 	    	    		return "Pool_Vertical";
 	    	    }
 	    	    return "bppool_invisible";
		  }
 	      
 	      if( element instanceof IBPLane ) {
 	    	  IBPLane lane = (IBPLane) element;
 	    	  // Lane orientation follows its parent pool, so the lane must have one; a null parent
 	    	  // would throw here.
 	    	  IBPPool pool = lane.getParentPool();
 	    	  if (pool.isDefaultHorizontalOrientation()) 	 			    	  
 	    		  return "Lane";
 	    	  else
 	    		  return "Lane_Vertical";
 	      }
 	      
	      if( element instanceof BPActivity ) {		    
              BPActivity activity = (BPActivity) element;
              
              
              BPLoopType type = activity.getLoopType();
              
              String iconName = "";
              
              // For sub-processes, a Standard loop is named by the loop type and MultiInstance
              // yields MultiInstance for either ordering. Otherwise the sub-process type name is
              // used unless a flag below overrides it.
              if (element instanceof BPSubProcess) {
                  if (type == BPLoopType.Standard)
                      return type.toString();
                  if (type == BPLoopType.MultiInstance) {                  	  
                  	  // start formating the icon name
                      BPMIOrdering order = activity.getMIOrdering();
                      if ( order == BPMIOrdering.Parallel)
                      	iconName = "MultiInstance";
                      else
                        	iconName = "MultiInstance";
                      return iconName;
                  } 
                  //	Distinguish between the sub-process types
                  BPSubProcess subProcess = (BPSubProcess)element;
                  iconName = subProcess.getSubProcessType().getString();
                  // Flags are checked in priority order: a transaction that is also ad hoc is
                  // named Transaction, and CompensationSubProcess applies only when neither
                  // earlier flag is set.
                  if (subProcess.getIsATransaction()) {
                  	iconName = "Transaction";
                  } else if (subProcess.getAdHoc()) {
                  	iconName = "AdHoc";
                  } else if (subProcess.isCompensation()) {
                  	iconName = "CompensationSubProcess";
                  } 
                 
                  return iconName;
              }

              // For tasks, None gives bptask, Standard gives StandardLoopTask and MultiInstance
              // gives MultiInstanceTask; any other loop type leaves the name empty.
              if (element instanceof BPTask) {
                  if(type == BPLoopType.None)
                  	iconName = "bptask";
                  if(type == BPLoopType.Standard)
                  	iconName = "StandardLoopTask";
                  if(type == BPLoopType.MultiInstance) {
                  	  // start formating the icon name
                      BPMIOrdering order = activity.getMIOrdering();
                      if ( order == BPMIOrdering.Parallel)
                      	iconName = "MultiInstanceTask";
                      else
                        	iconName = "MultiInstanceTask";
                  }
                  return iconName;
              }
	      }	      
	      
		// Activities that are neither sub-processes nor tasks, and all other elements, fall back
		// to the element type name.
		return element.getElementType();
	}
	

	
	
}
