/*
 * Tests that the binding, mapping and conceptual-link command tools change a conceptual model as
 * expected. Each test builds elements through CreateElementCommand run by the shared
 * ETCommandManager, runs a tool's command the same way, and then asserts on the resulting model.
 * openWorkspace gives every test a new CDM project from the rule's workspace, and domain() puts
 * domains into the reference-object project's "Domains" package. The dialog test drives SWT
 * widgets and the links menu builder at a raised product level, and it puts the previous level
 * back in finally.
 */
package com.lanronia.general.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.general.ui.application.LinkMenuBuilder;
import com.lanronia.general.ui.commands.CreateConceptualLinkCommand;
import com.lanronia.general.ui.commands.DeleteTargetsFromLinkCommand;
import com.lanronia.general.ui.jface.wizard.createlink.CreateConceptualLinkDialog;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.tests.NewWorkspace;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Bindings, mappings and links made between the elements of a conceptual model and reference objects.
 */
public class RelationshipCommandToolsTest {

	@Rule
	public NewWorkspace newWorkspace = new NewWorkspace("Rel");

	private Workspace workspace;
	private IProject model;

	@Before
	public void openWorkspace() {
		workspace = newWorkspace.get();
		// Every entity and subject area a test creates is owned by this project, so no test sees
		// another test's elements.
		model = workspace.createProject(null, "Model", Nature.CDM, ProjectType.Project);
	}

	/**
	 * The element is created through the same command path that other model edits use. The method
	 * returns whatever the command reports as created, and callers cast that to the interface they
	 * expect.
	 */
	private static IElement create(IElement owner, String type, String name) {
		CreateElementCommand command = new CreateElementCommand(owner, type, name);
		ETCommandManager.getInstance().execute(command);
		return command.getCreatedElement();
	}

	/**
	 * The method takes the first top-level package named "Domains" in the reference-object
	 * project, creates the domain there and sets its datatype attribute. If no such package
	 * exists, it throws AssertionError, so the test fails at once instead of going on with null.
	 */
	private IDomain domain(String name, String datatype) {
		for (IElement element : workspace.getReferenceObjectProject().getElements()) {
			if (element instanceof IPackage && "Domains".equals(((IPackage) element).getName())) {
				IDomain domain = (IDomain) create(element, "Domain", name);
				domain.setAttribute("datatype", datatype);
				return domain;
			}
		}
		throw new AssertionError();
	}

	@Test
	public void boundAttributeTakesTheDomainsDatatypeAndMovesToANewDomain() {
		IElement order = create(model, "CMBusinessEntity", "Order");
		ICMBusinessAttribute total = (ICMBusinessAttribute) create(order, "CMBusinessAttribute", "Total");
		IDomain amount = domain("Amount", "Decimal");
		IDomain count = domain("Count", "Integer");
		// The same CreateAndBind response is reused for both binding commands.
		BindingValidationResponse bind = new BindingValidationResponse(BindingResponseOption.CreateAndBind);

		// The first bind gives total the Amount domain and its datatype Decimal.
		ETCommandManager.getInstance().execute(BindingCommandTool.createSwitchBindingCommand(amount, bind, total, "Bind"));
		assertSame(amount, total.getBoundDomain());
		assertEquals("Decimal", total.getDataType().name());

		// Re-binding to Count replaces Decimal with Integer. The final assert accepts either no
		// outgoing binding on amount or one that has no targets left.
		ETCommandManager.getInstance().execute(BindingCommandTool.createSwitchBindingCommand(count, bind, total, "Bind"));
		assertSame(count, total.getBoundDomain());
		assertEquals("Integer", total.getDataType().name());
		assertTrue(amount.getOutgoingBinding() == null || amount.getOutgoingBinding().getTargets().isEmpty());
	}

	@Test
	public void secondMappingOfASubjectAreaAddsItsTargetsToTheFirst() {
		CMSubjectArea sales = (CMSubjectArea) create(model, "CMSubjectArea", "Sales");
		IElement order = create(model, "CMBusinessEntity", "Order");
		IElement invoice = create(model, "CMBusinessEntity", "Invoice");

		// The first mapping creates the subject area's mapping, and its identity is kept so that
		// it can be compared after the second call.
		ETCommandManager.getInstance().execute(MappingCommandTool.createMappingCommand(sales, Arrays.asList(order)));
		IMapping mapping = sales.getMapping();
		ETCommandManager.getInstance().execute(MappingCommandTool.createMappingCommand(sales, Arrays.asList(invoice)));

		// The second command reuses the existing mapping and appends Invoice to it, which gives
		// the targets in execution order: [Order, Invoice].
		assertSame(mapping, sales.getMapping());
		assertEquals(Arrays.asList(order, invoice), mapping.getTargets());
	}

	@Test
	public void conceptualLinkKeepsItsVerbPhrasesAndLosesRemovedTargets() {
		IElement order = create(model, "CMBusinessEntity", "Order");
		IElement invoice = create(model, "CMBusinessEntity", "Invoice");
		IElement customer = create(model, "CMBusinessEntity", "Customer");
		// Order is the single source, and Invoice and Customer are the targets in that order. The
		// verb phrases are set on the command before it runs, and the asserts check that they
		// reach the created link.
		CreateConceptualLinkCommand command = new CreateConceptualLinkCommand(order, Arrays.asList(invoice, customer));
		command.setVerbPhrase("is billed by");
		command.setInverseVerbPhrase("bills");
		ETCommandManager.getInstance().execute(command);
		IConceptualLink link = (IConceptualLink) command.getCreatedElement();
		assertEquals("is billed by", link.getVerbPhrase());
		assertEquals("bills", link.getInverseVerbPhrase());
		assertEquals(Collections.singletonList(order), link.getSources());
		assertEquals(Arrays.asList(invoice, customer), link.getTargets());

		// The removal command is built for the link and then given the targets to drop. Removing
		// Invoice from [Invoice, Customer] leaves [Customer].
		DeleteTargetsFromLinkCommand remove = new DeleteTargetsFromLinkCommand(link);
		remove.addElement(invoice);
		ETCommandManager.getInstance().execute(remove);
		assertEquals(Arrays.asList(customer), link.getTargets());
	}

	@Test
	public void linkMadeInTheCreateLinkDialogIsOfferedForEditingOnBothElementsLinksMenus() {
		IElement order = create(model, "CMBusinessEntity", "Order");
		IElement invoice = create(model, "CMBusinessEntity", "Invoice");
		// The current level is saved so that finally can restore it, which keeps EA_BME from
		// leaking into later tests.
		ProductLevel level = UIProductLevelValidator.getLevel();
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		try {
			CreateConceptualLinkDialog dialog = new CreateConceptualLinkDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), order);
			dialog.create();
			// The button is pressed before the tree is searched, so that the list of target
			// elements is shown.
			Widgets.press(dialog.getShell(), "Expand List of Target Elements");
			// item() searches the dialog's first Tree recursively for the item whose data is the
			// invoice element. A null result fails the test on the next line.
			TreeItem target = item(Widgets.find(dialog.getShell(), Tree.class).get(0).getItems(), invoice);
			target.setChecked(true);
			// SWT's setChecked sends no event, so the test fires a Selection event with detail
			// CHECK itself so that the dialog's listeners see the check.
			Event check = new Event();
			check.item = target;
			check.detail = SWT.CHECK;
			target.getParent().notifyListeners(SWT.Selection, check);
			Widgets.press(dialog.getShell(), "OK");

			// When several links are children of the order, the last one wins. When there are
			// none, link stays null and the next assert fails with a NullPointerException.
			IConceptualLink link = null;
			for (Object child : order.getChildren())
				if (child instanceof IConceptualLink)
					link = (IConceptualLink) child;
			assertEquals(Arrays.asList(invoice), link.getTargets());
			// The source and the target must each offer exactly this one link in their Edit
			// submenu.
			assertEquals(Arrays.asList(link.getName()), editLinkMenu(order));
			assertEquals(Arrays.asList(link.getName()), editLinkMenu(invoice));

			// Undoing the most recent command on the stack is expected to take the link away,
			// which leaves invoice's Edit submenu empty.
			ETCommandManager.getInstance().getCommandStack().undo();
			assertTrue(editLinkMenu(invoice).isEmpty());
		} finally {
			UIProductLevelValidator.setLevel(level);
		}
	}

	/**
	 * The search is depth-first and compares data by identity, checking each item before its
	 * children. It returns null when nothing matches.
	 */
	private static TreeItem item(TreeItem[] items, IElement element) {
		for (TreeItem each : items) {
			if (each.getData() == element)
				return each;
			TreeItem found = item(each.getItems(), element);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The names in the Links > Edit menu built for the element. */
	private static List<String> editLinkMenu(IElement element) {
		// The menu starts with only this group marker, so anything found under the path below was
		// added by the builder.
		IMenuManager menu = new MenuManager();
		menu.add(new GroupMarker("aboveReportGroup.L"));
		new LinkMenuBuilder().buildLinkMenuForObject(menu, element);
		// The path names the links submenu and then its Edit submenu. If either is missing, the
		// result is an empty list instead of an error.
		IMenuManager edit = (IMenuManager) menu.findUsingPath("ConceptualLinkMenu/ConceptualLinkMenu.EditMenu");
		// Each Edit item is cast to ActionContributionItem, so any other kind of item would fail
		// the test with a ClassCastException.
		List<String> names = new ArrayList<String>();
		if (edit != null)
			for (IContributionItem item : edit.getItems())
				names.add(((ActionContributionItem) item).getAction().getText());
		return names;
	}
}
