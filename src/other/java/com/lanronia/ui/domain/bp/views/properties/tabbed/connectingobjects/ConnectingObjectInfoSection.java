package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This section is the section that shows the properties of a connecting object.
 */
public class ConnectingObjectInfoSection extends ElementPropertySection<IBPConnectingObject> {
	/**
	 * The connection we are inspecting.
	 */
	IBPConnectingObject connection;
	
	/**
	 * The text control that shows the source of the connection.
	 */
	private Text sourceText;
	
	/**
	 * The text control that shows the target of the connection.
	 */
	private Text targetText;
	
	/**
	 * The site for this page.
	 */
	private IPageSite site;
	
	/**
	 * Constructs a new ConnectingObjectInfoSection object.
	 */
	public ConnectingObjectInfoSection() {
		super(IBPConnectingObject.class);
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
		// The site is kept so the button handlers can replace its selection provider later.
		site = aTabbedPropertySheetPage.getSite();
		Composite composite = getPageAs().getControllingComposite();
		Label l = getWidgetFactory().createLabel(composite, "Source:");
		GridData d = new GridData();
		// The negative indent raises each label by 3 pixels so it lines up with the 16-pixel-high
		// text box beside it.
		d.verticalIndent = -3;
		l.setLayoutData(d);
		sourceText = createTextControl(composite);
		d = new GridData(GridData.FILL, GridData.CENTER, true, false);
		d.heightHint = 16;
		sourceText.setLayoutData(d);
		// Source and target are shown here but cannot be edited; the buttons next to them open the
		// end element's properties.
		sourceText.setEnabled(false);
		// The button has no text of its own. setupPropertyButton is given the description of what
		// it does.
		Button button =  getWidgetFactory().createButton(composite, "", SWT.PUSH);
		setupPropertyButton(button, "Display Properties for Source");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onSourceButtonPressed();
			}
		});
		
		Label l2 = getWidgetFactory().createLabel(composite, "Target:");
		d = new GridData();
		d.verticalIndent = -3;
		l2.setLayoutData(d);
		targetText = createTextControl(composite);
		d = new GridData(GridData.FILL, GridData.CENTER, true, false);
		d.heightHint = 16;
		targetText.setLayoutData(d);
		targetText.setEnabled(false);
		
		Button targetbutton = getWidgetFactory().createButton(composite, "", SWT.PUSH);
		setupPropertyButton(targetbutton, "Display Properties for Target");
		targetbutton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onTargetButtonPressed();
			}
		});
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);
		// getAdapter may return null when the first element does not adapt to IBPConnectingObject.
		connection = (IBPConnectingObject) ((IAdaptable) input).getAdapter(IBPConnectingObject.class);
	}

	/**
	 * This method is called when this is shown.  This is where the values should be filled in from the element.
	 */
	public void refresh() {
		if (sourceText.isDisposed()) {
			return;
		}
		// End names pass through CrLfConverter.fromCrLf before they go into the single-line text
		// controls.
		sourceText.setText(connection == null || connection.getSource() == null ? "" : CrLfConverter.fromCrLf(connection.getSource().toString()));
		targetText.setText(connection == null || connection.getTarget() == null ? "" : CrLfConverter.fromCrLf(connection.getTarget().toString()));
	}
	
	/**
	 * Event handler for when the "show source properties" button is pressed.
	 */
	protected void onSourceButtonPressed() {
		// A connection without a source makes the button do nothing.
		if (connection.getSource() == null) return;
		if (connection.getSource() != null) {
			// The site's selection provider is replaced before the properties action runs, so the
			// site reports the source end, not the connection, as its selection.
			site.setSelectionProvider(new EndSelectionProvider(true));
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}
	
	/**
	 * Event handler for when the "show target properties" button is pressed.
	 */
	protected void onTargetButtonPressed() {
		// A connection without a target makes the button do nothing.
		if (connection.getTarget() == null) return;
		if (connection.getTarget() != null) {
			// Same as the source button, but the site reports the target end as its selection.
			site.setSelectionProvider(new EndSelectionProvider(false));
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}
	
	/**
	 * Provides a selection for either the source (true) or target (false).
	 */
	private class EndSelectionProvider implements ISelectionProvider {
		/**
		 * True selects the source end and false the target end. This is fixed at construction.
		 */
		private boolean source;
		
		/**
		 * Constructs the selection provider.
		 * 
		 * @param in If we are giving the source (true) or target (false).
		 */
		public EndSelectionProvider(boolean in) {
			source = in;
		}
		
		/**
		 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
		 */
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
		}

		/**
		 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
		 */
		public ISelection getSelection() {
			// The selection is built from the current connection on each call, so it follows later
			// setInput() calls. A missing connection or missing end gives an empty selection,
			// never null.
			if (connection == null) {
				return new StructuredSelection();
			}
			
			if (source) {
				if (connection.getSource() == null) {
					return new StructuredSelection();
				}
				
				return new StructuredSelection(connection.getSource());
			} else {
				if (connection.getTarget() == null) {
					return new StructuredSelection();
				}
				
				return new StructuredSelection(connection.getTarget());
			}
		}
		
		/**
		 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
		 */
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {	
		}

		/**
		 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
		 */
		public void setSelection(ISelection selection) {
		}
	}
}
