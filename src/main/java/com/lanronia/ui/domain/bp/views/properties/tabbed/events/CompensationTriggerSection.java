package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * The Compensation event trigger section.
 *
 * This section will edit the Activity to which a compensation event is attached.
 *
 */
public class CompensationTriggerSection extends ElementPropertySection<BPEventTrigger>
{
	private CCombo activityCombo;
	/**
	 * Activities in the same order as the combo items. Combo index i maps to element i, and index
	 * size() is the trailing "None" item.
	 */
	private List<BPActivity> comboContents;

	/**
	 * Constructor.
	 */
	public CompensationTriggerSection()
	{
		super(BPEventTrigger.class);
	}

	// @@begin createControls
	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#createControls(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite = getPageAs().getControllingComposite();

		// the Activity ComboBox
		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();
		factory.createLabel(composite, "&Activity:");

		// Starts empty; refreshList fills the items on each refresh.
		this.activityCombo = createCombo(composite, new String[]{});
		this.activityCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed())
				{
					return;
				}

				setActivity(combo.getSelectionIndex());
			}
		});
	}

	// @@end createControls

	// @@begin refresh
	/**
	 * This method should contain implementation to update the various controls.
	 * In situations where commit is invoked (such as tab out or pressing Return in text fields), the refresh
	 * method also needs to be explicitly called.
	 *
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#refresh()
	 */
	@Override
	public void refresh()
	{
		super.refresh();
		if (this.activityCombo.isDisposed())
		{
			return;
		}

		refreshList();
		// setText rather than select, so the current activity's name or "None" is shown even if it
		// is not among the listed items.
		this.activityCombo.setText(getActivityAsString());
	}

	private String getActivityAsString()
	{
		// Matches the trailing combo item, so a trigger with no activity shows as that entry.
		String activityName = "None";
		if (getElement().getActivity() != null)
		{
			activityName = getElement().getActivity().getName();
		}

		return activityName;
	}

	/**
	 * Maps a combo index to an activity and runs a command to attach it. An index equal to
	 * comboContents.size() is the "None" item and yields null. With three activities, indices 0 to
	 * 2 pick them and 3 sets null.
	 */
	protected void setActivity(int selectionIndex)
	{
		BPActivity newItem = null;
		if (selectionIndex < this.comboContents.size())
		{
			newItem = this.comboContents.get(selectionIndex);
		}

		Command command = new SetActivity(getElement(), newItem);

		ETCommandManager.getInstance().execute(command);
	}

	private void refreshList()
	{
		// comboContents is replaced in the same step as the items, so both keep the same order and
		// length.
		this.comboContents = getActivities();

		// Rebuild the items on every refresh; the last entry stands for no activity.
		this.activityCombo.setItems(getNames(this.comboContents).toArray(new String[]{}));
		this.activityCombo.add("None");
	}

	/**
	 * Get a List of all the cached Activities.
	 *
	 * @return List of cached Activities, empty if they cannot be read
	 */
	private List<BPActivity> getActivities()
	{
		// Any failure reading the cache yields an empty list, which leaves only "None" in the
		// combo.
		try
		{
			List<IVersionableElement> elementsByType = ProductElementCache.INSTANCE
					.getElementsByClass(BPActivity.class);

			return new ETArrayList(
					elementsByType, BPActivity.class);
		}
		catch (Exception ex)
		{
			return new ArrayList<>();
		}
	}

	/**
	 * Get a list of names for the given Activities.
	 *
	 * @param items
	 * @return List of names for the given Activities
	 */
	private List<String> getNames(List<BPActivity> items)
	{
		ETArrayList.TypeConverter<BPActivity, String> converter = new ETArrayList.TypeConverter<BPActivity, String>()
		{
			@Override
			public String convert(BPActivity object)
			{
				return object.getName();
			}
		};

		// Names keep the order of items, which the index mapping in setActivity depends on.
		return new ETArrayList(items, converter);
	}

	/**
	 * Command that sets the activity of one trigger. A null activity is passed through as is, and
	 * a null trigger makes execute do nothing.
	 */
	class SetActivity extends ETCommand
	{
		/**
		 * The BPEventTrigger to be edited.
		 */
		private final BPEventTrigger element;

		/**
		 * The activity to be edited.
		 */
		private final BPActivity activity;

		/**
		 * Setup and help with setting the activity property of the triggered.
		 *
		 * @param element BPEventTrigger to be edited
		 * @param act The activity to be edited
		 */
		public SetActivity(BPEventTrigger element, BPActivity act)
		{
			super("Set Activity");

			this.element = element;
			this.activity = act;
		}

		/**
		 * @see SetActivity#SetActivity(BPEventTrigger, BPActivity)
		 */
		@Override
		public void execute()
		{
			if (this.element != null)
			{
				this.element.setActivity(this.activity);
			}
		}
	}
}
