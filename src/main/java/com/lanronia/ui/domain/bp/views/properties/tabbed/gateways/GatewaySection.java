/*
 * Edits one gateway's type and its incoming and outgoing condition strings in a tabbed property
 * page. Every edit is wrapped in an update command and run through the shared ETCommandManager
 * rather than written to the model directly. refresh copies the model's type and condition strings
 * back into the widgets. It then enables the condition controls only when the gateway type is
 * Complex. The refresh handler registered in the constructor gives it INamedElement as the element
 * type that drives refreshes.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.gateways;

import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateGatewayIncomingConditionCommand;
import com.lanronia.ui.domain.bp.commands.UpdateGatewayOutgoingConditionCommand;
import com.lanronia.ui.domain.bp.commands.UpdateGatewayTypeCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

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
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, INamedElement.class));
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
        final Composite composite = getPageAs().getControllingComposite();
        getWidgetFactory().createLabel(composite, Messages.getString("BPGateway.1")); //$NON-NLS-1$
        // The combo items come from BPGatewayType.asArray(), and translateGatewayType maps the
        // chosen text back by comparing it with each type's getString(), so both must produce the
        // same strings for a selection to resolve.
        typeCombo = createCombo(composite, BPGatewayType.asArray());
        typeCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                CCombo combo = (CCombo) e.getSource();
                // Selection events can still arrive after the property page has been torn down, so
                // a disposed combo is ignored.
                if (combo.isDisposed()) {
                    return;
                }
                BPGatewayType type = translateGatewayType();
                // Choosing the type the gateway already has runs no command, so no empty step is
                // added to the command manager.
                if (getElement().getGatewayType() == type) {
                	return;
                }
                Command command = new UpdateGatewayTypeCommand(type, getElement());
                ETCommandManager.getInstance().execute(command);
            }
        });

        incomingConditionLabel = getWidgetFactory().createLabel(composite, Messages.getString("BPGateway.2")); //$NON-NLS-1$
        incomingCondition = createTextControl(composite);
        addTextControlListeners(incomingCondition, new TextControlCommitListener() {

            public void commit() {
            	if (incomingCondition.isDisposed()) {
					return;
				}
                // A commit whose text still equals the model string, for example right after
                // refresh filled the field, runs no command.
                if (getElement().getIncomingConditionAsString().equals(incomingCondition.getText())) {
                    return;
                }
                Command cmd = new UpdateGatewayIncomingConditionCommand(incomingCondition.getText(), getElement());
                ETCommandManager.getInstance().execute(cmd);
			}
		});

        outgoingConditionLabel = getWidgetFactory().createLabel(composite, Messages.getString("BPGateway.3")); //$NON-NLS-1$
        outgoingCondition = createTextControl(composite);
        addTextControlListeners(outgoingCondition, new TextControlCommitListener() {

            public void commit() {
            	if (outgoingCondition.isDisposed()) {
					return;
				}
                if (getElement().getOutgoingConditionAsString().equals(outgoingCondition.getText())) {
                    return;
                }
                Command cmd = new UpdateGatewayOutgoingConditionCommand(outgoingCondition.getText(), getElement());
                ETCommandManager.getInstance().execute(cmd);
			}
		});

    }

    @Override
    public void refresh() {
        super.refresh();
        // All controls are created together in createControls, so a disposed combo is taken to
        // mean the whole section is gone and nothing is written.
        if (typeCombo.isDisposed()) {
            return;
        }
        String type = getElement().getGatewayType().getString();
        typeCombo.setText(type);
        // Enabling follows the model's gateway type, not the combo text, so it always matches what
        // was just written into the combo.
        enableConditionControls();

        // Because these fields get the model strings here, the commit listeners compare against
        // the same values and stay quiet until the user edits.
        incomingCondition.setText(getElement().getIncomingConditionAsString());
        outgoingCondition.setText(getElement().getOutgoingConditionAsString());
    }

    private void enableConditionControls() {
        // Everything is disabled first and re-enabled only for Complex, so every other type, and a
        // null element, leaves the condition labels and fields disabled while still showing their
        // text.
        incomingConditionLabel.setEnabled(false);
        outgoingConditionLabel.setEnabled(false);
        incomingCondition.setEnabled(false);
        outgoingCondition.setEnabled(false);
        BPGateway gateway = getElement();
        if (gateway != null) {
            BPGatewayType type = gateway.getGatewayType();
            if (type == BPGatewayType.Complex) {
                incomingConditionLabel.setEnabled(true);
                outgoingConditionLabel.setEnabled(true);
                incomingCondition.setEnabled(true);
                outgoingCondition.setEnabled(true);
            }
        }
    }

    private BPGatewayType translateGatewayType() {
        // This default is returned when the combo text matches no type string, for example when
        // the combo is empty.
        BPGatewayType gatewayType = BPGatewayType.DataBasedWithoutMarker;
        String text = typeCombo.getText();
        for (BPGatewayType type : BPGatewayType.values()) {
            String temp = type.getString();
            if (text.equals(temp)) {
                gatewayType = type;
                break;
            }
        }
        return gatewayType;
    }

}
