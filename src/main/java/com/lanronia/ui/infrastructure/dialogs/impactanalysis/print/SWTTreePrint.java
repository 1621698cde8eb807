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
 * Prints a tree viewer's contents as nested grids with dotted connector lines, a right-aligned
 * page number footer and a bold text header. The providers, filters, input and first font are
 * taken from the viewer, and the tree is read through them, when the object is constructed.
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
	 * These stacks are shared by every connector cell and are updated as cells paint, so lines
	 * come out right only when cells paint in tree order, top to bottom. The -1 depth and (0,0)
	 * point pushed in the constructor keep peek() from ever seeing an empty stack.
	 */
	private Stack<Integer> depthStack = new Stack<Integer>();
	private Stack<Point> centerStack = new Stack<Point>();

	/**
	 * @param viewer    Tree Viewer
	 * @param header    Header Text
	 */
	public SWTTreePrint(UMFTreeViewer viewer, String header) {
		super();

      	this.header = header;
		this.viewer = viewer;
		this.contentProvider = (ITreeContentProvider) viewer.getContentProvider();
		this.labelProvider = (ILabelProvider) viewer.getLabelProvider();
		this.filters = viewer.getFilters();
		this.input = viewer.getInput();
		this.font = viewer.getTree().getFont().getFontData()[0];
		this.tree = createChildList(input, contentProvider.getElements(input), 0);
		
		depthStack.push(new Integer(-1));
		centerStack.push(new Point(0,0));
	}

	private Print createVerticallyAlignedText(String string, int height) {
		TextPrint text = new TextPrint(string);
		text.setFontData(this.font);
		
		// The font height is in points but is compared with a row height in pixels. For example, a
		// 14 pixel row and a 9 point font give (14 - 9) / 2 = 2.5, truncated to 2 pixels of top
		// padding. A font taller than the row gives no spacer.
		final float emSize = this.font.getHeight();
		
		// Center text within the row height, or on larger row simple align to the top.
		int padding = (int) ((height - emSize) / 2);
		GridPrint p = new GridPrint("d");
		if (padding > 0 ) {
			p.add(new EmptyPrint(1, padding));
		}
		p.add(text);
		return p;
	}


	/**
	 * Each child fills two grid rows: a connector cell and an image with its label, then an empty
	 * cell and the child's own list one level deeper. The filters run in array order, each on the
	 * result of the last.
	 */
	private Print createChildList(Object element, Object[] children, int depth) {
		// Create empty grid.
		GridPrint grid = new GridPrint("d, d:g");
		
		// Filter children.
		for (ViewerFilter filter: this.filters) {
			children = filter.filter(this.viewer, element, children);
		}
		
		for (int i = 0; i < children.length; i++) {
			Object child = children[i];
			
			// Create child item, line to child, text for child, and the child list. 
			// Determine the height for each cell. 
			int height = 14;
			ImageData image = labelProvider.getImage(child) != null ?  labelProvider.getImage(child).getImageData() : null;
			if(image != null){ // scale the image to 12x12
				image = image.scaledTo(12, 12);
			}
			if (image != null && image.height > height) {
				height = image.height;
			}
			// Width equals height, so the connector cell is square and its centre lines up with
			// the middle of the label row.
			grid.add(new ChildLinePrint(height, height, depth));

			// Text and Image
			GridPrint details = new GridPrint("d, d:g");
			if (image == null) {
				details.add(new EmptyPrint());
			} else {
				details.add(new ImagePrint(image));
			}
			details.add(createVerticallyAlignedText(" " + labelProvider.getText(child), height));
			grid.add(details);

			// Get the sorted children from the viewer
			Object[] grandChildren = viewer.getSortedChildren(child);
			
			// Empty cell below the line column.
			grid.add(new EmptyPrint());
			
			// Add the child list to the grid.
			grid.add(createChildList(child, grandChildren, depth+1));
		}
		
		return grid;
	}

	public PrintIterator iterator(Device device, GC gc) {
		// Create a grid to hold the tree and the vertical spacer, (if any.) 
		GridPrint page = new GridPrint("d, d:g");
		
		// Add the Tree to the first column of the parent grid.
		GridPrint treeGrid = new GridPrint("d");
		page.add(treeGrid);
		
		// Empty space in the second column.
		page.add(new EmptyPrint());

		// Add the tree print made when this object was constructed.
		treeGrid.add(tree);
		
		// Create a page print containing our Grid.
		PagePrint pagePrint = new PagePrint(page);
		
		// Add footer.
		pagePrint.setFooter(createFooter());

		// Add header.
		pagePrint.setHeader(createHeader());

		// Set gaps.
		pagePrint.setFooterGap(10);
		pagePrint.setHeaderGap(20);
		
		// Return the page iterator.
		return pagePrint.iterator(device, gc);

	}
	

	private PageDecoration createFooter() {
		return new PageDecoration() {
			public Print createPrint(PageNumber pageNumber) {
				// Create a print that will have the page number on the right.
				GridPrint page = new GridPrint("d:g, d");
				
				// We'll fill the first column with nothing, to push the second column out to the far right.
				page.add(new EmptyPrint());
				
				// Create the Page Number Print Object.
				PageNumberPrint pageNumberPrint = new PageNumberPrint( pageNumber, SWT.RIGHT );
				// A separate FontData is built from the string form so that the 8 point height
				// applies only to this page number.
				FontData fd = new FontData(pageNumberPrint.getFontData().toString());
				fd.setHeight(8);
				pageNumberPrint.setFontData(fd);
				
				// Add the page number (will be on the right side).
				page.add(pageNumberPrint);
				return page;
			}
		};
	}

	private PageDecoration createHeader() {
		return new PageDecoration() {
			public Print createPrint(PageNumber pageNumber) {
	
				// Create a single-column print for the header.
				GridPrint page = new GridPrint("d:g");
	
				// Create the Header Print Object.
				TextPrint headerPrint = new TextPrint( header );
				
				// Set the header font to be Bold.
				FontData fd = headerPrint.getFontData();
				fd.height = 12;
				fd.setStyle(SWT.BOLD);
				headerPrint.setFontData(fd);
				page.add(headerPrint, -1, SWT.LEFT);
				
				return page;
			}
		};
	}

	
	/**
	 * Returns without printing when the dialog is cancelled. The tree print is built before the
	 * job is scheduled, so the viewer's providers and input are read on the caller's thread.
	 */
	public static void printTree(Shell shell, UMFTreeViewer viewer, String printJob, String header){
		
		PrintDialog printDialog = new PrintDialog(shell, SWT.BORDER);
		PrinterData data = printDialog.open();
		if (data == null) {
			return;
		}
		if (data.printToFile) {
			data.fileName = "print.out"; 
		}

		final SWTTreePrint print = new SWTTreePrint(viewer, header);

		Job job = new Job("Impact Analysis Printing") {
			protected IStatus run(IProgressMonitor monitor) {
				// The last argument is the page margin in points; 72 points is one inch on each
				// side.
				PrintUtil.printTo(printJob, data, print, 72);
                return Status.OK_STATUS;               
			}
		};
		job.setPriority(Job.SHORT);
		job.schedule();
	}

	
	/**
	 * An empty cell of the given size whose painted piece also draws the dotted lines that join a
	 * node to its siblings and to its label.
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
		 * Print iterator that serves as glue around the EmptyPrint to
		 * draw the connecting lines in the tree print.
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
				PrintPiece next = parent.next(width, height);
				if (next != null) {
					return new PrintPiece() {
						public void dispose() {
							next.dispose();
						}
						public Point getSize() {
							return next.getSize();
						}
						public void paint(GC gc, int x, int y) {
							next.paint(gc, x, y);

							// Determine point for center of line.
							int drawwidth = getSize().x;
							int drawheight = getSize().y;
							int xCenter = x + (drawwidth/2);
							int yCenter = y + (drawheight/2);
							
							// Setup the line trace to draw around the nodes using the x/y coordinates of the EmptyPrint
							gc.setLineWidth(5);
							gc.setLineStyle(SWT.LINE_DOT);
							
 							// Returning to a shallower level discards the depths and centres of
 							// the subtrees that have finished.
 							while (depth.compareTo(depthStack.peek()) < 0) {
								depthStack.pop();
								centerStack.pop();
							}
							
 							if (depth.compareTo(depthStack.peek()) == 0) {
 								// A sibling is joined only when the previous centre lies above
 								// this one. A centre stored on an earlier page can be lower on the
 								// page.
 								if (depth.intValue() != 0 && centerStack.peek().y < yCenter){
 									gc.drawLine(centerStack.peek().x, centerStack.peek().y, xCenter, yCenter); // Draw a line connecting this child to previous child.
 								}
								centerStack.pop();
 							} else {
								// This is the first child at a new depth, so a line is drawn down
								// from the top of the cell toward the parent above.
								depthStack.push(depth);
 								if (depth.intValue() != 0){
									gc.drawLine(xCenter, y, xCenter, yCenter); // Draw a vertical line from the top down to this child
 								}
							}
 							if (depth.intValue() != 0){
								gc.drawLine(xCenter, yCenter, x + drawwidth, yCenter); // Draw a line connecting this child to the parent.
 							}
 							// This centre becomes the starting point of the line drawn to the next
 							// sibling at this depth.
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
