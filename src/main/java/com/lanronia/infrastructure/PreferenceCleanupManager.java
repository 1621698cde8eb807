package com.lanronia.infrastructure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Every member is static, so one run's product, versions and preference tables stay set for any
 * later call in the same JVM.
 */
public class PreferenceCleanupManager {

	private static String productName;

	private static String fromVersion;

	private static String toVersion;

	private static List<String> obsoletePreferences = new ArrayList<String>();
	private static HashMap<String, String> changedPreferences = new HashMap<String, String>();
	private static HashMap<String, String> renamedPreferencesE = new HashMap<String, String>();
	private static HashMap<String, String> renamedPreferencesS = new HashMap<String, String>();

	/**
	 * The tables are appended to, not cleared, so each call to initialize adds its entries again.
	 */
	private static void initialize() {
		buildObsoletePreferences();
		buildChangedPreferences();
		buildRenamedPreferences();
	}

	/**
	 * Run when stand-alone.
	 * 
	 * @param args
	 *            contains three Strings to define 1.) product name 2.) version
	 *            from which upgrade is made. 3.) version to which upgrade is
	 *            made
	 */
	public static void main(String[] args) {
		performCleanup(args);
	}

	/**
	 * Runs the cleanup with sample arguments.
	 */
	public static void test() {
		String[] args = { "EAStudioBME", "1.0", "1.1" };
		performCleanup(args);
	}

	/**
	 * Run when invoked by setup.
	 * 
	 * @param product
	 * @param from
	 * @param to
	 */
	public static void invokeFromSetup(String product, String from, String to) {
		// The fields are set before initialize because buildChangedPreferences reads fromVersion.
		productName = product;
		fromVersion = from;
		toVersion = to;
		// invoke cleanup.
		initialize();
		copyPreferenceFilesToNewArea();

	}

	private static void performCleanup(String[] args) {
		// The arguments are read first because buildChangedPreferences reads fromVersion.
		processArguments(args);
		initialize();
		copyPreferenceFilesToNewArea();
	}

	/**
	 * Looks through every sibling of the user's home directory, so the preferences of all profiles
	 * on the machine are migrated, not just the current one.
	 */
	private static void copyPreferenceFilesToNewArea() {
		String userhome = System.getProperty("user.home");
		File userhomefile = new File(userhome);
		if (!userhomefile.exists())
			return;
		File parentfile = new File(userhomefile.getParent());
		if (!parentfile.exists())
			return;

		String oldappdir = buildSettingsDirectory(fromVersion);
		File[] settingsFiles = getSettingsDirs(parentfile, oldappdir);
		if (settingsFiles != null && settingsFiles.length > 0) {
			for (File settingFile : settingsFiles) {
				File[] prefFiles = getPrefFiles(settingFile);
				copyFiles(prefFiles);

			}
		}
		// need to handle workbench.xml files too.
		oldappdir = buildWorkbenchDirectory(fromVersion);
		settingsFiles = getSettingsDirs(parentfile, oldappdir);
		if (settingsFiles != null && settingsFiles.length > 0) {
			for (File settingFile : settingsFiles) {
				File[] xmlFiles = getXMLFiles(settingFile);
				copyFiles(xmlFiles);
			}
		}

	}

	/**
	 * Only copies, and only when the target file does not exist yet, so running again never
	 * overwrites settings already in the new area.
	 */
	private static void copyFiles(File[] files) {
		if (files != null && files.length > 0) {
			for (File f : files) {
				String filename = f.getAbsolutePath();
				// need to replace _1.0 with _1.1
				String replaceThis = productName + "_" + fromVersion;
				String withThis = productName + "_" + toVersion;
				// replaceAll treats the pattern as a regex, so the dot in "1.0" matches any
				// character, and every match in the whole absolute path is replaced. Example:
				// ...\EAStudioBME_1.0\... becomes ...\EAStudioBME_1.1\....
				String newfilename = filename.replaceAll(replaceThis, withThis);
				// Any failure is swallowed for that file alone, and the loop carries on with the
				// rest.
				try {
					File newFile = new File(newfilename);
					if (!newFile.exists()) {
						newFile.getParentFile().mkdirs();
						// dont remove the old ones.
						copyFile(f, newFile);
					}
				} catch (Exception e) {
					// File I/O problem - dont do anything with this one.
				}
			}
		}
	}

	/**
	 * This will scan the parentfile directory and will check to see if it
	 * contains the appdir file(s)
	 * 
	 * @param parentfile
	 *            - parent directory to be scanned, e.g. a user directory:
	 * 
	 *            C:\Users
	 * 
	 * @param appdir
	 *            - subdirectory that some or all of the parentfile legs may
	 *            contain, e.g. \<lanronia>\<setting dir>\
	 * 
	 * @return array of directories to configuration file(s)
	 */
	private static File[] getSettingsDirs(File parentfile, final String appdir) {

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
			int count = 0;
			File[] settings = new File[files.length];
			for (File file : files) {
				String settingPath = file.getAbsolutePath() + appdir;
				File setting = new File(settingPath);
				if (setting.exists())
					settings[count] = setting;
				// count advances even when the setting is missing, so entries line up with files
				// and a missing one is left null.
				count++;
			}
			return settings;
		}

		return null;
	}

	private static File[] getPrefFiles(File parentfile) {

		FileFilter tmpDirFilter = new FileFilter() {
			public boolean accept(File fi) {
				if (fi.isFile() && isPrefFile(fi)) {
					return true;
				}
				return false;
			}

			private boolean isPrefFile(File fi) {
				if (fi.getName().endsWith(".prefs"))
					return true;
				return false;
			}
		};

		return parentfile.listFiles(tmpDirFilter);
	}

	private static File[] getXMLFiles(File parentfile) {

		FileFilter tmpDirFilter = new FileFilter() {
			public boolean accept(File fi) {
				if (fi.isFile() && isXMLFile(fi)) {
					return true;
				}
				return false;
			}

			private boolean isXMLFile(File fi) {
				if (fi.getName().endsWith(".xml"))
					return true;
				return false;
			}
		};

		return parentfile.listFiles(tmpDirFilter);
	}

	/**
	 * Returns a path that starts with a separator, so it can be appended to a profile directory.
	 */
	private static String buildSettingsDirectory(String version) {
		String path = File.separator + "Application Data" + File.separator
				+ "Lanronia" + File.separator;
		path = path + productName + "_" + version + File.separator
				+ "Workspace" + File.separator + ".metadata"
				+ File.separator + ".plugins" + File.separator
				+ "org.eclipse.core.runtime" + File.separator + ".settings";
		return path;
	}

	private static String buildWorkbenchDirectory(String version) {
		String path = File.separator + "Application Data" + File.separator
				+ "Lanronia" + File.separator;
		path = path + productName + "_" + version + File.separator
				+ "Workspace" + File.separator + ".metadata"
				+ File.separator + ".plugins" + File.separator
				+ "org.eclipse.ui.workbench";
		return path;
	}

	private static void processArguments(String[] args) {
		// Any other number of arguments leaves the fields as they were, which may be null.
		if (args.length == 3) {
			productName = args[0];
			fromVersion = args[1];
			toVersion = args[2];
		}
	}

	// Deleted preferences
	private static void buildObsoletePreferences() {
		obsoletePreferences.add("HideConnectionsWarning");
		obsoletePreferences.add("BindExistingAttribute");
		obsoletePreferences.add("EnforceDataTypeStandard");
		obsoletePreferences.add("EnforceDescriptionStandard");
		obsoletePreferences.add("EnforceNotesStandard");
	}

	// Changed Preferences per version
	private static void buildChangedPreferences() {
		// the GlobalLayoutWarning should be *set* to prompt
		changedPreferences.put("GlobalLayoutWarning=never",
				"GlobalLayoutWarning=prompt");

		// the LineRoutingStyle for 1.1 should be Curved
		if (fromVersion != null && fromVersion.equals("1.1")) {
			changedPreferences.put("LineRoutingStyle=Elbowed",
					"LineRoutingStyle=Curved");
			changedPreferences.put("LineRoutingStyle=Straight",
					"LineRoutingStyle=Curved");
		}

		// This entry rewrites only the exact line, value included.
		changedPreferences.put("DM1ExportDM1Version=7.1 or Later",
				"DM1ExportDM1Version=7.1");
	}

	// Renamed preferences per version
	private static void buildRenamedPreferences() {
		// prefix/postfix syntax is Old => New.
		renamedPreferencesE.put(".connectionLineStyle", ".lineStyle");
		renamedPreferencesE.put(".connectionBeginPointStyle",
				".sourceDecorator");
		renamedPreferencesE.put(".connectionEndPointStyle", ".targetDecorator");
		renamedPreferencesS.put("Link.", "ConceptualLink.");

	}

	/**
	 * Here we copy a .prefs file to a new directory location while cleaning it
	 * up on the fly (in memory)
	 * 
	 * @param source
	 *            - the source File
	 * @param target
	 *            - the new location that we will copy to
	 * @return true if copy was done, false if not
	 * @throws Exception
	 */
	private static boolean copyFile(File source, File target) throws Exception {
		if (source == null)
			return false;
		if (target == null)
			return false;

		boolean bCopy = false;
		String line;
		List<String> prefs = new ArrayList<String>();
		FileReader fr = new FileReader(source);
		BufferedReader r = new BufferedReader(fr);
		while (r.ready()) {
			line = r.readLine();
			// The order matters. An obsolete line is dropped first. An exact changed line is
			// replaced next. Only lines that were not changed are renamed, so one line never gets
			// both.
			if (!isPreferenceObsolete(line)) {
				String newValue = isPreferenceChanged(line);
				if (newValue != null) {
					prefs.add(newValue);
				} else {
					if (isPreferenceRenamed(line)) {
						newValue = getRenamedPreference(line);
						prefs.add(newValue);
					} else
						prefs.add(line);
				}
			}
		}
		r.close();
		fr.close();

		// open the new location
		FileWriter fw = new FileWriter(target);
		for (String pref : prefs) {
			// Every line is rewritten with CRLF endings, whatever the source used.
			fw.write(pref + "\r\n");
		}
		fw.close();
		bCopy = true;
		return bCopy;
	}

	private static boolean isPreferenceObsolete(String pref) {
		for (String del : obsoletePreferences) {
			// This is a plain substring test, so a name anywhere on the line, in the key or the
			// value, drops the whole line.
			if (pref.contains(del))
				return true;
		}
		return false;
	}

	private static String isPreferenceChanged(String pref) {
		// This is an exact whole-line lookup, so extra spaces or a different value do not match.
		return changedPreferences.get(pref);
	}

	/**
	 * Only the key before the first '=' is tested: E keys as suffixes, S keys as prefixes. A line
	 * without '=' is never renamed.
	 */
	private static boolean isPreferenceRenamed(String pref) {
		int equalPos = pref.indexOf("=");
		if (equalPos > -1) {
			String prefName = pref.substring(0, equalPos);

			Set<String> keys = renamedPreferencesE.keySet();
			for (String key : keys) {
				if (prefName.endsWith(key))
					return true;
			}
			keys = renamedPreferencesS.keySet();
			for (String key : keys) {
				if (prefName.startsWith(key))
					return true;
			}
		}
		return false;
	}

	/**
	 * Example: "Shape.connectionLineStyle=2" becomes "Shape.lineStyle=2", and "Link.color=red"
	 * becomes "ConceptualLink.color=red".
	 */
	private static String getRenamedPreference(String pref) {
		String renamed = pref;
		int equalPos = pref.indexOf("=");
		if (equalPos > -1) {
			String prefName = pref.substring(0, equalPos);

			Set<String> keys = renamedPreferencesE.keySet();
			for (String key : keys) {
				if (prefName.endsWith(key)) {
					String newValue = renamedPreferencesE.get(key);
					// Each suffix replacement starts from the original line and is a regex over the
					// whole line, value included. When several keys match, only the last one applied
					// survives, and HashMap order decides which that is.
					renamed = pref.replaceAll(key, newValue);
				}
			}
			keys = renamedPreferencesS.keySet();
			for (String key : keys) {
				if (prefName.startsWith(key)) {
					String newValue = renamedPreferencesS.get(key);
					renamed = renamed.replaceAll(key, newValue);
				}
			}
		}
		return renamed;
	}

}
