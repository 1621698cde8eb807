/*
 * Lets the user view and change the intermediate type of an intermediate event from a property
 * tab. createControls builds a type combo and a target label. refresh refills the combo with the
 * types the event's trigger allows and shows the element the event is docked to. Choosing a type
 * runs a chain of checks whose strictness depends on the project's validation level: link-name
 * uniqueness and sequence-flow direction for link events, then whether the type is allowed on a
 * boundary or on the canvas. A rejected choice puts the old type back in the combo, and an
 * accepted choice runs a SetIntermediateEventTypeCommand through the command manager.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.commands.SetIntermediateEventTypeCommand;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPIntermediateEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.dialogs.InvalidElementDialog;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The section which corresponds to the intermediate event tab. It provides editing of an intermediate event
 * type.
 * 
 */
public class IntermediateEventSection extends ElementPropertySection<BPIntermediateEvent> {

	/**
	 * Holds the selectable types; refresh replaces its items with the markers that the current
	 * trigger allows.
	 */
	private CCombo typeCombo;
	/**
	 * Shows the element the event is docked to and is blank for events that are not docked.
	 */
	private Label parentTargetLabel;
	private Label interType;
	/**
	 * Title of the dialog for a type that is not allowed, and also the text that is logged when
	 * the user allows it once.
	 */
	private final String ERROR_EVENT = "Invalid Intermediate Type";
	/**
	 * Title of the dialog shown when a link type change would break the sequence-flow
	 * relationships.
	 */
	private final String ERROR_EVENT1 = "Invalid Relationship";
	protected static final String ERROR_1 = "Error";
	/**
	 * Warning shown when another link event of the chosen type already has the same name, ignoring
	 * case.
	 */
	protected static final String ERROR_2 = "Catch Event with same name already exist. Please change name before changing Intermediate Event Type";
	/**
	 * Logged when the user allows a link type change that breaks the relationship check for this
	 * one time.
	 */
	protected static final String ERROR_3 = "Intermediate Event Type can not be changed as it violets sequence flow relationships . ";

	/**
	 * Registers refresh handlers for INamedElement modifications and for child changes so that the
	 * tab follows model edits.
	 */
	public IntermediateEventSection() {
		super(BPIntermediateEvent.class);

		this.addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, INamedElement.class));
		this.addRefreshHandler(new ChildRefreshHandler(this));
	}

	/**
	 * The combo is first filled with every intermediate type; refresh later narrows the list to
	 * the trigger's markers.
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		GridData d;
		Composite c2 = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(c2, "Intermediate Type:");
		typeCombo = createCombo(c2, BPIntermediateEventType.asArray());

		typeCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo) e.getSource();
				SetIntermediateEventTypeCommand command = null;
				// valueOf needs the combo text to match an enum constant name exactly, otherwise
				// it throws IllegalArgumentException; translateIntermediateEventType instead
				// matches on getString and falls back to Catch.
				BPIntermediateEventType intermediateEventType = BPIntermediateEventType.valueOf(combo.getText());
				// Captured before any change so a rejected choice can put this value back in the
				// combo.
				BPIntermediateEventType oldIntermediateEventType = getElement().getIntermediateEventTypeFromRegistry();
				BPIntermediateEventType type = translateIntermediateEventType();

				// Nothing to do when the registered type already matches the combo selection.
				if (!getElement().getIntermediateEventTypeFromRegistry().equals(type)) {

					if (combo.isDisposed()) {
						return;
					}

					boolean isNameUnique;
					// The validation level decides whether invalid choices are rejected with a
					// prompt (level Two) or applied without checks (NoValidation and One).
					ProjectValidation currentValidation = getElement().getProject().getValidationFlag();

					// Link events are checked first for name clashes, then for sequence-flow
					// direction; the canvas and boundary marker checks below still run afterwards.
					if (getElement().getTriggerType().equals(BPEventTriggerType.Link)) {
						isNameUnique = isTransformAllowedForLinkIntermediateEvent(getElement().getName(),
								intermediateEventType.toString());
						if (!isNameUnique) {
							// Set intermediateEventType to old and show warning message.
							combo.setText(oldIntermediateEventType.toString());
							MessageDialog.openWarning(Display.getCurrent().getActiveShell(), ERROR_1,
									ERROR_2);

							return;
						} else {
							// Second Business rule is to check if we can change the type of link intermediate
							// event.
							boolean validRel = isValidRelationForLinkIntermediateEvent(intermediateEventType
									.toString());
							// At levels below Two a failed relationship check is ignored and the
							// command is built further down.
							if (!validRel && currentValidation == ProjectValidation.Two) {
								InvalidElementDialog dlg = new InvalidElementDialog(Display.getCurrent().getActiveShell(),
										ERROR_EVENT1);
								dlg.open();
								InvalidElementDialog.ValidationResponse response = dlg.getValidationResponse();

								// A dialog closed without a choice gives a null response, which
								// counts as a refusal.
								if (response == null || response == InvalidElementDialog.ValidationResponse.DoNotAllow) {

									combo.setText(oldIntermediateEventType.toString());
									return;
								} else if (response == InvalidElementDialog.ValidationResponse.AllowThisTime) {
									command = new SetIntermediateEventTypeCommand(getElement(),
											intermediateEventType);
									// Log an error in the Validation view.
									logError(ERROR_3);
								}
							}
						}
					}
					// At these levels a command is always built, replacing any command set in the
					// link branch.
					if (currentValidation == ProjectValidation.NoValidation
							|| currentValidation == ProjectValidation.One) {
						command = new SetIntermediateEventTypeCommand(getElement(), intermediateEventType);
					} else if (currentValidation == ProjectValidation.Two) {
						// At level Two the allowed markers depend on where the event sits: on the
						// boundary of a task or subprocess, or on the canvas.
						BPIntermediateEvent intermediateEvent = getElement();
						IVersionableElement dockedElement = intermediateEvent.getDocked();
						List<String> applicableMarkersBoundary = null;
						List<String> applicableMarkersConvas = null;
						if (dockedElement != null
								&& (dockedElement instanceof BPTask || dockedElement instanceof BPSubProcess)) {
							applicableMarkersBoundary = intermediateEvent.getTriggerType()
									.getIntermediateMarkersOnBoundary();
							if (!applicableMarkersBoundary.contains(intermediateEventType.toString())) {
								InvalidElementDialog dlg = new InvalidElementDialog(Display.getCurrent()
										.getActiveShell(), ERROR_EVENT);
								dlg.open();

								InvalidElementDialog.ValidationResponse response = dlg.getValidationResponse();
								// Only AllowThisTime builds a command and logs the error; any
								// other response that is neither null nor DoNotAllow leaves
								// command unchanged.
								if (response != null && response != InvalidElementDialog.ValidationResponse.DoNotAllow) {
									if (response == InvalidElementDialog.ValidationResponse.AllowThisTime) {
										command = new SetIntermediateEventTypeCommand(getElement(),
												intermediateEventType);
										// Log an error in the Validation view.
										logError(ERROR_EVENT);
									}
								} else {
									combo.setText(oldIntermediateEventType.toString());
									command = null;
								}
							} else {
								command = new SetIntermediateEventTypeCommand(getElement(), intermediateEventType);
							}
						} else {
							// Events that are not docked, or are docked to something other than a
							// task or subprocess, are checked against the canvas markers.
							applicableMarkersConvas = intermediateEvent.getTriggerType()
									.getIntermediateMarkersOnCanvas();
							if (!applicableMarkersConvas.contains(intermediateEventType.toString())) {
								InvalidElementDialog dlg = new InvalidElementDialog(Display.getCurrent()
										.getActiveShell(), ERROR_EVENT);
								dlg.open();

								InvalidElementDialog.ValidationResponse response = dlg.getValidationResponse();
								if (response != null && response != InvalidElementDialog.ValidationResponse.DoNotAllow) {
									if (response == InvalidElementDialog.ValidationResponse.AllowThisTime) {
										command = new SetIntermediateEventTypeCommand(getElement(),
												intermediateEventType);
										// Log an error in the Validation view.
										logError(ERROR_EVENT);
									}
								} else {
									combo.setText(oldIntermediateEventType.toString());
									command = null;
								}
							} else {
								command = new SetIntermediateEventTypeCommand(getElement(), intermediateEventType);
							}
						}
					}
				}
				// command stays null when the types already match, when the user refused, or when
				// a response built no command, so nothing runs in those cases.
				if (command != null) {
					ETCommandManager.getInstance().execute(command);
				}
			}
		});
		getWidgetFactory().createLabel(c2, "Target:");
		parentTargetLabel = getWidgetFactory().createLabel(c2, "");
		// The target label fills the row horizontally and spans two grid columns.
		d = new GridData(SWT.FILL, SWT.NONE, true, false);
		d.horizontalSpan = 2;
		parentTargetLabel.setLayoutData(d);

	}

	/**
	 * Matches the combo text against each type's getString and returns the first match; for
	 * example, empty or unknown text returns Catch.
	 */
	private BPIntermediateEventType translateIntermediateEventType() {
		BPIntermediateEventType intermediateEventType = BPIntermediateEventType.Catch;

		String text = typeCombo.getText();
		for (BPIntermediateEventType type : BPIntermediateEventType.values()) {
			String temp = type.getString();
			if (text.equals(temp)) {
				intermediateEventType = type;
				break;
			}
		}

		return intermediateEventType;
	}

	@Override
	public void refresh() {
		// Either widget can be disposed when the page is closing, so refresh stops instead of
		// touching disposed controls.
		if (parentTargetLabel.isDisposed()) {
			return;
		}
		parentTargetLabel.setText(""); //$NON-NLS-1$
		if (typeCombo.isDisposed()) {
			return;
		}
		// Items are rebuilt on every refresh so the list always reflects the trigger's current set
		// of markers.
		typeCombo.removeAll();

		BPIntermediateEvent intermediateEvent = getElement();
		List<String> applicableMarkers = intermediateEvent.getTriggerType().getIntermediateMarkers();
		IVersionableElement dockedElement = intermediateEvent.getDocked();
		// Because && binds tighter than ||, the last instanceof stands on its own; instanceof is
		// false for null, so a missing docked element never reaches toString.
		if (dockedElement != null
				&& (dockedElement instanceof BPChoreography || dockedElement instanceof BPTask
						|| dockedElement instanceof BPSubProcess)
				|| dockedElement instanceof BPSubChoreography) {

			parentTargetLabel.setText(dockedElement.toString());
		}
		for (String marker : applicableMarkers) {
			typeCombo.add(marker);
		}
		// Shows the event's current type even when that type is not among the listed markers.
		typeCombo.setText(intermediateEvent.getIntermediateEventType().toString());
	}

	/**
	 * Returns whether changing the link intermediate event to the given type keeps its sequence flow
	 * relationships valid.
	 * 
	 * @param changedType
	 *            - changed intermediate event type.
	 * @return true if the change in link type is allowed.
	 */
	private boolean isValidRelationForLinkIntermediateEvent(String changedType) {

		// A Catch link event may have no incoming sequence flow; any other type may have no
		// outgoing one. For example, an event with one incoming sequence flow changed to Catch
		// returns false.
		if (changedType.equals("Catch")) {
			IBPIntermediateEvent event = getElement();
			List<IBPConnectingObject> inRels = event.getAllIncomingRelationships();
			for (IBPConnectingObject rel : inRels) {
				if (rel instanceof IBPSequenceFlow) {
					return false;
				}
			}
			return true;
		}
		IBPIntermediateEvent event = getElement();
		List<IBPConnectingObject> inRels = event.getAllOutgoingRelationships();
		for (IBPConnectingObject rel : inRels) {
			if (rel instanceof IBPSequenceFlow) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Returns whether the link intermediate event change is allowed or not
	 * 
	 * @param proposedName
	 *            - the proposed link name.
	 * @param changedType
	 *            - changed intermediate event type.
	 * @return true if the change in link type is allowed.
	 */
	private boolean isTransformAllowedForLinkIntermediateEvent(String proposedName, String changedType) {
		// Changing to Throw always passes. Otherwise each sibling under the same owner is
		// compared: the event itself and link siblings whose registered type differs from the
		// requested type are skipped, and any other sibling of the same element type with an equal
		// name returns false.
		IElement element = getElement();
		String type = getElement().getElementType();

		// The owner is cast to IElement because its child list comes from getElements.
		IElement parent = (IElement) element.getOwner();

		// If we are checking for throw event there is no validation needed.
		if (changedType.equals("Throw")) {
			return true;
		}
		// With no owner or no name there is nothing to compare against, so the change is allowed.
		if (parent != null && proposedName != null) {
			List<IElement> owned = parent.getElements();
			for (IElement ele : owned) {
				// && binds tighter than ||, so a sibling is skipped when all the link and type
				// conditions hold together, or when it is the same element.
				if (ele instanceof BPIntermediateEvent && element instanceof BPIntermediateEvent
						&& ((BPIntermediateEvent) ele).getTriggerType().toString().equals("Link")
						&& ((BPIntermediateEvent) element).getTriggerType().toString().equals("Link")
						&& !((BPIntermediateEvent) ele).getIntermediateEventTypeFromRegistry().toString()
								.equals(changedType) || ele.isSame(element)) {

					continue;
				}
				String curtype = ele.getElementType();
				if (curtype.equals(type)) {
					if (ele instanceof INamed) {
						String name = ((INamed) ele).getName();
						// The comparison ignores case, so "Order" and "order" count as a clash.
						if (name.equalsIgnoreCase(proposedName)) {
							return false;
						}
					}
				}
			}
		} else {
			return true;
		}
		return true;
	}

	/**
	 * Logs an error in validation view.
	 */
	private void logError(String errorMessage) {

		// The validation entry uses the event's XMI id, the event as source, and its owner as
		// target, or the docked element when the event sits on a boundary.
		IElement currentELement = getElement();
		String elementId = currentELement.getXMIID();
		String source = currentELement.toString();
		String target = currentELement.getOwner().toString();
		if (getElement().getOnBoundary()) {
			target = getElement().getDocked().toString();
		}
		// Nothing is logged unless project validation is at level Two.
		if (DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two) {

			// The message is the validation level label, then " - ", then the given text.
			String inValidMessage = DiagramValidator.getInstance().getProjectValidation().getLabel() + " - "
					+ errorMessage;

			String dName = getDiagramName();

			String msg = DiagramValidator.getInstance().constructMessage(inValidMessage, dName, elementId, target,
					source);

			DiagramValidator.getInstance().logError(dName, msg);
		}

	}

	/**
	 * Returns the owning diagram name
	 * 
	 * @return the diagram name, or an empty string if no owning process is found
	 */
	private String getDiagramName() {
		// Walks up the owner chain to the first BPProcess; a process inside a BPPool uses the part
		// title, any other process uses its own toString, and no process gives "".
		IVersionableElement owner = getElement().getOwner();
		while (owner != null) {
			if (owner instanceof BPProcess) {
				IVersionableElement parentOfParent = owner.getOwner();
				if (parentOfParent instanceof BPPool) {
					return getPart().getTitle();
				}
				return owner.toString();
			}
			owner = owner.getOwner();
		}
		return ""; //$NON-NLS-1$
	}

}
