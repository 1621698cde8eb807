/*
 * Shows a business element's name, data type, description and notes as read-only gray labels in a
 * tabbed property sheet. createControls must run before refresh, because refresh writes into the
 * labels that createControls builds. refresh then packs the two row composites that createControls
 * stored in fields.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.BusinessElement;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class BusinessElementBindingsSection extends ElementPropertySection<BusinessElement> {

	/**
	 * Value labels written by refresh. Name and description are created directly, while datatype
	 * and notes are the gray labels returned by createLabelControl.
	 */
	Label name;
	Label datatype;
	Label description;
	Label notes;
	
	/**
	 * Held so refresh can pack them after the label text changes, letting each row resize to the
	 * new text widths.
	 */
	Composite nameComposite;
	Composite descriptionNotesComposite;	
	
	public BusinessElementBindingsSection (){
		super(BusinessElement.class);
	}

	@Override
	public void createControls(Composite parent,TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = this.getWidgetFactory().createFlatFormComposite(parent);		
		GridLayout gridLayout = new GridLayout(1, false);
		// Negative margins pull the block toward the section edges, and the nested composites use
		// the same trick to close gaps between rows.
		gridLayout.marginLeft = -5;
		gridLayout.marginBottom = -10;
		composite.setLayout(gridLayout);

		nameComposite = this.getWidgetFactory().createFlatFormComposite(composite);		
		GridLayout nameLayout = new GridLayout(4, false);
		nameLayout.marginBottom = -5;
		nameComposite.setLayout(nameLayout);
		getWidgetFactory().createLabel(nameComposite,Messages
				.getString("BusinessElementBindingsSection.Label.Name")); 
		name = getWidgetFactory().createLabel(nameComposite, ""); 
		name.setForeground(ColorConstants.gray);
		// The data type caption and value sit in their own indented two-column composite inside
		// the four-column name row.
		datatype = createLabelControl(nameComposite, Messages
				.getString("BusinessElementBindingsSection.Label.DataType")); 
		
		descriptionNotesComposite = this.getWidgetFactory().createFlatFormComposite(composite);	
		GridLayout descriptionNotesLayout = new GridLayout(1,true);
		descriptionNotesLayout.marginTop = -15;
		descriptionNotesLayout.marginLeft = -5;
		descriptionNotesLayout.marginBottom = -8;
		descriptionNotesComposite.setLayout(descriptionNotesLayout);

		Composite descriptionComposite = this.getWidgetFactory().createFlatFormComposite(descriptionNotesComposite);	
		GridLayout descriptionLayout = new GridLayout(4, false);
		descriptionComposite.setLayout(descriptionLayout);
		getWidgetFactory().createLabel(descriptionComposite,Messages
				.getString("BusinessElementBindingsSection.Label.Description")); 
		description = getWidgetFactory().createLabel(descriptionComposite, ""); 
		description.setForeground(ColorConstants.gray);
		notes = createLabelControl(descriptionComposite, Messages
				.getString("BusinessElementBindingsSection.Label.Notes")); 
		
	}
	
	/**
	 * Builds an indented two-column composite holding a caption and an empty gray label, and
	 * returns only the gray label. The caption stays in the composite even though the local
	 * variable is reused for the value label.
	 */
	private Label createLabelControl(Composite parent, String text){
		Composite composite = this.getWidgetFactory().createFlatFormComposite(parent);
		GridLayout layout = new GridLayout(2,false);
		layout.marginLeft = 8;
		composite.setLayout(layout);
		Label label = getWidgetFactory().createLabel(composite,text);
		label = getWidgetFactory().createLabel(composite,"");
		label.setForeground(ColorConstants.gray);
		return label;		
	}
	
	@Override
	public void refresh() {
		String elementDescription = "";
		String elementNotes = "";
		super.refresh();
		
		// Both values must be non-null, because equals is called on them directly and only the
		// empty string is tested.
		elementDescription = getElement().getDocumentation();
		elementNotes =  getElement().getNote();
		
		name.setText(getElement().getName());		
		datatype.setText(getElement().getDataType().toString());
		
		
		// Empty text shows <None> with no tooltip. Otherwise addEllipsis shortens the text at a
		// limit of 50 and the tooltip carries the full text, so a long description can still be
		// read on hover.
		if(elementDescription.equals("")){		
			description.setText("<None>");  
			description.setToolTipText(null);
		}else{
			description.setText(StringUtilities.addEllipsis(elementDescription,50));
			description.setToolTipText(getElement().getDocumentation());
		}		
		
		if(elementNotes.equals("")){
			notes.setText("<None>");
			notes.setToolTipText(null);
		}else{
			notes.setText(StringUtilities.addEllipsis(elementNotes,50));
			notes.setToolTipText(getElement().getNote());
		}
		
		nameComposite.pack();
		descriptionNotesComposite.pack();
	}
}
