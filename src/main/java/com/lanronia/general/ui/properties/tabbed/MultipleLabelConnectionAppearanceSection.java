/*
 * Adds a "Diagram display options" group containing one "Show connection" check box, placed before
 * the inherited connection appearance groups. Ticking or clearing the box runs a
 * ShowConnectionCommand for the current graphical model through ETCommandManager. refresh and
 * loadDefaultValues copy the model's visibility back into the box.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.ShowConnectionCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ColorsAndFontsPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ConnectionAppearanceSection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Connection appearance section with an additional diagram display options group.
 * <br>
 */
public class MultipleLabelConnectionAppearanceSection extends
		ConnectionAppearanceSection {

	
	/**
	 * the "multiple label" group widget
	 */
	private Group multipleLabelGroup;

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
	}

	@Override
	protected void createOtherGroups() {

		// The new group is built inside the inherited groupParent before super.createOtherGroups
		// runs, so it appears ahead of the inherited groups.
		Composite showLinkComposite = getWidgetFactory()
				.createFlatFormComposite(groupParent);

		multipleLabelGroup = getWidgetFactory().createGroup(
				showLinkComposite, "Diagram display options");

		multipleLabelGroup.setLayout(new GridLayout(2, true));

		initializeMultipleLabelGroup(multipleLabelGroup);

		GridData data = new GridData();
		data.verticalAlignment = SWT.TOP;
		showLinkComposite.setLayoutData(data);

		super.createOtherGroups();
	}

	@Override
	public void refresh() {
		super.refresh();

		refreshMultipleLabelGroup();

	}
	
	/**
	 * Indicates that the font selector span needs to be updated.
	 */
	protected boolean need2UpdateFontSelectorSpan() {
		return true;
	}


	/**
	 * Initializes the "multiple label" group widgets.
	 * 
	 * @param composite
	 *            the parent composite for the "multiple label" group widgets
	 */
	protected void initializeMultipleLabelGroup(Composite composite) {
		showSelfButton = getWidgetFactory().createButton(composite,
				"S&how connection", SWT.CHECK);
		showSelfButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The command carries the current baseGM and the box's new checked state, and it
				// is executed immediately.
				ShowConnectionCommand command = new ShowConnectionCommand(
						MultipleLabelConnectionAppearanceSection.this.baseGM,
						showSelfButton.getSelection());
				ETCommandManager.getInstance().execute(command);
			}
		});
	}

	/**
	 * Refreshes the "multiple label" group.
	 */
	protected void refreshMultipleLabelGroup() {
		// Without a graphical model, the box keeps its previous state.
		if (baseGM != null) {
			showSelfButton.setSelection(baseGM.isVisible());
		}
	}

	@Override
	protected void loadDefaultValues(BaseGM gm) {
		super.loadDefaultValues(gm);
		// Default visibility is copied into the box only while the box is enabled.
		if (showSelfButton.isEnabled()) {
			showSelfButton.setSelection(gm.isVisible());
		}
	}

	
}
