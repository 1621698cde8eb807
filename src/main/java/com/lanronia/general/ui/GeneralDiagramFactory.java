package com.lanronia.general.ui;

import com.lanronia.ui.infrastructure.DiagramFactory;

import java.io.InputStream;

/**
 * Factory for the Diagram Definitions
 */
public class GeneralDiagramFactory extends DiagramFactory
	{

	/** 
	 * Return the diagram definitions inputstream
	 * @return always null
	 */
	protected InputStream getDiagramDefinitions()
		{
	    // This factory supplies no diagram definitions. The base factory always receives null
	    // here.
	    return null;
		}
	
	/**
	 * Returns the definition description
	 * @return always null
	 */
	public String getDescription()
		{
		// No description is given for these definitions.
		return null;
		}
	}
