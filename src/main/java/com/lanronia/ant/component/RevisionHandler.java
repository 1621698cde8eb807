package com.lanronia.ant.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects each revision element from revision.xml together with its nested file
 * elements.
 */
public class RevisionHandler extends DefaultHandler {
	private static final Comparator REVISION_COMPARATOR = new RevisionComparator();
	private static final Comparator VERSION_COMPARATOR  = new VersionComparator();
	private RevisionData currentRevision = null;
	private ArrayList  revisions        = new ArrayList( );

	/**
	 * Collects revisions and the files listed under each of them
	 */
	public void startElement( String uri, 
			String localName, 
			String qName, 
			Attributes attributes )
	throws SAXException{
		// A revision is stored only when the next one starts or getFileList is called, so the last
		// one is held pending.
		if (Constants.REVISION_ELEMENT.equals(qName)){
			//If we have another revision defined, finish it and add to list
			if (currentRevision != null){
				revisions.add(currentRevision);
				currentRevision = null;
			}
			currentRevision = new RevisionData(attributes.getValue(Constants.VERSION_ATTRIBUTE),
					attributes.getValue(Constants.DATE_ATTRIBUTE));
		}
		else if (Constants.FILE_ELEMENT.equals(qName)){
			// File elements belong to the revision element most recently opened.
			currentRevision.addFile(attributes.getValue(Constants.FILENAME_ATTRIBUTE));
		}
	}

	/**
	 * Gets a list of the files that have been modified since the specified date
	 * @param lastBuildDate The last build date of the component
	 * @param version The version of the component
	 * @return The list of files that have changed
	 */
	public List getFileList( Date lastBuildDate, String version ){
		
		//If we still have a revision that hasn't been added
		if (currentRevision != null){
			revisions.add(currentRevision);
			currentRevision = null;
		}
		
		//Sort the revisions in order from oldest to newest
		Collections.sort(revisions, REVISION_COMPARATOR);
		
		//If the last build date is after the date of the newest revision, 
		//return no files, because no files have been updated since the last
		//build date
		if (revisions.isEmpty() ||
			lastBuildDate.compareTo(((RevisionData)revisions.get(revisions.size()-1)).getDate()) >= 0){
			return new Vector();
		}
		
		//If this point is reached, then we need to return all the files changed
		//since the last build date.
		Vector returnList = new Vector();
		Iterator iter = revisions.iterator();
		
		while (iter.hasNext()){
			RevisionData data = (RevisionData)iter.next();
			// Revisions dated exactly at the build date are included, and only those whose version
			// compares equal to the requested one.
			if ((lastBuildDate.compareTo(data.getDate()) <= 0) && 
				 VERSION_COMPARATOR.compare(data.getVersion(), version) == 0){
				//The last build date is older than current revision date and version
				Iterator fileIter = data.getFileList().iterator();
				while (fileIter.hasNext()){
					String nextVersion = (String)fileIter.next();
					// Each filename appears once, in the order of the oldest matching revision
					// that lists it.
					if (!returnList.contains(nextVersion)){
						returnList.add(nextVersion);
					}
				}
			}
		}
		return returnList;
	}
}
