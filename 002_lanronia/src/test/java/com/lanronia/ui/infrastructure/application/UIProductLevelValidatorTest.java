package com.lanronia.ui.infrastructure.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.businessrules.ProductLevel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class UIProductLevelValidatorTest {

	private final ProductLevel level = UIProductLevelValidator.getLevel();

	@After
	public void restoreLevel() {
		UIProductLevelValidator.setLevel(level);
	}

	@Test
	public void communityHidesPreferencePagesThatAreRegistered() {
		PreferenceManager manager = PlatformUI.getWorkbench().getPreferenceManager();
		List<String> unknown = new ArrayList<String>();
		for (String page : UIProductLevelValidator.getPreferencesToHideForEdition(ProductLevel.EA_Community)) {
			if (manager.find(page) == null)
				unknown.add(page);
		}
		assertTrue("not registered: " + unknown, unknown.isEmpty());
	}

	@Test
	public void onlyBusinessModelerEditionsGetTheFullAboutImage() {
		UIProductLevelValidator.setLevel(ProductLevel.EA_BMES);
		assertEquals("about.gif", UIProductLevelValidator.getAboutImage());
		UIProductLevelValidator.setLevel(ProductLevel.EA_Community);
		assertTrue(UIProductLevelValidator.isCommunity());
		assertEquals("aboutCE.gif", UIProductLevelValidator.getAboutImage());
	}
}
