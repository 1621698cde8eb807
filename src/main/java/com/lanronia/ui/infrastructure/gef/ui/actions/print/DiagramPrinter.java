/*
 * Shows a preview of the printable layers of a GEF diagram and prints them, with settings for
 * scale, margins, copies, collation, centering, page numbers and borders. setDiagramEditor loads
 * the saved options into the dialog fields and the shared MarginType values, and
 * setGraphicalViewer supplies the viewer; both are called before create(). create() builds the
 * widgets, initialize() sets up the thumbnail and a PrintBigFigureOperation, and
 * refreshPrintThumbnail() computes the page grid and the centering offsets. Control listeners
 * update the fields, the operation's mode and margins, then redraw the preview. OK writes the
 * options back to the editor, runs the operation and disposes its Printer; close disposes the
 * Printer on any other outcome.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions.print;

import com.lanronia.help.HelpContextId;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramPrinterOption;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.List;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.PrintFigureOperation;
import org.eclipse.draw2d.PrinterGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;

/**
 * Utility dialog for printing graphics.
 */
public class DiagramPrinter extends SelectionDialog implements HelpContextId {
	/**
	 * Point height for the page-number font, applied through FontData.setHeight in
	 * printPageNumbers.
	 */
	static final int PAGENUMBERFONTHEIGHT = 12;
	/**
	 * Button ids for Preferences and Save Settings are offset from CLIENT_ID so buttonPressed can
	 * tell them apart from OK, Cancel and Help.
	 */
	static final int PRINTER_ID = IDialogConstants.CLIENT_ID;
	static final int SAVE_ID = IDialogConstants.CLIENT_ID + 1;
	static final int OPTION_COMPOSITE_WIDTH = 545;
	static final int THUMBNAIL_EDGE_HEIGHT = 380;
	/**
	 * Supplies the shell title, the print job name and the DiagramPrinterOption object that
	 * settings are loaded from and saved to.
	 */
	private DiagramEditor diagramEditor;

	/**
	 * Enum constants are single instances, so each margin's value is shared by every dialog
	 * instance in the JVM, not held per dialog.
	 */
	private enum MarginType {
		/**
		 * The "&" marks the mnemonic letter of the SWT label, and the trailing spaces pad the four
		 * labels to a similar width.
		 */
		LEFT {
			@Override
			public String getText() {
				return "&Left:     ";
			}
		},
		RIGHT {
			@Override
			public String getText() {
				return "&Right:   ";
			}
		},
		TOP {
			@Override
			public String getText() {
				return "&Top:     ";
			}
		},
		BOTTOM {
			@Override
			public String getText() {
				return "&Bottom:  ";
			}
		};
		
		public String getText() {
			return "";
		}

		/**
		 * Margin spinner selection in hundredths of an inch (0 to 300, shown as 0.00 to 3.00); set
		 * by marginChanged and setDiagramEditor.
		 */
		public int value;

		/**
		 * Integer arithmetic truncates: a value of 100 (1.00 inch) gives 5000 / 72 = 69, and the
		 * maximum of 300 gives 208.
		 */
		public int getMargin() {
			// Spinner value is regarded as an inch * 100
			// point = 1 / 72
			// logical number = point / logicaldpi * 100
			return value * 50 / 72;
		}
	};

	/**
	 * The constant name, not the label, is persisted: savePrinterOption stores toString() and
	 * setDiagramEditor reads it back with valueOf, so renaming a constant breaks saved options.
	 */
	private enum PageScale {
		NOZOOM {
			@Override
			public String getText() {
				return "Actual si&ze";
			}
			
			@Override
			public String getToolTip() {
				return "Print Diagram at 100% Zoom";
			}
		},
		FITPAGE {
			@Override
			public String getText() {
				return "&Fit to page";
			}
			
			@Override
			public String getToolTip() {
				return "Print Diagram on One Page";
			}
		},
		USERDEFINED {
			@Override
			public String getText() {
				return "&Custom";
			}
			
			@Override
			public String getToolTip() {
				return "Use a Custom Scale";
			}
		};
		
		public String getText() {
			return "";
		}
		
		public String getToolTip() {
			return "";
		}
	};
	
	/**
	 * Prints the figure across as many pages as needed in row-major order, applying copies,
	 * collation, the page range, centering offsets, borders and page numbers from the enclosing
	 * dialog's fields.
	 */
	private class PrintBigFigureOperation extends PrintFigureOperation {
		/**
		 * Printer-to-screen DPI ratio, multiplied by the custom scale when one is chosen; computed
		 * in setupPrinterGraphicsFor and reused by printPages and getNumofPages, so setup must run
		 * before either.
		 */
		private double dpiScale;

		public PrintBigFigureOperation(Printer p, IFigure figure) {
			super(p, figure);
		}

		@Override
		protected void setupPrinterGraphicsFor(Graphics source, IFigure source2) {
			// Example: a 600 dpi printer and a 96 dpi screen give 6.25; with a custom scale of 50%
			// this becomes 3.125.
			dpiScale = (double) getPrinter().getDPI().x / Display.getCurrent().getDPI().x;
			if(pageScale == PageScale.USERDEFINED)
				dpiScale *= userScale;
			// The print region is in printer pixels; dividing by dpiScale converts it to diagram
			// units, e.g. 4800 / 6.25 = 768.
			Rectangle printRegion = getPrintRegion();
			printRegion.width /= dpiScale;
			printRegion.height /= dpiScale;
			Rectangle bounds = getChildrenBounds(source2);
			// These fit ratios are used only by the FIT modes; multiplying them by dpiScale turns
			// a fit in diagram units back into printer pixels.
			double xScale = (double) printRegion.width / bounds.width;
			double yScale = (double) printRegion.height / bounds.height;
			switch (getPrintMode()) {
			case PrintFigureOperation.FIT_PAGE:
				source.scale(Math.min(xScale, yScale) * dpiScale);
				break;
			case PrintFigureOperation.FIT_WIDTH:
				source.scale(xScale * dpiScale);
				break;
			case PrintFigureOperation.FIT_HEIGHT:
				source.scale(yScale * dpiScale);
				break;
			// In TILE mode the figure is only scaled to printer resolution (and the custom scale),
			// so a large diagram spills onto several pages.
			case PrintFigureOperation.TILE:
			default:
				source.scale(dpiScale);
			}

			// Starting the graphics from the figure's own colors and font means painting begins
			// from the same defaults it has on screen.
			source.setForegroundColor(source2.getForegroundColor());
			source.setBackgroundColor(source2.getBackgroundColor());
			source.setFont(source2.getFont());
		}

		/**
		 * @see org.eclipse.draw2d.PrintFigureOperation#printPages()
		 */
		@Override
		protected void printPages() {
			// One graphics object serves all pages; pushState and popState around each page stop
			// the per-page translate and clip from building up.
			PrinterGraphics source = getFreshPrinterGraphics();
			IFigure source2 = getPrintSource();
			setupPrinterGraphicsFor(source, source2);
			Rectangle region = getChildrenBounds(source2);
			Rectangle printRegion = getPrintRegion();
			int count = getNumofPages(region.getSize(), printRegion);
			Rectangle clip = new Rectangle();
			// When collated, each pass of this loop prints the whole page sequence once.
			for (int i = 0; i < numberOfCopies; i++) {
				int pageNumber = 1;
				// x and y count the page columns and rows still to the right and below, truncated;
				// TotalX and TotalY keep the starting counts so the current column and row index
				// can be derived for page numbers.
				int x = (int) (region.getSize().width / (printRegion.width / dpiScale));
				int TotalX = x;
				int y = (int) (region.getSize().height / (printRegion.height / dpiScale));
				int TotalY = y;
				// Top-left of the current page in figure coordinates; subtracting the centering
				// offsets shifts the diagram right and down inside the page grid.
				org.eclipse.draw2d.geometry.Point offset = region.getLocation().getCopy().translate(-getLeftOffset(),
						-getUpperOffset());
				for (int j = 0; j < count; j++) {
					// Without collation each page is printed numberOfCopies times in a row, and
					// setting i to numberOfCopies ends the outer copy loop after this single pass.
					int individualCopies = 1;// collate
					if(!isCollated){
						individualCopies = numberOfCopies;
						i = numberOfCopies;
					}
					for (int k = 0; k < individualCopies; k++) {
						source.pushState();
						// Pages outside the chosen range are still traversed, so offset and
						// pageNumber keep advancing and numbering matches the full grid.
						if (isPrintThisPage(pageNumber))
							getPrinter().startPage();
						// Mapping the page corner to the origin and clipping to one page's area
						// limits painting to the current tile.
						source.translate(-offset.x, -offset.y);
						source.getClip(clip);
						clip.setLocation(offset.x, offset.y);
						source.clipRect(clip);
						if (isPrintThisPage(pageNumber)) {
							source2.paint(source);
							if (printBorder) {
								printBorder(source, clip, offset);
							}
							if (printPageNumbers) {
								// The clip's location is reused to carry the zero-based column and
								// row to printPageNumbers. Example with TotalX = 1 and TotalY = 1:
								// pages get (0,0), (1,0), then (0,1), printed as "Page (1, 1)",
								// "Page (1, 2)", "Page (2, 1)".
								clip.setLocation(TotalX - x, TotalY - y);
								printPageNumbers(source, clip, pageNumber, offset);
							}
							getPrinter().endPage();
						}
						source.popState();
					}
					// Steps right one page width until the row's column count is used up, then
					// moves down one page height and resets x and offset.x to the leftmost column.
					if (x > 0) {
						x--;
						offset.x = offset.x + (int) (printRegion.width / dpiScale);
					} else if (y > 0) {
						y--;
						offset.y = offset.y + (int) (printRegion.height / dpiScale);
						offset.x = region.getLocation().getCopy().translate(-getLeftOffset(), -getUpperOffset()).x;
						x = (int) (region.getSize().width / (printRegion.width / dpiScale));
					}
					pageNumber++;
				}
			}
		}

		/**
		 * Page numbers are 1-based and the range is inclusive, so startPage 2 and endPage 3 print
		 * only pages 2 and 3; with no printer data every page prints.
		 */
		private boolean isPrintThisPage(int pageNumber) {
			if (printerData == null)
				return true;
			// Unless a page range was chosen, every page is printed.
			if (printerData.scope != PrinterData.PAGE_RANGE)
				return true;
			if (pageNumber >= printerData.startPage && pageNumber <= printerData.endPage)
				return true;
			return false;
		}

		@Override
		public int getPrintMode() {
			return super.getPrintMode();
		}

		/**
		 * Each axis is rounded up to whole pages and the two are multiplied; FIT_PAGE always gives
		 * 1. Example: 1000 / 768 = 1.30 gives 2 columns, 900 / 994 = 0.91 gives 1 row, so 2 pages;
		 * a zero-width region gives 0.
		 */
		private int getNumofPages(Dimension region, Rectangle printRegion) {
			int count = 1;
			if (getPrintMode() != PrintFigureOperation.FIT_PAGE) {
				double x = (region.width / (printRegion.width / dpiScale));
				double y = (region.height / (printRegion.height / dpiScale));
				count = (x > (int) x ? (int) x + 1 : (int) x) * ((y > (int) y ? (int) y + 1 : (int) y));
			}
			return count;
		}

		/**
		 * Shrinking by the line width on each side keeps the whole stroke inside the page's clip.
		 */
		private void printBorder(Graphics source, Rectangle clip, org.eclipse.draw2d.geometry.Point offset) {
			source.setLineWidth(borderWidth);
			Rectangle borderRec = clip.getCopy(); 
			borderRec.setLocation(offset.x, offset.y);
			borderRec.shrink(borderWidth, borderWidth);
			source.drawRectangle(borderRec);
		}

		/**
		 * Reads clip.x and clip.y as the column and row indices set by printPages, not as
		 * geometry, then moves the clip back to the page corner. A temporary font at
		 * PAGENUMBERFONTHEIGHT is built from the current font's first FontData; the finally block
		 * restores the old font and disposes the new one. The text sits 10 and 3 units plus the
		 * border width from the page corner, so it stays inside any border.
		 */
		private void printPageNumbers(Graphics source, Rectangle clip, int pageNumber, org.eclipse.draw2d.geometry.Point offset) {
			Font oldFont = source.getFont();
			FontData fontData = oldFont.getFontData()[0];
			fontData.setHeight(PAGENUMBERFONTHEIGHT);
			Font newFont = new Font(null, fontData);
			source.setFont(newFont);
			int x = clip.x;
			int y = clip.y;
			clip.setLocation(offset);
			try {
				String page = new StringBuilder("Page (")
				.append(Integer.toString(y + 1))
				.append(", ")
				.append(Integer.toString(x + 1))
				.append(")").toString(); 
				source.drawText(page, offset.x + 10 +borderWidth, offset.y + 3 + borderWidth);
			} finally {
				source.setFont(oldFont);
				newFont.dispose();
			}
		}
	}
	private GraphicalViewer graphicalViewer = null;
	/**
	 * Chosen printer; replaced by the combo or the print dialog, read for the page range while
	 * printing, and saved as driver and name.
	 */
	private PrinterData printerData = null;
	private Canvas canvas;
	/**
	 * Figure that is both measured for the page grid and handed to the print operation.
	 */
	private IFigure printableLayer;
	/**
	 * Only created when the root edit part is a ScalableFreeformRootEditPart.
	 */
	private PrintThumbnail thumbnail;
	private PrintBigFigureOperation printFigureOperation;
	private PageScale pageScale;
	private Spinner userScaleSpinner;
	/**
	 * Fraction where 1.0 means 100%; the spinner shows it as a percentage.
	 */
	private float userScale;
	private Spinner numberOfCopySpinner;
	/**
	 * At least 1, the spinner's minimum; values above 1 enable the collate check box.
	 */
	private int numberOfCopies = 1;
	private Button collateButton;
	private boolean isCollated = false;
	private Button centerToPageButton;
	private boolean centerToPage = false;
	/**
	 * Half the slack between the page grid and the diagram, recomputed by refreshPrintThumbnail;
	 * the getters return them only while centerToPage is on.
	 */
	private int upperOffset = 0;
	private int leftOffset = 0;
	private boolean printPageNumbers = false;
	private boolean printBorder = false;
	private Spinner borderWidthSpinner;
	/**
	 * Line width for the page border, kept within 1 to 10 by its spinner.
	 */
	private int borderWidth = 1;
	private CCombo printerCombo;

	public DiagramPrinter(Shell parentShell) {
		super(parentShell);
		// The dialog can be resized and maximized so the preview can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	@Override
	public void create() {
		// super.create() builds the canvas and combo that initialize() uses, and initialize()
		// creates the print operation that refreshPrintThumbnail() reads, so this order is
		// required.
		super.create();
		initialize();
		refreshPrintThumbnail();
	}

	/**
	 * First group in the options row, attached to the left edge and 120 pixels wide; each radio
	 * button spans all three grid columns, then the label, spinner and "%" share one row.
	 */
	private Group createScaleGroup(Composite parent){
		Group group = new Group(parent, SWT.NONE);
		group.setText("Scale");
		group.setLayout(new RowLayout());
		group.setLayoutData(createControlFormData(null, 120));
		
		Composite composite = new Composite(group, SWT.NONE);
		
		GridLayout layout = new GridLayout(3, false);
		layout.marginLeft = -2;
		layout.marginTop = -2;
		
		composite.setLayout(layout);
		
		createScaleButton(composite, PageScale.NOZOOM);
		createScaleButton(composite, PageScale.FITPAGE);
		createScaleButton(composite, PageScale.USERDEFINED);
		
		Label zoomLabel = new Label(composite, SWT.NONE);
		zoomLabel.setText("&Scale:");

		// Range is 10% to 1000% in steps of 10; the selection divided by 100 is the scale, e.g.
		// 150 becomes 1.5. Its initial value and enabled state come from what setDiagramEditor
		// loaded.
		userScaleSpinner = new Spinner(composite, SWT.SINGLE | SWT.BORDER);
		userScaleSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				userScaleChanged(((Spinner) e.getSource()).getSelection() / 100f);
			}
		});
		userScaleSpinner.setIncrement(10);
		userScaleSpinner.setMaximum(1000);
		userScaleSpinner.setMinimum(10);
		userScaleSpinner.setSelection((int)(userScale * 100f));
		userScaleSpinner.setEnabled(pageScale == PageScale.USERDEFINED);

		Label percentLabel = new Label(composite, SWT.NONE);
		percentLabel.setText("%");
		return group;
	}

	/**
	 * Placed right of the scale group; four label and spinner pairs fill the two-column grid.
	 */
	private Group createMarginGroup(Composite parent, Group reference){
		Group group = new Group(parent, SWT.NONE);
		group.setLayout(new RowLayout());
		group.setText("Margins (inches)");
		group.setLayoutData(createControlFormData(reference, 120));
		
		Composite composite = new Composite(group, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginTop = -2;
		layout.marginLeft = -2;
		composite.setLayout(layout);

		createMarginSpinner(composite, MarginType.LEFT);
		createMarginSpinner(composite, MarginType.RIGHT);
		createMarginSpinner(composite, MarginType.TOP);
		createMarginSpinner(composite, MarginType.BOTTOM);
		return group;
	}
	
	/**
	 * Placed right of the margins group and 160 pixels wide.
	 */
	private Group createCopiesGroup(Composite parent, Group reference){
		Group group = new Group(parent, SWT.NONE);
		group.setLayout(new RowLayout());
		group.setText("Copies");
		group.setLayoutData(createControlFormData(reference, 160));
		
		Composite composite = new Composite(group, SWT.NONE);
		
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = -2;
		layout.marginTop = -2;
		
		composite.setLayout(layout);
		
		Label label = new Label(composite, SWT.NONE);
		label.setText("Number of c&opies:");
		numberOfCopySpinner = new Spinner(composite, SWT.BORDER);
		numberOfCopySpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				numberOfCopies = ((Spinner) e.getSource()).getSelection();
				// Collation only matters with several copies; with one copy the box shows as
				// checked, while isCollated stays unchanged.
				collateButton.setEnabled(numberOfCopies > 1);
				collateButton.setSelection(isCollated || numberOfCopies == 1);
			}
		});
		numberOfCopySpinner.setMinimum(1);
		numberOfCopySpinner.setPageIncrement(1);
		numberOfCopySpinner.setSelection(numberOfCopies);
		
		collateButton = new Button(composite, SWT.CHECK);
		collateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isCollated = ((Button) e.getSource()).getSelection();
			}
		});
		collateButton.setText("Co&llate");
		collateButton.setEnabled(numberOfCopies > 1);
		collateButton.setSelection(isCollated || numberOfCopies == 1); 
		collateButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));
		return group;
	}

	/**
	 * Last group in the row, 130 pixels wide; only centering redraws the preview, because only it
	 * changes the offsets.
	 */
	private Group createOptionsGroup(Composite parent, Group reference){
		Group group = new Group(parent, SWT.NONE);
		group.setText("Options");
		group.setLayout(new RowLayout());
		group.setLayoutData(createControlFormData(reference, 130));
		
		Composite composite = new Composite(group, SWT.NONE);
		
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = -2;
		layout.marginTop = -2;
		
		composite.setLayout(layout);
		
		centerToPageButton = new Button(composite, SWT.CHECK);
		centerToPageButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				centerToPage = ((Button) e.getSource()).getSelection();
				refreshPrintThumbnail();
			}
		});
		centerToPageButton.setText("Ce&nter to Page");
		centerToPageButton.setSelection(centerToPage);
		centerToPageButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 3, 1));

		Button pageNumberButton = new Button(composite, SWT.CHECK);
		pageNumberButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				printPageNumbers = ((Button) e.getSource()).getSelection();
			}
		});
		pageNumberButton.setText("Print page &numbers");
		pageNumberButton.setSelection(printPageNumbers);
		pageNumberButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 3, 1));

		Button borderButton = new Button(composite, SWT.CHECK);
		borderButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				printBorder = ((Button) e.getSource()).getSelection();
				// The width spinner is usable only while a border is to be printed.
				borderWidthSpinner.setEnabled(printBorder);
			}
		});
		borderButton.setText("Print &border");
		borderButton.setSelection(printBorder);
		borderButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 3, 1));

		Label widthLabel = new Label(composite, SWT.NONE);
		widthLabel.setText("&Width:");

		borderWidthSpinner = new Spinner(composite, SWT.BORDER);
		borderWidthSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The stored border width equals the spinner value. That is why the
				// spinner is initialised with borderWidth.
				borderWidth = ((Spinner) e.getSource()).getSelection();
			}
		});
		borderWidthSpinner.setPageIncrement(1);
		borderWidthSpinner.setMinimum(1);
		borderWidthSpinner.setMaximum(10);
		borderWidthSpinner.setSelection(borderWidth);
		borderWidthSpinner.setEnabled(printBorder);
		return group;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());
		
		ToolBar toolBar = new ToolBar(container, SWT.NONE);
		FormData formData = new FormData(); 
		formData.bottom = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 35);
		toolBar.setLayoutData(formData);
		
		Composite optionComposite = new Composite(container, SWT.NONE);
		FormData formData1 = new FormData(); 
		formData1.top = new FormAttachment(100, -125);
		formData1.left = new FormAttachment(0, 5);
		formData1.bottom = new FormAttachment(100, 0);
		formData1.right = new FormAttachment(toolBar, 0, SWT.RIGHT);
		optionComposite.setLayoutData(formData1);
		optionComposite.setLayout(new FormLayout());
		Group scaleGroup = createScaleGroup(optionComposite);
		Group marginsGroup = createMarginGroup(optionComposite, scaleGroup);
		Group copiesGroup = createCopiesGroup(optionComposite, marginsGroup);
		createOptionsGroup(optionComposite, copiesGroup);

		Composite printerComposite = new Composite(container, SWT.NONE);
		FormData formData2 = new FormData();
		formData2.top = new FormAttachment(100, -155);
		formData2.left = new FormAttachment(0, 5);
		formData2.bottom = new FormAttachment(optionComposite, -2);
		formData2.right = new FormAttachment(toolBar, 0, SWT.RIGHT);
		printerComposite.setLayoutData(formData2);
		printerComposite.setLayout(new GridLayout(3, false));

		Label printerLabel = new Label(printerComposite, SWT.NONE);
		printerLabel.setText("&Printer: ");

		printerCombo = new CCombo(printerComposite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		// Combo entries follow the order of Printer.getPrinterList(), and the listener indexes a
		// fresh call to that list by selection index, so both calls must return the printers in
		// the same order.
		for (PrinterData pd : Printer.getPrinterList())
			printerCombo.add(pd.name);
		printerCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed())
					return;
				printerData = Printer.getPrinterList()[combo.getSelectionIndex()];
				refreshPrinter();
			}
		});
		createButton(printerComposite, PRINTER_ID, "Pr&eferences...", false);

		// The scrolled composite holds the canvas on which initialize() hosts the draw2d
		// thumbnail.
		ScrolledComposite thumnailScrolledComposite = new ScrolledComposite(container, SWT.H_SCROLL | SWT.V_SCROLL);
		thumnailScrolledComposite.setExpandVertical(true);
		thumnailScrolledComposite.setExpandHorizontal(true);
		
		FormData formData3 = new FormData();
		formData3.top = new FormAttachment(toolBar, 5, SWT.DEFAULT);
		formData3.left = new FormAttachment(1, 0);
		formData3.right = new FormAttachment(100, -5);
		formData3.bottom = new FormAttachment(printerComposite, -2, SWT.DEFAULT);
		thumnailScrolledComposite.setLayoutData(formData3);
		
		Composite thumnailcomposite = new Composite(thumnailScrolledComposite, SWT.BORDER);
		thumnailcomposite.setLayout(new FillLayout());
		
		canvas = new Canvas(thumnailcomposite, SWT.NONE);
		
		thumnailScrolledComposite.setContent(thumnailcomposite);
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		final Button button = createButton(parent, SAVE_ID, "&Save Settings", false);
		button.setToolTipText("Save Settings with Diagram");
		
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL,
				true);
		
		createButton(parent, IDialogConstants.CANCEL_ID, 
				IDialogConstants.CANCEL_LABEL, 
				false);

		createButton(parent, IDialogConstants.HELP_ID, 
				IDialogConstants.HELP_LABEL, 
				false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (IDialogConstants.OK_ID == buttonId ||
				IDialogConstants.CANCEL_ID == buttonId)
			super.buttonPressed(buttonId);
		else if (PRINTER_ID == buttonId)
			changePrinter();
		else if (SAVE_ID == buttonId)
			savePrinterOption();
		else if (IDialogConstants.HELP_ID == buttonId){
            // Opens the help context for printing at screen position 10, 50.
            IContext context= HelpSystem.getContext("com.lanronia.help.HIDD_HELP_PRINT");
            WorkbenchHelpSystem.getInstance().displayContext(context, 10, 50);
        }
		
	}

	@Override
	protected void okPressed() {
		super.okPressed();
		savePrinterOption();
		print();
		printFigureOperation.getPrinter().dispose();
	}

	@Override
	public boolean close() {
		if (getReturnCode() != OK && printFigureOperation != null)
			printFigureOperation.getPrinter().dispose();
		return super.close();
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size in pixels, sized to the 545-pixel options row plus margins.
		return new Point(565, 480);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Reads the editor title, so setDiagramEditor must run before the shell is created.
		newShell.setText(new StringBuilder("Print ").append(diagramEditor.getTitle()).toString());
	}
	
	private void print() {
		// The job name is "Print " followed by the editor title.
		printFigureOperation.run(new StringBuilder("Print ").append(diagramEditor.getTitle()).toString());
	}

	/**
	 * Sets the graphical viewer.
	 * @param viewer the graphical viewer. 
	 * This viewer surrogates drawing canvas.
	 */
	public void setGraphicalViewer(GraphicalViewer viewer) {
		// Read by initialize(); if still null, initialize() does nothing.
		graphicalViewer = viewer;
	}

	/**
	 * Finds the printable layer through the LayerManager in the viewer's registry, shows the
	 * loaded printer name in the combo, and hosts a PrintThumbnail of the root part's printable
	 * layer on the canvas. It then creates the print operation for printerData and applies the
	 * mode and margins from the loaded settings.
	 */
	private void initialize() {
		if (graphicalViewer == null)
			return;

		LayerManager layerManager = (LayerManager) graphicalViewer.getEditPartRegistry().get(LayerManager.ID);
		printableLayer = layerManager.getLayer(LayerConstants.PRINTABLE_LAYERS);
		if (printerData != null)
			printerCombo.setText(printerData.name);
		LightweightSystem lightweightSystem = new LightweightSystem(canvas);
		RootEditPart rootEditPart = graphicalViewer.getRootEditPart();
		if (rootEditPart instanceof ScalableFreeformRootEditPart) {
			ScalableFreeformRootEditPart rootPart = (ScalableFreeformRootEditPart) rootEditPart;
			thumbnail = new PrintThumbnail();
			thumbnail.setSource(rootPart.getLayer(LayerConstants.PRINTABLE_LAYERS));
			lightweightSystem.setContents(thumbnail);
		}

		printFigureOperation = new PrintBigFigureOperation(new Printer(printerData), printableLayer);
		printFigureOperation.setPrintMode(translatePageScale2PrintMode(pageScale));
		// Insets takes top, left, bottom, right, the order used here and in marginChanged.
		printFigureOperation.setPrintMargin(new Insets(MarginType.TOP.getMargin(), 
				MarginType.LEFT.getMargin(), 
				MarginType.BOTTOM.getMargin(), 
				MarginType.RIGHT.getMargin()));
	}

	private void refreshPrintThumbnail() {
		// Uses the same conversion to diagram units as setupPrinterGraphicsFor, so the preview
		// grid matches the printed tiles.
		Rectangle printRegion = printFigureOperation.getPrintRegion();
		double dpiScale = (double) printFigureOperation.getPrinter().getDPI().x / Display.getCurrent().getDPI().x;
		printRegion.width /= dpiScale;
		printRegion.height /= dpiScale;
		Dimension printableSize = getChildrenBounds(printableLayer).getSize();
		double scale = 1;
		if (printFigureOperation.getPrintMode() == PrintFigureOperation.FIT_PAGE) {
			double xScale = (double) printRegion.width / printableSize.width;
			double yScale = (double) printRegion.height / printableSize.height;
			scale = Math.min(xScale, yScale);
		}
		// A custom scale above 1 makes each page cover less of the diagram: at 200%, a 768-unit
		// page spans 384 diagram units.
		if(pageScale == PageScale.USERDEFINED)
			scale *= userScale;

		// Page size in diagram units. Example: a page of 768 by 994 with scale 1 and a diagram of
		// 1000 by 900 keeps that page size.
		int x = (int) (printRegion.width / scale);
		int y = (int) (printRegion.height / scale);
		thumbnail.setDiagramPageSize(x, y);
		int X = x;
		int Y = y;
		// Grows the grid by whole pages until it covers the diagram: 768 becomes 1536 to cover
		// 1000, and 994 already covers 900.
		for (; X < printableSize.width; X += x);
		for (; Y < printableSize.height; Y += y);
		thumbnail.setDiagramFullSize(X, Y);

		// Half the slack centers the diagram: (1536 - 1000) / 2 = 268 and (994 - 900) / 2 = 47.
		leftOffset = (X - printableSize.width) / 2;
		upperOffset = (Y - printableSize.height) / 2;
		thumbnail.setLeftOffset(getLeftOffset());
		thumbnail.setUpperOffset(getUpperOffset());
		thumbnail.refresh();
	}

	/**
	 * Writes the shared enum value, rebuilds every margin since each spinner changes only one, and
	 * redraws because the print region shrinks or grows.
	 */
	private void marginChanged(MarginType mt, int value) {
		mt.value = value;
		printFigureOperation.setPrintMargin(new Insets(MarginType.TOP.getMargin(), 
				MarginType.LEFT.getMargin(), 
				MarginType.BOTTOM.getMargin(), 
				MarginType.RIGHT.getMargin()));
		refreshPrintThumbnail();
	}

	/**
	 * Changes the print mode, enables the custom spinner only for a custom scale, and redraws the
	 * preview.
	 */
	private void pageScaleChanged(PageScale scale){
		pageScale = scale;
		printFigureOperation.setPrintMode(translatePageScale2PrintMode(pageScale));
		userScaleSpinner.setEnabled(pageScale == PageScale.USERDEFINED);
		refreshPrintThumbnail();
	}
	
	/**
	 * Decided from the pageScale field, which both callers pass in; NOZOOM and USERDEFINED both
	 * tile, and the custom factor is applied separately through dpiScale and userScale.
	 */
	private int translatePageScale2PrintMode(PageScale scale) {
		if(pageScale == PageScale.FITPAGE)
			return PrintFigureOperation.FIT_PAGE;
		return PrintFigureOperation.TILE;
	}

	/**
	 * Redraws with the new scale; the print operation reads userScale itself when it prints.
	 */
	private void userScaleChanged(float scale) {
		userScale = scale;
		refreshPrintThumbnail();
	}
	
	/**
	 * The native print dialog returns null on cancel, which leaves the current printer in place.
	 */
	private void changePrinter() {
		PrintDialog dialog = new PrintDialog(getShell(), SWT.NONE);
		PrinterData data = dialog.open();
		if (data != null) {
			printerData = data;
			printerCombo.setText(printerData.name);
			refreshPrinter();
		}
	}
	
	/**
	 * The new Printer is installed before the old one is disposed, and the preview is redrawn
	 * because the DPI and print region depend on the printer.
	 */
	private void refreshPrinter() {
		Printer oldPrinter = printFigureOperation.getPrinter();
		printFigureOperation.setPrinter(new Printer(printerData));
		oldPrinter.dispose();
		refreshPrintThumbnail();
	}

	/**
	 * Gets the left offset.
	 * @return the left offset.
	 */
	public int getLeftOffset() {
		// Zero unless centering is on; used both by the print traversal and by the thumbnail.
		return centerToPage ? leftOffset : 0;
	}

	/**
	 * Gets the upper offset.
	 * @return the upper offset.
	 */
	public int getUpperOffset() {
		return centerToPage ? upperOffset : 0;
	}
	
	/**
	 * Each group fills the row's height. Its right edge is an absolute offset from the left: the
	 * reference's right offset plus 5 plus the width, e.g. 120, then 245, 410 and 545. This relies
	 * on the reference having been laid out by this method.
	 */
	private FormData createControlFormData(Control reference, int controlWidth) {
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.bottom = new FormAttachment(100, 0);
		if (reference == null) {
			formData.left = new FormAttachment(0, 0);
			formData.right = new FormAttachment(0, controlWidth);
		} else {
			formData.left = new FormAttachment(reference, 5);
			FormData refFD = (FormData) reference.getLayoutData();
			formData.right = new FormAttachment(0, refFD.right.offset + 5 + controlWidth);
		}
		return formData;
	}

	/**
	 * Radio buttons sharing one composite are mutually exclusive; the loaded pageScale decides
	 * which starts selected.
	 */
	private void createScaleButton(Composite parent, final PageScale ps){
		final Button actualSizeButton = new Button(parent, SWT.RADIO);
		actualSizeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				pageScaleChanged(ps);
			}
		});
		actualSizeButton.setText(ps.getText());
		actualSizeButton.setToolTipText(ps.getToolTip());
		actualSizeButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 3, 1));
		actualSizeButton.setSelection(ps == pageScale);
	}
	
	/**
	 * With two digits the spinner shows 0 to 300 as 0.00 to 3.00 inches, and its integer selection
	 * is stored as hundredths in the enum value.
	 */
	private void createMarginSpinner(Composite parent, final MarginType mt) {
		Label marginLabel = new Label(parent, SWT.NONE);
		marginLabel.setText(mt.getText());
		Spinner marginSpinner = new Spinner(parent, SWT.BORDER);
		marginSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				marginChanged(mt, ((Spinner) e.getSource()).getSelection());
			}
		});
		marginSpinner.setPageIncrement(5);
		marginSpinner.setMaximum(300);
		marginSpinner.setMinimum(0);
		marginSpinner.setDigits(2);
		marginSpinner.setSelection(mt.value);
	}

	/**
	 * Gets the bounds of figure children.
	 * @param rootFigure the root figure. 
	 * The bounds returned from its children is outside bounds of this figure.
	 * @return the outside bounds of children of root figure.
	 */
	public static Rectangle getChildrenBounds(IFigure rootFigure ){
		// The first non-empty rectangle is copied so the union never changes a child's own bounds;
		// freeform children contribute their freeform extent.
		Rectangle r;
		Rectangle bounds = null;
		List children = rootFigure.getChildren();
		for (int i = 0; i < children.size(); i++) {
			IFigure child = (IFigure) children.get(i);
			if (child instanceof FreeformFigure)
				r = ((FreeformFigure) child).getFreeformExtent();
			else
				r = child.getBounds();
			if (!r.isEmpty()) {
				if (bounds == null)
					bounds = r.getCopy();
				else
					bounds.union(r); 
			}
		}
		Insets insets = rootFigure.getInsets();
		// With no non-empty child the result sits at the origin with the insets' size; otherwise
		// the union is translated into the parent's coordinates.
		if (bounds == null)
			bounds = new Rectangle(0, 0, insets.getWidth(), insets.getHeight());
		else
			rootFigure.translateToParent(bounds);
		return bounds;
	}

	/**
	 * Does nothing for a read-only workspace; otherwise it writes into the editor's option object
	 * in place and marks the editor dirty so the settings are saved with the diagram.
	 */
	private void savePrinterOption() {
		if (ProductHelper.isWorkspaceReadOnly(this))
			return;
		DiagramPrinterOption printerOption = diagramEditor.getDiagramPrinterOption();
		// Printer identity is written only when a printer was chosen; the other settings are
		// always written.
		if (printerData != null) {
			printerOption.driver = printerData.driver;
			printerOption.name = printerData.name;
		}

		printerOption.pageScale = pageScale.toString();
		printerOption.userScale = userScale;
		printerOption.leftMargin = MarginType.LEFT.value;
		printerOption.rightMargin = MarginType.RIGHT.value;
		printerOption.topMargin = MarginType.TOP.value;
		printerOption.bottomMargin = MarginType.BOTTOM.value;
		printerOption.centerToPage = centerToPage;
		printerOption.printPageNumbers = printPageNumbers;
		printerOption.printBorder = printBorder;
		printerOption.borderWidth = borderWidth;
		diagramEditor.setDirty(true);
	}
	
	/**
	 * Sets the diagram editor. 
	 * This method also get printer option from diagram.
	 * @param diagramEditor the diagram editor.
	 */
	public void setDiagramEditor(DiagramEditor diagramEditor) {
		this.diagramEditor = diagramEditor;
		DiagramPrinterOption printerOption = diagramEditor.getDiagramPrinterOption();
		printerData = lookupPrinterData(printerOption.driver, printerOption.name);
		pageScale = PageScale.valueOf(printerOption.pageScale);
		userScale = printerOption.userScale;
		MarginType.LEFT.value = printerOption.leftMargin;
		MarginType.RIGHT.value = printerOption.rightMargin;
		MarginType.TOP.value = printerOption.topMargin;
		MarginType.BOTTOM.value = printerOption.bottomMargin;
		centerToPage = printerOption.centerToPage;
		printPageNumbers = printerOption.printPageNumbers;
		printBorder = printerOption.printBorder;
		borderWidth = printerOption.borderWidth;
	}

	/**
	 * Both driver and name must match, ignoring case, and the first match wins; if none matches,
	 * the default printer's data is used.
	 */
	private PrinterData lookupPrinterData(String driver, String name) {
		for(PrinterData pd : Printer.getPrinterList())
			if(pd.driver.equalsIgnoreCase(driver)
					&& pd.name.equalsIgnoreCase(name))
				return pd;
		return Printer.getDefaultPrinterData();
	}
}
