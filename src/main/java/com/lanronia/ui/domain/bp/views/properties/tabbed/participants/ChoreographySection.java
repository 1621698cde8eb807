/*
 * Property-sheet section for a choreography element that shows two combos: its initiating
 * participant and its loop type. A choice in either combo becomes an undoable command run through
 * the shared command manager. refresh refills the participant combo via
 * refreshInitiatingParticipantCombo, which takes every participant name and then drops those that
 * addOnlyPossibleInitiatingParticipants rules out from the incoming sequence flows. Gateway
 * sources are traced back to the choreographies that feed them by getStartingChoreography.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.participants;

import com.lanronia.infrastructure.bp.commands.SetChoreographyLoopTypeCommand;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.BPChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateInitatingParticipantCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ChoreographySection extends ElementPropertySection<BPChoreography>
{
	private CCombo initatingParticipantCombo;
	private CCombo loopTypeCombo = null;
	
	/**
	 * Binds the section to BPChoreography and registers a refresh handler parametrised with
	 * INamedElement.
	 */
	public ChoreographySection()
	{
		super(BPChoreography.class);
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, INamedElement.class));
	}
	
	
	/**
	 * Builds a label and combo pair for the participant and then for the loop type; the
	 * participant combo starts empty and is only filled by refresh.
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite,"Initiating Participant");
		this.initatingParticipantCombo = createCombo(composite, new String[0]);
		this.initatingParticipantCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed())
				{
					return;
				}
					
				// Resolves the selected text back to a participant object by name; this is null
				// when no participant has that name.
				BPChoreographyParticipant newInitatingParticipant = translateInitatingParticipantType();
				Command command = new UpdateInitatingParticipantCommand(newInitatingParticipant,getElement());
				ETCommandManager.getInstance().execute(command);
			}
		});
		getWidgetFactory().createLabel(composite,Messages.getString("BPActivity.2")); //$NON-NLS-1$
		this.loopTypeCombo  = createCombo(composite, BPChoreographyLoopType.asArray());
		loopTypeCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo)e.getSource();
				if ( combo.isDisposed() ) return;

				String value = combo.getText();
				// safeValueOf turns the combo text into a loop type before the command is built.
				Command command = new SetChoreographyLoopTypeCommand(getElement(),BPChoreographyLoopType.safeValueOf(value));         
				ETCommandManager.getInstance().execute(command);
			}
		});

	}
	
	
	
	/**
	 * Refills the participant list first, then sets both combo texts from the element's current
	 * initiating participant and loop type.
	 */
	@Override
	public void refresh()
	{
		if(getElement() instanceof BPChoreography)
		{
			super.refresh();
			if (initatingParticipantCombo != null)
			{
				
				initatingParticipantCombo.removeAll();
				refreshInitiatingParticipantCombo();
			}
			initatingParticipantCombo.setText(getElement().getInitatingParticipant().getName().toString());
			loopTypeCombo.setText(getElement().getLoopType().getString());
		}
	}
	
	/**
	 * Nothing is added when the participant list is null or empty, so the combo stays cleared.
	 */
	private void refreshInitiatingParticipantCombo()
	{
		initatingParticipantCombo.removeAll();
		String[] list = getParticipantsList();

		if (list != null && list.length > 0) {
			List<String> anotherList = new ArrayList<String>();
			Collections.addAll(anotherList, list);
			// Filters the names against the incoming flows, so the combo only offers names that
			// pass addOnlyPossibleInitiatingParticipants.
			anotherList = addOnlyPossibleInitiatingParticipants(anotherList);
			list = anotherList.toArray(new String[anotherList.size()]);
			for (String s : list) {
				// Ensure not null
				if (s != null) {
					initatingParticipantCombo.add(s);
				}
			}
		}
	} 
	/**      
 * Removes from the list the participants that cannot become the initiating participant
 */
	
		public List<String> addOnlyPossibleInitiatingParticipants(List list){
			
			// Each incoming sequence flow narrows the list in turn, so a name survives only if
			// every checked source allows it.
			BPChoreography currentChoreography = ((IAdaptable)getElement()).getAdapter(BPChoreography.class);
			List<IBPConnectingObject> incomingRlnList = currentChoreography.getAllIncomingRelationships();
				for (Object rln : incomingRlnList) {
					if (rln instanceof BPSequenceFlow){
						IElement source = ((BPSequenceFlow)rln).getSource();
						// A choreography source removes each current participant whose name is not
						// among the source's participants; with current A, B, C and source A, C,
						// the list becomes A, C.
						if( source instanceof IBPChoreography ){
							boolean found = true;
							// found is reset for every child, and only BPChoreographyParticipant
							// children can be removed.
							for (Object currentParticipant : currentChoreography.getChildren()) {
								found = false;
								if (currentParticipant instanceof BPChoreographyParticipant){
									for (Object sourceParticipant : ((BPChoreography)source).getChildren()){
										if (sourceParticipant instanceof BPChoreographyParticipant){
											if(sourceParticipant instanceof BPChoreographyParticipant){
												if (((BPChoreographyParticipant)sourceParticipant).getName().equals(((BPChoreographyParticipant)currentParticipant).getName())){
													found = true;
												}
											}
										}
									}
								}
								if (!found){
									if (currentParticipant instanceof BPChoreographyParticipant){
										list.remove(((BPChoreographyParticipant)currentParticipant).getName());
										found =  true;
									}
								}
								
								
							}
					}
					else if (source instanceof IBPGateway) {
						// A gateway source keeps a participant only if its name appears in every
						// choreography upstream of the gateway; with upstream {A, B} and {A, C},
						// only A stays.
						boolean found = true;
						boolean finalFound = true;
						// Empty when no choreography feeds the gateway chain, in which case
						// finalFound stays true and nothing is removed.
						List<BPChoreography> startingChoreographies = getStartingChoreography((BPGateway)source);

						for (Object currentParticipant : currentChoreography.getChildren()) {
							if (currentParticipant instanceof BPChoreographyParticipant) {
								for (BPChoreography choreography : startingChoreographies) {
									found = false;
									for (Object sourceParticipant : choreography.getChildren()) {
										if (sourceParticipant instanceof BPChoreographyParticipant) {
											if(sourceParticipant instanceof BPChoreographyParticipant){
												if (((BPChoreographyParticipant)sourceParticipant).getName().equals(((BPChoreographyParticipant)currentParticipant).getName())){
													found = true;
												}
											}
										}
									}
									// ANDs the per-choreography result, so one upstream
									// choreography lacking the name is enough to remove it.
									finalFound = finalFound & found;
								}
								if (!finalFound){
									if (currentParticipant instanceof BPChoreographyParticipant){
										list.remove(((BPChoreographyParticipant)currentParticipant).getName());
										finalFound =  true;
									}
								}
							}
						}

					}
					}
				
				}
				// The list passed in is changed in place and returned.
				return list;
		}
		
		/**
		 * Walks backward through chains of gateways and collects each choreography that is the
		 * source of a sequence flow into any gateway reached.
		 */
		private List<BPChoreography> getStartingChoreography(BPGateway target){
			BPGateway gateway = target;
			boolean mergeGatewayFound = false;


			List<BPChoreography> incomingChoreographyElements = new ArrayList<BPChoreography>();
			List<BPGateway> incomingGatewayElements = new ArrayList<BPGateway>();

			incomingGatewayElements.add(gateway);

			// The size is read on each pass because gateways found along the way are appended to
			// the same list, which works as a queue.
			for (int i = 0; i < incomingGatewayElements.size(); i++) {
				gateway = incomingGatewayElements.get(i);
				List<IBPConnectingObject> incomingObjects = gateway.getAllIncomingRelationships();
				for (IBPConnectingObject obj : incomingObjects) {
					if (obj instanceof BPSequenceFlow){
						IElement source = ((BPSequenceFlow)obj).getSource();
						if (source instanceof BPChoreography){
							incomingChoreographyElements.add((BPChoreography)source);
						}
						else if (source instanceof BPGateway){
							// Skipping gateways already queued stops the walk from looping forever
							// when gateways form a cycle.
							mergeGatewayFound = checkIfGatewayAlreadyExists(false, incomingGatewayElements,
									(BPGateway)source);
							if(!mergeGatewayFound){
								incomingGatewayElements.add((BPGateway)source);
							}

						}
					}
				}    		

			}

			return incomingChoreographyElements;
		}

		/**
		 * Compares gateways by XMI id, not by reference, and returns true if any queued gateway
		 * matches or if the flag passed in was already true.
		 */
		private boolean checkIfGatewayAlreadyExists(boolean mergeGatewayFound,
				List<BPGateway> incomingMergeElements, IElement source) {
			// Check if gateway is already present in the list
			for(int itr = 0; itr < incomingMergeElements.size(); itr++) {
				if (((BPGateway) source).getXMIID().equals(incomingMergeElements.get(itr).getXMIID())) {
					mergeGatewayFound = true;
				}
			}
			return mergeGatewayFound;

		}
		/**
		 * Returns one name per participant in participant order, or null when the element is not a
		 * choreography.
		 */
		private String[] getParticipantsList()
		{
			String listofParticipantsName[];
			int index = 0;
			if(getElement()!=null && getElement() instanceof BPChoreography )
			{
				Object[] participantsList = getElement().getParticipants().toArray();
				listofParticipantsName = new String[participantsList.length];
			
				for (Object o : participantsList)
				{
					BPChoreographyParticipant assign = ((BPChoreographyParticipant)o);
					// Side effect: the combo text is set to the participant currently marked as
					// initiating.
					if (assign.isInitatingParticipant)
						initatingParticipantCombo.setText(assign.getName().toString());
					listofParticipantsName[index++] = assign.getName().toString();
				}

				return listofParticipantsName;
			}
			return null;
		}
		
		/**
		 * Returns the first participant whose name matches the combo text exactly.
		 */
		private BPChoreographyParticipant translateInitatingParticipantType()
		{

			Object[] participantsList = getElement().getParticipants().toArray();
			String text = initatingParticipantCombo.getText();
			
			for (Object participrant : participantsList)
			{
				BPChoreographyParticipant assign = ((BPChoreographyParticipant)participrant);
				
				if(text.equals(assign.getName().toString()))
					return assign;
			}
			// Reached when no participant name matches, for example after the participant was
			// renamed.
			return null;
		}
 }
