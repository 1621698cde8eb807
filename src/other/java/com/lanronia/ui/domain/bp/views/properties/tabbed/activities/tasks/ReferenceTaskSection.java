/*
 * Lets a reference task point at another task through a combo box. refresh rebuilds the combo from
 * every BPTask in ProductElementCache, appends "None" last, and then shows the current reference's
 * name. Picking an entry maps the combo index back into comboContents and runs SetTaskReference.
 * comboContents and the combo items must stay in the same order, because the selection index is
 * the only link between them.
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

	static private final String NONE = "None";
	static private final Log log = LogFactory.getLog(ReferenceTaskSection.class);

	/**
	 * Does nothing when the element is null; a null reference clears the existing reference.
	 */
	class SetTaskReference
			extends ETCommand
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
			// Clearing writes null straight to the sReferenceTask attribute rather than calling
			// setReferenceTask with null.
			if (element != null && newReference == null)
				element.setAttributeValue(BPReferenceTask.sReferenceTask, null);
			else if (element != null)
				element.setReferenceTask(newReference);
		}

	}

	private CCombo referenceControl;
	/**
	 * Tasks behind the combo items, refilled on every refresh, so entry i here is combo item i.
	 */
	private List<BPTask> comboContents;

	public ReferenceTaskSection()
	{
		super(BPReferenceTask.class);
		// Besides TaskSection's transform handler, adds a refresh handler parameterized with
		// BPTask, the type whose names fill the combo.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, BPTask.class));
	}

	@Override
	public void createControls(Composite parent, final TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		final Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite, "Task &reference: ");
		// The combo starts empty; refresh fills it with the items.
		referenceControl = createCombo(composite, new String[0]);
		referenceControl.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed())
					return;
				setTaskReference(combo.getSelectionIndex());
			}
		});
	};

	// ----------------------------------------------------
	// IMPLEMENTATION
	// ----------------------------------------------------
	protected void setTaskReference(int selectionIndex)
	{
		BPTask newTaskRef = null;
		// The combo has one more item than comboContents, with "None" last. With 3 tasks, indices
		// 0 to 2 are tasks and 3 is "None", which clears the reference.
		if (selectionIndex < comboContents.size())
		{
			newTaskRef = comboContents.get(selectionIndex);
		}
		// Only a task index or the "None" index produces a command; an index past "None" changes
		// nothing.
		if (newTaskRef != null || selectionIndex == comboContents.size())
		{
			Command command = new SetTaskReference(getElement(), newTaskRef);
			ETCommandManager.getInstance().execute(command);
		}
	};

	@Override
	public void refresh()
	{
		super.refresh();
		if (referenceControl.isDisposed())
			return;

		// The list is rebuilt before the value, so the text set by refreshTaskValue is written
		// after setItems and is what stays shown.
		refreshTaskList();
		refreshTaskValue();
	}

	private void refreshTaskValue()
	{
		IBPTask referenceTask = getElement().getReferenceTask();
		if (referenceTask == null)
		{
			// With no reference the combo shows "None", the same text as its last item.
			referenceControl.setText(NONE);
			return;
		}
		referenceControl.setText(referenceTask.getName());
	}

	private void refreshTaskList()
	{
		comboContents = this.getTasks();
		referenceControl.setItems(getNames(comboContents).toArray(new String[0]));
		referenceControl.add(NONE);
		return;
	}

	private List<BPTask> getTasks()
	{
		try
		{
			List<IVersionableElement> elementsByType = ProductElementCache.INSTANCE.getElementsByClass(BPTask.class);
			return new ETArrayList<>(elementsByType, BPTask.class);
		}
		catch (Exception e)
		{
			// Any failure reading the cache is logged and yields an empty list, which leaves only
			// "None" in the combo.
			log.error(e);
		}
		return new ArrayList<>();
	}

	private List<String> getNames(List<BPTask> tasks)
	{
		ETArrayList.TypeConverter<BPTask, String> converter = new ETArrayList.TypeConverter<BPTask, String>()
		{
			public String convert(BPTask object)
			{
				// Two tasks with the same name show as duplicate entries. Selection still picks
				// the right task, because it goes by index, not by name.
				return object.getName();
			}
		};
		return new ETArrayList<>(tasks, converter);
	}
}
