/*
 * Shows a single "Initiating" check box for a BPMessageItem. Ticking it sets the item's type to
 * Initiating, and unticking it sets NonInitiating. The type is written straight onto the element,
 * not through a command. refresh mirrors the stored type into the check box. It disables the box
 * when a message flow links the item to a choreography participant.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.artifacts;

import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItemType;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPMessageFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class MessageItemSection extends ElementPropertySection<BPMessageItem>{

    private Text stateText; 
    
    private Button initiatingButton;
    
	public MessageItemSection() {
		super(BPMessageItem.class);
	}
	
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        Composite composite = getPageAs().getControllingComposite();
        
        getWidgetFactory().createLabel(composite, " "); //$NON-NLS-1$
        initiatingButton = getWidgetFactory().createButton(composite, "&Initiating", SWT.CHECK); //$NON-NLS-1$
        GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        gridData.horizontalSpan = 2;
        initiatingButton.setLayoutData(gridData);
        initiatingButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                
                boolean value = initiatingButton.getSelection();
                BPMessageItem currentMessageItem = getElement();
                // The type is only written when the section currently has an element.
                if(currentMessageItem != null){
                	if (value){
                		getElement().setMessageItemType(BPMessageItemType.Initiating);
                	}
                	else{
                		getElement().setMessageItemType(BPMessageItemType.NonInitiating);
                	} 
                }
            }
        });  
	}
	
	public void refresh() {
		// The box is re-enabled first on every refresh so that a disable from an earlier refresh
		// doesn't persist after the participant flows are gone.
		initiatingButton.setEnabled(true);
		if(getElement().getMessageItemType() == BPMessageItemType.Initiating)
			initiatingButton.setSelection(true);
		else
			initiatingButton.setSelection(false);
		
		Boolean value = initiatingButton.getSelection();
		BPMessageItem currentMessageItem = getElement();
		if(currentMessageItem != null){	
			// a message item attached to a choreography participant cannot change its initiating state
			for(Object obj : currentMessageItem.getAllIncomingRelationships()){
				if(obj instanceof BPMessageFlow){
					if(((BPMessageFlow) obj).getSource() instanceof BPChoreographyParticipant){
						initiatingButton.setEnabled(false);
					}
				}
			}
			// The outgoing direction is checked too: a flow whose target is a participant also
			// disables the box.
			for(Object obj : currentMessageItem.getAllOutgoingRelationships()){
				if(obj instanceof BPMessageFlow){
					if(((BPMessageFlow) obj).getTarget() instanceof BPChoreographyParticipant){
						initiatingButton.setEnabled(false);
					}
				}
			}
		}
	}	
}
