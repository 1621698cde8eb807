/*
 * Builds a context menu for a StyledText with undo, cut, copy, paste, delete and select all, and
 * installs it on the control. create must run before getMenu returns a menu. Cut, paste and delete
 * store the whole text in oldValue before editing, which gives one level of undo that the Undo
 * item restores and then clears. menuShown enables each item from the current selection, clipboard
 * and snapshot.
 */
package com.lanronia.ui.infrastructure.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class StyledTextPopupMenu {
	private StyledText styledText;
	private MenuItem undoItem;
	private MenuItem cutItem;
	private MenuItem copyItem;
	private MenuItem pasteItem;
	private MenuItem deleteItem;
	private MenuItem selectAllItem;
	/**
	 * Snapshot for undo; null means there is nothing to undo, which disables the Undo item.
	 */
	private String oldValue = null;
	private Menu menu;

	public StyledTextPopupMenu(StyledText ctrl) {
		styledText = ctrl;
	}

	public Menu getMenu() {
		return menu;
	}

	public void create() {
		menu = new Menu(styledText);

		menu.addMenuListener(new MenuAdapter() {

			// Recomputed on every show: cut, copy and delete need a selection, and paste needs
			// non-empty text on the clipboard.
			public void menuShown(MenuEvent e) {
				undoItem.setEnabled(oldValue != null);
				int selCount = styledText.getSelectionCount();
				cutItem.setEnabled(false);
				copyItem.setEnabled(false);
				deleteItem.setEnabled(false);
				if (selCount > 0) {
					cutItem.setEnabled(true);
					copyItem.setEnabled(true);
					deleteItem.setEnabled(true);
				}

				pasteItem.setEnabled(false);
				// A clipboard is opened and disposed on each show just to check for text.
				Clipboard clipboard = new Clipboard(Display.getCurrent());
				TextTransfer plainTextTransfer = TextTransfer.getInstance();
				Object contents = clipboard.getContents(plainTextTransfer, DND.CLIPBOARD);
				clipboard.dispose();
				if (contents instanceof String) {
					String text = (String) contents;
					if (text.length() > 0) pasteItem.setEnabled(true);
				}
				selectAllItem.setEnabled(true);
			}
		});

		undoItem = new MenuItem(menu, SWT.PUSH);
		undoItem.setText("&Undo"); //$NON-NLS-1$
		undoItem.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				// Replaces the whole text with the snapshot, so anything typed since the last menu
				// edit is replaced as well.
				styledText.setText(oldValue);
				oldValue = null;
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		cutItem = new MenuItem(menu, SWT.PUSH);
		cutItem.setText("Cu&t"); //$NON-NLS-1$
		cutItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Only edits made through this menu record a snapshot; typing does not.
				oldValue = styledText.getText();
				styledText.cut();
			}
		});

		copyItem = new MenuItem(menu, SWT.PUSH);
		copyItem.setText("&Copy"); //$NON-NLS-1$
		copyItem.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				styledText.copy();
			}
		});

		pasteItem = new MenuItem(menu, SWT.PUSH);
		pasteItem.setText("&Paste"); //$NON-NLS-1$
		pasteItem.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				oldValue = styledText.getText();
				styledText.paste();
			}
		});

		deleteItem = new MenuItem(menu, SWT.PUSH);
		deleteItem.setText("&Delete"); //$NON-NLS-1$
		deleteItem.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				oldValue = styledText.getText();
				// The range is an offset and a length, so replacing it with an empty string
				// removes the selected text.
				Point p = styledText.getSelectionRange();
				styledText.replaceTextRange(p.x, p.y, ""); //$NON-NLS-1$
			}
		}); 

		new MenuItem(menu, SWT.SEPARATOR);

		selectAllItem = new MenuItem(menu, SWT.PUSH);
		selectAllItem.setText("&Select All"); //$NON-NLS-1$
		selectAllItem.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				styledText.selectAll();
			}
		});

		styledText.setMenu(menu);
	}
}
