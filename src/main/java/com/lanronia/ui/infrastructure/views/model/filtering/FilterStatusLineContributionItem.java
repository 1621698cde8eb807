/*
 * Status-line field showing whether the model view filter is on. The state is read from the plugin
 * preferences each time the field is filled, and the field is on when either the filter name or
 * the filter types preference is non-empty.
 */
package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

public class FilterStatusLineContributionItem extends StatusLineContributionItem {

	public FilterStatusLineContributionItem(String id) {
		super(id);
		setVisible(true);
	}

	public void fill(Composite parent) {
		// A new read-only text control is created on each fill, and its text reflects the
		// preferences at that moment.
		Text label = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		if (isModelViewFilterOn()) {
			label.setText("Model View Filter: On");
		}
		else {
			label.setText("Model View Filter: Off");
		}
		// An empty tab list keeps keyboard focus from tabbing into the status field.
		parent.setTabList(new Control[0]);
	}

	public void update() {
		super.update();
	}

	public void update(String id) {
		super.update(id);
	}
	
	/**
	 * An unset preference reads as an empty string, so with neither name nor types stored the
	 * filter counts as off.
	 */
	private boolean isModelViewFilterOn() {
		boolean filterOn = false;
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		if (store != null) {
			String nameStr = store.getString("ModelViewFilterName");
			String typeStr = store.getString("ModelViewFilterTypes");
			
			if (nameStr != null && nameStr.length() > 0) {
				filterOn = true;
			}
			else if (typeStr != null && typeStr.length() > 0) {
				filterOn = true;
			}
		}
		return filterOn;
	}
}
