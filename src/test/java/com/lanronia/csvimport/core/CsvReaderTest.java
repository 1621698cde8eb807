/*
 * Checks CsvReader's parsing of quoted fields, doubled quotes, blank lines and embedded newlines,
 * and CSVImport.validateHeaders against the columns a type expects. Each file is written to a temp
 * file deleted when the JVM exits.
 */
package com.lanronia.csvimport.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class CsvReaderTest {

	/**
	 * Returns the absolute path, since CsvReader and CSVImport are given a file name rather than a
	 * File.
	 */
	private static String write(String content) throws IOException {
		File file = File.createTempFile("csvreader", ".csv");
		file.deleteOnExit();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file.getAbsolutePath();
	}

	@Test
	public void readsQuotedValuesByColumnName() throws IOException {
		// Row one has a comma inside quotes and doubled quotes; a blank line follows; the last row
		// holds a quoted LF and ends in a bare LF after an empty last field.
		CsvReader reader = new CsvReader(write("Name,Description,Notes\r\n"
				+ "Order,\"Placed, then paid\",\"say \"\"hi\"\"\"\r\n"
				+ "\r\n"
				+ "Invoice,\"two\nlines\",\n"));
		assertTrue(reader.readHeaders());
		assertArrayEquals(new String[] { "Name", "Description", "Notes" }, reader.getHeaders());

		assertTrue(reader.readRecord());
		// Three columns: the comma inside quotes does not split the field.
		assertEquals(3, reader.getColumnCount());
		assertEquals("Placed, then paid", reader.get("Description"));
		assertEquals("say \"hi\"", reader.get("Notes"));

		// the empty line holds no record
		assertTrue(reader.readRecord());
		assertEquals("Invoice", reader.get("Name"));
		assertEquals("two\nlines", reader.get("Description"));
		assertEquals("", reader.get("Notes"));
		// An unknown header name gives an empty string rather than an exception.
		assertEquals("", reader.get("Unknown"));
		// The file is exhausted after two records.
		assertFalse(reader.readRecord());
		reader.close();
	}

	@Test
	public void headerNotMatchingTheTypeFailsValidation() throws IOException {
		CSVImport csvImport = new CSVImport();
		csvImport.setType(CSVType.BusinessUnit);
		csvImport.setIncludeHeader(true);
		// The same names as the valid header but with Notes and Description swapped, so order
		// matters: validation fails with one error.
		csvImport.setFilename(write("Name,Notes,Description\r\nSales,,\r\n"));

		assertFalse(csvImport.validateHeaders());
		assertEquals(1, csvImport.getErrors().size());

		CSVImport good = new CSVImport();
		good.setType(CSVType.BusinessUnit);
		good.setIncludeHeader(true);
		good.setFilename(write("Name,Description,Notes\r\nSales,,\r\n"));
		assertTrue(good.validateHeaders());
	}
}
