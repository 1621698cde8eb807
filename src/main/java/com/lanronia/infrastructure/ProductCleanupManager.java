/*
 * Deletes the Workspace and Configuration folders of one product version for every user directory
 * next to the current user's home that holds that version's application folder. The product name
 * and version are static fields, set from two command-line arguments or by invokeFromSetup. They
 * must be set before uninstallCleanup runs, because buildDirectory reads them to form the folder
 * path.
 */
package com.lanronia.infrastructure;

import java.io.File;
import java.io.FileFilter;

/**
 * Removes the old Workspace and Configuration directories of a product
 * version.
 * 
 */
public class ProductCleanupManager {

	private static String productName;

	private static String version;

	/**
	 * Run when stand-alone.
	 * 
	 * @param args
	 *            contains two Strings to define 1.) product name 2.) version
	 *            to be cleaned.
	 */
	public static void main(String[] args) {
		performCleanup(args);
	}

	/**
	 * Runs the cleanup with sample arguments.
	 */
	public static void test() {
		String[] args = { "EAStudioBME", "1.6.0" };
		performCleanup(args);
	}

	public static void invokeFromSetup(String product, String ver) {
		productName = product;
		version = ver;
		// invoke cleanup.
		uninstallCleanup();

	}

	private static void performCleanup(String[] args) {
		// processArguments changes the fields only when exactly two arguments are given; with any
		// other count, cleanup runs with whatever values the fields already hold.
		processArguments(args);
		uninstallCleanup();
	}

	private static void uninstallCleanup() {
		String userhome = System.getProperty("user.home");
		File userhomefile = new File(userhome);
		if (!userhomefile.exists())
			return;
		// Scanning starts at the parent of the home directory, so every sibling user folder is
		// checked. For example, a home of C:\Users\name gives C:\Users.
		File parentfile = new File(userhomefile.getParent());
		if (!parentfile.exists())
			return;

		String appdir = buildDirectory();
		uninstallCleanup(parentfile, appdir);
	}

	private static void uninstallCleanup(File parentfile, final String appdir) {

		// The filter keeps a child directory only if its absolute path plus appdir exists. appdir
		// starts with a separator, so plain concatenation forms a valid nested path.
		FileFilter tmpDirFilter = new FileFilter() {
			public boolean accept(File fi) {
				if (fi.isDirectory() && containsDirectory(fi, appdir))
					return true;
				return false;
			}

			private boolean containsDirectory(File fi, String dir) {
				String path = fi.getAbsolutePath() + dir;
				File f = new File(path);
				if (f.exists())
					return true;
				return false;
			}
		};

		File[] files = parentfile.listFiles(tmpDirFilter);
		if (files != null && files.length > 0) {
			for (File f : files) {
				removeWorkspaceDirectory(f, appdir);
				removeConfigurationDirectory(f, appdir);
			}
		}
	}

	private static void removeConfigurationDirectory(File f, String appdir) {
		String path = f.getAbsolutePath() + appdir + File.separator
				+ "Configuration";
		File dir = new File(path);
		if (dir.exists()) {
			recursiveDelete(dir);
		}
	}

	private static void removeWorkspaceDirectory(File f, String appdir) {
		String path = f.getAbsolutePath() + appdir + File.separator
				+ "Workspace";
		File dir = new File(path);
		if (dir.exists()) {
			recursiveDelete(dir);
		}
	}

	private static String buildDirectory() {
		String path = File.separator + "Application Data" + File.separator
				+ "Lanronia" + File.separator;
		// For example, EAStudioBME and 1.6.0 give \Application Data\Lanronia\EAStudioBME_1.6.0.
		path = path + productName + "_" + version;
		return path;
	}

	private static void processArguments(String[] args) {
		if (args.length == 2) {
			productName = args[0];
			version = args[1];
		}
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. The return values are ignored, so anything that cannot be deleted is left in
	 * place without notice.
	 */
	private static void recursiveDelete(File rootDir) {
		File[] files = rootDir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					recursiveDelete(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		rootDir.delete();
	}
}
