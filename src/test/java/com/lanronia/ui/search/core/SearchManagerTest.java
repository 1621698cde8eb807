/*
 * Runs searches over a small business process project through SearchManager and checks both the
 * returned elements and the rows of the results view. Before each test a product is registered as
 * the core product and a workspace is created in a temporary folder, with one project holding
 * three pools, one of them with documentation. After each test the workspace is closed and the
 * null product is put back. criteria builds each search description, and the tests add the
 * projects to search; searchForTestPurposes and search both leave their hits in getResults and the
 * view.
 */
package com.lanronia.ui.search.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.search.Activator;
import com.lanronia.ui.search.dialog.SearchResultsObjectTypeFilter;
import com.lanronia.ui.search.preferences.SearchResultsPreferencePage;
import com.lanronia.ui.search.views.SearchResultsView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Searching the workspace by name or description, with the results shown in the search results
 * view.
 */
public class SearchManagerTest
{
	/**
	 * JUnit deletes this folder after each test, and the workspace file with it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set before each test and registered with CoreProductManager; closeWorkspace reads it again.
	 */
	private CoreProduct product;
	private Workspace workspace;
	/**
	 * The path of the workspace file, which is needed again to close the workspace.
	 */
	private String location;
	private IProject project;

	@Before
	public void openWorkspace()
	{
		product = new Product();
		// Registered before the workspace is created, and replaced by NullCoreProduct after each
		// test.
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(folder.getRoot(), "Find.exw").getPath(); //$NON-NLS-1$
		workspace = product.createWorkspace(location, "Sales"); //$NON-NLS-1$
		project = workspace.createProject(null, "Sales", Nature.BP, ProjectType.Project); //$NON-NLS-1$
		// The names are chosen so that "order", ignoring case, hits two of the three pools: Orders
		// and Order Lines, but not Invoices. Only Orders has a description, and it contains
		// "weekly".
		add("Orders").setDocumentation("Ships weekly"); //$NON-NLS-1$ //$NON-NLS-2$
		add("Order Lines"); //$NON-NLS-1$
		add("Invoices"); //$NON-NLS-1$
	}

	@After
	public void closeWorkspace()
	{
		// Closing is skipped when no workspace is current.
		if (product.getWorkspaceManager().hasCurrentWorkspace())
		{
			product.closeWorkspace(workspace, location, false);
		}
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	/**
	 * Creates a pool with this name in the project through the command manager and returns it.
	 */
	private IElement add(String name)
	{
		// Pools: packages are among the types the results view leaves out.
		CreateElementCommand command = new CreateElementCommand(project, "BPPool", name); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(command);
		return command.getCreatedElement();
	}

	/**
	 * Every test uses the same object-type filter. No projects are set here, so callers add their
	 * own.
	 */
	private static SearchCriteria criteria(String text, boolean caseSensitive, boolean wholeWord)
	{
		SearchCriteria criteria = new SearchCriteria();
		criteria.setSearchString(text);
		criteria.setCaseSensitive(caseSensitive);
		criteria.setWholeWordSearch(wholeWord);
		criteria.setFilter(new SearchResultsObjectTypeFilter());
		return criteria;
	}

	/**
	 * Collects the result names as a set, so neither order nor duplicates matter. Each result must
	 * be an INamed, or the cast throws ClassCastException.
	 */
	private static HashSet<String> names(List<?> results)
	{
		HashSet<String> names = new HashSet<String>();
		for (Object result : results)
		{
			names.add(((com.lanronia.infrastructure.core.metamodel.core.foundation.INamed) result).getName());
		}
		return names;
	}

	@Test
	public void workspaceSearchFillsTheResultsView()
	{
		// What search does below its progress dialog, which the test harness would dismiss.
		SearchResultsViewManager.INSTANCE.showView();
		SearchCriteria criteria = criteria("order", false, false); //$NON-NLS-1$
		SearchResultsViewManager.INSTANCE.setCurrentCriteria(criteria);
		// Adds all projects of the workspace, which here is only Sales.
		criteria.getProjects().addAll(workspace.getAllProjects());
		SearchManager.INSTANCE.searchForTestPurposes(criteria);
		// A case-insensitive substring search: "order" matches Orders and Order Lines but not
		// Invoices.
		assertEquals(new HashSet<String>(Arrays.asList("Orders", "Order Lines")), //$NON-NLS-1$ //$NON-NLS-2$
				names(SearchManager.INSTANCE.getResults()));
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		SearchResultsView view = (SearchResultsView) page.findView(SearchResultsView.ID);
		// The view shows one row per result, 2 here.
		assertEquals(2, view.getViewer().getTable().getItemCount());
	}

	@Test
	public void caseWholeWordAndDescriptionsNarrowTheMatches()
	{
		// Whole word only: "order" is a whole word in "Order Lines" but only a prefix in "Orders".
		SearchCriteria criteria = criteria("order", false, true); //$NON-NLS-1$
		// As search does, for the results view an earlier test may have left open.
		SearchResultsViewManager.INSTANCE.setCurrentCriteria(criteria);
		criteria.getProjects().add(project);
		SearchManager.INSTANCE.searchForTestPurposes(criteria);
		assertEquals(new HashSet<String>(Arrays.asList("Order Lines")), names(SearchManager.INSTANCE.getResults())); //$NON-NLS-1$

		// Case-sensitive: lowercase "order" matches no name, since every name starts with a
		// capital O.
		criteria = criteria("order", true, false); //$NON-NLS-1$
		criteria.getProjects().add(project);
		SearchManager.INSTANCE.searchForTestPurposes(criteria);
		assertTrue(SearchManager.INSTANCE.getResults().isEmpty());

		// A description search: "WEEKLY" matches "Ships weekly" when case is ignored, so only
		// Orders is found.
		criteria = criteria("WEEKLY", false, false); //$NON-NLS-1$
		criteria.setResultType(SearchCriteria.FindResultType.Description);
		criteria.getProjects().add(project);
		SearchManager.INSTANCE.searchForTestPurposes(criteria);
		assertEquals(new HashSet<String>(Arrays.asList("Orders")), names(SearchManager.INSTANCE.getResults())); //$NON-NLS-1$
	}

	@Test
	public void resultsViewShowsNoMoreElementsThanTheMaximumSetOnItsPreferencePage()
	{
		// The parent shell for the preference dialog, disposed in finally.
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try
		{
			// The page is put in its own PreferenceDialog so its maximum field can be set and OK
			// pressed.
			SearchResultsPreferencePage page = new SearchResultsPreferencePage();
			PreferenceManager manager = new PreferenceManager();
			manager.addToRoot(new PreferenceNode("results", page)); //$NON-NLS-1$
			PreferenceDialog dialog = new PreferenceDialog(shell, manager);
			dialog.create();
			// The first text field on the page is the maximum number of results, set here to 1.
			Widgets.find((Composite) page.getControl(), Text.class).get(0).setText("1"); //$NON-NLS-1$
			for (Button button : Widgets.find(dialog.getShell(), Button.class))
			{
				// OK is found by the button id kept in the button's data, not by its label. Firing
				// Selection on it runs the dialog's OK handling.
				if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData()))
				{
					button.notifyListeners(SWT.Selection, new Event());
				}
			}

			// Two pools match "order", but the maximum of 1 limits the view to a single row.
			SearchManager.INSTANCE.search(criteria("order", false, false)); //$NON-NLS-1$
			SearchResultsView view = (SearchResultsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findView(SearchResultsView.ID);
			assertEquals(1, view.getViewer().getTable().getItemCount());
		}
		finally
		{
			// The maximum is stored under this key in the plugin's store, and resetting it keeps
			// the limit of 1 out of later tests.
			Activator.getDefault().getPreferenceStore().setToDefault("NumOfSearchElements"); //$NON-NLS-1$
			shell.dispose();
		}
	}
}
