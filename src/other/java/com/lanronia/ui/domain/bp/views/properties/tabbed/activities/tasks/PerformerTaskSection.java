/*
 * Lists a task's performers as a one-column editable table of name strings. ChildTableSection
 * supplies the table, the viewer and the add/delete wiring. This class supplies the column, the
 * add command, a delete listener that removes the selected names, and a cell modifier that renames
 * a performer in place. Deletes and renames run as ETCommands through ETCommandManager and end
 * with executeRefreshCommand, so the table is rebuilt from getPerformers.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class PerformerTaskSection extends ChildTableSection<BPTask>
{

	public PerformerTaskSection()
	{
		super(BPTask.class, "Performer", 5);
	}

	private IPerformerTask getTask()
	{
		// Casts the element to the performer interface that the table reads from and writes to.
		return (IPerformerTask) getElement();
	}

	protected void addColumns()
	{
		addColumn("Performer");
	}

	protected Command createAddCommand()
	{
		return new AddPerformerCommand(getTask());
	}

	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		// The editors and the modifier are set after super.createControls, which must already have
		// created the tableViewer and childTable they use.
		setCellEditors();
		setCellModifier();
	}

	protected MouseListener getDeleteMouseListener()
	{
		return new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				// An empty selection creates no command.
				if (tableViewer.getSelection().isEmpty())
					return;
				ETCommand command = new ETCommand("Remove Performer")
				{
					public void execute()
					{
						super.execute();
						// The selection is read when the command executes. Each selected row is a
						// performer name string and is removed one at a time.
						IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
						Iterator<?> iterator = selection.toList().iterator();
						while (iterator.hasNext())
						{
							String s = (String) iterator.next();
							getTask().removePerformer(s);
						}
						executeRefreshCommand();
					}

				};
				ETCommandManager.getInstance().execute(command);
			}

		};
	}

	private void setCellModifier()
	{
		tableViewer.setCellModifier(new ICellModifier()
		{
			public boolean canModify(Object element, String property)
			{
				return true;
			}

			public Object getValue(Object element, String property)
			{
				return element;
			}

			public void modify(Object element, String property, final Object value)
			{
				final TableItem tableItem = (TableItem) element;
				// Entering the same name again leaves the model untouched and creates no command.
				if (value.equals(tableItem.getData()))
					return;
				ETCommand command = new ETCommand("Rename performer")
				{
					public void execute()
					{
						super.execute();
						// The old name comes from the row item's data and the new name from the
						// editor value.
						getTask().renamePerformer((String) tableItem.getData(), (String) value);
						executeRefreshCommand();
					}

				};
				ETCommandManager.getInstance().execute(command);
			}

		});
	}

	private void setCellEditors()
	{
		// A single text editor matches the single Performer column.
		CellEditor[] editors = new CellEditor[1];
		editors[0] = new TextCellEditor(childTable);
		tableViewer.setCellEditors(editors);
	}

	protected IBaseLabelProvider createLabelProvider()
	{
		return new TableLabelProviderAdapter()
		{
			public String getColumnText(Object element, int columnIndex)
			{
				// Rows are the performer strings themselves, so a row's text is its element;
				// anything else shows blank.
				if (element instanceof String)
					return (String) element;
				return "";
			}

		};
	}

	protected Object[] getTableInput()
	{
		return getTask().getPerformers().toArray();
	}

}
