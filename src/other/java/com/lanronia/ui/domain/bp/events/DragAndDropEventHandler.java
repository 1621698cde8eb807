package com.lanronia.ui.domain.bp.events;

import com.lanronia.general.infrastructure.shapes.core.BasicShape;
import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPGroup;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPIndependentSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.dnd.IDragAndDropListener;
import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.List;

import org.eclipse.gef.EditPart;

public class DragAndDropEventHandler implements IDragAndDropListener
{
    public boolean onPreDrop(Object source, Object target)
    {
		boolean returnValue = false;

		// Order matters here. Elements that are not BP are always allowed before any other check
		// runs. Non-draggable sources are refused next. Only then is the target's kind looked at.
		if((source instanceof IElement && ((IElement)source).getNature() != Nature.BP)){
			returnValue = true;
		} else if(!isDraggable(source)){
			returnValue = false;
		} else if(validateSourceInParent(source, target)){
			returnValue = isValidSource(source, target);
		} else if(isModelViewDrop(target)){
			returnValue = isValidModelViewTarget(source, target);
		} else if(isDiagramDrop(target)){
			returnValue = isValidDiagramTarget(source, target);
		} else {
			//	otherwise, do nothing
			returnValue = true;
		}

    	return returnValue;
    }

    /**
     * Processes and event triggers can never be dragged.
     */
    private boolean isDraggable(Object source){
    	boolean returnFlag = true;
    	if(source instanceof BPProcess){
    		returnFlag = false;
    	} else if(source instanceof BPEventTrigger){
    		//	trigger elements are not draggable
    		returnFlag = false;
    	}

    	return returnFlag;
    }

    private boolean validateSourceInParent(Object source, Object target){
    	boolean returnValue = false;

    	// A null target counts as a drop into a parent. It is checked the same way as a parent GM
    	// target.
    	if(source instanceof IElement && (target == null ||
    			target instanceof IParentGM)){
    		returnValue = true;
    	}

    	return returnValue;
    }

    private boolean isModelViewDrop(Object target){
    	return target instanceof TreeElement;
    }

    private boolean isDiagramDrop(Object target){
    	return target instanceof EditPart;
    }

    private boolean isValidSource(Object source, Object target){
    	boolean returnValue = false;

    	// A diagram-level or null target only checks whether the source may be duplicated. No pool
    	// search is done.
    	if(target == null || target instanceof DiagramGM){
    		returnValue = isDuplicateElementAllowed(source);
    	} else {
    		Object lane = ((IParentGM)target).getAdapter(IBPLane.class);
    		if(lane == null){
    			returnValue = isDuplicateElementAllowed(source);
    		} else {
    			//	the source and target parents are within a pool.  A restriction exists that
    			//	certain elements cannot be duplicated within a pool.  Check the source for duplication.
    			if(isDuplicateElementAllowed(source)){
    				returnValue = true;
    			} else {
    				//	find the pool level as a parent of the target
    				IParentGM parent = ((ChildGM)target).getParent();

    				while(parent != null){
    					Object pool = parent.getAdapter(IBPPool.class);
    					if(pool != null){
    						break;
    					} else {
    						if(parent instanceof ChildGM){
    							parent = ((ChildGM)parent).getParent();
    						} else {
    							parent = null;
    						}
    					}
    				}

    				// The drop is allowed when there is no enclosing pool, or when the source is
    				// not already somewhere in that pool's lanes.
    				if(parent == null || !existsWithinPoolAndLane(parent, (IElement)source)){
    					returnValue = true;
    				}
    			}
    		}

    	}

    	return returnValue;
    }

    /**
     * <p>Returns true if the source element exists below the parent GM,
     * searching nested lanes.</p>
     *
     * @param parent
     * @param source
     */
    private boolean existsWithinPoolAndLane(IParentGM parent, IElement source){
    	boolean returnValue = false;

    	List<NodeGM> children = parent.getChildren();
    	for(NodeGM child : children){
    		if(source == child.getElement()){
    			returnValue = true;
    			break;
    		} else {
    			Object lane = child.getAdapter(IBPLane.class);
    			if(lane != null){
    				// Only children that adapt to IBPLane are searched further, so an element
    				// inside any other nested container is not found.
    				if(existsWithinPoolAndLane((IParentGM)child, source)){
    					returnValue = true;
    					break;
    				}
    			}
    		}
    	}

    	return returnValue;
    }

    /**
     * <p>Returns true if the source element is allowed to be duplicated within a
     * single pool.</p>
     */
    private boolean isDuplicateElementAllowed(Object source){
    	boolean returnValue = false;

    	// Non-root types, pools, comments and data objects may appear more than once in a pool.
    	// Every other BP root type may appear only once per pool.
    	if(!(source instanceof IBPRootType)){
    		returnValue = true;
    	} else {
    		if(source instanceof IBPPool){
    			returnValue = true;
    		//	allow duplication
    		} else if(source instanceof IComment){
    			returnValue = true;
    		//	allow duplication
    		} else if(source instanceof IBPDataObject){
    			returnValue = true;
    			//	allow duplication of data objects
    		} else {
    			//	duplication not allowed for all other elements in a given
    			//	pool
    		}
    	}

    	return returnValue;
    }

    private boolean isValidModelViewTarget(Object source, Object target){
    	boolean returnValue = false;

    	if(target instanceof DiagramTreeElement){

    		DiagramTreeElement diagramElement = (DiagramTreeElement)target;
    		Object adaptedTarget = diagramElement.getAdapter(IProxyDiagram.class);
    		if(adaptedTarget != null){
    			// A source from a different project is refused without checking the process.
    			if(((IElement)source).getProject().isSame(((IProxyDiagram)adaptedTarget).getProject())){
    				returnValue = isSameProcess(source, (IProxyDiagram)adaptedTarget);
    			}
    		}
    	}

    	return returnValue;
    }

    private boolean isValidDiagramTarget(Object source, Object target){
    	boolean returnValue = false;

    	if(target instanceof DiagramPart){
    		DiagramPart diagramPart = (DiagramPart)target;
    		Object adaptedTarget = diagramPart.getAdapter(IProxyDiagram.class);
    		if(adaptedTarget != null){
    			IProxyDiagram proxyDiagram = (IProxyDiagram)adaptedTarget;
    			if(((IElement)source).getProject().isSame(proxyDiagram.getProject())){
    				// A pool is accepted only on activity diagrams or plain diagrams. On any other
    				// kind, the result stays false.
    				if(source instanceof BPPool){
        				DiagramKind kind = proxyDiagram.getKind();
        				if(kind == DiagramKind.ACTIVITY_DIAGRAM ||
        				   kind == DiagramKind.DIAGRAM){
        					returnValue = isSameProcess(source, proxyDiagram);
        				}
        			} else {
        				returnValue = isSameProcess(source, proxyDiagram);
        			}
        		}
    			// Once the target adapts to a proxy diagram, the result is final. Only other edit
    			// parts continue below, as drops onto elements.
    			return returnValue;
    		}
    	}

    	//	dropping onto an element within a diagram
    	IElement targetElement = (IElement)((EditPart)target).getAdapter(IElement.class);
    	Object targetGM = ((EditPart)target).getModel();
    	if(targetGM instanceof IParentGM){
    		// The four types below are accepted as parents even when the validator refuses them.
    		// The process check still applies to them.
    		boolean isValidParent = UiParentValidator.isValid((IParentGM)targetGM, source.getClass());
    		boolean isSameProcess = isSameProcess((IElement)source, targetElement);

    		//	these targets are always treated as valid parents
    		if(targetElement instanceof BasicShape){
    			isValidParent = true;
    		}
    		if(targetElement instanceof BPTask){
    			isValidParent = true;
    		}
    		if(targetElement instanceof BPGroup){
    			isValidParent = true;
    		}
    		if(targetElement instanceof BPIndependentSubProcess){
    			isValidParent = true;
    		}

    		returnValue = isValidParent && isSameProcess;
    	}

    	return returnValue;
    }

    /**
     * <p>Returns true if the source element and the diagram exist within the same process,
     * either the pool or the process.</p>
     *
     * @param sourceElement - the element being dragged onto the proxy.
     * @param diagram - the target of the drag and drop operation.
     * @return - true if the source element exists in the same process as the diagram target
     */
    private boolean isSameProcess(Object sourceElement, IProxyDiagram diagram){
    	// The default is true, so sources that are neither BP root types nor shapes are never
    	// limited by process.
    	boolean returnValue = true;

    	if(sourceElement instanceof IBPRootType || sourceElement instanceof BasicShape){
    		if(sourceElement instanceof BPProcess){
    			returnValue = true;
    		} else {
    			INamespace diagramNamespace = diagram.getDiagramDetails().getChildPENamespace();
    			// A diagram without a child namespace accepts sources from any process.
    			if(diagramNamespace == null){
    				returnValue = true;
    			} else if(sourceElement instanceof BPPool){
    				// A pool may not be dropped onto a diagram whose namespace is that same pool.
    				returnValue = !sourceElement.equals(diagramNamespace);
    			} else {
    				INamespace elementNamespace = getOwningProcess(sourceElement);
    				returnValue = elementNamespace.equals(diagramNamespace);
    			}
    		}
    	}

    	return returnValue;
    }

    /**
     * <p>Returns true if the source and target are located within the same pool and
     * process.</p>
     */
    private boolean isSameProcess(IElement source, IElement target){
    	INamespace sourceNamespace = getOwningProcess(source);
    	INamespace targetNamespace = getOwningProcess(target);

    	return sourceNamespace.equals(targetNamespace);
    }

    /**
     * <p>Returns the owning pool or project of the given element.</p>
     */
    private INamespace getOwningProcess(Object source){
    	INamespace namespace = (INamespace)((IElement)source).getOwner();

    	// The loop has no other exit, so every element must have a pool or a project somewhere in
    	// its chain of owners.
    	while(!(namespace instanceof IBPPool) && !(namespace instanceof IProject)){
    		namespace = (INamespace)namespace.getOwner();
    	}

    	return namespace;
    }
}
