/*
 * Property section that lets the user pick the activity a compensation trigger refers to. refresh
 * reloads every BPActivity from ProductElementCache into comboContents and fills the combo with
 * their names plus a trailing "None" entry. Picking an entry maps the combo index back into
 * comboContents and executes a SetActivity command through ETCommandManager. Because comboContents
 * is filled only by refresh, a selection made before the first refresh has no list to look up.
 */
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

public class CompensationTriggerSection extends ElementPropertySection<BPEventTrigger>
{
    /**
     * Kept parallel to the combo items: item i is the name of comboContents.get(i), and the extra
     * "None" item sits at index comboContents.size(). Duplicate names still map to the right
     * activity, because lookup is by index, not by name.
     */
    private List<BPActivity> comboContents;
    private CCombo activityCombo;

    public CompensationTriggerSection()
    {
        super(BPEventTrigger.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
     */
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
    {
        super.createControls(parent, aTabbedPropertySheetPage);
        Composite composite = getPageAs().getControllingComposite();
        getWidgetFactory().createLabel(composite, "&Activity:");
        // The combo starts empty; its items are supplied on each refresh.
        activityCombo = createCombo(composite, new String[] {});

        activityCombo.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                CCombo combo = (CCombo) e.getSource();
                if (combo.isDisposed())
                {
                    return;
                }
                // The selected index, not the text, is passed on, so the position must match the
                // order of comboContents.
                setActivity(combo.getSelectionIndex());
            }
        });

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#refresh()
     */
    @Override
    public void refresh()
    {
        // The superclass refresh runs before the disposal check.
        super.refresh();
        if (activityCombo.isDisposed())
        {
            return;
        }

        // The list is rebuilt before setText, so the current activity's name is among the items
        // when it is shown.
        refreshList();
        activityCombo.setText(getActivityAsString());
    }

    private String getActivityAsString()
    {
        // "None" matches the label of the trailing combo entry. A trigger with no activity
        // therefore shows that entry.
        String str = "None";
        if (getElement().getActivity() != null)
        {
            str = getElement().getActivity().getName();
        }

        return str;
    }

    protected void setActivity(int selectionIndex)
    {
        BPActivity newItem = null;
        // An index equal to the list size is the appended "None" entry and leaves newItem null,
        // which clears the activity. For example, with three activities the indices 0–2 select
        // them and index 3 clears.
        if (selectionIndex < comboContents.size())
        {
            newItem = comboContents.get(selectionIndex);
        }
        // The change is executed as a command through ETCommandManager, not by calling setActivity
        // directly.
        Command command = new SetActivity(getElement(), newItem);
        ETCommandManager.getInstance().execute(command);

    }

    /***************************************************************************
     * Refreshes the local list
     */
    private void refreshList()
    {
        // This replaces the list that setActivity indexes into. Each refresh can therefore change
        // which activity a given combo position means.
        comboContents = getActivities();

        activityCombo.setItems(getNames(comboContents).toArray(new String[] {}));
        // "None" is added after setItems, so it always takes the last index, which setActivity
        // treats as no activity.
        activityCombo.add("None");
    }

    private List<BPActivity> getActivities()
    {
        try
        {
            // Every BPActivity known to the element cache is offered, not only those in the
            // trigger's own process.
            List<IVersionableElement> elementsByType = ProductElementCache.INSTANCE.getElementsByClass(BPActivity.class);
            return new ETArrayList<BPActivity>(elementsByType, BPActivity.class);
        }
        catch (Exception e)
        {
            // Any failure while reading the cache leaves an empty list. The combo then holds only
            // "None".
            return new ArrayList<BPActivity>();
        }
    }

    /***************************************************************************
     * Gets the names from the list of activities.
     */
    private List<String> getNames(List<BPActivity> items)
    {
        //@formatter:off
        ETArrayList.TypeConverter<BPActivity, String> converter = new ETArrayList.TypeConverter<BPActivity, String>()
        {
            public String convert(BPActivity object)
            {
                // The name shown in the combo for each activity.
                return object.getName();
            }
        };
        //@formatter:on

        return new ETArrayList<String>(items, converter);
    }

    /**
     * Command that assigns the chosen activity, or null, to the trigger captured when it was
     * built.
     */
    class SetActivity extends ETCommand
    {
        private final BPEventTrigger element;
        private final BPActivity activity;

        public SetActivity(BPEventTrigger element, BPActivity act)
        {
            super("Set Activity");
            this.element = element;
            activity = act;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.gef.commands.Command#execute()
         */
        @Override
        public void execute()
        {
            // With no trigger, execute does nothing.
            if (element != null)
            {
                element.setActivity(activity);
            }
        }

    }
}
