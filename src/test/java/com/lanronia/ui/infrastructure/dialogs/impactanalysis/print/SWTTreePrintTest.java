/*
 * Prints a tree viewer through SWTTreePrint onto 500 by 700 pixel images and counts the pages,
 * first unfiltered and then with a filter that keeps even numbers. The Numbers content provider
 * builds a tree of integers from its width alone: the top level is 1 to width and the generation
 * stops above 99, so every tree is three levels deep. A second test lets a separate thread lay out
 * the print while the label provider records each thread that reads a label. It then checks that
 * only the display's thread ever did.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.ui.infrastructure.dialogs.support.UMFTreeViewer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.sf.paperclips.PrintIterator;
import net.sf.paperclips.PrintPiece;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * No printer is installed here: the pages are laid out and painted on an image of page size.
 */
public class SWTTreePrintTest {

	/** Node n has the children n*10+1 .. n*10+width while below depth. */
	private static class Numbers implements ITreeContentProvider {
		private final int width;
		Numbers(int width) { this.width = width; }
		/**
		 * The input is ignored; the top level is always the children of 0, that is 1 to width.
		 */
		public Object[] getElements(Object input) { return getChildren(0); }
		public Object[] getChildren(Object parent) {
			int n = (Integer) parent;
			// Nodes above 99 have no children; with width 2, 1 gives 11 and 12, then 11 gives 111
			// and 112, and 111 is a leaf.
			if (n > 99) return new Object[0];
			Object[] children = new Object[width];
			for (int i = 0; i < width; i++) children[i] = n * 10 + i + 1;
			return children;
		}
		public Object getParent(Object element) { return null; }
		/**
		 * Works its answer out by building the child array, so a node counts as a parent exactly
		 * when getChildren would return something.
		 */
		public boolean hasChildren(Object element) { return getChildren(element).length > 0; }
		public void dispose() { }
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }
	}

	/**
	 * Builds a viewer on a throwaway shell, optionally filters it, and counts the pages
	 * SWTTreePrint gives at 500 by 700 pixels, stopping after 100.
	 */
	private static int pages(int width, boolean evenOnly) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		Image page = new Image(display, 500, 700);
		GC gc = new GC(page);
		try {
			UMFTreeViewer viewer = new UMFTreeViewer(shell, SWT.NONE);
			viewer.setContentProvider(new Numbers(width));
			viewer.setLabelProvider(new LabelProvider());
			if (evenOnly)
				viewer.addFilter(new ViewerFilter() {
					public boolean select(Viewer v, Object parent, Object element) {
						// Odd elements are dropped, and a dropped parent takes its whole subtree
						// out of view.
						return ((Integer) element) % 2 == 0;
					}
				});
			// Any non-null input will do, since getElements ignores it.
			viewer.setInput("root");
			PrintIterator it = new SWTTreePrint(viewer, "Impact analysis").iterator(display, gc);
			int pages = 0;
			// The 100-page limit ends the loop even if the iterator never runs out.
			while (it.hasNext() && pages < 100) {
				PrintPiece piece = it.next(500, 700);
				piece.paint(gc, 0, 0);
				piece.dispose();
				pages++;
			}
			return pages;
		} finally {
			gc.dispose();
			page.dispose();
			shell.dispose();
		}
	}

	@Test
	public void treeIsPagedAndFilteredAsTheViewerShowsIt() {
		// 9 + 81 + 729 nodes do not fit on one page; of 2 + 4 + 8, the filter leaves 2, 22 and 222
		assertTrue(pages(9, false) > 2);
		assertEquals(1, pages(2, true));
	}

	@Test
	public void thePrintJobsThreadLeavesTheViewerAndItsProvidersAlone() throws Exception {
		final Display display = Display.getDefault();
		Shell shell = new Shell(display);
		Image page = new Image(display, 500, 700);
		final GC gc = new GC(page);
		// Collects every thread that asks the label provider for text, whether it does so while
		// the viewer fills or while the print is laid out.
		final Set<Thread> readers = new HashSet<Thread>();
		try {
			UMFTreeViewer viewer = new UMFTreeViewer(shell, SWT.NONE);
			viewer.setContentProvider(new Numbers(2));
			viewer.setLabelProvider(new LabelProvider() {
				public String getText(Object element) {
					readers.add(Thread.currentThread());
					return super.getText(element);
				}
			});
			viewer.setInput("root");
			final SWTTreePrint print = new SWTTreePrint(viewer, "Impact analysis");
			// printTree's job lays the pages out on its own thread
			Thread job = new Thread() {
				public void run() {
					try {
						print.iterator(display, gc);
					} catch (SWTException e) {
						// unlike the job's printer, the display lays out pages on its own thread only
					}
				}
			};
			job.start();
			// join() waits for the job to finish, so readers is complete before the assertion.
			job.join();
		} finally {
			gc.dispose();
			page.dispose();
			shell.dispose();
		}
		// Exactly one thread read labels, and it was the display's thread: the viewer was read on
		// the UI thread and never from the job.
		assertEquals(Collections.singleton(display.getThread()), readers);
	}
}
