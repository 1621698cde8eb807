package com.lanronia.csvimport.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors collected while a CSV import runs.
 */
public class CSVImportStatus
{
	private List<String> errors = new ArrayList<String>();

	public void addError(String error)
	{
		errors.add(error);
	}

	public List<String> getErrors()
	{
		return errors;
	}
}
