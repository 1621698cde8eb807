/*
 * Shows, in a tabbed properties section, a tree of the bindings of the currently selected model
 * element, with a button bar for adding, editing, deleting, exporting, printing, expanding,
 * collapsing, refreshing and resolving. createControls builds the tree viewer and then the buttons
 * and their listeners, so it must run before setInput or refresh touch those fields. setInput
 * adapts the selection to an IElement and stores it in a shared field that the content provider,
 * the add dialog and the report heading all read. The content provider starts from a single
 * Bindings root and expands relationship nodes and bound elements, down to binding property
 * violations. Subclasses supply the button tooltips, the bindable source, button enabling, delete
 * and resolve, and receive a selection already mapped from tree nodes to elements and violations.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.BindingPropertyResolution;
import com.lanronia.general.infrastructure.core.BindingPropertyViolation;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.ui.Activator;
import com.lanronia.general.ui.jface.wizard.createbinding.CreateBindingsDialog;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.Bindings;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisBoundElement;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.RelationshipTypes;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.print.SWTTreePrint;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTreeViewer;
import com.lanronia.ui.infrastructure.export.ExportDialogHandler;
import com.lanronia.ui.infrastructure.export.ExportManager;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeLabelProvider;
import com.lanronia.ui.infrastructure.support.TreeTooltipDisplayer;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.tools.ElementDetails;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import export.ExportFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

/**
 * Abstract base: subclasses must provide the three tooltip texts, getBindableSource, updateButtons
 * and the delete and resolve handlers; everything else is shared here.
 */
public abstract class BindingsSection extends RefreshingPropertySection {
	/**
	 * Set on every setInput from the first selected object; the content provider, the add dialog,
	 * the report heading and the export file name all read it.
	 */
	protected IElement element;

	/**
	 * Protected so subclasses can enable or disable them in updateButtons; edit and delete start
	 * disabled until a selection makes them usable.
	 */
	protected Button addButton;
	protected Button editButton;
	protected Button deleteButton;
	private Button printButton;
	private Button exportButton;
	private Button expandAllButton;
	private Button collapseAllButton;
	private Button refreshButton;
	/**
	 * Starts disabled; only a subclass's updateButtons can turn it on.
	 */
	protected Button resolveButton;

	/**
	 * Created in createControls, so it is null until that has run.
	 */
	protected BindingsTreeViewer bindingsTreeViewer;

	private static final String PRINT_TOOLTIP = "Print Bindings";
	private static final String EXPORT_TOOLTIP = "Export Bindings";
	private static final String PRINT_JOB = "Bindings Report";
	private static final String REPORT_HEADING = "Bindings Report for ";
	/**
	 * Used only to build the heading text for print and export reports.
	 */
	private ElementLabelProvider labelProvider = new ElementLabelProvider();
	/**
	 * Page site captured in createControls; onEditButtonPressed makes the tree viewer its
	 * selection provider.
	 */
	private IPageSite site;

	/**
	 * Handlers are registered at construction, so they are in place before any controls or input
	 * exist.
	 */
	public BindingsSection() {
		this.addRefreshHandler(new ChildRefreshHandler(this));
		this.addRefreshHandler(new ChildRefreshHandlerAny(this, IElement.class));
		this.addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IElement.class));
	}

	/**
	 * Create controls on the tabbed properties view. This section controls
	 * a tree viewer.
	 * 
	 * @param parent The composite that the controls are to be added to.
	 */
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// The base class is set up before getWidgetFactory is used below.
		super.createControls(parent, aTabbedPropertySheetPage);
		parent.setLayout(new GridLayout());
		this.site = aTabbedPropertySheetPage.getSite();
		Composite c = this.getWidgetFactory().createFlatFormComposite(parent);		
		GridLayout gl = new GridLayout(2, false);
		gl.verticalSpacing = 0;
		gl.marginTop = -8;
		c.setLayout(gl);
		// SWT.MULTI lets several nodes be selected at once, so delete and resolve may receive many
		// items; the viewer's constructor gives its tree a fill GridData so it takes the spare
		// space of the one-column parent.
		bindingsTreeViewer = new BindingsTreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.RESIZE);
		TreeTooltipDisplayer tooltipHelper = new TreeTooltipDisplayer(bindingsTreeViewer.getTree());
		tooltipHelper.setUseModelOnly(true);
		// Buttons are made after the viewer because addButtonListeners registers listeners on
		// bindingsTreeViewer, which would still be null otherwise.
		createButtons(parent);
	}


	private void createButtons(Composite parent) {
		Composite composite = this.getWidgetFactory().createFlatFormComposite(parent);		
		
		RowLayout rowLayout = new RowLayout();
		rowLayout.fill = true;
		
		composite.setLayout(rowLayout);
		
		// One RowData instance is shared by every button and separator, so all get the same height
		// of 25 pixels.
		RowData buttonData = new RowData(SWT.DEFAULT, 25);
		
		// The add, edit and delete texts from the subclass serve only as tooltips, because these
		// buttons carry an image and no text.
		addButton = createPushButton(composite, getAddButtonLable(), InfrastructurePlugin.getImageGenerator().getIconForFile("add.gif"), buttonData);
		editButton = createPushButton(composite, getEditButtonLable(), InfrastructurePlugin.getImageGenerator().getIconForFile("edit.gif"), buttonData);
		editButton.setEnabled(false);
		deleteButton = createPushButton(composite, getDeleteButtonLable(), InfrastructurePlugin.getImageGenerator().getIconForFile("delete16.gif"), buttonData);
		deleteButton.setEnabled(false);
		
		Label separator = this.getWidgetFactory().createSeparator(composite, SWT.NONE);
		separator.setLayoutData(buttonData);

		// Export and print are built the same way createPushButton does it, with fixed tooltips;
		// they stay enabled until the first refresh decides their state.
		exportButton = this.getWidgetFactory().createButton(composite, null, SWT.PUSH);
		exportButton.setToolTipText(EXPORT_TOOLTIP);
		exportButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("export.gif"));
		exportButton.setLayoutData(buttonData);
		
		printButton = this.getWidgetFactory().createButton(composite, null, SWT.PUSH);
		printButton.setToolTipText(PRINT_TOOLTIP);
		printButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("printer.gif"));
		printButton.setLayoutData(buttonData);

		separator = this.getWidgetFactory().createSeparator(composite, SWT.NONE);
		separator.setLayoutData(buttonData);
		
		expandAllButton = createPushButton(composite, Messages.getString("BindingsSection.ToolTip.ExpandAll"), InfrastructurePlugin.getImageGenerator().getIconForFile("expand_all.gif"), buttonData);
		collapseAllButton = createPushButton(composite, Messages.getString("BindingsSection.ToolTip.CollapseAll"), InfrastructurePlugin.getImageGenerator().getIconForFile("collapseall.gif"), buttonData);			
		refreshButton = createPushButton(composite, Messages.getString("BindingsSection.ToolTip.Refresh"), InfrastructurePlugin.getImageGenerator().getIconForFile("refresh.gif"), buttonData);

		separator = this.getWidgetFactory().createSeparator(composite, SWT.NONE);
		separator.setLayoutData(buttonData);
		
		// Unlike the other icons, this one comes from this bundle's own image generator.
		resolveButton = createPushButton(composite, Messages.getString("BindingsSection.ToolTip.Resolve"), Activator.getDefault().getImageGenerator().getIconForFile("resolve.gif"), buttonData);
		resolveButton.setEnabled(false);

		// Listeners are attached last because they refer to every button field and to the viewer.
		addButtonListeners();
	}

	/**
	 * Builds an image-only push button: the text is null, so the tooltip is the only label the
	 * user sees.
	 */
	private Button createPushButton(Composite parent, String toolTip, Image image, RowData layoutData) {
		Button button = this.getWidgetFactory().createButton(parent, null, SWT.PUSH);
		button.setToolTipText(toolTip);
		button.setImage(image);
		button.setLayoutData(layoutData);
		return button;
	}

	/**
	 * Each returns the tooltip text for its button.
	 */
	protected abstract String getAddButtonLable();
	protected abstract String getEditButtonLable();
	protected abstract String getDeleteButtonLable();

	/**
	 * Set the input for to this section.
	 * 
	 * @param part The workbench part containing this section, e.g. the properties view.
	 * @param selection The current selection.
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Fails with an Eclipse assertion error unless the selection is structured; an empty
		// selection yields a null first element and fails the next check.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);
		// The element is adapted from each new input; every provider and button in this section
		// reads that field.
		element = ((IAdaptable) input).getAdapter(IElement.class);
		// Redraw is switched off so setting the input and expanding every node repaint once
		// instead of per node; the finally block restores it even when either call throws.
		bindingsTreeViewer.getControl().setRedraw(false);
		try {
			// The input value itself is ignored: getElements always builds its own root.
			bindingsTreeViewer.setInput("root");
			bindingsTreeViewer.expandAll();
		} finally {
			bindingsTreeViewer.getControl().setRedraw(true);
		}
	}

	/**
	 * May return null; refreshExportAndPrintButtons treats null as nothing to export.
	 */
	protected abstract IBindable getBindableSource();
	
	/**
	 * Returning true asks the tabbed property page to give this section the remaining vertical
	 * space.
	 */
	public boolean shouldUseExtraSpace() {
		return true;
	}

	/**
	 * Refresh the section viewer and buttons.
	 */
	@Override
	public void refresh() {
		// The viewer is refreshed before the export and print buttons are re-evaluated.
		refreshViewer();
		refreshExportAndPrintButtons();
	}

	/**
	 * Enables export and print only when the outgoing binding has at least one target that is an
	 * IBindingTarget and not invisible; for targets [plain element, invisible target] both stay
	 * disabled, for [plain element, visible target] the loop stops at the second and enables both.
	 */
	private void refreshExportAndPrintButtons() {
		boolean enabled = false;
		IBindable bindable = getBindableSource();
		
		// A null bindable or a null outgoing binding leaves both buttons disabled.
		if(bindable != null && bindable.getOutgoingBinding() != null) {
			Iterator iterator = bindable.getOutgoingBinding().getTargets().iterator();
			while(iterator.hasNext()) {
				IElement target = (IElement) iterator.next();
				if(target instanceof IBindingTarget && !((IBindingTarget)target).isInvisibleTarget()) {
					enabled = true;
					break;
				}
			}
		}
		exportButton.setEnabled(enabled);
		printButton.setEnabled(enabled);
	}

	//================================================================================
	//	Private inner class: BindingsTreeViewer
	//================================================================================
	/**
	 * A tree viewer for the bindings.
	 */
	private class BindingsTreeViewer extends UMFTreeViewer {
		/**
		 * Constructor.
		 * 
		 * @param parent The composite that this viewer's tree is contained within.
		 * @param style The SWT styles to use in constructing the tree.
		 */
		public BindingsTreeViewer(Composite parent, int style) {
			super(parent, style);
			// Hash lookup lets the viewer map model objects to tree items without a linear search.
			this.setUseHashlookup(true);
			this.getControl().setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
			this.setLabelProvider(new BindingsLabelProvider());
			this.setContentProvider(new BindingsContentProvider());
			this.getTree().addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent event) {
					// The Delete key goes through the same subclass handler as the delete button,
					// with the same mapped selection.
					if (event.keyCode == SWT.DEL) {
						onDeleteButtonPressed(bindingsTreeViewer.getSelection());
					}
				}
			});
			
		}
		
		/**
		 * Orders nodes by their toString text using case-sensitive String.compareTo, so "B" sorts
		 * before "a".
		 */
		class AlphaLabelSorter extends ViewerSorter { 
			public int compare(Viewer aViewer, Object e1, Object e2) {
				return e1.toString().compareTo(e2.toString()); 
			}
		}

		//================================================================================
		//	Private inner class: BindingsLabelProvider
		//================================================================================
		/**
		 * A label provider for the bindings tree.
		 */
		private class BindingsLabelProvider extends ElementTreeLabelProvider{
	
			/**
			 * Get the label to be used in constructing the tree.
			 * 
			 * @param object The input object for which the label is required.
			 * @return The label text.
			 */
			public String getText(Object object) {
				// Relationship nodes show their display string, bound elements their name with
				// CR/LF converted, violations their label; any other object shows "Undefined". The
				// bound element must be an INamed or the cast fails.
				if (object instanceof RelationshipTypes) {
					return ((RelationshipTypes)object).getDisplayString();
				} else if (object instanceof ImpactAnalysisBoundElement) {
					IElement ele = ((ImpactAnalysisBoundElement)object).getBoundElement();
					return CrLfConverter.fromCrLf(((INamed)ele).getName());
				} else if (object instanceof BindingPropertyViolation) {
					return ((BindingPropertyViolation)object).getLabel(); 
				} else {
					return "Undefined";
				}
			}
			
			/**
			 * Get the {@link org.eclipse.swt.graphics.Image Image} to be used
			 * in constructing the tree.
			 * 
			 * @param object The input object for which the image is required.
			 * @return The image to be used.
			 */
			public Image getImage(Object object) {
				// IElement is tested before ImpactAnalysisBoundElement, and a bound element
				// returns its image directly without the no-icon fallback; every other branch, and
				// unknown objects, fall back to noicon.gif when no image was found.
				Image i = null;
				if (object instanceof RelationshipTypes) {
					i = ((RelationshipTypes)object).getDisplayImage();
				} else if (object instanceof IElement) {
					i = UiProductHelper.getIcon(object);
				} else if (object instanceof ImpactAnalysisBoundElement) {
					IElement ele = ((ImpactAnalysisBoundElement)object).getBoundElement();
					return this.getElementImage(ele);
				} else if (object instanceof BindingPropertyViolation) {
					i = Activator.getDefault().getImageGenerator().getIconForFile("warning.gif");
				}
				if (i == null) {
					i = InfrastructurePlugin.getImageGenerator().getIconForFile("noicon.gif");
				}
				return i;
			}
		}

		/**
		 * Get the current selected elements in the tree, overridden to properly return
		 * bindable elements shown as values in the tree controlled by this viewer.
		 * 
		 * @return the selection
		 * @see com.lanronia.ui.infrastructure.dialogs.support.UMFTreeViewer#getSelection()
		 */
		@Override
		public ISelection getSelection() {
			// Maps the raw tree selection: bound-element nodes become their IElement, violations
			// pass through, and every other node, such as a relationship node, is dropped.
			// Selecting [relationship node, bound element X, violation V] yields [X's element, V];
			// selecting only relationship nodes yields an empty selection.
			List newSelection = new ArrayList();
			ISelection selection = super.getSelection();
			if (selection instanceof IStructuredSelection) {
				List list = ((IStructuredSelection) selection).toList();
				for (Object listItem : list) {
					if (listItem instanceof ImpactAnalysisBoundElement) {
						newSelection.add(((ImpactAnalysisBoundElement)listItem).getBoundElement());
					} else if (listItem instanceof BindingPropertyViolation) {
						newSelection.add(listItem);
					}
				}
			}
			return new StructuredSelection(newSelection);
		}
	}
	
	//================================================================================
	//	Private inner class: BindingsContentProvider
	//================================================================================
	/**
	 * A tree content provider that handles displaying bindings information.
	 */
	private class BindingsContentProvider implements ITreeContentProvider {
		
		/**
		 * Construct a new instance.
		 */
		public BindingsContentProvider() {
		}

		/**
		 * Get the children of the supplied parent element. If the parent
		 * is the bindings node then the bindings elements are returned,
		 * if the parent element is a specific bindings type then the 
		 * bound elements of that type are returned.
		 */
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof RelationshipTypes) {
				((RelationshipTypes)parentElement).setElement(element);
				return ((RelationshipTypes)parentElement).getChildren();
			} else if (parentElement instanceof ImpactAnalysisBoundElement) {
				// When the bound element is bindable and the selected element is a visible binding
				// target, the violations shown are the selected element's, marked to use the
				// source value.
				if (((ImpactAnalysisBoundElement)parentElement).getBoundElement() instanceof IBindable && element instanceof IBindingTarget && !((IBindingTarget)element).isInvisibleTarget()) {
					List<BindingPropertyViolation> violations = ((IBindingTarget)element).getBindingPropertyViolations();
					for (BindingPropertyViolation violation : violations) {
						violation.setUseTargetValue(false);
					}
					return violations.toArray();
				} else if (((ImpactAnalysisBoundElement)parentElement).getBoundElement() instanceof IBindingTarget) {
					List<BindingPropertyViolation> violations = ((IBindingTarget)(((ImpactAnalysisBoundElement)parentElement).getBoundElement())).getBindingPropertyViolations();
					for (BindingPropertyViolation violation : violations) {
						violation.setUseTargetValue(true);
					}
					return violations.toArray();
				} else {
					// A bound element that fits neither case shows its ordinary child nodes.
					return ((ImpactAnalysisBoundElement)parentElement).getChildren().toArray();
				}
			} else {
				// Any other node, such as a violation, is a leaf.
				return Collections.EMPTY_LIST.toArray(); 
			}
		}

		/**
		 * Get the parent element of the supplied element.
		 */
		public Object getParent(Object ele) {
			// No parent is tracked; JFace allows null when the parent cannot be computed, so
			// reveal cannot walk up from a node.
			return null;
		}

		/**
		 * Determine if the supplied element has children elements.
		 */
		public boolean hasChildren(Object ele) {
			// Computes the full child array, so each check costs as much as an expansion and also
			// resets the violations' value flag.
			Object [] children = this.getChildren(ele);
			if (children.length > 0) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Get the root elements of this tree.
		 */
		public Object[] getElements(Object inputElement) {
			// The input is ignored; each call builds a fresh Bindings object as the single root.
			List list = new ArrayList();
			Bindings b = new Bindings();
			list.add(b);
			return list.toArray();
		}

		/**
		 * Dispose any resources owned by this provider.
		 */
		public void dispose() {
			//Do nothing.
		}

		/**
		 * Handle changes to the supplied input.
		 */
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		
	};

	private void addButtonListeners() {
		// Mouse release on the edit button, like a double click on the tree, opens the properties
		// action for the selection.
		editButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				onEditButtonPressed();
			}
		});
		
		deleteButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				onDeleteButtonPressed(bindingsTreeViewer.getSelection());
			}
		});
		
		// Enabling of edit, delete and resolve is left entirely to the subclass on each selection
		// change.
		bindingsTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons(event.getSelection());	
			}
		});
		
		bindingsTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				onEditButtonPressed();
			}
		});
		
		addButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Casts element to IBindable, so the selected element must be bindable or a
				// ClassCastException is thrown; refresh runs once open returns.
				CreateBindingsDialog dlg = new CreateBindingsDialog(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell(), (IBindable) element);
                dlg.open();
				refresh();
			}
		});

		expandAllButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// The wait cursor and redraw suppression cover a possibly large expansion; the
				// finally block restores both even if expansion throws.
				SmartWaitCursor waitCursor = new SmartWaitCursor(bindingsTreeViewer.getControl());
				bindingsTreeViewer.getControl().setRedraw(false);
				try {
					bindingsTreeViewer.expandAll();
				} finally {
					waitCursor.stop();
					bindingsTreeViewer.getControl().setRedraw(true);				
				}
			}
		});

		collapseAllButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				bindingsTreeViewer.collapseAll();
			}
		});

		// A selection listener fires when the button is activated, which triggers the same refresh
		// as the property framework does.
		refreshButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				refresh();
			}
		});
		
		resolveButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                onResolveButtonPressed(bindingsTreeViewer.getSelection());
            }
        });
		
		printButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				onPrintButtonPressed();
			}
		});

		exportButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				onExportButtonPressed();
			}
		});
	}
	
	/**
	 * Refreshes the tree, re-expands every node and resets the top item with redraw off, restoring
	 * redraw in finally so a failure cannot leave the tree frozen.
	 */
	protected void refreshViewer() {
		bindingsTreeViewer.getControl().setRedraw(false);
		try {
			bindingsTreeViewer.refresh();
			bindingsTreeViewer.expandAll();
			TreeViewerHelper.setTopItem(bindingsTreeViewer);
		} finally {
			bindingsTreeViewer.getControl().setRedraw(true);
		}
	}
	
	private void onEditButtonPressed() {
        // Making the viewer the site's selection provider means the site exposes the mapped
        // selection of elements and violations while the action runs.
        this.site.setSelectionProvider(bindingsTreeViewer);
        PropertiesAction action = new PropertiesAction();
        action.setActivePart(null, getPart());
        action.run();
        // Redrawn afterwards so edits made through the properties action show in the tree.
        refreshViewer();
	}

	/**
	 * Folds resolutions into one command: starting from null, the first resolution gives c1, the
	 * next gives c1 chained with c2, so executing the result runs them in order.
	 */
	protected Command translateResolution2Command(Command command, BindingPropertyResolution resolution) {
		if (command == null) {
			return resolution.getCommand();
		} else {
			return command.chain(resolution.getCommand());
		}
	}

	/**
	 * These hooks receive the selection already mapped by BindingsTreeViewer.getSelection.
	 */
	protected abstract void updateButtons(ISelection selection);
	protected abstract void onDeleteButtonPressed(ISelection selection);
	protected abstract void onResolveButtonPressed(ISelection selection);

	/**
	 * Prints the tree as shown under the part's shell, with a fixed job name and a heading naming
	 * the element.
	 */
	protected void onPrintButtonPressed() {
		SWTTreePrint.printTree(
				this.getPart().getSite().getShell(), 
				bindingsTreeViewer, 
				PRINT_JOB, 
				getReportHeading());
	}

	private String getReportHeading() {
		// For an element whose label is X the heading reads "Bindings Report for X".
		return REPORT_HEADING + labelProvider.getText(element);
	}
	protected void onExportButtonPressed() {
		// In the community product level export is refused: an upsell dialog is shown and nothing
		// is written.
		if(UIProductLevelValidator.isCommunity()) {
			UIProductLevelValidator.displayUpsaleDialog();
			return;
		}
		ExportDialogHandler dialog = new ExportDialogHandler();
		dialog.setExportTypes(new ExportFormat[]{ ExportFormat.HTML,
						ExportFormat.PDF, ExportFormat.RTF});
		// The default file name is the element's display name followed by " Binding Report".
		String fileDefault = new ElementDetails(element).getDisplayName() + " Binding Report";
		dialog.setDirectoryPreference("ExportLocation");
		String fullPath = dialog.openExportDialog(fileDefault);
		// A null or empty path, as when the dialog is cancelled, skips the export.
		if (!StringUtilities.isNullOrEmpty(fullPath))
		{
			ExportManager manager = new ExportManager(fullPath);
			String format = "Tree";
			manager.exportImpactAnalysis(bindingsTreeViewer, getReportHeading(), format);

		}
	}

}
