package com.lanronia.ant.component;

import java.util.Comparator;

/**
 * Orders revisions oldest date first; equal dates fall back to VersionComparator on the version
 * strings.
 */
public class RevisionComparator implements Comparator {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		// Cast the objects to RevisionData Types
		RevisionData data1 = (RevisionData) o1;
		RevisionData data2 = (RevisionData) o2;
		
		//Revision data with older dates come first
		if (data1.getDate().compareTo(data2.getDate()) != 0){ 
			return data1.getDate().compareTo(data2.getDate()); 
		}
			
		//If the dates are the same, then sort by version
		VersionComparator vc = new VersionComparator();
		return vc.compare(data1.getVersion(), data2.getVersion());
	}
}
