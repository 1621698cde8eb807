/*
 * Lets a reference task point to another task chosen from a combo listing every BPTask held by
 * ProductElementCache, followed by a "None" entry that clears the link. refresh rebuilds the item
 * list through refreshTaskList and then shows the current reference through refreshTaskValue.
 * comboContents keeps the tasks in the same order as the combo's items, so a selected index maps
 * back to a task in setTaskReference. A choice is applied by running a SetTaskReference command
 * through ETCommandManager; the constructor also registers an ElementModifiedRefreshHandlerAny
 * built with BPTask.class.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPReferenceTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ReferenceTaskSection extends TaskSection<BPReferenceTask>
{
   private static final String NONE = "None";

   /**
    * Records failures from the element cache lookup in getTasks.
    */
   private static final Log log = LogFactory.getLog(ReferenceTaskSection.class);

   /**
    * Captures the reference task and its new target when it is built, so execute works on those
    * values and not on the current selection.
    */
   class SetTaskReference extends ETCommand
   {

      private final BPReferenceTask element;
      private final BPTask newReference;

      public SetTaskReference(BPReferenceTask element, BPTask newReference)
      {
         super("Set Task Reference");

         this.element = element;
         this.newReference = newReference;
      }

      @Override
      public void execute()
      {
         // Does nothing without an element; a null reference clears the task reference.
         if (null == element)
         {
            return;
         }
         if (null == newReference)
         {
            // A null target is written straight into the sReferenceTask attribute rather than
            // passed to setReferenceTask.
            element.setAttributeValue(BPReferenceTask.sReferenceTask, null);
            return;
         }
         element.setReferenceTask(newReference);
      }

   }

   /**
    * Constructor
    */
   public ReferenceTaskSection()
   {
      super(BPReferenceTask.class);
      addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, BPTask.class));
   }

   private CCombo referenceControl;
   /**
    * Filled by refreshTaskList on each refresh; its order must match the combo items for index
    * lookups to pick the right task.
    */
   private List<BPTask> comboContents;

   @Override
   public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
   {
      super.createControls(parent, aTabbedPropertySheetPage);

      Composite composite = getPageAs().getControllingComposite();

      getWidgetFactory().createLabel(composite, "Task &reference: ");
      referenceControl = createCombo(composite, new String[0]);

      referenceControl.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            CCombo combo = (CCombo) e.getSource();
            // The event may be delivered after disposal; reading the index of a disposed combo
            // would throw.
            if (combo.isDisposed())
               return;
            setTaskReference(combo.getSelectionIndex());
         }
      });
   }

   protected void setTaskReference(int selectionIndex)
   {
      BPTask newTaskRef = null;
      // Combo items are the task names in comboContents order with "None" appended, so index i
      // maps to comboContents.get(i) for every i below size. "None" sits at index size and clears
      // the reference. For example, with 3 tasks, indices 0 to 2 pick a task and index 3 is "None".
      if (selectionIndex < comboContents.size())
      {
         newTaskRef = comboContents.get(selectionIndex);
      }

      // With no task found, only the "None" index continues. For example, with 3 tasks index 3
      // clears the reference, while a null entry in the list returns without changing anything.
      if (null == newTaskRef && selectionIndex != comboContents.size())
      {
         return;
      }

      // Targets the reference task currently shown by this section.
      Command command = new SetTaskReference(getElement(), newTaskRef);
      ETCommandManager.getInstance().execute(command);

   }

   @Override
   public void refresh()
   {
      super.refresh();
      // A refresh after disposal returns before touching the combo.
      if (referenceControl.isDisposed())
         return;

      // Items are rebuilt before the value is set, so comboContents and the combo list agree by
      // the time the text is chosen.
      refreshTaskList();
      refreshTaskValue();

   }

   private void refreshTaskValue()
   {
      IBPTask referenceTask = getElement().getReferenceTask();
      // No reference shows "None", the same text as the last combo item.
      if (null == referenceTask)
      {
         referenceControl.setText(NONE);
         return;
      }
      // Shown by name, so two tasks with the same name look alike in the combo.
      referenceControl.setText(referenceTask.getName());

   }

   private void refreshTaskList()
   {
      comboContents = getTasks();
      referenceControl.setItems(getNames(comboContents).toArray(new String[0]));
      // "None" is added after all task names, so its index always equals comboContents.size().
      referenceControl.add(NONE);
   }

   private List<BPTask> getTasks()
   {
      try
      {
         // Any exception from the lookup is logged and an empty list returned, leaving "None" as
         // the only combo item.
         List<IVersionableElement> elementsByType = ProductElementCache.INSTANCE.getElementsByClass(BPTask.class);
         return new ETArrayList<BPTask>(elementsByType, BPTask.class);
      }
      catch (Exception e)
      {
         log.error(e);
         return new ArrayList<BPTask>();
      }
   }

   private List<String> getNames(List<BPTask> tasks)
   {
      ETArrayList.TypeConverter<BPTask, String> converter = new ETArrayList.TypeConverter<BPTask, String>()
      {
         @Override
         public String convert(BPTask object)
         {
            // Each task is shown by getName, and the converted list is used in the same order as
            // comboContents.
            return object.getName();
         }
      };
      return new ETArrayList<String>(tasks, converter);
   }

}
