package com.lanronia.commons.file;

import java.io.File;
import java.io.IOException;

/**
 * Creates temporary files that are removed when the application exits.
 */
public class TempFileManager
{
	/** The shortest prefix File.createTempFile accepts. */
	private static final int MIN_PREFIX_LENGTH = 3;

	private TempFileManager()
	{
	}

	public static File createTempFile(String prefix, String suffix) throws IOException
	{
		StringBuilder name = new StringBuilder(prefix == null ? "" : prefix); //$NON-NLS-1$
		while (name.length() < MIN_PREFIX_LENGTH)
			name.append('_');
		File file = File.createTempFile(name.toString(), suffix);
		file.deleteOnExit();
		return file;
	}
}
