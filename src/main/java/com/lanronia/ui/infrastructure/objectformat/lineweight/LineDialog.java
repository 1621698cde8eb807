/*
 * Modal picker for line weights 1 through 19. createDialogArea fills a single-column table with
 * one drawn sample image per weight, tags each row with its weight, and preselects the row equal
 * to the value given through setValue. When OK is pressed, buttonPressed copies the selected row's
 * weight back into the value, and close disposes every sample image the dialog drew. Cancel, or OK
 * with no row selected, leaves the value as it was set.
 */
package com.lanronia.ui.infrastructure.objectformat.lineweight;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Chooser dialog.
 * 
 */
public class LineDialog extends Dialog {
	/**
	 * Table of weight samples; it exists only after createDialogArea, and createImage depends on
	 * it.
	 */
	private Table mTable;
	/**
	 * Selected weight. -1 matches no row, since rows hold 1 to 19, so nothing is preselected
	 * unless setValue was called before the dialog opened.
	 */
	private int mValue = -1;
	private Image image;
	private final List<Image> mImages = new ArrayList<Image>();
	private int mImageHeight;

	public LineDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Width Selector");
	}

	protected Control createDialogArea(Composite parent) {
		// Must run before any createImage call, because each image takes this height.
		computeImageHeight(parent);

		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());

		mTable = new Table(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		FormData formData = new FormData();
		formData.bottom = new FormAttachment(0, 191);
		formData.top = new FormAttachment(0, 5);
		formData.right = new FormAttachment(0, 166);
		formData.left = new FormAttachment(0, 5);
		mTable.setLayoutData(formData);
		// Laying out now gives the table its form-attached bounds, 5 to 166 across and 5 to 191
		// down. The client-area width read below then reflects that size.
		container.layout();

		new TableColumn(mTable, SWT.CENTER);
		TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(new ColumnWeightData(100));
		mTable.setLayout(tableLayout);
		int imageWidth = mTable.getClientArea().width;
		// Weights 1 to 19, one row each. The Integer stored with setData is read back in
		// buttonPressed.
		for (int lineWidth = 1; lineWidth < 20; lineWidth++) {
			TableItem item = new TableItem(mTable, SWT.NONE);
			item.setImage(createImage(lineWidth, imageWidth));
			item.setData(lineWidth);
			if (lineWidth == mValue)
				mTable.setSelection(new TableItem[] { item });
		}

		mTable.layout();

		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	protected Point getInitialSize() {
		return new Point(180, 265);
	}

	public void setValue(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/** Handles button pressed. */
	protected void buttonPressed(int buttonId) {
		if (buttonId == OK) {
			// Read before super.buttonPressed, because JFace's OK handling closes the dialog and
			// disposes the table.
			TableItem[] selection = mTable.getSelection();
			if (selection.length > 0)
				mValue = (Integer) selection[0].getData();
		}
		super.buttonPressed(buttonId);
	}

	/** Computes height of the images. */
	private void computeImageHeight(Control window) {
		// For example, a 14-pixel font height gives 14 * 3 / 2 = 21 pixels, using integer
		// division.
		mImageHeight = LineTools.computeFontHeight(window) * 3 / 2;
	}

	/** Creates image for line weight. */
	public Image createImage(int lineWeight, int imageWidth) {
		Display display = mTable.getDisplay();

		// Every created image is kept, since table rows still show them, and close disposes them all.
		image = new Image(display, imageWidth, mImageHeight);
		mImages.add(image);

		LineTools.drawImage(image, mTable, lineWeight);

		return image;
	}

	public boolean close() {
		for (Image created : mImages)
			created.dispose();
		mImages.clear();

		return super.close();
	}
}
