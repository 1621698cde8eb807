/*
 * A resizable dialog that lists, in a DiagramUsageTreeViewer, the diagrams showing the given
 * elements and lets the user pick which ones to open. Pressing OK copies each selected
 * IProxyDiagram into the list that getSelectedDiagrams returns, for the caller to act on after the
 * dialog closes. Double-clicking a diagram instead closes the dialog and opens that diagram
 * directly, with the elements selected. Callers can check shouldDisplay first so the dialog is not
 * shown with nothing to list.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.businessrules.DiagramImpactAnalyzer;
import com.lanronia.ui.infrastructure.support.TreeTooltipDisplayer;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class DiagramUsageDialog extends TrayDialog{

	private DiagramUsageTreeViewer viewer= null;
	private List<IElement> elements = new ArrayList<IElement>();
	/**
	 * Filled only by okPressed, so it stays empty after a cancel or a double-click open.
	 */
	private List<IProxyDiagram> selected = new ArrayList<IProxyDiagram>();

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Diagram Usage");
	}

	public DiagramUsageDialog(Shell parentShell, List<IElement> elements){
		super(parentShell);
		this.elements = elements;
		// Adds SWT.RESIZE to the inherited style so the tree can be enlarged beyond the fixed
		// initial size.
		setShellStyle(getShellStyle() | SWT.RESIZE);

		setHelpAvailable(true);
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginLeft = 8;
		gridLayout.marginRight = 8;

		Label guidelineText = new Label(container, SWT.WRAP);
		String label = "The element you have chosen is represented on the following diagrams.\r\n\r\nSelect the diagrams you want to open:";
		guidelineText.setText(label);
		guidelineText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		container.setLayout(gridLayout);

		// The viewer gets the same element list, and it must be built before its tree is handed to
		// the tooltip helper.
		viewer = new DiagramUsageTreeViewer(container, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER | SWT.RESIZE, elements);
		viewer.build();
		TreeTooltipDisplayer helper = new TreeTooltipDisplayer(viewer.getTree());
		helper.setUseModelOnly(true);

		viewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				// OK is disabled on every selection change and re-enabled only when the first
				// selected item is a diagram. A non-diagram node selected first therefore greys OK
				// out, even if diagrams are also selected.
				getButton(Dialog.OK).setEnabled(false);
				IStructuredSelection selection = (IStructuredSelection) (viewer.getSelection());
				if (selection != null && !selection.isEmpty())
				{
					if(selection.getFirstElement() instanceof IProxyDiagram) {
						getButton(Dialog.OK).setEnabled(true);
					}
				}
			}
		});
		viewer.addDoubleClickListener(new IDoubleClickListener() {
		    public void doubleClick(DoubleClickEvent event) {
		       DiagramUsageDialog.this.doubleClick(event);
		    }
		});

		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(),
				"com.lanronia.help.HIDD_HELP_DIAGRAM_USAGE");
		return container;
	}

	private void doubleClick(DoubleClickEvent event)
	{
		   IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
		   Object el2 = structuredSelection.getFirstElement();
		   if(el2 instanceof IProxyDiagram)
		   {
			   IProxyDiagram diagram = (IProxyDiagram)el2;
			   // The dialog closes before the diagram opens, and selected is not filled, so
			   // getSelectedDiagrams stays empty on this path.
			   close();
			   // A null or empty element list still opens the diagram, with an empty list of
			   // elements to select.
			   if(elements != null&& elements.size()>0){
				   DiagramHelper.openAndSelectElementsOnDiagram(diagram, elements);
				}
				else{
					DiagramHelper.openAndSelectElementsOnDiagram(diagram, new ArrayList<>());
				}
		   }
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		// OK starts enabled before any selection is made; pressing it then leaves the selected
		// list empty.
		getButton(Dialog.OK).setEnabled(true);
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(400, 500);
	}

	public boolean shouldDisplay(){
		// Returns true at the first element with at least one impacted diagram, so analyzers are
		// built only up to that element; an empty list gives false without any analysis.
		if(elements.isEmpty()){
			return false;
		}
		else{
			for(Iterator<IElement> iter = elements.iterator(); iter.hasNext();){
				IElement element = iter.next();
				DiagramImpactAnalyzer analyzer = new DiagramImpactAnalyzer(element);
				List<IProxyDiagram> diagrams = analyzer.getImpactedDiagrams();
				if(diagrams.size()>0){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the live list itself, which okPressed fills.
	 */
	public List<IProxyDiagram> getSelectedDiagrams(){
		return selected;
	}

	@Override
	protected void okPressed()
	{
		ISelection selection = viewer.getSelection();
		// Only IProxyDiagram entries are kept, so any other nodes in a multi-selection are
		// ignored.
		if(!selection.isEmpty() && (selection instanceof IStructuredSelection)){
			IStructuredSelection iStructuredSelection = (IStructuredSelection)selection;
			List<Object> list = iStructuredSelection.toList();
			for(Iterator<Object> iter = list.iterator(); iter.hasNext();){
				Object el = iter.next();
				if(el instanceof IProxyDiagram){
					selected.add((IProxyDiagram)el);
				}
			}
		}
		super.okPressed();
	}
}
