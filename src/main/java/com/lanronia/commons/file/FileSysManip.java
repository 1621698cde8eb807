package com.lanronia.commons.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File system helpers: path parts, extensions, reserved names, copying, renaming and deleting.
 * Paths may use either '/' or '\' as separator.
 */
public class FileSysManip
{
	/** Names Windows reserves for devices, with or without an extension. */
	private static final String[] RESERVED_NAMES = { "CON", "PRN", "AUX", "NUL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		"COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		"LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

	private static final int BUFFER_SIZE = 8192;

	private FileSysManip()
	{
	}

	/**
	 * The directory with a separator at its end: "/a" gives "/a/", "/a/" stays as it is.
	 */
	public static String addBackslash(String directory)
	{
		if (directory == null || directory.length() == 0)
			return File.separator;
		char last = directory.charAt(directory.length() - 1);
		if (last == '/' || last == '\\')
			return directory;
		return directory + File.separatorChar;
	}

	/**
	 * True when the file name, without any extension, is a name Windows reserves for a device
	 * ("CON", "nul.txt", "LPT1"), ignoring case.
	 */
	public static boolean isReservedFileName(String name)
	{
		if (name == null)
			return false;
		String base = getFileNameAndExtension(name.trim());
		int dot = base.indexOf('.');
		if (dot >= 0)
			base = base.substring(0, dot);
		base = base.trim();
		for (String reserved : RESERVED_NAMES)
		{
			if (reserved.equalsIgnoreCase(base))
				return true;
		}
		return false;
	}

	/**
	 * The last segment of a path: "/a/b.exw" gives "b.exw".
	 */
	public static String getFileNameAndExtension(String path)
	{
		if (path == null)
			return null;
		return path.substring(lastSeparator(path) + 1);
	}

	/**
	 * The last segment of a path without its extension: "/a/b.exw" gives "b".
	 */
	public static String getFileNameWithoutExtension(String path)
	{
		String name = getFileNameAndExtension(path);
		if (name == null)
			return null;
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * The extension of the last segment of a path, without the dot: "/a/b.exw" gives "exw";
	 * "" when there is none.
	 */
	public static String getExtension(String path)
	{
		String name = getFileNameAndExtension(path);
		if (name == null)
			return ""; //$NON-NLS-1$
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1); //$NON-NLS-1$
	}

	/**
	 * The directory part of a path, without a separator at its end: "/a/b.exw" gives "/a". A
	 * path without a separator gives "".
	 */
	public static String getPath(String path)
	{
		if (path == null)
			return null;
		int sep = lastSeparator(path);
		return sep < 0 ? "" : path.substring(0, sep); //$NON-NLS-1$
	}

	/**
	 * Whether the path has the extension, ignoring case; the extension may be given with or
	 * without its dot (".exp" or "exp").
	 */
	public static boolean hasExtension(String path, String extension)
	{
		if (path == null || extension == null)
			return false;
		String ext = extension.startsWith(".") ? extension.substring(1) : extension; //$NON-NLS-1$
		return getExtension(path).equalsIgnoreCase(ext);
	}

	/**
	 * The path with the extension appended unless it already has it: ("/a/b", ".exw") gives
	 * "/a/b.exw".
	 */
	public static String ensureExtension(String path, String extension)
	{
		if (hasExtension(path, extension))
			return path;
		return path + (extension.startsWith(".") ? extension : "." + extension); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A path that names no existing file: the path itself if free, else the name with "_1",
	 * "_2"... before the extension.
	 */
	public static String ensureUnique(String path)
	{
		if (!new File(path).exists())
			return path;
		String ext = getExtension(path);
		String stem = ext.length() == 0 ? path : path.substring(0, path.length() - ext.length() - 1);
		String suffix = ext.length() == 0 ? "" : "." + ext; //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 1;; i++)
		{
			String candidate = stem + "_" + i + suffix; //$NON-NLS-1$
			if (!new File(candidate).exists())
				return candidate;
		}
	}

	/**
	 * Makes the directory and any missing parents; returns the path.
	 */
	public static String ensurePathExists(String path)
	{
		if (path != null)
			new File(path).mkdirs();
		return path;
	}

	/**
	 * True when the directory exists but files cannot be written in it.
	 */
	public static boolean isReadOnlyDirectory(File directory)
	{
		return directory != null && directory.isDirectory() && !directory.canWrite();
	}

	/**
	 * Deletes a file, or a directory with all it holds. Returns whether everything went.
	 */
	public static boolean recursiveDelete(File file) throws IOException
	{
		if (file == null || !file.exists())
			return true;
		boolean ok = true;
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
				ok &= recursiveDelete(child);
		}
		return file.delete() && ok;
	}

	/**
	 * Copies the contents of source over target, creating target if needed. Returns false when
	 * the copy fails.
	 */
	public static boolean copyFile(File source, File target)
	{
		if (source == null || target == null || !source.isFile())
			return false;
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			out.close();
			out = null;
			target.setLastModified(source.lastModified());
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			close(in);
			close(out);
		}
	}

	public static boolean copyFile(String source, String target)
	{
		return copyFile(new File(source), new File(target));
	}

	/**
	 * Renames (moves) source to target, replacing an existing target file. Returns whether it
	 * succeeded.
	 */
	public static boolean renameFile(String source, String target)
	{
		File from = new File(source);
		File to = new File(target);
		if (!from.exists())
			return false;
		if (to.isFile() && !from.equals(to))
			to.delete();
		if (from.renameTo(to))
			return true;
		// renameTo cannot move across file systems: copy, then delete the source
		return copyFile(from, to) && from.delete();
	}

	private static void close(java.io.Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				// nothing more to do
			}
		}
	}

	private static int lastSeparator(String path)
	{
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}
}
