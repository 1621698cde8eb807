package com.lanronia.commons.file;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes file names and paths that do not clash.
 */
public class UniqueFilenameGenerator
{
	private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

	private UniqueFilenameGenerator()
	{
	}

	/**
	 * A file name made of the base name, a number no other call in this run has given, and the
	 * extension: ("~etb_a.etd", "tmp") gives for example "~etb_a.etd1702560000001.tmp".
	 */
	public static String getUniqueFilename(String baseName, String extension)
	{
		return baseName + COUNTER.incrementAndGet() + dotted(extension);
	}

	/**
	 * The path with the extension if no such file exists, else the path followed by the first
	 * free number: ("/p/Main", "etd") gives "/p/Main.etd", then "/p/Main1.etd".
	 */
	public static String getUniquePath(String path, String extension)
	{
		String ext = dotted(extension);
		String candidate = path + ext;
		for (int i = 1; new File(candidate).exists(); i++)
			candidate = path + i + ext;
		return candidate;
	}

	private static String dotted(String extension)
	{
		if (extension == null || extension.length() == 0)
			return ""; //$NON-NLS-1$
		return extension.startsWith(".") ? extension : "." + extension; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
