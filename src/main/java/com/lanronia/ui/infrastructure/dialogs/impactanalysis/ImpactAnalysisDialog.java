/*
 * Builds the impact analysis window for one element. It shows a header with the element's type
 * description and display name, a filter button, the ImpactAnalysisTreeViewer, and Print, Export
 * and Close buttons. createDialogArea clears any saved filter for the element, both the cache
 * entry and the two preference keys, before the tree is built, so each opening starts unfiltered
 * under the plain title. The filter button opens ImpactAnalysisFilterDialog on the same viewer and
 * then sets the shell title from whether a filter is in effect. Printing and export both work from
 * that viewer. getInitialSize reads the title label's size, so it relies on createDialogArea
 * having packed that label first.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.print.SWTTreePrint;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.export.ExportDialogHandler;
import com.lanronia.ui.infrastructure.export.ExportManager;
import com.lanronia.ui.infrastructure.tools.ElementDetails;

import export.ExportFormat;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The initial Impact Analysis dialog
 */
public class ImpactAnalysisDialog extends TrayDialog
{

    /**
     * The analysed element; its XMIID keys the entries in ImpactAnalysisFilteredCache.
     */
    private IElement element;

    /**
     * Its packed width sizes the dialog, and its text is offered as the export name.
     */
    private Label title;

    /**
     * Set in createDialogArea and reused as the heading when exporting.
     */
    private String subtitle;

    private Button filterButton;

    private ImpactAnalysisTreeViewer viewer;

    /***************************
	 * Constants for the buttons
	 ***************************/
	public static final int PRINT_ID = IDialogConstants.CLIENT_ID;

	/**
	 * The ampersand marks P as the keyboard mnemonic.
	 */
	public static final String PRINT_LABEL = "&Print";
	
	/**
	 * One above PRINT_ID, so the two client button ids stay distinct.
	 */
	public static final int EXPORT_ID = IDialogConstants.CLIENT_ID + 1;

	public static final String EXPORT_LABEL = "&Export";
	
	/**********************************
	 * Strings for the window or tuples
	 **********************************/

	private static final String FILTER_TOOLTIP = "Filter Impact Analysis";
	
	private static final String TITLE = "Impact Analysis";
	
	/**
	 * Shown after the filter dialog closes with a filter in effect.
	 */
	private static final String TITLE_FILTERED = "Impact Analysis (Filtered)";

	/**************************************************************************
	 * This is the constructor for the dialog box; a shell needs to be passed
	 * @param shell
	 * @param element 
	 **************************************************************************/

	public ImpactAnalysisDialog(Shell shell, IElement element)
	{
		super(shell);

		this.element = element;

		// RESIZE lets the user enlarge the window so the tree can grow.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE);
		setHelpAvailable(true);
	}

	/*******************
	 * Structural methods
	 *******************/

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// Starts with the unfiltered title, which matches clearSelectedFilters running during
		// createDialogArea.
		newShell.setText(TITLE);
	}

	/**
	 * The part of the dialog that describes the analysed element and
	 * shows the filter button and the impact analysis tree
	 */
	protected Control createDialogArea(Composite parent)
	{

		Composite container = (Composite) super.createDialogArea(parent);

		// Two columns: the header in the first, the filter button pushed right in the second, and
		// the tree below spanning both.
		GridLayout layout = createDialogLayout();

        container.setLayout(layout);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite titleComposite = new Composite(container, SWT.NONE);
		titleComposite.setLayout(new GridLayout(1, false));


        Label subtitleLabel = new Label(titleComposite, SWT.NONE);
        ElementDetails details = new ElementDetails(element);
        subtitle = "Impact analysis for " + details.getTypeDescription() + ":  ";        
        subtitleLabel.setText(subtitle);
        // The Font is created here, so setOwnedFont ties its disposal to the label's disposal.
        setOwnedFont(subtitleLabel, new Font(null, "Tahoma", 8, SWT.NONE));

		title = new Label(titleComposite, SWT.NONE);
        title.setText(CrLfConverter.fromCrLf(details.getDisplayName()));
		setOwnedFont(title, new Font(null, "Tahoma", 8, SWT.BOLD));

		filterButton = new Button(container, SWT.PUSH);
		filterButton.setToolTipText(FILTER_TOOLTIP);
		filterButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("filter.gif"));
		filterButton.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, false, false));
		// The listener captures getShell() now; the shell already exists when createDialogArea
		// runs.
		addFilterbuttonListener();
		
		// Clearing before the viewer is built means the first tree is unfiltered and agrees with
		// the TITLE text.
		clearSelectedFilters();

		// Packing gives the label its preferred size, which getInitialSize later reads through
		// title.getSize().
		title.pack();

        
        Composite viewerControl = new Composite(container, SWT.NONE);
        
        GridLayout viewerLayout = new GridLayout();
        // Negative margins pull the tree out toward the container's edges.
        viewerLayout.marginTop = -5;
        viewerLayout.marginLeft = -5;
        viewerLayout.marginRight = -5;
        viewerControl.setLayout(viewerLayout);
        
        viewer = new ImpactAnalysisTreeViewer(viewerControl, 2834, element);
        viewer.build();
        
        // Spans both grid columns and grabs spare space in both directions, so resizing the dialog
        // resizes the tree.
        viewerControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 0));

		// The tree's content comes from the element given to the viewer's constructor; this string
		// is simply what the content provider's getElements receives.
		viewer.setInput("root");
        // Opens the first three levels so the groupings and their first entries are visible.
        viewer.expandToLevel(3);

		TreeViewerHelper.setTopItem(viewer);
		
		// The main help page
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_IMPACT_ANALYSIS");

		return container;
	}

	private void addFilterbuttonListener()
	{
		final Shell shell = this.getShell();

		filterButton.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e)
			{
				// open() blocks until the filter dialog closes, so the title is updated only after
				// the user has finished filtering.
				ImpactAnalysisFilterDialog filterDialog = new ImpactAnalysisFilterDialog(shell, viewer);
				filterDialog.open();

				if ( filterDialog.isFilterInEffect() ) {
					ImpactAnalysisDialog.this.getShell().setText(TITLE_FILTERED);
				} else {
					ImpactAnalysisDialog.this.getShell().setText(TITLE);
				}
			}
		});
		
	}

	/**
	 * Method to create the buttons at the bottom of the dialog
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{

        Button button = this.createButton(parent, EXPORT_ID, EXPORT_LABEL, false);
        button.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                onExportButtonPressed();
            }
        });
        // The Export button starts disabled, and a disabled SWT button sends no selection events,
        // so onExportButtonPressed is not reached through it in this state.
        button.setEnabled(false);

        button = this.createButton(parent, PRINT_ID, PRINT_LABEL, false);
        button.addSelectionListener(new SelectionAdapter()
        {
			public void widgetSelected(SelectionEvent e)
			{
			    onPrintButtonPressed();
			}
           }
        );
        button.setEnabled(true);

		// Close button
		createButton(parent, Window.OK, IDialogConstants.CLOSE_LABEL, true);
	}


	/**
	 * Print the Dialog 
	 */
	protected void onPrintButtonPressed()
	{
        // Prints the viewer's tree with the element's display name in the heading.
        SWTTreePrint.printTree(
        	this.getShell(), 
        	viewer, 
        	"Impact Analysis", 
        	"Impact Analysis: " + new ElementDetails(element).getDisplayName());
	}
	
	
    /**
     * Display an Export dialog
     */
    protected void onExportButtonPressed()
    {
        ExportDialogHandler dialog = new ExportDialogHandler();
        dialog.setExportTypes(new ExportFormat[] {
            ExportFormat.HTML,            ExportFormat.PDF});

        // The title label's text is offered as the name; a null or empty path means the user
        // cancelled, and nothing is exported.
        String fullPath = dialog.openExportDialog(title.getText());
        if (!StringUtilities.isNullOrEmpty(fullPath) )
        {
            ExportManager manager = new ExportManager(fullPath);
            manager.export(viewer, subtitle);
        }
    }

	/**
	 * This method gets the inital size for the dialog box
	 * @return Point
	 */
	protected Point getInitialSize()
	{
		// Dynamic dialog box size. Nothing under 375 wide
		int width = (title.getSize().x + 75) < 375 ? 375 : title.getSize().x + 75;
		// The width is the title width plus 75, but never below 375; e.g. a 250 px title gives
		// 325, raised to 375, while a 400 px title gives 475. The height is always 500.
		return new Point(width, 500);
	}

	/**
	 * Creates the layout for the dialog
	 */
	private GridLayout createDialogLayout()
	{
		// Dialog units are converted through the dialog font, so the margins and spacing scale
		// with it.
		GridLayout layout = new GridLayout(2, false);

		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth  = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);

		return layout;
	}
	
	/**
	 * Fonts made with new Font hold a system resource and must be disposed, so the listener
	 * disposes of this one when the control is disposed.
	 */
	private static void setOwnedFont(Control control, final Font font)
	{
		control.setFont(font);
		control.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e)
			{
				font.dispose();
			}
		});
	}

	private void clearSelectedFilters()
	{
		// Drops this element's entry from the filter cache and blanks both stored filter keys;
		// ImpactAnalysisFilterTypes is the same key that ImpactAnalysisElementTypeFilter names in
		// getFilterType.
		ImpactAnalysisFilteredCache.INSTANCE.clear(element.getXMIID());

		// remove from settings persistence too...
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		if (store != null) {
			store.setValue("ImpactAnalysisFilterName", "");
			store.setValue("ImpactAnalysisFilterTypes", "");
		}
	}

}
