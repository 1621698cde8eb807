/*
 * Collects import settings through six pages into one shared CSVImport, then runs the import when
 * Finish is pressed. The pages are added in a fixed order, but FileSelectionPage overrides
 * getNextPage and routes to later pages by name, so the actual sequence depends on the chosen type
 * and the file. performFinish builds a CSVImportManager over the shared CSVImport and runs it in
 * the UI thread with a progress monitor. Any failure is reported in an error dialog and the wizard
 * stays open. Finish is enabled only when the file selection and summary pages are both complete.
 */
package com.lanronia.csvimport.ui;

import com.lanronia.csvimport.core.CSVImport;
import com.lanronia.csvimport.core.CSVImportManager;
import com.lanronia.csvimport.core.CSVType;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

public class CSVImportWizard extends Wizard {
	
	private NewOrUpdatePage newOrUpdatePage = null;
	
	private FileSelectionPage selectionPage = null;
	
	private PoolDiagramSelectionPage poolDiagramSelectionPage = null;
	
	private ModelSelectionPage modelPage = null;
	
	private FileValidationPage validationPage = null;
	
	private ImportSummaryPage summaryPage = null;
	
	/**
	 * The one CSVImport that every page reads and fills via getCSVImport; performFinish hands this
	 * same instance to the manager.
	 */
	private CSVImport csvImport = new CSVImport();
	
	/**
	 * Stays null until performFinish runs, so getImportManager returns null before the first
	 * Finish.
	 */
	private CSVImportManager mgr = null;
	
	/**
	 * Copied to FileSelectionPage in addPages, so setDefaultType only has an effect if called
	 * before the pages are added.
	 */
	private CSVType defaultType = CSVType.BusinessElement;
    
    private Object defaultSelected;

	
	public CSVImportWizard()
	{
		super();
		
		setHelpAvailable(true);
		
		setWindowTitle(Messages.getString("CSVImportWizard.0")); //$NON-NLS-1$
	
		// Required because performFinish and the pages' loadData both call getContainer().run and
		// report progress.
		setNeedsProgressMonitor(true);
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages()
	{
	    // The pages are created here, so setDefaultType and setDefaultSelected must be called
	    // before addPages runs.
	    selectionPage = new FileSelectionPage();
        selectionPage.setDefaultType(defaultType);
	    addPage(selectionPage);
		
        poolDiagramSelectionPage = new PoolDiagramSelectionPage();
        addPage(poolDiagramSelectionPage);
        
        newOrUpdatePage = new NewOrUpdatePage();
        addPage(newOrUpdatePage);

        modelPage = new ModelSelectionPage();
        // Passed on as given; setDefaultSelected must also be called before addPages.
        modelPage.setDefaultSelected(defaultSelected);
		addPage(modelPage);
		
		validationPage = new FileValidationPage();
		addPage(validationPage);

		summaryPage = new ImportSummaryPage();
		addPage(summaryPage);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish()
	{
		IRunnableWithProgress op = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor progress)
			{
                try
                {
					// A total of -1 is IProgressMonitor.UNKNOWN, so the monitor shows
					// indeterminate progress.
					progress.beginTask(Messages.getString("CSVImportWizard.1"), -1);//$NON-NLS-1$
					
					// Created before the inner try so that restore in the finally block runs even
					// when performImport throws.
					TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
					
					try
					{
						progress.setTaskName("");//$NON-NLS-1$
						
						// A fresh manager is built on each Finish and kept in mgr, so
						// getImportManager returns the most recent run.
						mgr = new CSVImportManager(csvImport);
						mgr.performImport(progress);
					}
					finally
					{
						tempEnable.restore();
					}
                }
                finally 
                {
                    progress.done();
                }
			}
		};

        try
        {
            // fork=false runs the import in the UI thread and cancelable=false disables cancel;
            // the container reports exceptions thrown by the runnable as
            // InvocationTargetException.
            getContainer().run(false, false, op);
        }
        catch (InvocationTargetException e)
        {
            Throwable cause = e.getTargetException();
            // Falls back to toString when the cause has no message, for example a bare
            // NullPointerException, so the dialog is never blank.
            MessageDialog.openError(getShell(), getWindowTitle(),
                cause.getMessage() != null ? cause.getMessage() : cause.toString());
            // Returning false keeps the wizard open after an error.
            return false;
        }
        catch (InterruptedException e)
        {}

        // Reached after success or after an interrupted run; either way the wizard closes.
        return true;
	}

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#performCancel()
     */
    @Override
    public boolean performCancel()
    {
        return super.performCancel();
    }
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	public boolean canFinish()
	{	    
        // The middle pages do not gate Finish; only the first and last pages must be complete.
        if(selectionPage.isPageComplete() && summaryPage.isPageComplete() )
        {
			return true;
		}
		
		return false;
	}

	/**
	 * Gets the CSV import data.
	 * @return Returns a CSVImport
	 */
	public CSVImport getCSVImport()
	{
		return csvImport;
	}

	/**
	 * @return Returns the mgr.
	 */
	public CSVImportManager getImportManager()
	{
		return mgr;
	}


	/**
	 * @return Returns the defaultType.
	 */
	public CSVType getDefaultType() {
		return defaultType;
	}


	/**
	 * @param defaultType The defaultType to set.
	 */
	public void setDefaultType(CSVType defaultType) {
		this.defaultType = defaultType;
	}


    /**
     * @return Object return defaultSelected
     */
    public  Object getDefaultSelected()
    {
        return defaultSelected;
    }

    /**
     * @param defaultSelected set defaultSelected
     */
    public  void setDefaultSelected(Object defaultSelected)
    {
        this.defaultSelected = defaultSelected;
    }

}
