package com.lanronia.ui.studio.rcp;

import com.lanronia.commons.runtime.BundleHelperWithCache;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.coreapplication.CoreProductEventDispatcher;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;
import com.lanronia.ui.infrastructure.EASaveablesList;
import com.lanronia.ui.infrastructure.actions.ModifyToolbarVisibilityAction;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.dialogs.AboutDialogAction;
import com.lanronia.ui.infrastructure.dialogs.EAAboutDialog;
import com.lanronia.ui.infrastructure.dialogs.WorkspaceLaunchDialog;
import com.lanronia.ui.infrastructure.gef.ui.actions.CloseWorkspaceAction;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.rcp.actionregistry.ModelEventActionRegistry;
import com.lanronia.ui.infrastructure.support.EclipseDefaultsHandler;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;
import com.lanronia.ui.infrastructure.views.model.OpenWorkspaceAction;
import com.lanronia.ui.logging.ETLog;
import com.lanronia.ui.logging.IETLoggingController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISaveablesLifecycleListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.internal.ErrorEditorPart;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.registry.ActionSetDescriptor;
import org.eclipse.ui.internal.registry.ActionSetRegistry;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.osgi.framework.Bundle;

/**
 * This workbench advisor specifies the preferred perspective id for the
 * initial window.
 */
public class StudioWorkbenchAdvisor extends WorkbenchAdvisor
	implements IETLoggingController
{
	public StudioWorkbenchAdvisor()
	{
	}

	/**
	 * This instance is created during class initialization, before sPreferenceStore is assigned
	 * further down. The constructor must therefore not touch sPreferenceStore.
	 */
	static StudioWorkbenchAdvisor sInstance = new StudioWorkbenchAdvisor();
	public static StudioWorkbenchAdvisor getInstance()
	{
		return sInstance;
	}

	/**
	 * 	@return the workbench configurer.
	 */
	public IWorkbenchConfigurer getWorkbenchConfigurer()   
	{
		return super.getWorkbenchConfigurer();
	}
   
	/**
	 * Returns the workbench advisor instance, which is also the application instance.
	 * 
	 * @return the workbench advisor instance
	 */
	public static StudioWorkbenchAdvisor getDefault()  
	{
		return sInstance;
	}  
   
   
	/**
	 * Returns the perspective given with the -perspective argument, or the
	 * studio perspective when there is none.
	 */
	public String getInitialWindowPerspectiveId()
	{
		String debugPerspective = null;
		String args[] = Platform.getCommandLineArgs();
		
		if (args != null)
		{
			for (int i = 0; i < args.length; i++)
			{
				String arg = args[i];
				// The flag is matched case-insensitively, and the argument after it is taken as
				// the perspective id. The first occurrence wins, and a trailing flag with no value
				// is ignored. The chosen id is also published as the Debug.Perspective system
				// property.
				if (arg.equalsIgnoreCase("-perspective"))
				{
					i++;
					if (i < args.length)
					{
						debugPerspective = args[i];
						if (debugPerspective != null)
						{
							System.setProperty("Debug.Perspective", debugPerspective);
							break;
						}							
					}
				}
			}
		}	

		if (debugPerspective != null)
		{
			return debugPerspective;
		}
		else
		{
			return "com.lanronia.ui.infrastructure.studioPerspective";
		}
	}	

	public void initialize(IWorkbenchConfigurer configurer) 
	{
		ETLog.setController(this);
		
		initializeProduct();
		
        if (mActionRegistry == null)
        {
           mActionRegistry = new ModelEventActionRegistry();
           if (mActionRegistry != null)
              mActionRegistry.initialize();
        }         
		// Workbench state is saved on exit and restored on start. A restored editor that fails to
		// load is handled by cleanupInCaseOfCrash.
		configurer.setSaveAndRestore(true);
		super.initialize(configurer);
	}

	public void postShutdown()
	{		
		super.postShutdown();
	}
	
	public void preWindowOpen(IWorkbenchWindowConfigurer configurer)
	{
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
	}
	
	
	public void fillActionBars(IWorkbenchWindow window, IActionBarConfigurer configurer, int flags)
	{
		StudioActionBuilder actionBuilder = null;
		
		IWorkbenchWindowConfigurer windowConfigurer = getWorkbenchConfigurer().getWindowConfigurer(window);
		
		// The builder stored in the window data is reused across fills. postWindowClose clears
		// this slot and disposes the builder.
		actionBuilder = (StudioActionBuilder) windowConfigurer.getData(ACTION_BUILDER);
		if (actionBuilder == null)
		{
			actionBuilder = new StudioActionBuilder(window);
		}
		
		// A FILL_PROXY fill gets a configurer that is not the window's real one. Only a real fill
		// stores the builder on the window and populates actions, so a proxy fill never registers
		// anything.
		if ((flags & FILL_PROXY) == 0)
		{
			windowConfigurer.setData(ACTION_BUILDER, actionBuilder);
			actionBuilder.makeAndPopulateActions(getWorkbenchConfigurer(), configurer, mActionRegistry);
		}		
	}

	public void postWindowClose(IWorkbenchWindowConfigurer windowConfigurer)
	{
		StudioActionBuilder actionBuilder =(StudioActionBuilder) windowConfigurer.getData(ACTION_BUILDER);
		
		if (actionBuilder != null)
		{
			// The slot is cleared before dispose so the window data never holds a disposed
			// builder.
			windowConfigurer.setData(ACTION_BUILDER, null);
			actionBuilder.dispose();
		}
	}	
	

	
	public boolean preShutdown()
	{
		// Shutdown proceeds only if the workspace really closed and every pre-quit listener
		// agrees. The action registry is disposed only when both succeed.
		// Once that has succeeded, later calls return true without repeating the work.
		if (mShutdownPrepared)
			return true;
		boolean doQuit = closeWorkspace();
		
		if (doQuit)
		{
			updateSplashImage();
			
			doQuit = CoreProductEventDispatcher.INSTANCE.fireCoreProductPreQuit(ProductHelper.getProduct());
			if (doQuit)
			{
	            mActionRegistry.dispose();
	            mShutdownPrepared = true;
			}				
		}
		// sInstance is cleared only when the quit goes ahead, so getInstance and getDefault return
		// null after a successful preShutdown call.
		if (doQuit)
			sInstance = null;
		return doQuit;
	}

	private boolean closeWorkspace()
	{
		boolean success = true;
		
		if (ProductHelper.hasCurrentWorkspace())
		{
			// The last open diagram is reset first. Closing a workspace with no active diagram
			// then leaves no stale id to reopen.
			WorkspaceTools.setLastOpenDiagram("");
			IDiagram activeDiagram = DiagramHelper.getActiveDiagram();
			if(activeDiagram != null)
				WorkspaceTools.setLastOpenDiagram(activeDiagram.getProxyDiagram().getUniqueId());
			
			// use the action below to close the workspace.
			CloseWorkspaceAction action = new CloseWorkspaceAction();
			action.run();

			// we will need to check if the workspace is really closed
			// before continuing with the application shutdown
			if (ProductHelper.hasCurrentWorkspace())
				success = false;
		}
		
		return success;
	}


	private static final String ACTION_BUILDER = "ActionBuilder";
    static IPreferenceStore sPreferenceStore = RcpPlugin.getDefault().getPreferenceStore();
    
	public boolean isLevelEnabled(int logLevel)
	{
		// Levels 1 to 6 map to trace, debug, info, warning, error and fatal. Any other level
		// counts as enabled.
		boolean bEnabled = true;

		// switch on the logger level and read whether that level is enabled
		switch (logLevel)
		{
			case 1 :
				bEnabled = sPreferenceStore.getBoolean("enableTraceMsgs");
				break;
			case 2 :
				bEnabled = sPreferenceStore.getBoolean("enableDebugMsgs");
				break;
			case 3 :
				bEnabled = sPreferenceStore.getBoolean("enableInfoMsgs");
				break;
			case 4 :
				bEnabled = sPreferenceStore.getBoolean("enableWarningMsgs");
				break;
			case 5 :
				bEnabled = sPreferenceStore.getBoolean("enableErrorMsgs");
				break;
			case 6 :
				bEnabled = sPreferenceStore.getBoolean("enableFatalMsgs");
				break;
		}

		return bEnabled;
	}

	public void enableLogLevel(int logLevel, boolean bEnable) 
	{
		// Levels outside 1 to 6 are ignored and nothing is stored.
		switch (logLevel)
		{
		case 1 :
			sPreferenceStore.setValue("enableTraceMsgs", bEnable);
			break;
		case 2 :
			sPreferenceStore.setValue("enableDebugMsgs", bEnable);
			break;
		case 3 :
			sPreferenceStore.setValue("enableInfoMsgs", bEnable);
			break;
		case 4 :
			sPreferenceStore.setValue("enableWarningMsgs", bEnable);
			break;
		case 5 :
			sPreferenceStore.setValue("enableErrorMsgs", bEnable);
			break;
		case 6 :
			sPreferenceStore.setValue("enableFatalMsgs", bEnable);
			break;
		}
	}
	

	/**
	 * Sets the XE flag in the plugin so that we brand things slightly differently for XE
	 */
	public void setXEIntoApp()
	{
		if (EALicenseClientTools.isXE())
		{
			updateTitleCaptionWithXE();
			updateAboutInfoForXE();
		}
		
		// Again just in case somehow that the user is setup initially
		// with an XE license, we will set the splash screen XE on the first
		// run of the Application on startup.
		updateSplashImage();
	}
	
	private void updateTitleCaptionWithXE() 
	{
		WorkspaceLaunchDialog.titleUpdaterList.add(new WorkspaceLaunchDialog.TitleUpdater()
		{
			public String updateTitle(String caption) 
			{
				caption = StringUtilities.replaceSubString(caption, "Architect", "Architect");
				return caption;
			}
		});
	}

	private void updateAboutInfoForXE()
	{
		UIProductLevelValidator.aboutBoxTextModifierList.add(new UIProductLevelValidator.AboutBoxTextModifier()
		{
			public String updateText(String text) 
			{
				text = StringUtilities.replaceSubString(text, "Architect", "Architect");
				return text;
			}
		});
		EAAboutDialog.appNameChangerList.add(new EAAboutDialog.AppNameChanger()
		{
			public String updateName(String name) 
			{
				name = StringUtilities.replaceSubString(name, "Architect", "Architect");
				return name;
			}
		});
		AboutDialogAction.updateActionNameList.add(new AboutDialogAction.UpdateActionName()
		{
			public String updateName(String name) 
			{
				name = StringUtilities.replaceSubString(name, "Architect", "Architect");
				return name;
			}
		});
	}
	
	public void updateSplashImage()
	{
		// Any IOException ends the splash update silently. The marker and splash.bmp are left in
		// whatever state they reached.
		try
		{
			Bundle bundle = Platform.getBundle("com.lanronia.ui.studio.rcp");
			URL installURL = FileLocator.find(bundle, new Path("/"), null);
			URL url = FileLocator.toFileURL(installURL);
			
			// File names are appended to this path without a separator, so the bundle root path
			// must end with a slash. For example, a root of /plugins/rcp/ gives
			// /plugins/rcp/splash.bmp.
			String fileURLPath = url.getFile();
			String fileName = fileURLPath +"splashNonXE.bmp";
			String fileNameXE = fileURLPath +"splashXE.bmp";
			String outFileName = fileURLPath +"splash.bmp";
			String isXEFileName = fileURLPath + "isXE";
			
			
			File isXEFile = new File(isXEFileName);
			File inFile = null;
			File outFile = null;
			FileInputStream in;
			FileOutputStream out;
			boolean doCopy = false;
			
			// The isXE marker file records which splash image is currently in splash.bmp, so a
			// copy happens only when the license state changes. createNewFile returns true only
			// when the marker did not exist yet, and the non-XE branch copies only when a marker
			// is still present. When the state is unchanged, neither file is touched.
			if (EALicenseClientTools.isXE())
			{
				if (isXEFile.createNewFile())
				{
					inFile = new File(fileNameXE);
					doCopy = true;
				}
			}
			else
			{
				if (isXEFile.exists())
				{
					isXEFile.delete();
					inFile = new File(fileName);
					doCopy = true;
				}
			}
				

			if (doCopy && inFile != null)
			{
				// remove the output file here if it has not been removed.
				outFile = new File(outFileName);
				outFile.delete();
				
				outFile = new File(outFileName);
				
				// copy the image byte by byte
				in = new FileInputStream(inFile);
				out = new FileOutputStream(outFile);
				int c;
				
				while ((c = in.read()) != -1)
					out.write(c);
				
				in.close();
				out.close();
			}
		}
		catch (IOException e)
		{
		}
	}


	/**
	 * Sets the caption of the open shells to the appropriate name
	 */
	public void updateTitleBar()
	{
		if (PlatformUI.getWorkbench() != null)
		{
			// syncExec blocks until every shell caption has been set on the UI thread.
			GuiThreadRunner.syncExec(new Runnable()
			{
				public void run()
				{
					if (GuiThreadRunner.getDisplay().getShells().length > 0)
					{
						for (Shell shell : GuiThreadRunner.getDisplay().getShells())
						{
							if (shell != null)
							{
								String caption = WorkspaceManager.calculateAppTitleName();
								shell.setText(caption);
							}
						}
					}
				}
			});
		}
	}

	public boolean openWindows()
	{
		return super.openWindows();
	}
	
	private boolean openWindowForEclipse()
	{
		// Without a license, the user is told, the workbench is shut down and no windows open.
		if (!EALicenseClientTools.aquireLicense())
		{
			MessageBox mb = new MessageBox(Display.getDefault().getActiveShell(), 
				SWT.OK | SWT.ICON_ERROR | SWT.APPLICATION_MODAL);
			mb.setText(Messages.getString("ADVISOR.LICENSE_ISSUE_TITLE"));
 			mb.setMessage(Messages.getString("ADVISOR.LICENSE_ISSUE_TEXT"));
			mb.open();
			shutDown();
			return false;
		}

		// XE branding is applied before the launch dialog opens, so the title updaters and splash
		// image are already in place.
		setXEIntoApp();
		boolean success = true;

		if (EALicenseClientTools.isXE())
		{
			updateTitleBar();
		}

		// close the eclipse splash screen at this point
		Platform.endSplash();		
		
		// remove the splash handle property.
		System.getProperties().remove("org.eclipse.equinox.launcher.splash.handle");
		
		// The internal Workbench type is needed to register the saveables list as a service.
		Workbench workbench = ((Workbench)PlatformUI.getWorkbench());
		workbench.registerService(ISaveablesLifecycleListener.class, new EASaveablesList());
		
		// A positive return from the launch dialog shuts the workbench down. Zero lets startup
		// continue.
		if (promptUserForWorkspace() > 0)
		{
			shutDown();
			success = false;
		}
		
		return success;
	}
	
	private void shutDown()
	{
		preShutdown();
		PlatformUI.getWorkbench().close();
	}

	public void postStartup()
	{
		// Editors that failed to restore are closed before any windows are opened or workspaces
		// loaded.
		cleanupInCaseOfCrash();
		
		openWindowForEclipse();
		super.postStartup();

		// Check if we should start out maximized.
		if (showMaximized != null)
		{
			Shell s = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			if (s != null) 
				s.setMaximized(showMaximized);
		}
		
		// Hiding runs after super.postStartup, when the active window, its page, menus and
		// preference manager exist.
		hideDefaultEclipseActionSets();
		hideDefaultEclipsePreferences();		
		hideDefaultEclipseMenus();
		hideToolbars();
		hidePreferences();		
		
		// makes sure that we have a workspace ready before doing
		// any other initialization in the 'postStartup'
		handleWorkspaceDialogChoice();
		
		// Contributions run only after the workspace choice has been handled, so they see the
		// opened workspace.
		runPostStartupExtensionPoints();
        
        loadGeneralPlugin();
        
		((Product) ProductHelper.getProduct()).registorEditorNavigator();
	}

    /**
     *	Hides the default Eclipse menu items that are excluded.
     */
	private void hideDefaultEclipseMenus()
	{
		WorkbenchWindow workbenchWindow = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		MenuManager menuManager = workbenchWindow.getMenuManager();
		
		if (menuManager != null)
		{
			List<String> menuPaths = EclipseDefaultsHandler.getExcludedMenuItemsPaths();
			
			for (String path : menuPaths)
			{
				IContributionItem item = menuManager.findUsingPath(path);
				if (item != null)
					item.setVisible(false); 
			}
		}
	}

    /**
     *	Removes the default Eclipse preference pages that are excluded.
     */
	private void hideDefaultEclipsePreferences()
	{
		PreferenceManager prefMgr = PlatformUI.getWorkbench().getPreferenceManager();
		
		if (prefMgr != null)
		{
			List<String> prefs = EclipseDefaultsHandler.getExcludedDefaultPreferences();
			
			for (String pref : prefs)
			{
				IPreferenceNode node = prefMgr.find(pref);
				if (node != null)
					prefMgr.remove(node);
			}
		}
	}

	private void handleWorkspaceDialogChoice()
	{
		try
		{
			// setOpenWorkspace(false) skips opening any workspace at startup.
			if(!openWorkspace)
				return;
			// A workspace file the user clicked takes precedence over the most recently used
			// workspace.
			if (workspaceFileClicked && (workspacePathAndFile != null) && workspacePathAndFile.length() > 0)
			{
				openWorkspace(workspacePathAndFile);
			}
			else
			{
				SmartWaitCursor waitCursor = new SmartWaitCursor(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				try
				{
					// most recent file, open it						 
					GuiThreadRunner.syncExec(new Runnable()
					{
						public void run()
						{
							String workspace = ProductHelper.getMostRecentWorkspace();
							if (null != workspace && workspace.length() > 0)
								openWorkspace(workspace);
	
							// The last diagram is reopened only when its id resolves and its file
							// still exists on disk.
							if (openLastDiagram)
							{
								IProxyDiagram diagram = ProxyDiagramManager.getDiagramByXMIID(WorkspaceTools.getLastOpenDiagram());
								if (diagram != null)
								{
									File f = new File(diagram.getLocation());
									if (f.exists())
									{
										OpenDiagramCommand command = new OpenDiagramCommand(diagram);
										command.setIgnored(true);
										ETCommandManager.getInstance().execute(command);
									}
								}
							}
								
						}
					});
				}
				finally
				{
					waitCursor.stop();
				}
			}
		}
		catch (Exception e)
		{
			// Only a WorkbenchException closes the workspace again. Any other exception is dropped
			// and startup continues.
			if (e instanceof WorkbenchException)
				closeWorkspace();
		}
	}
    
	private void runPostStartupExtensionPoints()
	{
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint("com.lanronia.ui.studio.rcp.etPostStartup");
		IExtension[] extensions = point.getExtensions();
		
		for(IExtension extension : extensions)
		{
			IConfigurationElement[] configElements = extension.getConfigurationElements();
			
			for(IConfigurationElement configElement : configElements)
			{	
				try
				{
					// Each contributed class is instantiated and run synchronously on this thread.
					// A CoreException is printed and the remaining contributions still run.
					Runnable runnable = (Runnable)configElement.createExecutableExtension("class");
					runnable.run();
				} 
				catch (CoreException e)
				{
					System.err.println("Error loading ETStartup Extension: " + e);
				}
			}
		}
	}	
	
	// create the product that will be used.
	private void initializeProduct()
	{
		// The product is created once and registered with CoreProductManager before its
		// initialize() runs.
		if (product == null)
		{
			product = new Product();
			CoreProductManager.instance().setCoreProduct(product);
			product.initialize();	
		}
	}
	
	private void openWorkspace(final String workspaceFullPath) 
	{
		// Opening is skipped when the current workspace has exactly this location string.
		if (ProductHelper.getWorkspace() != null && ProductHelper.getWorkspace().getLocation().equals(workspaceFullPath))
			return;
		
		OpenWorkspaceAction openWorkspaceAction = new OpenWorkspaceAction();
		openWorkspaceAction.setFullPath(workspaceFullPath);
		openWorkspaceAction.run();
	}	
	
	/**
	 * Hides the default Eclipse action sets that are excluded.
	 */
	private void hideDefaultEclipseActionSets()
	{
		WorkbenchPage page = (WorkbenchPage) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();     
		if (page != null)
		{
			List<String> excludedSets = EclipseDefaultsHandler.getExcludedDefaultActionSets();
			IActionSetDescriptor[] actionSetDescriptors = page.getActionSets();     
			for (IActionSetDescriptor activeActionSet : actionSetDescriptors)
			{
				String id = activeActionSet.getId();
				if (excludedSets.contains(id))
				{
					// The descriptor is also marked not initially visible, in addition to being
					// hidden on this page.
					activeActionSet.setInitiallyVisible(false);
					page.hideActionSet(id);
				}
			}
		}     
	}	
	
    /**
     *	When we are in community we hide the toolbars that do not belong in community.
     */
	private void hideToolbars()
	{
		if (UIProductLevelValidator.isCommunity())
		{
			WorkbenchPage page = (WorkbenchPage) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			
			if (page != null)
			{
				ActionSetRegistry reg = WorkbenchPlugin.getDefault().getActionSetRegistry();
				// This walks every registered action set, not only those active on the page.
				for(IActionSetDescriptor element : reg.getActionSets())
				{
					ActionSetDescriptor actionSetDesc = (ActionSetDescriptor) element;
					String id = actionSetDesc.getId();
					if(UIProductLevelValidator.isHiddenOnToolbar(id))
					{
						ModifyToolbarVisibilityAction visibilityAction = new ModifyToolbarVisibilityAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
								actionSetDesc);
						visibilityAction.run();
					}
				}
			}
		}
	}
	
    /**
     *	When we are in community then we need to hide all of the preferences that do not belong in community.
     */
	private void hidePreferences()
	{
		if (UIProductLevelValidator.isCommunity())
		{
			PreferenceManager prefMgr = PlatformUI.getWorkbench().getPreferenceManager();
			
			if (prefMgr != null)
			{
				 List<String> prefs = UIProductLevelValidator.getPreferencesToHideForEdition(getProductLevel());
				
				for (String pref : prefs)
				{
					// Entries containing a slash are full node paths and are removed by path.
					// Plain ids are looked up with find first.
					if(pref.contains("/"))
					{
						prefMgr.remove(pref);
					}
					else
					{
						IPreferenceNode node = prefMgr.find(pref);
						if (node != null)
							prefMgr.remove(node);				
					}
				}			
			}
		}
	}
	
	  /**
     * Load the General Plugin so that the menu items will be created
     */
    private void loadGeneralPlugin()
    {
    	BundleHelperWithCache.getInstance().forNameFromAllBundlesIfNecessary("com.lanronia.general.ui");
    }
    	
	/**
	 * Workspace prompt for open/create
	 */
	private int promptUserForWorkspace()
	{
		int dialogOpen = 0;

		// if the user did not check the box to promtp for workspace,
		// then we will look for a recently used workspace, and if we find one
		// we will not prompt for a workspace here.
		if ((!promptForWorkspace))
		{
			String workspace = ProductHelper.getMostRecentWorkspace();
			if (null != workspace && workspace.length() > 0)
				return dialogOpen;
			
			// since we are running fit (automated testing) let's behave like
			// the user does not want to be prompted for the opening of a workspace.
			if (runningFit)
				return dialogOpen;
		}
		  
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		// With no active shell on this call, the active shell is read on the UI thread instead. It
		// may still be null.
		if (shell == null)
		{
			final Shell[] tempShell = new Shell[1];
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
			{
				public void run()
				{
					tempShell[0] = Display.getDefault().getActiveShell();
				}
			});
			shell = tempShell[0];
		}
		// The shell is raised to the top of the drawing order so the launch dialog is not hidden
		// behind other windows.
		if (shell != null)
			shell.moveAbove(null);
		WorkspaceLaunchDialog launchDialog = new WorkspaceLaunchDialog(shell);
		dialogOpen = launchDialog.open();
		
		return dialogOpen;
	}
	
	public void setUserPromptedForWorkspace(boolean promptUser)
	{
		promptForWorkspace = promptUser;
	}
	
	public void setWorkspacePathAndFile(String fullWorkspacePathAndFile)
	{
		workspacePathAndFile = fullWorkspacePathAndFile;
	}
	
	public void setUserClickedWorkspaceFile(boolean userClicked)
	{
		workspaceFileClicked = userClicked;
	}
	
	public void setMaximizeApplication(Boolean max)
	{
		showMaximized = max;
	}

	public void setOpenLastDiagram(boolean open)
	{
		openLastDiagram = open;
	}

    public void setRunningFit(boolean value) 
    {
    	runningFit = value;
    }
    
	 /**
     * Returns the product level.
     *
     * @return The product level.
     */
    public ProductLevel getProductLevel()
    {
    	return UIProductLevelValidator.getLevel();
    }
    
    /**
     * Sets the product level.
     *
     * @param productLevel The new product level.
     */
    public void setProductLevel(ProductLevel productLevel)
    {
    	UIProductLevelValidator.setLevel(productLevel);
    }
    
    public boolean getTrialLicense()
    {
    	return UIProductLevelValidator.isTrialLicense();
    }
    
    public void setTrialLicense(boolean trial)
    {
    	UIProductLevelValidator.setTrialLicense(trial);
    }
    
    private ModelEventActionRegistry mActionRegistry;
    private Product product;
    private boolean promptForWorkspace;
    private boolean openLastDiagram;
    private boolean workspaceFileClicked;
    private String workspacePathAndFile;
    private Boolean showMaximized;
    private boolean runningFit = false;
    private boolean openWorkspace = true;
    private boolean mShutdownPrepared = false;
    
    public void setOpenWorkspace(boolean openWorkspace) {
		this.openWorkspace = openWorkspace;
	}
	private void cleanupInCaseOfCrash()
	{
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if(workbenchPage != null && workbenchPage.getActiveEditor() != null)
	        if (workbenchPage.getActiveEditor() instanceof ErrorEditorPart)
	        {
	            // an editor failed to restore; close all of the editor parts.
	            workbenchPage.closeAllEditors(false); 
	        } 
	}
}
