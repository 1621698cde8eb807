/*
 * Tests property views opened from the model tree and the edits their sections commit through the
 * shared command stack. Setup installs a new Product, shows the model view, creates and opens
 * workspace Props.exw through commands, creates project Sales by command and adds package Orders
 * to it directly. Tests select Orders in the tree with FindInModelViewAction, then open its
 * property sheet with PropertiesTreeElementAction; every sheet is an instance of the view SHEET
 * and openSheets counts them. Sheets opened by properties are kept in sheets and hidden in
 * closeWorkspace before the workspace closes.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Package;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.commands.ChangeDocumentationCommand;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.PropertiesTreeElementAction;
import com.lanronia.ui.infrastructure.widgets.descedit.ETStyledText;
import com.lanronia.ui.infrastructure.support.StyledTextPopupMenu;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.tests.Widgets;
import com.lanronia.general.ui.properties.tabbed.ImpactAnalysisSection;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.ui.infrastructure.actions.ImpactAnalysisActionDelegate;
import com.lanronia.ui.infrastructure.actions.PropertyViewIdGenerator;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisFilteredCache;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Property views opened for a model tree selection, and the name and description edits their
 * sections commit.
 */
public class PropertyViewsTest
{
	/**
	 * View id shared by every property sheet; each sheet is told apart by a secondary id computed
	 * from its selection.
	 */
	private static final String SHEET = "com.lanronia.ui.infrastructure.MultiplePropertySheet"; //$NON-NLS-1$

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CoreProduct product;
	private Workspace workspace;
	private String location;
	private Package orders;
	private IProject sales;
	private IWorkbenchPage page;
	/**
	 * Sheets opened through properties, hidden in teardown so none outlives its test.
	 */
	private final List<IViewPart> sheets = new ArrayList<IViewPart>();

	@Before
	public void openWorkspace() throws Exception
	{
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(folder.getRoot(), "Props.exw").getPath(); //$NON-NLS-1$
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.showView(ModelView.ID);
		// Created and opened as the studio does, so that the tree takes the workspace.
		ETCommandManager.getInstance().execute(new CreateWorkspaceCommand(location, "Props")); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(location));
		workspace = ProductHelper.getWorkspace();
		CreateProjectCommand create = new CreateProjectCommand(workspace, "Sales", ProjectType.Project, Nature.BP); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(create);
		IProject project = create.getProject();
		sales = project;
		// Orders is added directly rather than by command, so it is not on the undo stack and two
		// undos in the rename test get back to its first name.
		orders = product.getCreationFactory().create(Package.class);
		orders.setName("Orders"); //$NON-NLS-1$
		project.addElement(orders);
	}

	@After
	public void closeWorkspace()
	{
		for (IViewPart sheet : sheets)
		{
			// Hidden first, while the workspace their elements belong to is still open.
			page.hideView(sheet);
		}
		// A test may already have closed the workspace, so closing is guarded.
		if (product.getWorkspaceManager().hasCurrentWorkspace())
		{
			product.closeWorkspace(workspace, location, false);
		}
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	/**
	 * Counts sheet references whose view is already created; getView(false) does not create one,
	 * so a closed sheet does not count.
	 */
	private int openSheets()
	{
		int count = 0;
		for (IViewReference reference : page.getViewReferences())
		{
			if (SHEET.equals(reference.getId()) && reference.getView(false) != null)
			{
				count++;
			}
		}
		return count;
	}

	/** Opens the property view of the orders package from its model tree menu; answers the views open before. */
	private int openOrdersProperties() throws Exception
	{
		// Showing the model view gives the action a view whose viewer holds the tree selection.
		ModelView view = (ModelView) page.showView(ModelView.ID);
		new com.lanronia.ui.infrastructure.actions.FindInModelViewAction(new Object[] { orders }).run(null);
		PropertiesTreeElementAction action = new PropertiesTreeElementAction(view);
		// The action takes its enabled state from the event built on the tree's current selection,
		// which is Orders.
		action.selectionChanged(new SelectionChangedEvent(view.getViewer(), view.getViewer().getSelection()));
		assertTrue(action.isEnabled());
		int before = openSheets();
		action.run();
		// Running the action opens exactly one more sheet; the earlier count is returned so tests
		// can check it is reached again.
		assertEquals(before + 1, openSheets());
		return before;
	}

	@Test
	public void propertiesOfATreeElementOpenInTheirOwnViewThatClosesWhenTheElementGoes() throws Exception
	{
		int before = openOrdersProperties();
		// Deleting Orders must close its sheet, bringing the count back to what it was before.
		ETCommandManager.getInstance().execute(new DeleteElementsCommand(orders));
		assertEquals(before, openSheets());
	}

	@Test
	public void propertyViewOfAnElementClosesWhenItsModelCloses() throws Exception
	{
		int before = openOrdersProperties();
		// Closing the project Sales through the helper must close the sheet of its package as
		// well.
		com.lanronia.ui.infrastructure.support.WorkspaceCommandHelper.closeProject(workspace, sales, false);
		assertEquals(before, openSheets());
	}

	@Test
	public void renameAndRichDescriptionAreUndoableCommands()
	{
		ETCommandManager.getInstance().execute(new ChangeDisplayNameCommand(orders, "Purchase Orders")); //$NON-NLS-1$
		assertEquals("Purchase Orders", orders.getName()); //$NON-NLS-1$

		Shell shell = new Shell();
		try
		{
			ETStyledText text = new ETStyledText(shell);
			text.setText("Due in 30 days"); //$NON-NLS-1$
			// Selects the first three characters, Due, so the bold style applies to them only.
			text.setSelection(0, 3);
			text.setStyleBold();
			// The styled text is converted to HTML, and that HTML is what the documentation
			// command stores.
			String html = text.convertToHTML();
			ETCommandManager.getInstance().execute(new ChangeDocumentationCommand(orders, html));
			assertEquals(html, orders.getDocumentation());
			assertTrue(html, html.startsWith("<B>Due</B>")); //$NON-NLS-1$

			ETStyledText reread = new ETStyledText(shell);
			// Reading the stored HTML back must restore the text and the bold style at offset 0.
			reread.convertFromHTML(orders.getDocumentation());
			assertEquals("Due in 30 days", reread.getText().trim()); //$NON-NLS-1$
			assertEquals(org.eclipse.swt.SWT.BOLD, reread.getStyleRangeAtOffset(0).fontStyle & org.eclipse.swt.SWT.BOLD);
		}
		finally
		{
			shell.dispose();
		}

		// The first undo reverses the documentation change and the second the rename, in reverse
		// order of execution.
		ETCommandManager.getInstance().getCommandStack().undo();
		assertFalse(orders.getDocumentation().contains("Due")); //$NON-NLS-1$
		ETCommandManager.getInstance().getCommandStack().undo();
		assertEquals("Orders", orders.getName()); //$NON-NLS-1$
	}

	@Test
	public void descriptionTextThatLooksLikeMarkupIsPastedAsItWasCopied()
	{
		Shell shell = new Shell();
		try
		{
			ETStyledText text = new ETStyledText(shell);
			// Text containing tags and an entity, which a paste must not interpret as HTML.
			text.setText("Due <B>now</B> &amp; later"); //$NON-NLS-1$
			text.selectAll();
			text.copy();
			text.setText(""); //$NON-NLS-1$
			text.paste();
			// Paste must insert the copied characters literally.
			assertEquals("Due <B>now</B> &amp; later", text.getText()); //$NON-NLS-1$
		}
		finally
		{
			// Hands the system clipboard back to AWT, which the diagram's paste action reads on the
			// UI thread; a clipboard this thread owns would keep it waiting.
			java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(""), null); //$NON-NLS-1$
			shell.dispose();
		}
	}

	@Test
	public void textDeletedFromTheContextMenuIsPutBackByItsUndo()
	{
		Shell shell = new Shell();
		try
		{
			ETStyledText text = new ETStyledText(shell);
			// Attaches the context menu, whose first item is taken as its undo item below.
			new StyledTextPopupMenu(text).create();
			text.setText("Due in 30 days"); //$NON-NLS-1$
			text.setSelection(0, 4);
			MenuItem undo = text.getMenu().getItem(0);
			for (MenuItem item : text.getMenu().getItems())
				if ("&Delete".equals(item.getText())) //$NON-NLS-1$
					item.notifyListeners(SWT.Selection, new Event());
			assertEquals("in 30 days", text.getText()); //$NON-NLS-1$
			// A Show event lets the menu update its items' enabled states before undo is checked.
			text.getMenu().notifyListeners(SWT.Show, new Event());
			assertTrue(undo.isEnabled());
			undo.notifyListeners(SWT.Selection, new Event());
			assertEquals("Due in 30 days", text.getText()); //$NON-NLS-1$
		}
		finally
		{
			shell.dispose();
		}
	}

	@Test
	public void impactAnalysisOpensTheElementsPropertiesOnItsImpactAnalysisTab() throws Exception
	{
		// The current level is kept and restored in finally; under EA_BME the impact analysis
		// action is expected to be enabled.
		ProductLevel level = UIProductLevelValidator.getLevel();
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		try
		{
			ModelView view = (ModelView) page.showView(ModelView.ID);
			new com.lanronia.ui.infrastructure.actions.FindInModelViewAction(new Object[] { orders }).run(null);
			ISelection selection = view.getViewer().getSelection();
			ImpactAnalysisActionDelegate delegate = new ImpactAnalysisActionDelegate();
			Action action = new Action() {};
			delegate.selectionChanged(action, selection);
			assertTrue(action.isEnabled());
			delegate.run(action);

			// The sheet is found by SHEET and the secondary id computed from the same selection
			// the action used.
			MultiInstancePropertySheet sheet = (MultiInstancePropertySheet) page.findViewReference(SHEET,
					new PropertyViewIdGenerator().calculateId(selection)).getView(false);
			TabbedPropertySheetPage tabs = (TabbedPropertySheetPage) sheet.getCurrentPage();
			// The sheet must open on the impact analysis tab, with an impact analysis section
			// first.
			assertEquals("com.lanronia.ui.infrastructure.impactAnalysisTab", tabs.getSelectedTab().getId()); //$NON-NLS-1$
			assertTrue(tabs.getCurrentTab().getSections()[0] instanceof ImpactAnalysisSection);
			page.hideView(sheet);
		}
		finally
		{
			UIProductLevelValidator.setLevel(level);
		}
	}

	@Test
	public void impactAnalysisSectionLeavesNoFilterCacheListenerWhenItsViewCloses() throws Exception
	{
		ProductLevel level = UIProductLevelValidator.getLevel();
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		try
		{
			ModelView view = (ModelView) page.showView(ModelView.ID);
			new com.lanronia.ui.infrastructure.actions.FindInModelViewAction(new Object[] { orders }).run(null);
			TabbedPropertySheetPage tabs = properties(view, "impactAnalysisTab"); //$NON-NLS-1$
			assertTrue(tabs.getCurrentTab().getSections()[0] instanceof ImpactAnalysisSection);
			// Removed from the list so teardown does not hide it again, and hidden while the
			// raised level still holds.
			page.hideView(sheets.remove(0));
		}
		finally
		{
			UIProductLevelValidator.setLevel(level);
		}
		// Reads the cache's private map of listeners by XMI ID through reflection; null or an
		// empty list means the section unregistered when its view closed.
		Field field = ImpactAnalysisFilteredCache.class.getDeclaredField("cacheListeners"); //$NON-NLS-1$
		field.setAccessible(true);
		List<?> listeners = (List<?>) ((Map<?, ?>) field.get(ImpactAnalysisFilteredCache.INSTANCE)).get(orders.getXMIID());
		assertTrue(String.valueOf(listeners), listeners == null || listeners.isEmpty());
	}

	/** The tab of the property view opened from the model tree for the selected tree element. */
	private TabbedPropertySheetPage properties(ModelView view, String tab)
	{
		// Opens the sheet for the current tree selection, keeps it for teardown, selects the tab
		// whose id ends in the given suffix and returns the page.
		ISelection selection = view.getViewer().getSelection();
		PropertiesTreeElementAction action = new PropertiesTreeElementAction(view);
		action.selectionChanged(new SelectionChangedEvent(view.getViewer(), selection));
		action.run();
		MultiInstancePropertySheet sheet = (MultiInstancePropertySheet) page.findViewReference(SHEET,
				new PropertyViewIdGenerator().calculateId(selection)).getView(false);
		sheets.add(sheet);
		TabbedPropertySheetPage tabs = (TabbedPropertySheetPage) sheet.getCurrentPage();
		tabs.setSelectedTab("com.lanronia.ui.infrastructure." + tab); //$NON-NLS-1$
		// Dispatches pending events until the queue is empty, so the selected tab's sections exist
		// before the page is returned.
		while (Display.getCurrent().readAndDispatch())
		{
		}
		return tabs;
	}

	@Test
	public void noteDocumentationAndDiagramAuthorTypedInTheirSectionsAreStoredAndUndone() throws Exception
	{
		ModelView view = (ModelView) page.showView(ModelView.ID);
		new com.lanronia.ui.infrastructure.actions.FindInModelViewAction(new Object[] { orders }).run(null);
		int edited = 0;
		// Each section of the documentation tab gets its own class name as text, committed by a
		// FocusOut; the count of two covers the documentation and note sections.
		for (ISection section : properties(view, "documentationTab").getCurrentTab().getSections()) //$NON-NLS-1$
		{
			ETStyledText text = ((StyledTextSection) section).getStyledTextControl();
			text.setText(section.getClass().getSimpleName());
			text.notifyListeners(SWT.FocusOut, new Event());
			edited++;
		}
		assertEquals(2, edited);
		assertTrue(orders.getDocumentation(), orders.getDocumentation().contains("DocumentationSection")); //$NON-NLS-1$
		assertTrue(orders.getNote(), orders.getNote().contains("NoteSection")); //$NON-NLS-1$
		// Two undos reverse the two commits.
		ETCommandManager.getInstance().getCommandStack().undo();
		ETCommandManager.getInstance().getCommandStack().undo();
		assertFalse(orders.getDocumentation().contains("Section")); //$NON-NLS-1$
		assertFalse(orders.getNote().contains("Section")); //$NON-NLS-1$

		IProxyDiagram diagram = DiagramHelper.createDiagram(orders.getProject(), "Main", DiagramKind.ACTIVITY_DIAGRAM.getExtension(), //$NON-NLS-1$
				DiagramKind.ACTIVITY_DIAGRAM.name());
		// Expanded so the diagram's tree element exists before it is selected.
		view.getViewer().expandAll();
		view.getViewer().setSelection(new StructuredSelection(view.getViewer().getTreeElements(diagram.getUniqueId()).iterator().next()));
		Composite general = (Composite) properties(view, "generalTab").getControl(); //$NON-NLS-1$
		Text author = null;
		// The Author text field is found as the control just after its label among the label's
		// parent's children.
		for (Label label : Widgets.find(general, Label.class))
		{
			if ("&Author:".equals(label.getText())) //$NON-NLS-1$
			{
				Control[] siblings = label.getParent().getChildren();
				author = (Text) siblings[Arrays.asList(siblings).indexOf(label) + 1];
			}
		}
		author.setText("Dana"); //$NON-NLS-1$
		// FocusOut commits the typed author as an undoable command.
		author.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("Dana", diagram.getAuthor()); //$NON-NLS-1$

		ETCommandManager.getInstance().getCommandStack().undo();
		assertFalse("Dana".equals(diagram.getAuthor())); //$NON-NLS-1$
	}

	/** The tab selection listeners the page holds. */
	private static int tabSelectionListeners(TabbedPropertySheetPage tabs) throws Exception
	{
		// Reads the page's private list of tab selection listeners through reflection.
		Field field = TabbedPropertySheetPage.class.getDeclaredField("tabSelectionListeners"); //$NON-NLS-1$
		field.setAccessible(true);
		return ((List<?>) field.get(tabs)).size();
	}

	@Test
	public void sectionsLeftWhenThePageTurnsToAnotherElementStopListeningToItsTabs() throws Exception
	{
		ModelView view = (ModelView) page.showView(ModelView.ID);
		new com.lanronia.ui.infrastructure.actions.FindInModelViewAction(new Object[] { orders }).run(null);
		ISelection ordersSelection = view.getViewer().getSelection();
		TabbedPropertySheetPage tabs = properties(view, "generalTab"); //$NON-NLS-1$
		// Listener count with Orders shown, the figure every later round must return to.
		int listening = tabSelectionListeners(tabs);

		// The project's general tab has other sections, so each turn disposes the sections shown before.
		ISelection salesSelection = new StructuredSelection(view.getViewer().getTreeElements(sales.getXMIID()).iterator().next());
		// Three rounds of switching to Sales and back and selecting the general tab again; the
		// listener count must end where it started, so sections disposed by a switch leave no
		// listener behind.
		for (int i = 0; i < 3; i++)
		{
			tabs.selectionChanged(view, salesSelection);
			tabs.selectionChanged(view, ordersSelection);
			tabs.setSelectedTab("com.lanronia.ui.infrastructure.generalTab"); //$NON-NLS-1$
		}
		assertEquals(listening, tabSelectionListeners(tabs));
	}
}
