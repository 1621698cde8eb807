package com.lanronia.edo.ui.core;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.edo.infrastructure.core.IAttribute;
import com.lanronia.edo.infrastructure.core.IColumn;
import com.lanronia.edo.infrastructure.core.IEntity;
import com.lanronia.edo.infrastructure.core.ITable;
import com.lanronia.importexportmapping.ImportExportManager;
import com.lanronia.infrastructure.core.ElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.metamodel.core.dataexclusion.IOriginAttributeImpl;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.typemanagement.MementoNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.RemoveProjectCommand;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.RefreshTreeElementCommand;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Manages the External Data Objects project under the workspace's reference objects project, the
 * data source projects beneath it, and merging imported metadata into them.
 */
@SuppressWarnings({ "deprecation" })
public class ExternalDataObjectManager extends ImportExportManager implements IExternalDataObjectManager {

	private static String TEST_PROJECT = "Global Investment System";
	private static String spaces = "    ";
	
	private ProgressMonitorManager progress = null;
    
	/**
	 * Retrieves existing or creates new External Data Objects project
	 */
	public IProject getExternalDataObjectsProject()
	{
		Workspace workspace = ProductHelper.getWorkspace();
		
		// With no real workspace loaded, nothing is looked up or created.
		if (workspace == NullWorkspace.INSTANCE)
			return null;

		IProject parent = getReferenceObjectsProject();
		if (parent == null)
			return null;
		
		IProject edoProject = findExternalDataObjectsProject(workspace, parent);
		if (edoProject == null)
		{
			// The folder is created under the reference objects project with the EDO nature and
			// type. Later lookups match on exactly that pair, not on the name.
			CreateProjectCommand edoCmd = new CreateProjectCommand(workspace, parent, "External Data Objects", ProjectType.ExternalDataObjects, Nature.EDO);
			ETCommandManager.getInstance().execute(edoCmd);
			edoProject = edoCmd.getProject();
		}
		return edoProject;
	}
	
	/**
	 * Finds the child External Data Objects project.
	 */
	private static IProject findExternalDataObjectsProject(Workspace workspace, IProject parentProject)
	{
		// Only direct children are searched; the first child with the EDO nature and type is
		// returned.
		List<? extends IProject> children = workspace.getProjectsOwnedBy(parentProject);
		for (IProject child : children)
		{
			if (isExternalDataObjectsProject(child.getNature(), child.getType()))
				return child;			
		}	
		return null;	
	}
	
	/**
	 * Verifies whether project is an External Data Objects project.
	 */
	private static boolean isExternalDataObjectsProject(Nature nature, ProjectType type)
	{
		return nature == Nature.EDO && type == ProjectType.ExternalDataObjects;
	}	
	
	/**
	 * Checks whether a project with the given name is directly owned by the External Data Objects project
	 */
	public boolean doesProjectExist(String name)
	{
		IProject parent = getExternalDataObjectsProject();
		if (parent == null)
		{
			return false;
		}
		Workspace workspace = ProductHelper.getWorkspace();
		if (workspace == null)
		{
			return false;
		}
		// Only direct children are compared, whereas getProject also searches deeper levels.
		List<? extends IProject> children = workspace.getProjectsOwnedBy(parent);
		for (IProject child : children)
		{
			if (child.getName().equals(name))
			{
				return true;
			}
		}	
		return false;
	}
	
	// Lists every project under the EDO project depth-first; each level below the top is indented
	// by four spaces.
	public List<String> getDataSourceNames()
	{
		IProject parent = getExternalDataObjectsProject();
		if (parent == null)
		{
			return Collections.emptyList();
		}
		
		List<String> projNames = new ArrayList<String>();
		
		Workspace workspace = ProductHelper.getWorkspace();
		List<? extends IProject> children = workspace.getProjectsOwnedBy(parent);
		for (IProject child : children)
		{
			projNames.add(child.getName());
			addChildDataSourceName(projNames, child, 1);
		}
		return projNames;
	}
	
	private void addChildDataSourceName(List<String> names, IProject parent, int level)
	{
		Workspace workspace = ProductHelper.getWorkspace();
		List<? extends IProject> children = workspace.getProjectsOwnedBy(parent);
		
		for (IProject child : children)
		{
			String childName = "";
			for (int i=0; i<level; i++)
				childName += spaces;
			childName += child.getName();
			names.add(childName);
			
			// Example: top "A" with child "B" and grandchild "C" gives "A", "    B", "        C".
			addChildDataSourceName(names, child, level+1);
		}
	}
	
	// Returns the project's name padded as it appears in getDataSourceNames, or null if no project
	// with that name is found. Matching is by name only.
	public String getPaddedProjectName(IProject proj)
	{
		IProject parent = getExternalDataObjectsProject();
		if (parent == null)
		{
			return null;
		}
		Workspace workspace = ProductHelper.getWorkspace();
		List<? extends IProject> children = workspace.getProjectsOwnedBy(parent);
		
		for (IProject child : children)
		{
			if (child.getName().equals(proj.getName()))
				return proj.getName();
			
			String paddedName = getChildPaddedName(child, proj, 1);
			if (paddedName != null)
				return paddedName;
		}
		return null;
	}
	
	private String getChildPaddedName(IProject parent, IProject insertProj, int level)
	{
		Workspace workspace = ProductHelper.getWorkspace();
		List<? extends IProject> children = workspace.getProjectsOwnedBy(parent);
		
		for (IProject child : children)
		{
			String paddedName = "";
			if (child.getName().equals(insertProj.getName()))
			{
				for (int i=0; i<level; i++)
					paddedName += spaces;
				paddedName += child.getName();
				return paddedName;
			}
			else
			{
				paddedName = getChildPaddedName(child, insertProj, level+1);
				if (paddedName != null)
					return paddedName;
			}
		}	
		return null;
	}

	
	/**
	 * Retrieves existing or creates new project owned by the External Data Objects project
	 */
	public IProject getProject(String name, boolean newOnNotExist)
	{
		IProject parent = getExternalDataObjectsProject();
		if (parent == null)
		{
			return null;
		}
		Workspace workspace = ProductHelper.getWorkspace();
		if (workspace == null)
		{
			return null;
		}
		List<? extends IProject> children = workspace.getProjectsOwnedBy(parent);
		
		// Depth-first: the first project found with this name at any depth wins and is opened
		// before it is returned.
		for (IProject child : children)
		{
			if (child.getName().equals(name))
			{
				child.open();
				return child;
			}
			else
			{
				IProject proj = getChildProject(child, name);
				if (proj != null)
					return proj;
			}
		}	
		IProject project = null;		
		CreateProjectCommand projCmd = null;
		// Without newOnNotExist a missing project yields null. With it, the project is created
		// directly under the EDO project.
		if (newOnNotExist)
		{
			projCmd = new CreateProjectCommand(workspace, parent, name, ProjectType.Project, Nature.EDO);
			ETCommandManager.getInstance().execute(projCmd);
			project = projCmd.getProject();
		}
		return project;
	}
	
	private IProject getChildProject(IProject parent, String name)
	{
		Workspace workspace = ProductHelper.getWorkspace();
		List<? extends IProject> children = workspace.getProjectsOwnedBy(parent);
		
		for (IProject child : children)
		{
			if (child.getName().equals(name))
			{
				child.open();
				return child;
			}
			else
			{
				IProject proj = getChildProject(child, name);
				if (proj != null)
					return proj;
			}
		}	
		return null;
	}

	public IProject createProject(IProject parent, String name)
	{
		Workspace workspace = ProductHelper.getWorkspace();
		IProject edoParent= getExternalDataObjectsProject();
		// A null parent puts the project directly under the EDO project.
		if (parent == null)
				parent = edoParent;
		CreateProjectCommand projCmd = new CreateProjectCommand(workspace, parent, name, ProjectType.Project, Nature.EDO);
		ETCommandManager.getInstance().execute(projCmd);
		return projCmd.getProject();
	}

	public IProject createProject(String name)
	{
		Workspace workspace = ProductHelper.getWorkspace();
		IProject parent = getExternalDataObjectsProject();
		CreateProjectCommand projCmd = new CreateProjectCommand(workspace, parent, name, ProjectType.Project, Nature.EDO);
		ETCommandManager.getInstance().execute(projCmd);
		return projCmd.getProject();
	}

	
	private IProject getReferenceObjectsProject()
	{
		Workspace workspace = ProductHelper.getWorkspace();
		return workspace.getReferenceObjectProject();
	}
	

	public void createTestSystem()
	{
		IProject parent = getExternalDataObjectsProject();
		if (parent == null)
			return;
		
		IProject project = getProject(TEST_PROJECT, true);
		if (project == null)
			return;
		
		addTablesToTestSystem(project);
		addEntitiesToTestSystem(project);	
	}
	
	private void addTablesToTestSystem(IProject project)
	{
		ITable table = (ITable)FactoryRetriever.instance().createType("EDO_Table", null);
		table.setName("table1");
		project.addElement(table);
		IColumn col11 = table.createColumn();
		col11.setName("col1table1");
		table.addColumn(col11);
		IColumn col12 = table.createColumn();
		col12.setName("col2table1");
		table.addColumn(col12);
		
		ITable table2 = (ITable)FactoryRetriever.instance().createType("EDO_Table", null);
		table2.setName("table2");
		project.addElement(table2);
		IColumn col21 = table2.createColumn();
		col21.setName("col1table2");
		table2.addColumn(col21);
		IColumn col22 = table2.createColumn();
		col22.setName("col2table2");
		table2.addColumn(col22);
		
	}
	
	private void addEntitiesToTestSystem(IProject project)
	{
		IEntity entity = (IEntity)FactoryRetriever.instance().createType("EDO_Entity", null);
		entity.setName("entity1");
		project.addElement(entity);
		IAttribute attr11 = entity.createAttribute();
		attr11.setName("attr1entity1");
		entity.addAttribute(attr11);
		IAttribute attr12 = entity.createAttribute();
		attr12.setName("attr2entity1");
		entity.addAttribute(attr12);
		
		IEntity entity2 = (IEntity)FactoryRetriever.instance().createType("EDO_Entity", null);
		entity2.setName("entity2");
		project.addElement(entity2);
		IAttribute attr21 = entity2.createAttribute();
		attr21.setName("attr1entity2");
		entity2.addAttribute(attr21);
		IAttribute attr22 = entity2.createAttribute();
		attr22.setName("attr2entity2");
		entity2.addAttribute(attr22);	
	}
	
	/**
	 * Deletes the test system
	 */
	public void deleteTestSystem()
	{		
		Workspace workspace = ProductHelper.getWorkspace();
		if (workspace == null)
			return;

		IProject parent = getReferenceObjectsProject();
		if (parent == null)
			return;
		
		// With true, getProject creates the test project when it is absent, so this call always
		// has a project to remove.
		removeProject(workspace, getProject(TEST_PROJECT, true));
		removeProject(workspace, getExternalDataObjectsProject());
        
        // need to apply changes to disk immediately
        workspace.save();
        
        // Builds the path with backslash separators as base directory, then the reference project
        // name, then "External Data Objects". Only that folder is deleted, and an IOException is
        // ignored.
        String csFile = workspace.getBaseDirectory() + "\\" + parent.getName() + "\\" + "External Data Objects";
        // delete the directory of the test system only
        try {
            FileSysManip.recursiveDelete(new File(csFile));
        } catch (IOException e) {
        }
        
	}
	
	// Merges a freshly imported project into an existing one. Elements are matched by a key built
	// from type, name and owner names rather than by XMI id.
	@SuppressWarnings("unchecked")
	private class OverrideManager
	{		
		// map of all the elements in the original and new projects
		Map<String, IElement> originalProjectMap;
		Map<String, IElement> newProjectMap;
		
		// root projects of the original project and the import project
		IProject newProject;
		IProject originalProject;
		
		// set of attribute names that should not be copied
		Set<String> invalidAttributeSet = null;
		
		// set of object types that should not be updated (or created)
		Set<String> invalidObjectSet = null;

		
		boolean performDelete = false;		
		
		private OverrideManager(IProject originalProject, IProject newProject, boolean performDelete)
		{
			this.newProject = newProject;
			this.originalProject = originalProject;
			this.performDelete = performDelete;
		}
		
		/**
		 * Updates the Target Project with the New Project 
		 * 1. Overrides all properties in the Target Project that exist in the New Project
		 * 2. Creates any objects in the Target Project that are only in the New Project
		 * 3. Deletes from the Target Project any elements that are not in the New Project if the delete option is true
		 *    (tagged values missing from the New Project are always deleted)
		 */
		private void override()
		{
			// Both maps are built before anything moves, so later lookups see the trees as they
			// were before the merge.
			originalProjectMap = new HashMap<String, IElement>();
			newProjectMap = new HashMap<String, IElement>();
			
			// build maps of original and new project objects
			fillElementMap(originalProjectMap, originalProject);
			fillElementMap(newProjectMap, newProject);
			
			IElementUpdaterConfigurer configurer = ElementUpdaterConfigurer.getInstance();
			// The import tree is switched to the SIMPLE updater before elements are moved. The
			// target is switched to UNDOANDEVENTS only after both merge passes, so neither pass
			// runs with that updater on the target.
			configurer.configureAllElements(newProject, IElementUpdaterConfigurer.UpdaterType.SIMPLE);
			
			updateAndCreateOriginalFrom(newProject, null);
			
			// Runs after the update pass, so elements just moved into the target are kept: they
			// also exist in newProjectMap.
			deleteFromOriginal(originalProject, null);
			
			configurer.configureAllElements(originalProject, IElementUpdaterConfigurer.UpdaterType.UNDOANDEVENTS);			
		}
		
		/**
		 * Forms a name for a given object that should be unique within the Owner scope
		 */
		private String getMapName(IElement element)
		{
			INamedElement namedElement = (INamedElement)element;
			String name = namedElement.getName();
			String type = namedElement.getElementType();
			
			// Example: a column "C1" owned by table "T1" with no further owner gives
			// "<type>:_:C1:_:T1".
			String mapName = type + ":_:" + name;
			
			// for the tags, append the owner name so the tag name should be unique
			if (element.getElementType().equals("TaggedValue"))
			{
				INamedElement parentElement = (INamedElement)namedElement.getOwner();
				String parentName = parentElement.getName();
				// The owner name ends up twice, because the loop below appends it again. A tag "S"
				// on column "C1" in "T1" gives "TaggedValue:_:S:_:C1:_:C1:_:T1".
				mapName = mapName + ":_:" + parentName;				
			}			
			
			INamedElement owner = (INamedElement)element.getOwner();
			while (owner != null)
			{
				String ownerName = owner.getName();
				mapName = mapName + ":_:" + ownerName;
				owner = (INamedElement)owner.getOwner();				
			}
			return mapName;
		}
		
		/**
		 * Forms a map of the given element tree for an easy search later (by names, parents and object type)
		 */
		private void fillElementMap(Map<String, IElement> elementMap, IElement element)
		{
			// only named elements can be updated (or created as a part of an update)
			if (element instanceof INamedElement)
			{
				String name = getMapName(element);
				// A later element with the same key replaces an earlier one. This is why tagged
				// values are looked up in their owner's children instead.
				elementMap.put(name, element);
			}
			
			// Children of unnamed elements are still visited and mapped.
			Set<String> ownerSet = element.getOwnerListMap().keySet();
			Iterator<String> iter = ownerSet.iterator();
			while (iter.hasNext())
			{
				String childOwnerName = iter.next();
				List childList = (List) element.getOwnerListMap().get(childOwnerName);	
				for (int j=0; j< childList.size(); j++)
				{
					IElement child = (IElement)childList.get(j);
					fillElementMap(elementMap, child);
				}
			}			
		}
		
		/**
		 * Copies all attributes from the 'from' object to the 'to' object (except the invalidated)
		 */
		private void copyAttributes(IElement to, IElement from)
		{
			// This will copy attributes stored in attributeMap
			if (from.getAttributeMap() != null)
			{
				Iterator<String> keys =from.getAttributeMap().keySet().iterator();
				while (keys.hasNext())
				{
					String name = keys.next();
					if (canCopyAttribute(name))
					{
						String newValue = from.getAttribute(name);
						String oldValue = to.getAttribute(name);

						// Equal values are left alone, so only real changes, removals and
						// additions go through the setter.
						if (newValue != null && oldValue != null && !newValue.equals(oldValue))
							to.setAttribute(name, newValue);
						else if (newValue == null && oldValue != null)
							to.setAttribute(name, null);
						else if (newValue != null && oldValue == null)
							to.setAttribute(name, newValue);									
					}
				}
			}
			
			// this will copy attributes stored in textMap
			if (from.getTextMap() != null)
			{
				Iterator<String> keys =from.getTextMap().keySet().iterator();
				while (keys.hasNext())
				{
					String name = keys.next();
					if (canCopyAttribute(name))
					{
						String newValue = from.getChildText(name);
						String oldValue = to.getChildText(name);

						if (newValue != null && oldValue != null && !newValue.equals(oldValue))
							to.setChildText(name, newValue);
						else if (newValue == null && oldValue != null)
							to.setChildText(name, null);
						else if (newValue != null && oldValue == null)
							to.setChildText(name, newValue);									
					}
				}
			}
			
			// check for old values and remove as necessary
			if (to.getTextMap() != null)
			{
				// Clears target text entries that are absent or empty in the source, even those
				// the source never listed.
				Iterator<String> keys =to.getTextMap().keySet().iterator();
				while (keys.hasNext())
				{
					String name = keys.next();
					if (canCopyAttribute(name))
					{
						String newValue = from.getChildText(name);
						String oldValue = to.getChildText(name);
						if (newValue == null || newValue.length() == 0)
						{
							if (oldValue != null)
							{
								to.setChildText(name, null);
							}
						}
					}
				}
			}
		}
		
		/**
		 * Checks whether this object type can be updated or created during override
		 */
		private boolean canUpdateObject(IElement element)
		{
			// Projects should not be affected by override
			if (invalidObjectSet == null)
			{
				invalidObjectSet = new HashSet<String>();
				invalidObjectSet.add("Project");
			}			

			String type = element.getElementType();
			if (invalidObjectSet.contains(type))
				return false;
			
			return true;
		}
		
		
		/**
		 * Checks whether this attribute can be updated during override
		 */
		private boolean canCopyAttribute(String name)
		{
			// attributes that should not be copied
			if (invalidAttributeSet == null)
			{
				// An element's id and owner are never copied, so the target keeps its identity and
				// place in the tree.
				invalidAttributeSet = new HashSet<String>();
				invalidAttributeSet.add("xmi.id");
				invalidAttributeSet.add("owner");
			}
			
			if (invalidAttributeSet.contains(name))
				return false;
			
			return true;
		}
		
		
		
		/**
		 * Deletes from the Target Project any elements that are not in the New Project
		 */
		private void deleteFromOriginal(IElement element, String childOwnerList)
		{
			// Unnamed elements and everything below them are never checked for deletion.
			if (element instanceof INamedElement)
			{
				String mapName = getMapName(element);
				IElement originalElement = newProjectMap.get(mapName);
				// A missing tagged value is always removed; other missing elements only when
				// performDelete is set. Removing an element skips its subtree.
				if (originalElement == null && (performDelete || element.getElementType().equals("TaggedValue")))
				{
					IElement parent = (IElement)element.getOwner();
					parent.removeChild(element, childOwnerList);
					element.delete();					
				}
				else
				{
					Set<String> ownerSet = element.getOwnerListMap().keySet();
					Iterator<String> iter = ownerSet.iterator();
					while (iter.hasNext())
					{
						String childOwnerName = iter.next();
						List childList = (List) element.getOwnerListMap().get(childOwnerName);	
						List<IElement> copyList = new ArrayList<IElement>();
						// Iterates a copy because removing a child changes the owner's list.
						copyList.addAll(childList);
						for (int j=0; j< copyList.size(); j++)
						{
							IElement child = copyList.get(j);
							deleteFromOriginal(child, childOwnerName);
						}
					}
				}
			}
		}
		
		/**
		 * Overrides all properties in the Target Project that exist in the New Project
		 * Creates any objects in the Target Project that are only in the New Project
		 */
		private void updateAndCreateOriginalFrom(IElement element, String childOwnerList)
		{
			// only named elements can be updated (or created as a part of an update)
			if (element instanceof INamedElement && canUpdateObject(element))
			{
				IElement originalElement = null;
				String mapName = getMapName(element);
				
				// for tagged values, look up orignalElement in the original owner
				// the map name will not work for subtags that share the same owners
				// for example  "TaggedValue:_:SubTagName1:_:ColumnName1:_:TableName1"
				// this name does not identify the TaggedValue uniquely in the global scope
				// search through the original owner's children
				if (element.getElementType().equals("TaggedValue"))
				{					
					// The tag's owner must have a match in the original project, otherwise
					// ownerElement is null here.
					String ownerName = getMapName((IElement)element.getOwner());
					IElement ownerElement = originalProjectMap.get(ownerName);
					List elementChildren = ownerElement.getChildren();
					for (int i=0; i<elementChildren.size(); i++)
					{
						IElement child = (IElement)elementChildren.get(i);
						String childMapName = getMapName(child);
						if (childMapName.equals(mapName))
						{
							originalElement = child;
							break;
						}
					}		
				}
				else
				{
					// get the corresponding original element
					originalElement = originalProjectMap.get(mapName);
				}
				
				if (originalElement != null)
				{
					// copy element attributes
					copyAttributes(originalElement, element);
				}
				else
				{
					// does not exist in the original project, need to be added.
					IElement parent = (IElement)element.getOwner();
					String parentName = getMapName(parent);
					IElement originalParent = originalProjectMap.get(parentName);
					
					// add to the original project
					parent.removeChild(element, childOwnerList);
					// The element itself is moved, with its subtree, from the import project into
					// the matching target parent. Its owner attribute is updated, and it is
					// registered so later lookups find it.
					originalParent.addChild(element, -1, childOwnerList);
					element.setAttribute("owner", originalParent.getXMIID());
					originalProjectMap.put(mapName, element);
				}				
			}
			
			Set<String> ownerSet = element.getOwnerListMap().keySet();
			Iterator<String> iter = ownerSet.iterator();
			while (iter.hasNext())
			{
				String childOwnerName = iter.next();
				List childList = (List) element.getOwnerListMap().get(childOwnerName);	
				// Iterates a copy because moving a child out changes this list.
				List<IElement> copyList = new ArrayList<IElement>();
				copyList.addAll(childList);
				for (int j=0; j< copyList.size(); j++)
				{
					IElement child = copyList.get(j);
					updateAndCreateOriginalFrom(child, childOwnerName);
				}
			}
		}
	}
	
	// If a project with this name exists anywhere under the EDO project, the memento is restored
	// into a sibling "<name>_OverrideTemp" and merged into it. Otherwise it is restored into a new
	// top-level project.
	public void loadImportedObjects(String name, IElementMemento memento, boolean performDelete)
	{
		Control control = null;
		ModelView modelView = UiProductHelper.getModelView();
		// Without a model view, the wait cursor uses the active workbench window's shell.
		if (modelView != null)
					control = modelView.getViewer().getControl();
		else
			control = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		
		SmartWaitCursor waitCursor = new SmartWaitCursor(control);
		
		IProject targetProject = null;
		IProject importProject = null;
		boolean tempProjectRemoved = false;
		// Restored objects are collected in the cache until the finally block tags them and clears
		// the cache.
		ProductElementCache.INSTANCE.setRestore(true); //add the objects into cache table
		try
		{
			importProject = getProject(name, false);
			if (importProject != null)
			{
				targetProject = importProject;
				importProject = createProject((IProject)targetProject.getOwner(), name+"_OverrideTemp");
			}
			else
				importProject = createProject(name);
			
	        getProgressMonitorManager().addSubData("Importing EDO MetaData Objects", 0);
            List<String> uniqueNameTypes = new ArrayList<String>();
            uniqueNameTypes.add("EDO_Entity");
            uniqueNameTypes.add("EDO_View");
            uniqueNameTypes.add("EDO_Table");
            
            MementoNameGenerator generator = new MementoNameGenerator(importProject, uniqueNameTypes);
            // Names of entities, views and tables are made unique within the project before
            // restoring.
            generator.enforceUniquesNamesProjectScope(memento, importProject);
            
			importProject.restoreState(memento, true, false);
			importProject.setAttribute("CSObjectType", null);
            getProgressMonitorManager().addSubData("Done Importing EDO MetaData Objects", 0, false);

			String projId = null;
			
			// if existing project found, perform the override
			if (targetProject != null)
			{
	            getProgressMonitorManager().addSubData("Updating Target EDO MetaData Objects", 0);
				OverrideManager override = new OverrideManager(targetProject, importProject, performDelete);
				override.override();
				
				Workspace workspace = ProductHelper.getWorkspace();
				// The temporary project is removed once merged. The flag keeps the finally block
				// from removing it a second time.
				removeProject(workspace, importProject);
				tempProjectRemoved = true;
				
				targetProject.setDirty(true);
				projId = targetProject.getXMIID();
	            getProgressMonitorManager().addSubData("Done Updating Target EDO MetaData Objects", 0, false);
			}
			else
			{
				importProject.setDirty(true);
				// Only a newly created project gets a created event; a merged target is just
				// marked dirty.
				ProjectEventDispatcher.INSTANCE.fireProjectCreated(importProject);
				projId = importProject.getXMIID();
			}

			if (modelView != null)
			{
				Command command = new RefreshTreeElementCommand(modelView.getViewer(), projId, true);
				command.execute();
			}
			
		}
		finally 
		{
			// remove the temporary import project unless it was already removed
			if (targetProject != null && !tempProjectRemoved)
			{
				Workspace workspace = ProductHelper.getWorkspace();
				removeProject(workspace, importProject);
				
			}
			
			setOriginOfRestoredObjects(IOriginAttributeImpl.Origin.EDO);
            setOwnerOfRestoredObjects();
            ProductElementCache.INSTANCE.clearRestored();
            ProductElementCache.INSTANCE.setRestore(false);

            waitCursor.stop();
		}
	}
    
	private void removeProject(Workspace workspace, IProject projectToRemove)
	{
		RemoveProjectCommand command = new RemoveProjectCommand(workspace, projectToRemove);
	    ETCommandManager.getInstance().execute(command);
	}
	
	private ProgressMonitorManager getProgressMonitorManager()
	{
		// Fetched lazily on first use and then reused.
		if (progress == null)
		{
			progress = InfrastructurePlugin.getProgressMonitorManager();
		}
		return progress;
	}
}
