package com.lanronia.commons.file;

import java.io.File;

/**
 * Converts paths between absolute form and form relative to a base directory.
 */
public class PathManip
{
	private PathManip()
	{
	}

	/**
	 * The path relative to the base directory: ("/ws/p/p.exp", "/ws") gives "p/p.exp". A path
	 * outside the base directory is returned as it is.
	 */
	public static String retrieveRelativePath(String path, String baseDirectory)
	{
		if (path == null || baseDirectory == null || baseDirectory.length() == 0)
			return path;
		String base = FileSysManip.addBackslash(baseDirectory);
		String normPath = path.replace('\\', '/');
		String normBase = base.replace('\\', '/');
		boolean ignoreCase = File.separatorChar == '\\';
		if (normPath.regionMatches(ignoreCase, 0, normBase, 0, normBase.length()))
			return path.substring(base.length());
		return path;
	}

	/**
	 * The absolute form of a path relative to the base directory. An absolute path is returned
	 * as it is.
	 */
	public static String retrieveAbsolutePath(String path, String baseDirectory)
	{
		if (path == null || baseDirectory == null || isAbsolute(path))
			return path;
		return FileSysManip.addBackslash(baseDirectory) + path.replace(File.separatorChar == '/' ? '\\' : '/', File.separatorChar);
	}

	private static boolean isAbsolute(String path)
	{
		return new File(path).isAbsolute() || path.startsWith("/") || path.startsWith("\\") //$NON-NLS-1$ //$NON-NLS-2$
			|| (path.length() > 1 && path.charAt(1) == ':');
	}
}
