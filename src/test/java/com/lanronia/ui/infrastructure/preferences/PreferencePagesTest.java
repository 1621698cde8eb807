/*
 * JUnit tests that build studio preference pages inside a real JFace PreferenceDialog, parented to
 * a child of the active workbench shell. Each test drives the page's SWT widgets directly, presses
 * OK, and then checks what reached a plugin's preference store or how code that reads the store
 * now behaves. Most tests share two helpers: dialog builds and creates the dialog without opening
 * it, and pressOk fires the OK button as a click would. The per-instance shell and store are
 * cleaned up after each test: the After method disposes the shell and resets the store keys that
 * tests change, so one test's values never reach the next.
 */
package com.lanronia.ui.infrastructure.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cdm.ui.preferences.BindingPreferencePage;
import com.lanronia.cmshared.ui.preferences.BusinessAttributeDefaultValuesPreferencePage;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.BPEventTriggerDelegate;
import com.lanronia.ui.domain.bp.preferences.BPFormatPreferencePage;
import com.lanronia.ui.domain.bp.preferences.BPPreferencePage;
import com.lanronia.ui.domain.bp.preferences.ReferenceObjectsFormatPreferencePage;
import com.lanronia.ui.domain.bp.preferences.ReusableSubProcessPreferencePage;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.productframework.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class PreferencePagesTest {

	/**
	 * Each test instance gets its own shell. Disposing it in the After method also disposes the
	 * shell of any PreferenceDialog built on it, because SWT disposes child shells with their
	 * parent.
	 */
	private final Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	/**
	 * This is the UI infrastructure plugin's store. The core infrastructure plugin's store is a
	 * different one, reached by its fully qualified name in the After method.
	 */
	private final IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();

	@After
	public void dispose() {
		shell.dispose();
		// Keys are set back to their defaults, not left as a test wrote them. The workspace test
		// asserts the initializer defaults first, so it depends on this reset.
		store.setToDefault("NumOfRecentWorkspaces");
		store.setToDefault("PromptForWorkspaceOnStartup");
		store.setToDefault("DeleteTriggersWarning");
		BPPlugin.getDefault().getPreferenceStore().setToDefault("CreateISPUponDiagramDrag");
		// The fully qualified name is needed because the imported UI InfrastructurePlugin already
		// takes the simple name.
		IPreferenceStore core = com.lanronia.infrastructure.InfrastructurePlugin.getDefault().getPreferenceStore();
		core.setToDefault("BusinessAttributeDefaultDataType");
		core.setToDefault("ICMBusinessAttribute.Decimal.Width");
		core.setToDefault("ICMBusinessAttribute.Decimal.Scale");
	}

	/**
	 * Nodes are added at the root in the order given. create() builds the dialog shell and tree
	 * without opening it, so no modal loop blocks the test. A page's control exists only once the
	 * dialog has shown that page.
	 */
	private PreferenceDialog dialog(PreferenceNode... nodes) {
		PreferenceManager manager = new PreferenceManager();
		for (PreferenceNode node : nodes)
			manager.addToRoot(node);
		PreferenceDialog dialog = new PreferenceDialog(shell, manager);
		dialog.create();
		return dialog;
	}

	/**
	 * Dialog buttons carry their button id as widget data, so the OK button is found by that
	 * Integer. Firing its Selection listeners makes the dialog handle OK exactly as a user click
	 * would, which runs performOk on the pages.
	 */
	private static void pressOk(PreferenceDialog dialog) {
		for (Button button : Widgets.find(dialog.getShell(), Button.class))
			if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData()))
				button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void eventTriggersDeletedWithoutPromptAndNoSubProcessOnDiagramDropOnceSetOnTheBPPages() {
		// The BP page is the first root node and the reusable sub-process page the second. Both
		// take part when OK is pressed.
		BPPreferencePage main = new BPPreferencePage();
		ReusableSubProcessPreferencePage reusable = new ReusableSubProcessPreferencePage();
		PreferenceNode reusableNode = new PreferenceNode("reusable", reusable);
		PreferenceDialog dialog = dialog(new PreferenceNode("bp", main), reusableNode);
		// the stored validation default is one of the page's choices
		assertTrue(main.isValid());
		// Every combo on the BP page that lists "always" is set to it. Deletion of event triggers
		// should then go ahead without a prompt, which the delegate check at the end relies on.
		for (Combo combo : Widgets.find((Composite) main.getControl(), Combo.class))
			if (combo.indexOf("always") >= 0)
				combo.select(combo.indexOf("always"));
		// Selecting the second node in the dialog's tree makes the dialog show that page and build
		// its control. Before this, getControl() on the reusable page would have nothing to
		// search.
		dialog.getTreeViewer().setSelection(new StructuredSelection(reusableNode));
		// Each checkbox must start checked, which is its stored default, and is then cleared.
		// After OK the CreateISPUponDiagramDrag key is expected to read false.
		for (Button button : Widgets.find((Composite) reusable.getControl(), Button.class))
			if ((button.getStyle() & SWT.CHECK) != 0) {
				assertTrue(button.getSelection());
				button.setSelection(false);
			}
		pressOk(dialog);

		// This local subclass exists only to reach proceedWithDelete from the test. True means the
		// delete proceeds, given the "always" choice stored through the dialog.
		class Delegate extends BPEventTriggerDelegate {
			boolean proceeds() {
				return proceedWithDelete();
			}
		}
		assertTrue(new Delegate().proceeds());
		assertFalse(BPPlugin.getDefault().getPreferenceStore().getBoolean("CreateISPUponDiagramDrag"));
	}

	@Test
	public void newBusinessAttributeTakesTheDatatypeWidthAndScaleSetOnItsDefaultValuesPage() {
		BusinessAttributeDefaultValuesPreferencePage page = new BusinessAttributeDefaultValuesPreferencePage();
		PreferenceDialog dialog = dialog(new PreferenceNode("defaults", page));
		// The first combo on the page is taken as the data-type chooser.
		Combo datatype = Widgets.find((Composite) page.getControl(), Combo.class).get(0);
		datatype.select(datatype.indexOf("Decimal"));
		// select() alone does not notify the page, so Modify is sent by hand. The page's listener
		// then reacts to Decimal, which the next assert confirms by finding both text fields
		// enabled.
		datatype.notifyListeners(SWT.Modify, new Event());
		// The first two Text widgets are width and scale, in that order. They match the width and
		// scale attribute values checked on the new attribute.
		List<Text> texts = Widgets.find((Composite) page.getControl(), Text.class);
		assertTrue(texts.get(0).isEnabled() && texts.get(1).isEnabled());
		texts.get(0).setText("12");
		texts.get(1).setText("3");
		pressOk(dialog);

		// The attribute is created through the metamodel factory after OK. It must take its data
		// type, width "12" and scale "3" from the defaults the page just stored.
		ICMBusinessAttribute attribute = (ICMBusinessAttribute) FactoryRetriever.instance().createType("CMBusinessAttribute", null);
		assertEquals(DataTypeEnum.Decimal, attribute.getDataType());
		assertEquals("12", ((BaseElement) attribute).getAttributeValue("width"));
		assertEquals("3", ((BaseElement) attribute).getAttributeValue("scale"));
	}

	@Test
	public void bindingPageShowsAStoredCreateWithoutBindingAndKeepsIt() {
		// CDM plugin store; the After method does not reset it, hence the try/finally here.
		IPreferenceStore cdm = com.lanronia.cdm.ui.Activator.getDefault().getPreferenceStore();
		// what the drop prompt's "do not ask" with Create without binding stores
		cdm.setValue("BindCreationWarning", "always");
		cdm.setValue("CreateAndBind", false);
		// finally resets both keys even when an assert fails, so the stored "always" and false
		// never outlive this test.
		try {
			BindingPreferencePage page = new BindingPreferencePage();
			PreferenceDialog dialog = dialog(new PreferenceNode("binding", page));
			// Every radio button is checked, with its label used as the failure message. Buttons
			// whose label contains "without" must be selected and all others must not be.
			for (Button button : Widgets.find((Composite) page.getControl(), Button.class))
				if ((button.getStyle() & SWT.RADIO) != 0)
					assertEquals(button.getText(), button.getText().contains("without"), button.getSelection());
			// OK must write the stored choice back unchanged, so CreateAndBind stays false rather
			// than being reset by the page.
			pressOk(dialog);
			assertFalse(cdm.getBoolean("CreateAndBind"));
		} finally {
			cdm.setToDefault("BindCreationWarning");
			cdm.setToDefault("CreateAndBind");
		}
	}

	@Test
	public void everyStudioPreferencePageOpensOnItsStore() {
		// Each failure is recorded as "id: exception", so one run reports every page that cannot
		// open instead of stopping at the first.
		List<String> failed = new ArrayList<String>();
		collect(PlatformUI.getWorkbench().getPreferenceManager().getRootSubNodes(), failed);
		assertTrue("pages that fail to open: " + failed, failed.isEmpty());
	}

	/**
	 * Walks the workbench preference tree depth first. Only nodes whose id starts with
	 * "com.lanronia" are opened, but the children of every node are visited, so studio pages under
	 * other nodes are reached too.
	 */
	private void collect(IPreferenceNode[] nodes, List<String> failed) {
		for (IPreferenceNode node : nodes) {
			if (node.getId().startsWith("com.lanronia")) {
				try {
					// createPage instantiates the page class and createControl builds its widgets
					// on the test shell. Only a RuntimeException is caught and recorded; an Error
					// still ends the test at once.
					node.createPage();
					IPreferencePage page = node.getPage();
					page.createControl(shell);
				} catch (RuntimeException e) {
					e.printStackTrace();
					failed.add(node.getId() + ": " + e);
				} finally {
					// In finally, so a page that failed halfway is disposed too before the walk
					// moves on.
					node.disposeResources();
				}
			}
			collect(node.getSubNodes(), failed);
		}
	}

	@Test
	public void workspacePageShowsAndRestoresTheInitializerDefaults() {
		// The initializer defaults of 4 and true are asserted first. That way, reading 4 and true
		// after OK means the values were restored, not that they were never changed.
		assertEquals(4, store.getDefaultInt("NumOfRecentWorkspaces"));
		assertTrue(store.getDefaultBoolean("PromptForWorkspaceOnStartup"));
		store.setValue("NumOfRecentWorkspaces", 7);
		store.setValue("PromptForWorkspaceOnStartup", false);

		// This local subclass exists only to call the protected performDefaults from the test.
		class Page extends WorkspacePreferencePage {
			void restoreDefaults() {
				performDefaults();
			}
		}
		Page page = new Page();
		page.createControl(shell);
		// performDefaults only resets the page's widgets, so the store still holds 7. The default
		// reaches the store only when performOk writes the widget values back.
		page.restoreDefaults();
		assertEquals(7, store.getInt("NumOfRecentWorkspaces"));
		assertTrue(page.performOk());
		assertEquals(4, store.getInt("NumOfRecentWorkspaces"));
		assertTrue(store.getBoolean("PromptForWorkspaceOnStartup"));
		// The page was built straight on the shell rather than in a dialog, so it is disposed here
		// by hand.
		page.dispose();
	}

	@Test
	public void leavingApplicationUneditedOnTheReferenceObjectsFormatPageAsksNothing() {
		// The page is built while a fresh Product is the core product. The previous product is put
		// back in finally, so later tests see the one they started with.
		ICoreProduct previous = CoreProductManager.instance().getCoreProduct();
		CoreProductManager.instance().setCoreProduct(new Product());
		try {
			// This local subclass exposes the protected isSelectionDirty. True would mean the page
			// asks whether to apply changes when the selection moves away.
			class Page extends ReferenceObjectsFormatPreferencePage {
				boolean asksToApply(List<?> selection) {
					return isSelectionDirty(selection);
				}
			}
			Page page = new Page();
			page.init(PlatformUI.getWorkbench());
			dialog(new PreferenceNode("format", page));
			// The first tree on the page is used. The children of its first root item are element
			// types, each carrying a MetamodelTypeInformation as its data.
			Tree tree = Widgets.find((Composite) page.getControl(), Tree.class).get(0);
			Object steward = null;
			// Steward, then Application, selected with nothing edited
			for (String selected : new String[] { "Steward", "Application" })
				for (TreeItem item : tree.getItems()[0].getItems()) {
					MetamodelTypeInformation type = (MetamodelTypeInformation) item.getData();
					if (selected.equals(type.getPreferenceId())) {
						tree.setSelection(item);
						Event select = new Event();
						select.item = item;
						tree.notifyListeners(SWT.Selection, select);
						// steward keeps the first match. Once the Steward type is set, the
						// Application match finds it non-null and leaves it unchanged.
						steward = steward == null ? type : steward;
					}
				}
			// The selection has moved from Steward to Application with nothing edited. Asking
			// about the Steward selection must therefore report nothing to apply.
			assertFalse(page.asksToApply(Arrays.asList(steward)));
		} finally {
			CoreProductManager.instance().setCoreProduct(previous);
		}
	}

	@Test
	public void shadowSetForAnElementTypeOnItsFormatPageIsStoredAsThatTypesDefault() {
		ICoreProduct previous = CoreProductManager.instance().getCoreProduct();
		CoreProductManager.instance().setCoreProduct(new Product());
		IPreferenceStore bp = BPPlugin.getDefault().getPreferenceStore();
		// key is declared outside the try, so finally resets only a key that was actually found
		// and may have been written.
		String key = null;
		try {
			BPFormatPreferencePage page = new BPFormatPreferencePage();
			page.init(PlatformUI.getWorkbench());
			// The dialog is built the same way as in the dialog helper, just written out here.
			PreferenceManager manager = new PreferenceManager();
			manager.addToRoot(new PreferenceNode("format", page));
			PreferenceDialog dialog = new PreferenceDialog(shell, manager);
			dialog.create();
			Composite control = (Composite) page.getControl();
			Tree tree = Widgets.find(control, Tree.class).get(0);
			Button shadow = null;
			// If several buttons are labelled "Shadow", the last one found is kept.
			for (Button button : Widgets.find(control, Button.class))
				if ("Shadow".equals(button.getText()))
					shadow = button;
			// The first element type whose objects can be shadowed
			for (TreeItem model : tree.getItems())
				for (TreeItem item : model.getItems())
					if (key == null && item.getData() instanceof MetamodelTypeInformation) {
						tree.setSelection(item);
						Event select = new Event();
						select.item = item;
						tree.notifyListeners(SWT.Selection, select);
						if (shadow.isEnabled())
							key = ((MetamodelTypeInformation) item.getData()).getPreferenceId() + "." + PreferenceConstants.SHADOWING;
					}
			assertNotNull(key);
			// The checkbox must first show the stored value. It is then flipped and its listener
			// notified, so the page records the change.
			boolean before = bp.getBoolean(key);
			assertEquals(before, shadow.getSelection());
			shadow.setSelection(!before);
			shadow.notifyListeners(SWT.Selection, new Event());
			// Pressing OK the same way pressOk does.
			for (Button button : Widgets.find(dialog.getShell(), Button.class))
				if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData()))
					button.notifyListeners(SWT.Selection, new Event());

			// After OK the store must hold the flipped value under that type's key.
			assertEquals(!before, bp.getBoolean(key));
		} finally {
			if (key != null)
				bp.setToDefault(key);
			CoreProductManager.instance().setCoreProduct(previous);
		}
	}
}
