package com.galverio.winfolders;

import java.io.File;

/**
 * Java JNI wrapper for the Windows native CSIDL API. The underlying
 * implementation is a Windows DLL which obtains the special folder paths.
 * 
 * This sample finds the current user's personal area, the application data
 * folder etc. as one might want to use in a Java program.
 */
public class WinFoldersJava {

	// CSIDL special folder identifiers
	public static final int CSIDL_PERSONAL = 5;
	public static final int CSIDL_APPDATA = 26;
	public static final int CSIDL_LOCAL_APPDATA = 28;
	public static final int CSIDL_MYPICTURES = 39;
	public static final int CSIDL_COMMON_APPDATA = 35;
	public static final int CSIDL_COMMON_DOCUMENTS = 46;

	// get one of the CSIDL locations
	public static native java.lang.String getSpecialFolderPath(int csidl);

	/**
	 * main loads the DLL from the working directory itself, while the getters below go through
	 * loadDll and its plug-in paths.
	 */
	public static void main(String[] args) {
		// load the DLL from the current working directory
		System.load(new File("").getAbsolutePath() + "\\WinFoldersJava.dll");
		
		// use the DLL to get the location of a few "special folders"
		System.out.println("CSIDL_PERSONAL\t\t" + getSpecialFolderPath(CSIDL_PERSONAL));
		System.out.println("CSIDL_LOCAL_APPDATA\t" + getSpecialFolderPath(CSIDL_LOCAL_APPDATA));
		System.out.println("CSIDL_MYPICTURES\t" + getSpecialFolderPath(CSIDL_MYPICTURES));
		System.out.println("CSIDL_COMMON_APPDATA\t" + getSpecialFolderPath(CSIDL_COMMON_APPDATA));
		System.out.println("CSIDL_COMMON_DOCUMENTS\t" + getSpecialFolderPath(CSIDL_COMMON_DOCUMENTS));
	}

	
	/**
	 * Returns the path in Windows to the current user's personal (documents) folder.
	 * @return String the path, or an empty string on failure
	 */
	public static String getPersonalArea() {
		// Any Exception from loading or from the native call turns into an empty string, so
		// callers must treat "" as "not found".
		try {
			// loadDll runs on every call; the JVM ignores repeated System.load calls for a library
			// file it has already loaded.
			loadDll();
			return getSpecialFolderPath(CSIDL_PERSONAL);
		}
		catch (Exception | UnsatisfiedLinkError ex) {
			return "";
		}
	}

	/**
	 * Returns the path in Windows to the user's application data folder.
	 * @return String the path, or an empty string on failure
	 */
	public static String getApplicationData() {
		// Same contract as getPersonalArea: any Exception becomes "".
		try {
			loadDll();
			return getSpecialFolderPath(CSIDL_APPDATA);
		}
		catch (Exception | UnsatisfiedLinkError ex) {
			return "";
		}
	}

	
	
	/**
	 * Load of the System WinFolders DLL. The following paths will be tried:
	 * 
	 * 1. The versioned infrastructure plug-in folder under the path given by the
	 * system property osgi.syspath, if it contains uiinfrastructure.jar.
	 * 
	 * 2. The relative path, based on the value of the osgi.splashLocation property.
	 *    Note, in this case the path is to an unversioned infrastructure folder.
	 *     
	 */
	private static void loadDll() {
		String dllPath = "";
		// If osgi.syspath is unset, the concatenation below yields a path starting with "null",
		// the jar check fails and the splash branch is used.
		String pluginPath =  System.getProperty("osgi.syspath"); 
		
		// versioned plug-in folder
		String jarfile = pluginPath + File.separator + "com.lanronia.ui.infrastructure_1.7.0" + File.separator + "uiinfrastructure.jar";
		if (new File(jarfile).exists()) {
			dllPath = pluginPath + File.separator + "com.lanronia.ui.infrastructure_1.7.0" + File.separator + "os\\win32\\x86\\" + "WinFoldersJava.dll";
		}
		else {
			// derive the location from the splash screen path
			String path = System.getProperty("osgi.splashLocation");
			// Everything before the first "com." is taken as the plug-ins directory, e.g.
			// "/app/plugins/com.x.splash/splash.bmp" gives "/app/plugins/". A missing property or
			// no "com." throws here, and the getters then return "".
			int pos = path.indexOf("com.");
			dllPath = path.substring(0, pos) + "com.lanronia.ui.infrastructure" + File.separator	+ "os\\win32\\x86\\" + "WinFoldersJava.dll";
		}
		try {
			System.load(dllPath);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

}
