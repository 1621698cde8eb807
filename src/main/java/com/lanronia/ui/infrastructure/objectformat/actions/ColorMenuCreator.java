/*
 * Builds the drop-down menu for a color toolbar button. The menu holds fifteen standard swatches,
 * a separator, the default fill blue and an Other... entry that opens a color dialog. It is
 * created on the first getMenu call for a control and reused after that. Every item shares one
 * listener, which takes the item's Color or the dialog result and passes it to the retarget
 * action, which applies it at once. Swatch images are tracked and released in dispose.
 */
package com.lanronia.ui.infrastructure.objectformat.actions;

import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class ColorMenuCreator implements IMenuCreator {

	/**
	 * Color for the Default Blue entry, taken from the fill feature's default; it is static and
	 * not in mImages, so dispose leaves it alone.
	 */
	private static final Color DEFAULT_BLUE = new Color(null, (RGB) FormatFeature.SIMPLE_BACKGROUND_COLOR.getDefault());
	private static final String other = "Other...";

	private class ColorSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			MenuItem item = (MenuItem) e.getSource();
			RGB rgb = null;
			
			// The Other... entry is recognised by its label, because only the swatch items carry a
			// Color as data.
			if (other.equals(item.getText())) {
				rgb = popupColorDialog();
			} else {
				Color c = (Color) item.getData();
				rgb = c.getRGB();
			}
			// A cancelled dialog returns null, which leaves the color unchanged.
			if (rgb != null) {
				mAction.setRGB(rgb);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		private RGB popupColorDialog() {
			Shell parentShell = toolbarControl.getShell();

			Decorations decorations = mMenuControl.getParent();
			Rectangle bounds = decorations.getBounds();
			// A borderless helper shell placed by the toolbar becomes the dialog's parent, and it
			// is disposed once the dialog closes.
			Shell shell = new Shell(parentShell, SWT.NONE);
			
			Point p = toolbarControl.toDisplay(0, 0);

			// Moves up by the toolbar height and right by a quarter of the window width. For
			// example, a toolbar at screen point (100, 50) that is 24 pixels high, in a window 400
			// pixels wide, gives (200, 26).
			p.y -= toolbarControl.getBounds().height;
			p.x += bounds.width / 4;
			
			shell.setBounds(p.x, p.y, bounds.width, bounds.height);
			ColorDialog dialog = new ColorDialog(shell);
			
			dialog.setRGB(mAction.getRGB());
			
			try {
				return dialog.open();
			} finally {
				shell.dispose();
			}
		}
		
	}

	
	private List<Image> mImages = new LinkedList<Image>();
	private Menu mMenuControl = null;
	private Control toolbarControl = null;
	private ColorSelectionListener mListener = new ColorSelectionListener();
	private ChangeColorRetargetAction mAction;

	public ColorMenuCreator(ChangeColorRetargetAction action) {
		mAction = action;
	}
	
	public void dispose() {
		if (mMenuControl != null && !mMenuControl.isDisposed()) {
			mMenuControl.dispose();
		}
		mMenuControl = null;
		for (Image img : mImages) {
			img.dispose();
		}
		mImages.clear();
	}

	public Menu getMenu(Control parent) {
		// Only the first parent control is used; later calls with a different control return the
		// same menu.
		if (mMenuControl == null) {
			initControl(parent);
		}
		return mMenuControl;
	}

	public Menu getMenu(Menu parent) {
		// No cascading-menu form is offered.
		return null;
	}

	private void initControl(Control parent) {
		mMenuControl = new Menu(parent);
		toolbarControl = parent;
		
		createItem(ColorConstants.white, "White");
		createItem(ColorConstants.lightGray, "Light Gray");
		createItem(ColorConstants.gray, "Gray");
		createItem(ColorConstants.darkGray, "Dark Gray");
		createItem(ColorConstants.black, "Black");
		createItem(ColorConstants.red, "Red");
		createItem(ColorConstants.orange, "Orange");
		createItem(ColorConstants.yellow, "Yellow");
		createItem(ColorConstants.lightGreen, "Light Green");
		createItem(ColorConstants.green, "Green");
		createItem(ColorConstants.darkGreen, "Dark Green");
		createItem(ColorConstants.cyan, "Cyan");
		createItem(ColorConstants.lightBlue, "Light Blue");
		createItem(ColorConstants.blue, "Blue");
		createItem(ColorConstants.darkBlue, "Dark Blue");
		
		createSeparator();
		
		createItem(DEFAULT_BLUE, "Default Blue");
		createOtherItem();
	}

	private void createSeparator() {
		MenuItem item = new MenuItem(mMenuControl, SWT.SEPARATOR);
		item.setEnabled(false);
	}
	
	private void createOtherItem() {
		MenuItem item = new MenuItem(mMenuControl, SWT.PUSH);
		item.setText(other);
		item.addSelectionListener(mListener);
	}
	
	private void createItem(Color color, String text) {
		MenuItem item = new MenuItem(mMenuControl, SWT.PUSH);
		item.setText(text);
		item.setData(color);
		item.setImage(drawImage(color));
		item.addSelectionListener(mListener);
	}

	private Image drawImage(Color color) {
		// Each 10x10 swatch is kept in mImages so that dispose can free it.
		Image baseImage = new Image(mMenuControl.getDisplay(), 10, 10);
		mImages.add(baseImage);
		
		GC gc = new GC(baseImage);
		gc.setBackground(color);
		gc.setForeground(color);
		gc.fillRectangle(0, 0, 10, 10);
		gc.dispose();
		
		return baseImage;
	}
}
