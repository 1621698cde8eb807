/*
 * Hides project-tree entries according to product-level rules. select rejects anything that is not
 * a TreeElement and otherwise defers to isExcludedFromTree. That method branches on the kind of
 * tree element: projects, diagrams, elements and child elements each get their own test.
 * Relationships are also hidden when one of their ends is marked for hiding.
 */
package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.CommunityEditionHiddenElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ModelViewProductLevelFilter
	extends ViewerFilter
{

	@Override
	public boolean select(Viewer aViewer, Object aParentElement, Object anElement)
	{
		// Objects that are not tree elements are always rejected.
		if (anElement instanceof TreeElement)
		{
			if (isExcludedFromTree((TreeElement) anElement))
			{
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Determines whether an object is excluded from the project tree.
	 *
	 * @param aTreeElement
	 *               The tree element object from the current project tree.
	 * @return
	 *               Returns true if the object should be hidden from the tree view, otherwise, returns false.
	 */
	private boolean isExcludedFromTree(TreeElement aTreeElement)
	{
		// A null element, or a tree element of a kind not handled below, is kept.
		if (aTreeElement != null)
		{
			if (aTreeElement instanceof ProjectProxyTreeElement)
			{
				IProject project = ((ProjectProxyTreeElement) aTreeElement).getProject();
				// Project proxies are hidden for reference-object projects and for projects with
				// CDM nature.
				ProjectRules pjRule = new ProjectRules(project);
				if (pjRule.isReferenceObjectProject())
				{
					return true;
				}

				if (project.getNature() == Nature.CDM)
				{
					return true;
				}
			}
			else if (aTreeElement instanceof DiagramTreeElement)
			{

				DiagramTreeElement diagram = (DiagramTreeElement) aTreeElement;
				// Among diagrams only activity diagrams are kept; every other diagram kind is
				// hidden.
				if (diagram.getProxyDiagram().getKind() == DiagramKind.ACTIVITY_DIAGRAM)
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			else if (aTreeElement instanceof ElementTreeElement)
			{
				IElement element = ((ElementTreeElement) aTreeElement).getElement();
				// Relationships are decided only by isRelationshipExcludedFromTree, so the marker
				// check below is not reached for them.
				if (element instanceof IDirectedRelationship)
				{
					return isRelationshipExcludedFromTree((IDirectedRelationship) element);
				}

				if (element instanceof CommunityEditionHiddenElement)
				{
					return true;
				}
			}
			else if (aTreeElement instanceof ChildGMTreeElement)
			{
				// Same tests as for ElementTreeElement, applied to the element behind a child tree
				// entry.
				IElement element = ((ChildGMTreeElement) aTreeElement).getElement();
				if (element instanceof IDirectedRelationship)
				{
					return isRelationshipExcludedFromTree((IDirectedRelationship) element);
				}

				if (element instanceof CommunityEditionHiddenElement)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Hides a relationship if it, its first source or its first target implements
	 * CommunityEditionHiddenElement. Further sources and targets are not examined, and both lists
	 * must hold at least one entry for get(0) to succeed.
	 */
	private boolean isRelationshipExcludedFromTree(IDirectedRelationship aRelationship)
	{
		if (aRelationship instanceof CommunityEditionHiddenElement)
		{
			return true;
		}

		IElement source = aRelationship.getSources().get(0);
		if (source instanceof CommunityEditionHiddenElement)
		{
			return true;
		}

		IElement target = aRelationship.getTargets().get(0);
		if (target instanceof CommunityEditionHiddenElement)
		{
			return true;
		}

		return false;
	}

}
