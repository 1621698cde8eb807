/*
 * Imports conceptual model data from an ICSObject tree into a workspace project. There are two
 * entry points. loadImportedObjects(parent, root, name) restores into a named project, reusing one
 * found under the parent or creating it. updateImportedObjects restores into a temporary project,
 * runs compare/merge against a target, and then removes the temporary project. Both paths
 * preprocess the root, open a memento with "MapDM12CM.xml", restore it through the memento
 * overload and load domains. They then build a diagram for each SUBMODELDISPLAY child of
 * "Diagrams", filling default display properties and linking the diagram to its subject area. Tree
 * refresh is blocked during the import and re-enabled in finally blocks, and the command stack is
 * flushed at the end.
 */
package com.lanronia.cmimportexport.cmimport.core;

import com.lanronia.cmimportexport.cmimport.diagram.layout.ImportLayoutManager;
import com.lanronia.cmimportexport.comparemerge.CompareMergeClient;
import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.ICMSubjectArea;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.general.ui.commands.CreateRelationshipCommand;
import com.lanronia.importexportmapping.CSDiagramImportMemento;
import com.lanronia.importexportmapping.CSImportMemento;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.importexportmapping.ImportExportManager;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.dataexclusion.IOriginAttributeImpl;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.typemanagement.MementoNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.RemoveProjectCommand;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridView;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.CachedDiagrams;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;
import com.lanronia.ui.infrastructure.views.model.ModelTreeViewer;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.RefreshTreeElementCommand;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * This class manages the imports
 */
public class CMImportManager extends ImportExportManager {
    /**
     * Diagram models created by createDiagram in this instance; the list is cleared only inside
     * removeProject.
     */
    private List<DiagramGM> diagramList = new ArrayList<DiagramGM>();
    /**
     * Filled lazily by getProgressMonitorManager, so read it through that getter rather than
     * directly.
     */
    private ProgressMonitorManager progress;
    /**
     * Shared by both import paths; its imported domain option supplies the element types whose
     * packages are refreshed in the tree after either import.
     */
    private CMDomainImportManager domainImportManager = new CMDomainImportManager();
    /**
     * Property key holding each ICSObject's type tag; the populator, preProcessRoot and both
     * diagram loops compare its value, and the memento restore clears it as a project attribute
     * afterwards.
     */
    private static String OBJECTTYPE = "CSObjectType";
    
    /**
     * Class for populating default values for property map entires
     */
    private static class DefaultValuePopulator
    {
    	/**
    	 * Flat name/value pairs: each even index holds a property name and the next odd index its
    	 * default, and doPopulate steps by 2, so every array must keep an even length; for example
    	 * "zoom" at index 10 takes "1.0" from index 11.
    	 */
    	private static String[] diagramGMProps =
    		{
    			"gridObjectsTransparent", "true",
    			"router", "1",
    			"showGrid", "false",
    			"snapToGrid", "false",
    			"textCase", "PRESERVE",
    			"zoom", "1.0"
    		};
    	/**
    	 * Entity display defaults, applied only where a property is absent: an imported x of 500
    	 * is kept, and only a missing x becomes 258.
    	 */
    	private static String[] entityGMProps =
    		{
    			"LabelVisible", "true",
    			"expandableShape", "RoundedEdgeBox",
    			"expansionState", "EXPANDED",
    			"height", "65",
    			"lastCollapsedHeight", "100",
    			"lastCollapsedWidth", "115",
    			"lastExpandedHeight", "100",
    			"lastExpandedWidth", "115",
    			"showBusinessAttributes", "true",
    			"visible", "true",
    			"width", "56",
    			"x", "258",
    			"y", "207",
    			"UniqueIdentifierVisible", "true"
    		};
    	/**
    	 * Defaults applied to ATTRIBUTEDISPLAY objects that lack these properties.
    	 */
    	private static String[] attributeGMProps =
    		{
    			"LabelVisible", "true",
    			"height", "-1",
    			"visible", "true",
    			"width", "-1",
    			"x", "20",
    			"y", "20",
    			"UniqueIdentifierVisible", "true"
    		};
    	/**
    	 * Defaults applied to RELATIONSHIPDISPLAY objects that lack these properties.
    	 */
    	private static String[] relationshipGMProps =
    		{
    			"LabelVisible", "false",
    			"router", "RECTILINEAR",
    			"visible", "true",
    			"extVisible", "true",
				"sourceAnchor", "(0.5,0.5)",
				"targetAnchor", "(0.5,0.5)",
                "UniqueIdentifierVisible", "true"
    		};
    	
    	/**
    	 * Fills defaults on the object itself first, then walks every child list. Children in
    	 * "Children" and "Connections" are always visited; in any other list a child is visited
    	 * only if its getParent is this object, so objects merely referenced from elsewhere are
    	 * not populated through this path.
    	 */
    	public static void populate(ICSObject object)
    	{
    		doPopulate(object);
    		int count = object.getChildListCount();
    		for(int i=0; i<count; ++i){
    			String listname = object.getChildListName(i);
    			boolean bValidlist = listname.equals("Children") || listname.equals("Connections");
    			
    			Iterator iter = object.getChildIterator(listname);
    			// getChildIterator can return null for a list name, in which case that list is
    			// skipped.
    			if(iter != null){
    				while(iter.hasNext())
    				{
    					ICSObject child = (ICSObject)iter.next();
    					if(bValidlist || child.getParent() == object) {
    						populate(child);
    					}
    				} 
    			}
    		}
    	}
    	
    	private static void doPopulate(ICSObject object)
    	{
    		// Each object reached must carry a CSObjectType value, because it is dereferenced
    		// here; types matching none of the four branches are left unchanged.
    		if(object.getProperty(OBJECTTYPE).equals("ENTITYDISPLAY"))
    		{
    			for(int i=0; i<entityGMProps.length; i+=2)
    			{
    				if(object.getProperty(entityGMProps[i]) == null)
    				{
    					object.setProperty(entityGMProps[i], entityGMProps[i+1]);
    				}
    			}
                // Entities additionally get expanderVisible, set after their defaults are filled.
                addSpecialProperty(object);
    			return;
    		}
    		
    		if(object.getProperty(OBJECTTYPE).equals("ATTRIBUTEDISPLAY"))
    		{
    			for(int i=0; i<attributeGMProps.length; i+=2)
    			{
    				if(object.getProperty(attributeGMProps[i]) == null)
    				{
    					object.setProperty(attributeGMProps[i], attributeGMProps[i+1]);
    				}
    			}
    			return;
    		}
    		
    		if(object.getProperty(OBJECTTYPE).equals("DiagramGM"))
    		{
    			for(int i=0; i<diagramGMProps.length; i+=2)
    			{
    				if(object.getProperty(diagramGMProps[i]) == null)
    				{
    					object.setProperty(diagramGMProps[i], diagramGMProps[i+1]);
    				}
    			}
    			return;
    		}
    		
    		if(object.getProperty(OBJECTTYPE).equals("RELATIONSHIPDISPLAY"))
    		{
    			for(int i=0; i<relationshipGMProps.length; i+=2)
    			{
    				if(object.getProperty(relationshipGMProps[i]) == null)
    				{
    					object.setProperty(relationshipGMProps[i], relationshipGMProps[i+1]);
    				}
    			}
    			return;
    		}
    	}

        /**
         * Derives expanderVisible from the CDM application's preference, or "false" when that
         * application is not available. When the result is false and flag 1 is on, it is still
         * forced to "true" if the first ENTITYDISPLAY child under "Children" also has flag 1 on.
         * For example, preference false, object flagged and nested entity flagged gives "true"; if
         * the nested entity is unflagged it stays "false".
         */
        private static void addSpecialProperty(ICSObject object) {
            IApplicationPlugin plugin = UiProductHelper.getApplication(Nature.CDM);
            boolean bshow = false;
            if(plugin != null) {
                bshow = plugin.getPreferenceStore().getBoolean("CMBusinessEntity.ExpanderVisibility");
                object.setProperty("expanderVisible", Boolean.toString(bshow));
            }
            else {
                object.setProperty("expanderVisible", "false");
            }
            if(!bshow && object.isFlagOn(1)) {
                ICSObject child = object.getFirstChildOfPropertyValue("Children", "CSObjectType", "ENTITYDISPLAY");
                if(child != null && child.isFlagOn(1)) {
                    object.setProperty("expanderVisible", "true");
                }
            }
        }
    	
    }
    
    /**
     * Restores the memento into the project, marks it dirty, clears its CSObjectType attribute and
     * fires the project-created event. Any failure is printed and rethrown as a RuntimeException.
     */
    @Override
    public void loadImportedObjects(IProject project, IElementMemento memento) 
    {
        // Any failure is printed and rethrown, so callers do not carry on with a partial restore.
        try 
    	{
            MementoNameGenerator nameGenerator = new MementoNameGenerator(project, getUniqueNameTypeList(), getLocalScopeUniqueNameTypeList());
            // Name uniqueness is enforced on the memento before restoreState, so the rewritten
            // names are what gets restored; the type list holds only CMRelationship, and the
            // local-scope list is empty.
            nameGenerator.enforceUniquesNamesParentScope(memento, project);
    
            // parse the xml file
            getProgressMonitorManager().addSubData("Importing Conceptual MetaData Objects", 0);
            project.restoreState(memento, true, false);
            project.setDirty(true);
            project.setAttribute(OBJECTTYPE, null);
            ProjectEventDispatcher.INSTANCE.fireProjectCreated(project);
    
            getProgressMonitorManager().addSubData("Done Importing Conceptual MetaData Objects", 0, false);
        } catch (Exception e) 
    	{
        	e.printStackTrace();
        	throw new RuntimeException(e);
        }
    }

    /**
     * This method will update the imported objects
     * @param target the target
     * @param root the ICSObject to create
     * @param deleteOption the delete option passed to the compare/merge
     */
    public void updateImportedObjects(IProject target, ICSObject root, boolean deleteOption) {
    	Control ctrl = null;
    
    	GridView gridView = null;
    	// The active grid editor, if any, stops refreshing during the import; the finally block
    	// re-enables it and rebuilds its table.
    	if(PlatformUI.isWorkbenchRunning()) {
    		IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    		if (editorPart instanceof GridView) {
    			gridView = (GridView) editorPart;
    			gridView.setCanRefresh(false);
    		}
    	}

    	ModelView modelView = UiProductHelper.getModelView();
    	ModelTreeViewer treeviewer = null;
    	if (modelView != null) {
    		treeviewer = modelView.getViewer();
    		if (treeviewer != null) {
    			// The tree refresh stays blocked until the finally block; the wait cursor is
    			// attached to the tree control, or to the workbench shell when there is no tree
    			// viewer.
    			treeviewer.setRefreshBlocked(true);
    			ctrl = treeviewer.getControl();
    		} else {
    			ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    		}
    	} else {
    		ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    	}

    	SmartWaitCursor waitCursor = new SmartWaitCursor(ctrl); 
    	IProject source = null;
    	try {
    		source = createTempProject();
    		// The root takes the temporary project's name before the restore.
    		root.setProperty("name", source.getName());

    		//preProcess the root node.
    		preProcessRoot(root);

    		IElementMemento memento = CSImportMemento.open(root, "MapDM12CM.xml");
    		
    		// Restores into the temporary source project, not the target; the target changes only
    		// through the compare/merge below.
    		this.loadImportedObjects(source, memento);

    		// import the domain data -- for all CDMs 
    		domainImportManager.loadDomains(root);
    		int count = root.getChildCount("Diagrams");
    		for (int i = 0; i < count; ++i) {
    			ICSObject child = root.getChildAt("Diagrams", i);
    			if (child.getProperty(OBJECTTYPE).equals("SUBMODELDISPLAY")) {
    				// Passing false builds the diagram without firing child-added notifications
    				// for its nodes.
    				createDiagram(child, source, false);
    			}
    		}
    		// Clears the dirty flag that loadImportedObjects set on the source project.
    		source.setDirty(false);
    		//Create an instance of the CompareMergeClient
    		CompareMergeClient compareMergeClient = new CompareMergeClient();
    		//Execute the runCompareMerge Method

    		compareMergeClient.runCompareMerge(source, target, deleteOption);
    	} finally {
    		// Runs even when the merge throws: the temporary project is removed, which also clears
    		// diagramList and the GM-to-proxy map, and only then are the views refreshed.
    		waitCursor.stop();
    		if (source != null) {removeProject(source);}
    		if (treeviewer != null) treeviewer.setRefreshBlocked(false);
    		if (modelView != null) {
    			if (target != null) {
    				String id = target.getXMIID();
    				if (id != null) {
    					Command command = new RefreshTreeElementCommand(modelView.getViewer(), id, true);
    					command.execute();
    				}
    			}
    		}
    		if(treeviewer != null) {
    			CompoundCommand command = new CompoundCommand();
    			// Each element type's package is looked up by name and its id used without a null
    			// check, so every imported type must map to an existing bindable package.
    			for (String elementType : domainImportManager.getImportedDomainOption().getElementTypes()) {

    				String name = CMDomainImportOption.getPackageNameForElementType(elementType);
    				IPackage pkg = CMDomainImportManager.getBindablePackage(name);

    				command.add(new RefreshTreeElementCommand(treeviewer, pkg.getXMIID(), true));
    			}
    			command.execute();
    		}
    		if (gridView != null) {
    			gridView.setCanRefresh(true);
    			gridView.rebuildTable(true,true);
    		}
    		// Flushed last, after every command executed during the import, including project
    		// creation, diagram creation, mapping and removal.
    		ETCommandManager.getInstance().flushCommandStack();
    	}
    }

    /**
     * This method will load the imported objects
     * @param parentProject the parent
     * @param root the ICSObject root
     * @param newModelName the new model name
     */
    public void loadImportedObjects(IProject parentProject, ICSObject root, String newModelName)
    {
    	Control ctrl = null;
    	ModelView modelView = UiProductHelper.getModelView();
    	ModelTreeViewer treeviewer = null;

    	if (modelView != null) {
    		treeviewer = modelView.getViewer();
    		ctrl = treeviewer != null ? treeviewer.getControl() : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    	} else {
    		ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    	}

    	IProject project = null;
    	String oldProjid = null;

    	String statusBegin = null;
    	String statusDone = null;

    	SmartWaitCursor waitCursor = new SmartWaitCursor(ctrl);

    	try {
    		// The element cache stays in restore mode for the whole import; the finally block
    		// clears the restored set and switches restore mode off.
    		ProductElementCache.INSTANCE.setRestore(true);
    		root.setProperty("name", newModelName);
    		// An existing project with this exact name under the parent is reopened and filled;
    		// otherwise a new CDM project is created.
    		project = getOrCreateProject(parentProject, newModelName);

    		if (treeviewer != null) treeviewer.setRefreshBlocked(true);

    		// The id from before the import is compared in the finally block to decide whether the
    		// project must be added to the element cache.
    		oldProjid = project.getAttribute("xmi.id");

    		String newId;

    		//preProcess the root node.
    		newId = preProcessRoot(root);

    		project.setXMIID(newId);
    		project.setDirty(true);
    		// The project and the workspace file are saved with the new id before any content is
    		// restored.
    		project.save();
    		ProductHelper.getWorkspace().saveFile();

    		IElementMemento memento = CSImportMemento.open(root, "MapDM12CM.xml");

    		this.loadImportedObjects(project, memento);

    		// popLast drops the most recent progress entry before the next status line is added;
    		// the diagram loop repeats this for each diagram.
    		getProgressMonitorManager().popLast();
    		getProgressMonitorManager().addSubData("Importing " + domainImportManager.getImportedDomainOption().getString(), 0);

    		// import the domain data -- for all CDMs 
    		domainImportManager.loadDomains(root);

    		getProgressMonitorManager().addSubData("Done Importing " + domainImportManager.getImportedDomainOption().getString(), 0, false);

    		int count = root.getChildCount("Diagrams");
    		for (int i = 0; i < count; ++i) {
    			ICSObject child = root.getChildAt("Diagrams", i);
    			if (child.getProperty(OBJECTTYPE).equals("SUBMODELDISPLAY")) 
    			{
    				statusBegin = "Importing Diagram \"" + child.getProperty("name") + "\"";
    				getProgressMonitorManager().popLast();
    				getProgressMonitorManager().addSubData(statusBegin, 0);
    				// Passing true fires child-added notifications for the diagram's nodes once
    				// layout is done.
    				createDiagram(child, project, true);
    				statusDone = "Done Importing Diagram \"" + child.getProperty("name") + "\"";
    				getProgressMonitorManager().addSubData(statusDone, 0, false);
    			}
    		}

    		IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
    		// Diagrams of this project that are not open are queued for saving.
    		manager.addAllClosedDiagramsForSaving(project.getXMIID());
    	} catch (Exception e) {
    		e.printStackTrace();
    		throw new RuntimeException(e);
    	} finally {
    		waitCursor.stop();
    		setOriginOfRestoredObjects(IOriginAttributeImpl.Origin.CM);
			ProductElementCache.INSTANCE.clearRestored();
    		ProductElementCache.INSTANCE.setRestore(false);
    		if (modelView != null) {
    			if (project != null) {
    				String id = project.getXMIID();
					// A changed id means the project is now registered in the element cache under
					// its new id.
					if (!id.equals(oldProjid)) {
						ProductElementCache.INSTANCE.addElement(project);
					}
        			if (parentProject != null) {
        				project.setOwner(parentProject);
        				String xmiId = parentProject.getXMIID();
        				String owner = project.getAttribute("owner");
        				// The owner attribute is rewritten only when it does not already hold the
        				// parent's id.
        				if(!xmiId.equals(owner)) {
        					project.setAttribute("owner", xmiId);
        				}
        			}

    				if (treeviewer != null) treeviewer.setRefreshBlocked(false);

    				// A project that is still empty after the import is removed, and nothing is
    				// selected or refreshed for it.
    				int count = project.getAllChildrenCount();
    				if (count == 0) {
    					removeProject(project);
    					project = null;
    				}

    				if (project != null) {
    					Command command = new RefreshTreeElementCommand(modelView.getViewer(), project.getXMIID(), true);
    					command.execute();
    					if (treeviewer != null) {
    						// Failures while selecting or expanding the new project are ignored;
    						// the import itself has already ended.
    						try {
    							ArrayList<IProject> pathSegments = new ArrayList<IProject>();
    							pathSegments.add(project);
    							TreePath path = new TreePath(pathSegments.toArray());
    							TreeSelection sel = new TreeSelection(path);
    							treeviewer.setSelection(sel);
    							treeviewer.setExpandedState(project, true);
    						}
    						catch(Exception e) {}
    					}
    					// A nested project refreshes its parent's node; a top-level project
    					// refreshes its workspace node instead.
    					if (parentProject != null) {
    						command = new RefreshTreeElementCommand(modelView.getViewer(), parentProject.getXMIID(), true);
    						command.execute();
    					} else {
    						command = new RefreshTreeElementCommand(modelView.getViewer(), project.getWorkspaceId(), true);
    						command.execute();
    					}
    				}
    				if (modelView.getViewer() != null) {
    					CompoundCommand command = new CompoundCommand();
    					for (String elementType : domainImportManager.getImportedDomainOption().getElementTypes()) {

    						String name = CMDomainImportOption.getPackageNameForElementType(elementType);
    						IPackage pkg = CMDomainImportManager.getBindablePackage(name);

    						command.add(new RefreshTreeElementCommand(modelView.getViewer(), pkg.getXMIID(), true));
    					}
    					command.execute();
    				}
    			}
    		}
    		ETCommandManager.getInstance().flushCommandStack();
			// Diagram caches are flushed only for a project that survived the import; an emptied
			// one was already removed above.
			if (project != null) {removeCache(project);}
    	}
    }

    /**
     * This method will preprocess the root
     * @param root the ICSObject root
     * @return the root xmi uuid
     */
    private String preProcessRoot(ICSObject root)
    {
    	// A missing or empty xmi.id is replaced with a fresh DCE id, which is written back to the
    	// root and returned.
    	String rootXMIId = root.getProperty("xmi.id");
    	if(rootXMIId == null || rootXMIId.length() == 0)
    	{
    		rootXMIId = XMLManip.retrieveDCEID();
    		root.setProperty("xmi.id", rootXMIId);
    	}

    	// Only SUBMODEL children of the root's owned elements are cleaned, recursively, through
    	// cleanSubModel.
    	int count = root.getChildCount("UML:Element.ownedElement");
    	for(int i=0; i<count; ++i){
    		ICSObject child = root.getChildAt("UML:Element.ownedElement", i);
    		if (child.getProperty(OBJECTTYPE).equals("SUBMODEL")) {
    			cleanSubModel(child);
    		}
    	}

    	return rootXMIId;
    }

    /**
     * This method will clean the sub model
     * @param root the ICSObject root
     */
    private void cleanSubModel(ICSObject root)
    {
    	// Drops the temp.DisplayObj list at this level before recursing into nested SUBMODEL
    	// children, so no level of the tree keeps it when the memento is opened.
    	root.removeChildList("temp.DisplayObj");

    	int count = root.getChildCount("UML:Element.ownedElement");
    	for(int i=0; i<count; ++i){
    		ICSObject child = root.getChildAt("UML:Element.ownedElement", i);
    		if (child.getProperty(OBJECTTYPE).equals("SUBMODEL")) {
    			cleanSubModel(child);
    		}
    	}
    }

    /**
     * This method will create the temp project
     * @return the project
     */
    private IProject createTempProject() {
    	IProject project = null;
    	// The temporary project has validation switched off and is created through the command
    	// manager, like every other project here.
    	CreateProjectCommand command = new CreateProjectCommand(ProductHelper.getWorkspace(), null, "TEMP_PROJECT", ProjectType.Project, Nature.CDM, ProjectValidation.Off, "temp temp");
    	ETCommandManager.getInstance().execute(command);
    	project = command.getProject();
    	return project;
    }

    /**
     * This method will get the project, or create it if not present
     * @param parentProject the parent
     * @param name the project name
     * @return the project
     */
    private IProject getOrCreateProject(IProject parentProject, String name) {
    	IProject project = null;
    	Workspace workspace  = ProductHelper.getWorkspace();

    	if(workspace != null){
    		// Only projects owned by the given parent are searched; the first exact name match is
    		// opened and returned, and with no workspace the result is null.
    		Iterator iterator = workspace.getProjectsOwnedBy(parentProject).iterator();
    		while (iterator.hasNext()) {
    			IProject ownedProject = (IProject)iterator.next();
    			String projname = ownedProject.getName();
    			if (projname.equals(name)) {
    				ownedProject.open();
    				return ownedProject;
    			}
    		}

    		CreateProjectCommand command = new CreateProjectCommand(workspace, parentProject, name, ProjectType.Project, Nature.CDM);
    		ETCommandManager.getInstance().execute(command);
    		project = command.getProject();
    	}
    	return project;
    }


    /**
     * This method will create a diagram
     * @param csDiagram the diagram
     * @param parent the parent project
     * @param open should open
     */
    private void createDiagram(ICSObject csDiagram, IProject parent, boolean open)
    {
    	// Creates a CDM diagram in the parent project, restores its graphic model from the first
    	// "Children" entry, lays it out and maps it to the subject area of the same name.
    	CreateDiagramAndNamespaceInfo details = new CreateDiagramAndNamespaceInfo();
    	String diagramName = csDiagram.getProperty("name");
    	details.setName(diagramName);
    	details.setKind(DiagramKind.CDM_DIAGRAM);
    	String description = csDiagram.getProperty("description");
    	details.setDescription(description);
    	details.setNamespace(parent);
    	CreateDiagramCommand command = new CreateDiagramCommand(details, DiagramKind.CDM_DIAGRAM.getExtension());
    	ETCommandManager.getInstance().execute(command);
    	// The created diagram is cast to ProxyDiagram, so the command must return that concrete
    	// type.
    	ProxyDiagram diagramProxy = (ProxyDiagram)command.getDiagram();

    	// set the importModified flag to true
    	if(diagramProxy.getDiagramElement() != null)
    	{
    		// The import-modified flag is set only when the proxy already has a diagram element.
    		diagramProxy.getDiagramElement().setImportModified(true);
    	}

    	diagramProxy.setGUID(csDiagram.getProperty("Global_User_ID"));

    	diagramList.add(diagramProxy.getDiagramModel());
    	// Without a first "Children" entry the diagram stays empty, but a mapping is still created
    	// for it.
    	if(csDiagram.getChildAt("Children", 0) != null)
    	{
    		// Defaults are filled on the whole display subtree before the memento is opened, so
    		// the restore sees a complete property set for every object.
    		DefaultValuePopulator.populate(csDiagram);
    		diagramProxy.getDiagramModel().restoreState(CSDiagramImportMemento.openGM(csDiagram.getChildAt("Children", 0), "MapDM12CM.xml"), false);
    		ProxyDiagramManager.addGMToProxyEntry(diagramProxy);
    		ImportLayoutManager layoutManager = new ImportLayoutManager(diagramProxy.getDiagramModel());
    		// Layout runs after restoreState and after the proxy is registered, because it works
    		// on the restored model.
    		layoutManager.layout();
    		if (open) {
    			// Positions start at 1 and rise by one per top-level node; for example, three
    			// nodes are announced at positions 1, 2 and 3.
    			int pos = 1;
    			for (NodeGM child : diagramProxy.getDiagramModel().getDiagramGM().getChildren()) {
    				((DiagramGM)child.getParent()).fireChildAdded(child, pos++);
    			}
    		}
    	}

    	createMapping(diagramProxy, parent);
    }
    
    /**
     * Builds the target list from the diagram element plus every business entity shown on the
     * diagram, each widened to its top-level entity and all entities nested under it. It then
     * creates a "Mapping" relationship from the subject area whose name equals the diagram's name.
     * If no subject area matches, null is passed as the source. Exceptions during gathering are
     * swallowed, so the mapping uses whatever targets were collected. The command is marked
     * ignored before it is executed.
     */
    @SuppressWarnings("unchecked")
	private void createMapping(IProxyDiagram diagramProxy, IProject project) {
    	String diagramName = diagramProxy.getName();
    	IDiagramElement diagramElement = diagramProxy.getDiagramElement();
    	ElementCollector<IElement> collector = new ElementCollector();
    	List<IElement> subjectAreaList = collector.getDescendents(project, ICMSubjectArea.class);
    	
    	IElement subjectArea = getSubjectArea(subjectAreaList, diagramName);
    	List<IElement> targets = new ArrayList<IElement>();

    	targets.add(diagramElement);
    	
    	try {
    		ArrayList<NodeGM> descendants = new ArrayList<NodeGM>();
    		diagramProxy.getDiagramModel().getDiagramGM().gatherDescendants(descendants);
        	for (NodeGM nodeGM : descendants) {
        		if (nodeGM instanceof CMBusinessEntityGM) {
        			IElement elem = ((CMBusinessEntityGM) nodeGM).getElement();
        			IElement top = getTopLevelBusinessEntity(elem);
        			if (top != null) {
        				addNestedElements(targets, top);
        			}
        		} 
        	}
    	} catch (Exception e) {
    	}

    	ETCommand command = new CreateRelationshipCommand(subjectArea, targets, "Mapping");
    	command.setIgnored(true);
    	ETCommandManager.getInstance().execute(command);
    }

    /**
     * Climbs owners while each owner is a CMBusinessEntity. For example, if A owns B and B owns C,
     * then C goes to B and then to A, and A is returned once its own owner is not an entity.
     */
    private IElement getTopLevelBusinessEntity(IElement elem) {
    	IVersionableElement owner = elem.getOwner();
    	if (owner != null && owner instanceof CMBusinessEntity) {
    		return getTopLevelBusinessEntity((IElement) owner);
    	} else {
    		return elem;
    	}
    }

    /**
     * Adds the entity once, using the contains check, so two nodes showing the same entity yield
     * one target. It then recurses into the entity's children; a child that is not a
     * CMBusinessEntity stops the descent for its whole subtree.
     */
    private void addNestedElements(List<IElement> targets, IElement elem) {
    	if (elem instanceof CMBusinessEntity) {
    		if (!targets.contains(elem)) {
    			targets.add(elem);
    		}

    		List<IVersionableElement> children = elem.getChildren();
    		for (IVersionableElement child : children) {
    			addNestedElements(targets, (IElement) child);
    		}
    	}
    }

    /**
     * Returns the first element whose name equals the given name exactly, or null when none does;
     * every element must be a NamedElement.
     */
    private IElement getSubjectArea(List<IElement> subjectAreaList, String name) {
    	for (IElement element : subjectAreaList) {
    		String elementName = ((NamedElement)element).getName();
    		if (elementName.equals(name)) {
    			return element;
    		}
    	}
    	return null;
    }

    /**
     * Does nothing when the workspace is the null workspace. The base directory is read before
     * removal, because the directory is deleted last, and IO failures during that delete are
     * ignored.
     */
    private void removeProject(IProject project) {
    	String baseDir = project.getBaseDirectory();

    	Workspace workspace = ProductHelper.getWorkspace();
    	if (workspace == NullWorkspace.INSTANCE) {
    		return;
    	}
    	
        // Save off the workspace dirtyness
        boolean workspaceDirty = ((WorkspaceImpl)workspace).isDirty();
        
    	RemoveProjectCommand command = new RemoveProjectCommand(workspace, project);
    	ETCommandManager.getInstance().execute(command);
        
        // Restore the workspace dirtyness after the project remove command
        ((WorkspaceImpl)workspace).setDirty(workspaceDirty);

    	IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
    	// The project's children are still read after the remove command, to flush the product
    	// manager's and the cached diagrams' entries for each diagram file.
    	for (int i = 0; i < project.getChildren().size(); ++i) {
    		IElement element = (IElement)project.getChildren().get(i);
    		if (element.getElementType().equals("DiagramElement")) {
    			IDiagramElement diagramElement = (IDiagramElement)element;
    			manager.flushDiagramGM(diagramElement.getFilename());
    			CachedDiagrams.instance().flushDiagramGM(diagramElement.getFilename());
    			CachedDiagrams.instance().flushDiagramDetails(diagramElement.getFilename());
    		}
    	}
    	// Clears state shared with createDiagram: the diagram list and the GM-to-proxy map.
    	diagramList.clear();
    	ProxyDiagramManager.clearGMToProxyMap();

    	try {
    		FileSysManip.recursiveDelete(new File(baseDir));
    	} catch (IOException ex) {
    	}
    }

    /**
     * Flushes only the CachedDiagrams entries for the project's diagram files; unlike
     * removeProject, it leaves the project and its files in place.
     */
    private void removeCache(IProject project) {
    	Workspace workspace = ProductHelper.getWorkspace();
    	if (workspace == NullWorkspace.INSTANCE) {
    		return;
    	}
    	
    	for (int i = 0; i < project.getChildren().size(); ++i) {
    		IElement element = (IElement)project.getChildren().get(i);
    		if (element.getElementType().equals("DiagramElement")) {
    			IDiagramElement diagramElement = (IDiagramElement)element;
    			CachedDiagrams.instance().flushDiagramGM(diagramElement.getFilename());
    			CachedDiagrams.instance().flushDiagramDetails(diagramElement.getFilename());
    		}
    	}
    }

    private ProgressMonitorManager getProgressMonitorManager()
    {
    	if(progress == null)
    	{
    		progress = InfrastructurePlugin.getProgressMonitorManager();
    	}
    	return progress;
    }

    /**
     * This method will get the unique name type lists
     * @return the list
     */
    private List<String> getUniqueNameTypeList() {
    	// A new list is built on each call, so it always holds exactly one type, CMRelationship.
    	List<String> uniqueNameTypes = new ArrayList<String>();
    	if(uniqueNameTypes.isEmpty()) {
    		uniqueNameTypes.add("CMRelationship");
    	}
    	return uniqueNameTypes;
    }

    /**
     * This method will get the local scope unique name type lists
     * @return the list
     */
    private List<String> getLocalScopeUniqueNameTypeList() {
    	// No types get local-scope uniqueness, so only the parent-scope rule applies during
    	// naming.
    	return new ArrayList<String>();
    }

	/**
	 * @return the domainImportManager
	 */
	public CMDomainImportManager getDomainImportManager() {
		return domainImportManager;
	}
}
