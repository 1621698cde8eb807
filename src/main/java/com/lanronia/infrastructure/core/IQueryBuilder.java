package com.lanronia.infrastructure.core;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** 
 * An interface for programmatically building queries
 * 
 *
 */
public interface IQueryBuilder
{
	/**
	 * Sets the XSD location that getSchemaLocation returns.
	 */
	void setSchemaLocation(String pSchemaLocation);
	
	/** 
	 * The location of the predefined XML Schema, XSD fragment for this particular
	 * query definition.
	 * 
	 * @return an XSD URI
	 */
	String getSchemaLocation();

    /**
     * Performs the actual query getting the results and formats them into a document.
     * 
     * @return the XML DOM Document that contains the query results
     */
    Document generateResults(org.w3c.dom.Node pContextNode);

    /**
     * Performs the actual query getting the results and formats them into a document.
     * 
     * @return the XML DOM Document that contains the query results
     */
    Document generateResults();

	/**
	 * Sets the repository project id that getProjectId returns.
	 */
	void setProjectId(String pProjectId);

	/** 
	 * Gets the repository project ID
	 *
	 * @return the unique document ID
	 */
	String getProjectId();

	/** 
	 * Get the string ProgID of the default query delta updater for this builder.
	 * The delta updater implements what changes to the query will force this query to be
	 * rebuilt.
	 * 
	 * @return the ProgID of the default updater.
	 */
	String getDefaultUpdaterProgId();
  }
