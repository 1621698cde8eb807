/*
 * Presents the connection point style preference as a drop-down tool item whose menu lists the
 * styles that pass a validity check, each shown with its own image. Choosing an item stores the
 * style name in the tool item, and that text is what the size editor reads to draw its images and
 * decide whether it is enabled.
 */
package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ConnectionPointStyleFieldEditor extends CoolBarComboFieldEditor {

	public ConnectionPointStyleFieldEditor(String name, String labelText,
			Composite parent) {
		super(name, labelText, parent);
	}

	@Override
	protected Image getDefaultToolItemImage() {
		return ConnectionPointStyle.getImage(ConnectionPointStyle.None);
	}

	@Override
	protected Object getDataFromString(String string) {
		try {
			// An unknown name yields null data, which getText turns into an empty string.
			return ConnectionPointStyle.valueOf(string);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	@Override
	protected Object getDefaultToolItemData() {
		return ConnectionPointStyle.None;
	}

	@Override
	protected Image getImageFromString(String string) {
		try {
			return ConnectionPointStyle.getImage(ConnectionPointStyle
					.valueOf(string));
		} catch (IllegalArgumentException ex) {
			// An unknown name shows the image of style None.
			return getDefaultToolItemImage();
		}
	}

	@Override
	protected SelectionListener getSelectionListener() {
		return new DropDownSelectionListener(coolBar) {

			@Override
			protected void buildMenuItems(Menu menu) {
				for (final ConnectionPointStyle style : ConnectionPointStyle
						.values()) {
					// Styles that fail isValid4Preference(null) never get a menu item, so they can
					// only appear through a stored value.
					if (style.isValid4Preference(null)) {
						MenuItem menuItem = new MenuItem(menu, SWT.NONE);
						menuItem.setImage(ConnectionPointStyle.getImage(style));
						menuItem.setData(style);
						menuItem.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent event) {
								setMenuVisible(false);
								// Closes the menu first, then stores the chosen style name and
								// fires the value change.
								ConnectionPointStyleFieldEditor.this.updateToolItem(style.toString());
							}
						});
					}
				}
			}
		};
	}
}
