/*
 * Shows a resizable dialog listing the diagrams on which the given elements appear; the user opens
 * one by double-click or selects diagrams and presses OK. createDialogArea builds the tree viewer
 * and wires its listeners. createButtonsForButtonBar then sets the OK state from the selection
 * that build() left, and okPressed copies the selected diagrams into the list returned by
 * getSelectedDiagrams. A caller can use shouldDisplay beforehand to learn whether any element sits
 * on any diagram.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.businessrules.DiagramImpactAnalyzer;
import com.lanronia.ui.infrastructure.support.TreeTooltipDisplayer;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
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

public class DiagramUsageDialog extends TrayDialog 
{
    private List<IElement> elements = new ArrayList();
    private DiagramUsageTreeViewer viewer;
    /**
     * Filled only by okPressed, so it stays empty after Cancel or after a double-click, which
     * opens the diagram directly instead.
     */
    private List<IProxyDiagram> selected = new ArrayList<IProxyDiagram>();
    
    public DiagramUsageDialog(Shell shell, List<IElement> elements)
    {
        super(shell);
        this.elements = elements;
        // Adds the resize bit to the default shell style rather than replacing it.
        setShellStyle(getShellStyle() | SWT.RESIZE);
        setHelpAvailable(true);
    }
    
    @Override
    protected void configureShell(Shell newShell) 
    {
        super.configureShell(newShell);
        newShell.setText("Diagram Usage");
    }
    
    @Override
    protected Control createDialogArea(Composite parent) 
    {
        Composite container = (Composite) super.createDialogArea(parent);
        
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        
        //Label
        Label label = new Label(container, SWT.WRAP);
        String instructions = "The element you have chosen is represented on the following diagrams.\r\n\r\nSelect the diagrams you want to open:";
        label.setText(instructions);
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        //dialog layout
        container.setLayout(gridLayout);
        
        //tree
        viewer = new DiagramUsageTreeViewer(container, 2834, elements);
        // build() runs before the selection listener is attached, so a selection it makes never
        // reaches that listener, whose getButton call would otherwise run before the button bar
        // exists.
        viewer.build();
        
        TreeTooltipDisplayer tooltipHelper = new TreeTooltipDisplayer(viewer.getTree());
        tooltipHelper.setUseModelOnly(true);
        
        viewer.addSelectionChangedListener(new ISelectionChangedListener()
        { 
            public void selectionChanged(SelectionChangedEvent tse) {
            
                //Disable Ok button because nothing has yet been selected
                getButton(IDialogConstants.OK_ID).setEnabled(false);
                
                //Only a selected IProxyDiagram enables the Ok button
                IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
                // Only the first selected element is checked, so a multi-selection that starts
                // with a diagram still enables OK.
                if(selection != null && selection.isEmpty() == false && selection.getFirstElement() instanceof IProxyDiagram)
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
            }
        });
        
        viewer.addDoubleClickListener(new IDoubleClickListener()
        {
            public void doubleClick(DoubleClickEvent event) {
                
                DiagramUsageDialog.this.doubleClick(event);
            }
        });
            
        // Binds the dialog shell to its help context so the help button set up in the constructor
        // shows the diagram usage page.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_DIAGRAM_USAGE");
        
        return container;
    }
    
    private void doubleClick(DoubleClickEvent event){
        
        IStructuredSelection structuredSelection = 
                (IStructuredSelection)event.getSelection();
        Object selection = structuredSelection.getFirstElement();

        // Other node types are ignored. The dialog closes before the diagram opens, and a null or
        // empty element list is replaced by a new empty list.
        if(selection instanceof IProxyDiagram)
        {
            this.close();
            if(elements != null && elements.size() > 0)
                DiagramHelper.openAndSelectElementsOnDiagram((IProxyDiagram)selection, elements);
            else
                DiagramHelper.openAndSelectElementsOnDiagram((IProxyDiagram)selection, new ArrayList());
        }
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) 
    {
        super.createButtonsForButtonBar(parent);
        
        // enable the OK button only when a diagram is selected; build() preselects the first one
        IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
        // This runs after createDialogArea in the dialog's creation order, so the viewer already
        // exists when it is read here.
        getButton(OK).setEnabled(selection.getFirstElement() instanceof IProxyDiagram);
    }
    
    @Override
    protected Point getInitialSize() 
    {
        return new Point(400, 500);
    }
    
    public boolean shouldDisplay()
    {
        // Returns false for an empty list; otherwise it returns true as soon as one element's
        // analyzer reports a diagram. With three elements of which only the second is on a
        // diagram, two analyzers are built and the third element is never checked.
        if(elements.isEmpty())
            return false;
        else
        {                
            for(IElement element : elements)
            {
               DiagramImpactAnalyzer diagramAnalyzer = new DiagramImpactAnalyzer(element);
               if(diagramAnalyzer.getImpactedDiagrams().size() > 0)
                   return true;
            }
            
            return false;
        }
    }
    
    public List<IProxyDiagram> getSelectedDiagrams()
    {
        return selected;
    }

    @Override
    protected void okPressed()
    {
        ISelection selection = viewer.getSelection();
        
        // Every IProxyDiagram in the selection is appended, not only the first; a selection of two
        // diagrams and one other node adds just the two diagrams. This runs before super.okPressed
        // closes the dialog.
        if(!selection.isEmpty() && selection instanceof IStructuredSelection)
        {
            IStructuredSelection structuredSelection = (IStructuredSelection)selection;
            
            for(Object obj : structuredSelection.toList())
            {
                if(obj instanceof IProxyDiagram)
                    selected.add((IProxyDiagram)obj);
            }
        }
        
        super.okPressed();
    }
}
