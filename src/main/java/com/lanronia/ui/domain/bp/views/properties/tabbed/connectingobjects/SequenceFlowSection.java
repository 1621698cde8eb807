/*
 * Builds the property section for a BPSequenceFlow, with a condition type combo, a condition
 * expression field and a quantity field. Each edit is compared with the element's current value.
 * Changed values are run as commands through ETCommandManager. A rejected condition type or an
 * invalid quantity shows an error dialog, and refresh then puts the stored value back in the
 * control. refresh first decides whether the type combo is editable, then loads the type. It
 * enables the expression controls only for the Expression type, and fills in the expression and
 * quantity.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.infrastructure.bp.connectingObject.internal.BPConditionType;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.commands.UpdateConditionExpressionCommand;
import com.lanronia.ui.domain.bp.commands.UpdateSequenceFlowConditionTypeCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class SequenceFlowSection extends ElementPropertySection<BPSequenceFlow> {

    private CCombo typeCombo; 
    private Label conditionExpressionLabel; 
    private Text conditionExpression;
    private Text quantity;
    
    public SequenceFlowSection() {
        super(BPSequenceFlow.class);
    }
        
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        
        Composite composite = getPageAs().getControllingComposite();
        
        getWidgetFactory().createLabel(composite, Messages.getString("BPSequenceFlow.1"));
        
        typeCombo = createCombo(composite, BPConditionType.asArray());
        
        typeCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                CCombo combo  = (CCombo)e.getSource();
                if (combo.isDisposed()) {
                    return;
                }
                
                // valueOf needs the combo text to equal a constant name exactly, so the combo text
                // must be in the same form that refresh writes with toString().
                BPConditionType type = BPConditionType.valueOf(combo.getText());
                if (getElement().getConditionType() == type) {
                    // nothing changed
                    return;
                }
                
                // Expression and Default types are checked against the flow itself before any
                // command is made.
                if ( isValidConditionType(type) == false ) {
                    StringBuilder text = new StringBuilder();
                    text.append("A sequence flow with a condition type of ");
                    text.append(type.toString());
                    text.append(" is not allowed between the source and target element.");
                    MessageDialog.openError(Display.getCurrent().getActiveShell(),
                            "Invalid Condition Type", text.toString());
                    // The rejected choice was never applied, so refresh resets the combo to the
                    // type the element still holds.
                    refresh();
                    return;
                }      
                
                Command command = new UpdateSequenceFlowConditionTypeCommand(type, getElement());
                ETCommandManager.getInstance().execute(command);
            }
        });
        
        conditionExpressionLabel = getWidgetFactory().createLabel(composite, Messages.getString("BPSequenceFlow.2"));
        
        conditionExpression = createTextControl(composite);
        addTextControlListeners(conditionExpression, new RefreshingPropertySection.TextControlCommitListener(this) {
            public void commit() {
                if (conditionExpression.isDisposed()) {
                    return;
                }
                
                // An unchanged expression returns here, so no update command is run.
                if (getElement().getConditionExpressionAsString().equals(conditionExpression.getText())) {
                    // current value and new value match.
                    return;
                }

                Command command = new UpdateConditionExpressionCommand(conditionExpression.getText(),getElement());
                ETCommandManager.getInstance().execute(command);
            }
        });
        
        // quantity
        getWidgetFactory().createLabel(composite, Messages.getString("BPSequenceFlow.3"));
        quantity = createTextControl(composite);
        setWidthOfIntegerControl(quantity);
        
        addTextControlListeners(quantity, new RefreshingPropertySection.TextControlCommitListener(this) {
            public void commit() {
                if (quantity.isDisposed()) {
                    return;
                }
                
                String value = quantity.getText();
                // For example, "3" becomes 3 and is compared with the stored quantity. "0", "-2",
                // "abc" or an empty field all take the error branch.
                if (isValidQuantity(value)) {
                    int q = Integer.parseInt(value);
                    if(getElement().getQuantity() == q){
                        // current value and new value match.
                        return;
                    }
                    
                    // The new quantity is passed as its decimal string to the generic attribute
                    // command, with "Change Quantity" as the command label.
                    Command command = new SetAttributeValueCommand("Change Quantity", getElement(), "quantity", Integer.toString(q));
                    ETCommandManager.getInstance().execute(command);
                }
                else {
                    MessageDialog.openError(
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                        "Invalid Quantity",
                        "The quantity must be greater than or equal to 1.");
                    
                    // reset quantity, set focus to text, and select all
                    undoQuantity();
                }
            }
        });
    }
    
    /**
     * Queued with GuiThreadRunner.asyncExec, so the reset runs after the current commit handling.
     * The disposal check guards against the section closing in the meantime. The reset reloads the
     * stored value, focuses the field and selects its text for retyping.
     */
    private void undoQuantity() {
        
        GuiThreadRunner.asyncExec(new Runnable() {
        	@Override
            public void run() {
                if (quantity.isDisposed()) {
                    return;
                }
                
                refresh();
                quantity.setFocus();
                quantity.selectAll();
            }
        });
    }
    
    private boolean isValidQuantity(String value) {
        
        try {
            // Any value that parseInt rejects, such as "1.5" or a number outside the int range,
            // ends in the catch and counts as invalid. Only values of 1 or more pass.
            int i = Integer.parseInt(value);
            if (i > 0) {
                return true;
            }
            else {
                return false;
            }
        }
        catch(NumberFormatException e) {
            return false;
        }
        
    }
    
    /**
     * Only Expression and Default depend on the flow. Every other type, and any type when there is
     * no element, is allowed.
     */
    protected boolean isValidConditionType(BPConditionType type) {
    	if(getElement() != null)
    	{
    		if(type == BPConditionType.Expression){
    			return getElement().isExpressionConditionAllowed();
    		}
    		else if(type == BPConditionType.Default){
    			return getElement().isDefaultFlowAllowed(); 
    		}
    	}
    	return true;
    }
    
    public void refresh() {
    	super.refresh();
    	
        if (typeCombo.isDisposed()) {
            return;
        }
        
        // The enabled state is decided before the type text is written and before the expression
        // controls are updated.
        enableTypeControl();
        
        typeCombo.setText(getElement().getConditionType().toString());
        
        enableConditionControls();
        
        conditionExpression.setText(getElement().getConditionExpressionAsString());
        
        // The stored integer is shown in decimal, the same format isValidQuantity parses back.
        quantity.setText(new Integer(getElement().getQuantity()).toString());
    }
    
    private void enableTypeControl() {
        // by default, the type control is enabled
        typeCombo.setEnabled(true);
        
        // get the source element
        if(getElement() != null)
        {
        	// Only the flow's source element decides whether the type combo is locked.
        	IElement source = getElement().getSource();
        	
        	if (source instanceof IBPGateway) {
        		IBPGateway gateway = (IBPGateway)source;
        		// After an event-based gateway, the combo shows None and is disabled.
        		if(gateway.getGatewayType() == BPGatewayType.EventBased){
        			typeCombo.setText(BPConditionType.None.getString());
        			typeCombo.setEnabled(false);
        		} 
        	}
        }
    }
    
    private void enableConditionControls() {
        // By default both controls are disabled. If type is Expression, then
        // the controls are enabled.
        conditionExpressionLabel.setEnabled(false);
        conditionExpression.setEnabled(false);
        
        BPSequenceFlow flow = getElement();
        if (flow != null) {
            	BPConditionType type = flow.getConditionType();
                if (type == BPConditionType.Expression) {
                    conditionExpressionLabel.setEnabled(true);
                    conditionExpression.setEnabled(true);
                } 
        }
    }
}
