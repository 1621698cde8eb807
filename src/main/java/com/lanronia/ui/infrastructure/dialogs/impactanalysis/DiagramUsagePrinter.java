/*
 * Shows a resizable print-options dialog and, when OK is pressed, prints a figure through a draw2d
 * print operation. Each widget listener writes straight into a field: scale mode, user scale,
 * margin, border, page numbers, collation and copies. printTree and the inner operation's scaling
 * and page loop read those fields later, so the job uses whatever the controls held when OK was
 * pressed. create loads the default printer data and the Printer... button may replace it.
 * printTree opens a Printer from that data and disposes it after the run, and setViewer should be
 * called first so printTree has a viewer to hand over.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PrintFigureOperation;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class DiagramUsagePrinter extends Dialog {

	/**
	 * The chosen radio button; printTree maps NOZOOM and USERDEFINED to print mode 1 and FITPAGE
	 * to mode 2.
	 */
	private enum PageScale {NOZOOM, FITPAGE, USERDEFINED };
	/**
	 * Point height of the "Page N" text drawn at the top-left corner of each printed page when
	 * page numbers are on.
	 */
	public static int PAGENUMBERFONTHEIGHT = 12;
	
	/**
	 * Prints the source figure across as many printer pages as its bounds need, applying the
	 * scale, border, page-number and copy settings held in the outer dialog's fields.
	 */
	private class PrintTreeViewerOperation extends PrintFigureOperation {

        /**
         * @param printer - printer to print on
         * @param viewer - tree viewer to print
         */
        public PrintTreeViewerOperation(Printer printer, TreeViewer viewer) {
            super(printer);
        }

        /**
         * Converts the printable region into screen units, picks a zoom from the print mode and
         * applies it together with the DPI ratio, so the figure keeps its screen size in inches on
         * paper.
         */
        @Override
        protected void setupPrinterGraphicsFor(Graphics g, IFigure source) {
            // For a 600 dpi printer and a 96 dpi screen the ratio is 6.25.
            double dpiRatio = ((double)getPrinter().getDPI().x)/((double)Display.getCurrent().getDPI().x);
            if (mPageScale == PageScale.USERDEFINED)
            {
            	// At a user scale of 1.5, a ratio of 6.25 becomes 9.375, so the figure prints half
            	// again as large; the other modes keep the plain ratio.
            	dpiRatio *= mUserScale;
            }

            Rectangle rect = getPrintRegion();
            // The compound assignment truncates to int: a 4800-pixel printer width at ratio 6.25
            // becomes 768 screen units.
            rect.width /= dpiRatio;
            rect.height /= dpiRatio;
            Rectangle size = source.getBounds();
            // Factors that make the figure exactly fill the region; a 1536-wide figure in 768
            // units gives scaleX 0.5.
            double scaleX = rect.width / (double) size.width;
            double scaleY = rect.height / (double) size.height;
            int mode = getPrintMode();
            switch (mode) {
                case 2: // fit page
                    // Fit page takes the smaller factor so both dimensions fit, then multiplies
                    // back by the DPI ratio to reach printer pixels.
                    g.scale(Math.min(scaleX, scaleY) * dpiRatio);
                    break;
                case 3: // fit width
                    g.scale(scaleX * dpiRatio);
                    break;
                case 4: // fit height
                    g.scale(scaleY * dpiRatio);
                    break;
                default:
                	 // Mode 1, used for no zoom and for the user-defined scale, prints at the DPI
                	 // ratio only, so the figure spans as many pages as its size needs.
                	 g.scale(dpiRatio);
                    break;
            }
            // These become the base state that each page's popState returns to.
            g.setForegroundColor(source.getForegroundColor());
            g.setBackgroundColor(source.getBackgroundColor());
            g.setFont(source.getFont());
        }

        @Override
        protected void printPages() {
            // One Graphics serves every page; the pushState/popState pair around each page undoes
            // that page's translation and clipping.
            Graphics g = getFreshPrinterGraphics();
            IFigure source = getPrintSource();

            setupPrinterGraphicsFor(g, source);

            // Tiling walks these bounds in page-sized steps, left to right and then top to bottom.
            Rectangle rect = source.getBounds();

            int x;
            int y = rect.y;
            Rectangle clipRect = new Rectangle();
            // With collation, the outer loop runs mNumberOfCopies times and each page is
            // printed once per pass.
            int collateStart = 1;
            
            // without collation, every page is repeated in place, so only one pass is made
            if (!mCollate)
            {
            	// Starting at mNumberOfCopies makes the outer loop run once: 3 uncollated copies
            	// give a single pass with copy = 3.
            	collateStart = mNumberOfCopies;
            }
            
            // With 3 copies and two pages, collated output is 1,2,1,2,1,2 and uncollated output is
            // 1,1,1,2,2,2.
            for (int copy = collateStart; copy <= mNumberOfCopies; copy++)
            {
            	y = rect.y;
            	// Numbers restart on each pass and keep counting across rows, so a 2-by-2 tiling
            	// is numbered 1 to 4 in reading order.
            	int pageNumber = 1;
	            while (y < rect.y + rect.height) {
	                x = rect.x;
	                while (x < rect.x + rect.width) {
	                	
	                	// Without collation, this loop prints mNumberOfCopies identical pages one
	                	// after another. Otherwise it prints each page once.
	                	int duplicate = 1;
	                	int maxDuplicate = 1;
	                	
	                	if (!mCollate)
	                	{
	                		maxDuplicate = mNumberOfCopies;
	                	}
	                	
	                	duplicate = 1;
	                	
	                	while (duplicate <= maxDuplicate)
	                	{
	                		
	                		// Saving the state here lets popState discard this page's translate
	                		// and clip before the next page or duplicate.
	                		g.pushState();
	                		
	                		getPrinter().startPage();
		                    // Shifts the figure so the tile at (x, y) lands at the page origin.
		                    g.translate(-x, -y);
		                    // After the translate, the clip is the printable area in figure
		                    // coordinates. Only its size is kept, moved to the tile origin, and
		                    // that size also sets the x and y steps.
		                    g.getClip(clipRect);
		                    clipRect.setLocation(x, y);
		                    g.clipRect(clipRect);
		                    source.paint(g);
		                    
		                    if (mPrintBorder)
		                    {
		                        g.setLineWidth(mBorderWidth);
		                        Rectangle borderRec = clipRect.getCopy();
		                        // Shrinking by the line width keeps the whole stroke inside the
		                        // clipped tile instead of losing half of it at the edge.
		                        borderRec.shrink(mBorderWidth, mBorderWidth);
		                        g.drawRectangle(borderRec);
		                    }
		                    
		                    if (mPrintPageNumbers)
		                    {
		                        Font f = g.getFont();
		                        // Only the first FontData is resized. The derived font is made per
		                        // page and disposed in finally after the previous font is
		                        // restored, so it is released even if drawText throws.
		                        FontData fd = f.getFontData()[0];
		                        fd.setHeight(PAGENUMBERFONTHEIGHT);
		                        Font newFont = new Font(null,fd);
		                        
		                        g.setFont(newFont);
		                        	try {
		                        		g.drawText("Page " + pageNumber, clipRect.getTopLeft());
									} finally {
										 g.setFont(f);
										 newFont.dispose();
									}
		                    }
		                    
		                    getPrinter().endPage();
		                    g.popState();

		                    duplicate++;
		                    
	                	}
	                    
	                    // Each tile in a row advances by the printable width; a partial last
	                    // column still takes a full page.
	                    x += clipRect.width;
	                    pageNumber++;
	                }
	                
	                // Rows advance by the printable height, so a figure 2.5 pages tall prints
	                // three rows.
	                y += clipRect.height;
	            }
            }
        }

    }
	
	/**
	 * Id of the Printer... button, matched in buttonPressed.
	 */
	private int PRINTER_ID = 1024;
	private TreeViewer mTreeViewer = null;
	/**
	 * Set to the system default in create and replaced by changePrinter; printTree builds its
	 * Printer from it.
	 */
	private PrinterData mPrinterData = null;
	private PageScale mPageScale = PageScale.NOZOOM;
	/**
	 * Fraction from the scale spinner, so 150 percent gives 1.5; read only when mPageScale is
	 * USERDEFINED.
	 */
	private float mUserScale = 1.0f;
	/**
	 * This matches the margin spinner's initial 50: 50 * 72 / 100 = 36 with integer division.
	 */
	private int mMargin = 36;
	/**
	 * Width from 1 to 10 set by the width spinner; used both as the stroke width and as the inset
	 * of the border rectangle.
	 */
	private int mBorderWidth = 1;
	/**
	 * Kept at least 1 by the spinner minimum; sets both the collated passes and the uncollated
	 * per-page repeats.
	 */
	private int mNumberOfCopies = 1;
	private boolean mPrintBorder = false;
	private boolean mPrintPageNumbers = false;
	/**
	 * False prints each page mNumberOfCopies times in a row; true prints whole sets one after
	 * another.
	 */
	private boolean mCollate = false;
	/**
	 * Replaced by a new Color when the colour dialog returns a choice.
	 */
	private Color mBorderColor = ColorConstants.black;

	/**
	 * Default constructor.
	 * @param parentShell
	 */
	public DiagramUsagePrinter(Shell parentShell) {
		super(parentShell);
		// Adds resize and maximize to the default style so the thumbnail area can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	/**
	 * Overridden from the Dialog class - "create" callback method.
	 */
	public void create() {

		// super.create builds the shell and calls createDialogArea, so the widgets exist before
		// the printer data is loaded and the refresh runs.
		super.create(); // Perform common initialization for all Dialogs

		mPrinterData = Printer.getDefaultPrinterData();
		refreshAll();

	}

	/**
	 * Overridden from the Dialog class - create dialog area callback method.
	 * Lays out the toolbar, options and thumbnail area of the dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Let the base class create the container composite
		Composite container = (Composite) super.createDialogArea(parent);
		// The form layout puts the toolbar at the top, the options strip at the bottom and the
		// scrolled thumbnail area between them.
		container.setLayout(new FormLayout());

		ToolBar mToolBar = new ToolBar(container, SWT.NONE);
		FormData fd_mToolBar = new FormData();
		fd_mToolBar.bottom = new FormAttachment(0, 5);
		fd_mToolBar.right = new FormAttachment(100, -5);
		fd_mToolBar.top = new FormAttachment(0, 5);
		fd_mToolBar.left = new FormAttachment(0, 35);
		mToolBar.setLayoutData(fd_mToolBar);

		ToolItem toolItem = new ToolItem(mToolBar, SWT.PUSH);
		toolItem.setText("New item");

		Composite mOptionComposite = new Composite(container, SWT.NONE);
		mOptionComposite.setLayout(new FormLayout());
		FormData fd_mOptionComposite = new FormData();
		// The top edge sits 110 pixels above the bottom and the bottom edge 5 pixels above it, so
		// the strip is a fixed 105 pixels high.
		fd_mOptionComposite.top = new FormAttachment(100, -110);
		fd_mOptionComposite.left = new FormAttachment(0, 5);
		fd_mOptionComposite.bottom = new FormAttachment(100, -5);
		fd_mOptionComposite.right = new FormAttachment(mToolBar, 0,
				SWT.RIGHT);
		mOptionComposite.setLayoutData(fd_mOptionComposite);

		ScrolledComposite mThumnailScrolledComposite = new ScrolledComposite(
				container, SWT.H_SCROLL | SWT.V_SCROLL);
		mThumnailScrolledComposite.setExpandVertical(true);
		mThumnailScrolledComposite.setExpandHorizontal(true);
		FormData fd_mThumnailScrolledComposite = new FormData();
		fd_mThumnailScrolledComposite.right = new FormAttachment(100, -5);
		// The thumbnail area ends 5 pixels above the options strip; its top and left are attached
		// further down, once the toolbar and strip exist.
		fd_mThumnailScrolledComposite.bottom = new FormAttachment(
				mOptionComposite, -5, SWT.DEFAULT);

		Group mScaleGroup = new Group(mOptionComposite, SWT.NONE);
		mScaleGroup.setText("Page Scale");
		mScaleGroup.setLayout(new RowLayout());
		FormData fd_mScaleGroup = new FormData();
		fd_mScaleGroup.bottom = new FormAttachment(100, 0);
		fd_mScaleGroup.top = new FormAttachment(0, 0);
		// The three groups sit side by side at fixed offsets: scale from 0 to 150, border up to
		// 315 and options up to 470 pixels, each 5 pixels after the previous one.
		fd_mScaleGroup.right = new FormAttachment(0, 150);
		fd_mScaleGroup.left = new FormAttachment(0, 0);
		mScaleGroup.setLayoutData(fd_mScaleGroup);

		Group mBorderGroup = new Group(mOptionComposite, SWT.NONE);
		mBorderGroup.setText("Border");
		FormData fd_mBorderGroup = new FormData();
		fd_mBorderGroup.bottom = new FormAttachment(100, 0);
		fd_mBorderGroup.top = new FormAttachment(0, 0);
		fd_mBorderGroup.right = new FormAttachment(0, 315);
		fd_mBorderGroup.left = new FormAttachment(mScaleGroup, 5, SWT.DEFAULT);

		Button mNoZoomButton = new Button(mScaleGroup, SWT.RADIO);
		mNoZoomButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				scaleChanged(PageScale.NOZOOM);
			}
		});
		RowData rdNoZoomButton = new RowData();
		rdNoZoomButton.width = 133;
		mNoZoomButton.setLayoutData(rdNoZoomButton);
		mNoZoomButton.setText("Print &1:1 (no zoom)");

		Button mFitButton = new Button(mScaleGroup, SWT.RADIO);
		mFitButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				scaleChanged(PageScale.FITPAGE);
			}
		});
		RowData rdFitButton = new RowData();
		rdFitButton.width = 130;
		mFitButton.setLayoutData(rdFitButton);
		mFitButton.setText("Fit &Page");

		Button mUserButton = new Button(mScaleGroup, SWT.RADIO);
		mUserButton.setToolTipText("User defined scale");
		mUserButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				scaleChanged(PageScale.USERDEFINED);
			}
		});
		RowData rdUserButton = new RowData();
		rdUserButton.width = 133;
		mUserButton.setLayoutData(rdUserButton);
		mUserButton.setText("&User Defined");

		Label mZoomLabel = new Label(mScaleGroup, SWT.NONE);
		mZoomLabel.setText("   &Scale(%)");

		Spinner mScaleSpinner = new Spinner(mScaleGroup, SWT.BORDER);
		mScaleSpinner.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The spinner range of 10 to 1000 percent gives a user scale from 0.1 to 10.0.
				mUserScale = ((Spinner) e.getSource()).getSelection()/100f;
				refreshPageSize();
			}
		});
		// 100 is already inside the spinner's default range, so this selection survives the range
		// changes that follow.
		mScaleSpinner.setSelection(100);
		mScaleSpinner.setIncrement(10);
		mScaleSpinner.setMaximum(1000);
		mScaleSpinner.setMinimum(10);
		RowData rdScaleSpinner = new RowData();
		rdScaleSpinner.width = 51;
		mScaleSpinner.setLayoutData(rdScaleSpinner);
		mBorderGroup.setLayoutData(fd_mBorderGroup);
		mBorderGroup.setLayout(new RowLayout());

		Group mOptionGroup = new Group(mOptionComposite, SWT.NONE);
		mOptionGroup.setLayout(new RowLayout());
		mOptionGroup.setText("Options");

		FormData fd_mOptionGroup = new FormData();
		fd_mOptionGroup.left = new FormAttachment(mBorderGroup, 5, SWT.DEFAULT);
		fd_mOptionGroup.right = new FormAttachment(0, 470);
		fd_mOptionGroup.bottom = new FormAttachment(100, 0);
		fd_mOptionGroup.top = new FormAttachment(0, 0);

		Label mMarginLabel = new Label(mBorderGroup, SWT.NONE);
		mMarginLabel.setText("&Margins:");

		Spinner mMarginSpinner = new Spinner(mBorderGroup, SWT.BORDER);
		mMarginSpinner.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Integer arithmetic on the spinner value: 50 gives 36 and 300 gives 216. The
				// result is used as all four print margins.
				mMargin = ((Spinner) e.getSource()).getSelection()*72/100;
				refreshPageSize();
			}
		});
		mMarginSpinner.setSelection(50);
		mMarginSpinner.setPageIncrement(5);
		mMarginSpinner.setMaximum(300);

		Label marginUnitLabel = new Label(mBorderGroup, SWT.NONE);
		marginUnitLabel.setText(" %Inches");

		Button mBorderButton = new Button(mBorderGroup, SWT.CHECK);
		mBorderButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The border and page-number check boxes only set flags that are read while each
				// page prints.
				mPrintBorder = ((Button) e.getSource()).getSelection();
			}
		});

		RowData rdBorderButton = new RowData();
		rdBorderButton.width = 143;
		mBorderButton.setLayoutData(rdBorderButton);
		mBorderButton.setText("Print &Border");

		Label mWidthLabel = new Label(mBorderGroup, SWT.NONE);
		mWidthLabel.setText("   &Width");

		Spinner mWidthSpinner = new Spinner(mBorderGroup, SWT.BORDER);
		mWidthSpinner.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				mBorderWidth = ((Spinner) e.getSource()).getSelection();
			}
		});
		// Starts at 1 to match mBorderWidth's initial value.
		mWidthSpinner.setSelection(1);
		mWidthSpinner.setPageIncrement(1);
		mWidthSpinner.setMinimum(1);
		mWidthSpinner.setMaximum(10);
		RowData rdWidthSpinner = new RowData();
		rdWidthSpinner.width = 66;
		mWidthSpinner.setLayoutData(rdWidthSpinner);

		Label mColorLabel = new Label(mBorderGroup, SWT.NONE);
		mColorLabel.setText("   &Color");

		Button mColorButton = new Button(mBorderGroup, SWT.NONE);
		// The button starts disabled, so this listener runs only if something enables it.
		mColorButton.setEnabled(false);
		mColorButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ColorDialog colorDialog = new ColorDialog(getShell());
				// The dialog opens with white preselected; open returns null on cancel, which
				// leaves the current colour.
				colorDialog.setRGB(new RGB(255, 255, 255));

				RGB newColor = colorDialog.open();
				if (newColor != null) {
					Color color = new Color(null, newColor.red,
							newColor.green, newColor.blue);

					mBorderColor.dispose();
					mBorderColor = color;
				}
			}
		});

		RowData rdColorButton = new RowData();
		rdColorButton.width = 94;
		mColorButton.setLayoutData(rdColorButton);
		mColorButton.setText("Color...");
		mOptionGroup.setLayoutData(fd_mOptionGroup);

		Button mPageNumberButton = new Button(mOptionGroup, SWT.CHECK);
		mPageNumberButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				mPrintPageNumbers = ((Button) e.getSource()).getSelection();
			}
		});
		RowData rdPageNumberButton = new RowData();
		rdPageNumberButton.width = 140;
		mPageNumberButton.setLayoutData(rdPageNumberButton);
		mPageNumberButton.setText("Print Page &Numbers");

		Button mCollatebutton = new Button(mOptionGroup, SWT.CHECK);
		mCollatebutton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				mCollate = ((Button) e.getSource()).getSelection();
			}
		});
		RowData rdCollatebutton = new RowData();
		rdCollatebutton.width = 133;
		mCollatebutton.setLayoutData(rdCollatebutton);
		mCollatebutton.setText("Co&llate");

		Label copiesLabel = new Label(mOptionGroup, SWT.NONE);
		copiesLabel.setText("Number of c&opies:");

		Spinner mNumberOfCopySpinner = new Spinner(mOptionGroup, SWT.BORDER);
		mNumberOfCopySpinner.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				mNumberOfCopies = ((Spinner) e.getSource()).getSelection();
			}
		});
		// Only a minimum is set, so the copy count is capped by the spinner's default maximum.
		mNumberOfCopySpinner.setMinimum(1);
		mNumberOfCopySpinner.setSelection(1);
		mNumberOfCopySpinner.setPageIncrement(1);
		fd_mThumnailScrolledComposite.top = new FormAttachment(mToolBar, 5,
				SWT.DEFAULT);
		// The left edge is attached at 1 percent of the container width.
		fd_mThumnailScrolledComposite.left = new FormAttachment(1, 0);
		mThumnailScrolledComposite.setLayoutData(fd_mThumnailScrolledComposite);

		// An empty bordered child of the scrolled area, laid out with FillLayout.
		Composite mThumnailcomposite = new Composite(mThumnailScrolledComposite,
				SWT.BORDER);
		mThumnailcomposite.setLayout(new FillLayout());

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create Printer, OK and Cancel buttons
		createButton(parent, PRINTER_ID, "Printer...", false);
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);

	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Only OK and Cancel go to the base class, which closes the dialog. The Printer... button
		// opens the print dialog and leaves this one open, and other ids are ignored.
		if (IDialogConstants.OK_ID == buttonId
				|| IDialogConstants.CANCEL_ID == buttonId) {
			super.buttonPressed(buttonId);
		} else if (PRINTER_ID == buttonId) {
			changePrinter();
		}
	}

	@Override
	protected void okPressed() {
		// The base class sets the OK return code and closes the dialog before printing, so the job
		// runs after the shell closes, using the values left in the fields.
		super.okPressed();

		printTree();
	}

	@Override
	protected Point getInitialSize() {
		// Width 500 and height 375 pixels.
		return new Point(500, 375);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Print Diagram Usage");
	}

	/**
	 * Sets the viewer for the print preview dialog content
	 */
	public void setViewer(TreeViewer viewer)
	{
		mTreeViewer = viewer;
	}
	
	/**
	 * Called after every scale, margin and printer change; its body is empty here.
	 */
	protected void refreshPageSize()
	{
		
	}
	
	protected void scaleChanged(PageScale scale)
	{
		// Called by the radio listeners on selection; printTree and setupPrinterGraphicsFor read
		// the stored mode later.
		mPageScale = scale;
		refreshPageSize();
	}
	
	protected void changePrinter()
	{
		PrintDialog dialog = new PrintDialog(getShell(), SWT.NONE);
		// A cancelled dialog returns null, which keeps the current printer data.
		PrinterData data = dialog.open();

		if (data != null) {
			mPrinterData = data;

			refreshPageSize();
		}
	}
	
	protected void drawTree()
	{
		// Only checks that printer data and a viewer are set, returning early when either is
		// missing.
		if (mPrinterData == null
				|| mTreeViewer == null)
		{
			return;
		}
	}
	
	protected void printTree()
	{
		
		// The Printer is disposed in finally whether or not the job throws.
		Printer printer = new Printer(mPrinterData);
		try {
		// While printing, the operation reads scale, border, copies and collation from this
		// dialog's fields.
		PrintTreeViewerOperation op = new PrintTreeViewerOperation(printer, mTreeViewer);

		// 1: no fitting, 2: fit page
		int printMode = 1;
		// The user-defined scale also uses mode 1; its zoom comes from mUserScale in
		// setupPrinterGraphicsFor rather than from the print mode.
		if (mPageScale == PageScale.NOZOOM || mPageScale == PageScale.USERDEFINED)
		{
			printMode = 1;
		}
		else if (mPageScale == PageScale.FITPAGE)
		{
			printMode = 2;
		}
		op.setPrintMode(printMode);
		// The same margin goes on all four sides.
		op.setPrintMargin(new Insets(mMargin,mMargin,mMargin,mMargin));
		// The string becomes the print job name.
		op.run("Impact Analysis Report");
		} finally {
			printer.dispose();
		}
	}
	
	protected void refreshAll()
	{
		drawTree();
		refreshPageSize();
	}

}
