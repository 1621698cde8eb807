/*
 * Lays out the rows of an SWT Table as a PaperClips print and sends it to a printer. Each iterator
 * call rebuilds the layout from the table's current contents: a one-column master grid gets an
 * optional centered heading with a rule under it, then a nested grid with one column per table
 * column. That nested grid gets an optional bold header row and one bordered cell per item and
 * column. It is then wrapped in a page with a right-aligned page-number footer. Call the setters
 * before printing starts so that the layout uses their values.
 */
package com.lanronia.ui.infrastructure.dialogs.crud.print;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.ParagraphConverter;

import net.sf.paperclips.BorderPrint;
import net.sf.paperclips.CellBackgroundProvider;
import net.sf.paperclips.DefaultGridLook;
import net.sf.paperclips.EmptyPrint;
import net.sf.paperclips.GapBorder;
import net.sf.paperclips.GridColumn;
import net.sf.paperclips.GridPrint;
import net.sf.paperclips.LinePrint;
import net.sf.paperclips.PageDecoration;
import net.sf.paperclips.PageNumber;
import net.sf.paperclips.PageNumberPrint;
import net.sf.paperclips.PagePrint;
import net.sf.paperclips.Print;
import net.sf.paperclips.PrintIterator;
import net.sf.paperclips.PrintUtil;
import net.sf.paperclips.TextPrint;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Print implementation for a SWT Table.
 */
public class SWTTablePrint implements Print {

	private final Table table;
	private String heading;
	/**
	 * Applies only to header labels; body cells keep each item's own font.
	 */
	private int fontSize;

	/**
	 * Constructor for SWTTablePrint.
	 * 
	 * @param table source data
	 */
	public SWTTablePrint(Table table) {
		this.table = table;
		heading = "SWTTable";
		// Default values until setHeading or setFontSize are called.
		fontSize = 9;
	}

	/**
	 * Sets the heading.
	 * 
	 * @param heading heading for the printed table.
	 */
	public void setHeading(String heading) {
		this.heading = heading;
	}

	/**
	 * Sets the fontSize.
	 * 
	 * @param fontSize int value representing the font size.
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	private class SWTBackgroundProvider implements CellBackgroundProvider {
		int baseColor;

		public SWTBackgroundProvider(boolean isHeader) {
			// A base of 50 makes header cells darker than body cells.
			baseColor = isHeader ? 50 : 0;
		}

		public RGB getCellBackground(int row, int column, int colSpan) {
			boolean rowEven = (row % 2 == 0);
			boolean colEven = (column % 2 == 0);
			// Odd rows and odd columns each subtract 10 more, giving a checkerboard: body row 1,
			// column 1 gives 255-(0+10+10)=235; header row 0, column 0 gives 205.
			int c = 255 - (baseColor + (rowEven ? 0 : 10) + (colEven ? 0 : 10));
			return new RGB(c, c, c);
		}
	}

	private GridPrint createMasterGrid() {
		return new GridPrint("d:g", new DefaultGridLook(5, 5));
	}

	private void addHeading(GridPrint parentGrid) {
		if (heading != null) {
			// A span of -1 lets the text fill the remaining columns of the master grid.
			parentGrid.add(new TextPrint(heading), -1, SWT.CENTER);
			parentGrid.add(new LinePrint(SWT.HORIZONTAL, 2d), -1);
		}
	}

	private void addTable(GridPrint parentGrid) {
		// create a column for each table column
		GridColumn[] columns = new GridColumn[table.getColumnCount()];
		// One parsed default-width, growing column spec is shared by every table column.
		GridColumn defaultCol = GridColumn.parse("d:g");
		for (int i = 0; i < columns.length; i++) {
			columns[i] = defaultCol;
		}
		DefaultGridLook look = new DefaultGridLook(0, 0);
		look.setHeaderBackgroundProvider(new SWTBackgroundProvider(true));
		look.setBodyBackgroundProvider(new SWTBackgroundProvider(false));
		GridPrint gridPrint = new GridPrint(columns, look);
		// The header appears only when at least one column has a non-empty label; the second loop
		// adds one line per column, forming a rule under the labels.
		if (needsHeader()) {
			for (TableColumn column : table.getColumns()) {
				gridPrint.addHeader(createHeader(column.getText()));
			}
			for (int i = 0; i < table.getColumns().length; i++) {
				gridPrint.addHeader(new LinePrint(SWT.HORIZONTAL));
			}
		}

		// add all table items
		for (TableItem item : table.getItems()) {
			for (int j = 0; j < columns.length; j++) {
				gridPrint.add(createCell(item, j));
			}
		}
		parentGrid.add(gridPrint);
	}

	private boolean needsHeader() {
		for (TableColumn column : table.getColumns()) {
			if (!column.getText().equals("")) {
				return true;
			}
		}
		return false;
	}

	private Print createHeader(String headerText) {
		GridPrint innerGrid = new GridPrint("d:g", new DefaultGridLook(0, 0));
		TextPrint textPrint = new TextPrint(headerText);
		// Building a new FontData from the string form means the style and height changes affect
		// only this label.
		FontData origFontData = new FontData(textPrint.getFontData().toString());
		origFontData.setStyle(SWT.BOLD);
		origFontData.setHeight(fontSize);
		textPrint.setFontData(origFontData);
		innerGrid.add(textPrint);
		return new BorderPrint(innerGrid, new GapBorder(2));
	}

	private Print createCell(TableItem item, int column) {
		String itemText = item.getText(column);

		GridPrint innerGrid = new GridPrint("d:g", new DefaultGridLook());
		String s = ParagraphConverter.toCrLf(itemText);
		s = CrLfConverter.fromCrLf(s);
		TextPrint textPrint = new TextPrint(s);
		// Takes the first FontData of the item's font for that column, so printed cells follow the
		// table's fonts.
		FontData itemFontData = item.getFont(column).getFontData()[0];
		textPrint.setFontData(itemFontData);
		innerGrid.add(textPrint);
		return new BorderPrint(innerGrid, new GapBorder(2));
	}

	/**
	 * Creates a footer for the paper output
	 * 
	 * @return the footer object for paper output.
	 */
	private PageDecoration createFooter() {
		return new PageDecoration() {
			public Print createPrint(PageNumber pageNumber) {
				// The growing empty first column pushes the 8-point page number to the right edge.
				GridPrint printPage = new GridPrint("d:g, d");
				printPage.add(new EmptyPrint());
				PageNumberPrint pageNum = new PageNumberPrint(pageNumber, SWT.RIGHT);
				FontData fontData = new FontData(pageNum.getFontData().toString());
				fontData.setHeight(8);
				pageNum.setFontData(fontData);
				printPage.add(pageNum);
				return printPage;
			}
		};
	}

	public PrintIterator iterator(Device device, GC gc) {
		GridPrint printPage = createMasterGrid();
		addHeading(printPage);
		addTable(printPage);
		// PagePrint splits the content into pages and adds the footer to each one.
		PagePrint pagePrint = new PagePrint(printPage);
		pagePrint.setFooter(createFooter());
		return pagePrint.iterator(device, gc);
	}

	/**
	 * Creates a print dialog based on the shell parameter and prints the table
	 * based on the current entries.
	 * 
	 * @param shell host window.
	 * @param table table to print.
	 * @param printJobName job name to be sent to the printer.
	 * @param headingRow heading for the table presented on paper.
	 *            The heading will be printed centered.
	 */
	@SuppressWarnings("deprecation")
	public static void printTable(Shell shell, Table table, String printJobName, String headingRow) {
		PrintDialog dialog = new PrintDialog(shell, SWT.BORDER);
		PrinterData printerData = dialog.open();
		// A null result means the user cancelled the dialog, so nothing is printed.
		if (printerData == null) {
			return;
		}
		if (printerData.printToFile) {
			// Printing to a file always writes to the fixed name print.out.
			printerData.fileName = "print.out";
		}
		SWTTablePrint swtTablePrint = new SWTTablePrint(table);
		swtTablePrint.setHeading(headingRow);
		// The font size stays at its default of 9, and 72 is passed as the margin argument.
		PrintUtil.printTo(printJobName, printerData, swtTablePrint, 72);
	}
}
