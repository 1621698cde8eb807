/*
 * Lets the user pick a business rule's type from a combo in a tabbed property sheet.
 * createControls fills the combo from BusinessRuleType.asArray() and hands selections to the
 * inherited ComboAttributeListener, using the command label "Change Rule Type" and the attribute
 * "type". refresh copies the element's current type back into the combo as text.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.BusinessRule;
import com.lanronia.general.infrastructure.core.BusinessRuleType;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class BusinessRuleSection extends ElementPropertySection<BusinessRule> {

	private CCombo ruleType;

	public BusinessRuleSection (){
		super(BusinessRule.class);
	}
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		Composite composite = this.getWidgetFactory().createFlatFormComposite(parent);
        composite.setLayout(new GridLayout(2, false));
        
        getWidgetFactory().createLabel(composite, "&Type:");
        ruleType = createCombo(composite, BusinessRuleType.asArray());
        ruleType.addSelectionListener(new ElementPropertySection.ComboAttributeListener(this,"Change Rule Type", "type"));
	}
	
	@Override
	public void refresh() {
		super.refresh();
        
        // Relies on createControls having run first, since ruleType is only assigned there.
        ruleType.setText(getElement().getType().toString());
	}
}
