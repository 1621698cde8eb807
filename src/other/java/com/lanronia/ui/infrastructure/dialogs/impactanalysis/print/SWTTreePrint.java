/*
 * Builds the print layout once, in the constructor, by walking the whole tree into nested
 * PaperClips grids. The roots come from the content provider, deeper levels from the viewer's
 * sorted children, and every level is passed through the filters. Each item becomes a row with a
 * connector cell and an icon-and-text cell, followed by an indented grid holding its children.
 * Connector cells draw their dotted lines only at paint time, and all of them share two stacks on
 * the outer instance. Those stacks assume the cells are painted top to bottom in tree order.
 * printTree shows the print dialog, builds the layout on the calling thread and prints it in a
 * background job.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis.print;

import com.lanronia.ui.infrastructure.dialogs.support.UMFTreeViewer;

import java.util.Stack;

import net.sf.paperclips.EmptyPrint;
import net.sf.paperclips.GridPrint;
import net.sf.paperclips.ImagePrint;
import net.sf.paperclips.PageDecoration;
import net.sf.paperclips.PageNumber;
import net.sf.paperclips.PageNumberPrint;
import net.sf.paperclips.PagePrint;
import net.sf.paperclips.Print;
import net.sf.paperclips.PrintIterator;
import net.sf.paperclips.PrintPiece;
import net.sf.paperclips.PrintUtil;
import net.sf.paperclips.TextPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Shell;

/**
 * Prints a tree viewer's content with dotted connector lines, a header line and page numbers. It
 * uses the providers, filters and input the viewer has at construction, and reads the tree
 * through them then.
 */
public class SWTTreePrint implements Print {
	
	private UMFTreeViewer viewer;
	private ITreeContentProvider contentProvider;
	private ILabelProvider labelProvider;
	private ViewerFilter[] filters;
	private Object input;
	private String header;
	private FontData font;
	private Print tree;
	/**
	 * The two stacks always grow and shrink together: they hold one depth and one center for each
	 * level still open while painting.
	 */
	private Stack<Integer> depthStack = new Stack<Integer>();
	private Stack<Point> centerStack = new Stack<Point>();
	
	
	public SWTTreePrint(UMFTreeViewer viewer, String header) {
		this.header = header;
		this.viewer = viewer;
		this.contentProvider = (ITreeContentProvider)viewer.getContentProvider();
		this.labelProvider = (ILabelProvider)viewer.getLabelProvider();
		this.filters = viewer.getFilters();
		this.input = viewer.getInput();
		// All item text uses the first FontData of the tree's font.
		this.font = viewer.getTree().getFont().getFontData()[0];
		this.tree = createChildList(input, contentProvider.getElements(input), 0);
		
		// The sentinel depth -1 is below every real depth, so the pop loop never removes it, and
		// the first connector painted takes the new-level branch.
		depthStack.push(new Integer(-1));
		centerStack.push(new Point(0,0));
	}
	
	private Print createVerticallyAlignedText(String text, int maxHeight) {
		TextPrint textPrint = new TextPrint(text);
		textPrint.setFontData(font);

		// For example, with maxHeight 14 and a font height of 9, spacing is 5/2 = 2, so a spacer
		// of 2 pushes the text down. When the font is as tall as the row or taller, no spacer is
		// added.
		int spacing = (maxHeight - font.getHeight()) / 2;

		GridPrint textGrid = new GridPrint("d");
		if (spacing > 0) {
			textGrid.add(new EmptyPrint(1, spacing));
		}
		textGrid.add(textPrint);
		return textGrid;
	}

	private Print createChildList(Object parent, Object[] items, int depth) {
		// The left column holds connectors; the right column grows. Each item adds four cells:
		// connector, content, an empty cell, and the child grid. That way the children sit in the
		// right column, indented by one connector width.
		GridPrint childGrid = new GridPrint("d, d:g");
		// Each filter works on the previous filter's result, with the parent as context.
		for (ViewerFilter filter : filters) {
			items = filter.filter(viewer, parent, items);
		}

		for (int i = 0; i < items.length; i++) {
			Object item = items[i];

			// Icons are scaled to 12x12, so the check below never exceeds 14 and every row is 14
			// high.
			int height = 14;
			ImageData imageData = (labelProvider.getImage(item) != null) ? labelProvider.getImage(item).getImageData() : null;
			if (imageData != null) {
				imageData = imageData.scaledTo(12, 12);
			}
			
			if ((imageData != null) && (imageData.height > height)) {
				height = imageData.height;
			}


			// The connector cell is square, height by height, and records its depth for line
			// drawing.
			childGrid.add(new 	ChildLinePrint(height, height, depth));	
			
			GridPrint itemGrid = new GridPrint("d, d:g");

			if (imageData == null) {
				// An empty cell keeps the icon column in place when there is no image, so the text
				// stays aligned.
				itemGrid.add(new EmptyPrint());
			}
			else {
				itemGrid.add(new ImagePrint(imageData));
			}
					
			itemGrid.add(createVerticallyAlignedText(" " + labelProvider.getText(item), height));

			childGrid.add(itemGrid);
			
			Object[] children;
			// The walk recurses into every item whether or not it is expanded in the viewer. A
			// leaf gives an empty grid, and the tree must contain no cycles for the walk to end.
			children = viewer.getSortedChildren(item);
			childGrid.add(new EmptyPrint());
			childGrid.add(createChildList(item, children, depth+1));
		}
		return childGrid;
	}

	public PrintIterator iterator(Device device, GC gc) {
		// The empty growing column to the right keeps the tree at its natural width and aligned to
		// the left.
		GridPrint masterGrid = new GridPrint("d, d:g");
		GridPrint treeGrid = new GridPrint("d");
		masterGrid.add(treeGrid);
		masterGrid.add(new EmptyPrint());
		treeGrid.add(tree);
		PagePrint page = new PagePrint(masterGrid);
		page.setFooter(createFooter());
		page.setHeader(createHeader());
		page.setFooterGap(10);
		page.setHeaderGap(20);
		return page.iterator(device, gc);
	}

	private PageDecoration createFooter() {
		return new PageDecoration() {
			public Print createPrint(final PageNumber pageNumber) {
				// The growing empty column pushes the page number to the right edge.
				GridPrint grid = new GridPrint("d:g, d");
				grid.add(new EmptyPrint());
				PageNumberPrint pageNumberPrint = new PageNumberPrint(pageNumber, SWT.RIGHT);
				// The font is copied through its string form before it is shrunk to 8 points.
				FontData footerfont = new FontData(pageNumberPrint.getFontData().toString());
				footerfont.setHeight(8);
				pageNumberPrint.setFontData(footerfont);
				grid.add(pageNumberPrint);
				return grid;
			}
		};
	}

	private PageDecoration createHeader() {
		return new PageDecoration() {
			public Print createPrint(final PageNumber pageNumber) {
				GridPrint grid = new GridPrint("d:g");
				TextPrint headerPrint = new TextPrint(header);
				FontData headerfont = headerPrint.getFontData();
				// The header text is set bold at height 12.
				headerfont.height = 12f;
				headerfont.setStyle(SWT.BOLD);
				headerPrint.setFontData(headerfont);
				grid.add(headerPrint, -1, SWT.LEFT);
				return grid;
			}
		};
	}


	/**
	 * Returns without printing if the dialog is cancelled. The tree walk happens here on the
	 * calling thread; only the printing itself runs in the job, under the printJob name.
	 */
	public static void printTree(Shell shell, UMFTreeViewer viewer, final String printJob, String header) {
		PrintDialog dialog = new PrintDialog(shell, SWT.BORDER);
		final PrinterData data = dialog.open();
		if (data == null) {
			return;
		}
		if (data.printToFile) {
			// Printing to a file always writes to this fixed file name.
			data.fileName = "print.out"; //$NON-NLS-1$
		}

		SWTTreePrint print = new SWTTreePrint(viewer, header);
		final Print finalPrint = print;
		Job job = new Job("Impact Analysis Printing") {
			protected IStatus run(IProgressMonitor monitor) {
				PrintUtil.printTo(printJob, data, finalPrint, 72);
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.SHORT);
		job.schedule();
	}
	
	/**
	 * An empty cell of fixed size that carries its depth. Its iterator wraps each piece so that
	 * painting the piece also draws connector lines.
	 */
	private class ChildLinePrint extends EmptyPrint {
		private Integer depth;

		public ChildLinePrint(int width, int height, int depth) {
			super(width, height);
			this.depth = new Integer(depth);
		}

		public PrintIterator iterator(Device device, GC gc) {
			return new ChildLineIterator(super.iterator(device, gc));
		}

		
	/**
	 * Layout is left wholly to the wrapped iterator; only painting is changed. copy wraps the
	 * copy, so copies made during layout keep the line drawing.
	 */
	private class ChildLineIterator implements PrintIterator {
		private PrintIterator parent;

		public ChildLineIterator(PrintIterator parent) {
			this.parent = parent;
		}

		public PrintIterator copy() {
			return new ChildLineIterator(parent.copy());
		}

		public boolean hasNext() {
			return parent.hasNext();
		}

		public Point minimumSize() {
			return parent.minimumSize();
		}

		public PrintPiece next(int width, int height) {
			final PrintPiece next = parent.next(width, height);
			// A null piece from the wrapped iterator is passed on as null.
			if (next != null) {
				return new PrintPiece(){
					public void dispose() {
						next.dispose();
					}
					
					public Point getSize() {
						return next.getSize();
					}

					public void paint(GC gc, int x, int y) {
						next.paint(gc, x, y);
						int drawwidth = getSize().x;
						int drawheight = getSize().y;
						int xCenter = x + drawwidth / 2;
						int yCenter = y + drawheight / 2;
						// Lines are dotted, with a width of 5.
						gc.setLineWidth(5);
						gc.setLineStyle(SWT.LINE_DOT);
						
						// Returning to a shallower row closes the deeper levels, dropping their
						// stored centers.
						while (depth.compareTo(depthStack.peek()) < 0) {
							depthStack.pop();
							centerStack.pop();
						}
						
						// Same depth as the last open level means a sibling. The line goes from
						// the previous sibling's center to this center only when that center lies
						// above, and depth-0 rows get no lines. For example, siblings centered at
						// (21,21) and (21,35) get a vertical line between them. The old center is
						// then replaced.
						if (depth.compareTo(depthStack.peek()) == 0) {
							if ((depth != 0) && centerStack.peek().y < yCenter) {
								gc.drawLine(centerStack.peek().x, centerStack.peek().y, xCenter, yCenter);
							}
							centerStack.pop();
						}
						else{
							// A deeper row opens a new level, and its vertical stub runs from the
							// top of its own cell down to the center.
							depthStack.push(depth);
							if (depth != 0) {
								gc.drawLine(xCenter ,y, xCenter, yCenter);
							}
						}
						if (depth != 0) {
							// A horizontal stub runs from the center to the cell's right edge,
							// toward the item's icon.
							gc.drawLine(xCenter, yCenter, x + drawwidth, yCenter);
						}
						
						// This center becomes the latest one at this level, for the next sibling
						// to join.
						centerStack.push(new Point(xCenter, yCenter));
						
					}
				};
			}
			return null;
		}

		public Point preferredSize() {
			return parent.preferredSize();
		}
	}
}


}
