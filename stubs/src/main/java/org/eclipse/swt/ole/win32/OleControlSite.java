/*
 * Stand-in for SWT's org.eclipse.swt.ole.win32.OleControlSite (Windows-only SWT OLE; not in the
 * SWT of this platform). Microsoft Visio cannot run here, so the site stands for a Visio drawing
 * control: it accepts Visio ProgIDs only (as a real site fails for an unregistered ProgID) and
 * its automation answers from Visio XML drawings (.vdx) read with the JDK's DOM (see
 * VisioDrawing).
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;

public class OleControlSite extends Composite {

	private static final String VISIO_PROGID_PREFIX = "Visio."; //$NON-NLS-1$

	private final String progId;

	public OleControlSite(Composite parent, int style, String progId) {
		super(parent, style);
		if (progId == null || !progId.startsWith(VISIO_PROGID_PREFIX)) {
			dispose();
			throw new SWTException(SWT.ERROR_INVALID_ARGUMENT, "Class ID not found in registry: " + progId); //$NON-NLS-1$
		}
		this.progId = progId;
	}

	String getProgId() {
		return progId;
	}

	protected void checkSubclass() {
		// subclassing is how this stand-in is built
	}
}
