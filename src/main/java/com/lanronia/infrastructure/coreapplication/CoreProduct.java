/*
 * Acts as the non-GUI application core: it owns a workspace manager, lazily creates or accepts the
 * config, preference, language, template, query and data-formatting services, and reaches the open
 * projects through the workspace's project list. The lifecycle runs in two steps. Initialize fires
 * a vetoable pre-init event before creating the template manager and firing the initialized event.
 * Quit closes projects, fires a vetoable pre-quit event, then releases services and unregisters
 * the product from CoreProductManager. Project creation, closing and saving fire project and
 * product events around each change, and the GUI-only managers return null here.
 */
package com.lanronia.infrastructure.coreapplication;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.IQueryManager;
import com.lanronia.infrastructure.core.QueryManager;
import com.lanronia.infrastructure.core.UMLCreationFactory;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.language.ILanguageManager;
import com.lanronia.infrastructure.core.language.LanguageManager;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ConfigManager;
import com.lanronia.infrastructure.core.metamodel.core.foundation.CreationFactory;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.PreventElementReEntrance;
import com.lanronia.infrastructure.core.metamodel.core.foundation.UpdateStateChanger;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.Project;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.DataFormatter;
import com.lanronia.infrastructure.core.utils.IDataFormatter;
import com.lanronia.infrastructure.core.utils.IResultCell;
import com.lanronia.infrastructure.core.utils.InvalidArguments;
import com.lanronia.infrastructure.core.utils.PreventReEntrance;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.core.utils.ResultCell;
import com.lanronia.infrastructure.generativeframework.ITemplateManager;
import com.lanronia.infrastructure.generativeframework.TemplateManager;
import com.lanronia.infrastructure.preferenceframework.PreferenceManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.support.gridview.IProductGridViewManager;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManagementException;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.Version;

public class CoreProduct implements ICoreProduct
{
	private static final Version VERSION = new Version(1, 7, 0);
	private static final Log log = LogFactory.getLog(CoreProduct.class);
	/**
	 * Created and initialized on the first getQueryManager call; quit deinitializes it and sets it
	 * back to null.
	 */
	private IQueryManager m_QueryManager;
	/**
	 * Set to a UMLCreationFactory in the constructor; quit cleans it up and sets it to null, so
	 * getCreationFactory returns null after quit.
	 */
	private CreationFactory m_Factory = null;
	private final WorkspaceManager m_WSManager = new WorkspaceManager();
	private Object m_RTController = null;
	private ILanguageManager m_LanguageManager;
	private IPreferenceManager2 m_PreferenceManager;
	/**
	 * Non-null only after initialize, getConfigManager or setConfigManager; getPreferenceManager
	 * registers its properties file only when this is set.
	 */
	private ConfigManager m_ConfigManager = null;
	private ITemplateManager m_TemplateManager = null;
	private IDataFormatter m_DataFormatter = null;
	
	/**
	 * Re-entrance counter for quit, shared by all instances because it is static; it is handed to
	 * PreventReEntrance and replaced with the value returned on start and on release.
	 */
	private static int entered = 0;

	protected IApplicationsManager mApplicationsManager;

	/**
	 * Starts as a copy of NullCoreProduct's managers taken at construction, so later changes to
	 * either list do not reach the other.
	 */
	private ArrayList<IDependentElementCleanupMgr> m_DependentCleanupMgrs = new ArrayList<IDependentElementCleanupMgr>(NullCoreProduct.INSTANCE.m_DependentCleanupMgrs);

	// Maintain a set of the current {@link ProductState}s
	private Set<ProductState> productStateSet = new HashSet<ProductState>();
	
	private ApplicationStateManager applicationStateManager = new ApplicationStateManager();
	
	/**
	 * Constructor.
	 */
	public CoreProduct()
	{
		m_Factory = new UMLCreationFactory();
	}
	
	public Version getProductVersion()
	{
		return VERSION;
	}
	
	public IApplicationsManager getApplicationsManager()
	{
		if (mApplicationsManager == null)
		{
			// Creation goes through setApplicationsManager, so a subclass that overrides the
			// setter also receives the default ApplicationsManager.
			setApplicationsManager (new ApplicationsManager());
		}
		
		return mApplicationsManager;
	}
	
	protected void setApplicationsManager (IApplicationsManager manager)
	{
		mApplicationsManager = manager;
	}
	
	public void preDestroy()
	{
		// Projects are closed without saving before quit; when every close succeeds, quit's own
		// closeAllProjects then finds an empty list.
		closeAllProjects(false);		
		quit();
	}
	
	public String getMostRecentWorkspace()
	{
		return null;
	}

	/**
	 * @param workspace
	 */
	public void setMostRecentWorkspace(String workspace)
	{
	}

	/**
	 * @param fileName
	 * @return Workspace
	 */
	public Workspace openWorkspace(String fileName)
		throws InvalidArguments, WorkspaceManagementException
	{
		return m_WSManager.openWorkspace(fileName);
	}

	/**
	 * @param workspace
	 * @param workspaceLocation
	 * @param save
	 * @throws WorkspaceManagementException 
	 */
	public void closeWorkspace(
		Workspace workspace,
		String workspaceLocation,
		boolean save)
		throws InvalidArguments, WorkspaceManagementException
	{				
		m_WSManager.closeWorkspace(workspace, workspaceLocation, save);
		// Once the workspace is closed, the element map, the project list and the product element
		// cache are cleared, so no element of the old workspace stays reachable through them.
		FactoryRetriever.instance().clearElementMap();
		getAllProjects().clear();
		ProductElementCache.INSTANCE.clear();
	}

	/**
	 * @return WorkspaceManager
	 */
	public WorkspaceManager getWorkspaceManager()
	{
		return m_WSManager;
	}

	/**
	 * @param workspaceName
	 * @param workspaceLocation
	 * @return Workspace
	 */
	public Workspace createWorkspace(
		String workspaceName,
		String workspaceLocation)
		throws InvalidArguments,
			WorkspaceManagementException	
	{
		
		return m_WSManager.createWorkspace(workspaceName, workspaceLocation);
	}

	/**
	 * @return boolean
	 */
	public boolean initialize()
	{
		// Initialize returns true even when a pre-init listener vetoes; a veto only skips the
		// steps inside the if.
		boolean initialized = true;

		// Runs before the pre-init event, so the ConfigManager exists for listeners and for the
		// file registration in getPreferenceManager.
		initializeCore();

		boolean proceed = CoreProductEventDispatcher.INSTANCE.fireCoreProductPreInit(this);

		if (proceed)
		{
			// Created before the initialized event fires, so its listeners find the template
			// manager already set; the project sink is registered last.
			establishTemplateManager();
			establishRoundTrip();
			CoreProductEventDispatcher.INSTANCE.fireCoreProductInitialized(this);
			registerProjectSink();
		}

		return initialized;
	}

	public void registerProjectSink()
	{
		// Does nothing in the core product
	}
		
	public void revokeProjectSink()
	{
		// Does nothing in the core product
	}

	private void establishRoundTrip()
	{
	}

	private void establishTemplateManager()
	{
		// A template manager supplied earlier through setTemplateManager is kept.
		if (m_TemplateManager == null)
		{
			m_TemplateManager = new TemplateManager();
		}
	}

	private void initializeCore()
	{
		m_ConfigManager = new ConfigManager();
	}
	/**
	 * Gets the CreationFactory.
	 * 
	 * @return the Creation Factory
	 */
	public CreationFactory getCreationFactory()
	{
		return m_Factory;
	}
	
	/**
	 * @param value
	 */
	public void setRoundTripController(Object value)
	{
		m_RTController = value;
	}

	/**
	 * @return Object
	 */
	public Object getRoundTripController()
	{
		return m_RTController;
	}

	/**
	 * @param value
	 */
	public void setLanguageManager(ILanguageManager value)
	{
		m_LanguageManager = value;
	}

	/**
	 * @return ILanguageManager
	 */
	public ILanguageManager getLanguageManager()
	{
		// Lazily created; quit clears it through revokeLanguageManager, so a later call builds a
		// fresh LanguageManager.
		if (m_LanguageManager == null)
		{
			m_LanguageManager = new LanguageManager();
		}
		return m_LanguageManager;
	}

	/**
	 * @param value
	 */
	public void setPreferenceManager(IPreferenceManager2 value)
	{
		m_PreferenceManager = value;
	}

	/**
	 * @return IPreferenceManager2
	 */
	public IPreferenceManager2 getPreferenceManager()
	{
		if (m_PreferenceManager == null)
		{
			m_PreferenceManager = new PreferenceManager();

			// The properties file is registered only if a ConfigManager exists when the preference
			// manager is first created, for example after initialize; a preference manager created
			// earlier never registers it.
			if (m_ConfigManager != null)
			{
				String configLoc = "config/PreferenceProperties.etc";

				m_PreferenceManager.registerFile(configLoc);
			}
		}
		return m_PreferenceManager;
	}

	/**
	 * 
	 * @return ConfigManager
	 */
	public ConfigManager getConfigManager()
	{
		if (m_ConfigManager == null)
		{
			// Creating it here also lets a later first call to getPreferenceManager register its
			// properties file.
			m_ConfigManager = new ConfigManager();
		}

		return m_ConfigManager;
	}

	/**
	 * Sets the ConfigManager.
	 * 
	 * @param value
	 */
	public void setConfigManager(ConfigManager value)
	{
		m_ConfigManager = value;
	}

	public boolean quit()
	{
		boolean doQuit = true;
		// A nested quit, reached while an outer quit is still inside this block, skips the body
		// and returns true, the initial value of doQuit.
		PreventReEntrance reEnt = new PreventReEntrance();
		
		entered = reEnt.startBlocking(entered);
		
		try
		{	
			if (!reEnt.isBlocking())
			{
				// Projects are closed without saving before the pre-quit event, so they stay
				// closed even when a listener vetoes and quit returns false.
				closeAllProjects(false);
			
				doQuit = CoreProductEventDispatcher.INSTANCE.fireCoreProductPreQuit(this);
			
				if (doQuit)
				{
					// The field is read directly rather than through getApplicationsManager, so
					// quit never creates an applications manager just to dispose of it; dispose
					// runs here and clear runs after the factory is gone.
					if (mApplicationsManager != null)
					{
						mApplicationsManager.dispose();
					}
					
					if (m_QueryManager != null)
					{
						m_QueryManager.deinitialize();
						m_QueryManager = null;
					}
					
					revokeRoundTrip();
				
					revokeDispatchers();
			
					revokeLanguageManager();
			
					revokePreferenceManager();
							
					if (m_Factory != null)
					{
						FactoryRetriever.instance();
						m_Factory.cleanUp();
					}	
					
					// From here on getCreationFactory returns null.
					m_Factory = null;
					
					CoreProductManager prodMan = CoreProductManager.instance();
					// Unregisters this product; CoreProductManager.getCoreProduct then returns
					// null, not the NullCoreProduct it starts with.
					prodMan.setCoreProduct(null);
					
					if (mApplicationsManager != null)
					{
						mApplicationsManager.clear();
					}
					
					m_TemplateManager = null;
					m_DataFormatter = null;
				}	
			}
		}
		finally 
		{
			// Runs in finally so the static counter is released even when a listener or a cleanup
			// step throws.
			entered = reEnt.releaseBlock();
		}
				
		return doQuit;
	}

	private void revokePreferenceManager()
	{

	}

	private void revokeLanguageManager()
	{
		if (m_LanguageManager != null)
		{
			m_LanguageManager = null;
		}
	}
	
	private void revokeDispatchers()
	{
	}

	private void revokeRoundTrip()
	{
		if (m_RTController != null)
		{
			m_RTController = null;
		}
	}
	/**
	 * Returns true if this is a GUI based product
	 * 
	 * @return false for the core product
	 */
	public boolean isGUIProduct()
	{
		return false;
	}	

	/**
	 * @return an implementation of IDiagramCleanupManager
	 * 
	 * Not implemented for non-gui products.
	 */
	public IDiagramCleanupManager getDiagramCleanupManager()
	{
		return null;
	}

	/**
	 * Gets an implementation of IProductDiagramManager.
	 * 
	 * Not implemented for non-gui products.
	 * 
	 * @return IProductDiagramManager returns null
	 */
	public IProductDiagramManager getDiagramManager()
	{
		return null;
	}
	
	/**
	 * Gets an implementation of IProductGridViewManager.
	 * 
	 * Not implemented for non-gui products.
	 * 
	 * @return IProductGridViewManager returns null
	 */
	public IProductGridViewManager getGridViewManager()
	{
		return null;
	}

	/**
	 * Gets an ITemplateManager implementation.
	 * 
	 * @return ITemplateManager
	 */
	public ITemplateManager getTemplateManager()
	{
		return m_TemplateManager;
	}

	/**
	 * Sets an ITemplateManager implementation.
	 * 
	 * @param value
	 */
	public void setTemplateManager(ITemplateManager value)
	{
		m_TemplateManager = value;
	}

	/**
	 * Returns the IDataFormatter for the product. If not set on the product, it
	 * will create the IDataFormatter that is used for saving out data elements.
	 * 
	 * @return the DataFormatter implementation
	 */
	public IDataFormatter getDataFormatter()
	{
		if (m_DataFormatter == null)
		{
			m_DataFormatter = new DataFormatter();
		}

		return m_DataFormatter;
	}

	/**
	 * Set the data formatter to be used for saving out the data.
	 * 
	 * @param value
	 */
	public void setDataFormatter(IDataFormatter value)
	{
		m_DataFormatter = value;
	}

	/**
	 * Saves the workspace.
	 * 
	 * @throws WorkspaceManagementException
	 */
	public void save() throws WorkspaceManagementException
	{
		// A veto skips both the save and the saved event; with no open workspace the save is
		// skipped but the saved event still fires.
		boolean proceed = CoreProductEventDispatcher.INSTANCE.fireCoreProductPreSaved(this);
		
		if (proceed)
		{	
			if (getWorkspaceManager().getWorkspace() != null)
			{
				getWorkspaceManager().getWorkspace().save();
			}

			CoreProductEventDispatcher.INSTANCE.fireCoreProductSaved(this);
		}
	}
	
	/**
	 * @param fileName
	 * @return Project
	 */
	public IProject openProject(String fileName)
	{
		if (fileName == null)
		{
			throw new IllegalArgumentException("null filename");
		}

		// Matches the location exactly and case-sensitively, so only a project already in the
		// workspace list is opened; an unknown file gives null and nothing is loaded.
		for (IProject project : (List<IProject>) getWorkspaceManager().getWorkspace().getAllProjects ())
		{
			if (fileName.equals(project.getLocation()))
			{
				project.open();
				return project;
			}
		}

		return null;
	}

	/**
	 * @param project
	 */
	public void attachProject(IProject project)
	{
		// A project is added only if the list does not already contain it. The pairwise loop then
		// compares every pair of locations ignoring case, so "/m/A.etd" and "/M/a.etd" compare
		// equal and are logged as duplicates, yet both stay attached. With n projects this takes
		// n(n-1)/2 comparisons.
		if (getAllProjects().contains(project) == false)
		{
			getAllProjects().add(project);

			for (int i = 0; i < getAllProjects().size() - 1; i++)
			{
				for (int x = i + 1; x < getAllProjects().size(); x++)
				{
					String loc1 = getAllProjects().get(i).getLocation();
					String loc2 = getAllProjects().get(x).getLocation();

					if (loc1.compareToIgnoreCase(loc2) == 0)
					{
						log.error("Duplicate projects on the product");
					}
				}
			}
		}
	}

	/**
	 * @param project
	 * @param save
	 */
	
	public void closeProject(IProject project, boolean save)
	{
		// The blocker is built on this product; when it reports blocking, the whole body is
		// skipped and the project is left open.
		PreventElementReEntrance blocker = new PreventElementReEntrance(this);

		try
		{
			if (!blocker.isBlocking ())
			{
				boolean proceed = ProjectEventDispatcher.INSTANCE.fireProjectPreClose(project);
				
				if (proceed)
				{
					// Saving happens after the pre-close veto check and before removal;
					// saveProject skips a project that has no location.
					if (save)
					{
						saveProject(project);
					}

					// Only the first entry that isSame matches is removed, and the closed event
					// fires just for it; project.close() below runs even when no entry matched.
					int count = getAllProjects().size();

					for (int i = 0; i < count; i++)
					{
						IProject proj = getAllProjects().get(i);

						if (proj.isSame(project))
						{
							getAllProjects().remove(i);
							ProjectEventDispatcher.INSTANCE.fireProjectClosed(project);
							break;
						}
					}
					
					project.close();										
				}
			}
		}
		finally
		{
			blocker.releaseBlock ();
		}
	}

	/**
	 * @param project
	 */
	private void saveProject(IProject project)
	{
		// A null project, or one with a null or empty location, is not saved; otherwise it is
		// written back to its own location.
		if (project != null)
		{
			String fileName = project.getLocation();

			if ((fileName != null) && (fileName.length() > 0))
			{
				// Save the file to disk.
				project.save(fileName, true);
			}
		}
	}

	public void closeAllProjects(boolean save)
	{
		// A fresh ResultCell is asked whether to continue; nothing in this method sets it first.
		IResultCell cell = new ResultCell();

		boolean proceed = cell.canContinue();
		
		if (proceed)
		{
			int count = getAllProjects().size();
	
			// Size is re-read each pass. The loop advances only because closeProject removes the
			// project at index 0, and stops when a close leaves that project in place.
			while (count > 0)
			{
				IProject proj = getAllProjects().get(0);
				closeProject(proj, save);
				int remaining = getAllProjects().size();
				if (remaining >= count)
				{
					break;
				}
				count = remaining;
			}
		}
	}

	/**
	 * @return List
	 */
	public List<IProject> getProjects()
	{
		// Returns the workspace's project list as given, cast to IProject; the lookups and closes
		// in this class all read the same workspace list.
		return (List<IProject>) getWorkspaceManager().getWorkspace().getAllProjects();
	}

	private List<IProject> getAllProjects()
	{
		return (List<IProject>) getWorkspaceManager().getWorkspace().getAllProjects ();
	}

	/**
	 * Maps a project to itself when it is open and the extension of its location equals ext,
	 * ignoring case, and to null otherwise; getProjects(String) applies it to the workspace list
	 * through ETArrayList.
	 */
	private class OpenExtTypeConverter implements ETArrayList.TypeConverter<IProject, IProject>
	{
		private final String ext;
		
		OpenExtTypeConverter(String ext)
		{
			this.ext = ext;
		}
		
		public IProject convert(IProject project)
		{
			if (!project.isOpen ())
				return null;
			String projectExt = StringUtilities.getExtension (project.getLocation ());
			if (ext.equalsIgnoreCase (projectExt))
			{
				return project;
			}
			else
			{
				return null;
			}
		}
	}
	
	/**
	 * @param fileExtension
	 * @return List
	 */
	public List<IProject> getProjects(String fileExtension)
	{
		OpenExtTypeConverter converter = new OpenExtTypeConverter(fileExtension);
		return new ETArrayList<IProject>(getWorkspaceManager().getWorkspace().getAllProjects(), converter);
	}

	/**
	 * @param fileExtension
	 * @return List
	 */
	public List<IProject> oldGetProjects(String fileExtension)
	{
		// Unlike getProjects(String), this includes closed projects. It returns an empty list for
		// a null or empty extension, skips null projects and null or empty locations, and on any
		// exception prints it and returns what it has collected so far.
		List<IProject> retProjs = new ETArrayList<IProject>();

		try
		{
			if (fileExtension != null && fileExtension.length() > 0)
			{
				int size = getAllProjects().size();

				for (int i = 0; i < size; i++)
				{
					IProject proj = getAllProjects().get(i);

					if (proj != null)
					{
						String fName = proj.getLocation();

						if (fName != null && fName.length() > 0)
						{
							String extn = StringUtilities.getExtension(fName);

							if (fileExtension.equalsIgnoreCase(extn))
							{
								retProjs.add(proj);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return retProjs;
	}

	/**
	 * Gets the projects of the given type
	 * @param projectType
	 * @return All projects of the given type
	 */
	public List<IProject> getProjects(ProjectType projectType)
	{
		// Types are compared by identity. An empty workspace list returns the shared immutable
		// Collections.EMPTY_LIST, while a non-empty one returns a new list that may still be
		// empty.
		if (!getAllProjects().isEmpty())
		{
			List<IProject> projects = new ETArrayList<IProject>(getAllProjects().size());
			for (IProject project : getAllProjects())
			{
				if (project.getType() == projectType)
				{
					projects.add(project);
				}
			}
			return projects;
		}
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * @param projectName
	 * @return Project
	 */
	public IProject getProjectByName(String projectName)
	{
		// A null name returns null without searching; otherwise the first project whose name
		// equals it exactly is returned.
		if (projectName != null)
		{
			for (IProject project : getAllProjects ())
			{
				String name = project.getName();

				if (projectName.equals(name))
				{
					return project;
				}
			}
		}

		return null;
	}

	/**
	 * @param fileName
	 * @return Project
	 */
	public IProject getProjectByLocation(String fileName)
	{
		String currFile;
		IProject curr;

		if (fileName == null)
		{
			log.error("getProjectByLocation has a null filename.");
			return null;
		}

		// Locations are compared as java.io.File objects, which compare path strings the way the
		// platform does, without resolving them; so "dir/../x.etd" does not match "x.etd".
		File projFile = new File(fileName);

		Iterator<IProject> iter = getAllProjects ().iterator();
		while (iter.hasNext())
		{
			curr = iter.next();
			currFile = curr.getLocation();

			if ((currFile != null) && projFile.equals(new File(curr.getLocation())))
			{
				return curr;
			}
		}

		return null;
	}

	/**
	 * @param projID
	 * @return Project
	 */
	public IProject getProjectByID(String projID)
	{
		// Returns null without searching when StringUtilities.isNullOrEmpty accepts the ID;
		// otherwise it returns the first project whose XMI ID equals it.
		if (StringUtilities.isNullOrEmpty(projID))
			return null;

		for (IProject proj : getAllProjects())
		{
			if (projID.equals(proj.getXMIID()))
				return proj;
		}
		
		return null;
	}

	/**
	 * @param projectName
	 * @param nature
	 * @param type
	 */
	public IProject createProject(String projectName, Nature nature, ProjectType type)
	{
		// A veto from a pre-create listener returns null before anything is created.
		boolean proceed = ProjectEventDispatcher.INSTANCE.fireProjectPreCreate(
				getWorkspaceManager().getWorkspace());

		if (proceed)
		{
			// Event dispatching is blocked and the command stack disabled while the project is
			// built; the outer finally restores both, after the created event has already fired.
			EventDispatcher.startBlocking();
			TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);

			try
			{
				IProject project = new Project();
				// The update state pushed here is popped in the inner finally, before the query
				// cache is set up and the created event fires.
				UpdateStateChanger changer = new UpdateStateChanger(project, IElementUpdaterConfigurer.UpdaterType.UNDO, true);
				try
				{
					project.prepareElement ();
					
					ProductElementCache.INSTANCE.addElement(project);
					project.setName(projectName);
					project.setNature(nature);
					project.setType(type);
					// Attaching adds the project to the workspace list before Project.initialize
					// runs.
					attachProject(project);
					((Project) project).initialize();
				}
				finally
				{
					changer.popState ();
				}
				getQueryManager().establishCache(project);

				ProjectEventDispatcher.INSTANCE.fireProjectCreated(project);
				
				return project;
			}
			catch (Throwable t)
			{
				// Any Throwable, Errors included, is logged here, and createProject then returns
				// null.
				CoreProduct.log.error(t);
			}
			finally
			{
				EventDispatcher.stopBlocking();
				tempEnable.restore();
			}
		}
		return null;
	}

	/**
	 * Derives a file name from the project name and the project's base directory
	 * 
	 * @param project
	 * @param projectName
	 * @return the derived file name
	 */
	protected String deriveProjectFileName(IProject project, String projectName)
	{
		if (project == null)
		{
			throw new IllegalArgumentException("null project");
		}

		// For example, name "Model" with base directory "/work" gives "/work/Model.exp", and a
		// null or empty name gives "/work/_MetaData__.exp".
		if (projectName == null || projectName.length() == 0)
		{
			projectName = "_MetaData__";
		}

		// Use the MetaData extension.
		projectName = projectName + ".exp";
		String basedir = project.getBaseDirectory();

		// Falls back to the workspace's base directory when the project has none.
		if (basedir == null)
		{
			basedir = getWorkspaceManager().getWorkspace().getBaseDirectory();
		}

		return new File(basedir, projectName).toString();
	}
	
	public IQueryManager getQueryManager()
	{
		// Created and initialized once on first use; setQueryManager stores its argument as given
		// and does not call initialize.
		if (m_QueryManager == null)
		{
			m_QueryManager = new QueryManager();
			m_QueryManager.initialize();
		}
		
		return m_QueryManager;
	}
	
	public void setQueryManager(IQueryManager value)
	{
		m_QueryManager = value;
	}

	public void performDependentElementCleanup(IVersionableElement deletingElement)
	{
		// Managers run in registration order; adding or removing one from inside a callback makes
		// the ArrayList iterator throw ConcurrentModificationException.
		for (IDependentElementCleanupMgr mgr : m_DependentCleanupMgrs)
		{
			mgr.performDependentElementCleanup(deletingElement);
		}
	}
	
	public void addDependentElementCleanupMgr(IDependentElementCleanupMgr mgr)
	{
		m_DependentCleanupMgrs.add(mgr);
	}
	
	public void removeDependentElementCleanupMgr(IDependentElementCleanupMgr mgr)
	{
		m_DependentCleanupMgrs.remove(mgr);
	}
	/**
	 * Sets the {@link ProductState} of the {@link ICoreProduct}
	 */
	public void setProductState(ProductState state, boolean on) {
		
		// The states are kept in a set, so turning on a state that is already on, or off a state
		// that is absent, changes nothing.
		if (on) {
			productStateSet.add(state);
		}
		else {
			productStateSet.remove(state);
		}
		
	}
	
	/**
	 * Tests if this product is in this {@link ProductState}
	 */
	public boolean isProductInState(ProductState state) {
		return productStateSet.contains(state);
	}

	/**
	 * Get the ApplicationStateManager for the ICoreProduct
	 */
	public ApplicationStateManager getApplicationStateManager() {
		return applicationStateManager;
	}

}
