/*
 * Writes two rows to an in-memory stream and checks that only fields holding a comma, quote or
 * line break are quoted, that inner quotes are doubled, that rows end in CRLF and that the text is
 * UTF-8.
 */
package com.lanronia.infrastructure.core.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class CSVFileWriterTest {

	@Test
	public void quotesOnlyFieldsThatNeedIt() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CSVFileWriter writer = new CSVFileWriter(out);
		writer.writeFields(Arrays.asList("Name", "Type"));
		// The empty last field leaves a trailing comma.
		writer.writeFields(Arrays.asList("Order, open", "say \"hi\"", "line\nbreak", "Straße", ""));
		writer.close();

		assertEquals("Name,Type\r\n"
				+ "\"Order, open\",\"say \"\"hi\"\"\",\"line\nbreak\",Straße,\r\n",
				new String(out.toByteArray(), StandardCharsets.UTF_8));
	}
}
