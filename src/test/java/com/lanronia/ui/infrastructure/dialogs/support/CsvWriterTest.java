/*
 * Writes one record through CsvWriter to a temporary file and checks the exact text: fields
 * holding a comma or a quote are quoted, inner quotes are doubled, a null becomes an empty field
 * and the record ends with the platform line separator.
 */
package com.lanronia.ui.infrastructure.dialogs.support;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class CsvWriterTest {

	@Test
	public void fieldsWithSeparatorsOrQuotesAreQuoted() throws Exception {
		File file = File.createTempFile("dump", ".csv");
		file.deleteOnExit();
		CsvWriter writer = new CsvWriter(file.getPath());
		writer.writeRecord(new String[] { "Task", "a,b", "say \"hi\"", null });
		writer.close();
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Traced: Task stays bare, a,b becomes "a,b", say "hi" becomes "say ""hi""", the null
		// leaves nothing after the last comma, and the line separator follows.
		assertEquals("Task,\"a,b\",\"say \"\"hi\"\"\"," + System.lineSeparator(), text);
	}
}
