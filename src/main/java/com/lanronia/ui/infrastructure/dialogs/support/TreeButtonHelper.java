/*
 * Static factories add icon push buttons to a caller's composite, each bound to one bulk operation
 * on a CheckboxTreeViewer. Every method builds the button, sets its tooltip, loads its icon by
 * file name from the plugin image generator and attaches a SelectionAdapter. The listener acts on
 * the viewer captured at creation time. The buttons are not returned, so layout and ordering are
 * set only by the composite and by the order of the calls.
 */
package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class TreeButtonHelper {

	/**
	 * Checks every item when clicked, through CheckboxTreeViewer.setAllChecked(true).
	 */
	public static void createSelectAllButton(Composite composite,
			final CheckboxTreeViewer treeViewer) {
		Button button = new Button(composite, SWT.PUSH);
		button.setToolTipText("Select All");
		Image selectImage = InfrastructurePlugin.getImageGenerator()
				.getIconForFile("selectall.gif");
		button.setImage(selectImage);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				treeViewer.setAllChecked(true);
			}
		});
	}

	/**
	 * Clears the check state of every item when clicked.
	 */
	public static void createUnselectAllButton(Composite composite,
			final CheckboxTreeViewer treeViewer) {
		Button button = new Button(composite, SWT.PUSH);
		button.setToolTipText("Clear All");
		Image unselectImage = InfrastructurePlugin.getImageGenerator()
				.getIconForFile("unselectall.gif");
		button.setImage(unselectImage);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				treeViewer.setAllChecked(false);
			}
		});
	}

	/**
	 * Expands every level of the tree when clicked. No check state changes.
	 */
	public static void createExpandAllButton(Composite composite,
			final CheckboxTreeViewer treeViewer) {
		// Expand all
		Button button = new Button(composite, SWT.PUSH);
		button.setToolTipText("Expand All");
		Image expandImage = InfrastructurePlugin.getImageGenerator()
				.getIconForFile("expand_all.gif");
		button.setImage(expandImage);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				treeViewer.expandAll();
			}
		});
	}

	/**
	 * Collapses the tree to its roots when clicked, leaving check states as they were.
	 */
	public static void createCollapseAllButton(Composite composite,
			final CheckboxTreeViewer treeViewer) {
		// Collapse all
		Button button = new Button(composite, SWT.PUSH);
		button.setToolTipText("Collapse All");
		Image collapseImage = InfrastructurePlugin.getImageGenerator()
				.getIconForFile("collapseall.gif");
		button.setImage(collapseImage);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				treeViewer.collapseAll();
			}
		});
	}

	/**
	 * When clicked, checks every item, which has the same effect as the Select All button. Unlike
	 * the other methods, it sets the tooltip after the image.
	 */
	public static void createRestoreDefaultsButton(Composite composite,
			final CheckboxTreeViewer treeViewer) {
		Button button = new Button(composite, SWT.PUSH);
		Image restoreDefaultsImage = InfrastructurePlugin.getImageGenerator()
				.getIconForFile("restoredefaults.gif");
		button.setImage(restoreDefaultsImage);
		button.setToolTipText("Restore Defaults");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				treeViewer.setAllChecked(true);
			}
		});
	}

}
