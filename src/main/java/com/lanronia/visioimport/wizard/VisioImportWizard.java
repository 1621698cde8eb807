package com.lanronia.visioimport.wizard;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.CSImportMemento;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.dataprocessor.IVisioDataProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.wizard.Wizard;

/**
 * Name: VisioImportWizard Purpose: Wizard for importing a Microsoft Visio
 * file. It holds the source, options and mappings pages, loads the selected
 * Visio file and collects the namespaces and model name on finish.
 *
 */

public class VisioImportWizard extends Wizard {
	/**
	 * Wizard Title.
	 */
	public static final String TITLE = "Microsoft Visio Import Wizard";

	/**
	 * Separate rules objects for the main, primary and secondary namespaces; each getter and
	 * setter pair uses only its own.
	 */
	private final ProjectRules projectRules = new ProjectRules();
	private final ProjectRules priProjectRules = new ProjectRules();
	private final ProjectRules secProjectRules = new ProjectRules();
	
	private VisioImport visioImport = null;

	private ImportSourcePage importSourcePage = null;
	private OptionsPage optionsPage = null;
	private MappingsPage mappingsPage = null;

	private String modelName = "";
	/**
	 * Empty means no file is loaded. It is set only after a full load succeeds, and canFinish and
	 * the reload check in handleDataSourceSelection depend on that.
	 */
	private String loadedSrcVisioFile = "";
	
	/**
	 * Static, so every wizard instance shares it; the constructor resets it so a value from an
	 * earlier wizard is not carried over.
	 */
	private static Nature selectedTargetModelType = Nature.BP;
	
	private HashMap<String, ArrayList<IVisioDataProcessor>> typeListMap = new HashMap<String, ArrayList<IVisioDataProcessor>>(); 
	
	/**
	 * Constructor: VisioImportWizard
	 * @param vi VisioImport
	 */
	public VisioImportWizard(VisioImport vi) {
		setWindowTitle(TITLE);
		setHelpAvailable(true);
		
		visioImport = vi;
		// With UNKNOWN stored, the first handleTargetModelSelection call treats the source page's
		// type as a change, unless that type is also UNKNOWN.
		selectedTargetModelType = Nature.UNKNOWN;
	}
	
	
	/**
	 * Returns a HashMap where the key is the VisioType in String format and the value
	 * is an ArrayList of all the VisioShapes corresponding to the particular VisioType (key).
	 * @return typeListMap HashMap<String, ArrayList<IVisioDataProcessor>>
	 */
	public HashMap<String, ArrayList<IVisioDataProcessor>> getTypeListMap() {
		return typeListMap;
	}
	
	/**
	 * Provides the project rules
	 * @return Project rules
	 */
	public ProjectRules getProjectRules() {
		return projectRules;
	}
	
	
	
	/**
	 * Provides the primary project rules
	 * @return Project rules
	 */
	public ProjectRules getPriProjectRules() {
		return priProjectRules;
	}


	/**
	 * Provides the secondary project rules
	 * @return Project rules
	 */
	public ProjectRules getSecProjectRules() {
		return secProjectRules;
	}

	/**
	 * Retrieves the namespace selected
	 *
	 */
	public Object getNamespace() {
		return this.projectRules.getProject();
	}
	
	
	/**
	 * Retrieves the primary namespace selected
	 *
	 */
	public Object getPriNamespace() {
		return this.priProjectRules.getProject();
	}

	
	/**
	 * Retrieves the secondary namespace selected
	 *
	 */
	public Object getSecNamespace() {
		return this.secProjectRules.getProject();	
	}	

	/**
	 * Sets the namespace
	 * @param project Namespace
	 */
	public void setNamespace(Object project) {
		this.projectRules.setProject(project);
	}
	
	
	/**
	 * Sets the primary namespace
	 * @param project Namespace
	 */
	public void setPriNamespace(Object project) {
		this.priProjectRules.setProject(project);
	}
	
	
	/**
	 * Sets the secondary namespace
	 * @param project Namespace
	 */
	public void setSecNamespace(Object project) {
		this.secProjectRules.setProject(project);
	}
	

	/**
	 * Method: getOwner
	 * @return The project currently selected in the import dialog, or null
	 *         if the selected namespace is not a project.
	 */
	public IProject getOwner() {
		// Returns null for any namespace that is not an IProject, including null.
		return getNamespace() instanceof IProject ? (IProject) getNamespace() : null;
	}
	
	
	/**
	 * Retrieves the primary project selected, or null
	 *
	 */
	public IProject getPriOwner() {
		return getPriNamespace() instanceof IProject ? (IProject) getPriNamespace() : null;
	}

	
	/**
	 * Retrieves the secondary project selected, or null
	 *
	 */
	public IProject getSecOwner() {
		return getSecNamespace() instanceof IProject ? (IProject) getSecNamespace() : null;
	}	
	
		
	/**
	 * Creates the wizard pages
	 */
	public void addPages() {

		importSourcePage = new ImportSourcePage(this);
		this.addPage(importSourcePage);

		optionsPage = new OptionsPage(visioImport, this);
		this.addPage(optionsPage);
		
		mappingsPage = new MappingsPage(visioImport, this);
		this.addPage(mappingsPage);
		
		// The shell size is set after all three pages are added.
		getShell().setSize(680, 600);
	}

	/**
	 * Called when the finish button is pressed. Obtains the values for the
	 * namespaces and the model name.
	 *
	 */
	public boolean performFinish() {
		boolean success = true;
		this.setModelName(this.optionsPage.getModelNameAsString());
		// When a tree is null, the namespace it feeds keeps its earlier value.
		if(this.optionsPage.getNamespaceTree() != null)
		{
			this.setNamespace(this.optionsPage
					.getNamespaceTree().getNamespace());
		}
		if(this.importSourcePage.getPriNamespaceTree() != null)
		{
			this.setPriNamespace(this.importSourcePage
					.getPriNamespaceTree().getNamespace());
		}
		if(this.importSourcePage.getSecNamespaceTree() != null)
		{
			this.setSecNamespace(this.importSourcePage
					.getSecNamespaceTree().getNamespace());
		}
		
		return success;
	}
	





	/**
	 * Gets the model name.
	 * 
	 * @return the model name.
	 */
	public String getModelName() {
		return modelName;
	}

	
	/**
	 * Sets the model name.
	 * 
	 * @param modelName
	 *            the model name.
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	
	/**
	 * Applies the target model type chosen on the source page; if it is
	 * unchanged, the mapping page is refreshed only when requested.
	 * @param refreshMappingPage whether to refresh the mapping page
	 */
	private void handleTargetModelSelection(boolean refreshMappingPage) {
		Nature newModelType = this.importSourcePage.getTargetModelType();
		
		// When the type is unchanged, the pages keep their state.
		if (newModelType.equals(selectedTargetModelType))
		{
			if(refreshMappingPage)
			{	
				mappingsPage.refreshMapping();
			}			
		}
		else
		{
			// The global nature is set before the pages react, and the stored type is updated
			// last.
			VisioImport.setTargetModelNature(newModelType);
			
			optionsPage.handleTargetModelTypeChange(newModelType);
			mappingsPage.handleTargetModelTypeChange(newModelType);
			
			selectedTargetModelType = newModelType;
		}			
	}
	

	/**
	 * This method gets called only when the user presses the "Next" button in
	 * the ImportSourcePage. It is the responsbility of this method to:
	 * 1.Validate the user's selection of the visio file to be opened.
	 * 2.Notify the VisioImport component to import the user selected Visio
	 * file.
	 *
	 * @param errMsg
	 * @return whether the source was loaded successfully
	 */
	public boolean handleDataSourceSelection(StringBuffer errMsg) {
		// An empty path is rejected, but still passes through the finally block below.
		boolean bValidSource = this.importSourcePage.getFullVisioSourcePath()
				.length() > 0;

		SmartWaitCursor waitCursor = new SmartWaitCursor(getShell());

		try {
			if (!bValidSource) {
				return false;
			}

			String fullSourcePath = importSourcePage.getFullVisioSourcePath();
			// The same file that was last loaded: it is not read again, and the mapping page is
			// refreshed only if the model type changed.
			if (fullSourcePath.equals(loadedSrcVisioFile))
			{				
				optionsPage.setFocusToModelName();
				handleTargetModelSelection(false);
			}
			else
			{
				// Cleared before reading, so a load that fails partway leaves no file marked as
				// loaded and the next Next reads it again.
				loadedSrcVisioFile = "";
				
				if (!visioImport.importPrimaryData(fullSourcePath, errMsg)) {
					return false;
				}
				
				Nature newModelType = importSourcePage.getTargetModelType();
				VisioImport.setTargetModelNature(newModelType);
				
				if (!visioImport.importSecondaryData()) {
					return false;
				}
				
				visioImport.close();

				if(typeListMap!=null)
				{
					if(!typeListMap.isEmpty())
					{
						// Emptied before regrouping so the shapes of the previously loaded file do
						// not mix with the new ones.
						typeListMap.clear();
					}
				}

				processVisioObjects();
				
				loadedSrcVisioFile = fullSourcePath;
				
				optionsPage.setFocusToModelName();
				
				// Example: "Flow.vsd" gives "Flow", which getValidFileName then turns into a valid
				// file name.
				int extLength = 4; // ".vsd" or "vdx"
				
				File f = new File(loadedSrcVisioFile);
				String defaultName = f.getName();
				defaultName = defaultName.substring(0, defaultName.length() - extLength);
				defaultName = StringUtilities.getValidFileName(defaultName);
				optionsPage.setModelName(defaultName);
				
				boolean refreshMappingPage = true;
				// If the type is unchanged, the mapping page is refreshed against the new shapes;
				// if it changed, the option and mapping pages are told instead.
				handleTargetModelSelection(refreshMappingPage);			
			}
		} catch (Exception | Error e) {
			errMsg.append(e.toString());
			return false;
		} finally {
			// Runs on every return, including the early ones, so the cursor is always restored and
			// the import closed.
			waitCursor.stop();

			visioImport.close();
		}

		return true;
	}
	
	
	
	/**
	 * Groups the shapes of all pages of the loaded document by their shape type.
	 */
	private void processVisioObjects() {
		IVisioDataProcessor doc = this.visioImport.getVisioDocument(); 

		Vector<IVisioDataProcessor> children = doc.getChildren();
		for(IVisioDataProcessor page : children)
		{
			Vector<IVisioDataProcessor> shapes = page.getChildren();
			for(IVisioDataProcessor shape : shapes)
			{
				String visioType = shape.getShapeType();
				// Shapes with a null or empty type are grouped under the key "unKnown".
				if(visioType==null || visioType.length()==0)
				{
					visioType = "unKnown";
				}
				
				ArrayList list = null;
				if(typeListMap.containsKey(visioType))
				{
					list = typeListMap.get(visioType);
				}
				else
				{
					list = new ArrayList<IVisioDataProcessor>();
					typeListMap.put(visioType, list);
				}
				
				list.add(shape);
			}
		}		
	}



	/**
	 * All Visio object's user defined target type value are set to null 
	 * when user selects a new visio file
	 */
	public void clearUserTargetType() {
		try
		{
			Set<String> keys = typeListMap.keySet();
			for(String key : keys)
			{
				ArrayList<IVisioDataProcessor> shapes = typeListMap.get(key);
				for(IVisioDataProcessor shape : shapes)
				{
					shape.setInstanceTargetType(null);
				}
			}						
		}
		catch(Exception e)
		{
			
		}		
	}
	
	
	/**
	 * In Visio import wizard, finish button should be disabled when Mapping page is null. 
	 * The Mapping page is not null unless the user has selected a valid Visio package file
	 * to import and successfully imported it.
	 * @return boolean
	 */
	public boolean canFinish() {
		String specifiedSrc = importSourcePage.getFullVisioSourcePath();
		// Finish is possible only after a successful load, with a valid model name, a populated
		// mapping table and a valid custom mapping file, and never while the source page is
		// showing.
		if (!StringUtilities.isNullOrEmpty(specifiedSrc) 
				&& !StringUtilities.isNullOrEmpty(loadedSrcVisioFile)
				&& optionsPage.isValidModelNameSpecified()
				&& !this.importSourcePage.isCurrentPage()
				&& mappingsPage != null
				&& mappingsPage.isTablePopulated()
				&& mappingsPage.isCustomMappingFileValid())
			return true;
		else
			return false;
	}
	
	
	/**
	 * Obtain the Import memento for Visio, opened from MapVisio.xml.
	 * @return IElementMemento 
	 */
	public IElementMemento getImportMemento()
	{
		ICSObject model = null;	
		return  CSImportMemento.open(model, "MapVisio.xml");	
	}


	/**
	 * Get the path for the loaded Visio file. 
	 * For a new Visio file this Method should be invoked only after 
	 * handleDataSourceSelection() method is called. 
	 */
	public String getLoadedSrcVisioFile() {
		return loadedSrcVisioFile;
	}
	

	/**
	 * Return the target model type that user wants to transform to
	 * @return the selected target model type
	 */
	public Nature getSelectedTargetModelType() {
		return selectedTargetModelType;
	}	

}
