/*
 * Lists a task's performers, which are plain strings, in a one-column table with Add and Delete
 * buttons, and lets each row be renamed in place. Rows come from getTableInput, which turns the
 * task's performer collection into an array, and the label provider shows string rows as they are
 * and anything else as blank. Delete and rename are anonymous ETCommands run through
 * ETCommandManager that change the task and then call executeRefreshCommand; Add uses an
 * AddPerformerCommand built for the task. createControls must finish the base setup before the
 * cell editor and modifier are attached, since both use the base class's tableViewer and
 * childTable.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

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
   /**
    * Constructor
    */
   public PerformerTaskSection()
   {
      // The flags are OR-ed to give the table both an Add and a Delete button; "Performer" is the
      // section title.
      super(BPTask.class, "Performer", ADD | DELETE);
   }

   private IPerformerTask getTask()
   {
      // The performer methods come from IPerformerTask, so the section's BPTask element is cast to
      // it on every call.
      return (IPerformerTask) getElement();
   }

   /*
    * (non-Javadoc)
    * @see
    * com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection
    * #
    * addColumns()
    */
   @Override
   protected void addColumns()
   {
      // One column; setCellEditors supplies exactly one editor and the label provider ignores the
      // column index to match.
      addColumn("Performer");
   }

   /*
    * (non-Javadoc)
    * @see
    * com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection
    * #
    * createAddCommand()
    */
   @Override
   protected Command createAddCommand()
   {
      return new AddPerformerCommand(getTask());
   }

   /*
    * (non-Javadoc)
    * @see
    * com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection
    * #
    * createControls
    * (org.eclipse.swt.widgets.Composite,
    * org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
    */
   @Override
   public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
   {
      super.createControls(parent, aTabbedPropertySheetPage);

      // The editor and modifier are attached only after the base call, because it creates the
      // table and viewer they bind to.
      setCellEditors();
      setCellModifier();
   }

   /*
    * (non-Javadoc)
    * @see
    * com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection
    * #
    * getDeleteMouseListener()
    */
   @Override
   protected MouseListener getDeleteMouseListener()
   {
      return new MouseAdapter()
      {
         @Override
         public void mouseUp(MouseEvent e)
         {
            // With nothing selected no command is created, so no empty step is executed.
            if (tableViewer.getSelection().isEmpty())
            {
               return;
            }

            ETCommand command = new ETCommand("Remove Performer")
            {
               @Override
               public void execute()
               {
                  super.execute();

                  // The selection is read when the command executes, not when the mouse is
                  // released; every selected row is removed, then the table is refreshed once.
                  IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
                  for (Object performer : selection.toList())
                  {
                     // Rows are performer strings, so each one is the name passed to
                     // removePerformer.
                     getTask().removePerformer((String) performer);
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
            // Every cell is editable; there is only the one performer column.
            return true;
         }

         public Object getValue(Object element, String property)
         {
            // The row element is the performer string itself, so it is the text the editor starts
            // with.
            return element;
         }

         public void modify(Object element, String property, final Object value)
         {
            // The element given to modify is the TableItem; its data is the performer string
            // before editing.
            final TableItem tableItem = (TableItem) element;

            // do nothing for no change
            if (value.equals(tableItem.getData()))
            {
               return;
            }

            ETCommand command = new ETCommand("Rename performer")
            {
               @Override
               public void execute()
               {
                  super.execute();
                  // The old name comes from the item's data and the new one from the editor, both
                  // used as strings.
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
      CellEditor[] editors = new CellEditor[1];
      // Bound to the base class's table, the same one the viewer wraps.
      editors[0] = new TextCellEditor(childTable);
      tableViewer.setCellEditors(editors);
   }

   @Override
   protected IBaseLabelProvider createLabelProvider()
   {
      return new TableLabelProviderAdapter()
      {
         @Override
         public String getColumnText(Object element, int columnIndex)
         {
            // Non-string rows show as blank instead of failing a cast.
            if (element instanceof String)
            {
               return (String) element;
            }
            return "";
         }
      };
   }

   @Override
   protected Object[] getTableInput()
   {
      // The collection is copied to a fresh array each time the input is asked for.
      return getTask().getPerformers().toArray();
   }
}
