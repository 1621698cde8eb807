/*
 * Shows the direction of a BP association in a combo and lets the user change it. setInput adapts
 * the first selected object to IBPAssociation and stores it in the association field, which
 * getElement, refresh, enableControls and the combo listener all read. refresh needs
 * createControls to have built the combo. It copies the current direction into the combo and
 * disables the combo when the target is a compensation activity. Picking a different value
 * executes a ChangeBPAssociationDirectionCommand through the shared ETCommandManager.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPDirection;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.ChangeBPAssociationDirectionCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This section is the section that shows the properties of a BPAssociation UML metamodel element.
 */
public class AssociationInfoSection extends RefreshingPropertySection {
	/**
	 * The association we are inspecting.
	 */
	IBPAssociation association;
	
	/** 
	 * The combo that controls the direction of the association.
	 */
	private CCombo direction;
	
	/**
	 * Constructs a new AssociationInfoSection object.
	 */
	public AssociationInfoSection() {
		addRefreshHandler(new ElementModifiedRefreshHandler(this));
	}
	
	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection#getElement()
	 */
	public IElement getElement() {
		return association;
	}
	
	/**
	 * Creates the controls for this section.
	 * 
	 * @param parent A parent composite for the new controls.
	 * @param aTabbedPropertySheetPage The page that is to contain the controls.
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite, "Di&rection:");
		// The listener turns the chosen text back into a BPDirection with valueOf, so the strings
		// from asArray must be ones valueOf accepts.
		direction = createCombo(composite, BPDirection.asArray());
		direction.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Leave before reading text from a combo that has already been disposed.
				if (direction.isDisposed()) return;
				 String text = direction.getText();
				 // Reselecting the direction already held by the association executes no command.
				 if (association.getDirection().toString().equals(text)) return;
				 
				 Command command = new ChangeBPAssociationDirectionCommand(association, BPDirection.valueOf(text));
				 ETCommandManager.getInstance().execute(command);
			}
		});
	}
	
	/**
	 * @see org.eclipse.ui.views.properties.IPropertySection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// These assertions fail fast unless the selection is structured and its first element is
		// adaptable.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);
		// The adapter may return null for an element that is not an association; enableControls
		// checks for that case.
		association = ((IAdaptable) input).getAdapter(IBPAssociation.class);
	}
	
	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection#refresh()
	 */
	public void refresh() {
		if (direction.isDisposed()) {
			return;
		}
		
		// Enablement is recomputed on every refresh, before the text is set.
		enableControls();
		direction.setText(association.getDirection().toString());
	}

	/**
	 * Enables/disables the controls.
	 */
	private void enableControls() {
		// Start enabled so that a combo disabled for one association is enabled again for the
		// next.
		direction.setEnabled(true);
		if (association != null) {
			IElement trg = association.getTarget();
			// For example, a target that is an IBPActivity with isCompensation() true makes the
			// direction read-only, while any other target leaves it editable.
			if (trg instanceof IBPActivity && ((IBPActivity)trg).isCompensation()) {
				direction.setEnabled(false);
			}
		}
	}
}
