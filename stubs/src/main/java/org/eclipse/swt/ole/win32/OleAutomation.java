/*
 * Stand-in for SWT's org.eclipse.swt.ole.win32.OleAutomation (Windows-only SWT OLE; not in the SWT
 * of this platform): late-bound access to an automation object by dispatch ids. The objects
 * behind it are those of the Visio stand-in (VisioDrawing): the automation of a control site is
 * Visio's root, from which the application, documents, pages, shapes, cells and connections of
 * Visio XML drawings are reached.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;

public final class OleAutomation {

	private VisioDrawing.VObject target;

	public OleAutomation(OleControlSite site) {
		if (site == null || site.isDisposed())
			throw new SWTException(SWT.ERROR_INVALID_ARGUMENT);
		target = VisioDrawing.createRoot();
	}

	OleAutomation(VisioDrawing.VObject target) {
		this.target = target;
	}

	VisioDrawing.VObject getTarget() {
		return target;
	}

	/**
	 * The dispatch ids of the member name (first entry) and of its named parameters; null when the
	 * object has no such member.
	 */
	public int[] getIDsOfNames(String[] names) {
		if (target == null || names == null || names.length == 0)
			return null;
		int id = target.getMemberId(names[0]);
		if (id < 0)
			return null;
		int[] ids = new int[names.length];
		ids[0] = id;
		for (int i = 1; i < names.length; i++)
			ids[i] = VisioDrawing.dispatchId(names[i]);
		return ids;
	}

	/** Reads a property or calls a method without arguments; null when the call fails. */
	public Variant invoke(int dispIdMember) {
		return invoke(dispIdMember, new Variant[0]);
	}

	/** Reads an indexed property or calls a method with arguments; null when the call fails. */
	public Variant invoke(int dispIdMember, Variant[] rgvarg) {
		if (target == null)
			return null;
		return target.invoke(VisioDrawing.memberName(dispIdMember), rgvarg == null ? new Variant[0] : rgvarg);
	}

	/** Sets a property; false when the object has no settable property of that id. */
	public boolean setProperty(int dispIdMember, Variant[] rgvarg) {
		if (target == null || rgvarg == null || rgvarg.length == 0)
			return false;
		return target.set(VisioDrawing.memberName(dispIdMember), rgvarg[rgvarg.length - 1]);
	}

	public void dispose() {
		target = null;
	}
}
