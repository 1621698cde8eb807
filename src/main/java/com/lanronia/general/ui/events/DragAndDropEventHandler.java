package com.lanronia.general.ui.events;

import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.shapes.core.BasicShape;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.dnd.IDragAndDropListener;
import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

/**
 * Returning false from onPreDrop refuses the drop.
 */
public class DragAndDropEventHandler
		implements IDragAndDropListener
{
	/**
	 * @see com.lanronia.infrastructure.dnd.IDragAndDropListener#onPreDrop(java.lang.Object, java.lang.Object)
	 */
	public boolean onPreDrop(Object source, Object target)
	{
		// ensure the source and target are in the same model
		if (source instanceof BasicShape)
		{
			return isTargetInSameModel((BasicShape) source, target);
		}
		else if (source instanceof IDomain)
		{
			return isValidTarget((IDomain) source, target);
		}

		// Sources that are neither a BasicShape nor an IDomain are always allowed.
		return true;
	}

	/**
	 * Ensure source and target are from the same model
	 * 
	 * @param shape
	 * @param target
	 * @return
	 */
	private boolean isTargetInSameModel(BasicShape shape, Object target)
	{
		if (target instanceof DiagramTreeElement)
		{
			// get the target proxy diagram
			DiagramTreeElement treeElement = (DiagramTreeElement) target;
			IProxyDiagram proxyDiagram = treeElement.getProxyDiagram();
			IProject targetProject = proxyDiagram.getDiagramElement().getProject();

			return isSameModel(shape.getProject(), targetProject);
		}
		else if (target instanceof DiagramPart)
		{
			// get the target proxy diagram
			Object adaptedTarget = ((DiagramPart) target).getAdapter(IProxyDiagram.class);
			if (adaptedTarget != null)
			{
				IProxyDiagram proxyDiagram = (IProxyDiagram) adaptedTarget;
				IProject targetProject = proxyDiagram.getDiagramElement().getProject();

				return isSameModel(shape.getProject(), targetProject);
			}
		}

		// Any other target, or a DiagramPart that cannot adapt to IProxyDiagram, allows the drop.
		return true;
	}

	/**
	 * Determines whether both given projects are sub-projects of the same model
	 * 
	 * @param sourceProject
	 * @param targetProject
	 * @return
	 */
	private boolean isSameModel(IProject sourceProject, IProject targetProject)
	{
		// The result is false whenever either project is not a model, even when both are the same
		// project. It is true only when both are models and the very same instance.
		ProjectRules sourceRules = new ProjectRules(sourceProject);
		ProjectRules targetRules = new ProjectRules(targetProject);

		// if both projects are a model
		if (sourceRules.isModel() && targetRules.isModel())
		{
			// must be the same project
			if (sourceProject == targetProject)
			{
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * ensure parent to which elements are being repositioned can handle the domain element
	 * 
	 * @see com.lanronia.general.infrastructure.core.IDomain
	 * @param source
	 * @param target
	 * @return
	 */
	private boolean isValidTarget(IDomain source, Object target)
	{
		// The drop is refused unless the target part's model is an IParentGM that accepts the
		// source's runtime class.
		boolean valid = false;
		if ((target instanceof BasePart) && ((((BasePart)target).getModel()) instanceof IParentGM))
		{
			valid = UiParentValidator.isValid((IParentGM)((BasePart)target).getModel(), source.getClass());
		}

		return valid;
	}

}
