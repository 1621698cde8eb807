/*
 * Shows a table of a diagram's pools, with a name column, a boundary-visibility column and an edit
 * button. setInput captures the diagram from the selection, and refresh rebuilds the rows through
 * DiagramPoolsGatherer, which puts the child PE pool first and then the pools adapted from the
 * diagram's top-level nodes. Selecting a row enables the edit button; pressing it or
 * double-clicking a row hands the table's selection to the page site and runs the properties
 * action. createControls must run before refresh, since refresh and the listeners use the table
 * and viewer it creates.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Component section of IBPDiagram. This contains a list of all owned pools
 */
public class DiagramPoolsSection extends RefreshingPropertySection {

	/**
	 * Set from the first input only; later setInput calls keep this diagram.
	 */
	private IProxyDiagram diagram;
	private Table table;
	private TableViewer tableViewer;
	private Button editButton;
	/**
	 * Page site captured in createControls; onEditButtonPressed replaces its selection provider.
	 */
	private IPageSite site;
	private static final String EDIT_TOOLTIP = "Edit Pool";

	/**
	 * Default constructor
	 */
	public DiagramPoolsSection() {
		// Two of the three handlers are bound to IBPPool, the element type the table lists, while
		// the first is not restricted to a type.
		addRefreshHandler(new ChildRefreshHandler(this));
		addRefreshHandler(new ChildRefreshHandlerAny(this, IBPPool.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPPool.class));
	}

	/**
	 * @see AbstractPropertySection#createControls(Composite, TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		parent.setLayout(new GridLayout());
		site = aTabbedPropertySheetPage.getSite();

		final Composite c = getWidgetFactory().createFlatFormComposite(parent);

		GridLayout gl = new GridLayout(2, false);
		gl.verticalSpacing = 0;
		c.setLayout(gl);

		table = new Table(parent, SWT.BORDER);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setLinesVisible(true);

		// Both columns must exist before getColumn(0) and getColumn(1) are called, otherwise
		// getColumn fails with an out-of-range error.
		new TableColumn(table, SWT.NONE);
		new TableColumn(table, SWT.NONE);
		table.setHeaderVisible(true);
		table.getColumn(0).setText("Name");
		table.getColumn(1).setText("Boundary Visible");

		tableViewer = new TableViewer(table);
		// Hash lookup lets the viewer map pool objects to table items through a hash table instead
		// of a linear search.
		tableViewer.setUseHashlookup(true);

		tableViewer.setContentProvider(new DiagramPoolsContentProvider());
		tableViewer.setLabelProvider(new DiagramPoolsLabelProvider());

		// Buttons are made after the viewer because addButtonListeners registers listeners on
		// tableViewer, which would still be null otherwise.
		createButtons(parent);
	}

	/**
	 * Creates an edit button
	 * @param parent the composite to add the button to
	 */
	private void createButtons(Composite parent) {
		final Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		final RowLayout rowLayout = new RowLayout();
		rowLayout.fill = true;
		composite.setLayout(rowLayout);
		editButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		editButton.setToolTipText(EDIT_TOOLTIP);
		editButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("edit.gif"));
		editButton.setLayoutData(new RowData(-1, 25)); // allow the default width, fixed height

		// Stays disabled until the selection listener sees a non-empty table selection.
		editButton.setEnabled(false);

		addButtonListeners();
	}

	/**
	 * @see AbstractPropertySection#setInput(IWorkbenchPart, ISelection)
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		// The section accepts only structured selections whose first element is adaptable;
		// anything else fails the assertion.
		Assert.isTrue(selection instanceof IStructuredSelection);

		final Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);

		// The diagram is adapted only while none is held, so a section instance stays bound to its
		// first diagram.
		if (diagram == null)
			diagram = ((IAdaptable) input).getAdapter(IProxyDiagram.class);
	}

	/**
	 * @see AbstractPropertySection#shouldUseExtraSpace()
	 */
	@Override
	public boolean shouldUseExtraSpace() {
		// Lets the section grow into the page's remaining space, matching the fill layout data
		// given to the table.
		return true;
	}

	/**
	 * Reloads the table contents
	 */
	public void refresh() {
		// Redraw is turned off while rows and column widths change so the table repaints once; the
		// finally block turns it back on even if loading throws.
		tableViewer.getControl().setRedraw(false);
		try {
			// The input object itself is not read: setting it makes the viewer ask the content
			// provider, which gathers pools from the held diagram afresh.
			tableViewer.setInput("root");
			resizeColumns();
		} finally {
			tableViewer.getControl().setRedraw(true);
		}
	}

	/**
	 * Add listeners to the edit button and the table
	 */
	private void addButtonListeners() {
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Editing is possible only while a row is selected; clearing the selection
				// disables the button again.
				editButton.setEnabled(!event.getSelection().isEmpty());
			}
		});

		// The edit runs on mouse release over the button.
		editButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				onEditButtonPressed();
			}
		});

		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				onEditButtonPressed();
			}
		});
	}

	/**
	 * Allows edits to the selected pool
	 */
	private void onEditButtonPressed() {
		// The table viewer becomes the site's selection provider before the action runs, so the
		// site's current selection is the pool picked in the table.
		site.setSelectionProvider(tableViewer);
		final PropertiesAction action = new PropertiesAction();
		// getPart() is the workbench part passed to setInput.
		action.setActivePart(null, getPart());
		action.run();
	}

	protected void resizeColumns() {
		// Each column is packed to fit its header and current cell text, so widths follow the
		// latest rows.
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn tableColumn = table.getColumn(i);
			tableColumn.pack();
		}
	}

	// ---internal classes---------------------------------------------------------------------------

	/**
	 * Content provider listing the diagram's pools.
	 */
	private class DiagramPoolsContentProvider implements IStructuredContentProvider {

		/**
		 * @see IStructuredContentProvider
		 */
		public void dispose() {
		}

		/**
		 * @see IStructuredContentProvider
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * @see IStructuredContentProvider
		 */
		public Object[] getElements(Object inputElement) {
			// A new gatherer is built on every call, so each refresh sees the diagram's current
			// pools; the child PE pool, when present, comes first.
			return new DiagramPoolsGatherer(diagram).getPools().toArray();
		}
	}

	/**
	 * Label provider for the pools table.
	 */
	private class DiagramPoolsLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * @see ITableLabelProvider
		 */
		public Image getColumnImage(Object object, int columnIndex) {
			// No images are shown in either column.
			return null;
		}

		/**
		 * @see ITableLabelProvider
		 */
		public String getColumnText(Object object, int columnIndex) {
			if (object instanceof IBPPool) {
				final IBPPool pool = (IBPPool) object;
				// The name is passed through CrLfConverter before display; column 1 shows the
				// visibility flag as "Yes" or "No".
				if (columnIndex == 0)
					return CrLfConverter.fromCrLf(pool.getName()); // convert back to \n
				else if (columnIndex == 1)
					return pool.isBoundaryVisible() ? "Yes" : "No";
			}

			// Non-pool objects and columns other than 0 and 1 get an empty string.
			return "";
		}
	}
}
