package com.lanronia.ant.component;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads a component.xml: the display name and the versions of its version list,
 * in the order they are listed. A value is taken from the element's value attribute, else from its
 * text.
 */
public class ComponentHandler extends DefaultHandler {
	private String displayName = null;
	private List versions = new ArrayList();
	private boolean inVersionList = false;
	private String currentElement = null;
	private StringBuffer text = new StringBuffer();

	public void startElement( String uri, 
			String localName, 
			String qName, 
			Attributes attributes )
	throws SAXException{
		if (Constants.VERSIONLIST_ELEMENT.equals(qName)){
			inVersionList = true;
		}
		currentElement = qName;
		text.setLength(0);
		String value = attributes.getValue(Constants.VALUE_ATTRIBUTE);
		if (value != null){
			text.append(value);
		}
	}

	public void characters( char[] ch, int start, int length ) throws SAXException{
		text.append(ch, start, length);
	}

	public void endElement( String uri, String localName, String qName ) throws SAXException{
		if (qName.equals(currentElement)){
			String value = text.toString().trim();
			if (Constants.DISPLAY_NAME_ELEMENT.equals(qName)){
				displayName = value;
			}
			else if (Constants.VERSION_ELEMENT.equals(qName) && inVersionList && value.length() > 0){
				versions.add(value);
			}
		}
		if (Constants.VERSIONLIST_ELEMENT.equals(qName)){
			inVersionList = false;
		}
		currentElement = null;
		text.setLength(0);
	}

	/**
	 * @return the versions of the version list, in the order of the file
	 */
	public List getVersions(){
		return versions;
	}

	public String getDisplayName(){
		return displayName;
	}
}
