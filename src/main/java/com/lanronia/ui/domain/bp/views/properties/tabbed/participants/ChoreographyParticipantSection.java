/*
 * Lists a choreography's participants in a one-column name table, with add, edit and delete
 * buttons supplied by ChildTableSection; adding runs CreateParticipantCommand. Deleting checks
 * business rules first and then the rule that at least two participants must remain. For each
 * selected participant it then walks sequence flows backwards and forwards, passing through chains
 * of gateways, to the neighbouring choreographies. An initiating participant needs a replacement
 * whose name occurs in every predecessor, and no successor may be initiated by a participant of
 * the same name. The checks change the initiating participant outside undo recording. deleteItem
 * then restores it and runs one chained command that sets the chosen initiator and deletes the
 * selection.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.participants;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.CreateParticipantCommand;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.internal.BPAssignment;
import com.lanronia.infrastructure.businessrules.DeleteSupportHandler;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Expression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.gef.ui.actions.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The Class ChoreographyParticipantSection.
 */
public class ChoreographyParticipantSection extends ChildTableSection<BPChoreography> {

    /** Instantiates a new choreography participant section. */
    public ChoreographyParticipantSection() {
        super(BPChoreography.class, "participant"); //$NON-NLS-1$
        // Modifications of assignments and expressions also refresh this table, not only changes
        // to the choreography itself.
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, BPAssignment.class));
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, Expression.class));
    }

    protected void addColumns() {
        // The only column; the label provider returns the participant name for index 0.
        addColumn("Name"); //$NON-NLS-1$
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
        // Keeps the edit and delete buttons in step with every change of row selection.
        childTable.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                updateButtons();
            }
        });
    }

    @Override
    public void refresh() {
        // Clearing the selection before updateButtons disables edit and delete, because the rows
        // may be replaced by super.refresh and a stale selection must not stay actionable.
        childTable.deselectAll();
        updateButtons();
        super.refresh();
    }

    /**
     * Update buttons.
     */
    private void updateButtons() {
        // Both buttons need at least one selected row; a count of 0 disables both.
        editButton.setEnabled(childTable.getSelectionCount() > 0);
        deleteButton.setEnabled(childTable.getSelectionCount() > 0);
    }

    protected Command createAddCommand() {
        return new CreateParticipantCommand(getElement());
    }

    protected Object[] getTableInput() {
        List<IBPParticipant> participants = new ArrayList<IBPParticipant>();
        // A null element fails this instanceof, so the table gets an empty array instead of
        // participants.
        if (getElement() instanceof BPChoreography) {
            participants = getElement().getParticipants();
            return participants.toArray();
        }
        return participants.toArray();
    }

    protected MouseListener getDeleteMouseListener() {
        return new MouseAdapter() {

            @Override
            public void mouseUp(MouseEvent e) {
                // Delete is triggered on mouse release over the delete button and runs the whole
                // check-and-delete path.
                deleteItem();
            }

        };
    }

    /**
     * Builds one DeleteElementsCommand for all selected participants and runs it once, so one undo
     * restores them all and the initiating participant. Any failed check returns before execution, so nothing from the selection
     * is deleted.
     */
    protected void deleteItem() {

        ISelection selection = tableViewer.getSelection();
        // An empty selection changes nothing and shows no dialog.
        if (selection.isEmpty()) {
            return;
        }

        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;

            List<IElement> elements = new ETArrayList<IElement>();
            for (Object object : structuredSelection.toList()) {
                // Only IElement objects are handed to the business-rule check; anything else in
                // the selection is ignored there.
                if (false == object instanceof IElement) {
                    continue;
                }
                elements.add((IElement) object);
            }

            // A veto here returns before any initiating participant is touched, so the model stays
            // exactly as it was.
            if (false == DeleteSupportHandler.instance().isAllowed(elements)) {
                return;
            }

            // Compose command for deletion
            DeleteElementsCommand command = new DeleteElementsCommand();
            command.setLabel("Delete Participant");
            // Captured before the checks, because each passing check may switch the initiator and
            // this value must be put back afterwards.
            BPChoreographyParticipant originalInitiatingParticipant = getElement().getInitatingParticipant();
            boolean alternativeParticipantToReplaceDeletingParticipantFound;
            for (Object object : structuredSelection.toList()) {

                if (object instanceof BPChoreographyParticipant) {
                	// A choreography must keep at least two participants after the deletion.
                	IBPChoreography testChoreography = ((BPChoreographyParticipant) object).getParentChoreography();
                	// The whole selection size is subtracted from the parent's count: with 3
                	// participants and 2 selected, 3 - 2 = 1 < 2, so the warning shows and nothing
                	// is deleted.
                	if (testChoreography.getParticipants().size() - structuredSelection.size() < 2) {
                		MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.getString("DeleteAction.1"),
                				Messages.getString("ParticipantDeleteAction.1"));
                		return;
                	}
                }
                
                // This check may set a new initiating participant on the choreography right away,
                // without recording it for undo, before later selected objects are checked. A failed
                // check restores the original initiating participant, again unrecorded.
                alternativeParticipantToReplaceDeletingParticipantFound =  isAlternativeToDeletingParticpantFound(object); 
                
        		if (!alternativeParticipantToReplaceDeletingParticipantFound) {
        			TemporaryCommandStackEnable unrecorded = new TemporaryCommandStackEnable(false);
        			getElement().setInitatingParticipant(originalInitiatingParticipant);
        			unrecorded.restore();
        			// Objects accepted earlier were only added to the command, which is never
        			// executed on this path, so nothing from the selection is deleted.
        			return;
        		}
                else if (false == object instanceof IElement) {
                    // An object that passes the checks but is not an IElement is left out of the
                    // deletion command.
                    continue;
                }

                command.addElement((IElement) object);
            }

            // All at once, with the initiating participant the checks chose set again inside the
            // same undoable step, so that one undo restores the participants and the initiator.
            final BPChoreographyParticipant newInitiatingParticipant = getElement().getInitatingParticipant();
            // Putting the original back before execution means the recorded step changes the
            // initiator from the original value to the chosen one, which is what an undo must
            // reverse.
            TemporaryCommandStackEnable unrecorded = new TemporaryCommandStackEnable(false);
            getElement().setInitatingParticipant(originalInitiatingParticipant);
            unrecorded.restore();
            // chain joins the deletion command to this initiator step, and the manager executes
            // the combined command as one undoable operation.
            ETCommandManager.getInstance().execute(new ETCommand("Set Initiating Participant") {
                public void execute() {
                    getElement().setInitatingParticipant(newInitiatingParticipant);
                }
            }.chain(command));
        }

    }

	/**
	 * Compares by name only, so participants in different choreographies count as the same when
	 * their names match; the first argument's name must be non-null because equals is called on
	 * it.
	 */
	public boolean issourceContainsTargetsInitiatingParticipant(BPChoreographyParticipant targetInitiatingParticipant,
			BPChoreographyParticipant sourceInitiatingParticipant) {
    	if (targetInitiatingParticipant.getName().equals(sourceInitiatingParticipant.getName()))//target initiating participant matches with one of the previous choreography participants
		{
    		return true;
		}
		
		return false;
	}

	/**
	 * Returns the first participant of testChoreography, other than one named like
	 * deletedParticipant or one selected for deletion, whose name appears in every choreography
	 * of startChoreographies. Returns
	 * null if there is none. With an empty list, the first other participant qualifies.
	 */
	public BPChoreographyParticipant isalternativeParticipantToReplaceDeletingParticipantFound(List<BPChoreography> startChoreographies, IBPChoreography testChoreography,
			BPChoreographyParticipant deletedParticipant) {
		// flag is reset to true for each candidate and ANDed with flag1 per start choreography:
		// with starts A and B, a candidate named X found in A but not in B gives true & true, then
		// true & false, so X is skipped.
		boolean flag=false;;
		boolean flag1=false;;
		for (IBPParticipant testParticipant : testChoreography.getParticipants())
    	{
			 flag=true;
    		//Participant to be tested shall not be the same deleted participant
			if(testParticipant.getName().equals(deletedParticipant.getName()) || isSelectedForDeletion(testParticipant))
			{
				continue;
			}
			else
			{
				for(BPChoreography startChoreography : startChoreographies)
				{
					flag1=false;
					for (IBPParticipant participant : startChoreography.getParticipants() ) 
					{
						if(testParticipant.getName().equals(participant.getName()))
						{
							flag1=true;
							break;
						}
						else
						{
							continue;
						}
					}
					flag=flag&flag1;//condition to check, If Alternate participant is present in all the appropriate activites
				}
				if(flag)
				{
					return (BPChoreographyParticipant)testParticipant;
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads the live table selection, so the result depends on what is selected while deleteItem
	 * runs.
	 */
	private boolean isSelectedForDeletion(IBPParticipant participant) {
		ISelection selection = tableViewer.getSelection();
		return selection instanceof IStructuredSelection && ((IStructuredSelection) selection).toList().contains(participant);
	}

	/**
	 * Worklist walk backwards: gateways grows while the indexed loop runs, so newly found source
	 * gateways are visited too, and the XMIID check stops cycles. Only sequence flows count; a
	 * choreography reached along two paths is added twice.
	 */
	private List<BPChoreography> getStartingChoreography(BPGateway target) {
		boolean gatewayAlreadyExists=false;;
		List<BPChoreography> choreographies   = new ArrayList<BPChoreography>();
		List<BPGateway> gateways   = new ArrayList<BPGateway>();
		gateways.add(target);
		for(int i=0;i<gateways.size();i++)
		{
			BPGateway gateway = gateways.get(i);
		    List<IBPConnectingObject> sequence = gateway.getAllIncomingRelationships();
		    for (IBPConnectingObject object : sequence) {
		    	if (object instanceof BPSequenceFlow)
				{
    				 IElement source = ((BPSequenceFlow) object).getSource();
    				 
				    if (source instanceof BPChoreography) {
						choreographies.add((BPChoreography) source);
					}
				
					else if (source instanceof BPGateway) 
					{
							gatewayAlreadyExists = checkIfGatewayAlreadyExists( false, gateways, (BPGateway)source);
			
							if(!gatewayAlreadyExists)
							{
								gateways.add((BPGateway) source);
							}
					}
				}
		    }
			
		}
		return choreographies;
	}

	/**
	 * Mirror of getStartingChoreography over outgoing sequence flows, collecting the
	 * choreographies reachable forwards through any chain of gateways.
	 */
	private List<BPChoreography> getLastChoreography(BPGateway source) {
		boolean gatewayAlreadyExists=false;;
		List<BPChoreography> choreographies   = new ArrayList<BPChoreography>();
		List<BPGateway> gateways   = new ArrayList<BPGateway>();
		gateways.add(source);
		for(int i=0;i<gateways.size();i++)
		{
			BPGateway gatway = gateways.get(i);
		    List<IBPConnectingObject> sequence = gatway.getAllOutgoingRelationships();
		    for (IBPConnectingObject object : sequence) {
		    	if (object instanceof BPSequenceFlow)
				{
    				 IElement target= ((BPSequenceFlow) object).getTarget();
			   
				    if (target instanceof BPChoreography) {
						choreographies.add((BPChoreography) target);
					}
				
					else if (target instanceof BPGateway) 
					{
							gatewayAlreadyExists = checkIfGatewayAlreadyExists( false, gateways, target);
			
							if(!gatewayAlreadyExists)
							{
								gateways.add((BPGateway) target);
							}
					}
				}
		    }
			
		}
		return choreographies;
	}

	/**
	 * Returns true if any listed gateway has the same XMIID as target; otherwise it returns the
	 * passed-in value unchanged. target must be a BPGateway for the cast to succeed.
	 */
	private boolean checkIfGatewayAlreadyExists(boolean gatewayAlreadyExists,
			List<BPGateway> gateways, IElement target) {
		for(int itr=0;itr<gateways.size();itr++)
		{
			if(((BPGateway) target).getXMIID().equals(gateways.get(itr).getXMIID())) 
			{
				gatewayAlreadyExists=true;
			}
		}
		
		return gatewayAlreadyExists;
	}
	
	public boolean  isAlternativeToDeletingParticpantFound(Object object)
	{
		boolean alternativeParticipantToReplaceDeletingParticipantFound = true;
		IBPChoreography testChoreography  =null;
		boolean isInitiating = false;
		BPChoreographyParticipant deletedParticipant = null;
		BPChoreographyParticipant newInitiatingParticipant = null;
        if (object instanceof BPChoreographyParticipant) {
        	deletedParticipant = (BPChoreographyParticipant) object;
        	testChoreography = deletedParticipant.getParentChoreography();
			 // Initiating is decided by name equality with the choreography's initiating
			 // participant, not by identity.
			 if(testChoreography.getInitatingParticipant().getName().equals(deletedParticipant.getName()))
			 {
				 isInitiating = true;
			 }
	         
	     }
         
        // Logic to support : If in case any participent lane is the initiating participent lane have another alternative name from all the previous activities.
        // Incoming verification
        if (isInitiating) {
        	
        	// Predecessors accumulate over the incoming flows; one flow without an alternative
        	// common to all predecessors so far rejects the deletion.
        	List<BPChoreography> startChoreographies = new ArrayList<BPChoreography>();
        	for (Object object1 : ((BPChoreography) testChoreography).getAllIncomingRelationships()) {
        		if (object1 instanceof BPSequenceFlow) {
        			IElement source = ((BPSequenceFlow) object1).getSource();
        			
        			// Each predecessor is added to the accumulated list before re-searching, so
        			// the last candidate found wins. Example: predecessor A has X and Y, so X is
        			// chosen; a later predecessor B has only Y, so the search now yields Y.
        			if (source instanceof IBPChoreography) {
        				startChoreographies.add((BPChoreography) source);        				
	        			newInitiatingParticipant = isalternativeParticipantToReplaceDeletingParticipantFound(startChoreographies,	testChoreography, deletedParticipant);
	        			
	        			if(newInitiatingParticipant != null)
	        			{
	        				alternativeParticipantToReplaceDeletingParticipantFound = true;
	        				continue;
	        			}
	        			else{
	        				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.getString("DeleteAction.1"),
	                		Messages.getString("ParticipantDeleteAction.3"));
	        				return false;
	        			}
	        		}
					else if (source instanceof IBPGateway) 
					{
						// A flow from a gateway contributes every choreography reachable backwards
						// through gateways, all checked together with the predecessors gathered so
						// far.
						startChoreographies.addAll(getStartingChoreography((BPGateway) source));
						newInitiatingParticipant = isalternativeParticipantToReplaceDeletingParticipantFound(startChoreographies, testChoreography, deletedParticipant);
						
						if(newInitiatingParticipant != null)
	        			{
	        				alternativeParticipantToReplaceDeletingParticipantFound = true;
	        				continue;
	        			}
	        			else{
	        				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.getString("DeleteAction.1"),
	                		Messages.getString("ParticipantDeleteAction.3"));
	        				return false;
	        			}
					 }
        			}
        			
        		}
        }else {
        	// A non-initiating participant needs no replacement, so only the outgoing check below
        	// can reject it.
        	alternativeParticipantToReplaceDeletingParticipantFound = true;
        }	
        
        // Outgoing Verification
        for (Object object2 : ((BPChoreography) testChoreography).getAllOutgoingRelationships()) {
			if (object2 instanceof BPSequenceFlow) {
		    	IElement target= ((BPSequenceFlow) object2).getTarget();			   
		    	
				    if (target instanceof IBPChoreography) {
				    	BPChoreographyParticipant initiatingPrticipant =  ((BPChoreography) target).getInitatingParticipant();
						if(issourceContainsTargetsInitiatingParticipant(deletedParticipant, initiatingPrticipant))//target initiating participant matches the deleted participant
						{
							MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.getString("DeleteAction.1"),
			                		Messages.getString("ParticipantDeleteAction.2"));
			        		return false;
						}
					
						 
					}
				 
					else if (target instanceof IBPGateway) 
					{
							List<BPChoreography> endChoreographies   = getLastChoreography((BPGateway) target);
							for (BPChoreography endChoreography : endChoreographies) 
						     {
								 BPChoreographyParticipant initiatingPrticipant =  endChoreography.getInitatingParticipant();
								 if(issourceContainsTargetsInitiatingParticipant(deletedParticipant, initiatingPrticipant))//target initiating participant matches the deleted participant
								{
									 MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.getString("DeleteAction.1"),
												Messages.getString("ParticipantDeleteAction.2"));
										return false;
								 }
						     }
					
					}
					
			}
		}
				
        
		// newInitiatingParticipant is non-null only when the deleted participant was initiating
		// and an alternative was found. It is set without recording it for undo; deleteItem sets it
		// again inside the deletion.
		if(alternativeParticipantToReplaceDeletingParticipantFound && newInitiatingParticipant != null)
		{
			TemporaryCommandStackEnable unrecorded = new TemporaryCommandStackEnable(false);
			((BPChoreography) testChoreography).setInitatingParticipant(newInitiatingParticipant);
			unrecorded.restore();
		}
		// Reaching here means no warning was shown; every rejection above has already returned
		// false after its dialog.
		return alternativeParticipantToReplaceDeletingParticipantFound;
	}

    /**
     * Creates the label provider.
     */
    protected IBaseLabelProvider createLabelProvider() {
        return new TableLabelProviderAdapter() {

            public String getColumnText(Object element, int columnIndex) {
                if (element == null) {
                    return ""; //$NON-NLS-1$
                }

                // Rows come from getParticipants in getTableInput, and this cast expects each of
                // them to be a BPChoreographyParticipant.
                BPChoreographyParticipant assign = (BPChoreographyParticipant) element;
                switch (columnIndex) {
                case 0:
                    return assign.getName();
                default:
                    // addColumns defines only column 0, so this branch covers any other index with
                    // a fixed string.
                    return "sa";
                }
            }
        };
    }

}
