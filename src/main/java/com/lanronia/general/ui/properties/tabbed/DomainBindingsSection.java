/*
 * Shows a read-only summary of a Domain's datatype binding: datatype, width, scale and
 * optionality, all in grey value labels. createControls nests an eight-column composite inside an
 * eight-column base and gives width, scale and optionality their own two-column sub-composites
 * through createLabelWithTextControl. refresh writes the current values and packs the inner
 * composite so it resizes to the new text.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DomainBindingsSection extends ElementPropertySection<Domain> {
	Label datatype;
	Label width;
	Label scale;
	Label optionality;
	Composite composite;

	public DomainBindingsSection() {
		super(Domain.class);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite base = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout gl = new GridLayout(8, false);
		// Negative margins pull the base composite tighter against the surrounding section.
		gl.marginBottom = -10;
		gl.marginLeft = -5;
		base.setLayout(gl);

		// Kept in a field so refresh can pack it after the values change.
		composite = getWidgetFactory().createFlatFormComposite(base);
		// Five cells are added (datatype caption, datatype value and three sub-composites), which
		// fit in one row of eight columns.
		GridLayout gridLayout = new GridLayout(8, false);
		gridLayout.marginBottom = -5;
		composite.setLayout(gridLayout);
		getWidgetFactory().createLabel(composite,
				Messages.getString("DomainBindingsSection.Label.Datatype")); //$NON-NLS-1$
		datatype = getWidgetFactory().createLabel(composite, ""); //$NON-NLS-1$
		datatype.setForeground(ColorConstants.gray);

		width = createLabelWithTextControl(composite, Messages.getString("DomainBindingsSection.Label.Width")); //$NON-NLS-1$

		scale = createLabelWithTextControl(composite, Messages.getString("DomainBindingsSection.Label.Scale")); //$NON-NLS-1$

		optionality = createLabelWithTextControl(composite,
				Messages.getString("DomainBindingsSection.Label.Optionality")); //$NON-NLS-1$
	}

	@Override
	public void refresh() {
		super.refresh();
		datatype.setText(getElement().getDataType().toString());
		// Integers are shown in decimal; for example, width 10 and scale 2 display as "10" and
		// "2".
		width.setText(Integer.toString(getElement().getWidth()));
		scale.setText(Integer.toString(getElement().getScale()));
		optionality.setText(getElement().getOptionality().getString());

		// Packing recomputes the composite's size so that longer values are not clipped.
		composite.pack();
	}

	/**
	 * Returns the grey value label rather than the caption, so the caller can update the value
	 * later.
	 */
	private Label createLabelWithTextControl(Composite c, String labelText) {
		Composite tempComposite = getWidgetFactory().createFlatFormComposite(c);
		GridLayout gl = new GridLayout(2, false);
		gl.marginLeft = 8;
		tempComposite.setLayout(gl);
		getWidgetFactory().createLabel(tempComposite, labelText);
		Label text = getWidgetFactory().createLabel(tempComposite, ""); //$NON-NLS-1$
		text.setForeground(ColorConstants.gray);
		return text;
	}
}
