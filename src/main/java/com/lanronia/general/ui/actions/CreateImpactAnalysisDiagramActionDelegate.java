/*
 * Action that builds an impact analysis diagram for one element by running
 * PopulateImpactAnalysisDiagramCommand through ETCommandManager. selectionChanged stores the
 * element and enables the action only for a single, writable, non-diagram selection that passes
 * isInvalidProject and isInvalidType; setElement lets a caller supply the element directly. run
 * executes the command at once for small results, or, when the element has more than 200 linked
 * elements, asks canCreateLargeDiagram first and runs the command behind a progress dialog.
 */
package com.lanronia.general.ui.actions;

import com.lanronia.general.ui.commands.PopulateImpactAnalysisDiagramCommand;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Action delegate that creates an impact analysis diagram
 * for the selected element.
 */
public class CreateImpactAnalysisDiagramActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
        {
	/** Current Element */
	private IElement				element;
	List<String>					invalidTypes	= new ArrayList<String>();
	
	//------------------------------------------------------------------------
	/** Standard constructor! */
	public CreateImpactAnalysisDiagramActionDelegate()
	    {
	    super();
        }
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	    {
	    
	    
	    }
	
	//------------------------------------------------------------------------
	public void run(IAction action)
	    {

	    // This check happens at run time rather than in selectionChanged, so the action can be
	    // enabled and then show UIProductLevelValidator.displayUpsaleDialog instead of creating a
	    // diagram.
	    if (UIProductLevelValidator.isCommunity())
	    	{
	    	UIProductLevelValidator.displayUpsaleDialog();
	    	return;
	    	}
	    
        PopulateImpactAnalysisDiagramCommand command = 
                new PopulateImpactAnalysisDiagramCommand(element);
        
        // The limit is exclusive: 200 linked elements run directly with no prompt, while 201 go
        // through canCreateLargeDiagram and the progress dialog.
        if (command.getLinkedElements(element).size() < 201)
            {
            // Execute without any dialogs or prompts
            ETCommandManager.getInstance().execute(command);
            return;
            }
        
        // A refusal returns without creating anything.
        boolean canCreateDiagram = canCreateLargeDiagram();
        if (!canCreateDiagram)
            {
            return;
            }
        
        // allow it to run in the background -> report progress
        IRunnableWithProgress op = new IRunnableWithProgress()
            {
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException 
                {
                // Progress adds up to the declared 100 units: 25 before switching threads, 25 on
                // the GUI thread before the command, and 50 after it.
                monitor.beginTask("Generating Impact Analysis Diagram", 100);
                monitor.worked(25);    
                // The dialog forks this runnable, but the command itself is executed synchronously
                // on the GUI thread through GuiThreadRunner, so the worker waits until the command
                // has finished.
                GuiThreadRunner.syncExec(new Runnable()
                    {
                    public void run() 
                        {
                        monitor.worked(25);
                        ETCommandManager.getInstance().execute(command); 
                        monitor.worked(50);           
                        }
                    });
                monitor.done();
                }
            };
        ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);
        try
            {
            // fork is true and cancelable is false, so the user cannot cancel the generation from
            // the dialog.
            pmd.run(true, false, op);
            }
        catch (InvocationTargetException e)
            {
            // Failures from the command are printed and reported in an error dialog.
            e.printStackTrace();
            // Exceptions escaping the runnable arrive wrapped in InvocationTargetException; the
            // dialog shows the wrapped exception's string form.
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    "Generating Impact Analysis Diagram", String.valueOf(e.getTargetException()));
            }
        catch (InterruptedException e)
            {
            }
        
	    }
	
	/**
	 * Sets the element for which the diagram is generated.
	 */
	public void setElement(IElement element)
	    {
	    this.element = element;
	    }
	
	//------------------------------------------------------------------------
	/**
	 * Implementation of <code>IActionDelegate</code>.
	 * 
	 * @param action Action
	 * @param selection selection to change
	 */
	public void selectionChanged(IAction action, ISelection selection)
		{
		// The element is cleared and the action disabled before any check, so each early return
		// leaves it disabled.
		element = null;
		action.setEnabled(false);

		// A read-only workspace disables the action.
		if (ProductHelper.isWorkspaceReadOnly(this))
	        {
	        return;
	        }
		
		if (!(selection instanceof IStructuredSelection))
		    {
		    return;
		    }

		IStructuredSelection structuredSelection = (IStructuredSelection)selection;
		if (structuredSelection.size() != 1)
		    {
		    return;
		    }

		Object firstElement = structuredSelection.getFirstElement();
		if (firstElement instanceof IAdaptable)
		    {
		    // ignore diagrams
		    Object diagram = ((IAdaptable)firstElement).getAdapter(DiagramPart.class);
		    if (diagram!=null)
		        {
		        return;
		        }
		    
			// The three checks run in order on the adapted element and can only clear it; for
			// example, a selected Domain element is cleared by isInvalidType, and a reference
			// object folder tree element is cleared whatever it adapts to.
			element = ((IAdaptable) firstElement).getAdapter(IElement.class);
			if (firstElement instanceof ReferenceObjectFolderTreeElement)	{
				element = null;
			}
			if (isInvalidProject())	{
				element = null;
			}
			if (isInvalidType())	{
				element = null;
			}
		    }
		
		action.setEnabled(element != null);
		}
	
	
	//------------------------------------------------------------------------
	/**
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		/** NOP */
	}

	//------------------------------------------------------------------------
	public void init(IWorkbenchWindow window) {
		/** NOP */
	}
	
	//------------------------------------------------------------------------
	public boolean isInvalidProject()	{
		// Any project is rejected here, whereas the CRUD report check rejects only certain
		// projects.
		if (element instanceof IProject)	{
			return true;
		}
		
		return false;
	}
	
	//------------------------------------------------------------------------
	public boolean isInvalidType()	{
		// The list is filled once, on the first call, and the element is matched by its
		// getElementType string against these five names.
		if (invalidTypes.isEmpty())
		    {
		    invalidTypes.add("UsageLink");
		    invalidTypes.add("ConceptualLink");
		    invalidTypes.add("BPOffPageConnector");
		    invalidTypes.add("BPProcess");
		    invalidTypes.add("Domain");
		    }
		
		if (element != null) {
			String type = element.getElementType();
			return invalidTypes.contains(type);
		}
		// A null element counts as invalid.
		return true;
	}
	
    /**
     * Asks whether a large diagram may be created, unless the preference says to create it automatically
     * @return true if the diagram may be created
     */
    private boolean canCreateLargeDiagram()
        {
        IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
        String preference = "automaticallyCreateLargeIADiagrams";
    	// With the preference set, the large diagram is created without asking.
    	boolean automaticallyCreate = store.getBoolean(preference);
    	if (automaticallyCreate)
    	    {
    	    return true;
    	    }
    	
    	Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        String title    = Messages.getString("GenerateLargeImpactAnalysisDiagram.title");
        String question = Messages.getString("GenerateLargeImpactAnalysisDiagram.question");
        String toggleText = Messages.getString("GenerateLargeImpactAnalysisDiagram.toggleText");
        
    	// The toggle starts from the current preference value, which is false at this point
    	// because the true case has already returned.
    	MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(shell, title, question, toggleText, automaticallyCreate, store, preference);
    	// On Yes the toggle state is written to the same key as a boolean, so a checked toggle
    	// makes later calls return true at the preference check; on No nothing is written here and
    	// the diagram is not created.
    	if (dialog.getReturnCode() == IDialogConstants.YES_ID)
    		{
    		store.setValue(preference, dialog.getToggleState());
    		return true;
    		}
    	return false;      
        
        }
        }
