/*
 * Two checks on the Help menu. The first triggers the workbench's Help Contents action and pumps
 * the event loop until a Help window's browser shows the help index, then fetches that URL over
 * HTTP and checks it returns a frameset page. The second reads the release-notes link from the
 * delegate's private static field, resolves it under the install location, and checks that the
 * file is a complete HTML page.
 */
package com.lanronia.ui.infrastructure.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.tests.Widgets;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Test;

/**
 * The Help menu's Help Contents and View Release Notes, in the product folder the studio runs from.
 */
public class HelpMenuTest {

	@Test
	public void helpContentsOpensTheHelpWindowOnTheHelpServersPages() throws Exception {
		// as the Help menu's Help Contents item is made
		ActionFactory.HELP_CONTENTS.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow()).run();
		Display display = Display.getCurrent();
		Shell window = null;
		String url = "";
		// Polls for at most 30 seconds. The loop ends as soon as a Help window's browser URL
		// contains "/help/index.jsp"; otherwise it ends at the deadline with url possibly still
		// empty.
		for (long end = System.currentTimeMillis() + 30000; !url.contains("/help/index.jsp") && System.currentTimeMillis() < end;) {
			// Drains pending UI events so the help window can open and its browser navigate, then
			// sleeps 100 ms before rescanning.
			while (display.readAndDispatch()) {
			}
			Thread.sleep(100);
			// Every visible shell is rescanned on each round; when several match, the last one
			// scanned wins.
			for (Shell shell : display.getShells())
				if (shell.isVisible() && shell.getText().startsWith("Help") && !Widgets.find(shell, Browser.class).isEmpty()) {
					window = shell;
					url = Widgets.find(shell, Browser.class).get(0).getUrl();
				}
		}
		// A null window here means the deadline passed with no visible Help shell holding a
		// browser.
		assertNotNull("no help window", window);
		// Fetches the browser's URL directly, so the page is checked independently of the embedded
		// browser.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = page.getInputStream()) {
			assertEquals(200, page.getResponseCode());
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("<frameset"));
		} finally {
			// The help window is closed even when the response check fails.
			window.close();
		}
	}

	@Test
	public void releaseNotesTheHelpMenuOpensAreShippedUnderTheInstallFolder() throws Exception {
		// The field is private, hence setAccessible; get(null) reads it because it is static.
		Field link = ViewReleaseNotesActionDelegate.class.getDeclaredField("releaseNotesLink");
		link.setAccessible(true);
		// The link is appended to the install-location URL as text, then getPath turns the result
		// into a file-system path.
		File notes = new File(new URL(Platform.getInstallLocation().getURL() + (String) link.get(null)).getPath());
		String html = Files.readString(notes.toPath());
		// Requiring both <title> and </html> checks that the file is a whole HTML document, not an
		// empty or cut-off one.
		assertTrue(html, html.contains("<title>") && html.contains("</html>"));
	}
}
