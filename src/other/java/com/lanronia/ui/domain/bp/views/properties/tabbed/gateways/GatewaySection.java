/*
 * Property section for a gateway. A combo edits its type, and two text fields edit its incoming
 * and outgoing condition strings. Each edit becomes a command executed through the shared
 * ETCommandManager, but only when the new value differs from the model, so unchanged input creates
 * no command. refresh writes the model back into the controls, and the condition label and text
 * controls are enabled only for the Complex type. translateGatewayType maps the combo text back to
 * an enum value, falling back to a fixed default when nothing matches.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.gateways;

import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateGatewayIncomingConditionCommand;
import com.lanronia.ui.domain.bp.commands.UpdateGatewayOutgoingConditionCommand;
import com.lanronia.ui.domain.bp.commands.UpdateGatewayTypeCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class GatewaySection extends ElementPropertySection<BPGateway> {

	private CCombo typeCombo;
	private Label incomingConditionLabel;
	private Label outgoingConditionLabel;
	private Text incomingCondition;
	private Text outgoingCondition;

	public GatewaySection() {
		super(BPGateway.class);
	}
	
	@Override
	public void createControls(Composite parent,
							   TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = getPageAs().getControllingComposite();

		getWidgetFactory().createLabel(composite, Messages.getString("BPGateway.1")); //$NON-NLS-1$
		// The combo entries come from BPGatewayType.asArray; translateGatewayType matches the
		// chosen text against each type's getString, so the two must agree.
		typeCombo = createCombo(composite, BPGatewayType.asArray());
		this.typeCombo.addSelectionListener(new SelectionAdapter() {
			/**
			 * Send a command to change the type of gateway if the type
			 * has changed.
			 */
			public void widgetSelected(SelectionEvent e) {
			    CCombo combo = (CCombo)e.getSource();
			    // Selection events can arrive after disposal, and then nothing is sent.
			    if(combo.isDisposed())
			    	return;
			    
		    	BPGatewayType type = translateGatewayType();
			    
			    // Choosing the type the gateway already has sends no command.
			    if(((BPGateway)getElement()).getGatewayType() == type )
	    			return;

		    	Command command = new UpdateGatewayTypeCommand(type, (BPGateway)getElement());
		    	ETCommandManager.getInstance().execute(command);
			}
	    });
	    
		incomingConditionLabel =
		getWidgetFactory().createLabel(composite, Messages.getString("BPGateway.2")); //$NON-NLS-1$
		incomingCondition = createTextControl(composite);

		// The condition is sent to the model only from commit, and only when the text differs from
		// the model's string form.
		this.addTextControlListeners(incomingCondition, new RefreshingPropertySection.TextControlCommitListener(this) {

			@Override
			public void commit() {
				if(incomingCondition.isDisposed())
					return;

				// Compares with the model's string form; identical text means no command is
				// executed.
				if(((BPGateway) getElement()).getIncomingConditionAsString().equals(incomingCondition.getText()))
					return;

				Command command = new UpdateGatewayIncomingConditionCommand(incomingCondition.getText(), (BPGateway) getElement());
	    		ETCommandManager.getInstance().execute(command);
			}

		});

		outgoingConditionLabel =
		getWidgetFactory().createLabel(composite, Messages.getString("BPGateway.3")); //$NON-NLS-1$
		outgoingCondition = createTextControl(composite);
		this.addTextControlListeners(outgoingCondition, new RefreshingPropertySection.TextControlCommitListener(this) {

			@Override
			public void commit() {
				if(outgoingCondition.isDisposed())
					return;

				if(((BPGateway) getElement()).getOutgoingConditionAsString().equals(outgoingCondition.getText()))
					return;

				Command command = new UpdateGatewayOutgoingConditionCommand(outgoingCondition.getText(), (BPGateway) getElement());
	    		ETCommandManager.getInstance().execute(command);
			}

		});
	}

	@Override
	public void refresh() {
		super.refresh();
		// Only the combo is checked; it is created in the same createControls call as the other
		// controls.
		if(typeCombo.isDisposed())
			return;
		
		String type = ((BPGateway)getElement()).getGatewayType().getString();
		typeCombo.setText(type);
		
		// Enabling is decided from the model's type, not from the combo text set just above.
		enableConditionControls();

		incomingCondition.setText(((BPGateway)getElement()).getIncomingConditionAsString());
		outgoingCondition.setText(((BPGateway)getElement()).getOutgoingConditionAsString());

	}

	/**
	 * All four condition controls are disabled first and re-enabled only for a non-null gateway of
	 * type Complex. For example, a DataBasedWithoutMarker gateway leaves all four disabled.
	 */
	private void enableConditionControls() {
	    	
		incomingConditionLabel.setEnabled(false);
		outgoingConditionLabel.setEnabled(false);
		incomingCondition.setEnabled(false);
		outgoingCondition.setEnabled(false);

		BPGateway gateway = (BPGateway) getElement();
		if (gateway != null) {
			BPGatewayType type = gateway.getGatewayType();
			if(type == BPGatewayType.Complex){		    		
				incomingConditionLabel.setEnabled(true);
				outgoingConditionLabel.setEnabled(true);
				incomingCondition.setEnabled(true);
				outgoingCondition.setEnabled(true);
			} 
		}
	}
	
	private BPGatewayType translateGatewayType() {
		// Fallback used when the combo text matches no type's string, for example when the combo
		// text is empty.
		BPGatewayType gatewayType = BPGatewayType.DataBasedWithoutMarker;
		String text = typeCombo.getText();
		// Returns the first type whose getString equals the combo text exactly, including case.
		for(BPGatewayType type : BPGatewayType.values()) {
			String temp = type.getString();
			if(text.equals(temp)) {
				gatewayType = type;
				break;
			}
		}
		
		return gatewayType;
	}

}
