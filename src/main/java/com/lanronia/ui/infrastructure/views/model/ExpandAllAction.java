package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * An action that expands all items in a viewer. This can have performance implications, so prompt the user when they expand a really large
 * model. The users response is saved in the preferences, so they can change it there if they want.
 * 
 * 
 */
public class ExpandAllAction extends Action {
	private static final String LABEL = "Expand All";

	private TreeViewer viewer;

	/**
	 * Create a new ExpandAllAction for the given viewer.
	 * 
	 * @param viewer
	 *            tree viewer, not <code>null</code>.
	 */
	public ExpandAllAction(TreeViewer viewer) {
		super(LABEL);
		this.setToolTipText(LABEL);
		this.viewer = viewer;
		this.setImageDescriptor(InfrastructurePlugin.getImageDescriptor("expand_all.gif")); //$NON-NLS-1$
	}

	/**
	 * @see Action#run()
	 */
	@Override
    public void run() {
		// The wait cursor and disabled redraw keep the tree from repainting for every expanded
		// node.
		SmartWaitCursor cursor = new SmartWaitCursor(viewer.getControl());
		Control control = viewer.getControl();
		control.setRedraw(false);
		try {
			if (proceedWithExpand()) {
				viewer.expandAll();
			}
		} finally {
			cursor.stop();
			control.setRedraw(true);
		}
	}

	/**
	 * Answers a value indicating whether or not to expand the items in the model. If the current user preference is to display a confirm
	 * dialog, then the value will be based on the user's response just now to whether they want to proceed. If the user's preference is
	 * "always expand the Model View", then the answer will be true without displaying the confirm dialog. We also check the number of items
	 * in the cache; if we are below a certain number then there will be no problem expanding all items, so don't give the prompt (or force
	 * the expand-all determination to `true').
	 * 
	 * @return boolean value indicating whether to proceed or not
	 */
	private boolean proceedWithExpand() {
		boolean bShould = true;
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		// Known values are "prompt" and "always"; any other value, including an unset one, expands
		// without asking.
		String proceed = store.getString("ModelViewExpandAllWarning"); //$NON-NLS-1$

		if ("prompt".equals(proceed)) {
			// Only bother to prompt if the number of items in the cache would
			// make it worthwhile.
			int size = ProductElementCache.INSTANCE.getAll().size();
			int number = 1000;
			// The prompt appears only when the element cache holds more than 1000 entries; at 1000
			// or fewer the tree expands silently.
			if (size > number) {
				String question = "Expanding all items in the Model View may take a significant amount of time." + "\r\n\r\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						"Are you sure you want to continue?"; //$NON-NLS-1$

				// Display.getCurrent() is non-null only on the UI thread, which is where actions
				// run.
				MessageDialogWithToggle dlg = MessageDialogWithToggle.openYesNoQuestion(Display.getCurrent().getActiveShell(),
						LABEL, question, //$NON-NLS-1$
						"&Always expand Model View without prompting", false, null, null);

				// Declining always keeps "prompt"; only Yes with the toggle checked stores
				// "always", so declining never turns off the prompt.
				bShould = (IDialogConstants.YES_ID == dlg.getReturnCode());
				if (!bShould) {
					store.setValue("ModelViewExpandAllWarning", "prompt"); //$NON-NLS-1$
				} else {
					if (dlg.getToggleState()) {
						store.setValue("ModelViewExpandAllWarning", "always"); //$NON-NLS-1$
					} else {
						store.setValue("ModelViewExpandAllWarning", "prompt"); //$NON-NLS-1$
					}
				}
			}
		} else if ("always".equals(proceed)) { //$NON-NLS-1$
			bShould = true;
		}
		return bShould;
	}
}
