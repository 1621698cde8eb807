/*
 * Drop-down tool item for picking a connection line style. The tool item keeps a style name as a
 * string, which the overrides here turn into an enum value and an image; Solid is the default for
 * both. The menu built by the selection listener offers every style, and choosing one passes its
 * string form to updateToolItem.
 */
package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Drop-down editor for the connection line style.
 */
public class ConnectionLineStyleFieldEditor extends CoolBarComboFieldEditor {

	public ConnectionLineStyleFieldEditor(String name, String labelText,
			Composite parent) {
		super(name, labelText, parent);
	}

	@Override
	protected Image getDefaultToolItemImage() {
		return ConnectionLineStyle.getImage(ConnectionLineStyle.Solid);
	}

	@Override
	protected Object getDataFromString(String string) {
		try {
			// valueOf accepts only the exact constant name, case included, so "solid" would not
			// match Solid.
			return ConnectionLineStyle.valueOf(string);
		} catch (IllegalArgumentException ex) {
			// A name that is not a style leaves the tool item without data, so nothing is stored.
			return null;
		}
	}

	@Override
	protected Object getDefaultToolItemData() {
		return ConnectionLineStyle.Solid;
	}

	@Override
	protected Image getImageFromString(String string) {
		try {
			return ConnectionLineStyle.getImage(ConnectionLineStyle
					.valueOf(string));
		} catch (IllegalArgumentException ex) {
			// An unknown name still gets Solid's image, even though getDataFromString gives no
			// data for it.
			return getDefaultToolItemImage();
		}
	}

	@Override
	protected SelectionListener getSelectionListener() {
		return new DropDownSelectionListener(coolBar) {

			@Override
			protected void buildMenuItems(Menu menu) {
				// Items follow the enum's declaration order, and each carries its style as image
				// and data.
				for (final ConnectionLineStyle style : ConnectionLineStyle
						.values()) {
					MenuItem menuItem = new MenuItem(menu, SWT.NONE);
					menuItem.setImage(ConnectionLineStyle.getImage(style));
					menuItem.setData(style);
					menuItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							// The menu is hidden first, then the style's string form goes to
							// updateToolItem, where the string-to-style methods above read it
							// back.
							setMenuVisible(false);
							ConnectionLineStyleFieldEditor.this.updateToolItem(style.toString());
						}
					});
				}
			}
		};
	}
}
