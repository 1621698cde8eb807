/*
 * Property section for a single BPAssignment with a combo for the target property, a text field
 * for the From expression and a combo for the assign time. Each user edit is turned into a command
 * and run through ETCommandManager rather than written to the model directly. refresh repopulates
 * all three controls from the element, and the registered refresh handlers cause this when
 * BPProperty or IExpression elements are modified. The button next to the combo opens the
 * properties view for the assigned property by installing a selection provider on the page site.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.internal.BPAssignment;
import com.lanronia.infrastructure.bp.internal.BPAssignmentType;
import com.lanronia.infrastructure.bp.internal.BPProperty;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.domain.bp.commands.UpdateAssignmentFromCommand;
import com.lanronia.ui.domain.bp.commands.UpdateAssignmentToCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 *         The properties section for the Assignment.
 */
public class AssignmentSection extends
		ElementPropertySection<BPAssignment> {

	private CCombo toProperty;
	private Text fromExpression;
	private CCombo assignTime;
	private Button toButton;
	/**
	 * Set in createControls and read by onToButtonPressed, so the button only works once the
	 * controls have been created.
	 */
	private IPageSite site;
	
	/**
	 * Default Constuctor
	 */
	public AssignmentSection() {
		super(BPAssignment.class);
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, BPProperty.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IExpression.class));
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls
	 * (org.eclipse.swt.widgets.Composite,
	 * org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// Do inherited default methods
		super.createControls(parent, aTabbedPropertySheetPage);

		// Store current site
		site = aTabbedPropertySheetPage.getSite();

		Composite controllingComposite = getPageAs().getControllingComposite();
		
		Label label = getWidgetFactory().createLabel(controllingComposite,
				Messages.getString("BPAssignment.1")); //$NON-NLS-1$
		GridData gridData =  new GridData();
		label.setLayoutData(gridData);
		// The GridData is already attached to the label, so changing its indent after
		// setLayoutData still takes effect at the next layout.
		gridData.verticalIndent = -4;
		
		// Created with no items; refresh fills them from buildPropertyList.
		toProperty = createCombo(controllingComposite, new String[0]);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.verticalIndent = 2;
		gridData.heightHint = 18;
		toProperty.setLayoutData(gridData);
		toProperty.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed()) {
					return;
				}

				// Do nothing if values are the same
				if (getToProperty().equals(toProperty.getText())) {
					return;
				}
				// The chosen name is resolved through the product-wide element cache by name and
				// the "BPProperty" type, not from the owner's own property list.
				BPProperty property = getProperty(toProperty.getText());
				Command command = new UpdateAssignmentToCommand(property,
						getElement());
				ETCommandManager.getInstance().execute(command);				
			}
		});
		
		toButton = getWidgetFactory().createButton(controllingComposite,
				"", SWT.PUSH);
		setupPropertyButton(toButton, "Display Properties for Property"); //$NON-NLS-1$
		toButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onToButtonPressed();
			}
		});

		getWidgetFactory().createLabel(controllingComposite,
				Messages.getString("BPAssignment.2")); //$NON-NLS-1$
		fromExpression = createTextControl(controllingComposite);
		addTextControlListeners(fromExpression,
				new RefreshingPropertySection.TextControlCommitListener(this) {
					public void commit() {
						if (fromExpression.isDisposed()) {
							return;
						}
	
						// Do nothing if values are the same
						if (getElement().getFromAsString().equals(fromExpression.getText())) {
							return;
						}
	
						Command command = new UpdateAssignmentFromCommand(
								fromExpression.getText(),
								getElement());
						ETCommandManager.getInstance().execute(command);				
					}
				});		
		
		getWidgetFactory().createLabel(controllingComposite,
				Messages.getString("BPAssignment.3")); //$NON-NLS-1$
		// Items come from BPAssignmentType.asArray(); the shared listener writes the "assignTime"
		// attribute with the label "Change Assign Time".
		assignTime = createCombo(controllingComposite, BPAssignmentType.asArray());
		assignTime.addSelectionListener(new ElementPropertySection.ComboAttributeListener(
				this, "Change Assign Time", //$NON-NLS-1$
				"assignTime")); //$NON-NLS-1$
	}

	/**
	 * @return The property for text.
	 */
	protected BPProperty getProperty(String text) {
		return (BPProperty) ProductElementCache.INSTANCE.getElementByNameAndType(text, "BPProperty"); //$NON-NLS-1$
	}
	
	/**
	 * Event handler for the toButton default action
	 */
	private void onToButtonPressed() {
		// Does nothing when no target property is assigned; otherwise the site's selection
		// provider is replaced so the properties action sees the To property as the selection.
		if (getElement().getTo() != null) {
			site.setSelectionProvider(new PropertySelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}
	
	/**
	 * @return A list of the available properties.
	 */
	private String[] buildPropertyList() {
		// The list comes from the owning activity or process; for any other owner, the enclosing
		// IBPProcess found by OwnerRetriever is used. With no element, the combo gets no items.
		if (getElement() != null) {
			IElement owner = (IElement) (getElement()).getOwner();
			if (owner instanceof IBPActivity)
				return getTypesAsString(owner, "BPProperty"); //$NON-NLS-1$
			else if (owner instanceof IBPProcess)
				return getTypesAsString(owner, "BPProperty"); //$NON-NLS-1$
			else {
				IElement process = OwnerRetriever.getOwnerByType(owner, IBPProcess.class);
				return getTypesAsString(process, "BPProperty"); //$NON-NLS-1$
			}
		} else {
			return new String[0];
		}
	} 
	
	/**
	 * @return The name of the assigned property
	 */
	private String getToProperty() {
		IBPProperty property = getElement().getTo();
		// The empty string stands in for an unassigned To, so the comparison in the combo listener
		// and setText in refresh need no null checks.
		return (property != null) ? property.getName() : "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#refresh()
	 */
	@Override
	public void refresh() {
		super.refresh();
		// refresh can arrive after the widgets are disposed, and touching them then would throw.
		if (toProperty.isDisposed())
			return;
		// Items are rebuilt before the text is set, so the current name is present among the
		// freshly loaded items.
		toProperty.removeAll();
		toProperty.setItems(buildPropertyList());
		toProperty.setText(getToProperty());
		fromExpression.setText(getElement().getFromAsString());
		assignTime.setText(getElement().getAssignTime().getString());
	}
	
	/**
	 * Not real selection provider, just return selection, nothing else
	 * 
	 */
	private class PropertySelectionProvider implements ISelectionProvider {
		/**
		 * Listeners are ignored; the provider only answers getSelection.
		 */
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public ISelection getSelection() {
			// Read from the element on every call, so it reflects the To property at the time the
			// action asks, and is an empty selection when none is assigned.
			if (getElement().getTo() != null) {
				return new StructuredSelection(getElement().getTo());
			} else {
				return new StructuredSelection();
			}
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public void setSelection(ISelection selection) {
		}
		
	}		
}
