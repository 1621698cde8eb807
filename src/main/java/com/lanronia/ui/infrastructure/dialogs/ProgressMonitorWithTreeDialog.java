package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.print.SWTTreePrint;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTreeViewer;
import com.lanronia.ui.infrastructure.export.ExportDialogHandler;
import com.lanronia.ui.infrastructure.export.ExportManager;

import export.ExportFormat;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * This class provides a base for a progress dialog that provides
 * detail into any of the actions.
 */
public abstract class ProgressMonitorWithTreeDialog extends ProgressMonitorDialog  {

    /**
     * Must differ from the standard IDialogConstants button ids so that createButton and getButton
     * reach this button alone.
     */
    public static final int DETAILS_ID = 1025;
    public static final String DETAILS_LABEL_EXPAND = "&Details >>";
    public static final String DETAILS_LABEL_COLLAPSE = "&Details <<";

    private UMFTreeViewer viewer = null;
    /**
     * True while the details group is hidden; kept in step with the Details button label.
     */
    private boolean collapsed = true;
    private Group statusGroup;
    
    /**
     * Constructor
     * @param parent the shell to which we are adding our dialog/progress bar
     */
    public ProgressMonitorWithTreeDialog(Shell parent) {
        super(parent);
        
    }

    /** return the title of the print report */
    protected abstract String printJobTitle();

    @Override
    protected Control createDialogArea(Composite parent) {
        Control ctrl = super.createDialogArea(parent);
        
        //create composite
        Composite c = new Composite(parent, SWT.NONE);
        c.setLayout(new GridLayout(1, false));
        GridData gd = new GridData(GridData.FILL_BOTH); 
        gd.grabExcessHorizontalSpace = true;
        // Spans two columns of the parent's grid, across the icon and message created by the
        // superclass.
        gd.horizontalSpan = 2;
        c.setLayoutData(gd);

        //create our group which will hold the tree
        statusGroup = new Group(c, SWT.NONE);
        statusGroup.setLayout(new GridLayout(1, false));
        gd = new GridData(GridData.FILL_BOTH); 
        statusGroup.setLayoutData(gd);
        
        //create our tree to display the status
        viewer = new UMFTreeViewer(statusGroup, SWT.BORDER);
        viewer.setContentProvider(new TableContentProvider());
        viewer.setLabelProvider(new TableLabelProvider());
        gd = new GridData(GridData.FILL_BOTH);
        viewer.getControl().setLayoutData(gd);
        
        
        //create a composite to hold the print and save buttons in a horizontal layout
        Composite c2 = new Composite(statusGroup, SWT.NONE);
        c2.setLayout(new GridLayout(2, false));
        gd = new GridData();
        gd.horizontalAlignment = SWT.RIGHT;
        c2.setLayoutData(gd);
        
        //Add print button        
        Button printButton = new Button(c2, SWT.PUSH);
        printButton.setText("&Print...");
        printButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                onPrintButtonPressed();
            }
        });

        //Add save button
        Button saveButton = new Button(c2, SWT.PUSH);
        saveButton.setText("&Save...");
        saveButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                onSaveButtonPressed();
            }

        });


        // Hidden until done() or the Details button shows it. The tree is still built so subTask
        // can refresh it during the run.
        statusGroup.setVisible(false);
        c.pack();
        return ctrl;
    }

    /** get dialog title */
    protected abstract String dialogTitle();
    
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(dialogTitle());
    }
    

    @Override
    protected void okPressed() {
        // ProgressMonitorDialog will not close while the nesting depth is above zero, so the depth
        // is brought down first. Otherwise close() would return without closing.
        while(getNestingDepth() > 0) {
            decrementNestingDepth();
        }
        userAcknowledgedStatusOK();
        close();
    }

    /**
     * Called when the user dismisses the Progress Dialog by pressing the OK button
     */
    protected abstract void userAcknowledgedStatusOK();
    
    /**
     * Add OK and Details buttons to the button bar
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, DETAILS_ID, DETAILS_LABEL_EXPAND, false);
        // Both buttons stay disabled until done(), so the dialog can't be dismissed or expanded
        // mid-run.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
        getButton(DETAILS_ID).setEnabled(false);
        getButton(DETAILS_ID).addSelectionListener(new SelectionAdapter() {
           @Override
        public void widgetSelected(SelectionEvent e) {
            if(collapsed) {
                expandDetails();
            }
            else {
                // hide the detail info
                statusGroup.setVisible(false);
                // after hiding the detail info , adjust the shell
                statusGroup.getShell().pack();
                // Pack, then resize back to the collapsed 500 by 200 from getInitialSize.
                statusGroup.getShell().setSize(getInitialSize());
                
                getButton(DETAILS_ID).setText(DETAILS_LABEL_EXPAND);
                collapsed = true;
            }
        }
        });

    }
    
    /**
     * Hook for subclasses for when the process is finished.
     */
    protected void finishedRun() {

    }
    
    /**
     * Completes this task 
     */
    public void done() {

        //submit a message saying that we are finished
        getProgressMonitor().setTaskName(calculateFinalMessage());      
        // Clears the last sub-task text so only the final message remains.
        getProgressMonitor().subTask("");
        getProgressMonitor().done();
        
        //remove the current data
        viewer.getTree().removeAll();

        //refresh the status table
        viewer.setInput("root");
        // Creates every tree item now, so the later selection of the first warning or error can
        // find it.
        viewer.expandAll();
        
        //enable the Details and OK buttons
        getButton(DETAILS_ID).setEnabled(true);
        getButton(IDialogConstants.OK_ID).setEnabled(true);
        
        // Warnings or errors open the details automatically and select the first one; a clean run
        // stays collapsed.
        if(areWarningsPresent() || areErrorsPresent()) {
        	expandDetails();
        	
        	// set selection to first error found
        	setSelectionToFirstError();
        }
    }
    
    
	private void expandDetails() {
        //expand the details
        statusGroup.setVisible(true);
              
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        statusGroup.setLayoutData(gd);
        
        statusGroup.getShell().pack();
        // Fixed at 500 by 500 after packing; collapsing restores getInitialSize.
        statusGroup.getShell().setSize(500,500);
        
        getButton(DETAILS_ID).setText(DETAILS_LABEL_COLLAPSE);
        collapsed = false;
	}

	
	/**
	 * Scans top-level entries in manager order and stops at the first one with a warning or error
	 * below it. A top-level entry's own status is not checked.
	 */
	private void setSelectionToFirstError(){
		for(ProgressDialogData sd : InfrastructurePlugin.getProgressMonitorManager().getData()){
			ProgressDialogData pdData = sd.getFirstWarningOrError();
			if( pdData != null ){
				viewer.setSelection( new StructuredSelection( pdData ) );
				viewer.reveal( pdData );
				return;
			}
		}
	}
	
    /** 
     * Returns the message shown when the task has finished.
     **/ 
    protected abstract String calculateFinalMessage();
    
    
    @Override
    protected Image getImage() {
        return InfrastructurePlugin.getImageGenerator().getIconForFile("FrontRange16.gif"); //$NON-NLS-1$;
    }


    /**
     * Return the initial size of the dialog
     */
    @Override
    protected Point getInitialSize() {
        return new Point(500, 200);
    }
    
    /**
     * Convenience method to open a print dialog and print this tree.
     */
    private void onPrintButtonPressed() {
        SWTTreePrint.printTree(getShell(), viewer, printJobTitle(), "");
    }

    
    /**
     * Return the file default name to show in the save dialog 
     * @return the default file name */
    protected abstract String saveFileName(); 
    
	/**
     * Convenience method to open a save dialog so that it can
     * be saved properly.
     */
	private void onSaveButtonPressed() {
		ExportDialogHandler dialog = new ExportDialogHandler();
		// Only plain text export is offered.
		dialog.setExportTypes(new ExportFormat[] { ExportFormat.TXT });

		String fileDefault = saveFileName(); 
		String fullPath = dialog.openExportDialog(fileDefault);
		// A null or empty path means the save dialog gave no file, so nothing is written.
		if (!StringUtilities.isNullOrEmpty(fullPath)) {
			ExportManager em = new ExportManager(fullPath);
			String emptyMsg = "";

			em.export(viewer, emptyMsg);
		}
	}
        
    /**
     * Starts a task of unknown length.
     */
    public void beginTask(String value) {
        // An UNKNOWN total gives an indeterminate progress bar, so no worked amount is expected.
        getProgressMonitor().beginTask(value, IProgressMonitor.UNKNOWN);        
    }

    
    /**
	 * Sets the progress status
	 * 
	 * @param value
	 *            the text to display in the status window
	 * @param status
	 *            the type of status to display, see IStatus
	 */
    public void subTask(String value, int status) {
        //allow the monitor to be updated when a new subtask comes up.
        getProgressMonitor().subTask(value);

        //update the list of messages displayed in the final dialog.
        viewer.refresh();
    }

    protected static String SUCCESS_MSG = "The %s was successful.";

    protected static String WARNING_MSG = "The %s was successful. Please refer to the details section below for warnings.";

    protected static String ERROR_MSG = "The %s was not successful. Please refer to the details section below for errors.";

    /**
     * @return true if any of the progress data contains an error
     */
    protected boolean areErrorsPresent() {
        boolean errors = false;
        Iterator iterator = InfrastructurePlugin.getProgressMonitorManager().getData().iterator();
        while(iterator.hasNext()) {
            ProgressDialogData sd = (ProgressDialogData)iterator.next();
            if(sd.errorsPresent()) {
                errors = true;
            }
        }
        
        return errors;
    }
    
    /**
     * @return true if any of the progress data contains a warning
     */
    protected boolean areWarningsPresent() {
        boolean warnings = false;
        Iterator iterator = InfrastructurePlugin.getProgressMonitorManager().getData().iterator();
        while(iterator.hasNext()) {
            ProgressDialogData sd = (ProgressDialogData)iterator.next();
            if(sd.warningsPresent()) {
                warnings = true;
            }
        }
        
        return warnings;
    }
    
    protected class TableContentProvider implements ITreeContentProvider {

        /**
         * The viewer input is ignored. The roots are always the manager's current top-level
         * entries, so refresh() picks up new messages.
         */
        public Object[] getElements(Object inputElement) {
            return InfrastructurePlugin.getProgressMonitorManager().getData().toArray();
        }

        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof ProgressDialogData) {
                ProgressDialogData object = (ProgressDialogData) parentElement;
                return object.getChildren().toArray();
            }

            // Elements that are not progress data have no children.
            return new ArrayList().toArray();
        }

        public Object getParent(Object element) {
            // Without parents the viewer can only reveal items already created, which the
            // expandAll in done() ensures.
            return null;
        }

        public boolean hasChildren(Object element) {
            if (getChildren(element).length > 0) {
				return true;
			}
            return false;
        }
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        public void dispose() {
            
        }
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            
        }
    }
    
    protected class TableLabelProvider extends LabelProvider implements ILabelProvider {


        @Override
        public Image getImage(Object element) {
            if (element instanceof ProgressDialogData) {
                ProgressDialogData object = (ProgressDialogData) element;
                if (object.getStatus() == IStatus.ERROR) {
                    return InfrastructurePlugin.getImageGenerator().getIconForFile("status_error.gif"); //$NON-NLS-1$
                } else if (object.getStatus() == IStatus.WARNING) {
                    return InfrastructurePlugin.getImageGenerator().getIconForFile("status_warn.gif"); //$NON-NLS-1$
                }
            }
            // Entries other than error or warning show no icon.
            return null;
        }
        @Override
        public String getText(Object element) {
            // Strings display as themselves; any other element shows an empty label.
            String result = ""; //$NON-NLS-1$
            if (element instanceof ProgressDialogData) {
                ProgressDialogData object = (ProgressDialogData) element;
                result = object.getText();
            } else if (element instanceof String) {
                result = (String) element;
            }
            return result;
        }
    }
}
