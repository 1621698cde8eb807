package com.lanronia.ant.component;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.taskdefs.Echo;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.types.PatternSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ant task that picks a component version from the repository's component.xml, publishes its
 * properties, and unpacks the debug, release and source archives into whichever directories were
 * set.
 */
public class GetComponentVersion extends Task {

	/**
	 * Matches the pattern in RevisionData, so the given date and the revision dates parse the same
	 * way; day and month names follow the default locale.
	 */
	private static final String DATE_FORMAT = "EEEE MMM d yyyy HH:mm:ss z";

	private String id;
	private String repository;
	private String versionPattern;
	private String version;
	private String repositoryDir;
	private String displayname;
	private String date;
	private boolean isDateSet;

	//Filesystem locations that the component might be downloaded to
	private String debugDir;
	private String releaseDir;
	private String sourceDir;

	//Set flags based on what locations were set
	private boolean getDebug;
	private boolean getRelease;
	private boolean getSource;

	private boolean fullSource;
	private boolean overwrite;


	public void execute() throws BuildException {

		//Set the task name
		setTaskName("GetComponentVersion");

		checkAttributes();

		// Must run first: version and repositoryDir are needed by setProperties, checkBuildNumber
		// and getComponent.
		getComponentInformation();
		setProperties();
		
		// if the user didn't specify the overwrite flag, then don't get the component
		// if the build number is the same as the current build number.
		if (!overwrite) {
			// Stops here when every local copy already has the repository's build of this version.
			if (!checkBuildNumber()) {
				return;
			}
		}
		
		getComponent();
		
		// A report is written only when a date other than the sentinel was supplied.
		if (isDateSet) {			
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			try {
				generateRevisionReport(format.parse(date));
			} catch (ParseException e) {
				throw new BuildException("Invalid Date", e);
			}
		}
	}

	/**
	 * Set the id of the component to get
	 * @param id
	 */
	public void setId(String id){
		this.id = id;
	}

	/**
	 * Sets the repository path
	 * @param repository Setter for the repository property
	 */
	public void setRepository(String repository){
		this.repository = repository;
	}

	/**
	 * Setter for the versionPattern property
	 * @param versionPattern The versionPattern to set
	 */
	public void setVersionPattern(String versionPattern) {
		this.versionPattern = versionPattern;
	}

	public void setDate(String date){
		// "none" in any case leaves isDateSet false, so no revision report is produced.
		if( date.equalsIgnoreCase(Constants.DATE_SENTINEL) ) {
			return;
		}
		this.date      = date;
		this.isDateSet = true;
	}

	/**
	 * Setter for the debugDir property
	 * @param debugDir
	 */
	public void setDebugDir(String debugDir){
		this.debugDir = debugDir;
		getDebug = true;
	}

	/**
	 * Setter for the releaseDir property
	 * @param releaseDir
	 */
	public void setReleaseDir(String releaseDir){
		this.releaseDir = releaseDir;
		getRelease = true;
	}

	/**
	 * Setter for the sourceDir property
	 * @param sourceDir Source file path
	 */
	public void setSourceDir(String sourceDir){
		this.sourceDir = sourceDir;
		getSource = true;
	}

	/**
	 * Setter for the fullSource property
	 * @param fullSource If true then all files will be retrieved for the source.Else only header
	 * files will be retrieved.
	 */
	public void setFullSource(String fullSource){
		if("true".equalsIgnoreCase(fullSource)){
			this.fullSource = true;
		}
		else{
			this.fullSource = false;
		}
	}
	
	/**
	 * Setter for the overwrite property
	 * @param overwrite If true then we will always overwrite current even if same build number
	 */
	public void setOverwrite(String overwrite){
		if("true".equalsIgnoreCase(overwrite)){
			this.overwrite = true;
		}
		else{
			this.overwrite = false;
		}
	}

	/**
	 * Checks that the required attributes were set, and sets optional attributes to false
	 * if they were not set. 
	 */
	private void checkAttributes(){
		if( id == null ){
			throw new BuildException( ComponentResourceBundle.getString( "IdNull" ) );
		}
		if( repository == null ){
			throw new BuildException( ComponentResourceBundle.getString( "RepositoryNull" ) );
		}

		// A target counts only if its directory is non-null, even if its setter was called.
		if( debugDir == null ){
			getDebug = false; 
		}

		if( releaseDir == null ){
			getRelease = false;
		}

		if( sourceDir == null ){
			getSource = false;
		}

		// With no target directory, only the version properties are set and nothing is unpacked.
		if( !getDebug && !getRelease && !getSource ){
			Echo echo= new Echo();
			echo.setProject(getProject());
			echo.setMessage( "Debug, Release, or Source not specified. Getting Version number only." );
			echo.execute();
		}
	}

	/**
	 * Reads the component.xml file to get information on the specified component
	 */
	private void getComponentInformation(){
		File file              = new File(repository + Constants.COMPONENT_FILE);
		SAXParserFactory  factory = SAXParserFactory.newInstance();
		ComponentHandler  handler = new ComponentHandler();

		// Load the data from the file into an in-memory tree
		try{
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser         parser  = factory.newSAXParser();
			parser.parse(file, handler);
		} catch (Exception e) {
			throw new BuildException( "Unable to access component.xml file due to the following exception: " + e, e );
		}

		List versions   = handler.getVersions();
		setAppropriateVersion(versions);
		displayname = handler.getDisplayName();
	}

	/**
	 * Sets the properties pertaining to the component
	 */
	private void setProperties(){
		Project project = getProject();

		// setNewProperty leaves a property that is already defined unchanged, so an earlier value
		// wins.
		project.setNewProperty( id + ".version", version );
		project.setNewProperty( id + ".repository.dir", repositoryDir );
		project.setNewProperty( id + ".displayname", displayname );

	}
	
	private void getComponent(){
		// Copy the files to their correct locations.
		// TODO there is some reused code here that can refactored.
		if( getDebug ){
			unpackZipFile( new File( repositoryDir, "debug" ),
					new File( debugDir ),
					id + "Debug-Compiled.zip",
					false );
		}

		//Process Release File
		if( getRelease ){
			unpackZipFile( new File( repositoryDir, "release" ),
					new File( releaseDir ),
					id + "Release-Compiled.zip",
					false );
		}

		//Process Source File
		if( getSource ){
			unpackZipFile( new File( repositoryDir, "src" ),
					new File( sourceDir ),
					id + ".zip",
					true );
		}

	}

	/**
	 * Unzip a file from one location to another
	 * @param repoDir The location of the zipped file
	 * @param toDir The location to unzip to
	 * @param zippedFileName The file to copy and unzip
	 * @param source Indicates if we are handling source files or not.
	 */
	private void unpackZipFile( 
			File repoDir, 
			File toDir, 
			String zippedFileName,
			boolean source ){
		File remoteZippedFile = new File( repoDir, zippedFileName );
		File localZippedFile  = new File( toDir, zippedFileName );
		// The build number file sits in the version directory, one level above debug, release and
		// src, and is copied so later runs can compare builds.
		File buildNumber = new File( repoDir.getParent(), id + "-component.build.number");
		Copy copy;
		Expand expander;

		try{
			//Copy the file
			copy = new Copy();
			copy.setProject(getProject());
			copy.setFile( remoteZippedFile );
			copy.setTodir( toDir );
			copy.execute();

			//Unzip the file
			expander = new Expand();
			expander.setProject(getProject());
			expander.setSrc( localZippedFile );
			expander.setDest( toDir );

			//If this is a source file, we may need to exclude some file types
			if( source && !fullSource ){
				PatternSet pattern = new PatternSet();
				pattern.setProject(getProject());
				pattern.setIncludes("**/*.h");
				expander.addPatternset( pattern );
			}

			expander.execute();

			//Copy the build number file
			copy = new Copy();
			copy.setProject(getProject());
			copy.setFile( buildNumber );
			copy.setTodir( toDir );
			// Forced so the local build number always describes the archive just unpacked.
			copy.setOverwrite(true);
			copy.execute();
		}
		finally{
			//Clean up the old zipped file
			try{
				// The local zip copy is deleted whether or not unpacking succeeded; errors here
				// are swallowed so the original exception propagates.
				Delete delete = new Delete();
				delete.setProject(getProject());
				delete.setFile( localZippedFile );
				delete.execute();
			} catch( Exception ex ){
			}
		}

	}

	/**
	 * Determine the appropriate version number to use for this component.
	 * @param versions The available versions of the component
	 */
	private void setAppropriateVersion( List versions ){

		if( versions.size() == 0 ){
			throw new BuildException( ComponentResourceBundle.getString( "NoVersionsFound" ) );
		}

		// Starts after the last entry and walks backwards, so later entries in component.xml take
		// precedence.
		ListIterator iterator = versions.listIterator( versions.size() );

		//If a version pattern was specified, then find the latest version matching the pattern
		if( versionPattern != null ){
			while( iterator.hasPrevious() ){
				String curVersion = (String)iterator.previous();
				// versionPattern is a Java regular expression that must match the whole string,
				// e.g. "1\.2\..*" matches "1.2.7".
				if( curVersion.matches( versionPattern ) ){
					version = curVersion;
					break;
				}
			}

			if( version == null ){
				throw new BuildException( ComponentResourceBundle.getString( "NoApplicableVersionFound" ) );
			}
		}
		//Otherwise take latest version of component
		else{
			// Without a pattern the last listed version is used.
			version = (String)iterator.previous();
		}

		//Get the component locations
		repositoryDir = ComponentUtils.getRepositoryDirectory( repository, id, version );
	}

	/**
	 * Writes a report of the files in the revision list of the component repository
	 * that changed since the specified build date
	 * @param buildDate The date after which the revision list will be examined
	 */
	private void generateRevisionReport( Date buildDate ){
		File revision  = new File( repository + Constants.REVISIONS_FILE );
		// No revision file means no report and no error.
		if (!revision.exists()) return;

		// The revision file exists
		SAXParserFactory  factory = SAXParserFactory.newInstance();
		RevisionHandler  handler = new RevisionHandler();

		// Load the data from the file into an in-memory tree
		try{
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser         parser  = factory.newSAXParser();
			parser.parse(revision, handler);
		} catch (Exception e) {
			throw new BuildException( ComponentResourceBundle.getString( "RevisionParseFailed" ), e );
		}

		List files = handler.getFileList( buildDate, version );
		
		// Written to the working directory, e.g. id "core" and version "1.2" give
		// "core1.2_revisionReport.xml"; any earlier report is removed first.
		File report = new File("./"+id+version+"_revisionReport.xml");
		report.delete();
		try {
			// Seeds an empty root element so the file can be parsed and extended below.
			if (report.createNewFile()) {
				BufferedWriter setupXML = new BufferedWriter(new FileWriter(report));
				setupXML.write("<changes/>");
				setupXML.close();
			}
		} catch (IOException e) {
			throw new BuildException( ComponentResourceBundle.getString( "RevisionXMLError" ), e );
		}
				
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(report);
			Element element = doc.createElement(Constants.DATE_ELEMENT);
			
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			// Records when the report was generated, not the build date passed in.
			element.setAttribute(Constants.DATE_ATTRIBUTE, format.format(Calendar.getInstance().getTime()));
			
			doc.getDocumentElement().appendChild(element);
			
			Iterator iter = files.iterator();
			while( iter.hasNext() ){
				String nextFile = (String)iter.next();
				Element elem = doc.createElement( Constants.FILE_ELEMENT);
				elem.setAttribute( Constants.FILENAME_ATTRIBUTE, nextFile );
				doc.getDocumentElement().appendChild(elem);
			}
			
			writeReport(doc, report.getPath());
	
		} catch (Exception e) {
			throw new BuildException( ComponentResourceBundle.getString( "UpdateRevisionXMLFailed" ), e);
		}
		
	}
	
	/**
	 * Write the report to the specified file name.
	 * @param filename
	 */
	private void writeReport( Document doc, String filename ) throws Exception{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD,"xml");
		transformer.setOutputProperty(OutputKeys.INDENT,"yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		
        DOMSource src = new DOMSource(doc);

        // The XML is rendered into memory first, so the file is opened only after the transform
        // completes.
        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);

        transformer.transform(src, result);
        
		BufferedWriter out = new BufferedWriter( new FileWriter( filename ) );
		out.write( sw.toString() );
		out.close();
	}
	
	
	private boolean checkBuildNumber() {
		// MAX_VALUE means no local target was examined; taking the minimum lets the oldest local
		// copy decide, and a target whose number is unreadable gives -1, which forces a download.
		int buildNumber = Integer.MAX_VALUE;
		
		String[] dirs = { getDebug?debugDir:null, 
							getRelease?releaseDir:null,
							getSource?sourceDir:null };
		
		for ( int i = 0; i < dirs.length; i++ ) {
			if ( dirs[i] != null ) {
				int n = getBuildNumber(dirs[i]);
				
				buildNumber = Math.min( n, buildNumber );
			}
		}
		
		int latestBuildNumber = getBuildNumber( repositoryDir );
		
		if ( ( buildNumber == Integer.MAX_VALUE ) 
				|| ( latestBuildNumber == -1 ) ) {
			// If the current build number couldn't be determined, don't worry about it
			return true;
		}
		// Downloads only when the repository build is newer than every local copy.
		if ( latestBuildNumber > buildNumber ) {
			// If the build numbers are different, get the component
			return true;
		}
		// The build numbers are the same, no need to get the component
		return false;
	}
	
	private int getBuildNumber(String directory) {
		// First line is the build number, second the version; a number recorded for a different
		// version counts as unknown.
		int buildNumber = -1; // If the build number can't be found, the value will be -1
		BufferedReader buff = null;
		try {
			FileReader in = new FileReader( new File( directory, id + "-component.build.number") );
			buff = new BufferedReader( in );
		
			buildNumber = Integer.parseInt( buff.readLine() );
			
			String version = buff.readLine();
			if (!this.version.equals(version)) {
				buildNumber = -1;
			}
		}
		catch( Exception e ) {
			// If the build number file can't be opened, or the build number can't be parsed,
			// simply don't worry about it.
		}
		finally {
			if ( buff != null ) {
				try {
					buff.close();
				} catch( IOException e ) {
				}
			}
		}
		return buildNumber;
	}

}
