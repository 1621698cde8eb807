/*
 * Checks that the workbench advisor opens the studio perspective by default and maps log levels
 * onto the message preferences of the plugin's store, which are reset after each test.
 */
package com.lanronia.ui.studio.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.ui.studio.rcp.preferences.PreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.After;
import org.junit.Test;

public class StudioWorkbenchAdvisorTest {

	private final IPreferenceStore store = RcpPlugin.getDefault().getPreferenceStore();
	private final StudioWorkbenchAdvisor advisor = new StudioWorkbenchAdvisor();

	@After
	public void restoreDefaults() {
		// Both stored flags go back to their defaults so the changes below stay out of other
		// tests.
		store.setToDefault(PreferenceConstants.P_BOOL_ENABLE_DEBUG_MSGS);
		store.setToDefault(PreferenceConstants.P_BOOL_ENABLE_FATAL_MSGS);
	}

	@Test
	public void withoutPerspectiveArgumentTheStudioPerspectiveOpens() {
		assertEquals("com.lanronia.ui.infrastructure.studioPerspective", advisor.getInitialWindowPerspectiveId());
	}

	@Test
	public void logLevelsFollowTheMessagesPreferences() {
		// defaults from the registered initializer: trace and debug off, the rest on
		assertFalse(advisor.isLevelEnabled(1));
		assertFalse(advisor.isLevelEnabled(2));
		assertTrue(advisor.isLevelEnabled(3));
		assertTrue(advisor.isLevelEnabled(6));

		// Level 2 is stored in the debug messages flag; level 6 is switched off.
		advisor.enableLogLevel(2, true);
		advisor.enableLogLevel(6, false);
		assertTrue(store.getBoolean(PreferenceConstants.P_BOOL_ENABLE_DEBUG_MSGS));
		assertTrue(advisor.isLevelEnabled(2));
		// Level 6 reads as off once it has been disabled.
		assertFalse(advisor.isLevelEnabled(6));

		// unknown levels are always enabled and never stored
		advisor.enableLogLevel(7, false);
		assertTrue(advisor.isLevelEnabled(7));
	}
}
