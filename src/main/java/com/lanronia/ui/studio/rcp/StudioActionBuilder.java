/*
 * Creates a workbench window's global actions once, then lays them out in the menu bar, a single
 * file toolbar in the cool bar, and the status line. makeAndPopulateActions is the entry point. It
 * stores the action bar configurer, builds every action and registers most of them through that
 * configurer. Only then does it build the menus, cool bar and status line, which read the action
 * fields and the toolbar visibility map. Many menus consist largely of named group markers and
 * separators that other contributions can target by path. dispose releases the actions and the
 * listeners added to the window's selection and part services, so it presumes the full build has
 * already run.
 */
package com.lanronia.ui.studio.rcp;

import com.codegear.licenseagent.LicenseState;
import com.lanronia.help.HelpContextId;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.ModifyToolbarVisibilityAction;
import com.lanronia.ui.infrastructure.actions.NewElementMenuBuilder;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.ui.actions.EAZoomComboContributionItem;
import com.lanronia.ui.infrastructure.gef.ui.actions.UMFActionFactory;
import com.lanronia.ui.infrastructure.rcp.actionregistry.ModelEventActionRegistry;
import com.lanronia.ui.infrastructure.support.ReopenWorkspaceMenu;
import com.lanronia.ui.infrastructure.views.model.filtering.FilterStatusLineContributionItem;

import java.util.TreeMap;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.activities.WorkbenchActivityHelper;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.registry.ActionSetDescriptor;
import org.eclipse.ui.internal.registry.ActionSetRegistry;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * Builds the global actions, menu bar, cool bar and status line items of a
 * workbench window.
 */
public class StudioActionBuilder implements HelpContextId {

	/** The window we will create menu bars for. */
	private IWorkbenchWindow window;

	/******************************************************************************************************************
	 * Status Line Items
	 *****************************************************************************************************************/
	// Global status-line items.
	private StatusLineContributionItem statusLineItem;

	/**
	 * Created in makeActions and added to the status line by populateStatusLine.
	 */
	private FilterStatusLineContributionItem filterStatusLineItem;

	/**
	 * Set by makeAndPopulateActions before any action is made. registerGlobalAction,
	 * populateMenuBar and populateCoolBar all read it, so each throws a NullPointerException if
	 * called before it is set.
	 */
	private IActionBarConfigurer actionBarConfigurer;

	// File Menu Actions
	private IWorkbenchAction closeAction;

	private IWorkbenchAction closeAllAction;

	private IWorkbenchAction saveAction;

	private IWorkbenchAction saveAsAction;

	private IWorkbenchAction renameAction;

	private IWorkbenchAction printAction;

	private IWorkbenchAction exportAction;

	private IWorkbenchAction propertiesAction;

	private IWorkbenchAction quitAction;

	// Help Menu Actions
	private IWorkbenchAction helpContentsAction;

	private IWorkbenchAction aboutAction;

	// Edit Menu Actions
	private IWorkbenchAction selectAllOfSelectedItemAction;

	private IWorkbenchAction findAction;

	private IWorkbenchAction undoAction;

	private IWorkbenchAction redoAction;

	private IWorkbenchAction cutAction;

	private IWorkbenchAction copyAction;

	private IWorkbenchAction pasteAction;

	private IWorkbenchAction pasteDiagramObjectAction;

	private IWorkbenchAction deleteAction;

	private IWorkbenchAction selectAllAction;

	private IWorkbenchAction zoomInAction;

	private IWorkbenchAction zoomOutAction;

	private IWorkbenchAction fitToPageAction;

	private IWorkbenchAction changeFontToolbarAction;

	// Window Menu Actions
	private IWorkbenchAction openPreferencesAction;

	private IWorkbenchAction resetPerspectiveAction;

	// Fills the New submenu from the current selection
	private NewElementMenuBuilder newElementMenuBuilder;

	// Action set id -> toolbar visibility action
	private TreeMap<String, ModifyToolbarVisibilityAction> toolbarVisibilityActions = new TreeMap<String, ModifyToolbarVisibilityAction>();

	/**
	 * 
	 * @param window
	 *            - WorkbenchWindow.
	 */
	public StudioActionBuilder(IWorkbenchWindow window) {
		super();
		// Only the window is stored here; no action exists until makeAndPopulateActions runs.
		this.window = window;
	}

	private IWorkbenchWindow getWindow() {
		return window;
	}

	/**
	 * Disposes any global actions.
	 */
	public void dispose() {
		// Every field is dereferenced without a null check. This must therefore run only after
		// makeAndPopulateActions has created the actions and the File menu; called earlier, it
		// throws a NullPointerException on the first action.
		closeAction.dispose();
		closeAction = null;
		closeAllAction.dispose();
		closeAllAction = null;
		saveAction.dispose();
		saveAction = null;
		helpContentsAction.dispose();
		helpContentsAction = null;
		aboutAction.dispose();
		aboutAction = null;
		// Undoes the post-selection listener added in createFileMenu, so the window stops feeding
		// selections to the New-menu builder.
		getWindow().getSelectionService().removePostSelectionListener(newElementMenuBuilder);
		newElementMenuBuilder = null;
		saveAsAction.dispose();
		saveAsAction = null;
		renameAction.dispose();
		renameAction = null;
		printAction.dispose();
		printAction = null;
		exportAction.dispose();
		exportAction = null;
		propertiesAction.dispose();
		propertiesAction = null;
		findAction.dispose();
		findAction = null;
		quitAction.dispose();
		quitAction = null;
		undoAction.dispose();
		undoAction = null;
		redoAction.dispose();
		redoAction = null;
		cutAction.dispose();
		cutAction = null;
		copyAction.dispose();
		copyAction = null;
		pasteAction.dispose();
		pasteAction = null;
		pasteDiagramObjectAction.dispose();
		pasteDiagramObjectAction = null;
		deleteAction.dispose();
		deleteAction = null;
		selectAllAction.dispose();
		selectAllAction = null;
		selectAllOfSelectedItemAction.dispose();
		selectAllOfSelectedItemAction = null;
		openPreferencesAction.dispose();
		openPreferencesAction = null;
		// Both zoom actions were added as part listeners when created, and the listener is removed
		// before dispose. The cast holds because createZoomOutAction is the only source of this
		// field, and likewise createZoomInAction below.
		window.getPartService().removePartListener((ZoomOutRetargetAction) zoomOutAction);
		zoomOutAction.dispose();
		zoomOutAction = null;
		window.getPartService().removePartListener((ZoomInRetargetAction) zoomInAction);
		zoomInAction.dispose();
		zoomInAction = null;
		fitToPageAction.dispose();
		fitToPageAction = null;
		changeFontToolbarAction.dispose();
		changeFontToolbarAction = null;

		resetPerspectiveAction.dispose();
		resetPerspectiveAction = null;

		// Each visibility action was registered in initializeToolbarVisibilityActions and is
		// disposed here. The map is then replaced by an empty one, so a later build starts from
		// nothing.
		for (ModifyToolbarVisibilityAction action : toolbarVisibilityActions
				.values()) {
			action.dispose();
		}
		toolbarVisibilityActions = new TreeMap<String, ModifyToolbarVisibilityAction>();
	}

	/**
	 * Makes all the actions and populates the menu bar and toolbars.
	 * 
	 * @param windowConfigurer
	 *            - the IWorkbenchConfigurer.
	 * @param configurer
	 *            -the IActionBarConfigurer.
	 * @param actionRegistry
	 *            -the ModelEventActionRegistry.
	 */
	public void makeAndPopulateActions(IWorkbenchConfigurer windowConfigurer,
			IActionBarConfigurer configurer,
			ModelEventActionRegistry actionRegistry) {
		// Order matters: the configurer must be stored first because makeActions registers through
		// it. The populate steps then read the action fields, status line items and visibility map
		// that makeActions fills.
		setCurrentActionBarConfigurer(configurer);
		makeActions(windowConfigurer, actionRegistry);

		populateMenuBar();
		populateCoolBar();
		// Passes the stored field, which is the same object received above as configurer.
		populateStatusLine(actionBarConfigurer);
	}

	/**
	 * Sets the help content to all the actions.
	 */
	private void setHelpContext() {
		// The save and help contents actions get the same help context id. This is called from
		// createFileMenu, so both actions must already exist.
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(saveAction,
						"com.lanronia.help.HIDD_HELP_CREATE_WORKSPACE");
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(helpContentsAction,
						"com.lanronia.help.HIDD_HELP_CREATE_WORKSPACE");
	}

	/**
	 * Populates the control triggered item on the status line.
	 * 
	 * @param configurer
	 *            the IActionBarConfigurer.
	 */
	public void populateStatusLine(IActionBarConfigurer configurer) {
		// If makeActions has not yet created the two items, null entries are added.
		IStatusLineManager statusLine = configurer.getStatusLineManager();
        
        statusLine.add(statusLineItem);
        statusLine.add(filterStatusLineItem);
	}

	/**
	 * Creates the actions and contribution items.
	 * 
	 * @param workbenchConfigurer
	 *            - IWorkbenchConfigurer.
	 * @param actionRegistry
	 *            - ModelEventActionRegistry.
	 */
	private void makeActions(IWorkbenchConfigurer workbenchConfigurer,
			ModelEventActionRegistry actionRegistry) {

		// The status line items are made here rather than in populateStatusLine, so they exist
		// before the status line is filled.
		statusLineItem = new StatusLineContributionItem("ModeContributionItem");
		filterStatusLineItem = new FilterStatusLineContributionItem(
				"FilterStatus");

		// Each action is created for this window and registered with the configurer as a global
		// action of the window. The text overrides come from localized messages.
		closeAction = ActionFactory.CLOSE.create(getWindow());
		closeAction.setText(Messages.getString("StudioActionBuilder.0")); //$NON-NLS-1$
		registerGlobalAction(closeAction);

		closeAllAction = ActionFactory.CLOSE_ALL.create(getWindow());
		closeAllAction
				.setText(Messages.getString("StudioActionBuilder.1")); //$NON-NLS-1$
		registerGlobalAction(closeAllAction);
		saveAction = UMFActionFactory.SAVE.create(getWindow());
		registerGlobalAction(saveAction);
		saveAsAction = ActionFactory.SAVE_AS.create(getWindow());
		registerGlobalAction(saveAsAction);
		renameAction = ActionFactory.RENAME.create(getWindow());
		renameAction.setText(Messages.getString("StudioActionBuilder.2")); //$NON-NLS-1$
		registerGlobalAction(renameAction);
		printAction = ActionFactory.PRINT.create(getWindow());
		registerGlobalAction(printAction);
		exportAction = UMFActionFactory.EXPORT.create(getWindow());
		registerGlobalAction(exportAction);

		// Besides new text, the properties action takes its icon from the infrastructure plugin's
		// prop_ps.gif image.
		propertiesAction = UMFActionFactory.PROPERTIES.create(getWindow());
		propertiesAction
				.setText(Messages.getString("StudioActionBuilder.3")); //$NON-NLS-1$
		propertiesAction.setImageDescriptor(InfrastructurePlugin
				.getImageDescriptor("prop_ps.gif")); //$NON-NLS-1$
		registerGlobalAction(propertiesAction);

		findAction = UMFActionFactory.FIND.create(getWindow());
		registerGlobalAction(findAction);

		quitAction = ActionFactory.QUIT.create(getWindow());
		registerGlobalAction(quitAction);

		undoAction = ActionFactory.UNDO.create(getWindow());
		registerGlobalAction(undoAction);
		redoAction = ActionFactory.REDO.create(getWindow());
		registerGlobalAction(redoAction);

		// Cut, copy and paste are not registered as global actions
		cutAction = ActionFactory.CUT.create(getWindow());

		copyAction = ActionFactory.COPY.create(getWindow());

		pasteAction = ActionFactory.PASTE.create(getWindow());

		pasteDiagramObjectAction = UMFActionFactory.PASTE_DIAGRAM_OBJECT.create(getWindow());

		deleteAction = ActionFactory.DELETE.create(getWindow());
		registerGlobalAction(deleteAction);

		selectAllAction = ActionFactory.SELECT_ALL.create(getWindow());
		registerGlobalAction(selectAllAction);

        selectAllOfSelectedItemAction = UMFActionFactory.SELECT_ALL_OF_SELECTED_ITEM.create(getWindow());
        registerGlobalAction(selectAllOfSelectedItemAction);

		openPreferencesAction = ActionFactory.PREFERENCES.create(getWindow());
		registerGlobalAction(openPreferencesAction);

		// The reset perspective, help contents and about actions use the window field directly,
		// the same object getWindow returns.
		resetPerspectiveAction = UMFActionFactory.RESET_PERSPECTIVE.create(window);
		registerGlobalAction(resetPerspectiveAction);

		helpContentsAction = ActionFactory.HELP_CONTENTS.create(window);
		helpContentsAction.setText(Messages.getString("StudioActionBuilder.4")); //$NON-NLS-1$
		registerGlobalAction(helpContentsAction);

		aboutAction = UMFActionFactory.ABOUT.create(window);
		registerGlobalAction(aboutAction);

		// The zoom actions come from helpers that also subscribe them to the window's part
		// service, a step that dispose later undoes.
		zoomInAction = createZoomInAction();
		registerGlobalAction(zoomInAction);
		zoomOutAction = createZoomOutAction();
		registerGlobalAction(zoomOutAction);
		fitToPageAction = UMFActionFactory.FIT_TO_PAGE.create(getWindow());
		registerGlobalAction(fitToPageAction);

		changeFontToolbarAction = UMFActionFactory.CHANGE_FONT_TOOLBAR
				.create(getWindow());
		registerGlobalAction(changeFontToolbarAction);

		// Runs last, so the visibility actions exist when createViewMenu builds the Toolbars
		// submenu from the map.
		initializeToolbarVisibilityActions();
	}

	/**
	 * Populates the menu bar.
	 */
	public void populateMenuBar() {
		// Menus are added left to right in this order. The "additions" marker between View and
		// Tools gives other contributions a slot in the bar between those two menus.
		IMenuManager menubar = actionBarConfigurer.getMenuManager();

		menubar.add(createFileMenu());
		menubar.add(createEditMenu());

		menubar.add(createViewMenu());

		menubar.add(new GroupMarker("additions")); //$NON-NLS-1$
		menubar.add(createToolsMenu());
		menubar.add(createWindowMenu());
		menubar.add(createHelpMenu());
	}

	/**
	 * Populates the cool bar.
	 */
	public void populateCoolBar() {
		ICoolBarManager cbManager = actionBarConfigurer.getCoolBarManager();

		cbManager.add(new GroupMarker("group.file")); //$NON-NLS-1$
		
		
		// One toolbar holds the save, print, export, clipboard, delete, undo and zoom items. It
		// takes the cool bar's style so its items match the other toolbars.
		IToolBarManager fileToolBar = new ToolBarManager(cbManager.getStyle());
		
		// The markers and separators placed between actions let contributions insert items by name
		// at these points. Separators draw a visible line; markers do not.
		fileToolBar.add(new Separator("new.group")); //$NON-NLS-1$
		fileToolBar.add(new GroupMarker("new.ext")); //$NON-NLS-1$
		fileToolBar.add(new GroupMarker("save.ext")); //$NON-NLS-1$
		fileToolBar.add(saveAction);
		fileToolBar.add(new GroupMarker("print.ext")); //$NON-NLS-1$
		fileToolBar.add(printAction);
		fileToolBar.add(exportAction);
		fileToolBar.add(new GroupMarker("group.editor")); //$NON-NLS-1$
		fileToolBar.add(cutAction);
		fileToolBar.add(copyAction);
		fileToolBar.add(pasteAction);
		fileToolBar.add(deleteAction);
		fileToolBar.add(new GroupMarker("undo.ext")); //$NON-NLS-1$
		fileToolBar.add(undoAction);
		fileToolBar.add(redoAction);
		fileToolBar.add(new GroupMarker("zoom.ext"));
		// The zoom combo gets the window's part service and the three fit-mode strings from
		// ZoomManager, and it sits just before the zoom in and zoom out buttons.
		final String [] zoomStrings = new String []{
				ZoomManager.FIT_ALL, 
				ZoomManager.FIT_HEIGHT,
				ZoomManager.FIT_WIDTH };
		EAZoomComboContributionItem zoomCombo =
			new EAZoomComboContributionItem(getWindow().getPartService(),
										    zoomStrings);
		fileToolBar.add(zoomCombo);		
		fileToolBar.add(zoomInAction);
		fileToolBar.add(zoomOutAction);
		fileToolBar.add(new Separator("build.group")); //$NON-NLS-1$
		fileToolBar.add(new GroupMarker("build.ext")); //$NON-NLS-1$
		fileToolBar.add(new Separator("additions")); //$NON-NLS-1$

		// The toolbar is wrapped under the workbench's standard file toolbar id, so contributions
		// aimed at that id land in this toolbar.
		cbManager.add(new ToolBarContributionItem(fileToolBar, "org.eclipse.ui.workbench.file"));

		cbManager.add(new GroupMarker("additions")); //$NON-NLS-1$

		cbManager.add(new GroupMarker("group.nav")); //$NON-NLS-1$
		cbManager.add(new GroupMarker("group.editor")); //$NON-NLS-1$

	}

	/**
	 * Creates the MenuManager for the file menu item.
	 */
	private MenuManager createFileMenu() {
		MenuManager menu = new MenuManager(
				IDEWorkbenchMessages.Workbench_file,
				IWorkbenchActionConstants.M_FILE);
		menu.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));

		String newText = IDEWorkbenchMessages.Workbench_new;
		String newId = ActionFactory.NEW.getId();

		// Create the new menu.
		MenuManager newMenu = new MenuManager(newText, newId);
		// Each of these groups becomes either a separator or a plain marker depending on a
		// preference; see addSeparatorOrGroupMarker.
		addSeparatorOrGroupMarker(newMenu, "new.workspace.group");
		addSeparatorOrGroupMarker(newMenu, "new.project.group");
		addSeparatorOrGroupMarker(newMenu, "new.model.group");
		addSeparatorOrGroupMarker(newMenu, "new.diagram.group");

		// add menus
		MenuManager newProjectMenu = new MenuManager(Messages.getString("StudioActionBuilder.10"), "newModel");
		// The model and diagram submenus each carry an "additions" separator as their contribution
		// point.
		newProjectMenu.add(new Separator("additions")); 
		newMenu.add(newProjectMenu);

		MenuManager newDiagramMenu = new MenuManager(Messages.getString("StudioActionBuilder.12"), "newDiagram");
		newDiagramMenu.add(new Separator("additions")); 
		newMenu.add(newDiagramMenu);

		// The new menu is filled from the current selection each time it is shown
		NewElementMenuBuilder builder = new NewElementMenuBuilder();
		// The builder is subscribed to the window's post-selection events and kept in a field,
		// because dispose needs that field to unsubscribe it.
		getWindow().getSelectionService().addPostSelectionListener(builder);
		newElementMenuBuilder = builder;
		newMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// fillMenu receives the New menu's manager each time just before the menu opens.
				builder.fillMenu(manager);
			}
		});
		menu.add(newMenu);
		menu.add(new GroupMarker(IWorkbenchActionConstants.NEW_EXT));

		menu.add(new Separator());
		menu.add(new GroupMarker(IWorkbenchActionConstants.OPEN_EXT));

		// Close submenu
		String text = Messages.getString("StudioActionBuilder.5"); //$NON-NLS-1$
		MenuManager closeMenu = new MenuManager(text, "closeMenu"); //$NON-NLS-1$
		// The "top" marker comes before the two close actions, so contributions to it land above
		// them.
		closeMenu.add(new GroupMarker("top")); //$NON-NLS-1$
		closeMenu.add(closeAction);
		closeMenu.add(closeAllAction);
		menu.add(closeMenu);
		menu.add(new GroupMarker(IWorkbenchActionConstants.CLOSE_EXT));
		menu.add(new Separator());
		menu.add(saveAction);
		menu.add(new GroupMarker(IWorkbenchActionConstants.SAVE_EXT));
		menu.add(new Separator());

		// Create Import Submenu.
		MenuManager importMenu = new MenuManager("&Import", "importMenu"); //$NON-NLS-1$ //$NON-NLS-2$
        // These 26 one-letter markers, "A" through "Z" in order, give contributions alphabetical
        // slots. For example, substring(x, x+1) with x = 2 yields "C", and an item placed in group
        // "C" appears after items in "A" and "B".
        String alpha = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ"); //$NON-NLS-1$
        for (int x = 0 ; x < 26 ; ++x) {
        	String str = alpha.substring(x, x+1);
            importMenu.add(new GroupMarker(str));
        }

        // import special menu
		MenuManager fromERMenu = new MenuManager("From &ER/Studio Data Architect","fromERMenu");
        // Here the markers are prefixed, "additions.A" through "additions.Z", and a plain
        // "additions" marker follows them at the end.
        for (int x = 0 ; x < 26 ; ++x) {
        	String str = alpha.substring(x, x+1);
            fromERMenu.add(new GroupMarker("additions." + str));
        }
		fromERMenu.add(new GroupMarker("additions")); 

		// The Import menu ends up as "A" to "Z", then the special submenu, then "additions", then
		// "additions.A" to "additions.Z".
		importMenu.add(fromERMenu);
		importMenu.add(new GroupMarker("additions"));

        for (int x = 0 ; x < 26 ; ++x) {
        	String str = alpha.substring(x, x+1);
            importMenu.add(new GroupMarker("additions." + str));
        }
        menu.add(importMenu);
		menu.add(new GroupMarker(IWorkbenchActionConstants.IMPORT_EXT));

		// Create Export Submenu.
		MenuManager exportMenu = new MenuManager("&Export", "exportMenu"); //$NON-NLS-1$ //$NON-NLS-2$
        // The Export menu gets "A" to "Z", then an "exportMenu2" marker between two separators,
        // then "exportMenu3.A" to "exportMenu3.Z".
        for (int x = 0 ; x < 26 ; ++x) {
        	String str = alpha.substring(x, x+1);
            exportMenu.add(new GroupMarker(str));
        }

		exportMenu.add(new Separator());
		exportMenu.add(new GroupMarker("exportMenu2")); 
		exportMenu.add(new Separator());
		
		for (int x = 0 ; x < 26 ; ++x) {
        	String str = alpha.substring(x, x+1);
            exportMenu.add(new GroupMarker("exportMenu3." + str));
        }
		
        menu.add(exportMenu);
		menu.add(new Separator());

		menu.add(printAction);
		menu.add(new GroupMarker(IWorkbenchActionConstants.PRINT_EXT));

		// The reopen workspace menu sits just above the MRU marker and the quit action.
		menu.add(new ReopenWorkspaceMenu(getWindow(), "reopenWorkspaces", true));
		menu.add(new GroupMarker(IWorkbenchActionConstants.MRU));
		menu.add(new Separator());
		menu.add(quitAction);
		menu.add(new GroupMarker(IWorkbenchActionConstants.FILE_END));

		// Help ids are set while the File menu is built. populateMenuBar builds that menu first,
		// and by then makeActions has created both actions.
		setHelpContext();

		return menu;
	}

	/**
	 * Creates the MenuManager for the edit menu item.
	 */
	private MenuManager createEditMenu() {
		MenuManager menu = new MenuManager(
				IDEWorkbenchMessages.Workbench_edit,
				IWorkbenchActionConstants.M_EDIT);
		menu.add(new GroupMarker(IWorkbenchActionConstants.EDIT_START));

		menu.add(undoAction);
		menu.add(redoAction);
		// Each standard *_EXT marker follows the actions it extends, so workbench contributions
		// aimed at those ids land next to undo and redo, the clipboard actions, and find.
		menu.add(new GroupMarker(IWorkbenchActionConstants.UNDO_EXT));
		menu.add(new Separator());
		menu.add(cutAction);
		menu.add(copyAction);
		menu.add(pasteAction);
		menu.add(pasteDiagramObjectAction);
		menu.add(new GroupMarker(IWorkbenchActionConstants.CUT_EXT));
		menu.add(new Separator());
		menu.add(deleteAction);
		menu.add(selectAllAction);
		menu.add(selectAllOfSelectedItemAction);
		menu.add(new Separator());
		menu.add(new GroupMarker(IWorkbenchActionConstants.FIND_EXT));

		menu.add(new Separator());
		menu.add(propertiesAction);

		menu.add(new GroupMarker(IWorkbenchActionConstants.EDIT_END));
		// The MB_ADDITIONS separator gives the Edit menu an open contribution point at its end.
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		return menu;
	}

	/**
	 * Creates the MenuManager for the view menu item.
	 */
	
	private MenuManager createViewMenu() {
		MenuManager viewMenu = new MenuManager(Messages.getString("StudioActionBuilder.18"), IWorkbenchActionConstants.M_VIEW); //$NON-NLS-1$
		viewMenu.add(new GroupMarker("org.eclipse.ui.workbench.navigate"));
		MenuManager toolbars = new MenuManager(Messages.getString("StudioActionBuilder.20"), "toolbars");
		// Iterates the TreeMap, so the Toolbars submenu lists actions sorted by action set id, not
		// by label. The submenu is empty if makeActions has not run.
		for (ModifyToolbarVisibilityAction action : toolbarVisibilityActions.values()) {
			toolbars.add(action);
		}
		viewMenu.add(toolbars);
		viewMenu.add(new GroupMarker("additions"));
		return viewMenu;
	}	

	/**
	 * Creates the MenuManager for the Tools menu item.
	 */
	private MenuManager createToolsMenu() {
		MenuManager toolsMenu = new MenuManager(Messages.getString("StudioActionBuilder.22"), "tools"); //$NON-NLS-1$
        // Uses the same alphabetical scheme as the File menu: markers "A" to "Z", the
        // "reportsGroup" separator, then "reportsGroup.A" to "reportsGroup.Z".
        String alpha = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ"); //$NON-NLS-1$
        for (int x = 0 ; x < 26 ; ++x) {
        	String str = alpha.substring(x, x+1);
            toolsMenu.add(new GroupMarker(str));
        }
		
		toolsMenu.add(new Separator("reportsGroup"));
        for (int x = 0 ; x < 26 ; ++x) {
        	String str = alpha.substring(x, x+1);
            toolsMenu.add(new GroupMarker("reportsGroup." + str));
        }


        // add extra reports menu
		MenuManager reportsMenu = new MenuManager("&Reports","reports");
        // The Reports submenu gets its own "A" to "Z" markers. It is added after all those groups
        // and is followed by an "additions" marker.
        for (int x = 0 ; x < 26 ; ++x) {
        	String str = alpha.substring(x, x+1);
            reportsMenu.add(new GroupMarker(str));
        }
		toolsMenu.add(reportsMenu);	
		
		toolsMenu.add(new GroupMarker("additions"));
        
		return toolsMenu;
	}	
	
	/**
	 * Creates the MenuManager for the window menu item.
	 */
	private MenuManager createWindowMenu() {
		MenuManager menu = new MenuManager(
				IDEWorkbenchMessages.Workbench_window,
				IWorkbenchActionConstants.M_WINDOW);

		// Perspective actions come first in the Window menu; at present the reset action is the
		// only one.
		addPerspectiveActions(menu);
		menu.add(new Separator());

		MenuManager showViewMenuMgr = new MenuManager(
				IDEWorkbenchMessages.Workbench_showView, "showView"); //$NON-NLS-1$

		// The views shortlist item fills the Show View submenu with the window's view shortcuts.
		IContributionItem showViewMenu = ContributionItemFactory.VIEWS_SHORTLIST
				.create(window);
		showViewMenuMgr.add(showViewMenu);
		menu.add(showViewMenuMgr);

		menu.add(new Separator());
		menu.add(openPreferencesAction);
		
		return menu;
	}

	/**
	 * Adds the perspective actions to the given menu.
	 * 
	 * @param menu
	 *            MenuManager for the menu.
	 */
	private void addPerspectiveActions(MenuManager menu) {
		menu.add(resetPerspectiveAction);
	}

	/**
	 * Creates the MenuManager for the help menu item.
	 */
	private MenuManager createHelpMenu() {
		MenuManager menu = new MenuManager(
				IDEWorkbenchMessages.Workbench_help,
				IWorkbenchActionConstants.M_HELP);

		// Groups made through the helper follow their separator preference. The named quickstart
		// separator added further down is always drawn, and the about action comes last after its
		// own separator.
		addSeparatorOrGroupMarker(menu, "group.intro"); //$NON-NLS-1$
		menu.add(new GroupMarker("group.intro.ext")); //$NON-NLS-1$

		addSeparatorOrGroupMarker(menu, "group.main"); //$NON-NLS-1$
		menu.add(helpContentsAction);

		addSeparatorOrGroupMarker(menu, "group.quickstart"); //$NON-NLS-1$

		menu.add(new Separator("group.quickstart.separator")); //$NON-NLS-1$

		addSeparatorOrGroupMarker(menu, "group.contact"); //$NON-NLS-1$

		menu.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
		menu.add(new GroupMarker("group.main.ext")); //$NON-NLS-1$

		addSeparatorOrGroupMarker(menu, "group.tutorials"); //$NON-NLS-1$
		addSeparatorOrGroupMarker(menu, "group.tools"); //$NON-NLS-1$
		addSeparatorOrGroupMarker(menu, "group.updates"); //$NON-NLS-1$

		menu.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));
		addSeparatorOrGroupMarker(menu, IWorkbenchActionConstants.MB_ADDITIONS);

		menu.add(new Separator("group.about"));
		menu.add(aboutAction);
		menu.add(new GroupMarker("group.about.ext"));

		return menu;
	}

	/**
	 * Add a separator or groupmarker with indicated name. For use in
	 * reproducable addition of menu items.
	 * 
	 * @param menu
	 *            the menu to add to
	 * @param name
	 *            the name of the separator group
	 */
	private void addSeparatorOrGroupMarker(MenuManager menu, String name) {
		// The key joins the menu id and group name. For example, the help menu, whose id is
		// "help", with "group.main" gives "useSeparator.help.group.main". An unset key reads as
		// false from the preference store, so by default a GroupMarker is added and no line shows.
		String prefId = "useSeparator." + menu.getId() + "." + name; //$NON-NLS-1$ //$NON-NLS-2$
		boolean addExtraSeparators = IDEWorkbenchPlugin.getDefault()
				.getPreferenceStore().getBoolean(prefId);
		if (addExtraSeparators) {
			menu.add(new Separator(name));
		} else {
			menu.add(new GroupMarker(name));
		}
	}

	/**
	 * Records the configurer in an internal state variable; it is used to
	 * register newly created actions.
	 * 
	 * @param actionBarConfigurer
	 *            the action bar configurer
	 */
	private void setCurrentActionBarConfigurer(
			IActionBarConfigurer actionBarConfigurer) {
		this.actionBarConfigurer = actionBarConfigurer;
	}

	/**
	 * Register the given global action.
	 * <p>
	 * Calls {@link IActionBarConfigurer#registerGlobalAction(IAction)
	 * registerGlobalAction} on the current action bar configurer.
	 * </p>
	 * 
	 * @param action
	 *            the action
	 */
	private void registerGlobalAction(IAction action) {
		// Throws a NullPointerException if called before setCurrentActionBarConfigurer has stored
		// a configurer.
		actionBarConfigurer.registerGlobalAction(action);
	}
	

	private ZoomInRetargetAction createZoomInAction() {
		ZoomInRetargetAction action = new ZoomInRetargetAction();
		// The retarget action listens for part events so it can follow whichever part is active;
		// dispose removes this listener.
		window.getPartService().addPartListener(action);
		return action;
	}
	
	private ZoomOutRetargetAction createZoomOutAction() {
		ZoomOutRetargetAction action = new ZoomOutRetargetAction();
		window.getPartService().addPartListener(action);
		return action;
	}	

	private void initializeToolbarVisibilityActions() {
		ActionSetRegistry reg = WorkbenchPlugin.getDefault()
				.getActionSetRegistry();
		
		// Cleared first so the map holds only the action sets accepted in this pass.
		toolbarVisibilityActions.clear();
		
		for (IActionSetDescriptor element : reg
				.getActionSets()) {
			// The cast assumes every descriptor returned by the registry is an
			// ActionSetDescriptor; any other implementation would throw a ClassCastException.
			ActionSetDescriptor actionSetDesc = (ActionSetDescriptor) element;
			String id = actionSetDesc.getId();
			
			// The repository toolbar is only offered when the license allows it
			if (id.equals("com.lanronia.repository.eastudio.actionSetToolbar")) {
				// The lookup uses the current product and SKU. The toolbar is kept only when the
				// "Repository" attribute is exactly "T"; null, "F" or any other value skips it.
				String value = LicenseState.INSTANCE.getAttributeValue(EALicenseClientTools.getProduct(), EALicenseClientTools.getCurrentSku(), "Repository", true);
				if (value == null || !value.equals("T")) {
					continue;
				}
			}
				
			// This is based on workbench activities
			if (WorkbenchActivityHelper.filterItem(actionSetDesc)) {
				continue;
			}
			
			// Exclude those without toolbars
			if( !hasToolbar(actionSetDesc) ) {
				continue;
			}
			
			ModifyToolbarVisibilityAction visibilityAction = new ModifyToolbarVisibilityAction(
					window, actionSetDesc);
			// When the product level is community, sets marked as hidden on the toolbar are
			// dropped before they reach the map.
			if (UIProductLevelValidator.isCommunity()
					&& UIProductLevelValidator
							.isHiddenOnToolbar(id)) {
				continue;
			}
			// Keyed by id in a TreeMap, so a repeated id replaces the earlier action and iteration
			// follows id order.
			toolbarVisibilityActions.put(id, visibilityAction);
		}
		
		// Register these as global actions
		for (ModifyToolbarVisibilityAction action : toolbarVisibilityActions.values()) {
			// Registration happens only after filtering, so only the actions kept in the map
			// become global actions.
			registerGlobalAction(action);
		}
	}

	/**
	 * @param actionSetDesc
	 *            the action set descriptor
	 * @return whether the action set id ends with "Toolbar"
	 */
	private boolean hasToolbar(ActionSetDescriptor actionSetDesc) {
		// Decides by a case-sensitive id suffix only. "x.actionSetToolbar" counts, while
		// "x.actionSet" or "x.actionSettoolbar" does not, whatever items the set contributes.
		return actionSetDesc.getId().endsWith("Toolbar");
	}		
	
}
