/*
 * Shows the mapping targets of the selected element as a tree in a tabbed property section, and
 * lets the user add, edit and remove them. setInput adapts the first selected object to IElement
 * and stores it in the shared element field, then rebuilds the tree from a single Mappings root.
 * Each RelationshipTypes node is handed that element before its children are listed. Tree
 * selection decides which buttons are enabled and which warning the label shows, checking against
 * containedElements, which refresh recomputes. Add opens a dialog, edit runs the properties action
 * with the tree as selection provider, and delete runs a remove-mapping command immediately
 * through ETCommandManager; each then refreshes the tree. createControls must run before setInput
 * or refresh, because both use the viewer it creates.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IMapable;
import com.lanronia.general.infrastructure.core.IMappingTarget;
import com.lanronia.general.ui.jface.wizard.createmapping.CreateMappingsDialog;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisBoundElement;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.Mappings;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.RelationshipTypes;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeLabelProvider;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeSorter;
import com.lanronia.ui.infrastructure.support.TreeTooltipDisplayer;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import java.util.ArrayList;
import java.util.Collections;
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
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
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

/**
 * Property Section that shows/allows editing on mappings for a given element
 * 
 * Commands here are executed directly rather than being deferred.
 * 
 */
public class MappingsSection extends RefreshingPropertySection
{

	/** container element */
	private IElement element;

	/** label for warnings on selections */
	private Label label;

	/** add button to add new external targets */
	private Button addButton;
	
	/** edit button to edit targets */
	private Button editButton;

	/** delete mappings button to delete targets */
	private Button deleteButton;

	/** Mapping view */
	private MappingsTreeViewer mappingsTreeViewer;

	/** section page site */
	private IPageSite site;

	/** tooltip for widgets */
	private static final String ADD_TARGET_TOOLTIP = "Add Target to Mapping";
	private static final String EDIT_TARGET_TOOLTIP = "Edit Target";
	private static final String DELETE_TARGET_TOOLTIP = "Remove Target from Mapping";

	/** list of graphically contained targets */
	private List<IMappingTarget> containedElements = Collections
			.<IMappingTarget> emptyList();

	/**
	 * Default constructor
	 */
	public MappingsSection()
	{
		// These handlers are registered on the base RefreshingPropertySection, which uses them to
		// decide when to call refresh. The last two are keyed to IElement.
		addRefreshHandler(new ChildRefreshHandler(this));
		addRefreshHandler(new ChildRefreshHandlerAny(this, IElement.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				IElement.class));
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);

		// A one-column GridLayout stacks the warning label, the tree and the button row
		// vertically.
		parent.setLayout(new GridLayout());

		// The page site is kept so that onEditButtonPressed can make the tree the page's selection
		// provider before running the properties action.
		site = aTabbedPropertySheetPage.getSite();

		// The initial text of two line breaks reserves two lines of height for warnings.
		// updateTooltips resets the label to the same text, so the layout does not jump when a
		// warning appears or clears.
		label = getWidgetFactory().createLabel(parent, "\r\n\r\n", SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
		// A fixed width hint combined with SWT.WRAP makes a long warning wrap instead of widening
		// the section.
		data.widthHint = 400;
		label.setLayoutData(data);

		// create tree viewer
		mappingsTreeViewer = new MappingsTreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.RESIZE);

		// hook up the tooltip helper so we get nice tooltips from our tree
		TreeTooltipDisplayer tooltipHelper = new TreeTooltipDisplayer(
				mappingsTreeViewer.getTree());
		tooltipHelper.setUseModelOnly(true);

		// Buttons must be created after the tree, because addButtonListeners also attaches
		// listeners to mappingsTreeViewer.
		createButtons(parent);

	}

	/**
	 * Create the add / edit / remove buttons
	 * 
	 * @param parent
	 *            the parent composite
	 */
	private void createButtons(Composite parent)
	{
		Composite composite = getWidgetFactory()
				.createFlatFormComposite(parent);
		RowLayout rowLayout = new RowLayout();
		// fill makes every button in the row take the same height.
		rowLayout.fill = true;
		composite.setLayout(rowLayout);

		addButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		addButton.setToolTipText(ADD_TARGET_TOOLTIP);
		addButton.setImage(InfrastructurePlugin.getImageGenerator()
				.getIconForFile("add.gif"));
		addButton.setLayoutData(new RowData(SWT.DEFAULT, 25));
		// Add never depends on the selection. Edit and delete start disabled, and only
		// updateTooltips enables them.
		addButton.setEnabled(true);

		editButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		editButton.setToolTipText(EDIT_TARGET_TOOLTIP);
		editButton.setImage(InfrastructurePlugin.getImageGenerator()
				.getIconForFile("edit.gif"));
		editButton.setLayoutData(new RowData(SWT.DEFAULT, 25));
		editButton.setEnabled(false);

		deleteButton = getWidgetFactory().createButton(composite, null,
				SWT.PUSH);
		deleteButton.setToolTipText(DELETE_TARGET_TOOLTIP);
		deleteButton.setImage(InfrastructurePlugin.getImageGenerator()
				.getIconForFile("delete16.gif"));
		deleteButton.setLayoutData(new RowData(25, 25));
		deleteButton.setEnabled(false);

		addButtonListeners();
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);
		// An empty selection has no first element, so it makes the second assertion fail rather
		// than reach getAdapter.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);

		// The element is taken from each new input, and the tree is rebuilt for it.
		element = ((IAdaptable) input)
				.getAdapter(IElement.class);

		// Redraw is suspended while the tree is rebuilt and fully expanded. The finally block
		// turns it back on even if expansion throws.
		mappingsTreeViewer.getControl().setRedraw(false);

		try
		{
			// The input value itself is never read: getElements ignores it and always returns a
			// fresh Mappings root. Setting an input therefore just forces a rebuild for the new
			// element.
			mappingsTreeViewer.setInput("root");
			mappingsTreeViewer.expandAll();
		} finally
		{
			mappingsTreeViewer.getControl().setRedraw(true);
		}

	}

	@Override
	public boolean shouldUseExtraSpace()
	{
		return true;
	}

	/**
	 * containedElements is recomputed before the viewer refresh, so later selection checks in
	 * updateTooltips compare against the current set of graphically contained targets.
	 */
	public void refresh()
	{
		refreshContainedElements();
		refreshViewer();
	}

	/**
	 * The TreeViewer for the mappings
	 * 
	 */
	private class MappingsTreeViewer extends TreeViewer
	{
		public MappingsTreeViewer(Composite parent, int style)
		{
			super(parent, style);
			// Hash lookup makes JFace map tree items to elements through equals and hashCode, so
			// the node objects returned by the content provider must implement them consistently.
			setUseHashlookup(true);

			getControl().setLayoutData(
					new GridData(SWT.FILL, SWT.FILL, true, true));

			setLabelProvider(new MappingsLabelProvider());
			setContentProvider(new MappingsContentProvider());
			setSorter(new MappingsSorter());

			getTree().addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent event)
				{
					// The Delete key only acts while the delete button is enabled, so the keyboard
					// follows the same rules that updateTooltips applies to the button.
					if (event.keyCode == SWT.DEL && deleteButton.isEnabled())
					{
						onDeleteButtonPressed();
					}
				}
			});

		}

		/**
		 * Sorts bound elements by the elements they are bound to
		 * 
		 */
		class MappingsSorter extends ElementTreeSorter
		{
			/**
			 * Bound elements are compared by the elements they wrap, using compareElements. If
			 * either side is not a bound element (for example a RelationshipTypes node), the
			 * inherited comparison is used for the pair.
			 */
			@Override
			public int compare(Viewer aViewer, Object e1, Object e2)
			{
				IElement element1 = null;
				IElement element2 = null;

				if (e1 instanceof ImpactAnalysisBoundElement)
				{
					element1 = ((ImpactAnalysisBoundElement) e1)
							.getBoundElement();
				}

				if (e2 instanceof ImpactAnalysisBoundElement)
				{
					element2 = ((ImpactAnalysisBoundElement) e2)
							.getBoundElement();
				}

				if (element1 == null || element2 == null)
				{
					return super.compare(aViewer, e1, e2);
				} else
				{
					// we have elements to sort
					return compareElements(aViewer, element1, element2);
				}

			}

			/**
			 * A bound element is placed in the category of the element it wraps, so it sorts among
			 * elements of the same kind.
			 */
			@Override
			public int category(Object object)
			{

				if (object instanceof ImpactAnalysisBoundElement)
				{
					return categoryElements(((ImpactAnalysisBoundElement) object)
							.getBoundElement());
				} else
				{
					return super.category(object);
				}

			}

		}

		/**
		 * the label provider for the mappings tree viewer
		 * 
		 */
		private class MappingsLabelProvider extends ElementTreeLabelProvider
		{
			/**
			 * Any other object, including a bare IElement, is labelled "Undefined".
			 */
			public String getText(Object object)
			{
				if (object instanceof RelationshipTypes)
				{
					RelationshipTypes ele = (RelationshipTypes) object;
					return ele.getDisplayString();
				}
				if (object instanceof ImpactAnalysisBoundElement)
				{
					ImpactAnalysisBoundElement ele = (ImpactAnalysisBoundElement) object;

					return getElementText(ele.getBoundElement());
				}
				return "Undefined";
			}

			/**
			 * A RelationshipTypes node with no image, and any object of an unknown kind, fall
			 * through to the noicon.gif image. IElement and bound-element images are returned
			 * directly without that fallback.
			 */
			public Image getImage(Object object)
			{
				Image i = null;
				if (object instanceof RelationshipTypes)
				{
					RelationshipTypes ele = (RelationshipTypes) object;
					i = ele.getDisplayImage();
				} else if (object instanceof IElement)
				{
					return getElementImage(object);
				} else if (object instanceof ImpactAnalysisBoundElement)
				{
					ImpactAnalysisBoundElement ele = (ImpactAnalysisBoundElement) object;
					return getElementImage(ele.getBoundElement());
				}

				if (null == i)
				{
					i = InfrastructurePlugin.getImageGenerator().getIconForFile(
							"noicon.gif");
				}
				return i;
			}
		}

		/**
		 * The viewer's selection is unwrapped so that callers see model elements rather than tree
		 * nodes. Each ImpactAnalysisBoundElement becomes the element it wraps, and everything else
		 * is dropped. For example, selecting one category node and two bound elements yields a
		 * selection of just the two wrapped elements.
		 */
		@Override
		public ISelection getSelection()
		{
			List newSelection = new ArrayList();
			ISelection selection = super.getSelection();
			if (selection instanceof IStructuredSelection)
			{
				List list = ((IStructuredSelection) selection).toList();
				for (Object listItem : list)
				{
					if (listItem instanceof ImpactAnalysisBoundElement)
					{
						newSelection.add(((ImpactAnalysisBoundElement) listItem)
								.getBoundElement());
					}
				}

			}
			return new StructuredSelection(newSelection);
		}
	}

	/**
	 * Content Provider
	 * 
	 */
	private class MappingsContentProvider implements ITreeContentProvider
	{

		public MappingsContentProvider()
		{
			// do nothing
		}

		/**
		 * A RelationshipTypes node is given the section's current element before its children are
		 * computed, so expanding it lists the mappings of whatever element setInput last stored.
		 * Any other kind of node gets an empty array.
		 */
		public Object[] getChildren(Object parentElement)
		{
			List list = new ArrayList();

			if (parentElement instanceof RelationshipTypes)
			{
				((RelationshipTypes) parentElement).setElement(element);
				return ((RelationshipTypes) parentElement).getChildren();
			} else if (parentElement instanceof ImpactAnalysisBoundElement)
			{
				return ((ImpactAnalysisBoundElement) parentElement)
						.getChildren().toArray();
			}
			return list.toArray();
		}

		public Object getParent(Object ele)
		{
			return null;
		}

		/**
		 * hasChildren computes the full child array, so every call repeats the child query.
		 */
		public boolean hasChildren(Object ele)
		{
			if (getChildren(ele).length > 0)
			{
				return true;
			}
			return false;
		}

		/**
		 * A new Mappings root is built on every call, whatever the input.
		 */
		public Object[] getElements(Object inputElement)
		{
			List list = new ArrayList();
			Mappings b = new Mappings();
			list.add(b);
			return list.toArray();
		}

		public void dispose()
		{
			// do nothing

		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput)
		{
			// do nothing

		}

	}

	private void addButtonListeners()
	{
		editButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				onEditButtonPressed();
			}
		});
		deleteButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				onDeleteButtonPressed();
			}
		});
		mappingsTreeViewer
				.addSelectionChangedListener(new ISelectionChangedListener()
				{
					public void selectionChanged(SelectionChangedEvent event)
					{
						// This first enabling is overridden at once by updateTooltips, which
						// disables both buttons and re-enables them based on the first selected
						// element.
						editButton.setEnabled(!event.getSelection().isEmpty());
						deleteButton
								.setEnabled(!event.getSelection().isEmpty());
						updateTooltips(event.getSelection());
					}
				});

		mappingsTreeViewer
				.addDoubleClickListener(new IDoubleClickListener()
				{
					public void doubleClick(DoubleClickEvent event)
					{
						// A double click on a diagram element opens its diagram if it is not
						// already open, activates it, and then returns focus to the tree. Any
						// other non-empty selection behaves like the edit button.
						ISelection selection = mappingsTreeViewer
								.getSelection();
						if (selection.isEmpty())
						{
							return;
						}

						if (selection instanceof IStructuredSelection)
						{
							IStructuredSelection structuredSelection = 
								(IStructuredSelection) selection;
							Object selected = structuredSelection
									.getFirstElement();
							if (selected instanceof IDiagramElement)
							{
								String id = ((DiagramElement) selected).getXMIID();
								IProxyDiagram diagram = ProxyDiagram
										.getDiagram(id);

								// The open command runs only when a diagram was found for the
								// element's XMI id and is not already open. Activation happens in
								// either case.
								if (diagram != null && !diagram.isOpen())
								{
									OpenDiagramCommand cmd = new OpenDiagramCommand(
											diagram);

									ETCommandManager.getInstance().execute(cmd);
								}
								DiagramHelper.activateDiagram(diagram);

								//keep focus in same section
								mappingsTreeViewer.getControl().setFocus();
								return;
							}
						}

						onEditButtonPressed();
					}
				});

		addButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				CreateMappingsDialog dlg = new CreateMappingsDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getShell(), element);
				dlg.open();
				// A full refresh, not just refreshViewer, is used so that containedElements also
				// reflects any mappings the dialog created. It runs after open returns, whatever
				// the dialog's outcome.
				refresh();
			}
		});

	}

	/**
	 * Only the first selected element is examined. A diagram element enables delete only, and a
	 * project enables edit only. Any other IElement enables edit, but enables delete only when its
	 * owner is a project and it is not graphically contained; otherwise a warning is shown in the
	 * label. Since IDiagramElement is tested first, it wins over the other branches. An empty
	 * selection leaves both buttons disabled and the label blank.
	 */
	private void updateTooltips(ISelection selection)
	{
		editButton.setEnabled(false);
		deleteButton.setEnabled(false);
		label.setText("\r\n\r\n");//NOSONAR
		
		if ( selection instanceof IStructuredSelection )
		{
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			Object first = structuredSelection.getFirstElement();
			
			if(first instanceof IDiagramElement)
			{
				deleteButton.setEnabled(true);
			} else if(first instanceof IProject)
			{
				editButton.setEnabled(true);
			} else if( first instanceof IElement)
			{
				editButton.setEnabled(true);
				
				if( !(((IElement) first).getOwner() instanceof IProject) )
				{
					label.setText(Messages.getString(
							"MappingsSection.NOT_UNMAPABLE_WARNING1"));
				} else if (containedElements.contains(first))
				{
					label.setText(Messages.getString(//NOSONAR
							"MappingsSection.NOT_UNMAPABLE_WARNING2"));
				} else
				{
					deleteButton.setEnabled(true);
				}
			}
			
			editButton.setToolTipText(EDIT_TARGET_TOOLTIP);
			deleteButton.setToolTipText(DELETE_TARGET_TOOLTIP);
		}
		
	}

	/**
	 * Refreshes the tree viewer and expands all its items
	 */
	private void refreshViewer()
	{
		mappingsTreeViewer.getControl().setRedraw(false);
		
		try
		{
			mappingsTreeViewer.refresh();
			mappingsTreeViewer.expandAll();
			TreeViewerHelper.setTopItem(mappingsTreeViewer);
		} finally
		{
			mappingsTreeViewer.getControl().setRedraw(true);
		}

	}

	/**
	 * Something equivalent to pressing the Properties button was pressed
	 */
	private void onEditButtonPressed()
	{
		// Making the tree the site's selection provider lets PropertiesAction see the unwrapped
		// selection from getSelection. The tree is refreshed after the action returns.
		site.setSelectionProvider(mappingsTreeViewer);
		PropertiesAction action = new PropertiesAction();

		action.setActivePart(null, getPart());

		action.run();

		refreshViewer();
	}

	/**
	 * Removes the selected targets from the mapping
	 */
	private void onDeleteButtonPressed()
	{
		// Targets to delete are gathered from the whole selection. A mapping target owned by a
		// project contributes itself and all its descendant mapping targets; a diagram element
		// contributes only itself; anything else is ignored. For example, selecting target T with
		// child target C, plus diagram element D, gives [T, C, D]. All of them are removed by one
		// command.
		ISelection selection = mappingsTreeViewer.getSelection();
		if (selection.isEmpty())
		{
			return;
		}

		if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			
			List<IElement> targetsToDelete = new ArrayList<IElement>();
			
			for(Object item : structuredSelection.toList())
			{
				if(item instanceof IMappingTarget && 
						((IElement)item).getOwner() instanceof IProject)
				{	
					populateMappingTargets((IMappingTarget)item, targetsToDelete);
				} else if( item instanceof IDiagramElement)
				{
					targetsToDelete.add((IDiagramElement)item);
				}
			}
			
			// When nothing qualifies, the method returns before running any command and without
			// refreshing the viewer.
			if(targetsToDelete.size() == 0 )
			{
				return;
			}
			
			Command command = MappingCommandTool.removeMappingCommand(
					element, targetsToDelete);
			ETCommandManager.getInstance().execute(command);	
		}

		refreshViewer();
	}

	/**
	 * Add the given mapping target, and its children
	 * if any, to the list of mapping targets to delete
	 */
	private void populateMappingTargets(IMappingTarget item,
			List<IElement> targets)
	{
		// The walk is depth-first with each parent added before its descendants. A child that is
		// not a mapping target is skipped together with everything beneath it.
		targets.add(item);
		
		for(IElement child: item.getElements())
		{
			if(child instanceof IMappingTarget)
			{
				populateMappingTargets((IMappingTarget)child,targets);
			}
		}
	}

	/**
	 * Calculates the graphically contained targets
	 */
	private void refreshContainedElements()
	{
		// The stored element is cast to IMapable, and null is passed as the second argument. The
		// result replaces the previous list on every refresh.
		containedElements = MappingCommandTool
				.getGraphicallyContainedElements((IMapable)element, null);
	}
}
