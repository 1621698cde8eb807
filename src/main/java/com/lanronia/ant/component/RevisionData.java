package com.lanronia.ant.component;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class RevisionData {
	/**
	 * Must match the pattern in GetComponentVersion so both sides parse dates the same way.
	 */
	private static final String DATE_FORMAT = "EEEE MMM d yyyy HH:mm:ss z";
	private String version;
	private Date date;
	private Vector fileList;
	
	/**
	 * Creates a new RevisionData object with the specified values
	 * @param version
	 * @param date
	 */
	public RevisionData(String version, String date){
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		this.version = version;
		this.fileList = new Vector();
		try {
			// An unparseable date is rejected.
			this.date  = format.parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Unparseable revision date '" + date + "' for version " + version + ", expected format: " + DATE_FORMAT, e);
		}
	}
	
	/**
	 * Adds a file to the list of files associated with this revision
	 * @param filename The file to add
	 */
	public void addFile( String filename ){
		// A repeated filename is kept once, in the position where it first appeared.
		if( !fileList.contains( filename ) ){
			fileList.add( filename );
		}
	}
	
	/**
	 * Returns the list of files for this Revision
	 * @return
	 */
	public Vector getFileList(){
		return fileList;
	}
	
	/**
	 * Getter for date property
	 * @return
	 */
	public Date getDate(){
		return date;
	}
	
	/**
	 * Gets the version property
	 * @return
	 */
	public String getVersion(){
		return version;
	}
}
