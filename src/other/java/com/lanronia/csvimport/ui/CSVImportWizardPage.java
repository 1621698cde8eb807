package com.lanronia.csvimport.ui;

import com.lanronia.csvimport.core.CSVType;
import com.lanronia.infrastructure.businessrules.CommonElementTypeGatherer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Composite;

/**
 * Base for all pages of the CSV import wizard. It has no controls of its own and holds the
 * page-to-page flow for every subclass in calculateNextPage.
 */
public class CSVImportWizardPage extends WizardWithHelpPage 
{
	/**
	 * Indicates if the current page has had its data populated from the import file.
	 */
	protected boolean populated = false;
	
	public CSVImportWizardPage(String pageName, String helpContextId) 
	{
		super(pageName, helpContextId);
	}
	
	
	/**
	 * Returns null when the page sits in another wizard. The methods below use the result without
	 * a check, so these pages must only be added to a CSVImportWizard.
	 */
	public CSVImportWizard getMyWizard()
	{
		IWizard wizard = getWizard();
		if (wizard instanceof CSVImportWizard)
		{
			return (CSVImportWizard)wizard;
		}
		
		return null;
	}

	/**
	 * As this class does not actually have a UI, this method does nothing.
	 * @param parent - the parent composite for the created control.
	 */
	public void createControl(Composite parent) {}

	/**
	 * Indicates if the current page has had its data populated from the import file.
	 * @return Returns true if the page data was populated from import file data; otherwise, false.
	 */
	protected boolean getPopulated() 
	{
		return populated;
	}

	/**
	 * Indicates if the current page has had its data populated from the import file.
	 * @param value - Identifies if the page was populated from import file data.
	 */
	protected void setPopulated(boolean value) 
	{
		populated = value;
	}
	
	/**
	 * Indicates whether or not the import type is CMBusinessEntity 
	 * and thus requires CM Model selection 
	 *
	 */
	protected boolean needModelSelection() {
		// CMBusinessEntity, CMSubjectArea and Task need a model chosen; all other types do not.
		boolean bNeedModelSelection = false;
		CSVType selectedType = getMyWizard().getCSVImport().getType();
	
	    if ((selectedType == CSVType.CMBusinessEntity)
	        || (selectedType == CSVType.CMSubjectArea)
	        || (selectedType == CSVType.Task))
	    {
	    	bNeedModelSelection = true;

	    }
		return bNeedModelSelection;
	}
	
    /**
     * Indicates whether or not the import type needs new or update selection
     * 
     *
     */
    private boolean needNewUpdateSelection() {
       
        // Types kept in the reference object project are looked up there; CM types and Task are
        // looked up in the namespace stored on the import.
        CSVType selectedType = getMyWizard().getCSVImport().getType();     
        IProject refObjProject = ProductHelper.getWorkspace().getReferenceObjectProject();
        boolean ret = true;
        INamespace namespace;
        namespace = getMyWizard().getCSVImport().getNamespace();
        
        // True means objects of that type already exist, so the user must choose between creating
        // and updating. Types not listed never ask.
        switch (selectedType)
        {     
            case BusinessElement: 
                 ret = anyObjectsOfTypeInProject(refObjProject, CSVType.BusinessElement.toString());                
                 break;           
            case CMBusinessEntity: 
                 ret = anyObjectsOfTypeInProject(namespace, CSVType.CMBusinessEntity.toString());
                 break;
            case BusinessRule: 
                 ret = anyObjectsOfTypeInProject(refObjProject, CSVType.BusinessRule.toString());
                 break;
            case BusinessUnit: 
                ret = anyObjectsOfTypeInProject(refObjProject, CSVType.BusinessUnit.toString());
                break;
            case Domain: 
                ret = anyObjectsOfTypeInProject(refObjProject, CSVType.Domain.toString());
                break;
            case Steward: 
                ret = anyObjectsOfTypeInProject(refObjProject, CSVType.Steward.toString());
                break;
            case CMSubjectArea: 
               ret = anyObjectsOfTypeInProject(namespace, CSVType.CMSubjectArea.toString());
               break;
            case Task: 
               ret = anyObjectsOfTypeInProjectForTask(namespace, CSVType.Task.toString());
               break;
            default:
              ret = false;
              break;
        }
        return ret;
    }
	    
    /**
     * @param namespace - The namespace to start in
     * @param type - The type to find
     * @return true if there are any type  objects
     */
    private boolean anyObjectsOfTypeInProject (INamespace namespace, String type)
    {
        // Stops at the first element whose project is this exact object; == compares identity, not
        // equality.
        List<IVersionableElement> eles = ProductElementCache.INSTANCE.getElementsByType(type);
        Iterator iterator = eles.iterator();
        
        while (iterator.hasNext()){
            IVersionableElement ele = (IVersionableElement)iterator.next();
            if (ele.getProject() == namespace) {
               return true;
            }        
        }
        return false; 
    }
    
    /**
     * @param namespace - The namespace to start in
     * @param type - The type to find
     * @return true if there are any type  objects
     */
    private boolean anyObjectsOfTypeInProjectForTask (INamespace namespace, String type)
    {
        // Task also matches the types gathered as like types. An element counts only when owned
        // directly by the namespace.
        List<String> eletypes = CommonElementTypeGatherer.gatherLikeTypesAsStrings(type);
        Iterator iterator = eletypes.iterator();
        
        while (iterator.hasNext()){
            String eletype = (String)iterator.next();
            List<IVersionableElement> eles = ProductElementCache.INSTANCE.getElementsByType(eletype);
            Iterator iterator1 = eles.iterator();
            while (iterator1.hasNext()){
                IVersionableElement ele = (IVersionableElement)iterator1.next();
                if (ele.getOwner() == namespace) {
                   return true;
                }                            	
            }
        }
        return false; 
    }
           
  
	
	/**
	 * Does the work required to switch to the next page in the wizard, without performing
	 * the actual import of the data. This also handles any error processing after the 
	 * data is validated.
	 * @return Returns the next page in the workflow for the wizard.
	 */
	protected CSVImportWizardPage calculateNextPage()
	{
        CSVImportWizardPage nextPage = null;
		
		// From file selection, bad headers go to validation. Task goes to pool diagram selection,
		// which then leads to model selection, and other model types go straight to model
		// selection. Types with existing objects go to the new-or-update page, and all others load
		// now.
		if(this instanceof FileSelectionPage)
		{
	        boolean validHeader = getMyWizard().getCSVImport().validateHeaders();
	        if (!validHeader)
	        {
	        	nextPage = (FileValidationPage)getWizard().getPage("FileValidation");//$NON-NLS-1$
	        }
	        else if (needModelSelection()) 
	        {
	        	// we need model selection so draw it.
	        	CSVType selectedType = getMyWizard().getCSVImport().getType();
	            if (selectedType == CSVType.Task) {
		        	nextPage = (PoolDiagramSelectionPage)getWizard().getPage("PoolDiagramSelection");//$NON-NLS-1$		        	
		        } else {
		        	nextPage = (ModelSelectionPage)getWizard().getPage("ModelSelection");//$NON-NLS-1$		        				
		        }	        	 		        
	        } else if (needNewUpdateSelection()) {
		        	nextPage = (NewOrUpdatePage)getWizard().getPage("NewOrUpdate");//$NON-NLS-1$		        			            	
            } else {
				// After a load, errors lead to the validation page and none to the summary page. A
				// failed load returns this page so the wizard stays put.
				if(loadData())
	            {
	                if(getMyWizard().getCSVImport().getErrors().size() > 0)
	                    nextPage = (FileValidationPage)getWizard().getPage("FileValidation");//$NON-NLS-1$
	                else
	        			nextPage = (ImportSummaryPage)getWizard().getPage("ImportSummary");//$NON-NLS-1$
	            }
	            else 
	            	nextPage = this;
            }
		}
        else if (this instanceof PoolDiagramSelectionPage)
        {
            nextPage = (ModelSelectionPage)getWizard().getPage("ModelSelection");//$NON-NLS-1$               	
        }    
		else if(this instanceof ModelSelectionPage) 
		{
            if (needNewUpdateSelection()) {
                nextPage = (NewOrUpdatePage)getWizard().getPage("NewOrUpdate");//$NON-NLS-1$                                                
            } else {
			
				if(loadData())
	            {
	                if(getMyWizard().getCSVImport().getErrors().size() > 0)
	                    nextPage = (FileValidationPage)getWizard().getPage("FileValidation");//$NON-NLS-1$
	                else
	        			nextPage = (ImportSummaryPage)getWizard().getPage("ImportSummary");//$NON-NLS-1$
	            }
	            else 
	            	nextPage = this;
	            
            }
		}
        else if(this instanceof NewOrUpdatePage)
        {
            if(loadData())
            {
                if(getMyWizard().getCSVImport().getErrors().size() > 0)
                    nextPage = (FileValidationPage)getWizard().getPage("FileValidation");//$NON-NLS-1$
                else
                    nextPage = (ImportSummaryPage)getWizard().getPage("ImportSummary");//$NON-NLS-1$
            }
            else 
                nextPage = this;
        }
		else if(this instanceof FileValidationPage)
		{
			nextPage = (ImportSummaryPage)getWizard().getPage("ImportSummary");//$NON-NLS-1$
		}
		
		// Null for the summary page and any other page, meaning there is no next page.
		return nextPage;
	}
	
	/**
	 * Performs importation of the data from the import file. Initially this is done only to perform data
	 * validation. 
	 * 
	 * @return Returns true if the data was imported successfully; otherwise, false.
	 */
	protected boolean loadData()
	{
		IRunnableWithProgress op = new IRunnableWithProgress() 
        {
           public void run(IProgressMonitor progress) 
           {            
               try
               {
                   // Skipped when objects are already loaded, so moving on again does not load a
                   // second time.
                   if (getMyWizard().getCSVImport().getObjects().size() == 0)
                   {
                       progress.beginTask(Messages.getString("FileSelectionPage.9"), IProgressMonitor.UNKNOWN);     //$NON-NLS-1$
                       progress.subTask("");//$NON-NLS-1$

                       // One tick of a monitor whose total is unknown.
                       getMyWizard().getCSVImport().loadData(new SubProgressMonitor(progress, 1));

                       progress.subTask("");//$NON-NLS-1$
                   }
               }
               finally 
               {
                   progress.done();
               }
           }
       };
       
       boolean bGoodDataLoad = true;       
       try
		{
			// Runs in the UI thread without cancel. Anything thrown inside run arrives as
			// InvocationTargetException and makes the load count as failed.
			getContainer().run(false, false, op);
		}
		catch (InvocationTargetException e)
		{
			bGoodDataLoad = false;
		}
		catch (InterruptedException e)
		{
			bGoodDataLoad = false;
		}
		finally
		{
			// Runs whether the load failed or not.
			GuiThreadRunner.flushEventQueue();
		}

		return bGoodDataLoad;	
	}
}
