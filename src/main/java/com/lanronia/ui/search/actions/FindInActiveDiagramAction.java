/*
 * Results-view action that reveals the first selected model element on the active diagram. It
 * clears the diagram's selection before the reveal. When the reveal reports no match, it asks the
 * user whether to search other diagrams and can hand off to FindInDiagramsAction, which reads the
 * same view selection. isEnabled allows the action only for a single element that business rules
 * let appear on the active diagram's kind.
 */
package com.lanronia.ui.search.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.search.views.SearchResultsView;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

public class FindInActiveDiagramAction extends SearchAction
{
	public FindInActiveDiagramAction(final SearchResultsView view, final String id)
	{
		super(view, id);
	}

	/**
	 * Reveal the selected element on the active diagram. If element not found, prompt and do a search in diagrams.
	 **/
	@Override
	public void run()
	{
		// Only the first selected item is used, and anything that is not an IElement ends the
		// action silently.
		final IStructuredSelection selection = (IStructuredSelection) view.getSelection();
		final Object object = selection.getFirstElement();
		if (!(object instanceof IElement))
			return;
		final IElement element = (IElement) object;
		final IDiagram diagram = DiagramHelper.getActiveDiagram();
		// With no active diagram nothing happens; otherwise the diagram is cast to DiagramEditor
		// so its selection can be cleared before the reveal.
		if (diagram != null)
		{
			((DiagramEditor) diagram).deselectAll();
			final boolean found = diagram.reveal(element);
			if (!found)
			{
				final boolean yes = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), "Element Not Found",
						"The selected element was not found on the active diagram.  Do you want to search for the element on other diagrams?");
				if (yes)
				{
					// A new FindInDiagramsAction is built on the same view, so it reads the same
					// selection; its own isEnabled is not checked before run.
					final FindInDiagramsAction action = new FindInDiagramsAction(view, "findInDiagrams");
					action.run();
				}
			}
		}
	}

	@Override
    public boolean isEnabled()
	{
		final IStructuredSelection selection = (IStructuredSelection) view.getSelection();
		final Object o = selection.getFirstElement();
		// An empty selection, whose first element is null, fails here, as does a non-element; size
		// is tested only once the first item is an element.
		if (!(o instanceof IElement))
			return false;
		else if (selection.size() > 1)
			return false;

		final IDiagram diagram = DiagramHelper.getActiveDiagram();
		if (diagram == null)
			return false;

		final IElement element = (IElement) o;
		// An element type that the rules bar from the active diagram's kind greys out the action,
		// even if the element might be found on another diagram.
		return ProductHelper.getApplicationFor(element).getBusinessRuleManager().canAppearOnDiagram(
				element.getElementType(), diagram.getKind());
	}

}
