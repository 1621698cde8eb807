/*
 * Shows a read-only summary of a business attribute's binding properties: name, datatype, width,
 * scale, optionality, description and notes. createControls builds the widgets once, with a row of
 * caption/value label pairs above a description-and-notes row, and keeps the value labels in
 * fields. refresh then fills those labels from the selected element and repacks the two row
 * composites. refresh writes to the label fields, so it must run after createControls. The
 * constructor registers a DocumentationModifiedRefreshHandler with the base section.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.views.properties.tabbed.DocumentationModifiedRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class CMBusinessAttributeBindingsSection extends
		ElementPropertySection<CMBusinessAttribute> {

	/**
	 * Labels used to display the database bindings properties
	 */
	Label name; 
	Label datatype;
	Label width;
	Label scale;
	Label optionality;
	Label description;
	Label notes;
	
	/**
	 * Kept as fields so refresh can pack both rows after their label texts change.
	 */
	Composite firstLineComposite;
	Composite descriptionNotesComposite;
	
	/**
	 * constructs the section
	 */
	public CMBusinessAttributeBindingsSection() {
		// Passing CMBusinessAttribute.class to the base section sets the type that getElement()
		// returns in refresh.
		super(CMBusinessAttribute.class);
		addRefreshHandler(new DocumentationModifiedRefreshHandler(this));
	}
	
	/**
	 * Creates the controls to display the Database Binding properties of the selected 
	 * attribute
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) 
	{
		// Base setup runs before any getWidgetFactory call below.
		super.createControls(parent, aTabbedPropertySheetPage);
		
		Composite base = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout gridLayout = new GridLayout(1, false);
		// Negative margins pull the content closer to the edges of the property page.
		gridLayout.marginBottom = -10;
		gridLayout.marginLeft = -5;
		base.setLayout(gridLayout);
		
		//composite for row of labels with datatype, width, scale, ...
		firstLineComposite = getWidgetFactory().createFlatFormComposite(base);
		// Ten columns: the name caption and value take one cell each, and each createLabelControl
		// call takes one cell, because it adds a nested composite.
		GridLayout nameLayout = new GridLayout(10, false);
		nameLayout.marginBottom = -5;
		firstLineComposite.setLayout(nameLayout);
		
		getWidgetFactory().createLabel(firstLineComposite, Messages.getString("CMBusinessAttributeBindingsSection.Label.Name"));
		// The value starts empty and is filled by refresh; gray sets the value apart from its
		// black caption.
		name = getWidgetFactory().createLabel(firstLineComposite, "");
		name.setForeground(ColorConstants.gray);
		
		datatype = createLabelControl(firstLineComposite, Messages.getString("CMBusinessAttributeBindingsSection.Label.Datatype"));
		width = createLabelControl(firstLineComposite, Messages.getString("CMBusinessAttributeBindingsSection.Label.Width"));
		scale = createLabelControl(firstLineComposite, Messages.getString("CMBusinessAttributeBindingsSection.Label.Scale"));
		optionality = createLabelControl(firstLineComposite, Messages.getString("CMBusinessAttributeBindingsSection.Label.Optionality"));
		
		//composite for description and notes
		descriptionNotesComposite = getWidgetFactory().createFlatFormComposite(base);
		GridLayout descriptionNotesLayout = new GridLayout(1, true);
		descriptionNotesLayout.marginTop = -15;
		descriptionNotesLayout.marginLeft = -5;
		descriptionNotesLayout.marginBottom = -8;
		descriptionNotesComposite.setLayout(descriptionNotesLayout);
		
		Composite descriptionComposite = getWidgetFactory().createFlatFormComposite(descriptionNotesComposite);
		// Cells in order: description caption, description value, then the composite that
		// createLabelControl builds for the notes.
		GridLayout descriptionLayout = new GridLayout(4, false);
		descriptionComposite.setLayout(descriptionLayout);
		getWidgetFactory().createLabel(descriptionComposite, Messages.getString("CMBusinessAttributeBindingsSection.Label.Description"));
		description = getWidgetFactory().createLabel(descriptionComposite, "");
		description.setForeground(ColorConstants.gray);

		notes = createLabelControl(descriptionComposite, Messages.getString("CMBusinessAttributeBindingsSection.Label.Notes"));
	}
	/**
	 * Creates one of bindings properties
	 * @param parent - the composite the property is added to
	 * @param text - the name of the property to be displayed
	 * @return the label that displays the property value
	 */
	private Label createLabelControl(Composite parent, String text) {
		// A nested two-column composite keeps each caption next to its value; marginLeft 8
		// separates it from the pair before it.
		Composite composite = getWidgetFactory().createFlatFormComposite(
				parent);
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		composite.setLayout(layout);
		Label label = getWidgetFactory().createLabel(composite, text);
		// The variable is reused, so the caption label stays in the composite but only the value
		// label is returned to the caller.
		label = getWidgetFactory().createLabel(composite, "");
		label.setForeground(ColorConstants.gray);

		return label;
	}

	/**
	 * refreshes the values of the bindings properties
	 */
	@Override
	public void refresh() {
		String elementDescription = "";
		String elementNotes = "";
		
		// The base refresh runs before getElement() is read below.
		super.refresh();
		elementDescription = getElement().getDocumentation();
		elementNotes = getElement().getNote();
		name.setText(getElement().getName());
		datatype.setText(getElement().getDataType().toString());
		// Width and scale are ints, shown as plain decimal text.
		width.setText(Integer.toString(getElement().getWidth()));
		scale.setText(Integer.toString(getElement().getScale()));
		optionality.setText(getElement().getOptionality().getString());
		
		// An empty description shows "<None>" with no tooltip. Any other text is shortened by
		// StringUtilities.addEllipsis with a limit of 50, and the full text goes into the tooltip.
		if (elementDescription.equals(""))
		{
			description.setText("<None>");
			// Clears a tooltip that may remain from an element shown earlier.
			description.setToolTipText(null);
		}
		else
		{
			description.setText(StringUtilities.addEllipsis(elementDescription, 50));
			description.setToolTipText(getElement().getDocumentation());
		}
		
		// Notes follow the same rule as the description: "<None>" when empty, otherwise the text
		// shortened at 50 with the full notes as tooltip.
		if (elementNotes.equals(""))
		{
			notes.setText("<None>");
			notes.setToolTipText(null);
		}
		else
		{
			notes.setText(StringUtilities.addEllipsis(elementNotes, 50));
			notes.setToolTipText(getElement().getNote());
		}
		
		// Packing recomputes the row sizes after the texts change, so longer values are not cut
		// off by an old size.
		firstLineComposite.pack();
		descriptionNotesComposite.pack();
	}

}
