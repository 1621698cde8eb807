/*
 * Lays out an SWTTablePrint of a two-column table on 500 by 700 pixel pages and counts how many
 * pages come out. The pages helper takes any Print, paints each piece onto an image through a GC,
 * disposes the piece and stops after 100 pages. pagesForRows builds the table in a throwaway
 * shell, which is disposed even if layout fails. The test expects a short table to fit on one page
 * and a long one to run past two.
 */
package com.lanronia.ui.infrastructure.dialogs.crud.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sf.paperclips.Print;
import net.sf.paperclips.PrintIterator;
import net.sf.paperclips.PrintPiece;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

/**
 * No printer is installed here: the pages are laid out and painted on an image of page size.
 */
public class SWTTablePrintTest {

	/**
	 * Counts pages by asking the iterator for 500 by 700 pieces until it has no more; painting
	 * each piece also exercises the drawing code.
	 */
	static int pages(Print print) {
		Display display = Display.getDefault();
		Image page = new Image(display, 500, 700);
		GC gc = new GC(page);
		try {
			PrintIterator it = print.iterator(display, gc);
			int pages = 0;
			// The 100-page limit ends the loop even if the iterator never runs out.
			while (it.hasNext() && pages < 100) {
				PrintPiece piece = it.next(500, 700);
				assertTrue(piece != null);
				piece.paint(gc, 0, 0);
				// Each piece is disposed once painted, before the next is laid out.
				piece.dispose();
				pages++;
			}
			return pages;
		} finally {
			// The GC is disposed before the image it draws on.
			gc.dispose();
			page.dispose();
		}
	}

	private static int pagesForRows(int rows) {
		Shell shell = new Shell(Display.getDefault());
		try {
			Table table = new Table(shell, SWT.NONE);
			new TableColumn(table, SWT.NONE).setText("Element");
			new TableColumn(table, SWT.NONE).setText("Usage");
			for (int i = 0; i < rows; i++)
				new TableItem(table, SWT.NONE).setText(new String[] { "Element " + i, "CRUD" });
			SWTTablePrint print = new SWTTablePrint(table);
			print.setHeading("CRUD matrix");
			return pages(print);
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void longTablesContinueOnFurtherPages() {
		// Three rows fit on one page; 200 rows need more than two.
		assertEquals(1, pagesForRows(3));
		assertTrue(pagesForRows(200) > 2);
	}
}
