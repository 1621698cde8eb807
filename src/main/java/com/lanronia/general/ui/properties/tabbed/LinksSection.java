/*
 * Shows, in a tabbed property sheet, the conceptual links of the selected model element as a tree,
 * with buttons and key bindings to add, edit, delete and show those links. setInput resolves the
 * element, and the content provider builds the tree from it: links at the top level, and under
 * each link its opposite ends wrapped in LinkData. The viewer has two selections: a raw one that
 * keeps the LinkData rows, and a translated one that unwraps them to plain elements. Button
 * enablement is recomputed on selection changes, on refreshes and on diagram open or close events.
 * Edits run as commands through ETCommandManager, so they take part in undo and redo.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.support.LinkData;
import com.lanronia.general.ui.Activator;
import com.lanronia.general.ui.commands.DeleteTargetsFromLinkCommand;
import com.lanronia.general.ui.commands.ShowSelectLinksCommand;
import com.lanronia.general.ui.jface.wizard.createlink.CreateConceptualLinkDialog;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.TreeTooltipDisplayer;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceSorter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

@SuppressWarnings("rawtypes")
public class LinksSection extends RefreshingPropertySection {

	/**
	 * The element whose links are shown. It is set in setInput and read by the content provider,
	 * the label provider and every button action.
	 */
	private IElement element;

	private Button addButton;
	private Button editButton;
	private Button deleteButton;
	private Button showLinkButton;
	private Button refreshButton;
	private Button expandAllButton;
	private Button collapseAllButton;

	private LinksTreeViewer linksTreeViewer;
	/**
	 * Page site from createControls. onEditButtonPressed makes the links viewer its selection
	 * provider.
	 */
	private IPageSite site;

	private static final String ADD_TOOLTIP = "Add Link";
	private static final String EDIT_TOOLTIP = "Edit Link";
	private static final String EDIT_TARGET_TOOLTIP = "Edit Link Target";
	private static final String DELETE_TOOLTIP = "Delete Link";
	private static final String DELETE_TARGET_TOOLTIP = "Remove Target from Link";
	private static final String SHOW_LINKS_TOOLTIP = "Show Selected Links on Active Diagram";
	private static final String REFRESH_TOOLTIP = "Refresh Links";

	/**
	 * Whether the show-links button can be enabled depends on the active diagram. This registrar
	 * re-evaluates the buttons whenever a diagram opens or closes.
	 */
	protected class DiagramRefreshHandler implements Registrar {

		IDiagramEventListener sink = new DiagramEventsAdapter() {

			public void onDiagramClosed(IDiagram diagram) {
				updateButtons();
			}

			public void onDiagramOpen(IDiagram diagram) {
				updateButtons();
			}
		};

		public void register() {
			DiagramEventDispatcher.INSTANCE.register(sink);
		}

		public void revoke() {
			DiagramEventDispatcher.INSTANCE.revoke(sink);
		}

	}

	/**
	 * Registers handlers that refresh the section when children or any IElement are added or
	 * modified, and when diagrams open or close.
	 */
	public LinksSection() {

		addRefreshHandler(new ChildRefreshHandler(this));
		addRefreshHandler(new ChildRefreshHandlerAny(this, IElement.class));

		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IElement.class));
		addRefreshHandler(new DiagramRefreshHandler());
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		// The superclass call comes first so that getWidgetFactory is ready for the composites and
		// buttons below.
		super.createControls(parent, tabbedPropertySheetPage);

		parent.setLayout(new GridLayout());
		site = tabbedPropertySheetPage.getSite();

		Composite c = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout gl = new GridLayout(2, false);
		gl.verticalSpacing = 0;
		c.setLayout(gl);
		// The tree and then the button row are added straight to parent's single-column grid. The
		// tree sits above the buttons and takes the extra space through its FILL GridData.
		linksTreeViewer = new LinksTreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.RESIZE);

		TreeTooltipDisplayer tooltipHelper = new TreeTooltipDisplayer(linksTreeViewer.getTree());
		// The tree's tooltips show fully qualified names.
		tooltipHelper.setUseFullyQualifiedName(true);

		createButtons(parent);
	}

	private void createButtons(Composite parent) {
		// One RowData instance is shared by all seven buttons, so each is sized 25 by 25 pixels.
		RowData buttonData = new RowData(25, 25);
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		RowLayout rowLayout = new RowLayout();
		rowLayout.fill = false;

		composite.setLayout(rowLayout);

		addButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		addButton.setToolTipText(ADD_TOOLTIP);
		addButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("add.gif"));
		addButton.setLayoutData(buttonData);

		editButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		editButton.setToolTipText(EDIT_TOOLTIP);
		editButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("edit.gif"));
		editButton.setLayoutData(buttonData);

		deleteButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		deleteButton.setToolTipText(DELETE_TOOLTIP);
		deleteButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("delete16.gif"));
		deleteButton.setLayoutData(buttonData);

		showLinkButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		showLinkButton.setToolTipText(SHOW_LINKS_TOOLTIP);

		// This icon comes from this plugin's Activator; the other icons come from
		// InfrastructurePlugin.
		showLinkButton.setImage(Activator.getDefault().getImageGenerator().getIconForFile("linkdecorator.gif"));
		showLinkButton.setLayoutData(buttonData);

		Label separator = getWidgetFactory().createSeparator(composite, 0);
		// A width of -1 is SWT.DEFAULT, so the separator keeps its natural width and gets the
		// buttons' 25 pixel height.
		separator.setLayoutData(new RowData(-1, 25));

		expandAllButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		expandAllButton.setToolTipText("Expand All");
		expandAllButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("expand_all.gif"));
		expandAllButton.setLayoutData(buttonData);

		collapseAllButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		collapseAllButton.setToolTipText("Collapse All");
		collapseAllButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("collapseall.gif"));
		collapseAllButton.setLayoutData(buttonData);

		refreshButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		refreshButton.setToolTipText(REFRESH_TOOLTIP);
		refreshButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("refresh.gif"));
		refreshButton.setLayoutData(buttonData);

		addButtonListeners();
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		// Only a structured selection whose first item is IAdaptable is accepted. Any other input
		// fails the Assert, which throws.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);
		// The element must be assigned before the viewer input is set below, because getElements
		// reads this field rather than the input.
		element = ((IAdaptable) input).getAdapter(IElement.class);
		// Expand the whole tree once the input is set
		linksTreeViewer.getControl().setRedraw(false);
		// The input is a constant string that the content provider ignores. Setting it makes the
		// viewer rebuild its top-level rows from element. Redraw is turned off while the tree is
		// filled and expanded, and the finally block turns it back on even if that fails.
		try {
			linksTreeViewer.setInput("root");
			linksTreeViewer.expandAll();
		} finally {
			linksTreeViewer.getControl().setRedraw(true);
		}
	}

	@Override
	public boolean shouldUseExtraSpace() {
		return true;
	}

	/**
	 * Called through the registered refresh handlers and by the framework. It rebuilds the tree
	 * first, then re-evaluates the buttons against the new selection.
	 */
	public void refresh() {
		refreshViewer();
		updateButtons();
	}

	/**
	 * Orders rows with the workspace sorter. LinkData rows are compared by the element they wrap,
	 * so targets and sources sort as their elements would.
	 */
	private class LinksSectionSorter extends WorkspaceSorter {
		public LinksSectionSorter() {
			super(true);
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			if (e1 instanceof LinkData && e2 instanceof LinkData) {
				return super.compare(viewer, ((LinkData) e1).getElement(), ((LinkData) e2).getElement());
			} else {
				return super.compare(viewer, e1, e2);
			}
		}
	}

	private class LinksTreeViewer extends TreeViewer {

		public LinksTreeViewer(Composite parent, int style) {
			super(parent, style);
			// Hash lookup lets the viewer find rows by element equality when it refreshes or
			// updates items.
			setUseHashlookup(true);

			getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			setLabelProvider(new LinksLabelProvider());
			setContentProvider(new LinksContentProvider());
			setSorter(new LinksSectionSorter());
			getTree().addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent event) {
					// Pressing DEL in the tree runs the same path as the delete button, including
					// its read-only check.
					if (event.keyCode == SWT.DEL) {
						onDeleteButtonPressed();
					}
				}

				public void keyReleased(KeyEvent event) {

				}
			});

		}

		LabelProviderHelper labelHelper = new LabelProviderHelper();

		private class LinksLabelProvider extends LabelProvider {
			public String getText(Object object) {

				if (object instanceof LinkData) {
					// A LinkData row is labelled and drawn with its wrapped element, not the link.
					LinkData linkTreeData = (LinkData) object;
					return labelHelper.getText(linkTreeData.getElement());
				} else if (object instanceof IConceptualLink) {
					String text = labelHelper.getText(object);

					IConceptualLink link = (IConceptualLink) object;
					// For example, a link labelled "Trace" whose sources contain element and which
					// has two targets reads "Trace's Targets". If element is also among its
					// targets, the text becomes "Trace's Targets's Source".
					if (link.getSources().contains(element)) {
						if (link.getTargets().size() > 1) {
							text = text + "'s Targets";
						} else {
							text = text + "'s Target";
						}
					}
					if (link.getTargets().contains(element)) {
						text = text + "'s Source";
					}
					return text;
				} else {
					return labelHelper.getText(object);
				}
			}

			@Override
			public Image getImage(Object object) {

				// Link rows are IElements too, so they get their icon from this branch.
				if (object instanceof IElement)
					return UiProductHelper.getIcon(object);
				else if (object instanceof LinkData) {
					return UiProductHelper.getIcon(((LinkData) object).getElement());
				} else
					return super.getImage(object);

			}
		}

		/**
		 * Returns the viewer's selection with LinkData rows left as they are. The delete path
		 * needs these rows to know which link each chosen end belongs to.
		 */
		public ISelection getRawSelection() {
			return super.getSelection();
		}

		/**
		 * Gets the selection and translates LinkData objects to IElements
		 */
		@Override
		public ISelection getSelection() {
			// Callers that see this translated selection include the edit action, the enablement
			// checks and getSelectedElements. Other items pass through unchanged, and a selection
			// that is not structured yields an empty StructuredSelection.
			List mySelection = new ArrayList();
			ISelection currentSelection = super.getSelection();
			if (currentSelection instanceof IStructuredSelection) {
				List list = ((IStructuredSelection) currentSelection).toList();
				for (Object listItem : list) {
					if (listItem instanceof LinkData) {
						mySelection.add(((LinkData) listItem).getElement());
					} else {
						mySelection.add(listItem);
					}
				}
			}
			return new StructuredSelection(mySelection);
		}
	}

	private class LinksContentProvider implements ITreeContentProvider {

		public LinksContentProvider() {
		}

		public Object[] getChildren(Object parentElement) {
			List list = new ArrayList();

			// Only directed relationships have children; any other parent yields an empty array.
			if (parentElement instanceof IDirectedRelationship) {

				List<IElement> sources = ((IDirectedRelationship) parentElement).getSources();
				List<IElement> targets = ((IDirectedRelationship) parentElement).getTargets();

				// When element is a source, the children are the link's targets; when it is a
				// target, they are the link's sources. The source case is checked first, so a link
				// that has element on both ends lists only its targets. The cast assumes every
				// relationship shown here is an IConceptualLink, which getElements guarantees for
				// the top level.
				if (sources.contains(element)) {
					for (Object target : targets) {
						list.add(new LinkData(((IConceptualLink) parentElement), target));
					}
				} else if (targets.contains(element)) {
					for (Object source : sources) {
						list.add(new LinkData(((IConceptualLink) parentElement), source));
					}
				}
			}
			return list.toArray();
		}

		public Object getParent(Object ele) {
			// No parent is tracked. The viewer reaches child rows only by expanding their link.
			return null;
		}

		public boolean hasChildren(Object ele) {
			if (ele instanceof IDirectedRelationship) {

				// Builds the full child list just to test whether it is empty, so a link whose
				// ends are all on element's side shows no expand arrow.
				if (getChildren(ele).length > 0) {
					return true;
				} else {
					return false;
				}

			}
			return false;
		}

		public Object[] getElements(Object inputElement) {
			List list = new ArrayList();

			// With no element, for example when the selection did not adapt to IElement, the tree
			// stays empty.
			if (element != null) {

				IRelationFactory relationFactory = new GeneralRelationFactory();
				List elementList = new ArrayList();
				elementList.add(element);
				// Asks the relation factory for relations common to a one-item list, meaning every
				// relation of element. Only connections that are IConceptualLink are kept; other
				// relation kinds are dropped.
				List<IRelationProxy> rels = relationFactory.determineCommonRelations(elementList);
				for (IRelationProxy rel : rels) {
					IElement ele = rel.getConnection();

					if (ele instanceof IConceptualLink) {
						list.add(ele);
					}
				}
			}
			return list.toArray();

		}

		public void dispose() {
			// do nothing
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// do nothing
		}
	}

	@Override
	protected boolean areControlsEnabled() {
		return true;
	}

	/**
	 * Adds button listeners.
	 */
	private void addButtonListeners() {
		// Buttons react on mouse release. DEL in the tree and a double-click are the other entry
		// points.
		addButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				onAddButtonPressed();
			}
		});
		editButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				onEditButtonPressed();
			}
		});
		deleteButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				onDeleteButtonPressed();
			}
		});
		showLinkButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				onShowLinksButtonPressed();
			}
		});
		refreshButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				onRefreshButtonPressed();
			}
		});
		expandAllButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Redraw is suspended for the full expansion and the wait cursor shows meanwhile.
				// The finally block restores both if expansion throws.
				SmartWaitCursor waitCursor = new SmartWaitCursor(linksTreeViewer.getControl());
				linksTreeViewer.getControl().setRedraw(false);
				try {
					linksTreeViewer.expandAll();
				} finally {
					waitCursor.stop();
					linksTreeViewer.getControl().setRedraw(true);
				}
			}
		});
		collapseAllButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				linksTreeViewer.collapseAll();
			}
		});
		linksTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateTooltips(event.getSelection());
				// In a writable workspace, only the selection-dependent buttons are updated. In a
				// read-only one, updateButtons disables them all again.
				if (!ProductHelper.isWorkspaceReadOnly(this)) {
					// This is the only place that enables edit: it becomes enabled when anything
					// is selected.
					editButton.setEnabled(!event.getSelection().isEmpty());
					deleteButton.setEnabled(getDeleteButtonEnabled());
					showLinkButton.setEnabled(getShowLinkButtonEnabled());
				} else {
					updateButtons();
				}
			}
		});

		linksTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				onEditButtonPressed();
			}
		});

	}

	/**
	 * Updates the tooltips of the edit and delete buttons depending on
	 * whether a link or a linked element is selected.
	 * 
	 * @param selection
	 */
	private void updateTooltips(ISelection selection) {

		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Object first = structuredSelection.getFirstElement();
			// Only the first selected item decides the text, so a mixed selection takes its
			// tooltips from its first row.
			if (first instanceof IConceptualLink) {
				editButton.setToolTipText(EDIT_TOOLTIP);
				deleteButton.setToolTipText(DELETE_TOOLTIP);

			} else if (first instanceof IElement) {
				// The translated selection turns LinkData rows into plain IElements, which makes
				// them land in this branch.
				editButton.setToolTipText(EDIT_TARGET_TOOLTIP);
				deleteButton.setToolTipText(DELETE_TARGET_TOOLTIP);
			}
		}
	}

	/**
	 * Called when the 'Add' button is pressed.
	 */
	private void onAddButtonPressed() {
		CreateConceptualLinkDialog dlg = new CreateConceptualLinkDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), element);

		int rc = dlg.open();
		// Zero is the JFace OK return code. The tree is rebuilt only when the dialog was
		// confirmed.
		if (rc == 0) {
			refreshViewer();
		}
	}

	/**
	 * Refreshes the viewer without the column indicators flickering.
	 */
	private void refreshViewer() {
		SmartWaitCursor waitCursor = new SmartWaitCursor(linksTreeViewer.getControl());
		linksTreeViewer.getControl().setRedraw(false);
		try {
			linksTreeViewer.refresh();
			// After the refresh, TreeViewerHelper sets the tree's top item while redraw is still
			// off. The finally block restores redraw even if the refresh throws.
			TreeViewerHelper.setTopItem(linksTreeViewer);
		} finally {
			waitCursor.stop();
			linksTreeViewer.getControl().setRedraw(true);
		}
	}

	/**
	 * Shoud only call this wirh the widget is created
	 */

	private void updateButtons() {
		// Edit starts disabled because it is enabled only by a later selection change. The
		// read-only check then overrides all four editing buttons.
		addButton.setEnabled(true);
		editButton.setEnabled(false);
		deleteButton.setEnabled(getDeleteButtonEnabled());
		showLinkButton.setEnabled(getShowLinkButtonEnabled());
		refreshButton.setEnabled(true);
		expandAllButton.setEnabled(true);
		collapseAllButton.setEnabled(true);

		if (ProductHelper.isWorkspaceReadOnly(this)) {
			addButton.setEnabled(false);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
			showLinkButton.setEnabled(false);
		}
	}

	private void onEditButtonPressed() {
		// The site's selection provider becomes the links viewer, so the properties action reads
		// its translated selection. A selected LinkData row therefore opens properties for its end
		// element, not for the link.
		site.setSelectionProvider(linksTreeViewer);

		PropertiesAction action = new PropertiesAction();
		action.setActivePart(null, getPart());
		action.run();

		// Properties may have changed names or ends, so the tree is rebuilt afterwards.
		refreshViewer();
	}

	// map that stores a command for each link
	private HashMap<Object, DeleteTargetsFromLinkCommand> commandMap = new HashMap<Object, DeleteTargetsFromLinkCommand>();

	private void onDeleteButtonPressed() {
		if (ProductHelper.isWorkspaceReadOnly(this))
			return;

		SmartWaitCursor waitCursor = new SmartWaitCursor(linksTreeViewer.getControl());
		try {
			ISelection selection = linksTreeViewer.getRawSelection();
			if (selection.isEmpty())

				return;
			if (!(selection instanceof IStructuredSelection))
				return;

			// commandMap holds one DeleteTargetsFromLinkCommand per link. It is cleared so that
			// only this press's selection is grouped; several selected ends of one link then share
			// one command.
			commandMap.clear();

			if (UiProductHelper.getModelView() != null)
				UiProductHelper.getModelView().getViewer().setRefreshBlocked(true);

			boolean bCombined = false;

			IStructuredSelection structuredSelection = (IStructuredSelection) selection;

			List<IConceptualLink> linksToDelete = new ArrayList<IConceptualLink>();
			List<LinkData> targetsToDelete = new ArrayList<LinkData>();

			// categorize the selection as links to delete and
			// linkdata to delete

			for (Object obj : structuredSelection.toList()) {
				if (obj instanceof IConceptualLink) {
					// Selected link rows delete the whole link, while LinkData rows only detach
					// one end from their link.
					linksToDelete.add((IConceptualLink) obj);
				} else if (obj instanceof LinkData) {
					targetsToDelete.add((LinkData) obj);
				}

			}
			// now allocate the linkdata to the appropriate commands
			for (LinkData linkTreeData : targetsToDelete) {
				IConceptualLink link = linkTreeData.getLink();

				DeleteTargetsFromLinkCommand command = getCommandForLink(link);
				if (command == null) {
					command = new DeleteTargetsFromLinkCommand(link);
				}

				// if the listed element is the link's first source, remove this
				// section's element from the link instead
				if (link.getSources().get(0) == (IElement) linkTreeData.getElement()) {
					// When the row shows the link's first source, element must be on the target
					// side. In that case element itself is removed from the link, not the listed
					// source.
					command.addElement(element);
				} else {
					command.addElement((IElement) linkTreeData.getElement());
				}

				commandMap.put(link, command);
			}

			CompoundCommand compound = new CompoundCommand();

			Iterator iter = commandMap.keySet().iterator();
			while (iter.hasNext()) {
				IConceptualLink key = (IConceptualLink) iter.next();
				DeleteTargetsFromLinkCommand command = commandMap.get(key);
				compound.add(command);

				// If a command removes as many elements as its link has targets, for example 3 of
				// 3, the link loses all of its targets. The compound is then relabelled.
				if (command.getElements().size() == key.getTargets().size()) {
					bCombined = true;
				}
			}

			if (linksToDelete.size() > 0) {
				DeleteElementsCommand command = new DeleteElementsCommand();
				for (IConceptualLink link : linksToDelete) {
					// The label is set once for each link, but each time to the same text.
					command.setLabel("Delete Link");
					command.addElement(link);
				}
				compound.add(command);
			}

			// relabel when all targets of a link are removed
			if (bCombined) {
				compound.setLabel("Delete Link and Targets");
			}
			// Executing on the command manger will give the undo/redo
			// updates that are required.
			ETCommandManager.getInstance().execute(compound);
			// The raw selection is read before this refresh, because the refresh can drop rows
			// that no longer exist.
			refreshViewer();
		} finally {

			if (UiProductHelper.getModelView() != null) {
				UiProductHelper.getModelView().getViewer().setRefreshBlocked(false);
				UiProductHelper.getModelView().getViewer().refresh();
			}

			waitCursor.stop();
		}
	}

	/**
	 * Called when the 'Show Link' button is pressed.
	 */
	private void onShowLinksButtonPressed() {
		IElement inputElement = element;

		// Link rows contribute their opposite ends, and element rows contribute themselves. The
		// command then shows these against element on the active diagram.
		List<IElement> linkedElements = getSelectedElements();

		DiagramEditor activeDiagram = (DiagramEditor) getActiveDiagram();
		ShowSelectLinksCommand show = new ShowSelectLinksCommand(activeDiagram, inputElement, linkedElements);
		ETCommandManager.getInstance().execute(show);
	}

	/**
	 * Returns the selected elements together with the elements at the other
	 * end of every selected link.
	 */
	private List<IElement> getSelectedElements() {
		List<IElement> selectedElements = new ArrayList<IElement>();

		ISelection selection = linksTreeViewer.getSelection();
		if (!(selection instanceof IStructuredSelection))
			return selectedElements;

		List selectionList = ((IStructuredSelection) selection).toList();
		for (Object item : selectionList) {
			if (item instanceof IConceptualLink) {
				IConceptualLink link = (IConceptualLink) item;
				selectedElements.addAll(getLinkedElements(link)); // only the other end of the link
			} else if (item instanceof IElement) {
				selectedElements.add((IElement) item);
			}
		}

		return selectedElements;
	}

	private boolean getShowLinkButtonEnabled() {
		// Enabled only when there is an active diagram, element is among its nodes and something
		// is selected in the tree.
		IDiagram activeDiagram = getActiveDiagram();
		if (activeDiagram == null)
			return false;

		// Built from the diagram's node presentation elements with IElement.class, so that
		// contains can test for element.
		ETArrayList elementsOnDiagram = new ETArrayList(activeDiagram.getAllNodePEs(), IElement.class);

		boolean elementExistsOnDiagram = elementsOnDiagram.contains(element);
		boolean itemIsSelectedInTree = !linksTreeViewer.getSelection().isEmpty();

		if (elementExistsOnDiagram && itemIsSelectedInTree)
			return true;
		else
			return false;
	}

	private boolean getDeleteButtonEnabled() {
		ISelection treeSelection = linksTreeViewer.getSelection();
		if (treeSelection.isEmpty())
			return false;

		// The cast relies on the viewer's translated selection, which is always a
		// StructuredSelection.
		IStructuredSelection structuredSelection = (IStructuredSelection) treeSelection;

		for (Object item : structuredSelection.toList()) {
			// LinkData rows arrive here as plain elements and never block deletion. Only a
			// selected link on which element is a target disables delete.
			if (item instanceof IConceptualLink) {
				IConceptualLink link = (IConceptualLink) item;
				if (isElementTargetOfLink(element, link)) // Can't delete if
															// we are the
															// target of a link.
					return false;
			}
		}
		return true;
	}

	private List<IElement> getLinkedElements(IConceptualLink link) {
		List linkedElements = new ArrayList();
		// Returns the ends opposite element, with the target case checked first. If element is on
		// neither side, the list is empty.
		if (isElementTargetOfLink(element, link))
			linkedElements = link.getSources();
		else if (isElementSourceOfLink(element, link))
			linkedElements = link.getTargets();
		return linkedElements;
	}

	/**
	 * Checks if the element is a target in the link
	 */
	private boolean isElementTargetOfLink(IElement ele, IConceptualLink link) {
		return link.getTargets().contains(ele);
	}

	/**
	 * Checks if the element is a source in the link
	 */
	private boolean isElementSourceOfLink(IElement ele, IConceptualLink link) {
		return link.getSources().contains(ele);
	}

	private DeleteTargetsFromLinkCommand getCommandForLink(Object link) {
		// This lookup is meaningful only during onDeleteButtonPressed, which clears and refills
		// the map on each press.
		return commandMap.get(link);
	}

	private void onRefreshButtonPressed() {
		refreshViewer();
	}

	private IDiagram getActiveDiagram() {
		// The active diagram can be null, which disables the show-links button.
		return DiagramHelper.getActiveDiagram();
	}

	// ////////////////////////////////////////////////////////////////
	// Accessors
	// ////////////////////////////////////////////////////////////////

	public LinksTreeViewer getLinksTreeViewer() {
		return linksTreeViewer;
	}
}
