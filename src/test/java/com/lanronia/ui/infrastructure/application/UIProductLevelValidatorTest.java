/*
 * Checks the edition rules of UIProductLevelValidator against the live workbench. Preference pages
 * hidden for Community are registered, and nested pages sit under their parents. Toolbars hidden
 * for Community are exactly three registered and shown action sets. The about image varies by
 * edition. The upsale dialog shows one link with two anchors. The product level is static, so each
 * test restores the level it found.
 */
package com.lanronia.ui.infrastructure.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.junit.After;
import org.junit.Test;

public class UIProductLevelValidatorTest {

	/**
	 * JUnit creates a fresh instance per test, so this captures the level each test starts with.
	 */
	private final ProductLevel level = UIProductLevelValidator.getLevel();

	@After
	public void restoreLevel() {
		// Resets the level after each test, so a test that sets Community or BMES doesn't change
		// the next one.
		UIProductLevelValidator.setLevel(level);
	}

	@Test
	public void communityHidesPreferencePagesThatAreRegistered() {
		PreferenceManager manager = PlatformUI.getWorkbench().getPreferenceManager();
		List<String> unknown = new ArrayList<String>();
		for (String page : UIProductLevelValidator.getPreferencesToHideForEdition(ProductLevel.EA_Community)) {
			// find returns null for an id the manager doesn't know; every unknown id is collected
			// for the message.
			if (manager.find(page) == null)
				unknown.add(page);
		}
		assertTrue("not registered: " + unknown, unknown.isEmpty());
	}

	/** The pages of default values, of conceptual modelling and of business processes stand under their parent pages (so hiding a parent hides them). */
	@Test
	public void childPagesStandUnderTheirParentPage() {
		PreferenceManager manager = PlatformUI.getWorkbench().getPreferenceManager();
		// find takes '/'-separated paths of parent id then child id; bp + "PoolPreferencePage" is
		// "com.lanronia.ui.domain.bp.preferences.BPPreferencePage/com.lanronia.ui.domain.bp.preferences.PoolPreferencePage".
		String dv = "com.lanronia.general.ui.preferences.DefaultValuesPreferencePage/", bp = "com.lanronia.ui.domain.bp.preferences.BPPreferencePage/com.lanronia.ui.domain.bp.preferences.";
		List<String> missing = new ArrayList<String>();
		for (String path : new String[] { dv + "com.lanronia.cmshared.ui.preferences.BusinessAttributeDefaultValuesPreferencePage",
				dv + "com.lanronia.edo.ui.preferences.AttributeDefaultValuesPreferencePage", dv + "com.lanronia.edo.ui.preferences.ColumnDefaultValuesPreferencePage",
				dv + "com.lanronia.general.ui.preferences.BusinessElementDefaultValuesPreferencePage", dv + "com.lanronia.general.ui.preferences.DomainDefaultValuesPreferencePage",
				"com.lanronia.cdm.ui.preferences.CDMPreferencePage/com.lanronia.cdm.ui.preferences.BindingPreferencePage", bp + "DiagramsPreferencePage",
				bp + "IndependentSubProcessPreferencePage", bp + "PoolPreferencePage", bp + "ReusableSubProcessPreferencePage" }) {
			if (manager.find(path) == null)
				missing.add(path);
		}
		assertEquals(new ArrayList<String>(), missing);
	}

	@Test
	public void communityHidesToolbarsThatAreRegisteredAndShown() {
		WorkbenchPage page = (WorkbenchPage) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		List<String> shown = new ArrayList<String>();
		for (IActionSetDescriptor set : page.getActionSets())
			shown.add(set.getId());
		// The TreeSet sorts the ids, so the string compared below is stable regardless of registry
		// order.
		Set<String> hidden = new TreeSet<String>();
		for (IActionSetDescriptor set : WorkbenchPlugin.getDefault().getActionSetRegistry().getActionSets()) {
			if (UIProductLevelValidator.isHiddenOnToolbar(set.getId()))
				hidden.add(set.getId());
		}
		// Exactly these three registered action sets are hidden on the toolbar: no more and no
		// fewer.
		assertEquals("[BP11.ConceptualDataModelToolbar, BP2.referenceObjectToolbar, BP3.edoToolbar]", hidden.toString());
		// Each hidden id must be active on the page at that moment.
		assertTrue(shown.containsAll(hidden));
	}

	@Test
	public void onlyBusinessModelerEditionsGetTheFullAboutImage() {
		UIProductLevelValidator.setLevel(ProductLevel.EA_BMES);
		assertEquals("about.gif", UIProductLevelValidator.getAboutImage());
		// A non-null descriptor means the named image can be found in the plug-in.
		assertNotNull(InfrastructurePlugin.getImageDescriptor(UIProductLevelValidator.getAboutImage()));
		UIProductLevelValidator.setLevel(ProductLevel.EA_Community);
		assertTrue(UIProductLevelValidator.isCommunity());
		assertEquals("aboutCE.gif", UIProductLevelValidator.getAboutImage());
		assertNotNull(InfrastructurePlugin.getImageDescriptor(UIProductLevelValidator.getAboutImage()));
	}

	@Test
	public void upsaleDialogLinksToTheStoreAndTheSalesAddress() {
		final List<String> texts = new ArrayList<String>();
		// what the dialog shows as it opens, before the test harness closes it
		Listener shown = new Listener() {
			public void handleEvent(Event event) {
				// The dialog's shell is recognized by the data it carries; other shells shown
				// during the call are ignored.
				if (event.widget instanceof Shell && event.widget.getData() instanceof CommunityEditionUpsaleDialog)
					for (Link link : Widgets.find((Shell) event.widget, Link.class))
						texts.add(link.getText());
			}
		};
		// The filter is added only around the call that shows the dialog, so other shells opened
		// later are not collected.
		Display.getCurrent().addFilter(SWT.Show, shown);
		UIProductLevelValidator.displayUpsaleDialog();
		Display.getCurrent().removeFilter(SWT.Show, shown);
		// Exactly one dialog opened, with exactly one link.
		assertEquals(1, texts.size());
		// the anchors the dialog's link listener opens
		assertTrue(texts.get(0), texts.get(0).contains("<a>online store</a>") && texts.get(0).contains("<a>sales@vendor.example</a>"));
		// The teaser image the dialog uses must be found in the plug-in.
		assertNotNull(InfrastructurePlugin.getImageDescriptor("CETeaser.gif"));
	}
}
