package com.lanronia.ui.domain.bp.views.properties.tabbed.gateways;

import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Child table of BPGates. Displays name of sequence flow(s) coming out of a gate and if this gate is the "default".
 */
public class GatesSection extends ChildTableSection<BPGateway> {
	
	public GatesSection() {
		super(BPGateway.class, "Gate", EDIT);
		// Changes to a flow alter the Sequence Flow and Default columns, so any BPSequenceFlow
		// modification refreshes the table.
		this.addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, 
				  BPSequenceFlow.class));

	}
	
	@Override
	public void createControls(Composite parent,TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		// Only the edit button depends on the selection here.
		this.childTable.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateEditButton();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {				
			}
		});
	}
	
	protected void addColumns() {
	      addColumn("Name");
	      addColumn("Sequence Flow");
	      addColumn("Default");
	}

	@Override
	public void refresh() {
		// Deselecting before updateEditButton leaves edit disabled after every refresh.
		this.childTable.deselectAll();
		updateEditButton();
		super.refresh();
	}
	
	private void updateEditButton() {
		this.editButton.setEnabled( this.childTable.getSelectionCount() > 0);
	}
	
	/**
	 * Returns the contents (list of BPGates) of this child table.
	 */
	@Override
	protected Object[] getTableInput() {
		return this.getElement().getGates().toArray();
	}
	
	/**
	 * Returns the label provider for this child table.
	 */
	@Override
	protected IBaseLabelProvider createLabelProvider() {
		return new GatesLabelProvider();
	}
	
	class GatesLabelProvider extends TableLabelProviderAdapter {

		/**
		 * Table cell content of the given column. An empty String is
		 * returned for a null element or an unknown column.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if(element == null)
				return "";
			IBPGate gate = (IBPGate)element;
			String retVal = "";
			switch (columnIndex) {
			case 0:
				retVal = gate.getName();
				break;
			// A gate without an outgoing flow shows an empty flow name.
			case 1:
				String seqFlow = "";
				IBPSequenceFlow flow = gate.getOutgoingSequenceFlow();
				if(flow != null)
					seqFlow = flow.getName();
				
				retVal = seqFlow;
				break;
			case 2:
				// A single space, not an empty string, marks a missing or non-default flow; only a
				// default flow shows "Yes".
				String defaultFlow = " ";
				IBPSequenceFlow outgoingFlow = gate.getOutgoingSequenceFlow();
				if (outgoingFlow != null) {
					defaultFlow = outgoingFlow.isDefaultFlow() ? "Yes" : " ";
				}
				retVal = defaultFlow;
				break;
			}
			return retVal;
		}
	}

}
