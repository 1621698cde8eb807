/*
 * Runs the BP preference defaults on a fresh thread, not the display's thread, and passes only if
 * nothing at all is thrown there.
 */
package com.lanronia.ui.domain.bp.preferences;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PreferenceInitializerTest {

	@Test
	public void defaultsLoadOnAThreadOtherThanTheDisplays() throws InterruptedException {
		// A one-slot array lets the lambda hand its throwable back to this thread; join below
		// makes that write visible before the check.
		final Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				new PreferenceInitializer().initializeDefaultPreferences();
			} catch (Throwable e) {
				thrown[0] = e;
			}
		});
		thread.start();
		thread.join();
		assertNull(thrown[0]);
	}
}
