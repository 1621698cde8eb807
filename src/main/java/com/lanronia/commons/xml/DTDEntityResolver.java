/*
 * Supplies the UML_2.0EMBT.dtd file from a working directory chosen at construction whenever a SAX
 * parser asks for an external entity whose system ID names that DTD.
 */
package com.lanronia.commons.xml;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DTDEntityResolver implements EntityResolver{

	private String m_WorkingDirectory;
	
	/**
	 * Package-private, so only code in this package can create the resolver.
	 */
	DTDEntityResolver(String workingDirectory){
	 m_WorkingDirectory = workingDirectory;
	}
	/* (non-Javadoc)
	 * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
	 */
	public InputSource resolveEntity(String publicID, String systemID)
			throws SAXException, IOException 
	{
		// A substring match, so a URL or path of any form that contains the DTD name is
		// redirected.
		if (systemID.contains("UML_2.0EMBT.dtd")){
			String newFile=m_WorkingDirectory;
			newFile+=File.separator;
			newFile+="UML_2.0EMBT.dtd";
			FileReader file = new FileReader(newFile);
			return new InputSource(file);
		}
		// Returning null tells the parser to resolve the entity itself from its system ID.
		return null;
	}

}
