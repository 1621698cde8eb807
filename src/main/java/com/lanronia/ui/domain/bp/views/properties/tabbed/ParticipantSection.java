/*
 * Builds and keeps in step a property-sheet section for a BPParticipant, made of a
 * participant-type combo, role and entity text fields and a multi-instance checkbox. Edits go out
 * as undoable commands through the shared ETCommandManager, and refresh() copies the element's
 * current values back into the widgets. createControls must run before refresh, because refresh
 * reads the widget fields that createControls fills in. The participant type decides which one of
 * the role and entity fields is enabled.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.IBPEntity;
import com.lanronia.infrastructure.bp.IBPRole;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.internal.BPParticipant;
import com.lanronia.infrastructure.bp.internal.BPParticipantType;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateParticipantEntityCommand;
import com.lanronia.ui.domain.bp.commands.UpdateParticipantRoleCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ParticipantSection extends ElementPropertySection<BPParticipant> {
	private Label roleLabel;

	private Text role;

	private Label entityLabel;

	private Button multiInstance;

	private Text entity;
	private CCombo participantType;

	public ParticipantSection() {
		super(BPParticipant.class);
		// add refresh handlers to handle role name updates
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				IBPRole.class));
		addRefreshHandler(new ChildRefreshHandlerAny(this, IBPRole.class));
		// add refresh handlers to handle entity name updates
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				IBPEntity.class));
		addRefreshHandler(new ChildRefreshHandlerAny(this, IBPEntity.class));
		// Pools are watched too, because the multi-instance checkbox shows an attribute of the
		// participant's owning pool rather than of the participant.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				IBPPool.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				IBPParticipant.class));
	}

	/**
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		// All controls below are added in order to this one controlling composite, so their order
		// here is their order on the page.
		Composite composite = getPageAs().getControllingComposite();

		getWidgetFactory().createLabel(composite, Messages.getString("BPParticipant.1")); //$NON-NLS-1$
		participantType = createCombo(composite, BPParticipantType.asArray());
		// Selecting a combo entry writes the chosen value into the participant's "participantType"
		// attribute through the shared combo listener.
		participantType.addSelectionListener(new ElementPropertySection.ComboAttributeListener(this, "Change Participant Type", "participantType")); //$NON-NLS-1$ //$NON-NLS-2$

		roleLabel = getWidgetFactory().createLabel(composite, Messages.getString("BPParticipant.2")); //$NON-NLS-1$
		role = createTextControl(composite);
		addTextControlListeners(role,
				new RefreshingPropertySection.TextControlCommitListener(this) {
					public void commit() {
						if (role.isDisposed())
							return;
						// Comparing against the current role name means an unchanged field issues
						// no command and so adds no undo entry. With no role, getRoleAsString
						// gives "", so an empty field is also skipped.
						if (getRoleAsString().equals(role.getText()))
							return;
						Command command = new UpdateParticipantRoleCommand(
								getElement(), role.getText());
						ETCommandManager.getInstance().execute(command);
					}

				});

		Composite c1 = getPageAs().getControllingComposite();
		// A blank label takes the place of a caption in front of the checkbox.
		getWidgetFactory().createLabel(c1, " "); //$NON-NLS-1$
		GridData d1 = new GridData(SWT.FILL, 0, true, false);
		d1.horizontalSpan = 2;

		multiInstance = getWidgetFactory()
				.createButton(c1, "&Multi Instance", SWT.CHECK); //$NON-NLS-1$
		multiInstance.setLayoutData(d1);
		multiInstance.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// The selection may have changed...
				Button button =(Button)e.getSource();
				
				if (button.isDisposed())
					return;
				
				boolean value = button.getSelection();
				
				// Create the command class
				Command command = new SetAttributeValueCommand(
						"Change Multi Instance", (Element)(getElement()).getOwner(), "multiInstance", Boolean.toString(value));
				ETCommandManager.getInstance().execute(command);
			}

		});

		entityLabel = getWidgetFactory().createLabel(composite, Messages.getString("BPParticipant.3")); //$NON-NLS-1$
		entity = createTextControl(composite);
		addTextControlListeners(entity,
				new RefreshingPropertySection.TextControlCommitListener(this) {
					public void commit() {
						if (entity.isDisposed())
							return;
						// Same guard as for the role: unchanged text, including an empty field
						// with no entity (""), issues no command.
						if (getEntityAsString().equals(entity.getText()))
							return;
						Command command = new UpdateParticipantEntityCommand(
								getElement(), entity.getText());
						ETCommandManager.getInstance().execute(command);
					}

				});
	}

	/**
	 * Returns "" instead of null when no entity is set, so the comparison in commit and the
	 * setText in refresh always get a string.
	 */
	private String getEntityAsString() {
		IBPEntity bpEntity = getElement().getEntity();
		if (bpEntity != null)
			return bpEntity.getName();
		return "";
	}

	private String getRoleAsString() {
		IBPRole bpRole = getElement().getRole();
		if (bpRole != null)
			return bpRole.getName();
		return "";
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection#refresh()
	 */
	public void refresh() {
		super.refresh();

		// Stops if the widgets are already disposed, before any of them is touched.
		if (participantType.isDisposed())
			return;

		// Enable the relevant controls
		enableControls();

		participantType.setText(getElement()
				.getParticipantType().toString());
		role.setText(getRoleAsString());
		entity.setText(getEntityAsString());

		// For an owner that is not a BPPool, the checkbox keeps whatever selection it had before.
		IVersionableElement owner = getElement().getOwner();
		if (owner instanceof BPPool)
			multiInstance.setSelection(((BPPool) owner).getmultiInstance());
	}

	/**
	 * The role name is only relevant if the participant type is role. The
	 * entity name is only relevant if the participant type is entity. This
	 * method will enable the field that is relevant, and disable the one that
	 * is not.
	 */
	private void enableControls() {
		// Every field is disabled first and then exactly one pair is enabled. Any type other than
		// Entity enables the role field.
		roleLabel.setEnabled(false);
		role.setEnabled(false);
		entityLabel.setEnabled(false);
		entity.setEnabled(false);
		if (getElement().getParticipantType() == BPParticipantType.Entity)
		{
			entityLabel.setEnabled(true);
			entity.setEnabled(true);
		}
		else
		{
			roleLabel.setEnabled(true);
			role.setEnabled(true);
		}
	}
}
