package com.lanronia.ant.component;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This class is used by the eclipse plugins to determine the plugins in
 * the eclipse plugins directory, specifically the plugin with the latest version
 */
public class GetPluginDirectory extends Task{
	
	private static String DEFAULT_PROPERTY = "matched.dir";
	private String directoryPattern;
	private String propertyToSet;
	private String eclipseHome;
	
	/**
	 * (non-Javadoc)
	 * This is the method that is run for this class. It will set the property
	 * for the directory found
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException{
		checkProperties();
		matchDirectory();
	}
	
	/**
	 * Setter for the directory pattern to match
	 * @param directoryPattern The pattern to search for
	 */
	public void setDirectoryPattern(String directoryPattern){
		this.directoryPattern = directoryPattern;
	}
	
	/**
	 * Setter for the property to set after searching for the matching directory
	 * @param propertyToSet The name of the property to set
	 */
	public void setPropertyToSet(String propertyToSet){
		this.propertyToSet = propertyToSet;
	}
	
	/**
	 * Setter for the eclipse home 
	 * @param eclipseHome
	 */
	public void setEclipseHome(String eclipseHome){
		this.eclipseHome = eclipseHome;
	}
	
	/**
	 * Set the default values for the property if any of them are missing
	 */
	private void checkProperties(){
		if (this.directoryPattern==null || this.eclipseHome==null)
			throw new BuildException("Must set the directoryPattern and eclipseHome properties");
		if (this.propertyToSet == null)
			this.propertyToSet = DEFAULT_PROPERTY;
	}
	
	private void matchDirectory(){
		File pluginDir = new File(eclipseHome, "plugins");
		File[] contents = pluginDir.listFiles();
		if (contents == null)
			contents = new File[0];
		String directoryPrefix = getPrefix();
		int prefixLength  = directoryPrefix.length();
		// "0.0.0" is the floor a match must exceed; if no directory exceeds it, the property gets
		// the bare prefix.
		String greatestMatchingVersion = new String("0.0.0");
		for (int i = 0; i < contents.length; i++){
			//the name starts with the prefix
			if (contents[i] != null && contents[i].getName().startsWith(directoryPrefix)){
				// E.g. prefix "org.x.core" and directory "org.x.core_3.2.1" give "_3.2.1",
				// stripped to "3.2.1"; the property value is the prefix joined directly to that.
				String temp = contents[i].getName().substring(prefixLength);
				//do the version comparison here
				if (compareVersionNumbers(stripLeading(temp),greatestMatchingVersion)){
					greatestMatchingVersion = stripLeading(temp);
				}
			}
		}
		if (!"0.0.0".equals(greatestMatchingVersion))
			getProject().setProperty(this.propertyToSet,directoryPrefix + greatestMatchingVersion);
		else
			getProject().setProperty(this.propertyToSet,directoryPrefix);
	}
	
	/**
	 * The prefix is the pattern up to the first '*', and the rest is ignored, e.g. "org.x_*" gives
	 * "org.x_".
	 */
	private String getPrefix(){
		StringBuffer buff = new StringBuffer();
		
		for (int i = 0; i < this.directoryPattern.length(); i++){
			if (this.directoryPattern.charAt(i) == '*')
				return buff.toString();
			buff.append(this.directoryPattern.charAt(i));
				
		}
		return buff.toString();
	}

	/**
	 * Strips off the leading non-numeric characters from a string
	 * @param value The string to check for non-numeric characters at the beginning
	 * @return The string without the non-numerics at the beginning
	 */
	private String stripLeading(String value){
		int count = 0;
		for (count = 0; (count < value.length()) && !Character.isDigit(value.charAt(count)); count++);
		return value.substring(count);
	}
	

	/**
	 * Takes two version numbers(in the form 1.0.1) and compares them.
	 * @param version1
	 * @param version2
	 * @return true if version1 is greater than version2
	 */
	private boolean compareVersionNumbers(String version1, String version2){
		// Compares dot-separated parts as integers; with equal leading parts the longer one is
		// greater, e.g. "3.2.1" beats "3.2"; only the leading digits of each part count.
		StringTokenizer tok1 = new StringTokenizer(version1,".");
		StringTokenizer tok2 = new StringTokenizer(version2, ".");
		String temp1, temp2;
		
		while (tok1.hasMoreTokens() && tok2.hasMoreTokens()){
			temp1 = tok1.nextToken();
			temp2 = tok2.nextToken();
			if (leadingNumber(temp1) > leadingNumber(temp2))
				return true;
			else if (leadingNumber(temp1) < leadingNumber(temp2))
				return false;
			else continue;
		}
		
		if (tok1.hasMoreTokens())
			return true;
		else
			return false;
	}

	private long leadingNumber(String part){
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end)))
			end++;
		return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
	}
}
