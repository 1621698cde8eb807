package export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExportFormatTest {

	@Test
	public void extensionsServeFileNamesAndDialogFilters() {
		// A workspace backup is named <name>_backup.exz; the import dialog filters on *.exz.
		assertEquals("ws_backup.exz", "ws_backup" + ExportFormat.EXZ.getExtension());
		assertEquals("*.exz", ExportFormat.EXZ.getExtensionString());
		assertEquals("PDF Document (*.pdf)", ExportFormat.PDF.getExtensionName());
	}

	@Test
	public void theChosenFileNameSelectsTheFormat() {
		// ExportManager passes the extension without its dot, in the case the user typed.
		assertSame(ExportFormat.CSV, ExportFormat.get("CSV"));
		assertSame(ExportFormat.JPG, ExportFormat.get("jpg"));
		assertNull(ExportFormat.get("doc"));
		assertNull(ExportFormat.get(""));
	}

	@Test
	public void dialogFiltersAndTheirNamesPairByPosition() {
		String[] extensions = ExportFormat.getExtensions();
		String[] names = ExportFormat.getExtensionsWithNames();
		assertEquals(ExportFormat.values().length, extensions.length);
		for (int i = 0; i < extensions.length; i++) {
			assertTrue(names[i].endsWith("(" + extensions[i] + ")"));
		}
	}
}
