/*
 * Runs a three-page wizard (source file, model selection, object selection) over one ERImport that
 * loads a dm1 source in stages. handleDataSourceSelection loads the diagram, models and sub-models
 * when the source path changes. handleModelSelection sets flag 1 on the chosen models, loads
 * transforms, entities and views, and fills the object page. performFinish only records the name.
 * processImportData then loads the rest, flags the chosen children, closes the import, drops
 * sub-models and names the diagram. Each stage sends any Exception or Error to every page's error
 * message and to the log.
 */
package com.lanronia.edo.ui.wizard;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERImportFactory;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.CSImportMemento;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class ExternalDataImportWizard extends Wizard {

   private ImportSourcePage mImportSourcePage = null;
   private ModelSelectionPage mModelSelectionPage = null;
   private ObjectSelectionPage mObjectSelectionPage = null;

   /**
    * Created once per wizard, reset when a new source file is chosen, and closed by
    * processImportData or performCancel.
    */
   private ERImport mERImport = ERImportFactory.INSTANCE.createImport(ERImportFactory.ImportType.EDO);
   private String mDataSourceName = null;
   
   private final static Log log = LogFactory.getLog(ExternalDataImportWizard.class);
   
   /**
    * setDataSourceNames appends to this list, so repeated calls add up; doesDataSourceNameExist
    * searches it.
    */
   private List<String> mDataSourceNames = new ArrayList<String>();
   
   private boolean updateWizard = false;

   /**
    * Stored and returned only; nothing in this class reads it.
    */
   private String selectedProject = null;
   
   private boolean mDeleteOption = false;

   public ExternalDataImportWizard(boolean updateWizard)
   {
      this.updateWizard = updateWizard;
      if(isUpdateWizard())
    	  setWindowTitle("Update External Data Objects");
      else
    	  setWindowTitle("Import External Data Objects");
      this.setHelpAvailable(true);
   }

   public void setDataSourceNames(List<String> dataSourceNames)
   {
	   mDataSourceNames.addAll(dataSourceNames);
   }
   /**
    * Pages are added in display order, and then the shell is sized to 600 by 450.
    */
   public void addPages() 
   {
      
      mImportSourcePage = new ImportSourcePage();
      addPage(mImportSourcePage);
      
      mModelSelectionPage = new ModelSelectionPage();
      addPage(mModelSelectionPage);
      
      mObjectSelectionPage = new ObjectSelectionPage();
      addPage(mObjectSelectionPage);
      
      getShell().setSize(600, 450);
   }

   /**
    * No import work happens here; returning true lets the wizard close, and processImportData does
    * the loading later.
    */
   public boolean performFinish() 
   {
	   mDataSourceName = mImportSourcePage.getDataSourceName();
	   return true;
   }
   
   public boolean processImportData()
   {

	  // Steps run in order: load the remaining data and flag it, close the import, strip the
	  // sub-models, then name the diagram. The name is null if performFinish() has not run.
	  // When loading fails, the import is closed and false is returned.
	  boolean bValid = handleObjectSelection();

      // The import is closed whether or not loading worked, because handleObjectSelection catches
      // its own failures and reports them as false.
      mERImport.close();
      if (!bValid)
    	  return false;
      
      // delete the submodels from every model
      removeSubModels();
      getImportObject().setProperty("name", mDataSourceName);
      return true;
   }
   
   /**
    * Matching children are collected first and removed afterwards. With children [A, S1, S2],
    * removing S1 at index 1 during the loop would shift S2 to index 1, and the next index, 2,
    * would skip it.
    */
   private void removeSubModels()
   {
      List<ICSObject> modelList = mERImport.getObjects(ERType.MODEL);
      for(int i = 0; i < modelList.size(); i++) 
      {
         ICSObject model = modelList.get(i);
         List<ICSObject> removeList = new ArrayList<ICSObject>();
         for(int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++) {
            ICSObject child = model.getChildAt("UML:Element.ownedElement",j);
            if(ERImport.getERType(child) == ERType.SUBMODEL) 
            {
               removeList.add(child);
            }
         }
         
         for(int k = 0; k < removeList.size(); k++)
         {
            ICSObject removeObject = removeList.get(k);
            model.removeChild("UML:Element.ownedElement", removeObject);
         }
      }
   }
   
   /**
    * Releases the import before the base class handles the cancel.
    */
   public boolean performCancel()
   {
       mERImport.close();
       return super.performCancel();
   }
   
   /**
    * Every page shows the same generic message, and the full stack trace goes to the log.
    */
   private void handleExceptions(Exception e)
   {
	   String errorMessage = "Error. An unknown, application error occurred during import.";
	   setErrorMessageOnAllPages(errorMessage);
	   
	   log.error(e, e);
   }
   
   private void handleErrors(Error e)
   {
	   String errorMessage = "Error. An unknown, critical error occurred during import.";
	   
	   // Only OutOfMemoryError gets its own message; any other Error keeps the generic critical
	   // one.
	   if(e instanceof OutOfMemoryError)
		   errorMessage = "Error. There is not enough memory to read in the specified .dm1 file. Please try to increase the java virtual machine's heap size.";
	   
	   setErrorMessageOnAllPages(errorMessage);
	   
	   log.error(e, e);
   }
   
   private void setErrorMessageOnAllPages(String errorMessage)
   {
	   for(int i = 0; i < getPageCount(); i++)
	   {
		   WizardPage page = (WizardPage)getPages()[i];
		   page.setErrorMessage(errorMessage);
	   }
   }
   
   public void handleDataSourceSelection() {

	      // An empty path skips all loading, but the wait cursor is still created and stopped.
	      boolean bValidSource = (mImportSourcePage.getFullDm1SourcePath().length() > 0);
	      
	      SmartWaitCursor waitCursor = new SmartWaitCursor(getShell());
	      
	      try 
	      {
		      if (bValidSource) {
		    	  
		         String fullSourcePath = mImportSourcePage.getFullDm1SourcePath();
		         // Reloads only for a dm1 import whose path differs from the file already loaded,
		         // so returning to the page with the same file keeps earlier selections.
		         if (mImportSourcePage.isDm1Import() && (!mERImport.getSourceDm1File().equals(fullSourcePath))) 
		         {
			        // initialize the import objects
		            mERImport.reset();
		            mERImport.setSourceDm1File(mImportSourcePage.getFullDm1SourcePath());
		            
		            // load the diagram, the models and the sub-models
		            mERImport.loadData(ERType.DIAGRAM);
		            mERImport.loadData(ERType.MODEL);
		            mERImport.loadData(ERType.SUBMODEL);
		            
	                // Only the first diagram object is used; flag 1 on it is the same selection
	                // flag later set on models and children.
	                ICSObject diagram   = mERImport.getObjects(ERType.DIAGRAM).get(0);
	                diagram.enableFlag(1, true);		            

		            mModelSelectionPage.setModelList(mERImport.getObjects(ERType.MODEL));
		            mModelSelectionPage.refresh();	
		            // Marking the object page unpopulated makes the next handleModelSelection
		            // reload it for the new file.
		            mObjectSelectionPage.clear();
		            mObjectSelectionPage.setPopulated(false);
		         }
		      } 
	      }
	      catch(Exception e)
	      {
	    	  handleExceptions(e);
	    	  // The return in a catch still runs the finally block, so the cursor is always
	    	  // stopped.
	    	  return;
	      }
	      catch(Error e)
	      {
	    	  handleErrors(e);
	    	  return;
	      }
	      finally
	      {
	    	  waitCursor.stop();
	      }
   }
   
   public void handleModelSelection() {

	      boolean bValidSource = (mImportSourcePage.getFullDm1SourcePath().length() > 0);

	      SmartWaitCursor waitCursor = new SmartWaitCursor(getShell());
	      try
	      {
		      if (bValidSource) {
		    	  
			         // Work is redone only if the object page was never filled or the model
			         // choices changed since the last pass.
			         if (!mObjectSelectionPage.isPopulated() || (mModelSelectionPage.isModelSelectionsModified())) 
			         {
			        	 resetModelSelections();
				         
			        	 Object [] selmodels = mModelSelectionPage.getSelectedModels();
				         // With no model selected, the flags stay cleared but nothing is loaded
				         // and the object page keeps its earlier populated state.
				         if (selmodels != null && selmodels.length > 0) {
				        
				        	// load the transforms, entities and views before populating the object page
				        	mERImport.loadData(ERType.OBJECT_TRANSFORM);
				        	mERImport.loadData(ERType.TRANSFORM_MEMBER);
				            mERImport.loadData(ERType.ENTITY);
				            mERImport.loadData(ERType.VIEW);
         

				            mObjectSelectionPage.populateModels(mModelSelectionPage.getSelectedModels());
				         }
			         }
			         // Cleared even when nothing was reloaded, so an unchanged selection skips the
			         // work next time.
			         mModelSelectionPage.setModelSelectionsModified(false);
		      } 
	    
	      }
	      catch(Exception e)
	      {
	    	  handleExceptions(e);
	    	  return;
	      }
	      catch(Error e)
	      {
	    	  handleErrors(e);
	    	  return;
	      }
	      finally
	      {
	    	  waitCursor.stop();
	      }
	}

/**
 * Uses the model view's viewer control if a model view exists, otherwise the active workbench
 * window's shell.
 */
private Control getWaitCursorShell() {
	Control ctrl = null;
	ModelView modelView = UiProductHelper.getModelView();
	if (modelView != null)
		ctrl = modelView.getViewer().getControl();
	else
		ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	return ctrl;
}
   
   	/**
	 * Loads the remaining data and flags the children of the selected
	 * models for import.
	 */
	public boolean handleObjectSelection()
	{
		SmartWaitCursor waitCursor = new SmartWaitCursor(getWaitCursorShell());
		boolean bValid = false;
		
		try
		{
			// load relationships, foreign key columns, attributes and view fields
			mERImport.loadData(ERType.RELATIONSHIP);
			mERImport.loadData(ERType.FOREIGNKEYCOLUMN);
			mERImport.loadData(ERType.ATTRIBUTE);
			mERImport.loadData(ERType.VIEWFIELD);
			
		    //Set flag for any elements on the models that are selected by the user
	        ICSObject diagram   = mERImport.getObjects(ERType.DIAGRAM).get(0);
	        
	        // Only models with flag 1 set are visited, and inside each, only flagged children that
	        // are not sub-models get flag 1 passed down to their own owned elements.
	        for(int i = 0; i < diagram.getChildCount("UML:Element.ownedElement"); i++) {
                ICSObject model = diagram.getChildAt("UML:Element.ownedElement",i);
		        if (model.isFlagOn(1)) {
                    for(int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++) {
                        ICSObject child = model.getChildAt("UML:Element.ownedElement",j);
                        if (ERImport.getERType(child) != ERType.SUBMODEL && child.isFlagOn(1))
                        	child.setFlagForChildren("UML:Element.ownedElement", 1);
                    }
		       }
			}
	
			// Becomes true only after every load and flagging step finishes; any caught failure
			// returns the initial false.
			bValid = true;
			return bValid;
		}
		catch(Exception e) 
		{
		   handleExceptions(e);
		   return bValid;
		}
		catch(Error e) 
		{
		   handleErrors(e);
		   return bValid;
		}
		finally 
		{
          waitCursor.stop();
		}
	}
	
	/**
	 * Flag 1 is cleared on every model and then set on the selected ones, so a model the user
	 * deselected loses its flag. Each selected entry must be an ICSObject for the cast to succeed.
	 */
	private void resetModelSelections()
	{
        // reset the model flags
	      List<ICSObject> modellist = mERImport.getObjects(ERType.MODEL);
	      for(int i = 0; i < modellist.size(); i++) {
	         ICSObject model = modellist.get(i);
	         model.enableFlag(1, false);
	      }
	      
	      // update the model flags
	      Object [] selmodels = mModelSelectionPage.getSelectedModels();
	      if (selmodels != null && selmodels.length > 0) {
	         for(int i = 0; i < selmodels.length; i++) {
	            ICSObject dm1Model = (ICSObject)selmodels[i];
	            dm1Model.enableFlag(1, true);
	         }
	      }
	}
   
   /**
    * Finishing needs the object page to be both populated and complete.
    */
   public boolean canFinish()
   {
      if(mObjectSelectionPage.isPopulated() && mObjectSelectionPage.isPageComplete()) 
         return true;
      else
         return false;
   } 
   
   /**
    * Needs performFinish to have run first, since mDataSourceName stays null until then.
    */
   public String getDataSourceName()
   {
      return mDataSourceName.trim();
   }
   
   public IElementMemento getImportMemento()
   {
      // Opens the memento on the first diagram object, passing "Map.xml" as its second argument.
      ICSObject diagram = mERImport.getObjects(ERType.DIAGRAM).get(0);
      return CSImportMemento.open(diagram, "Map.xml");
   }
   
   public ICSObject getImportObject()
   {
      return mERImport.getObjects(ERType.DIAGRAM).get(0);
   }
   
   /**
    * The match ignores case, so "Sales" matches a stored "SALES".
    */
   public boolean doesDataSourceNameExist(String currentName)
   {
	   for(int i=0; i <mDataSourceNames.size(); i++ )
	   {
		   String name = mDataSourceNames.get(i);
		   if(currentName.compareToIgnoreCase(name)==0)
			   return true;
	   }
	   return false;
   }
   
   /**
    * Returns the live list, so a caller's changes affect later doesDataSourceNameExist checks.
    */
   public List<String> getDataSourceNames()
   {
	   return mDataSourceNames;
   }

   public boolean isUpdateWizard() {
       return updateWizard;
   }

   public void setUpdateWizard(boolean updateWizard) {
       this.updateWizard = updateWizard;
   }

   public String getSelectedProject() {
       return selectedProject;
   }

   public void setSelectedProject(String selectedProject) {
       this.selectedProject = selectedProject;
   }
   
   /**
    * Stored for getDeleteOption only; nothing in this class acts on it.
    */
   public void setDeleteOption(boolean b)
   {
	   mDeleteOption = b;
   }
   
   public boolean getDeleteOption()
   {
	   return mDeleteOption;
   }
}
