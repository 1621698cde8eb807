/*
 * Builds and maintains the property-sheet controls for a sequence flow: a condition-type combo, a
 * condition-expression text field and a quantity text field. Every edit is checked against the
 * element before a command is built and executed through ETCommandManager. A rejected condition
 * type or quantity shows an error dialog and is rolled back by calling refresh, which rewrites all
 * three controls from the element. refresh also sets enablement: the combo is locked when the flow
 * starts at an event-based gateway, and the expression field is editable only for the Expression
 * condition type.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.infrastructure.bp.connectingObject.internal.BPConditionType;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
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

/**
 * Property section to handle setting BPMN Sequence Flow specific information.
 */
public class SequenceFlowSection extends ElementPropertySection<BPSequenceFlow> {

	/**
	 * Filled from BPConditionType.asArray; the selection handler parses the displayed text with
	 * BPConditionType.valueOf, so each item must match a constant name.
	 */
	private CCombo typeCombo;
	private Label conditionExpressionLabel;
	private Text conditionExpression;
	private Text quantity;
    public SequenceFlowSection() {
        super(BPSequenceFlow.class);
    }

    @Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls( parent, aTabbedPropertySheetPage );
        
        Composite composite = this.getPageAs().getControllingComposite();
        
        getWidgetFactory().createLabel( composite, Messages.getString("BPSequenceFlow.1") ); //$NON-NLS-1$
        typeCombo  = createCombo(composite, BPConditionType.asArray());
       
        typeCombo.addSelectionListener( new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo)e.getSource();
				if( combo.isDisposed() ) {
					return;
				}
				// Text that is not a constant name makes valueOf throw IllegalArgumentException.
				BPConditionType type = BPConditionType.valueOf(combo.getText());
				// Selecting the type the element already has does nothing, so no redundant command
				// runs.
				if (getElement().getConditionType() == type) {
                    return;
                }
                if (!isValidConditionType(type)) {
                	StringBuilder text = new StringBuilder();
                	text.append("A sequence flow with a condition type of ").append(type.toString()).append(" is not allowed between the source and target element.");
                	MessageDialog.openError(Display.getCurrent().getActiveShell(), "Invalid Condition Type", text.toString());
                    // After the error dialog, refresh puts the combo back to the element's stored
                    // type, discarding the rejected choice.
                    refresh();
                    return;
                }

				Command command = new UpdateSequenceFlowConditionTypeCommand(type, getElement());
				ETCommandManager.getInstance().execute(command);
			}
        });
        
        conditionExpressionLabel = getWidgetFactory().createLabel( composite, Messages.getString("BPSequenceFlow.2") );  //$NON-NLS-1$
        conditionExpression  = createTextControl(composite);
        addTextControlListeners(conditionExpression, new RefreshingPropertySection.TextControlCommitListener(this) {
			public void commit() {
				if ( conditionExpression.isDisposed() ) {
					return;
				}
				// Skips the command when the text equals the stored expression, for example when
				// focus leaves the field without an edit.
				if ( getElement().getConditionExpressionAsString().equals(conditionExpression.getText()) ) {
					return;
				}
				Command command = new UpdateConditionExpressionCommand(conditionExpression.getText(), getElement());
		    	ETCommandManager.getInstance().execute(command);
			}
        });
        getWidgetFactory().createLabel( composite, Messages.getString("BPSequenceFlow.3") ); //$NON-NLS-1$
        quantity  = createTextControl( composite );
        setWidthOfIntegerControl(quantity);
        addTextControlListeners(quantity, new RefreshingPropertySection.TextControlCommitListener(this) {
			public void commit() {
				if ( quantity.isDisposed() ) {
					return;
				}
				String quantityText = quantity.getText();
                // Only whole numbers of 1 or more pass; the command runs only when the parsed
                // value differs from the stored quantity.
                if (isValidQuantity(quantityText)) {
                    int qty = Integer.parseInt(quantityText);
                    if(getElement().getQuantity() != qty){
    					// The quantity is written through the generic attribute command under the
    					// attribute name "quantity", passing the value as decimal text.
    					Command command = new SetAttributeValueCommand("Change Quantity", (BaseElement) getElement() , "quantity" , Integer.toString(qty)); //$NON-NLS-1$
    					ETCommandManager.getInstance().execute(command);
                    }
                } else {
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Invalid Quantity" ,"The quantity must be greater than or equal to 1."); //$NON-NLS-1$
                    undoQuantity();                
                }
			}
        });
    }
    private void undoQuantity() {
		// The disposal check is repeated inside the runnable because the section can be disposed
		// between posting it and running it. After refresh restores the stored value, focus and
		// select-all let the user retype directly.
		GuiThreadRunner.asyncExec(new Runnable(){
			public void run() {
				if( quantity.isDisposed() == false ) {
					refresh();
					quantity.setFocus();
					quantity.selectAll();
				}
			}
		});
	}

    /**
     * Example: "3" gives true, while "0", "-2", "abc", "" and "99999999999" give false; the last
     * overflows int and so throws NumberFormatException.
     */
    private boolean isValidQuantity(String quantity) {
        try {
            int qty = Integer.parseInt(quantity);
            if (qty > 0) {
                return true;
            }
            return false;
        } catch (NumberFormatException ex) {
            return false;
        }
    }
    
    /**
     * Only Expression and Default are restricted, each by the element's own rule; a null element
     * or any other type is accepted.
     */
    protected boolean isValidConditionType( BPConditionType type ) {
    	if (getElement() != null) {
    		if (type == BPConditionType.Expression) {
    			return getElement().isExpressionConditionAllowed();
    		} 
    		else if (type == BPConditionType.Default) {
    			return getElement().isDefaultFlowAllowed();
    		}
    	}
    	return true;
    }
    
    
	public void refresh() {
    	super.refresh();
     	
     	if( typeCombo.isDisposed() ) {
    		return;
    	}	
     	// enableTypeControl runs before the combo text is set, so the setText on the next line
     	// overwrites any text it chose.
     	enableTypeControl();
     	typeCombo.setText(((BPSequenceFlow)getElement()).getConditionType().toString());
    	enableConditionControls();
    	conditionExpression.setText( ((BPSequenceFlow)getElement()).getConditionExpressionAsString() );
        // The stored int is shown as its decimal string, the same form isValidQuantity parses back
        // on commit.
        quantity.setText( new Integer(getElement().getQuantity()).toString() );
	}
	
	/**
	 * The combo is enabled first on every refresh, so a flow whose source stops being an
	 * event-based gateway becomes editable again.
	 */
	private void enableTypeControl() {
		typeCombo.setEnabled(true);
		if (getElement() != null) {
			IElement source = getElement().getSource();
			if (source instanceof IBPGateway) {
				IBPGateway gateway = (IBPGateway)source;
				if (gateway.getGatewayType() == BPGatewayType.EventBased) {
					typeCombo.setText(BPConditionType.None.getString());
					typeCombo.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Both controls are disabled first and re-enabled only for the Expression type; with a null
	 * element they stay disabled.
	 */
	private void enableConditionControls() {
		conditionExpressionLabel.setEnabled(false);
		conditionExpression.setEnabled(false);
		BPSequenceFlow sequenceFlow = getElement();
		if (sequenceFlow != null) {
			BPConditionType conditionType = sequenceFlow.getConditionType();
			if (conditionType == BPConditionType.Expression) {
				conditionExpressionLabel.setEnabled(true);
				conditionExpression.setEnabled(true);
			}
		}
	}
}
