/*
 * Drives a two-page import wizard that reads conceptual objects from a .dm1 source through a
 * single ERImport, lets the user pick models, then reshapes the loaded object tree for import.
 * Choosing a source loads diagram, model, submodel, domain and bound dictionary objects; picking
 * models then loads entities, supertypes, relationships, subtypes and attributes and fills the
 * selection page. performFinish only stores the data source name, while processImportData marks
 * entity children and relationships with flag 1 or 2, closes the importer and names the diagram
 * root. getSelectedObjectRoot then post-processes the Logical model once, building a DiagramGM
 * display tree per submodel display and unlinking display objects from data objects.
 */
package com.lanronia.cmimportexport.wizard.cmimport;

import com.lanronia.cmimportexport.cmimport.core.CMDomainImportOption;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERImportFactory;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.CSImportMemento;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class CMImportWizard extends Wizard {

	/**
	 * Flag id set on entity displays that processChildSuperType moves under another entity
	 * display; postProcessSubModelDisplay checks it so those displays are not also attached
	 * directly under DiagramGM.
	 */
	private static final int	ENTDISP_PROCESSED			= 4096;

	/**
	 * DISPLAYOBJ and DATAOBJ name the child lists that link data objects and display objects in
	 * both directions; post-processing copies ids across these links and then removes them.
	 */
	private static final String DISPLAYOBJ							= "temp.DisplayObj";
	private static final String	DATAOBJ							= "temp.DataObj";
	
	/**
	 * The import source wizard page.
	 */
	private ImportSourcePage mImportSourcePage = null;
	/**
	 * Holds the project that getNamespace and setNamespace read and write.
	 */
	private final ProjectRules projectRules = new ProjectRules(); 
	
	/**
	 * Lets getSelectedObjectRoot run postProcessModel at most once, because that pass moves and
	 * removes children and is not meant to run again on the reshaped tree.
	 */
	private boolean needsPostprocess = true;

	
	
	/**
	 * The model selection wizard page.
	 */
	private ObjectSelectionPage mObjectSelectionPage = null;
	
	/**
	 * The ER model to UML model objects converter
	 */
	private ERImport mERImport = ERImportFactory.INSTANCE.createImport(ERImportFactory.ImportType.CDM);
	
	/**
	 * Datasource name associated with the import process.
	 */
	private String mDataSourceName = null;
		
	/**
	 * Logging facility.
	 */
	private static final Log log = LogFactory.getLog(CMImportWizard.class);
	
	/**
	 * Filled by setDataSourceNames and searched by doesDataSourceNameExist.
	 */
	private List<String> mDataSourceNames = new ArrayList<String>();  
	
	/**
	 * Constructor, initializes the wizard title and the domain import option.
	 */
	public CMImportWizard(boolean updateWizard) {
		// Field initializers run before the constructor body, so this assignment overrides the
		// false default declared further down.
		this.updateWizard = updateWizard;
		if (isUpdateWizard()) {
			// Update mode is pushed to the importer only when true; otherwise the importer keeps
			// its own default.
			mERImport.setUpdateMode(updateWizard);
			setWindowTitle("Update Conceptual Objects");
		} else {
			setWindowTitle("Import Conceptual Objects");
		}

		// When no preference store is available, importedDomainOption keeps its initial
		// AsBusinessElement value.
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();	
		if(store != null) {
			String str = store.getString("DM1ImportDomainAs");
			importedDomainOption = CMDomainImportOption.convertStringToCMDomainImportOption(str);
		}

		setHelpAvailable(true);
	}

	/**
	 * Appends rather than replaces, so calling this twice keeps both batches, duplicates included;
	 * lookups are unaffected by duplicates.
	 */
	public void setDataSourceNames(List<String> dataSourceNames) {
		mDataSourceNames.addAll(dataSourceNames);
	}
	
	/**
	 * Adds the wizard pages. 
	 */
	public void addPages() {
		// The source page comes first because handleModelSelection reads the path from it before
		// the selection page can be filled.
		mImportSourcePage = new ImportSourcePage();	
		addPage(mImportSourcePage);
		// Both constructor variants share the same ERImport, so pages and wizard see the same
		// loaded objects.
		if (isUpdateWizard()) 
			mObjectSelectionPage = new ObjectSelectionPage(mERImport, isUpdateWizard());
		else 
			mObjectSelectionPage = new ObjectSelectionPage(mERImport);
		addPage(mObjectSelectionPage);
		
		// Sized after the pages are added; getShell goes through the wizard container, so it must
		// already exist here.
		getShell().setSize(640,540);
	}

	/**
	 * Perform the finish processing.
	 */
	public boolean performFinish() {
		// Save the data source name.
		mDataSourceName = mImportSourcePage.getDataSourceName();		

		// No import work happens here; processImportData does it, and it needs mDataSourceName,
		// which is set only by this method.
		return true;
	}

	/**
	 * Flags must be set by handleObjectSelection before the importer is closed, and the name comes
	 * from performFinish, so performFinish has to run first or the name is null.
	 */
	public void processImportData() {
		handleObjectSelection();
		mERImport.close(); // Call closeImport after process finishes.
		getImportObject().setProperty("name", mDataSourceName);
	}

	private boolean deleteOption = false;

	private CMDomainImportOption importedDomainOption = CMDomainImportOption.AsBusinessElement;
	/**
	 * Remove submodel objects so that spawning is removed.
	 */
	private void removeSubModels()
	{
		// Takes every MODEL object and drops its direct SUBMODEL children from the ownedElement
		// list; deeper levels are not searched.
		List<ICSObject> modelList = mERImport.getObjects(ERType.MODEL);
		for (int i = 0; i < modelList.size(); i++) {
			ICSObject model = modelList.get(i);
			List<ICSObject> removeList = new ArrayList<ICSObject>();
			for (int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++) {
				ICSObject child = model.getChildAt("UML:Element.ownedElement", j);
				if (ERImport.getERType(child) == ERType.SUBMODEL) {
					removeList.add(child);
				}
			}
			
			// Collect first, then remove, so the child list isn't modified while iterating.
			for (int k = 0; k < removeList.size(); k++) {
				ICSObject removeObject = removeList.get(k);
				model.removeChild("UML:Element.ownedElement", removeObject);
			}
		}
	}
	
	/**
	 * Closes the importer before the default cancel handling runs.
	 */
	public boolean performCancel() {
		mERImport.close();	// Make sure any intemediate data is closed.
		return super.performCancel();
	}

	/**
	 * Log the unexpected application error.
	 * @param e The exception generated.
	 */
	private void handleExceptions(Exception e) {
		// Unknown error.
		String errorMessage = "Error. An unknown, application error occurred during import.";
		// Errors surface in each page header and are logged; the exception itself is not rethrown.
		setErrorMessageOnAllPages(errorMessage);
		
		log.error(e, e);		
	}
	
	/**
	 * Log the unexpected application error.
	 * @param e The error generated.
	 */
	private void handleErrors(Error e) {
		
		// Unknown error.
		String errorMessage = "Error. An unknown, critical error occurred during import.";
		
		// Lets make a special case for the OutOfMemoryError
		if (e instanceof OutOfMemoryError) {
			// OutOfMemoryError gets a message telling the user to raise the heap size; any other
			// Error keeps the generic critical text.
			errorMessage = "Error. There is not enough memory to read in the specified " +
					".dm1 file. Please try to increase the java virtual machine's heap size.";
		}
		
		setErrorMessageOnAllPages(errorMessage);
		
		log.error(e, e);		

	}

	/**
	 * Sets the error message on all wizard pages.
	 * @param errorMessage The error message displayed in the header of each page.
	 */
	private void setErrorMessageOnAllPages(String errorMessage){
		// Casts every page to WizardPage, which holds for the two pages addPages creates.
		for (int i = 0; i < getPageCount(); i++) {
			IWizardPage iWizardPage = getPages()[i];
			WizardPage iwPage = (WizardPage)iWizardPage;
			iwPage.setErrorMessage(errorMessage);
		}
		
	}

	/**
	 * Called by the import page whenever the selected data source has changed.
	 */
	public void handleDataSourceSelection() {
		boolean bValidSource;
	   	
		// An empty path skips all loading; the getter must not return null or length() throws
		// before the try block.
		bValidSource = (mImportSourcePage.getFullDm1SourcePath().length() > 0);
		// Stopped in the finally block, so the cursor is restored even when loading fails.
		SmartWaitCursor waitCursor = new SmartWaitCursor(getShell());
		try {
			if (bValidSource) {
				String fullSourcePath = mImportSourcePage.getFullDm1SourcePath();
				if (mImportSourcePage.isDm1Import()) {		
						// Objects are reloaded only when the chosen path differs from the
						// importer's current file; picking the same file again keeps earlier loads
						// and flags.
						if (!mERImport.getSourceDm1File().equals(fullSourcePath)) {
							// Reset comes before the new file is set so objects from the previous
							// file do not mix with the new ones.
							mERImport.reset();	// Nuke items from any previous import.
							mERImport.setSourceDm1File(mImportSourcePage.getFullDm1SourcePath());
							// DIAGRAM is loaded first because get(0) below needs it; entity-level
							// types wait until handleModelSelection.
							mERImport.loadData(ERType.DIAGRAM);
							mERImport.loadData(ERType.MODEL);
							mERImport.loadData(ERType.SUBMODEL);
							mERImport.loadData(ERType.DOMAIN);
							mERImport.loadData(ERType.BOUND_DICTIONARY_OBJECT);
							
							// An empty diagram list makes get(0) throw, which the catch turns into
							// the page error message.
							ICSObject diagram = mERImport.getObjects(ERType.DIAGRAM).get(0);
							diagram.enableFlag(1, true);
							// Every loaded domain is hung under the diagram's ownedElement list.
							for (Object domain : mERImport.getObjects(ERType.DOMAIN)) 
								diagram.addChild("UML:Element.ownedElement", (ICSObject)domain);
							// Marks the selection page as unpopulated so the next
							// handleModelSelection rebuilds it for this file.
							mObjectSelectionPage.setPopulated(false);
						}
				} 
			}
		} catch (Exception e) {
			handleExceptions(e);
		} catch (Error e) {
			handleErrors(e);
		} finally {
			waitCursor.stop();
		}

	}
	
	
	/**
	 * Called by the import page whenever the selected model s have changed.
	 */
	public void handleModelSelection() {
		boolean bValidSource;
	   	
		bValidSource = (mImportSourcePage.getFullDm1SourcePath().length() > 0);
		SmartWaitCursor waitCursor = new SmartWaitCursor(getShell());
		
		try {
			if (bValidSource) {
				// Runs the expensive loads only once per source load; setPopulated(false) in
				// handleDataSourceSelection re-arms it.
				if (!mObjectSelectionPage.isPopulated()) {
					// Reset selections before we load in new ones!
					resetModelSelections();
					
			        int modelCount;
			        // Update tree to include selected models from the newly specified file
					
					Object[] selmodels = getSelectedModels();
					// With no Logical model the array is empty and nothing beyond the model reset
					// happens.
					if (selmodels != null && selmodels.length > 0) {
						mERImport.loadData(ERType.ENTITY);
						mERImport.loadData(ERType.SUPERTYPE);
						mERImport.loadData(ERType.SUPERTYPEDISPLAY);
						mERImport.loadData(ERType.RELATIONSHIP);
						mERImport.loadData(ERType.SUBTYPE);
						mERImport.loadData(ERType.ATTRIBUTE);
						
						// Clear flag 1 on all children of the first selected model.
						selmodels = getSelectedModels();
						modelCount = selmodels.length;
						if (modelCount > 0) {						
							ICSObject model = (ICSObject)selmodels[0];							
							// Element 0 is the Logical model, since getSelectedModels puts it
							// first.
							model.recursiveSetFlagForChildren(null, 1, false);							
						}
												
						// Models are populated before domains, and domains are read from the same
						// importer.
						mObjectSelectionPage.populateModels(selmodels);
				        mObjectSelectionPage.populateDomains(mERImport);
					}
				}
			}
		} catch (Exception e) {
			handleExceptions(e);
		} catch (Error e) {
			handleErrors(e);
		} finally {
			waitCursor.stop();
		}

	}

	/**
	 * Prefers the model view's viewer control for the wait cursor and falls back to the active
	 * workbench window's shell when no model view exists.
	 */
	private Control getWaitCursorShell() {
		Control ctrl = null;
		ModelView modelView = UiProductHelper.getModelView();
		if( modelView != null )
			ctrl = modelView.getViewer().getControl();
		else
			ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		return ctrl;
	}
	/**
	 * Creates the selected ER Model objects including attributes, keys, etc.
	 */
	public boolean handleObjectSelection() {
		boolean bValid = false;
	
		// Uses getWaitCursorShell rather than the wizard shell, so it does not depend on the
		// wizard still being open.
		SmartWaitCursor waitCursor = new SmartWaitCursor(getWaitCursorShell());
		
		try {
			ICSObject diagram = mERImport.getObjects(ERType.DIAGRAM).get(0);

			// Walks diagram, then model, then entity, descending only into objects that carry flag
			// 1 or flag 2.
			for (int i = 0; i < diagram.getChildCount("UML:Element.ownedElement"); i++) {
				ICSObject model = diagram.getChildAt("UML:Element.ownedElement", i);
				if (model.isFlagOn(1) || model.isFlagOn(2)) {
					for (int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++) {
						ICSObject modelChild = model.getChildAt("UML:Element.ownedElement", j);
						
						// A child without a CSObjectType property makes equals throw; the outer
						// catch then ends the whole walk and the method returns false.
						if (ERImport.getERType(modelChild)!= ERType.SUBMODEL && modelChild.getProperty(OBJECTTYPE).equals("ENTITY") &&
								(modelChild.isFlagOn(1) || modelChild.isFlagOn(2))) {
							for (int k = 0; k < modelChild.getChildCount("UML:Element.ownedElement"); k++) {
								ICSObject child = modelChild.getChildAt("UML:Element.ownedElement", k);
								// Every child of a selected entity except attributes gets flag 1;
								// attributes keep whatever flags they already have.
								if (ERImport.getERType(child) != ERType.ATTRIBUTE) 
									child.enableFlag(1, true);
							}
						}				
					}
				}
			}		
			// Must follow the entity pass, because relationship selection reads the entity flags.
			handleRelationshipSelection();
			
			// Reached only if nothing threw, so callers can tell a completed selection from a
			// failed one.
			bValid = true;
		} catch (Exception e) {
			handleExceptions(e);
		} catch (Error e) {
			handleErrors(e);
		} finally {
			waitCursor.stop();
		}
		
		return bValid;
	}

	/**
	 * Attaches relationships whose parent and child entities are both selected
	 * to the logical model and sets their refresh flags.
	 */
	private void handleRelationshipSelection()
	{		
		List<ICSObject> relations = mERImport.getObjects(ERType.RELATIONSHIP);
		ICSObject model = null;
		
		// find the logical model to set the owner
		ICSObject tempObj;
		// Owner is the first MODEL for which inLogicalModel is true; with none the method returns
		// before loading relationship displays.
		List<ICSObject> models = mERImport.getObjects(ERType.MODEL);
		for (int i = 0; i < models.size(); i++) {
			tempObj = (models.get(i));
			if (ERImport.inLogicalModel(tempObj)) {
				model = tempObj;
				break;				
			}
		}
		
		if (model == null) {
			return;
		}
		
		// Iterate over all relationships
		for (int i = 0; i < relations.size(); i++) {
			ICSObject rel = relations.get(i);
			try {
			// A missing or non-numeric id throws NumberFormatException, which the per-relationship
			// catch swallows, so that relationship is skipped and the loop goes on.
			int childID = Integer.valueOf(rel.getProperty("childEntityId")).intValue();
			int parentID = Integer.valueOf(rel.getProperty("parentEntityId")).intValue();
			
			ICSObject child = mERImport.getObject(ERType.ENTITY, childID);
			ICSObject parent =  mERImport.getObject(ERType.ENTITY, parentID);				
				
			if (child != null && parent != null) {
				// Both ends need flag 1 or flag 2; a relationship with either end unselected is
				// left unattached.
				if (( !parent.isFlagOn(1) && !parent.isFlagOn(2)) ||
					( !child.isFlagOn(1)  && !child.isFlagOn(2)))
					continue;
				// Flag 1 when neither end is force-selected, flag 2 when at least one is; for
				// example a force-selected parent with a normally selected child gives flag 2.
				if (!child.isForceSelected() && !parent.isForceSelected())
					rel.enableFlag(1, true);
				else
					rel.enableFlag(2, true);
				// Source and Target children are what postProcessSubModelDisplay later reads to
				// fill display endpoints.
				rel.setParent(model);
				rel.addChild("Source", parent);
				rel.addChild("Target",child);
				model.addChild("UML:Element.ownedElement",rel);
			}
			} catch ( Exception e) {
			}
		}
		// Relationship displays load only after relationships are linked, so their endpoint
		// lookups can find Source and Target.
		mERImport.loadData(ERType.RELATIONSHIPDISPLAY);
	}

	/**
	 * Turns off service refresh flags for all top level model elements.
	 */
	private void resetModelSelections() {
		// Load the model objects, iterative search for top level model selection.
		List<ICSObject> modellist = mERImport.getObjects(ERType.MODEL);
		// Clears flag 1 on every model, then sets it back only on the models getSelectedModels
		// returns.
		for (int i = 0; i < modellist.size(); i++) {
			ICSObject model = modellist.get(i);
			model.enableFlag(1, false);
		}		
		Object[] selmodels = getSelectedModels();
		if (selmodels != null && selmodels.length > 0) {			
			for (int i = 0; i < selmodels.length; i++) {
				ICSObject model = (ICSObject)selmodels[i];
				model.enableFlag(1, true);			
			}	
		}
	}

	public boolean canFinish() {
		// Finish stays disabled until the selection page has been filled for the current source
		// and reports itself complete.
		if (mObjectSelectionPage.isPopulated() && mObjectSelectionPage.isPageComplete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the data source name associated with the import.
	 * @return The <code>String</code> name of the data source.
	 */
	public String getDataSourceName() {
		// Throws NullPointerException if called before performFinish has stored the name.
		return mDataSourceName.trim();
	}

	public IElementMemento getImportMemento() {
		ICSObject diagram = mERImport.getObjects(ERType.DIAGRAM).get(0);
		// Builds the memento on the first diagram object using the Map.xml mapping.
		return CSImportMemento.open(diagram, "Map.xml");
	}

	public ICSObject getImportObject() {
		return mERImport.getObjects(ERType.DIAGRAM).get(0);
	}

	public ICSObject getSelectedObjectRoot() {
		// Requires a MODEL named Logical; with none, postProcessModel is handed null and throws.
		ICSObject model = getLogicalModel();
		if (needsPostprocess) {
			postProcessModel(model);
			needsPostprocess = false;
		}
		// mode at this point is the Logical model
		return model;
	}

	/**
	 * Property and child-list names shared by the post-processing methods.
	 */
	private static String OBJECTTYPE = "CSObjectType";
	
	private static String CONNECTIONS = "Connections";
	
	private static String CHILDREN = "Children";
	
	private void postProcessModel(ICSObject model) {
		int count = model.getChildCount("UML:Element.ownedElement");
		ICSObject obj;
		String csType;

		// count is taken before the loop; submodel displays are added to the Diagrams list, not
		// ownedElement, so the bound stays valid.
		for (int i = 0; i < count; i++) {
			obj = model.getChildAt("UML:Element.ownedElement", i);			
			csType = obj.getProperty(OBJECTTYPE);
			if (obj.isFlagOn(1) ||
					obj.isFlagOn(2)) {

				// Each selected submodel display is reparented to the model, turned into a
				// DiagramGM tree and listed under Diagrams.
				if (csType.equals("SUBMODELDISPLAY")) {
					obj.setParent(model);
					postProcessSubModelDisplay(obj);
					model.addChild("Diagrams",obj);
				} else if (csType.equals("ENTITY")) {
					postProcessSuperType(obj);
				}
				else if (csType.equals("SUBMODEL") && (obj.getProperty("name").equals("Main Model"))) {
					obj.enableFlag(1, false);
					obj.enableFlag(2, false);
				}
			}
		}
		
		// Cleanup
		for (int i = count; i > 0; i--) {
			obj = model.getChildAt("UML:Element.ownedElement", i-1);
			if (obj.getProperty(OBJECTTYPE).equals("SUBMODELDISPLAY")) {
				model.removeChild("UML:Element.ownedElement", obj);
			}
			// Entities whose parent is no longer this model are dropped from its list.
			if (obj.getProperty(OBJECTTYPE).equals("ENTITY") && obj.getParent() != model)
				model.removeChild("UML:Element.ownedElement", obj);
			// Display links are cut from entities and submodels once their displays have been
			// processed.
			if (obj.getProperty(OBJECTTYPE).equals("ENTITY") || obj.getProperty(OBJECTTYPE).equals("SUBMODEL"))
				obj.removeChildList(DISPLAYOBJ);
		}
	}
	
	
	/**
	 * Repeats the first pass of postProcessModel with no cleanup pass, and clears only flag 1 on
	 * Main Model.
	 */
	private void forceSelect(ICSObject model) {
		int count = model.getChildCount("UML:Element.ownedElement");
		ICSObject obj;
		String csType;

		for (int i = 0; i < count; i++) {
			obj = model.getChildAt("UML:Element.ownedElement", i);			
			csType = obj.getProperty(OBJECTTYPE);
			if (obj.isFlagOn(1) ||
					obj.isFlagOn(2)) {

				if (csType.equals("SUBMODELDISPLAY")) {
					obj.setParent(model);
					postProcessSubModelDisplay(obj);
					model.addChild("Diagrams",obj);
				} else if (csType.equals("ENTITY")) {
					postProcessSuperType(obj);
				}
				else if (csType.equals("SUBMODEL") && (obj.getProperty("name").equals("Main Model"))) {
					obj.enableFlag(1, false);
				}
			}
		}
	}
	
	/**
	 * Hoists entities out of SUPERTYPE children: for each child of a supertype, its first
	 * ownedElement child is reparented to this entity and added to its list.
	 */
	private void postProcessSuperType(ICSObject obj) {
		int count = obj.getChildCount("UML:Element.ownedElement");
		ICSObject superType;
		ArrayList<ICSObject> supertypes = new ArrayList<ICSObject>();

		// count is read before the loop, so entities appended here are not visited again in this
		// pass.
		for (int i = 0; i < count; i++) {
			superType = obj.getChildAt("UML:Element.ownedElement", i);
			if ("SUPERTYPE".equals(superType.getProperty(OBJECTTYPE))) {
				supertypes.add(superType);
				
				Iterator iter =superType.getChildIterator("UML:Element.ownedElement");
				if(iter != null) {
					ICSObject entity;
					while (iter.hasNext()) {
						superType = (ICSObject) iter.next();
						entity = superType.getChildAt("UML:Element.ownedElement", 0);
						entity.setParent(obj);
						obj.addChild("UML:Element.ownedElement",entity);
					}
				}
			}
		}

		// Supertypes are removed only after the loop so the indexed walk above is not shifted.
		for (ICSObject supertype : supertypes) {
			obj.removeChild("UML:Element.ownedElement", supertype);
		}	
	}

	/**
	 * Gives the submodel display its parent's xmi.id as namespace and topLevel, creating the id
	 * when absent, then builds a DiagramGM child from the linked data object.
	 */
	private void postProcessSubModelDisplay(ICSObject obj) {
		String topLevelId = obj.getParent().getProperty("xmi.id");
		if (StringUtilities.isNullOrEmpty(topLevelId)) {
			topLevelId = XMLManip.retrieveDCEID();
			obj.getParent().setProperty("xmi.id", topLevelId);
		}
		obj.setProperty("namespace", topLevelId);
		obj.setProperty("topLevel", topLevelId);
		HashMap<String, String> entityIDToGMIdMap = new HashMap<String, String>();
		
		ICSObject data = obj.getChildAt(DATAOBJ,0);
		// With no linked data object, only the namespace and topLevel properties are set.
		if (data != null) {
			ICSObject diagramGM = new CSObject();
			diagramGM.setProperty("name","DiagramGM");
			diagramGM.setProperty(OBJECTTYPE, "DiagramGM");			
			diagramGM.setProperty("router",obj.getProperty("router"));
			diagramGM.setProperty("zoom",obj.getProperty("zoom"));
			// DiagramGM copies flag 1 and flag 2 from the submodel display.
			if (obj.isFlagOn(1))
				diagramGM.enableFlag(1, true);
			if (obj.isFlagOn(2))
				diagramGM.enableFlag(2, true);
			
			obj.setProperty("Global_User_ID", data.getProperty("Global_User_ID"));
			diagramGM.setProperty("Global_User_ID",data.getProperty("Global_User_ID"));
			
			diagramGM.setParent(null);
			obj.addChild(CHILDREN,diagramGM);
			
			int count = data.getChildCount("UML:Element.ownedElement");
			
			ArrayList enities = new ArrayList();
			ArrayList relationships = new ArrayList();
			String sourceid, id;
			for (int i = 0; i < count; i++) {
				ICSObject child =data.getChildAt("UML:Element.ownedElement",i);
				// Plain entities are only collected here so they are removed from the data object
				// at the end.
				if (child != null && child.getProperty(OBJECTTYPE).equals("ENTITY"))
				{
					enities.add(child);
				}
				else if (child != null && child.getProperty(OBJECTTYPE).equals("ENTITYDISPLAY")) {
					enities.add(child);
					// always enable the format for visibility
					child.recursiveSetFlagForChildren("Format", 1, true);
					
					ICSObject dataEntity = child.getChildAt(DATAOBJ,0);
					if (dataEntity == null)
						continue;
					
					// The display takes the entity's xmi.id, which is generated first when
					// missing, so display and data share one id.
					sourceid = dataEntity.getProperty("xmi.id");					
					if (sourceid == null || sourceid.equals("")) {
						sourceid = XMLManip.retrieveDCEID();
						dataEntity.setProperty("xmi.id", sourceid);
					}
					
					id = child.getProperty("id");
					if (id == null || id.length() == 0) {
						id = XMLManip.retrieveDCEID();
						child.setProperty("id", id);
					}
					
					child.setProperty("xmi.id", sourceid);					
					child.setProperty("topLevel", topLevelId);
					
					// process childsupertype to put entitydisplay on the same level of gm
					processChildSuperType(child, diagramGM);

					// Flag 1 always attaches the display; flag 2 attaches only when it is not
					// already under DiagramGM at any depth; displays marked processed stay under
					// their supertype owner.
					if (child.isFlagOn(1) || 
							(child.isFlagOn(2) && !childExistAlready(child, diagramGM, true))) {
						if (!child.isFlagOn(ENTDISP_PROCESSED)) {
							child.setParent(diagramGM);
							diagramGM.addChild(CHILDREN,child);
						}
					}
					
					postProcessAttribureDisplay(child, topLevelId);
					
					// TODO: Add Attributes as well.
					entityIDToGMIdMap.put(child.getProperty("Entity_ID"), id);
					dataEntity.removeChild(DISPLAYOBJ,child);
				}
				// Separate from the entity checks above, but those match other object types, so a
				// child is handled by at most one branch.
				if (child != null && child.getProperty(OBJECTTYPE).equals("RELATIONSHIPDISPLAY")) {
					// A missing or non-numeric ForeignKey_ID throws out of this method, since
					// nothing here catches it.
					int FKID = Integer.valueOf(child.getProperty("ForeignKey_ID"));
					ICSObject fkObject = mERImport.getObject(ERType.RELATIONSHIP, FKID);
					if (fkObject != null) {
						// Relationships lacking a Source or Target were never linked; continue
						// skips them, so they are neither attached nor removed from the data
						// object.
						if (fkObject.getChildAt("Source", 0) == null || fkObject.getChildAt("Target", 0) == null)
							continue;
						
						sourceid = fkObject.getProperty("xmi.id");						
						if (sourceid == null || sourceid.equals("")) {
							sourceid = XMLManip.retrieveDCEID();
							fkObject.setProperty("xmi.id", sourceid);
						}

						id = child.getProperty("id");
						if (id == null || id.length() == 0) {
							id = XMLManip.retrieveDCEID();
							child.setProperty("id", id);
						}

						child.setProperty("xmi.id", sourceid);
						child.setProperty("topLevel", topLevelId);
						
						// Endpoints hold entity ids at this point; the loop below swaps them for
						// display ids.
						child.setProperty("source", fkObject.getChildAt("Source", 0).getProperty("Entity_ID"));
						child.setProperty("target", fkObject.getChildAt("Target", 0).getProperty("Entity_ID"));
						child.enableFlag(1, true);
						child.setParent(diagramGM);
						
						diagramGM.addChild(CONNECTIONS, child);						
					}
					relationships.add(child);
					
				}
			}

			ICSObject deleteobj;
			String source;
			// Rewrites endpoints through the map: a source of entity id 12 whose display got id X
			// becomes X, and an id missing from the map gives null from the lookup.
			for(int i = 0; i < relationships.size(); i++) {
				deleteobj = (ICSObject) relationships.get(i);
				source = deleteobj.getProperty("source");
				if(source != null) {
					source = entityIDToGMIdMap.get(source);
					deleteobj.setProperty("source", source);
				}
				
				source = deleteobj.getProperty("target");
				if(source != null) {
					source = entityIDToGMIdMap.get(source);
					deleteobj.setProperty("target", source);				
				}

				// Processed relationship and entity displays are removed from the data object,
				// leaving DiagramGM as their owner.
				data.removeChild("UML:Element.ownedElement", deleteobj);
			}
			
			for(int i = 0; i < enities.size(); i ++ ){
				deleteobj = (ICSObject) enities.get(i);
				data.removeChild("UML:Element.ownedElement", deleteobj);
			}
		}
	}

	/**
	 * @param checkObj The entity display to look for.
	 * @param diagramGM The object whose children are searched.
	 * @param bRecursive Whether to search the children's children as well.
	 */
	private boolean childExistAlready(ICSObject checkObj, ICSObject diagramGM, boolean bRecursive) {
		// Looks for the exact object under CHILDREN, recursing only through entity displays that
		// carry flag 1 or 2 when bRecursive is true.
		ICSObject child;

		for (int i = 0; i < diagramGM.getChildCount(CHILDREN); i++) {
			child = diagramGM.getChildAt(CHILDREN, i);
			
			if (ERImport.getERType(child) == ERType.ENTITYDISPLAY &&
				(child.isFlagOn(1) || child.isFlagOn(2))) {
				if (checkObj == child)
					return true;
				else if (bRecursive && childExistAlready(checkObj, child, true))
					return true;
			}
		}
		return false;
	}

	/**
	 * @param object The entity display whose supertype displays are processed.
	 * @param diagramGM The diagram graphical model.
	 */
	private void processChildSuperType(ICSObject object, ICSObject diagramGM) {
		// Moves ENTITYDISPLAY children of each SUPERTYPEDISPLAY under the given entity display,
		// marks them processed and reparents them, but only when that entity display has flag 1 or
		// 2.
		int count = object.getChildCount("UML:Element.ownedElement");
		ICSObject child;
	
		ArrayList supertypes = new ArrayList();

		for (int i = 0; i < count; i++) {
			child = object.getChildAt("UML:Element.ownedElement",i);
			
			if (child.getProperty(OBJECTTYPE).equals("SUPERTYPEDISPLAY")) {
				supertypes.add(child);
				
				int countEntity = child.getChildCount("UML:Element.ownedElement");
				for (int j = 0; j < countEntity; j++) {
					ICSObject entityDisp =child.getChildAt("UML:Element.ownedElement",j);
					
					if(entityDisp.getProperty(OBJECTTYPE).equals("ENTITYDISPLAY") &&
							(object.isFlagOn(1) || object.isFlagOn(2))) { 
						object.addChild(CHILDREN, entityDisp);
						entityDisp.enableFlag(ENTDISP_PROCESSED, true);
						entityDisp.setParent(object);

						// Non-recursive check: a moved display that also sits directly under
						// DiagramGM is taken out there, so it appears only under its new parent.
						if (childExistAlready(entityDisp, diagramGM, false)) {
							diagramGM.removeChild(CHILDREN, entityDisp);
						}
					}
				}
			}
		}
		
		// Supertype displays are removed after the walk so the indexed loop stays aligned.
		for (Object supertye : supertypes) {
			object.removeChild("UML:Element.ownedElement", (ICSObject) supertye);
		}
	}


	/**
	 * Skips unflagged entity displays; otherwise each flagged attribute display gets flag 1, its
	 * data attribute gets flag 1, and both share one xmi.id.
	 */
	private void postProcessAttribureDisplay(ICSObject entDisp, String topLevelId) {
		if (!entDisp.isFlagOn(1) &&
				!entDisp.isFlagOn(2))
			return;
		
		int count = entDisp.getChildCount("Children");
		ICSObject attrDisp;
		
		for (int i = 0; i < count; i++) {
			attrDisp =entDisp.getChildAt("Children",i);
			if (attrDisp.getProperty(OBJECTTYPE).equals("ATTRIBUTEDISPLAY") &&
					(attrDisp.isFlagOn(1) || attrDisp.isFlagOn(2))) {
				attrDisp.enableFlag(1, true);
				// Each flagged attribute display needs a DATAOBJ child; without one the calls
				// below throw.
				ICSObject dataAttr = attrDisp.getChildAt(DATAOBJ, 0);
				dataAttr = attrDisp.getChildAt(DATAOBJ, 0);
				dataAttr.enableFlag(1, true);


				String sourceid = dataAttr.getProperty("xmi.id");
				if (sourceid == null || sourceid.equals("")) {
					sourceid = XMLManip.retrieveDCEID();
					dataAttr.setProperty("xmi.id", sourceid);
				}

				String id = attrDisp.getProperty("id");
				if (id == null || id.length() == 0) {
					id = XMLManip.retrieveDCEID();
					attrDisp.setProperty("id", id);					
				}
				attrDisp.setProperty("topLevel", topLevelId);
				
				attrDisp.setProperty("xmi.id",sourceid);
				// Cuts the link in both directions once the ids are copied.
				attrDisp.removeChild(DATAOBJ,dataAttr);
				dataAttr.removeChild(DISPLAYOBJ,attrDisp);
			}
		}
	}

	/**
	 * @param currentName
	 * @return Whether a data source with this name exists, ignoring case.
	 */
	public boolean doesDataSourceNameExist(String currentName) {
		// Case-insensitive match, so "Sales" and "SALES" count as the same name; a null
		// currentName throws.
		boolean result = false;
	
		for (int i = 0; i < mDataSourceNames.size(); i++) {
			String name = mDataSourceNames.get(i);
			if (currentName.compareToIgnoreCase(name) == 0) {
				result = true;
				break;
			}
		}
	
		return result;
	}

	/**
	 * @return List of data source names.
	 */
	public List<String> getDataSourceNames() {
		// Returns the live list, so changes by a caller are seen by doesDataSourceNameExist.
		return mDataSourceNames;
	}

	private boolean  updateWizard = false;
	public boolean isUpdateWizard() {
		return updateWizard;
	}

	public void setUpdateWizard(boolean updateWizard) {
		this.updateWizard = updateWizard;
	}

	private String selectedProject = null;
	
	public String getSelectedProject() {
		return selectedProject;
	}

	public void setSelectedProject(String selectedProject) {
		this.selectedProject = selectedProject;
	}

	
	/**
	 * Returns the first MODEL named Logical, or null when there is none; a model without a name
	 * property makes equals throw.
	 */
	private ICSObject  getLogicalModel()
	{
		ICSObject logical = null;
		for (ICSObject obj : mERImport.getObjects(ERType.MODEL)) {
			if (ERImport.getERType(obj) == ERType.MODEL &&  obj.getProperty("name").equals("Logical")) {
				logical = obj;
				break;
			}
		}
		return logical;		
	}
	/**
	 * Only Logical is added to the list; AddChildrenToList sets flag 1 on nested submodels without
	 * adding them, so the array holds one element when Logical exists and none otherwise.
	 */
	private Object[] getSelectedModels() {
		ICSObject logical = getLogicalModel();
		Vector<ICSObject> childList = new Vector<ICSObject>();
		if (logical == null)	// note- this should not be null	
			return childList.toArray();
		logical.enableFlag(1, true);
		childList.add(logical);
		AddChildrenToList(logical, childList);
		return childList.toArray();
	}
	
	/**
	 * Recurses depth-first through SUBMODEL children only, setting flag 1 on each one it reaches.
	 */
	private void AddChildrenToList(ICSObject logical, Vector<ICSObject> childList ) {
		ICSObject obj ;
		for (int i = 0; i < logical.getChildCount("UML:Element.ownedElement"); i++) {
			obj = logical.getChildAt("UML:Element.ownedElement", i);
			if (ERImport.getERType(obj)== ERType.SUBMODEL) {
				obj.enableFlag(1, true);
				AddChildrenToList(obj, childList);
			} 
		}				
	}

	public ProjectRules getProjectRules() {
		return projectRules;
	}
	/**
	 * Namespace is the project held by projectRules.
	 */
	public Object getNamespace() {
		return projectRules.getProject();
	}
	public void setNamespace(Object project) {
		projectRules.setProject(project);		
	}

	public void setDeleteOption(boolean deleteOption) {
		this.deleteOption = deleteOption;
	}

	public boolean getDeleteOption() {
		return deleteOption;
	}

	public CMDomainImportOption getImportedDomainOption() {
		return importedDomainOption;
	}

	public void setImportedDomainOption(
			CMDomainImportOption importedDomainOption) {
		this.importedDomainOption = importedDomainOption;
	}
	
}
