/*
 * Tests the element tree's sorter and label provider without creating any widgets. A bare
 * ContentViewer holds the label provider so that the sorter can compare the labels it supplies,
 * while label text is checked on the provider directly.
 */
package com.lanronia.ui.infrastructure.jface.viewers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.BackgroundTreeContentProvider;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

public class ElementTreeViewersTest {

	/** A viewer without widgets, enough for the sorter to read labels through the label provider. */
	private static ContentViewer viewer() {
		ContentViewer viewer = new ContentViewer() {
			public Control getControl() { return null; }
			public ISelection getSelection() { return null; }
			public void refresh() {}
			public void setSelection(ISelection selection, boolean reveal) {}
		};
		viewer.setLabelProvider(new ElementTreeLabelProvider());
		return viewer;
	}

	@Test
	public void namesSortIgnoringCaseAndByTheirNumberSuffix() {
		// Ignoring case alone would put Task10 before task2, so the expected order Task1, task2,
		// Task10 shows that trailing digits are compared as numbers: 1 < 2 < 10.
		Object[] names = { "Task10", "order", "task2", "Task1", "Account" };
		new ElementTreeSorter().sort(viewer(), names);
		assertArrayEquals(new Object[] { "Account", "order", "Task1", "task2", "Task10" }, names);
	}

	@Test
	public void labelsShowNamesOnOneLineAndThePendingPlaceholder() {
		ElementTreeLabelProvider labels = new ElementTreeLabelProvider();
		assertEquals("Pending...", labels.getText(BackgroundTreeContentProvider.PENDING));
		// The CR LF pair collapses into a single space.
		assertEquals("First Second", labels.getText("First\r\nSecond"));
	}
}
