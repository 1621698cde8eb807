/*
 * Property section for a participant, showing its type in a combo and its role and entity names in
 * text fields. The combo writes the "participantType" attribute through ComboAttributeListener.
 * Each text field commits its typed name through an update command run by the shared command
 * manager, and only when the name differs from the current one. Refresh handlers registered in the
 * constructor also redraw the section when any role or entity changes or is added or removed.
 * refresh first enables the fields that fit the participant's type and then copies type, role and
 * entity into the controls.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.IBPEntity;
import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.IBPRole;
import com.lanronia.infrastructure.bp.internal.BPParticipant;
import com.lanronia.infrastructure.bp.internal.BPParticipantType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateParticipantEntityCommand;
import com.lanronia.ui.domain.bp.commands.UpdateParticipantRoleCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ParticipantSection extends ElementPropertySection<BPParticipant> {

	private Label roleLabel;
	private Text role;
	private Label entityLabel;
	private Text entity;
	private CCombo participantType;

	/**
	 * The four handlers cover modification and child add/remove for both IBPRole and IBPEntity,
	 * since the names shown here come from those elements.
	 */
	public ParticipantSection() {
		super(BPParticipant.class);

        // refresh if any role is changed or a role is added/removed
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPRole.class));
        addRefreshHandler(new ChildRefreshHandlerAny(this, IBPRole.class));

        // also need to refresh if any entity is changed or there is an entity added/removed
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPEntity.class));
        addRefreshHandler(new ChildRefreshHandlerAny(this, IBPEntity.class));
	}

	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		Composite composite = getPageAs().getControllingComposite();

		getWidgetFactory().createLabel(composite, Messages.getString("BPParticipant.1"));
		// The items come from BPParticipantType.asArray(); refresh selects one by setting the
		// combo text to the type's toString.
		participantType = createCombo(composite, BPParticipantType.asArray());
		participantType.addSelectionListener(new ComboAttributeListener("Change Participant Type", "participantType"));
		
		roleLabel = getWidgetFactory().createLabel(composite, Messages.getString("BPParticipant.2"));
		role = createTextControl(composite);
		addTextControlListeners(role, new TextControlCommitListener() {
			@Override
            public void commit() {
				if (role.isDisposed()) {
                    return;
                }
            	// getRoleAsString gives "" for a participant without a role, so leaving the field
            	// empty in that case runs no command.
            	if (getRoleAsString().equals(role.getText())) {
                    return;
                }
				// The element is passed as IBPParticipant, the type the command is built with,
				// together with the raw typed role name.
				Command command = new UpdateParticipantRoleCommand((IBPParticipant) getElement(), role.getText());
				ETCommandManager.getInstance().execute(command);				
			}
		});
		
		entityLabel = getWidgetFactory().createLabel(composite, Messages.getString("BPParticipant.3"));
		entity = createTextControl(composite);
		addTextControlListeners(entity, new TextControlCommitListener() {
			@Override
            public void commit() {
				if (entity.isDisposed()) {
                    return;
                }
            	if (getEntityAsString().equals(entity.getText())) {
                    return;
                }
				Command command = new UpdateParticipantEntityCommand((IBPParticipant) getElement(), entity.getText());
				ETCommandManager.getInstance().execute(command);				
			}
		});
	}

	/**
	 * Returns the entity's name, or "" when the participant has no entity, matching how an empty
	 * text field reads.
	 */
	private String getEntityAsString() {
		IBPEntity bpEntity = getElement().getEntity();
		if (bpEntity != null) {
			return bpEntity.getName();
		}
		return(""); //$NON-NLS-1$
	}

	private String getRoleAsString() {
		IBPRole bpRole = getElement().getRole();
		if (bpRole != null) {
			return bpRole.getName();
		}
		return(""); //$NON-NLS-1$
	}

	@Override
	public void refresh() {
		super.refresh();

		// Returns before any widget is touched once the section's controls have been disposed.
		if (participantType.isDisposed()) {
            return;
        }
		
		// Enabling runs before values are written and uses the current participant type.
		enableControls();

		participantType.setText(getElement().getParticipantType().toString());
		role.setText(getRoleAsString());
		entity.setText(getEntityAsString());
	}
	
	/**
	 * All four controls are disabled, then exactly one pair is re-enabled. For example, type
	 * Entity leaves only the entity label and field enabled, and any other type leaves only the
	 * role pair enabled.
	 */
	private void enableControls() {
		roleLabel.setEnabled(false);
		role.setEnabled(false);
		entityLabel.setEnabled(false);
		entity.setEnabled(false);
		
		// Entity participants edit the entity, all others the role
		if (getElement().getParticipantType() == BPParticipantType.Entity) {
			entityLabel.setEnabled(true);
			entity.setEnabled(true);
		} else {
			roleLabel.setEnabled(true);
			role.setEnabled(true);
		}
	}

}
