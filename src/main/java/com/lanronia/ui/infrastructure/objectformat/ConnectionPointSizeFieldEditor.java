/*
 * Presents the connection point size preference as a drop-down tool item whose images are drawn
 * using both a size and the style currently chosen in a linked style editor. The style editor is
 * read through getCurrentConnectionPointStyle, which dereferences styleEditor, so
 * setConnectionPointStyleFieldEditor must be called before images are refreshed, the menu is
 * opened or the editor is enabled. The editor stays disabled while that style is None.
 */
package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ConnectionPointSizeFieldEditor extends CoolBarComboFieldEditor {

	ConnectionPointStyleFieldEditor styleEditor;
	Composite parent;

	public ConnectionPointSizeFieldEditor(String name, String labelText,
			Composite parent) {
		super(name, labelText, parent);
		this.parent = parent;
	}

	public void setConnectionPointStyleFieldEditor(
			ConnectionPointStyleFieldEditor styleEditor) {
		this.styleEditor = styleEditor;
	}

	@Override
	protected Object getDataFromString(String string) {
		try {
			// An unknown name yields null, so the tool item holds no data and getText reports an
			// empty string.
			return ConnectionPointSize.valueOf(string);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	@Override
	protected Object getDefaultToolItemData() {
		return ConnectionPointSize.Small;
	}

	@Override
	protected Image getDefaultToolItemImage() {
		return ConnectionPointSize.getImage(ConnectionPointSize.Small,
				ConnectionPointStyle.None);
	}

	@Override
	protected Image getImageFromString(String string) {
		try {
			// The image combines this size with the linked editor's style, and an unknown size
			// name falls back to the Small image with style None.
			return ConnectionPointSize.getImage(
					ConnectionPointSize.valueOf(string),
					getCurrentConnectionPointStyle());
		} catch (IllegalArgumentException ex) {
			return getDefaultToolItemImage();
		}
	}

	@Override
	protected SelectionListener getSelectionListener() {

		return new DropDownSelectionListener(coolBar) {

			@Override
			protected void updateMenuItems(Menu m) {
				// This runs on every opening after the first, so images built earlier pick up a
				// style chosen since then.
				for (MenuItem menuItem : m.getItems()) {
					final ConnectionPointSize size = (ConnectionPointSize) menuItem
							.getData();
					menuItem.setImage(ConnectionPointSize.getImage(size,
							getCurrentConnectionPointStyle()));
				}
			}

			@Override
			protected void buildMenuItems(Menu menu) {

				// Every size constant is offered; unlike the style menu, no validity filter
				// applies.
				for (final ConnectionPointSize size : ConnectionPointSize
						.values()) {
					// no valid check for the size item

					MenuItem menuItem = new MenuItem(menu, SWT.NONE);
					menuItem.setImage(ConnectionPointSize.getImage(size,
							getCurrentConnectionPointStyle()));
					menuItem.setData(size);
					menuItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							setMenuVisible(false);
							// The outer method is named explicitly so that the editor's
							// updateToolItem runs, which stores the size, fires the change and
							// re-evaluates the enabled state.
							ConnectionPointSizeFieldEditor.this.updateToolItem(size.toString());
						}
					});
				}
			}
		};
	}

	@Override
	protected void updateToolItem(String string) {
		super.updateToolItem(string);
		setEnabled(true, parent);
	}

	@Override
	public void setEnabled(boolean enabled, Composite parent) {
		// With style None the result is false whatever the caller passed, so enabling never
		// overrides a missing style.
		enabled &= (getCurrentConnectionPointStyle() != ConnectionPointStyle.None);
		super.setEnabled(enabled, parent);
	}

	final ConnectionPointStyle getCurrentConnectionPointStyle() {
		try {
			// An empty text from the style editor is not a constant name, so valueOf throws and
			// the style counts as None.
			return ConnectionPointStyle.valueOf(styleEditor.getText());
		} catch (IllegalArgumentException ex) {
			return ConnectionPointStyle.None;
		}
	}
}
