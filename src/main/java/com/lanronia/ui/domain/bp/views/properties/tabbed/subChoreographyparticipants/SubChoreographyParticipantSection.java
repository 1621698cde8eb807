package com.lanronia.ui.domain.bp.views.properties.tabbed.subChoreographyparticipants;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.CreateSubChoreographyParticipantCommand;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.internal.BPAssignment;
import com.lanronia.infrastructure.businessrules.DeleteSupportHandler;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Expression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.gef.ui.actions.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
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

public class SubChoreographyParticipantSection extends ChildTableSection<BPSubChoreography> {

	public SubChoreographyParticipantSection() {
		super(BPSubChoreography.class, "participant");
		// The table is also refreshed when any BPAssignment or Expression is modified, not only
		// this element.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				BPAssignment.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				Expression.class));
	}

	protected void addColumns() {
		addColumn("Name");
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		childTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateButtons();
			}
		});
	}

	@Override
	public void refresh() {
		// Clearing the selection first makes updateButtons disable Edit and Delete, because no row
		// stays selected across the refresh.
		childTable.deselectAll();
		updateButtons();
		super.refresh();
	}

	private void updateButtons() {
		// Edit and Delete are enabled only while at least one row is selected.
		editButton.setEnabled(childTable.getSelectionCount() > 0);
		deleteButton.setEnabled(childTable.getSelectionCount() > 0);

	}

	protected Command createAddCommand() {
		return new CreateSubChoreographyParticipantCommand(
				getElement());
	}

	@Override
	protected Object[] getTableInput() {
		// Each row of the table is one participant of the selected sub-choreography.
		return getElement().getParticipants().toArray();
	}

	/**
	 * An instance of this type is passed as a MouseListener to the Delete
	 * button
	 */

	protected MouseListener getDeleteMouseListener() {

		return new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Deletion is triggered on mouse-up over the Delete button.
				deleteItem();
			}
		};
	}

	protected void deleteItem() {
		List<String> participantName = new ArrayList<String>();
		ISelection selection = tableViewer.getSelection();
		// An empty selection does nothing.
		if (selection.isEmpty())
			return;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			List<IElement> elements = new ETArrayList();

			for (Object object : structuredSelection.toList()) {
				if (object instanceof BPSubChoreographyParticipant) {
					IBPSubChoreography testChoreography = ((BPSubChoreographyParticipant) object)
							.getParentSubChoreography();
					// This is checked for every selected participant before anything is deleted.
					// One parent with two or fewer participants aborts the whole deletion.
					if (testChoreography.getParticipants().size() < 3) {
						MessageDialog.openWarning(Display.getCurrent()
								.getActiveShell(), Messages
								.getString("DeleteAction.1"),
								"There should be atleast two participants in SubChoreography");
						return;
					}
				}

				if (object instanceof IElement) {
					elements.add((IElement) object);
				}
			}

			// If the delete handler refuses the collected elements, nothing is deleted and no
			// warning is shown here.
			if (DeleteSupportHandler.instance().isAllowed(elements)) {
				DeleteElementsCommand command = new DeleteElementsCommand();
				command.setLabel("Delete Participant");
				BPSubChoreographyParticipant originalInitiatingParticipant = getElement()
						.getInitatingParticipant();
				for (Object object : structuredSelection.toList()) {
					if (object instanceof BPSubChoreographyParticipant) {

						IBPSubChoreography testChoreography = ((BPSubChoreographyParticipant) object)
								.getParentSubChoreography();
						// The whole selection size is subtracted, not only the participants of
						// this parent. Example: 4 participants with 3 selected leaves 1, which is
						// below 2, so nothing is deleted.
						if (testChoreography.getParticipants().size()
								- structuredSelection
										.size() < 2) {
							MessageDialog.openWarning(
									Display.getCurrent().getActiveShell(),
									Messages.getString("DeleteAction.1"),
									Messages.getString("ParticipantDeleteAction.1"));
							return;
						}
					}
					// This check runs once per selected object and may set a new initiating
					// participant on the parent immediately, outside the delete command. A false
					// result restores the original initiating participant and stops the whole
					// deletion at that point.
					boolean alternativeParticipantToReplaceDeletingParticipantFound = isAlternativeToDeletingParticpantFound(object);
					if (alternativeParticipantToReplaceDeletingParticipantFound == false) {
						getElement()
								.setInitatingParticipant(originalInitiatingParticipant);
						return;
					}

					if (object instanceof IElement) {
						command.addElement((IElement) object);
						participantName
								.add(((BPSubChoreographyParticipant) object)
										.getName());
					}
				}

				// When a participant is deleted, the participants with the
				// same name in the child choreographies are deleted as well.
				CompoundCommand compoundcommand;
				// The compound command is built while the participants still exist, before either
				// command runs.
				compoundcommand = deleteReferenceParticipantInChoreography(participantName);

				// The participants of this sub-choreography are deleted first, then the
				// participants with matching names in the child choreographies.
				ETCommandManager.getInstance().execute(command);
				ETCommandManager.getInstance().execute(compoundcommand);

			}
		}
	}

	// Compares the deleted participants of this SubChoreography with the
	// participants of its child choreographies and builds commands that remove
	// the matching participants from those choreographies.
	private CompoundCommand deleteReferenceParticipantInChoreography(
			List<String> participantName) {
		CompoundCommand cc = new CompoundCommand();
		BPSubChoreography subChoreography = getElement();
		List<Object> childrens = subChoreography.getChildren();
		for (Object child : childrens) {
			// getChildren() also returns participant of SubChoreographyActivity
			// so these participant should be veriified
			if (child instanceof BPChoreography
					&& ((BPChoreography) child).getChildren().size() > 2) {
				List<IBPParticipant> participants = ((BPChoreography) child)
						.getParticipants();
				for (IBPParticipant participant : participants) {
					// Every participant in those choreographies whose name is in the deleted list
					// gets its own delete command inside the compound command.
					if (participantName.contains(participant.getName())) {
						DeleteElementsCommand command = new DeleteElementsCommand();
						command.setLabel("Delete Participant");
						command.addElement(participant);
						cc.add(command);
					}
				}
			}
		}
		return cc;
	}

	protected IBaseLabelProvider createLabelProvider() {
		return new TableLabelProviderAdapter() {
			public String getColumnText(Object element, int columnIndex) {
				if (element == null)
					return "";

				BPSubChoreographyParticipant assign = (BPSubChoreographyParticipant) element;
				switch (columnIndex) {
				// Only column 0 exists, because addColumns adds just "Name".
				case 0:
					return assign.getName();
				default:
					return "sa";

				}
			}

		};
	}

	// Checks whether the participant can be deleted without breaking the
	// sequence flows around its SubChoreography; if not, the user is shown a
	// warning. If the deleted participant was initiating, a replacement
	// initiating participant is set.
	public boolean isAlternativeToDeletingParticpantFound(Object object) {
		boolean isInitiating = false;
		IBPSubChoreography testChoreography = null;
		BPSubChoreographyParticipant deletedParticipant = null;
		BPSubChoreographyParticipant newInitiatingParticipant = null;
		boolean alternativeParticipantToReplaceDeletingParticipantFound = true;
		if (object instanceof BPSubChoreographyParticipant) {
			deletedParticipant = (BPSubChoreographyParticipant) object;
			testChoreography = deletedParticipant.getParentSubChoreography();

			// if participant to be deleted is initiating then find
			// alternative initating participant in all choreography which are
			// connected with this choreography with incoming sequence flow.
			if (testChoreography.getInitatingParticipant().getName()
					.equals(deletedParticipant.getName())) {
				isInitiating = true;
			}

		} else {
			alternativeParticipantToReplaceDeletingParticipantFound = true;
		}
		// Predecessors accumulate over the incoming sequence flows. Any flow without a
		// replacement common to all predecessors so far aborts the deletion. It is applied only
		// after the outgoing checks below pass.
		if (isInitiating) {
			List<BPSubChoreography> startChoreographies = new ArrayList<BPSubChoreography>();
			for (Object incoming : ((BPSubChoreography) testChoreography)
					.getAllIncomingRelationships()) {
				if (incoming instanceof BPSequenceFlow) {
					IElement source = ((BPSequenceFlow) incoming).getSource();
					if (source instanceof IBPSubChoreography) {
						startChoreographies
								.add((BPSubChoreography) source);
						newInitiatingParticipant = isalternativeParticipantToReplaceDeletingParticipantFound(
								startChoreographies, testChoreography,
								deletedParticipant);
						if (newInitiatingParticipant != null) {

							alternativeParticipantToReplaceDeletingParticipantFound = true;
						} else {
							MessageDialog.openWarning(Display.getCurrent()
									.getActiveShell(), Messages
									.getString("DeleteAction.1"), Messages
									.getString("ParticipantDeleteAction.3"));
							return false;

						}

					} else if (source instanceof IBPGateway) {

						startChoreographies
								.addAll(getStartingChoreography((BPGateway) source));
						newInitiatingParticipant = isalternativeParticipantToReplaceDeletingParticipantFound(
								startChoreographies, testChoreography,
								deletedParticipant);
						if (newInitiatingParticipant != null) {

							alternativeParticipantToReplaceDeletingParticipantFound = true;
						} else {
							MessageDialog.openWarning(Display.getCurrent()
									.getActiveShell(), Messages
									.getString("DeleteAction.1"), Messages
									.getString("ParticipantDeleteAction.3"));
							return false;
						}
					}
				}
			}
		}

		// check the deleted participant against the initiating participant of
		// all choreography that are connected with outgoing sequence flow of
		// this choreography
		for (Object outgoing : ((BPSubChoreography) testChoreography)
				.getAllOutgoingRelationships()) {
			if (outgoing instanceof BPSequenceFlow) {
				IElement target = ((BPSequenceFlow) outgoing).getTarget();
				if (target instanceof IBPSubChoreography) {
					BPSubChoreographyParticipant initiatingPrticipant = ((BPSubChoreography) target)
							.getInitatingParticipant();
					boolean sourcehasTargetInitiatingRole = issourceContainsTargetsInitiatingParticipant(
							deletedParticipant, initiatingPrticipant);
					if (sourcehasTargetInitiatingRole) {
						MessageDialog.openWarning(Display.getCurrent()
								.getActiveShell(), Messages
								.getString("DeleteAction.1"), Messages
								.getString("ParticipantDeleteAction.2"));
						return false;
					}
				} else if (target instanceof IBPGateway) {
					List<BPSubChoreography> endChoreographies = getLastChoreography((BPGateway) target);
					for (BPSubChoreography endChoreography : endChoreographies) {
						BPSubChoreographyParticipant initiatingPrticipant = endChoreography
								.getInitatingParticipant();
						boolean sourcehasTargetInitiatingRole = issourceContainsTargetsInitiatingParticipant(
								deletedParticipant, initiatingPrticipant);
						if (sourcehasTargetInitiatingRole) {
							MessageDialog.openWarning(Display.getCurrent()
									.getActiveShell(), Messages
									.getString("DeleteAction.1"), Messages
									.getString("ParticipantDeleteAction.2"));
							return false;
						}
					}
				}
			}
		}

		if (alternativeParticipantToReplaceDeletingParticipantFound == true) {
			// The replacement is applied only when no check above returned false, so a refused
			// deletion leaves the initiating participant unchanged.
			if (newInitiatingParticipant != null) {
				((BPSubChoreography) testChoreography)
						.setInitatingParticipant(newInitiatingParticipant);
			}
		}
		return alternativeParticipantToReplaceDeletingParticipantFound;
	}

	// To check if deleted participant is containing in the start of next
	// SubChoreography
	public boolean issourceContainsTargetsInitiatingParticipant(
			BPSubChoreographyParticipant targetInitiatingParticipant,
			BPSubChoreographyParticipant sourceInitiatingParticipant) {
		if (targetInitiatingParticipant.getName().equals(
				sourceInitiatingParticipant.getName())) {
			return true;
		} else
			return false;
	}

	// To find a participant that could be made Initiating Participant,replacing
	// deleted participant
	public BPSubChoreographyParticipant isalternativeParticipantToReplaceDeletingParticipantFound(
			List<BPSubChoreography> startChoreographies,
			IBPSubChoreography testChoreography,
			BPSubChoreographyParticipant deletedParticipant) {
		// Returns the first participant of testChoreography, other than the one being deleted
		// (matched by name) or any other selected participant, whose name occurs in every start
		// choreography. Example: participants
		// A (deleted), B, C with starts S1{B, C} and S2{C}: B is missing from S2, so C is
		// returned. With no start choreographies the first participant not being deleted is
		// returned, because allParticipantsFound is reset to true and never cleared.
		boolean allParticipantsFound;
		boolean participantFound = false;
		allParticipantsFound = false;

		for (com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant testParticipant : testChoreography
				.getParticipants()) {
			allParticipantsFound = true;
			if (testParticipant.getName().equals(deletedParticipant.getName())
					|| ((IStructuredSelection) tableViewer.getSelection())
							.toList().contains(testParticipant))// checking
																				// with
																				// deleted
																				// participant
			{
				continue;
			} else {
				for (BPSubChoreography startChoreography : startChoreographies) {
					participantFound = false;
					for (com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant participant : startChoreography
							.getParticipants()) {

						if (testParticipant.getName().equals(
								participant.getName())) {
							participantFound = true;
							break;
						}
					}
					allParticipantsFound = allParticipantsFound
							&& participantFound;

				}
				if (allParticipantsFound) {
					return (BPSubChoreographyParticipant) testParticipant;
				}
			}
		}
		return null;
	}

	// Collects the sub-choreographies that lead into the given gateway,
	// following chains of gateways backwards.
	private List<BPSubChoreography> getStartingChoreography(BPGateway target) {
		boolean gatewayAlreadyExists = false;
		List<BPSubChoreography> choreographies = new ArrayList<BPSubChoreography>();
		List<BPGateway> gateways = new ArrayList<BPGateway>();
		gateways.add(target);
		// The index loop picks up gateways appended during iteration, so chains of gateways are
		// walked breadth-first. The XMIID check keeps a cycle of gateways from being queued
		// forever.
		for (int i = 0; i < gateways.size(); i++) {
			BPGateway gateway = gateways.get(i);
			List<IBPConnectingObject> sequence = gateway
					.getAllIncomingRelationships();
			for (IBPConnectingObject object : sequence) {
				if (object instanceof BPSequenceFlow) {
					IElement source = ((BPSequenceFlow) object)
							.getSource();
					if (source instanceof BPSubChoreography) {

						// A sub-choreography reachable through several gateways is added once per
						// incoming flow, so the list can hold duplicates.
						choreographies.add((BPSubChoreography) source);
					} else if (source instanceof BPGateway) {

						gatewayAlreadyExists = checkIfGatewayAlreadyExists(
								false, gateways,
								(BPGateway) source);
						if (!gatewayAlreadyExists)
							gateways.add((BPGateway) source);
					}

				}
			}

		}
		return choreographies;
	}

	/**
	 * The first argument is only the starting value and every caller passes false. Gateways are
	 * compared by XMIID, not by reference.
	 */
	private boolean checkIfGatewayAlreadyExists(boolean gatewayAlreadyExists,
			List<BPGateway> gateways, IElement target) {
		for (int itr = 0; itr < gateways.size(); itr++) {
			if (((BPGateway) target).getXMIID().equals(
					gateways.get(itr).getXMIID())) {
				gatewayAlreadyExists = true;
			}
		}
		return gatewayAlreadyExists;
	}

	private List<BPSubChoreography> getLastChoreography(BPGateway source) {
		boolean gatewayAlreadyExists = false;
		List<BPSubChoreography> choreographies = new ArrayList<BPSubChoreography>();
		List<BPGateway> gateways = new ArrayList<BPGateway>();
		gateways.add(source);
		// This mirrors getStartingChoreography but follows outgoing flows, collecting the
		// sub-choreographies the gateway chain leads to.
		for (int i = 0; i < gateways.size(); i++) {
			BPGateway gateway = gateways.get(i);
			List<IBPConnectingObject> sequence = gateway
					.getAllOutgoingRelationships();

			for (IBPConnectingObject object : sequence) {
				if (object instanceof BPSequenceFlow) {
					IElement target = ((BPSequenceFlow) object).getTarget();
					if (target instanceof BPSubChoreography) {
						choreographies.add((BPSubChoreography) target);
					} else if (target instanceof BPGateway) {

						gatewayAlreadyExists = checkIfGatewayAlreadyExists(
								false, gateways, target);
						if (!gatewayAlreadyExists)
							gateways.add((BPGateway) target);
					}

				}
			}

		}
		return choreographies;

	}
}
