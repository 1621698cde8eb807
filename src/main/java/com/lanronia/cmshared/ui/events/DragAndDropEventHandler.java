/*
 * Permits or vetoes drops of model elements onto model-view tree nodes or diagram edit parts.
 * Objects that are not IElements are refused, and elements of any nature other than CDM pass
 * unchecked. A non-null target that is not an IParentGM is validated according to its kind. Tree
 * targets reject business attributes and connecting objects, then need a CDM diagram in the same
 * project and a compatible parent. Edit-part targets need the same project and parent checks plus
 * a graphical parent that accepts the element's class. Null or IParentGM targets are decided by
 * isDuplicateAllowed.
 */
package com.lanronia.cmshared.ui.events;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMConnectingObject;
import com.lanronia.cmshared.infrastructure.core.ICMRootType;
import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMContainerGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.dnd.IDragAndDropListener;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.gef.EditPart;

public class DragAndDropEventHandler implements IDragAndDropListener {
	public boolean onPreDrop(Object droppedObject, Object target) {
		if (!(droppedObject instanceof IElement)) {
			return false;
		}
		
		IElement droppedElement = (IElement)droppedObject;
		
		// Only CDM elements are subject to the rules below.
		if(droppedElement.getNature() != Nature.CDM) {
			return true;
		}
		
		// A null target or a graphical-model parent skips the target checks entirely.
		if(target != null && !(target instanceof IParentGM)) {

			if (isModelViewDrop(target)) {
				if (!isValidModelViewDropSource(droppedElement)) {
					return false;
				}
				// The cast holds because isModelViewDrop just confirmed a TreeElement.
				if (!isValidModelViewTarget(droppedElement, (TreeElement)target)) {
					return false;
				}
			} else if (isDiagramDrop(target)) {
				return isValidDiagramTarget(droppedElement, (EditPart)target);
			}
			// Targets that are neither tree elements nor edit parts are accepted, as are tree
			// drops that passed both checks.
			return true;
		}

		// Root types and business attributes are refused here; every other element is accepted.
		return isDuplicateAllowed(droppedObject);
	}

	private boolean isModelViewDrop(Object target) {
		return (target instanceof TreeElement);
	}

	private boolean isDiagramDrop(Object target) {
		return (target instanceof EditPart);
	}
	
	private boolean isValidModelViewDropSource(IElement droppedElement) {
		if ((droppedElement instanceof ICMBusinessAttribute) || (droppedElement instanceof ICMConnectingObject)) {
			return false;
		}
		return true;
	}

	private boolean isDuplicateAllowed(Object droppedObject)
	{
		if ((droppedObject instanceof ICMRootType) || (droppedObject instanceof ICMBusinessAttribute))
			return false;
		return true;
	}
	
	/*
	 * This method traverses out of model view at the parent of what is dropped and returns if the dropped element is in the same
	 * project and is valid for drop on the parent.
	 */
	private boolean isValidModelViewTarget(IElement droppedElement, TreeElement target) {
		boolean isValid = true;
		// Only diagram nodes in the tree are checked; any other tree node accepts the drop.
		if (target instanceof DiagramTreeElement) {
			IProxyDiagram	proxyDiagram = (IProxyDiagram) ((DiagramTreeElement) target).getAdapter(IProxyDiagram.class);
			// isValidDiagram returns false for a null adapter, so getDiagramElement is only called
			// on a non-null diagram.
			if (!isValidDiagram(droppedElement, proxyDiagram)) {
				isValid = false;
			} else {
				IDiagramElement parentElement = proxyDiagram.getDiagramElement();
				if (!isValidSourceTarget(droppedElement, parentElement)) {
					isValid = false;
				}
			}
		}
		return isValid;
	}
	
	/*
	 * This method checks if the dropped element is in the same project and is valid for drop on the element being dropped on.
	 */
	private boolean isValidDiagramTarget(IElement dropElement, EditPart targetPart) {
		boolean isValid = true;
		// For the diagram part itself, the diagram must be a CDM diagram in the dropped element's
		// project; other edit parts skip this step.
		if (targetPart instanceof DiagramPart) {
			Object proxyDiagram = ((DiagramPart) targetPart).getAdapter(IProxyDiagram.class);
			if (!isValidDiagram(dropElement, proxyDiagram)) {
				isValid = false;
			}
		} 
		if (isValid) {
			IElement parentElement = targetPart.getAdapter(IElement.class);
	
			if (!isValidSourceTarget(dropElement, parentElement)) {
				isValid = false;
			}		

			if(isValid) {

				Object targetModel = targetPart.getModel();
				// A drop onto an attribute row is redirected to the attribute's parent, so the
				// owning container decides.
				if(targetModel instanceof CMBusinessAttributeGM) {
					targetModel = ((CMBusinessAttributeGM)targetModel).getParent();
				}

				if(!(targetModel instanceof IParentGM)) {
					isValid = false;
				} else {
					// Entities and subject areas may enter a CM container only while it is
					// expanded; in every other case UiParentValidator decides by the dropped
					// element's class.
					if(((dropElement instanceof CMBusinessEntity) || (dropElement instanceof CMSubjectArea))
							&& (targetModel instanceof CMContainerGM)
							&& (((CMContainerGM)targetModel).getExpansionState() != ExpansionState.EXPANDED)) {
						isValid=false;
					} else {
						isValid = UiParentValidator.isValid(((IParentGM)targetModel), dropElement.getClass());
					}
				}
			}
		}
		return isValid;
	}

	private boolean isValidDiagram(IElement droppedElement, Object proxyDiagram) {
		if (proxyDiagram != null) {
			IProxyDiagram	temp = (IProxyDiagram) proxyDiagram;
			if (droppedElement.getProject().isSame(temp.getProject()))
			{
				DiagramKind diaKind = temp.getKind();
				// A diagram is accepted only when it lives in the same project and its kind's
				// extension matches the CDM diagram kind's extension.
				if(diaKind.getExtension() == DiagramKind.CDM_DIAGRAM.getExtension()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Elements from another project are refused. A top-level element, owned by the project proxy,
	 * may not land on a parent of its own class, such as one CMSubjectArea dropped onto another. A
	 * nested element may only go onto the project, a diagram element, or a parent whose
	 * getElements already contains it.
	 */
	private boolean isValidSourceTarget(IElement dropElement, IElement parentElement) {
		if (!dropElement.getProject().isSame(parentElement.getProject()))
			return false;
		
		if (dropElement.getOwner() instanceof ProjectProxy)
		{
			if ((dropElement.getClass() == parentElement.getClass()))
				return false;
		} else
		{
			if (! (parentElement instanceof ProjectProxy) && ! (parentElement instanceof DiagramElement))
			{
				if (! parentElement.getElements().contains(dropElement))
					return false;
			}
		}
		return true;
	}
}
