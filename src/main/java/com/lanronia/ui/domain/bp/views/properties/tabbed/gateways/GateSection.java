/*
 * Property section for a single gate. It shows the name of the gate's outgoing sequence flow in a
 * read-only text field, next to a push button that opens properties for that flow. createControls
 * must run first, because it stores the page site and creates the text field that refresh and the
 * button handler use. When the button is pressed, the site's selection provider is replaced with
 * an inner provider that reports the outgoing flow, and a PropertiesAction is then run for this
 * section's part. refresh copies the flow name into the field, or clears it when the gate has no
 * outgoing flow.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.gateways;

import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGate;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class GateSection extends ElementPropertySection<BPGate> {

	private Text seqFlowText;
	/**
	 * Null until createControls runs; onFlowButtonPressed relies on it being set.
	 */
	private IPageSite site;
	
	
	public GateSection() {
		super(BPGate.class);
		
		// Also ties the section's refresh to BPSequenceFlow elements, not just the gate, because
		// the text field shows a flow's name.
		this.addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, 
											BPSequenceFlow.class));
	}
	
	
	@Override
	public void createControls(Composite parent,
							   TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		site = aTabbedPropertySheetPage.getSite();
		Composite composite = getPageAs().getControllingComposite();

		Label label;
		label = getWidgetFactory().createLabel(composite, Messages.getString("BPGate.1")); //$NON-NLS-1$
		GridData data = new GridData();
		
		data.verticalIndent = -3; // corrects the vertical offset of the label relative to its controls
		label.setLayoutData(data);
		
		seqFlowText = createTextControl(composite);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Fixes the text field height at 16 pixels.
		data.heightHint = 16;
		seqFlowText.setLayoutData(data);
		// Disabled because the flow name is only displayed here and is never written back to the
		// model.
		seqFlowText.setEnabled(false);

		 Button propertyButton = getWidgetFactory().createButton(composite, "", SWT.PUSH);
		 setupPropertyButton(propertyButton, "Display Properties for Sequence Flow");
		 propertyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onFlowButtonPressed();
			}
		 });
	}
	
	/**
	 * Method called when Properties button is pressed
	 */
	protected void onFlowButtonPressed() {
		// Without an outgoing flow the button does nothing, so the selection provider is left
		// unchanged.
		if(getElement().getOutgoingSequenceFlow() != null) {
			// The new provider reports the outgoing flow instead of the gate, so anything that
			// reads the site's selection afterwards, such as the action run below, sees the flow.
			site.setSelectionProvider(new FlowSelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null,this.getPart());
			action.run();
		}
	}

	@Override
	public void refresh() {
		super.refresh();

		// refresh can be called after the controls are disposed, and SWT throws if setText is
		// called on a disposed widget.
		if(seqFlowText.isDisposed())
			return;
		
		IBPSequenceFlow flow = getElement().getOutgoingSequenceFlow();
		// With no outgoing flow the text is cleared.
		if(flow != null)
			seqFlowText.setText(flow.getName());
		else
			seqFlowText.setText(""); //$NON-NLS-1$
	}

	/**
	 * Computes its selection anew on each getSelection call from the section's current gate. The
	 * listener methods and setSelection do nothing, so it never notifies listeners and ignores
	 * outside selections.
	 */
	private class FlowSelectionProvider implements ISelectionProvider {
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			
		}
		
		public ISelection getSelection() {
			// Returns an empty StructuredSelection when the gate has no outgoing flow.
			if(getElement().getOutgoingSequenceFlow() != null) {
				return new StructuredSelection(getElement().getOutgoingSequenceFlow());
			} else 
				return new StructuredSelection();
		}
		
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}
		
		public void setSelection(ISelection selection) {
			
		}
	}


}
