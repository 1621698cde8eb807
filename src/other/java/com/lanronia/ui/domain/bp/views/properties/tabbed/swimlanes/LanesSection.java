/*
 * Table section that lists a pool's lanes in Name and Description columns, where only the name can
 * be edited in place. createControls adds Insert-key and double-click handlers, cell editors and a
 * cell modifier on top of the base table. Adds go through CreateLaneCommand, renames through
 * ChangeDisplayNameCommand, and deletes through DeleteElementsCommand once DeleteSupportHandler
 * allows them. All three are executed by ETCommandManager. The constructor also registers a
 * documentation-change refresh handler for IBPLane.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.swimlanes;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.CreateLaneCommand;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.businessrules.DeleteSupportHandler;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.gef.ui.actions.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.DocumentationModifiedRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ReorderableChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class LanesSection extends ReorderableChildTableSection<BPPool>
{
	/**
	 * Column names in table order. setCellEditors finds each editor's slot with indexOf, and the
	 * cell modifier compares property strings against these same constants.
	 */
	private List columnList = new ArrayList();

	private static final String NAME = "Name";
	private static final String DESCRIPTION = "Description";
	
	public LanesSection()
	{
		super(BPPool.class, "Lane");
		
		addRefreshHandler(new DocumentationModifiedRefreshHandler(this, IBPLane.class));		
	}

	@Override
	protected void addColumns()
	{
		addColumn(0, NAME);
		addColumn(1, DESCRIPTION);
	}

	/**
	 * Records the name at its index before the base class adds the column. The list then matches
	 * the table's column order as long as columns are added in ascending index order. An index
	 * beyond the list's size throws IndexOutOfBoundsException.
	 */
	protected TableColumn addColumn(int index, String text)
	{
		this.columnList.add(index, text);
		return super.addColumn(text);
	}
	

	@Override
	protected Object[] getTableInput()
	{
		// The order of the lane list becomes the order of the table rows.
		return getElement().getLanes().toArray();
	}

	@Override
	protected Command createAddCommand()
	{
		// Casts the pool to IBPSwimlane so the new lane is created inside it.
		return new CreateLaneCommand((IBPSwimlane) getElement());
	}

	@Override
	protected IBaseLabelProvider createLabelProvider()
	{
		return new LanesLabelProvider();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		// tableViewer and childTable are used by the steps below, so the base controls are created
		// first.
		super.createControls(parent, aTabbedPropertySheetPage);
		addTableListeners();

		// Depends on columnList having been filled. If it were empty, the array would have length
		// 0, indexOf would return -1 and the store would throw ArrayIndexOutOfBoundsException.
		setCellEditors();
		setCellModifier();
	}

	private void addTableListeners()
	{
		this.tableViewer.getTable().addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				// hook the Insert key
				if (e.keyCode == SWT.INSERT)
				{
					addNewItem();
				}
			}
		});

		this.tableViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				editItem();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void setCellEditors()
	{
		// With Name at index 0 and Description at index 1, the array has length 2 and each editor
		// lands in its own column's slot.
		CellEditor[] editors = new CellEditor[columnList.size()];

		// create the cell editors
		editors[columnList.indexOf(NAME)] = new TextCellEditor(this.childTable);
		editors[columnList.indexOf(DESCRIPTION)] = new TextCellEditor(this.childTable);

		// While an editor is open, key and mouse events reach the editor's control instead of the
		// table, so Insert and double-click are hooked there as well.
		addCellEditorListeners(editors);

		this.tableViewer.setCellEditors(editors);
	}

	private void setCellModifier()
	{
		this.tableViewer.setCellModifier(new ICellModifier()
		{
			public boolean canModify(Object element, String property)
			{
				// Only Name can be modified directly
				if (property.equals(NAME))
				{
					return true;
				}
				return false;
			}

			public Object getValue(Object element, String property)
			{
				IBPLane ele = (IBPLane) element;
				if (property.equals(NAME))
				{
					return ele.getName();
				}
				if (property.equals(DESCRIPTION))
				{
					String doc = ele.getDocumentation();
					// Applies the same conversion as the label provider, so the editor starts from
					// the text the cell shows.
					return ParagraphConverter.fromCrLf(doc);
				}
				return new Object();
			}

			public void modify(Object element, String property, Object value)
			{
				// JFace passes the TableItem here rather than the lane itself, so the lane is
				// taken from the item's data.
				TableItem tableItem = (TableItem) element;
				IBPLane ele = (IBPLane) tableItem.getData();
				if (property.equals(NAME))
				{
					// Do not do anything if names are identical
					if (value.equals(ele.getName()))
					{
						return;
					}

					// A rejected name is simply not applied; no warning is shown since the user
					// might only be navigating the table by clicking the cells.
					setName(ele, (String) value);
				}

				// Refreshes after every edit, so a rejected name returns to the model's value.
				refresh();
			}
		});
	}

	/**
	 * Sets the name of the lane if allowed to, and refreshes the table from the model.
	 * 
	 * @param item
	 * @param newName
	 * @return whether the lane was renamed
	 */
	private boolean setName(IBPLane item, String newName)
	{
		// Returns isRenamed from the command. The cell modifier ignores the result.
		ChangeDisplayNameCommand renameCommand = new ChangeDisplayNameCommand(item, newName);
		ETCommandManager.getInstance().execute(renameCommand);

		refresh();

		return renameCommand.isRenamed();
	}

	private void addCellEditorListeners(CellEditor[] editors)
	{
		for (CellEditor editor : editors)
		{
			Control control = editor.getControl();
			// An editor whose control has not been created gets no listeners.
			if (control != null)
			{
				control.addKeyListener(new KeyAdapter()
				{
					public void keyPressed(KeyEvent e)
					{
						if (e.keyCode == SWT.INSERT)
						{
							LanesSection.this.addNewItem();
						}
					}
				});

				control.addMouseListener(new MouseAdapter()
				{
					@Override
					public void mouseDoubleClick(MouseEvent e)
					{
						editItem();
					}
				});
			}
		}

	}

	/**
	 * Column 0 shows the lane name and column 1 its documentation. Any other index, or a null row,
	 * shows an empty string.
	 */
	class LanesLabelProvider extends TableLabelProviderAdapter
	{
		public String getColumnText(Object element, int columnIndex)
		{
			if (element == null)
			{
				return ""; //$NON-NLS-1$
			}

			IBPLane lane = (IBPLane) element;

			switch (columnIndex)
			{
				case 0 :
				{
					return lane.getName();
				}
				case 1 :
				{
					String doc = lane.getDocumentation();
					return ParagraphConverter.fromCrLf(doc);
				}
				default :
				{
					return ""; //$NON-NLS-1$
				}
			}
		}
	}

	@Override
	protected MouseListener getDeleteMouseListener()
	{
		// Lanes are deleted through a delete elements command, see deleteItem()
		return new MouseAdapter()
		{
			@SuppressWarnings("synthetic-access")
			@Override
			public void mouseUp(MouseEvent e)
			{
				deleteItem();
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void deleteItem()
	{
		ISelection selection = tableViewer.getSelection();

		// If selection is empty, just return
		if (selection.isEmpty())
		{
			return;
		}

		// Only work with structured selections
		if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;

			// Make sure all selected objects can be deleted
			List<IElement> elements = new ETArrayList();
			// Only IElement entries are collected for the permission check; any other objects in
			// the selection are skipped.
			for (Object object : structuredSelection.toList())
			{
				if (!(object instanceof IElement))
				{
					continue;
				}

				elements.add((IElement) object);
			}

			// The whole set is checked at once. If any deletion is refused, nothing is deleted and
			// a warning is shown instead.
			if (DeleteSupportHandler.instance().isAllowed(elements))
			{

				// Create the delete command
				DeleteElementsCommand command = new DeleteElementsCommand();
				// This is the label the command carries for display.
				command.setLabel("Delete Lane");

				// Add the elements to delete
				for (Object object : structuredSelection.toList())
				{
					if (!(object instanceof IElement))
					{
						continue;
					}

					command.addElement((IElement) object);
				}

				// Execute the delete command
				ETCommandManager.getInstance().execute(command);
				// Returns so the warning below is shown only when deletion was refused.
				return;
			}
			// Deletion is not allowed, warn the user
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.getString("DeleteAction.3"), //$NON-NLS-1$
					Messages.getString("DeleteAction.4")); //$NON-NLS-1$
			
		}
	}

}
