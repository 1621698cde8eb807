/*
 * Keeps a workspace's name, documentation, notes, report settings, product levels and list of
 * project proxies, and reads and writes them as an XML memento at the workspace location. open()
 * parses that file, and restoreState rebuilds only the projects whose files exist, then links each
 * project to its owner by id once all are loaded. If no External Data Objects project was listed,
 * restoreState may add one found beside the DesignCenter project and then rewrites the file.
 * Saving goes through saveAll: it checks isDirty, lets listeners veto, can save each project
 * through the command manager, then writes a temporary file and moves it into place. Setters
 * compare values first, mark the workspace dirty and fire workspace events.
 */
package com.lanronia.infrastructure.resources;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedImpl;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.UpdateStateChanger;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.UniversalMappingManager;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceAttribute;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManagementException;
import com.lanronia.infrastructure.workspacemanagement.commands.SaveProjectCommand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.osgi.framework.Version;

public class WorkspaceImpl implements Workspace, IAdaptable
{
	private static final Log log = LogFactory.getLog(WorkspaceImpl.class);

	/**
	 * Element and attribute names of the memento; saveState writes and restoreState reads by these
	 * same names, so changing one stops files written with the old name from being read back.
	 */
	private static final String CHILD_WORKSPACE = "Workspace"; //$NON-NLS-1$

	private static final String CHILD_PROJECTS = "Projects"; //$NON-NLS-1$

	private static final String CHILD_PROJECT = "Project"; //$NON-NLS-1$

	private static final String ATTR_ID = "id"; //$NON-NLS-1$

	private static final String ATTR_NAME ="name"; //$NON-NLS-1$

	private static final String ATTR_WORK_VERSION = "workVersion"; //$NON-NLS-1$

	private static final String ATTR_WORK_CREATION_LEVEL = "CreationProductLevel"; //$NON-NLS-1$

	private static final String ATTR_WORK_LAST_SAVED_LEVEL =  "LastSavedProductLevel"; //$NON-NLS-1$

	private static final String ATTR_OWNER = "owner"; //$NON-NLS-1$

	private static final String CHILD_DOCUMENTATION = "Documentation"; //$NON-NLS-1$

	private static final String CHILD_NOTES = "Notes"; //$NON-NLS-1$

	private static final String WEB_REPORT = "WebReport"; //$NON-NLS-1$
	private static final String WEB_REPORT_TITLE = "Title"; //$NON-NLS-1$
	private static final String WEB_REPORT_AUTHOR = "Author"; //$NON-NLS-1$
	private static final String WEB_REPORT_DESCRIPTION = "Description"; //$NON-NLS-1$
	
	private static final String CHILD_MAPPINGS = "Mappings"; //$NON-NLS-1$

	private static final String ATTR_VERSION_GUID = "versionGUID"; //$NON-NLS-1$
	private static final String ATTR_SIGNATURE_GUID = "signatureGUID"; //$NON-NLS-1$

	/**
	 * Report fields start empty, and restoreState turns a missing attribute into an empty string
	 * rather than null.
	 */
	private String webReportTitle = ""; //$NON-NLS-1$
	private String webReportAuthor = ""; //$NON-NLS-1$
	private String webReportDescription = ""; //$NON-NLS-1$
	/**
	 * restoreState copies both GUIDs straight from the file's attributes, so an absent attribute
	 * leaves the field null; saveState writes whatever is held.
	 */
	private String versionGUID = ""; //$NON-NLS-1$
	private String signatureGUID = ""; //$NON-NLS-1$
	/**
	 * Filled lazily by getUniqueId, or taken from the file by restoreState.
	 */
	private String id;
	private String location;
	private String documentation = ""; //$NON-NLS-1$
	private String note = ""; //$NON-NLS-1$
	/**
	 * Holds every project, owned ones included; getAllProjects hands out this same list, and
	 * removeProject deletes through its iterator.
	 */
	private final List<ProjectProxy> projects = new ArrayList<ProjectProxy>();
	/**
	 * Null until getFileVersion takes the running product's version, restoreState parses the
	 * file's value or updateVersion sets it.
	 */
	private Version version;
	private ProductLevel workspaceCreationLevel;
	private ProductLevel lastSavedProductLevel;
	private boolean isNew=false;

	/**
	 * Stores the name and marks the enclosing workspace dirty on a real change; the outer setName
	 * adds the empty-name check and the rename event.
	 */
	private NamedImpl named = new NamedImpl()
	{
		private String name = ""; //$NON-NLS-1$
		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			if (this.name.equals(name))
			{
				return;
			}
			this.name = name;
			WorkspaceImpl.this.setDirty(true);
		}
	};
	/**
	 * Starts true so a new workspace is written on its first save; restoreState clears it once
	 * loading is done.
	 */
	private transient boolean isDirty = true;

	public WorkspaceImpl(String location)
	{
		this.location=location;
	}

	/**
	 * setName ignores a null or empty name, so the name then stays empty; otherwise a rename event
	 * fires from the empty name.
	 */
	public WorkspaceImpl(String location, String name)
	{
		this(location);
		setName(name);
	}

	public String getWebReportAuthor()
	{
		return webReportAuthor;
	}
	
	public String getVersionGUID()
	{
		return versionGUID;
	}
	
	public void setVersionGUID(String versionGUID)
	{
		this.versionGUID = versionGUID;
	}
	
	public String getSignatureGUID()
	{
		return signatureGUID;
	}
	
	public void setSignatureGUID(String signatureGUID)
	{
		this.signatureGUID =  signatureGUID;
	}
	
	public void setWebReportAuthor(String webReportAuthor)
	{
		this.webReportAuthor =  webReportAuthor;
	}
	
	public String getWebReportDescription()
	{
		return webReportDescription;
	}
	
	public void setWebReportDescription(String webReportDescription)
	{
		this.webReportDescription = webReportDescription;
	}
	
	public String getWebReportTitle()
	{
		return webReportTitle;
	}

	public void setWebReportTitle(String webReportTitle)
	{
		this.webReportTitle = webReportTitle;
	}
	
	/**
	 * The first call fetches a fresh id and keeps it; later calls return the same value until
	 * resetUniqueId replaces it.
	 */
	public String getUniqueId()
	{
		// Use the dcee id as the workspace id.
		if(id==null)
		{
			id = BaseElement.retrieveDCEID();
		}
		
		return id;
	}

	/**
	 * Always fetches a new id; it does not mark the workspace dirty, so a save is needed for it to
	 * reach the file.
	 */
	public String resetUniqueId()
	{
		// Use the dcee id as the workspace id.
		id = BaseElement.retrieveDCEID();		
		return id;
	}

	public Version getFileVersion()
	{
		if (version == null)
		{
			version = ProductRetriever.retrieveProduct().getProductVersion();
		}
		return version;
	}

	public String getName()
	{
		return named.getName();
	}

	/**
	 * Ignores null, empty and unchanged names. The old name is read before the change so the event
	 * gets both, e.g. renaming "A" to "B" fires (this, "A", "B").
	 */
	public void setName(String newName)
	{
		if (StringUtilities.isNullOrEmpty(newName))
		{
			return;
		}
		if (newName.equals(named.getName()))
		{
			return;
		}

		String oldName = getName();
		named.setName(newName);
		WorkspaceEventDispatcher.INSTANCE.fireWorkspaceRenamed(this, oldName, newName);
	}

	public boolean isRenamable()
	{
		return true;
	}

	/**
	 * Sets the new name and location first, then renames the .exw file inside the old directory,
	 * renames that directory to the parent path plus the file-safe form of the name, and finally
	 * saves every project so each writes under the new directory. On IOException it puts back only
	 * the name; the location set earlier stays.
	 */
	public boolean rename(String newName)
	{
		String originalName = getName();
		String originalNameWithExtension = originalName + ".exw"; //$NON-NLS-1$
		try
		{
			File originalDir = getBaseDirectoryAsFile();

			setName(newName);
			String safeName = StringUtilities.getValidFileName(newName);
			File parentFile = originalDir.getParentFile();
			String newDirectory = FileSysManip.addBackslash(parentFile.getCanonicalPath()) + safeName;
			String newLocation = StringUtilities.createFullPath(newDirectory, safeName, ".exw"); //$NON-NLS-1$
			setLocation(newLocation);

			// Rename workspace file
			File originalFile = new File(originalDir, originalNameWithExtension);
			originalFile.renameTo(new File(originalDir, safeName + ".exw")); //$NON-NLS-1$

			// Move project(s) directory
			File newDir = new File(newDirectory);
			originalDir.renameTo(newDir);

			// Save all projects
			for (IProject project : getAllProjects())
			{
				project.save();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			setName(originalName);
			return false;
		}

		return true;
	}

	/**
	 * this.location must be non-null, since it is compared with equals; an unchanged value leaves
	 * the dirty flag alone.
	 */
	public void setLocation(String location)
	{
		if (this.location.equals(location))
		{
			return;
		}
		this.location = location;
		setDirty(true);
	}

	public void setDirty(boolean isDirty)
	{
		this.isDirty = isDirty;
	}

	/**
	 * The workspace counts as dirty if its own flag is set, any project, owned ones included, is
	 * dirty, or an open diagram is.
	 */
	public boolean isDirty()
	{
		if (isDirty)
		{
			return true;
		}
		for (IProject project : getAllProjects())
		{
			if (project.isDirty())
			{
				return true;
			}
		}
		// With no diagram manager, diagrams count as clean.
		IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
		return manager != null && !manager.getOpenDiagrams(true).isEmpty();
	}

	public boolean isOpen()
	{
		return true;
	}

	public String getDocumentation()
	{
		return documentation;
	}

	public String getNote()
	{
		return note;
	}

	/**
	 * A listener returning false from the pre-modify event vetoes the change; otherwise the value
	 * is stored, the workspace is marked dirty, and only then the modified event fires.
	 */
	public void setDocumentation(String documentation)
	{
		if (this.documentation.equals(documentation))
		{
			return;
		}
		if (!WorkspaceEventDispatcher.INSTANCE.fireWorkspacePreAttributeModified(this, WorkspaceAttribute.Documentation, documentation))
		{
			return;
		}
		this.documentation = documentation;
		setDirty(true);
		WorkspaceEventDispatcher.INSTANCE.fireWorkspaceAttributeModified(this, WorkspaceAttribute.Documentation);
	}

	/**
	 * Same veto, store, dirty, notify order as setDocumentation.
	 */
	public void setNote(String note)
	{
		if (this.note.equals(note))
		{
			return;
		}
		if (!WorkspaceEventDispatcher.INSTANCE.fireWorkspacePreAttributeModified(this, WorkspaceAttribute.Note, note))
		{
			return;
		}
		this.note = note;
		setDirty(true);
		WorkspaceEventDispatcher.INSTANCE.fireWorkspaceAttributeModified(this, WorkspaceAttribute.Note);
	}

	public String getLocation()
	{
		return location;
	}

	/**
	 * The directory part of the location file path.
	 */
	public String getBaseDirectory()
	{
		return StringUtilities.getPath(getLocation());
	}

	/**
	 * Returns null when the location yields no directory.
	 */
	public File getBaseDirectoryAsFile()
	{
		String curFile = getBaseDirectory();
		if(StringUtilities.isNullOrEmpty(curFile))
		{
			return null;
		}
		
		return new File(curFile);
	}

	/**
	 * Saves projects and the workspace file, but only when isDirty reports a change.
	 */
	public void save()
	{
		saveAll(true);
	}

	/**
	 * A vetoed pre-close stops everything. Projects are closed, and saved if asked, before the
	 * workspace file is written; the project list itself is not emptied.
	 */
	public void close(boolean saveFirst)
	{
		if (!WorkspaceEventDispatcher.INSTANCE.fireWorkspacePreClose(this))
		{
			return;
		}
		closeAllProjects(saveFirst);
		if (saveFirst)
		{
			save();
		}
		WorkspaceEventDispatcher.INSTANCE.fireWorkspaceClosed(this);
	}

	/**
	 * Forcing the flag makes saveAll write the workspace file even when nothing changed, without
	 * saving the projects.
	 */
	public void saveFile()
	{
		setDirty(true);
		saveAll(false);
	}

	/**
	 * Any exception after the pre-save event is logged, not thrown, and the dirty flag then stays
	 * set.
	 */
	private void saveAll(boolean saveProjects)
	{
		if (!isDirty())
		{
			return;
		}
		boolean proceed = WorkspaceEventDispatcher.INSTANCE.fireWorkspacePreSave(this.getLocation());
		if (!proceed)
		{
			return;
		}
		// Creates missing directories for the location before anything is written there.
		FileSysManip.ensurePathExists(getLocation());
		try
		{
			if(saveProjects)
			{
				// Projects are saved before the workspace file, which records only a light summary
				// of each one.
				saveProjects();
			}

			XMLMemento memento = XMLMemento.createWriteRoot(CHILD_WORKSPACE);
			saveState(memento);
			File fileObject=new File(getLocation());
			// Written in full beside the old file first, so that a failed write keeps the old file
			// and throws; the memento's own writer would swallow the failure.
			File newFile = new File(getLocation() + ".new"); //$NON-NLS-1$
			StringWriter text = new StringWriter();
			memento.save(text);
			try (FileWriter writer = new FileWriter(newFile))
			{
				writer.write(text.toString());
			}
			// Eliminate old junk
			fileObject.delete();
			Files.move(newFile.toPath(), fileObject.toPath());
			// Clears only the workspace's own flag; project flags are left to the project saves.
			setDirty(false);
			WorkspaceEventDispatcher.INSTANCE.fireWorkspaceSaved(this);
		}
		catch (Exception e)
		{
			log.error(e);
		}
	}

	/**
	 * Each project is saved by running a SaveProjectCommand through the command manager rather
	 * than by calling save directly.
	 */
	private void saveProjects()
	{
		for (IProject project : getAllProjects())
		{
			SaveProjectCommand command = new SaveProjectCommand(project);
			ETCommandManager.getInstance().execute(command);
		}
	}

	/**
	 * Writes a Workspace child inside the root, also named Workspace, which restoreState reads
	 * back with getChild. The creation level comes from getProductLevel, and the last-saved level
	 * is always the level now current. Each project's owner is stored as the owner's XMIID;
	 * documentation and notes are written only when non-empty.
	 */
	private void saveState(IMemento memento)
	{
		IMemento workspace = memento.createChild(CHILD_WORKSPACE);
		workspace.putString(ATTR_ID, getUniqueId());
		workspace.putString(ATTR_NAME, getName());
		workspace.putString(ATTR_WORK_VERSION, getFileVersion().toString());
		workspace.putString(ATTR_WORK_CREATION_LEVEL, getProductLevel().toString());
		workspace.putString(ATTR_VERSION_GUID, getVersionGUID());
		workspace.putString(ATTR_SIGNATURE_GUID, getSignatureGUID());
		workspace.putString(ATTR_WORK_LAST_SAVED_LEVEL, ProductLevelValidator.getLevel().toString());
		IMemento theProjects = workspace.createChild(CHILD_PROJECTS);
		for (IProject project : getAllProjects())
		{
			IMemento aProject = theProjects.createChild(CHILD_PROJECT);
			((ProjectProxy)project).saveStateLite(aProject);
			if(project.getOwner()!=null)
			{
				aProject.putString(ATTR_OWNER, project.getOwner().getXMIID());
			}
		}

		if (getDocumentation().length() > 0)
		{
			IMemento doc = workspace.createChild(CHILD_DOCUMENTATION);
			if (doc != null)
			{
				doc.putTextData(getDocumentation());
			}
		}

		if (getNote().length() > 0)
		{
			IMemento noteMem = workspace.createChild(CHILD_NOTES);
			if (noteMem != null)
			{
				noteMem.putTextData(getNote());
			}
		}

		IMemento webreport = workspace.createChild(WEB_REPORT);
		webreport.putString(WEB_REPORT_AUTHOR, webReportAuthor);
		webreport.putString(WEB_REPORT_TITLE, webReportTitle);
		webreport.putString(WEB_REPORT_DESCRIPTION, webReportDescription);

		IMemento mappings = workspace.createChild(CHILD_MAPPINGS);
		UniversalMappingManager.INSTANCE.saveState(mappings);
	}

	/**
	 * Looks for an External Data Objects project file, meta-model.exp under an "External Data
	 * Objects" folder in the directory of the last DesignCenter project found, since the loop
	 * never breaks. If the file exists it adds that project, records its stored owner, and for
	 * each entry of the project's directory whose name matches a project name sets that project's
	 * owner to the new project's XMIID. Duplicate project names keep the later project in the name
	 * map. The caller detects success only by the project count growing.
	 */
	private void fixEDOProject(HashMap<IProject, String> ownerMap)
	{
		HashMap<String, IProject> projectNameMap = new HashMap<String, IProject>();
		IProject refProject = null; 
		for(int i = 0; i< projects.size(); i++)
		{
			IProject project = projects.get(i);
			if(ProjectType.DesignCenter.equals(project.getType()))
			{
				refProject = project;
				//We do not break here. We continue on to map the names of the projects
				//to the project to reassign the owner of the child projects below.
			}

			projectNameMap.put(project.getName(), project);
		}

		if(refProject==null)
		{
			// No design center project to locate the EDO project from.
			return;
		}

		String reflocation = refProject.getLocation();
		String edoLocation = StringUtilities.getPath(reflocation);
		edoLocation += "External Data Objects" + File.separator + "meta-model" + ".exp"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		ProjectProxy project = new ProjectProxy(this);
		project.setAbsoluteLocation(edoLocation);
		IMemento aProject = project.openLite();
		String xmiId = project.getXMIID();

		File projFile = new File(project.getLocation());
		if(projFile.exists())
		{
			addProject(project);
			String ownerId = aProject.getString(ATTR_OWNER);
			if(!StringUtilities.isNullOrEmpty(ownerId))
			{
				ownerMap.put(project, ownerId);
			}

			File projDir = projFile.getParentFile();
			String[] childNames = projDir.list();
			if(childNames!=null && childNames.length>0 &&
					xmiId!=null && xmiId.length()>0)
			{
				for(int j=0; j<childNames.length; j++)
				{
					String projName = childNames[j];
					IProject childProject = projectNameMap.get(projName);
					if(childProject == null)
						continue;
					
					ownerMap.put(childProject, xmiId);
				}
			}
			else
			{
				return;
			}
		}
		else
		{
			return;
		}
	}

	/**
	 * Order matters here: owners are resolved only after every listed project is added, because an
	 * owner may appear later in the file than the projects it owns.
	 */
	private void restoreState(IMemento memento)
	{
		boolean fixEDOProject=false;
		IMemento workspace = memento.getChild(CHILD_WORKSPACE);
		id = workspace.getString(ATTR_ID);
		// setName fires a rename event and marks the workspace dirty; the final setDirty(false)
		// undoes the flag.
		setName(workspace.getString(ATTR_NAME));
		version = Version.parseVersion(workspace.getString(ATTR_WORK_VERSION));

		String createLevel = null;
		createLevel = workspace.getString(ATTR_WORK_CREATION_LEVEL);
		if (!StringUtilities.isNullOrEmpty(createLevel))
		{
			workspaceCreationLevel = ProductLevel.valueOf(createLevel);
		}

		// An older "level" attribute overrides the creation level when both are present.
		String oldAttrLevel = workspace.getString("level"); //$NON-NLS-1$
		// A level attribute from an older file format overrides the creation level.
		if (!StringUtilities.isNullOrEmpty(oldAttrLevel))
		{
			workspaceCreationLevel = ProductLevel.valueOf(oldAttrLevel);
		}

		String lastOpenedLevel = workspace.getString(ATTR_WORK_LAST_SAVED_LEVEL);
		if (!StringUtilities.isNullOrEmpty(lastOpenedLevel))
		{
			lastSavedProductLevel = ProductLevel.valueOf(lastOpenedLevel);
		}

		versionGUID = workspace.getString(ATTR_VERSION_GUID);
		signatureGUID = workspace.getString(ATTR_SIGNATURE_GUID);
		
		// Text held directly in the workspace element is taken as documentation unless it is only
		// a newline; a Documentation child, when present, is applied after it and wins.
		String workDoc = workspace.getTextData();
		if (workDoc.length() > 0 && !workDoc.equals("\n")) //$NON-NLS-1$
		{
			setDocumentation(workDoc);
		}

		IMemento doc = workspace.getChild(CHILD_DOCUMENTATION);
		if (doc != null)
		{
			setDocumentation(doc.getTextData());
		}

		IMemento noteMem = workspace.getChild(CHILD_NOTES);
		if (noteMem != null)
		{
			setNote(noteMem.getTextData());
		}

		HashMap<IProject, String> ownerMap= new HashMap<IProject, String>();
		IMemento theProjects = workspace.getChild(CHILD_PROJECTS);
		IMemento[] children = theProjects.getChildren(CHILD_PROJECT);
		boolean hasEDOProject=false;
		for (IMemento aProject : children)
		{
			ProjectProxy project = new ProjectProxy(this);
			project.restoreStateLite(aProject);

			//Don't add the project if the location isn't found.
			//If the project does not have a file, we can't work with it.
			File projFile = new File(project.getLocation());
			// A project whose file is missing is skipped, so its id can never be resolved as
			// another project's owner.
			if(projFile.exists())
			{
				addProject(project);
				String ownerId = aProject.getString(ATTR_OWNER);
				if(!StringUtilities.isNullOrEmpty(ownerId))
				{
					ownerMap.put(project, ownerId);
				}
	
				if(ProjectType.ExternalDataObjects.equals(project.getType()))
				{
					hasEDOProject=true;
				}
			}
		}

		// The project count before and after fixEDOProject tells whether a project was added.
		if(!hasEDOProject)
		{
			int projectCount = projects.size();
			fixEDOProject(ownerMap);
			fixEDOProject = projects.size() > projectCount;
		}

		Iterator<Map.Entry<IProject, String>> iter = ownerMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<IProject, String> entry = iter.next();
			
			IProject owner = getProjectById(entry.getValue());
			if(owner!=null)
			{
				IProject project = entry.getKey();
				// Owner setting runs inside a SIMPLE updater state, and popState in finally
				// restores the earlier state even if a setter throws.
				UpdateStateChanger changer = new UpdateStateChanger(project, IElementUpdaterConfigurer.UpdaterType.SIMPLE);
				try
				{
					project.setImmediateOwner(owner);
					project.setOwner(owner);
				}
				finally
				{
					changer.popState();
				}
			}
		}

		IMemento webreport = workspace.getChild(WEB_REPORT);
		if (webreport != null)
		{
			webReportAuthor = webreport.getString(WEB_REPORT_AUTHOR);
			if(webReportAuthor==null)
			{
				webReportAuthor  = ""; //$NON-NLS-1$
			}
			webReportTitle = webreport.getString(WEB_REPORT_TITLE);
			if(webReportTitle==null)
			{
				webReportTitle = ""; //$NON-NLS-1$
			}
			webReportDescription = webreport.getString(WEB_REPORT_DESCRIPTION);
			if(webReportDescription==null)
			{
				webReportDescription = ""; //$NON-NLS-1$
			}
		}
		
		// After a repair the workspace file is rewritten at once without saving projects, and a
		// warning appears only when a workbench window with a shell exists.
		if(fixEDOProject)
		{
			saveFile();
			if(PlatformUI.isWorkbenchRunning() &&
					PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null &&
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() != null)			
			{
				String message = "An External Data Object project error has been detected and fixed. If this is a repository workspace, please check out the workspace and check in the workspace."; //$NON-NLS-1$
				MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
										"Workspace Errors Detected", //$NON-NLS-1$
										message); 
			}
		}

		IMemento mappings = workspace.getChild(CHILD_MAPPINGS);
		if(mappings!=null)
		{
			UniversalMappingManager.INSTANCE.restoreState(mappings);
		}		
		
		// Clears the dirty flag raised by setName, addProject and the setters while loading.
		setDirty(false);
	}

	/**
	 * A missing file or a parse failure is wrapped in WorkspaceManagementException.
	 */
	public void open()
	{
		try
		{
			FileReader reader = new FileReader(location);
			XMLMemento memento = XMLMemento.createReadRoot(reader);
			if (memento == null)
			{
				return;
			}
			restoreState(memento);
		}
		catch (FileNotFoundException e)
		{
			throw new WorkspaceManagementException(e);
		}
		catch (WorkbenchException e)
		{
			e.printStackTrace();
			throw new WorkspaceManagementException(e);
		}
	}

	/**
	 * A vetoed pre-create returns null. Otherwise the proxy is added, the workspace is marked
	 * dirty, the project is saved at once, and then the created event fires.
	 */
	public IProject createProject(IProject owner, String projectName, Nature projectNature, ProjectType type)
	{
		if (!ProjectEventDispatcher.INSTANCE.fireProjectPreCreate(this))
		{
			return null;
		}
		ProjectProxy proxy = new ProjectProxy(this, owner, projectName, projectNature, type);
		addProject(proxy);
		setDirty(true);
		proxy.save();
		ProjectEventDispatcher.INSTANCE.fireProjectCreated(proxy);
		return proxy;
	}

	/**
	 * The proxy is built from an existing project location and marked clean. On a veto it is
	 * dropped before being added, and null is returned.
	 */
	public IProject insertProject(IProject owner, String projectLocation)
	{
		ProjectProxy project = new ProjectProxy(this, projectLocation, owner);
		project.setDirty(false);
		if (!WorkspaceEventDispatcher.INSTANCE.fireProjectPreInsert(project))
		{
			return null;
		}
		addProject(project);
		WorkspaceEventDispatcher.INSTANCE.fireProjectInserted(project);
		return project;
	}

	public boolean renameProject(IProject project, String name)
	{
		return project.rename(name);
	}

	/**
	 * No duplicate check: each call appends, registers the proxy in the element cache and marks
	 * the workspace dirty.
	 */
	private void addProject(ProjectProxy project)
	{
		projects.add(project);
		ProductElementCache.INSTANCE.addElement(project);
		setDirty(true);
	}

	/**
	 * Wraps the list with a converter that keeps ownerless projects and maps owned ones to null.
	 */
	public List<? extends IProject> getProjects()
	{
		return new ETArrayList(projects, new ETArrayList.TypeConverter<ProjectProxy, IProject>()
		{
			public IProject convert(ProjectProxy object)
			{
				return  object.getOwner() == null ? object : null;
			}
		});
	}

	public List<? extends IProject> getAllProjects()
	{
		return projects;
	}

	/**
	 * A null owner selects ownerless projects; otherwise only projects whose direct owner isSame
	 * as owner.
	 */
	public List<? extends IProject> getProjectsOwnedBy(IProject owner)
	{
		List<IProject> ownedProjects = new ETArrayList();
		for (IProject project : getAllProjects())
		{
			if (owner == null)
			{
				if (project.getOwner() == null)
				{
					ownedProjects.add(project);
				}
			}
			else if (owner.isSame(project.getOwner()))
			{
				ownedProjects.add(project);
			}
		}
		return ownedProjects;
	}

	/**
	 * Returns the first project from getProjects that the shared ProjectRules instance accepts, or
	 * null.
	 */
	public IProject getReferenceObjectProject()
	{
		ProjectRules rules = new ProjectRules();
		for (IProject project : getProjects())
		{
			rules.setProject(project);
			if (rules.isReferenceObjectProject())
			{
				return project;
			}
		}
		return null;
	}

	/**
	 * A vetoed pre-remove stops everything; otherwise the workspace is marked dirty even if
	 * nothing matches. Every project whose XMIID is in the id list is flagged as deleting, dropped
	 * from the element cache, removed through the iterator so the loop can continue, and
	 * announced.
	 */
	public void removeProject(IProject project)
	{
		if (!WorkspaceEventDispatcher.INSTANCE.fireProjectPreRemove(project))
		{
			return;
		}
		List<String> projectIds = ProductHelper.getProjectIds(this, project);
		setDirty(true);
	
		for (Iterator<? extends IProject> iter = getAllProjects().iterator(); iter.hasNext();)
		{
			IProject aProject = iter.next();
			if (!projectIds.contains(aProject.getXMIID()))
			{
				continue;
			}
			((ProjectProxy)aProject).setFileStateToDeleting();
			ProductElementCache.INSTANCE.removeProjectElements(aProject);
			iter.remove();
			WorkspaceEventDispatcher.INSTANCE.fireProjectRemoved(aProject);
		}
	}

	/**
	 * Returns the first project with that XMIID, or null; a null projectId matches nothing.
	 */
	public IProject getProjectById(String projectId)
	{
		for (IProject project : getAllProjects())
		{
			if (project.getXMIID().equals(projectId))
			{
				return project;
			}
		}
		return null;
	}

	/**
	 * Recurses depth first, so owned projects are closed, each with its own veto, before their
	 * owner; closed projects stay in the workspace list.
	 */
	public void closeProject(IProject project, boolean saveProject)
	{
		if (project == null)
		{
			return;
		}

		if (!ProjectEventDispatcher.INSTANCE.fireProjectPreClose(project))
		{
			return;
		}

		for (IProject ownedProject : getProjectsOwnedBy(project))
		{
			closeProject(ownedProject, saveProject);
		}
		if (saveProject)
		{
			project.save(null, false);
		}
		project.close();
		
		ProjectEventDispatcher.INSTANCE.fireProjectClosed(project);
	}

	/**
	 * Starts from getProjects and reaches owned projects through closeProject's recursion, then
	 * has the diagram manager save modified diagrams that are closed.
	 */
	public void closeAllProjects(boolean saveFirst)
	{
		for (IProject project : getProjects())
		{
			closeProject(project, saveFirst);
		}
		IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
		if(manager != null)
		{
			manager.saveAllModifiedClosedDiagrams();
		}
	}

	/**
	 * Returns this when adapter is a supertype of the runtime class, e.g. Workspace.class or
	 * IAdaptable.class; any other class gives null.
	 */
	public Object getAdapter(Class adapter)
	{
		if (adapter.isAssignableFrom(getClass()))
		{
			return this;
		}
		return null;
	}

	public boolean isNew()
	{
		return isNew;
	}

	public void setIsNew(boolean value)
	{
		isNew=value;
	}

	/**
	 * Does not mark the workspace dirty.
	 */
	public void updateVersion(Version value)
	{
		version=value;
	}

	/**
	 * Lazily takes the level now current, so a workspace never loaded from a file records that
	 * level as its creation level on first save.
	 */
	public ProductLevel getProductLevel()
	{
		if(workspaceCreationLevel == null)
		{
			workspaceCreationLevel = ProductLevelValidator.getLevel();
		}
		return workspaceCreationLevel;
	}

	public void setProductLevel(ProductLevel level)
	{
		workspaceCreationLevel = level;
	}
	
	/**
	 * Falls back to the level now current when the file gave none.
	 */
	public ProductLevel getLastSavedProductLevel()
	{
		if(lastSavedProductLevel == null)
		{
			lastSavedProductLevel = ProductLevelValidator.getLevel();
		}
		return lastSavedProductLevel;
	}

}
