/*
 * Shows a link's first source in a read-only text field, with a button that opens the Properties
 * view for that source, above a table of the link's targets with add, delete and edit buttons.
 * createControls builds the source row, then the targets label, then the superclass table, then
 * hover tooltips. setInput and refresh then fill these widgets from the current link. Clicking a
 * column header flips a direction flag held on this section and installs a new LinkTargetSorter
 * that reads that flag. Delete gathers every selected element into one
 * DeleteTargetsFromLinkCommand and runs it through ETCommandManager.
 */
package com.lanronia.general.ui.properties.tabbed;

import java.util.Iterator;
import java.util.List;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.general.ui.commands.DeleteTargetsFromLinkCommand;
import com.lanronia.general.ui.jface.wizard.createlink.AddTargetToLinkDialog;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.NameManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceSorter;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class LinkTargetsSection extends ChildTableSection<Link> {

	private Text sourceName;
	private Button sourceNameButton;
	/**
	 * Supplies the element-type strings for the second column and for type sorting.
	 */
	private ElementLabelProvider labelProvider = new ElementLabelProvider();
	/**
	 * Supplies the name text for the first column and for getText.
	 */
	private LabelProviderHelper labelHelper = new LabelProviderHelper();
	/**
	 * Its text is set in updateLabelText to "Targets:" or "Receivers: ", depending on the link
	 * kind.
	 */
	private Label targetsLabel;

	public LinkTargetsSection() {
		super(Link.class, "", 7);
		addRefreshHandler(new ChildRefreshHandlerAny(this, IElement.class));
	}

	/**
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// The source row is added to parent before the targets label and the table.
		createSourceTextField(parent, aTabbedPropertySheetPage);
		targetsLabel = aTabbedPropertySheetPage.getWidgetFactory().createLabel(parent, "");
		super.createControls(parent, aTabbedPropertySheetPage);
		// Must run after super.createControls, because it reads tableViewer's table.
		addTableListeners();
	}
	
	public void setInput(IWorkbenchPart part, ISelection aSelection) {
		super.setInput(part, aSelection);
		// Runs after super.setInput because it reads getElement() for the tooltips and the label.
		updateLabelText();
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection#addColumns()
	 */
	protected void addColumns() {
		TableColumn column = addColumn("Name");
		column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The flag starts true, so the first click makes it false and compareNames negates
				// its result, giving a descending order. A fresh sorter is set each time so the
				// viewer sorts again.
				sortNameAscending = !sortNameAscending;
				tableViewer.setSorter(new LinkTargetSorter(LinkTargetSorter.NAME));
			}
		});

		column = addColumn("Element Type");
		column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Kept apart from the name flag, so each column keeps its own direction between
				// clicks.
				sortTypeAscending = !sortTypeAscending;
				tableViewer.setSorter(new LinkTargetSorter(LinkTargetSorter.ELEMENT_TYPE));
			}
		});
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection#createAddButton(org.eclipse.swt.widgets.Composite)
	 */
	protected void createAddButton(Composite composite) {
		addButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		addButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("add.gif"));
		addButton.setEnabled(true);
		// The dialog gets the current link as an ILink and is opened from the mouse-up handler.
		addButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(org.eclipse.swt.events.MouseEvent e) {
				// bring up dialog to select target
				AddTargetToLinkDialog dlg =
					new AddTargetToLinkDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						(ILink) getElement());
				dlg.open();
			}
		});
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection#createDeleteButton(org.eclipse.swt.widgets.Composite)
	 */
	protected void createDeleteButton(Composite composite) {
		deleteButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		deleteButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("delete16.gif"));
		// Starts disabled; the listener below enables it only while the table selection is
		// non-empty.
		deleteButton.setEnabled(false);
		deleteButton.addMouseListener(getDeleteMouseListener());
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent aEvent) {
				deleteButton.setEnabled(!aEvent.getSelection().isEmpty());
			}
		});
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection#getTableInput()
	 */
	protected Object[] getTableInput() {
		// Rows are the link's targets in list order; any installed sorter reorders only what is
		// displayed.
		return getElement().getTargets().toArray();
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection#deleteItem()
	 */
	protected void deleteItem() {
		ISelection selection = tableViewer.getSelection();
		// An empty selection also skips selectLastItem below.
		if (selection.isEmpty())
			return;
		if (selection instanceof IStructuredSelection) {
			// The wait cursor is stopped in finally, so it is cleared even if building or running
			// the command throws.
			SmartWaitCursor waitCursor = new SmartWaitCursor();
			try {
				IStructuredSelection structuredSelection = (IStructuredSelection) selection;
				// A single command collects every selected element, so the whole selection is
				// removed by one execute call.
				DeleteTargetsFromLinkCommand command = new DeleteTargetsFromLinkCommand(getElement());

				List<?> elements = structuredSelection.toList();
				for (Iterator<?> iterator = elements.iterator(); iterator.hasNext();) {
					Object object = iterator.next();
					// Selected objects that are not IElement are skipped and stay on the link.
					if (!(object instanceof IElement)) {
						continue;
					}
					command.addElement((IElement) object);
				}

				ETCommandManager.getInstance().execute(command);
			} finally {
				waitCursor.stop();
			}
		}
		// If targets remain, the last row is selected; if none remain, nothing is selected.
		if (getElement().getTargets().size() > 0) {
			selectLastItem();
		}
	}

	protected IBaseLabelProvider createLabelProvider() {
		return new TableLabelProviderAdapter() {
			public String getColumnText(Object element, int columnIndex) {
				if (element == null)
					return "";
				// Assumes every row is INamed: column 0 gets the helper's name text, column 1 the
				// element-type string, and any other column an empty string.
				INamed ele = (INamed) element;
				switch (columnIndex) {
					case 0 :
						return labelHelper.getText( ele );
					case 1 :
						return labelProvider.getDisplayStringForElementType(ele);
					default :
						return "";
				}
			}
			public String getText(Object object) {
				return labelHelper.getText(object);
			}
		};
	}

	
	/**
	 * Updates the source field first, then rebuilds the table with redraw switched off.
	 */
	public void refresh() {
		if (getElement() != null) {
			// Assumes the link has at least one source; get(0) on an empty list throws. Unnamed
			// sources clear the text.
			IElement ele = getElement().getSources().get(0);
			if (ele instanceof INamed) {
				sourceName.setText(CrLfConverter.fromCrLf(((INamed) ele).getName()));
			} else {
				sourceName.setText("");
			}
		}

		// Redraw is turned off while the superclass repopulates the table and is switched back on
		// in finally, even if the refresh throws.
		SmartWaitCursor waitCursor = new SmartWaitCursor(tableViewer.getControl());
		tableViewer.getControl().setRedraw(false);
		try {
			super.refresh();
			// Sort by workspace sorter by default
			if (tableViewer.getSorter() == null) {
				tableViewer.setSorter(new WorkspaceSorter(true));
			}
		} finally {
			waitCursor.stop();
			tableViewer.getControl().setRedraw(true);
		}
	}

	protected void updateLabelText() {
		// Needs a non-null element, because it calls getElement().toString() directly.
		setupPropertyButton(sourceNameButton, "Display Properties for " + getElement().toString() + " Source");

		// Update tooltip...
		boolean isUsageLink = (getElement() instanceof IUsageLink);
		// For a usage link named L, the buttons read "Add Receiver to L" and "Remove Receiver from
		// L"; for any other link they say Target.
		String tooltipText = isUsageLink ? "Receiver" : "Target";
		addButton.setToolTipText("Add " + tooltipText + " to " + getElement().toString());
		deleteButton.setToolTipText("Remove " + tooltipText + " from " + getElement().toString());
		
		tooltipText = isUsageLink ? "Receivers: " : "Targets:";
		targetsLabel.setText(tooltipText);		
		
		tooltipText = isUsageLink ? "Receiver" : "Target";
		editButton.setToolTipText("Edit " + tooltipText);
	}

	/**
	 * Shows the first source's properties by making the site's selection provider report that
	 * source, then running PropertiesAction against this part.
	 */
	private void onSourceNamePressed() {
		IElement ele = getElement().getSources().get(0);
		if (ele != null) {
			// PropertiesAction reads the site's selection, so the provider must be in place before
			// run().
			getSite().setSelectionProvider(new SourceSelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	private void addTableListeners() {
		final Table table = tableViewer.getTable();
		table.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseHover(MouseEvent e) {
				// Cleared first, so hovering empty space or a non-INamed row shows no stale
				// tooltip.
				table.setToolTipText(null);
				TableItem item = table.getItem(new Point(e.x, e.y));
				if (item == null)
					return;
				Object target = item.getData();
				if (target instanceof INamed) {
					// The tooltip shows the target's fully qualified display name, with parts
					// joined by ".".
					String tooltip = NameManager.getFullyQualifiedDisplayName((INamed) target, true, ".");
					table.setToolTipText(tooltip);
				}
			}
		});
	}

	private void createSourceTextField(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		Composite c3 = aTabbedPropertySheetPage.getWidgetFactory().createComposite(parent);
		// Three columns hold the "Source:" label, the name field and the properties button in one
		// row.
		c3.setLayout(new GridLayout(3, false));
		GridData d = new GridData();
		d.horizontalIndent = -5;
		c3.setLayoutData(d);

		Label l2 = aTabbedPropertySheetPage.getWidgetFactory().createLabel(c3, "Source:");
		d = new GridData();
		d.verticalIndent = -3;
		l2.setLayoutData(d);
		sourceName = aTabbedPropertySheetPage.getWidgetFactory().createText(c3, "", SWT.NONE);
		d = new GridData(SWT.FILL, SWT.CENTER, true, false);
		d.heightHint = 16;
		sourceName.setLayoutData(d);
		// Display only; the text changes only through refresh.
		sourceName.setEnabled(false);
		// Created with empty text; its properties action and tooltip are set by
		// setupPropertyButton in updateLabelText.
		sourceNameButton = aTabbedPropertySheetPage.getWidgetFactory().createButton(c3, "", SWT.PUSH);
		sourceNameButton.addSelectionListener(new SelectionAdapter() {
			/**
			 *@see SelectionAdapter#widgetSelected(SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				onSourceNamePressed();
			}
		});
	}

	/**
	 * Feeds PropertiesAction a selection holding the link's first source. The listener methods and
	 * setSelection do nothing.
	 */
	private class SourceSelectionProvider implements ISelectionProvider {

		/**
		 *@see ISelectionProvider#addSelectionChangedListener(ISelectionChangedListener)
		 */
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
		}

		/**
		 *@see ISelectionProvider#getSelection()
		 */
		public ISelection getSelection() {
			// Computed on each call from the current link, and an empty selection is returned when
			// the link has no sources.
			if (getElement().getSourceCount() > 0) {
				return new StructuredSelection(getElement().getSources().get(0));
			}
			return new StructuredSelection();
		}

		/**
		 *@see ISelectionProvider#removeSelectionChangedListener(ISelectionChangedListener)
		 */
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}

		/**
		 *@see ISelectionProvider#setSelection(ISelection)
		 */
		public void setSelection(ISelection selection) {
		}
	}

	// Sorter
	private boolean sortNameAscending = true;
	/**
	 * These flags live on the section, not on the sorter, so each new LinkTargetSorter sees
	 * directions set by earlier clicks.
	 */
	private boolean sortTypeAscending = true;

	/**
	 * Orders the target rows by name or by element type, using the collator inherited from
	 * ViewerSorter.
	 */
	public class LinkTargetSorter extends ViewerSorter {
		// Criteria that the instance uses
		public static final int NAME = 1;
		public static final int ELEMENT_TYPE = 2;

		/**
		 * Any value other than NAME or ELEMENT_TYPE makes compare return 0 for every pair.
		 */
		private int criteria;

		public LinkTargetSorter(int criteria) {
			super();
			this.criteria = criteria;
		}

		/**
		 * Returns a negative, zero, or positive number depending on whether the
		 * first element is less than, equal to, or greater than the second
		 * element.
		 * 
		 * @param viewer the viewer
		 * @param o1 the first element
		 * @param o2 the second element
		 * @return a negative number if the first element is less than the
		 *         second element; the value <code>0</code> if the first
		 *         element is equal to the second element; and a positive
		 *         number if the first element is greater than the second
		 *         element
		 */
		public int compare(Viewer viewer, Object o1, Object o2) {
			IElement ele1 = (IElement) o1;
			IElement ele2 = (IElement) o2;
			int result;

			// Determine which criteria should be applied, then do the actual
			// compare
			switch (criteria) {
				case NAME :
					result = compareNames(ele1, ele2);
					break;
				case ELEMENT_TYPE :
					result = compareTypes(ele1, ele2);
					break;
				default :
					result = 0;
			}
			return result;
		}

		protected int compareNames(IElement ele1, IElement ele2) {
			// Both elements must be INamed. For example, "Alpha" against "Beta" gives a negative
			// result; with sortNameAscending false it is negated, so "Beta" comes first.
			int result = collator.compare(((INamed) ele1).getName(), ((INamed) ele2).getName());

			if (sortNameAscending == false)
				return result * -1;

			return result;
		}

		protected int compareTypes(IElement ele1, IElement ele2) {
			// Compares the same type strings that column 1 shows, so the display and the sort
			// order agree.
			int result = collator.compare(labelProvider.getDisplayStringForElementType(ele1), labelProvider.getDisplayStringForElementType(ele2));

			if (sortTypeAscending == false)
				return result * -1;

			return result;
		}

		// Get the currently set criteria
		public int getCriteria() {
			return criteria;
		}
	};
}
