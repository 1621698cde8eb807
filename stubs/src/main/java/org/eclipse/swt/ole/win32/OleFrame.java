/*
 * Stand-in for SWT's org.eclipse.swt.ole.win32.OleFrame (Windows-only SWT OLE; not in the SWT of
 * this platform): the composite that hosts an OLE control site. Here it is a plain composite
 * holding the Visio stand-in's control site.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

public class OleFrame extends Composite {

	public OleFrame(Composite parent, int style) {
		super(parent, style);
	}

	protected void checkSubclass() {
		// subclassing is how this stand-in is built
	}
}
