package com.lanronia.webreport.ui;

import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the title, author, date and description shown on the report. The title, author and
 * description setters also write through to the workspace. The date is kept only in this object.
 */
public class WebReportDetails {

	private String title;
	private String author;
	private String date;
	private String description;
	
	private WorkspaceImpl workspace;
	
	/**
	 * Instantiates the describer for the Web Report component.  These details
	 * 	 are the summary information (title, author, date, description) of
	 *   the report.
	 */
	
	public WebReportDetails() {
		
		title = "";
		author = "";
		date = "";
		description = "";
		
		// The workspace is looked up once. The cast throws ClassCastException if the product
		// workspace is not a WorkspaceImpl.
		workspace = (WorkspaceImpl) ProductHelper.getWorkspace();
	}
	
	/**
	 * Returns the title to use on the web report.
	 *  
	 * @return the title to use on the web report
	 */
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Sets the title to use on the web report.
	 * 
	 * @param title the title to use on the web report
	 */
	
	public void setTitle(String title) {
		
		this.title = title;
		
		workspace.setWebReportTitle(title);
	}
	
	/**
	 * Returns the author name to use on the web report.
	 *  
	 * @return the author name to use on the web report
	 */
	
	public String getAuthor() {
		return author;
	}
	
	/**
	 * Sets the author name to use on the web report.
	 * 
	 * @param author the author name to use on the web report
	 */
	
	public void setAuthor(String author) {
		
		this.author = author;
		
		workspace.setWebReportAuthor(author);
	}
	
	/**
	 * Returns the date to show on the web report.  This format is generally
	 *   in the form ##/##/####.
	 *  
	 * @return the date to show on the web report
	 */
	
	public String getDate() {
		return date;
	}
	
	/**
	 * Sets the date to show on the web report.
	 * 
	 * @param date the date to show on the web report
	 */
	
	public void setDate(String date) {
		// The date is not stored on the workspace, so getDefaultDate always produces today's date
		// rather than a saved one.
		this.date = date;
	}
	
	/**
	 * Returns the description string to use on the web report.
	 *  
	 * @return the description string to use on the web report
	 */
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Sets the description string to use on the web report.
	 * 
	 * @param description the description string to use on the web report
	 */
	
	public void setDescription(String description) {
		
		this.description = description;
		
		workspace.setWebReportDescription(description);
	}

	/**
	 * Returns the default web report title.  The value returned depends upon
	 *   whether a previous web report was generated for the workspace.  If so
	 *   then that value is retrieved.  Failing this workspace name is used
	 *   in the title.
	 * 
	 * @return the default web report title
	 */
	
	public String getDefaultTitle() {
		
		// title saved with the workspace from a previous web report
		
		String workspaceName = workspace.getWebReportTitle();
		
		// An empty saved title falls back to the workspace name. For example, a workspace named
		// Sales gives "Web Report for Sales".
		if (workspaceName.length() == 0) {
			workspaceName = "Web Report for " + workspace.getName();
		}
		
		// Going through setTitle means that asking for the default also stores it on the
		// workspace.
		setTitle(workspaceName);
		
		return getTitle();
	}

	/**
	 * Returns the default web report author.  The value returned depends 
	 *   upon whether a previous web report was generated for the workspace.  
	 *   If so then that value is retrieved.  Failing this current user name 
	 *   is used in the author name.
	 * 
	 * @return the default web report author name
	 */
	
	public String getDefaultAuthor() {
		
		// author saved with the workspace from a previous web report
		
		String authorName = workspace.getWebReportAuthor();
		
		if (authorName.length() == 0) {
			
			// This is the JVM's user.name system property, i.e. the login of the current user.
			authorName = System.getProperty("user.name");
		}
		
		setAuthor(authorName);
			
		return getAuthor();
	}

	/**
	 * Returns the default web report date.  This is currently always the
	 *   present date (via current system time).
	 * 
	 * @return the default web report date
	 */
	
	public String getDefaultDate() {
		
		// default to current system date

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		
		// The pattern zero-pads month and day to two digits and the year to four, using the
		// default time zone. A new formatter is built per call, so no SimpleDateFormat instance is
		// shared.
		setDate(dateFormat.format(new Date()));
		
		return getDate();
	}

	/**
	 * Returns the default web report description.  This is the description
	 *   last saved with the workspace.
	 * 
	 * @return the default web report description
	 */
	
	public String getDefaultDescription() {
		
		// default to what was last saved (if at all)

		String reportDescription = workspace.getWebReportDescription();
		
		// Like the other defaults, this writes the saved value straight back to the workspace.
		setDescription(reportDescription);
		
		return getDescription();
	}

	/**
	 * Saves present web report details without having to generate a report.
	 */
	
	public void saveDetails() {
		// Persists whatever the setters have already placed on the workspace. Call this after the
		// setters, not before.
		workspace.saveFile();
	}
}
