/*
 * Base field editor that shows its value as a drop-down tool item inside a locked cool bar, with
 * subclasses supplying how a string maps to tool item data and image and how the menu is built.
 * One editor serves several preference keys named through setPreferenceNames: loading shows the
 * stored value only when all keys agree, and storing writes the shown value to every key. Choosing
 * a menu item goes through updateToolItem, which sets data and image and then valueChanged, firing
 * an event only when the text really changed.
 */
package com.lanronia.ui.infrastructure.objectformat;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class CoolBarComboFieldEditor extends FieldEditor {

    /**
     * Full keys built by setPreferenceNames; while empty, loading yields an empty string and
     * storing writes nothing.
     */
    private ArrayList<String> preferences = new ArrayList<String>();
    protected CoolBar coolBar;
    protected ToolBar toolBar;
    protected ToolItem toolItem;
	/**
	 * Last value reported by valueChanged, so repeated updates with the same text fire no event.
	 */
	private String oldValue;

    public CoolBarComboFieldEditor(final String name, final String labelText, final Composite parent) {
        super(name, labelText, parent);

        createControl(parent);
    }

    abstract protected Object getDefaultToolItemData();
    abstract protected Image getDefaultToolItemImage();
    abstract protected Object getDataFromString(String string);
    abstract protected Image getImageFromString(String string);
    abstract protected SelectionListener getSelectionListener();

    @Override
    protected void adjustForNumColumns(final int numColumns) {
        // The label and cool bar keep their layout for any column count.
        return;
    }

    @Override
    protected void doFillIntoGrid(final Composite parent, final int numColumns) {
        // Label first, then the cool bar, matching the two controls reported by
        // getNumberOfControls.
        getLabelControl(parent);
        getCoolBarControl(parent);
    }

    @Override
    protected void doLoad() {
        updateToolItem(getPreferenceValue());
        // updateToolItem has already fired any change; oldValue then keeps the stored string even
        // when it names no constant and the shown text is empty.
        oldValue =  getPreferenceValue();
    }

    @Override
    protected void doLoadDefault() {
        updateToolItem(getDefaultPreferenceValue());
        // updateToolItem clears the default flag through valueChanged, so it must be set again
        // afterwards.
        setPresentsDefaultValue(true);
    }

    @Override
    protected void doStore() {
        final String currentValue = getText();
        // An empty text, from no selection or disagreeing keys, writes nothing and leaves every
        // key unchanged.
        if (currentValue.length() > 0) {
            for (final String element : preferences) {
                getPreferenceStore().setValue(element, currentValue);
            }
        }
    }

    @Override
    public int getNumberOfControls() {
        return 2;
    }

    @Override
    public void setEnabled(final boolean enabled, final Composite parent) {
        super.setEnabled(enabled, parent);
        // The cool bar and tool item follow the flag too; toolItem is null until the controls
        // exist.
        getCoolBarControl(parent).setEnabled(enabled);
        if (toolItem != null)
        	toolItem.setEnabled(enabled);
    }

    @Override
    public void store() {
        if (getPreferenceStore() == null) {
            return;
        }
        // A shown default resets each key to its default instead of writing the value.
        if (presentsDefaultValue()) {
            for (final String preference : preferences) {
                getPreferenceStore().setToDefault(preference);
            }
            return;
        }
        doStore();
    }

    public boolean isDirty() {
        // When the keys disagree the stored value is empty, so any selection counts as a change.
        return !getPreferenceValue().equals(getText());
    }

    public String getText() {
        // Yields the data's toString, the enum constant name for the shown subclasses, or an empty
        // string when there is no control or no data.
        return (toolItem != null && toolItem.getData() != null) ? toolItem.getData().toString() : "";
    }

    public void setPreferenceNames(final List<String> selectedPreferences) {
        preferences.clear();
        for (final String pref : selectedPreferences) {
            // For example pref "node" with preference name "color" gives the key "node.color".
            preferences.add(pref + "." + getPreferenceName());
        }
    }

    private String getPreferenceValue() {
        // With keys a = "X" and b = "Y" the loop returns an empty string, showing that no single
        // value applies.
        if (preferences.size() == 0) {
            return "";
        }
        final String value = getPreferenceStore().getString(preferences.get(0));
        for (final String preference : preferences) {
            if (!value.equals(getPreferenceStore().getString(preference))) {
                return "";
            }
        }
        return value;
    }

    private String getDefaultPreferenceValue() {
        if (preferences.size() == 0) {
            return "";
        }
        // Same agreement rule as getPreferenceValue, applied to the default values.
        final String value = getPreferenceStore().getDefaultString(preferences.get(0));
        for (final String prefName : preferences) {
            if (!value.equals(getPreferenceStore().getDefaultString(prefName))) {
                return "";
            }
        }
        return value;
    }

    private CoolBar getCoolBarControl(final Composite composite) {
        // The null check makes later calls reuse the same widgets instead of creating a second
        // cool bar.
        if (coolBar == null) {
            coolBar = new CoolBar(composite, SWT.NONE);

            toolBar = new ToolBar(coolBar, SWT.FLAT);
            toolItem = new ToolItem(toolBar, SWT.DROP_DOWN);

            coolBar.setBackground(composite.getBackground());
            GridData d = new GridData();
            d.horizontalIndent = -16;
            d.widthHint = 116;
            coolBar.setLayoutData(d);

            toolBar.setBackground(composite.getBackground());
            // Default data and image are shown until a load replaces them.
            toolItem.setData(getDefaultToolItemData());
            toolItem.setImage(getDefaultToolItemImage());
            toolItem.addSelectionListener(getSelectionListener());

            final CoolItem dropDownItem = new CoolItem(coolBar, SWT.DROP_DOWN);
            dropDownItem.setControl(toolBar);
            Point dropSize = toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            dropSize = dropDownItem.computeSize(dropSize.x, dropSize.y);
            dropDownItem.setSize(dropSize);
            // The minimum keeps the cool item at least as wide as the tool item, and locking stops
            // the user from dragging it.
            dropDownItem.setMinimumSize(toolItem.getWidth(), dropSize.y);
            coolBar.setLocked(true);
        }
        return coolBar;
    }

    /**
     * Builds its menu lazily on the first selection and refreshes it on later ones; visible tracks
     * whether the menu is showing and is cleared by menuHidden, so a click after the menu is
     * dismissed opens it again.
     */
    class DropDownSelectionListener extends SelectionAdapter {
        private Menu menu = null;
        private boolean visible = false;
        private CoolBar coolbar;
		public DropDownSelectionListener(CoolBar coolbar) {
        	this.coolbar = coolbar;
        }
        public void widgetSelected(final SelectionEvent event) {
        	if (menu == null) {
				Shell shell = coolbar.getParent().getShell();
				menu = new Menu(shell);
				menu.addMenuListener(new MenuAdapter() {
					@Override
					public void menuHidden(MenuEvent e) {
						visible = false;
					}
				});
				buildMenuItems(menu);
			} else {
				updateMenuItems(menu);
			}
			// Only the arrow of the drop-down item toggles the menu
			if (event.detail == SWT.ARROW) {
				if (visible) {
					setMenuVisible(false);
				} else {
					ToolItem item = (ToolItem) event.widget;
					ToolBar bar = item.getParent();
					Rectangle toolItemBounds = item.getBounds();
					Point point = bar.toDisplay(new Point(toolItemBounds.x,
							toolItemBounds.y));
					// Display coordinates place the menu directly below the tool item.
					menu.setLocation(point.x, point.y + toolItemBounds.height);
					setMenuVisible(true);
				}
			}
        }

		/**
		 * Hooks that do nothing by default; subclasses fill the menu once and refresh it on each
		 * later opening.
		 */
		protected void buildMenuItems(Menu m) {
		}

		protected void updateMenuItems(Menu m) {
		}

		/**
		 * Only valid after widgetSelected has created the menu; item handlers call this to close
		 * it.
		 */
		protected void setMenuVisible(boolean b) {
			menu.setVisible(b);
			visible = b;
		}
    }

	protected void valueChanged() {
		// Any update counts as a user value, so the default flag is cleared even when the text did
		// not change.
		setPresentsDefaultValue(false);
		final String newValue = getText();
		if (!newValue.equals(oldValue)) {
			fireValueChanged(VALUE, oldValue, newValue);
			oldValue = newValue;
		}
	}

	protected void updateToolItem(final String string) {
        // Before the controls exist this does nothing and fires no event.
        if (toolItem != null) {
			toolItem.setData(getDataFromString(string));
			toolItem.setImage(getImageFromString(string));
			valueChanged();
		}
    }
}
