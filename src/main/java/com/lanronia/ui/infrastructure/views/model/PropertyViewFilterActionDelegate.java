/*
 * Opens an impact analysis filter dialog for the model element behind the selection of the view
 * this delegate is bound to. init stores the view, selectionChanged converts the selection of that
 * view's page into an element, and run builds an impact analysis tree for the element and shows it
 * in the dialog. init must come before selectionChanged, which reads the stored view.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisFilterDialog;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisTreeViewer;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.SelectionToModelConverter;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class PropertyViewFilterActionDelegate implements IViewActionDelegate, IObjectActionDelegate
{
	/**
	 * Element from the latest selection change, null before the first one; run passes it to the
	 * tree viewer as it is.
	 */
	private IElement element;
	private IViewPart viewPart;
	private SelectionToModelConverter selectionConverter;

    /**
     * init the action delegate
     * @param view
     */
	public void init(IViewPart view)
	{
		this.viewPart = view;
	}

    /**
     * runs the action delegate
     * @param action
     */
	public void run(IAction action)
	{
		Shell activeShell = Display.getCurrent().getActiveShell();

		// The viewer is built here and then handed to the dialog, which displays it.
		ImpactAnalysisTreeViewer viewer = new ImpactAnalysisTreeViewer(activeShell, SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.BORDER | SWT.MULTI | SWT.RESIZE, element);
		viewer.build();
		ImpactAnalysisFilterDialog filterDialog = new ImpactAnalysisFilterDialog(activeShell, viewer);
		filterDialog.open();
	}

    /**
     * selection changed
     * @param action
     * @param selection
     */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// The action is disabled on every selection change even though the element is still
		// refreshed, and the selection passed in is ignored in favour of the page's selection.
		action.setEnabled(false);

		ISelection viewSelection = viewPart.getViewSite().getPage().getSelection();
		selectionConverter = new SelectionToModelConverter(viewSelection);
		element = selectionConverter.getElement();
	}

    /**
     * set the active part
     * @param action
     * @param targetPart
     */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

}
