/*
 * Shows the triggers of the selected business-process event in a three-column table and lets the
 * user add, edit and delete them. A row of trigger-type buttons adds a trigger of the type stored
 * in each button's widget data, and a Parallel Multiple check box writes the event's
 * "ParallelMultiple" attribute through the command manager. Each refresh or table selection
 * disables every trigger button and re-enables only the ones allowed for the event: start,
 * intermediate or end, plus its sequence flows to choreographies and gateways, message flows to or
 * from pools, and conversation links. Adding or deleting a trigger on intermediate and end events
 * also checks associations to compensation tasks and sub-processes, and logs invalid ones through
 * DiagramValidator when project validation is Two. setInput must run before refresh, because
 * refresh reads the event field it sets, and createControls must run first so the check box and
 * trigger buttons exist.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.businessrules.descriptions.TriggerDescription;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPIntermediateEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPStartEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPCompensationTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.AddEventTriggerCommand;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.commands.core.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.dialogs.InvalidElementDialog;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Table section whose rows are the triggers of the current BPEvent, with custom controls laid out
 * in a separate row composite beside the table.
 */
public class TriggersSection extends ChildTableSection<BPEvent>
{

	/**
	 * Event adapted from the first selected object in setInput. refresh, the Parallel Multiple
	 * logic and the end-event button logic read this field, while the other methods use
	 * getElement().
	 */
	IBPEvent event;

	private Composite composite;
	/**
	 * Title and text of the warning shown when deleting the last trigger of a start event inside
	 * an event-triggered sub-process is refused.
	 */
	protected final static String DELETE_ERROR_1 = "Error";
	protected final static String DELETE_ERROR_2 = "None Start Event is not allowed in Event SubProcess";

	/**
	 * Built in createTriggerButtons. It holds one button per trigger type, and each button's
	 * widget data is the BPEventTriggerType it adds.
	 */
	private TriggerButtons triggerButtons;
	private Button ParallelMultipleButton;
	/**
	 * Default tooltips of the edit and delete buttons, captured right after they are created, so
	 * updateButtons can restore them after switching to the End-event wording.
	 */
	private String editToolTip;
	private String deleteToolTip;

	public TriggersSection()
	{

		// NOBUTTONS is passed to the superclass, and createControls adds the edit and delete
		// buttons itself to its own composite after the trigger buttons.
		super(BPEvent.class, "Trigger", NOBUTTONS);

		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				INamedElement.class));

	}

	@Override
	protected void addColumns()
	{
		// The column order must match the indices in getColumnText: 0 is the trigger type, 1 the
		// name and 2 the TriggerDescription text.
		addColumn("Type"); // $NON-NLS-1$
		addColumn("Name"); // $NON-NLS-1$
		addColumn("Properties"); // $NON-NLS-1$
	}

	@Override
	public void createControls(final Composite parent,
			final TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);

		// Any change of table selection recomputes every button, so edit and delete follow the
		// selection count.
		childTable.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				updateButtons();
			}
		});

		// Second composite holding the check box, separators, trigger buttons and edit and delete
		// buttons in one row; it is given a RowLayout further down.
		composite = getWidgetFactory().createFlatFormComposite(parent);

		getWidgetFactory().createLabel(composite, " ");

		ParallelMultipleButton = getWidgetFactory().createButton(composite,
				"Parallel Multiple", SWT.CHECK);

		GridData layoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
		layoutData.horizontalSpan = 2;
		// Toggling writes the new state as the string "true" or "false" through the command
		// manager, then refresh re-reads it from the event.
		ParallelMultipleButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				Button subButton = (Button) e.getSource();
				// The listener can fire while the widget is being torn down, so a disposed button
				// is ignored.
				if (subButton.isDisposed())
					return;

				boolean isSelected = subButton.getSelection();
				Command command = new SetAttributeValueCommand(
						"Parallel Multiple Start Action",
						(Element) getElement(), "ParallelMultiple",
						Boolean.toString(isSelected));
				ETCommandManager.getInstance().execute(command);
				refresh();
			}
		});

		// Fixed-height vertical separators split the row into three groups: check box, trigger
		// buttons, and edit and delete buttons.
		Label separator = getWidgetFactory().createSeparator(composite,
				SWT.NONE);
		RowData data = new RowData();
		data.height = 25;
		separator.setLayoutData(data);

		RowLayout layout = new RowLayout();
		// With fill set, a horizontal RowLayout gives every control in the row the same height.
		layout.fill = true;
		composite.setLayout(layout);

		createTriggerButtons();

		Label separator1 = getWidgetFactory().createSeparator(composite,
				SWT.NONE);
		RowData data1 = new RowData();
		data1.height = 25;
		separator1.setLayoutData(data1);

		buttons = 6;
		createEditButton(composite);
		createDeleteButton(composite);
		// Read only after both buttons exist; updateButtons puts these values back for non-End
		// events.
		editToolTip = editButton.getToolTipText();
		deleteToolTip = deleteButton.getToolTipText();

	}

	@Override
	protected Object[] getTableInput()
	{
		// Rows are an array built from the event's current trigger collection, so each refresh
		// reflects the latest triggers.
		return getElement().getEventTriggers().toArray();
	}

	@Override
	public boolean shouldUseExtraSpace()
	{
		// This can probably be done better than always expanding to all extra
		// vertical space avail.
		return true;
	}

	/**
	 * Attaches a mouse-up handler to every trigger button. Releasing the mouse over a button whose
	 * data is a BPEventTriggerType adds that trigger and selects the new row.
	 */
	private void createTriggerButtons()
	{
		this.triggerButtons = new TriggerButtons();
		this.triggerButtons.createButtons(getWidgetFactory(), composite);
		for (Button button : this.triggerButtons.getButtons())
		{
			button.addMouseListener(new MouseListener()
			{
				@Override
				public void mouseDoubleClick(MouseEvent e)
				{
				}

				@Override
				public void mouseDown(MouseEvent e)
				{
				}

				// Only the release is acted on; presses and double clicks do nothing.
				@Override
				public void mouseUp(MouseEvent e)
				{
					Object data = e.widget.getData();
					if (data instanceof BPEventTriggerType)
					{
						Command command = new AddEventTriggerCommand(
								getElement(),
								(BPEventTriggerType) data);
						// The association check runs before the command, so getTriggerType() still
						// returns the event's type from before the new trigger is added.
						checkIfCompensationIntermediateEventConnectionsAreValidAFterTriggersChange(data);
						ETCommandManager.getInstance().execute(command);
						selectNewlyAddedItem();

					}
				}

				// Only intermediate and end events are checked. The scan runs when the event's
				// current type is Multiple, or unless both the added trigger and the current type
				// are Compensation. For example, a Compensation event gaining a Timer trigger is
				// scanned, but the same event gaining another Compensation trigger is not. Every
				// association whose target is a Task, Sub Process or Reusable Sub Process marked
				// as compensation produces one log entry per matching type.
				private void checkIfCompensationIntermediateEventConnectionsAreValidAFterTriggersChange(
						Object data)
				{
					if (getElement() instanceof BPIntermediateEvent
							|| getElement() instanceof BPEndEvent)
					{
						BPEvent intEvent = getElement();

						if (isEventOfType(intEvent,
								BPEventTriggerType.Multiple)
								|| !(((BPEventTriggerType) data == BPEventTriggerType.Compensation) && intEvent
										.getTriggerType() == BPEventTriggerType.Compensation))
						{
							for (Object relationOutOfIntermediateEVent : intEvent
									.getAllOutgoingRelationships())
							{

								if (relationOutOfIntermediateEVent instanceof BPAssociation)
								{
									BPAssociation association = (BPAssociation) relationOutOfIntermediateEVent;
									if (association.getTarget() instanceof BPTask)
									{
										BPTask task = (BPTask) association
												.getTarget();
										if (task.getIsACompensation())
										{
											addValidationMessageInValidationLog(
													intEvent, association,
													"Task");
										}
									}
									// These are independent ifs rather than else-if, so a target
									// matching more than one of the checked classes is reported
									// once for each class it matches.
									if (association.getTarget() instanceof BPSubProcess)
									{
										BPSubProcess subProcess = (BPSubProcess) association
												.getTarget();
										if (subProcess.getIsACompensation())
										{
											addValidationMessageInValidationLog(
													intEvent, association,
													"Sub Process");
										}
									}
									if (association.getTarget() instanceof BPReusableSubProcess)
									{
										BPReusableSubProcess reusableSubProcess = (BPReusableSubProcess) association
												.getTarget();
										if (reusableSubProcess
												.getIsACompensation())
										{
											addValidationMessageInValidationLog(
													intEvent, association,
													"Reusable Sub Process");
										}
									}
								}

							}

						}
					}

				}
			});

		}
	}

	/**
	 * Collects every IElement in the selection into one DeleteElementsCommand. Entries that are
	 * not IElements are skipped, and an empty or unstructured selection ends the method before
	 * anything is built.
	 */
	@Override
	protected void deleteItem()
	{
		BPCompensationTrigger compensationTrigger = null;
		ISelection sel = tableViewer.getSelection();
		if (sel.isEmpty())
			return;
		if (!(sel instanceof IStructuredSelection))
			return;
		IStructuredSelection ss = (IStructuredSelection) sel;
		DeleteElementsCommand cmd = new DeleteElementsCommand();
		cmd.setLabel(new StringBuilder("Delete ").append(getChildName()).toString()); //$NON-NLS-1$

		for (Object obj : ss.toList())
		{
			if (!(obj instanceof IElement))
				continue;

			cmd.addElement((IElement) obj);
			// Only for intermediate and end events: the last selected compensation trigger is
			// remembered, to decide on the association check after the delete.
			if (((getElement() instanceof BPIntermediateEvent) || (getElement() instanceof BPEndEvent))
					&& (obj instanceof BPCompensationTrigger))
			{
				compensationTrigger = (BPCompensationTrigger) obj;
			}
		}

		// A true result means the rules refused the delete, so the command is skipped. All
		// selected elements are in cmd, and the check and execute run once.
		if (!displayErrorMessageWhenEndEventRulesNotSatisfied(cmd))
		{
			ETCommandManager.getInstance().execute(cmd);

		}

		// This runs whether or not the command executed. It rescans when a compensation trigger
		// was among the selection, or when the event's type, read after the delete step, is no
		// longer Compensation.
		if (compensationTrigger != null
				|| getElement().getTriggerType() != BPEventTriggerType.Compensation)
		{
			deletingLastCompensationTriggerForIntEventConnectedToTaskOrSubProcess();
		}
	}

	/**
	 * Reports associations to compensation targets once the event's trigger type is no longer
	 * Compensation. Because the target checks are chained with else-if, each association is
	 * reported at most once, under the first type it matches in the order Task, Reusable Sub
	 * Process, Sub Process.
	 */
	private void deletingLastCompensationTriggerForIntEventConnectedToTaskOrSubProcess()
	{
		if (getElement() instanceof BPEvent)
		{
			BPEvent intEvent = getElement();
			if (intEvent != null)
			{
				if (!isEventOfType(intEvent, BPEventTriggerType.Compensation))
				{
					for (Object relationOutOfIntermediateEVent : intEvent
							.getAllOutgoingRelationships())
					{

						if (relationOutOfIntermediateEVent instanceof BPAssociation)
						{
							BPAssociation association = (BPAssociation) relationOutOfIntermediateEVent;
							if (association.getTarget() instanceof BPTask)
							{
								BPTask task = (BPTask) association.getTarget();
								if (task.getIsACompensation())
								{
									addValidationMessageInValidationLog(
											intEvent, association, "Task");
								}
							}
							else if (association.getTarget() instanceof BPReusableSubProcess)
							{
								BPReusableSubProcess reusableSubProcess = (BPReusableSubProcess) association
										.getTarget();
								if (reusableSubProcess.getIsACompensation())
								{
									addValidationMessageInValidationLog(
											intEvent, association,
											"Reusable Sub Process");
								}
							}
							else if (association.getTarget() instanceof BPSubProcess)
							{
								BPSubProcess subProcess = (BPSubProcess) association
										.getTarget();
								if (subProcess.getIsACompensation())
								{
									addValidationMessageInValidationLog(
											intEvent, association,
											"Sub Process");
								}
							}
						}

					}

				}

			}
		}
	}

	/**
	 * Refuses only when the owner is a sub-process triggered by an event and the start event has
	 * exactly one trigger. For example, one trigger gives false and two give true. The count is of
	 * the event's triggers, not of the selected rows.
	 */
	private boolean isAllowedToDeleteOnEventSubProcess(BPStartEvent startEvent)
	{
		IVersionableElement owner = startEvent.getOwner();

		if (owner instanceof BPSubProcess)
		{
			BPSubProcess subprocess = (BPSubProcess) owner;
			if (subprocess.getTriggeredByEvent()
					&& startEvent.getEventTriggers().size() == 1)
				return false;
		}
		return true;
	}

	/**
	 * True only for an IBPEvent whose trigger type equals the given one; any other element, null
	 * included, gives false.
	 */
	private boolean isEventOfType(IElement ele, BPEventTriggerType type)
	{
		if (ele instanceof IBPEvent)
		{
			BPEventTriggerType triggerType = ((IBPEvent) (ele))
					.getTriggerType();
			if ((type == triggerType))
				return true;
			else
			{
				return false;
			}
		}
		else
			return false;
	}

	/**
	 * Returns true when the delete must be skipped. A start event that fails
	 * isAllowedToDeleteOnEventSubProcess shows a warning. An end event whose type is neither None
	 * nor Multiple asks the user about each outgoing message flow to a task. Every other path
	 * returns false.
	 */
	private boolean displayErrorMessageWhenEndEventRulesNotSatisfied(
			DeleteElementsCommand cmd)
	{
		if (this.getElement() instanceof BPStartEvent)
		{
			if (!isAllowedToDeleteOnEventSubProcess((BPStartEvent) getElement()))
			{
				// Display Error Message.
				MessageDialog.openWarning(Display.getCurrent()
						.getActiveShell(), DELETE_ERROR_1, DELETE_ERROR_2);
				return true;
			}
		}
		else if (getElement() instanceof BPEndEvent)
		{
			BPEndEvent endEvent = (BPEndEvent) this.getElement();
			if (endEvent != null)
			{
				// None and Multiple end events skip the message-flow check, so deleting their
				// triggers never opens the dialog.
				if (!isEventOfType(endEvent, BPEventTriggerType.None)
						&& !isEventOfType(endEvent, BPEventTriggerType.Multiple))
				{

					for (Object relationOutOfEndEVent : endEvent
							.getAllOutgoingRelationships())
					{
						if (relationOutOfEndEVent instanceof BPMessageFlow)
						{
							BPMessageFlow messageFlow = (BPMessageFlow) relationOutOfEndEVent;
							if (messageFlow.getTarget() instanceof BPTask)
							{
								InvalidElementDialog dlg = new InvalidElementDialog(
										Display.getCurrent().getActiveShell(),
										"Deleting this trigger in End Event is not a valid scenario as End Event cannot be connected to a task using Message Flow");
								dlg.open();
								InvalidElementDialog.ValidationResponse response = dlg
										.getValidationResponse();
								// DoNotAllow blocks the delete. AllowThisTime lets it go ahead and
								// stops the loop at this flow. Any other response moves on to the
								// next outgoing relationship.
								if (response == InvalidElementDialog.ValidationResponse.DoNotAllow)
								{
									return true;
								}
								else if (response == InvalidElementDialog.ValidationResponse.AllowThisTime)
								{
									IElement currentELement = messageFlow;
									String elementId = currentELement.getXMIID();
									String source = messageFlow.getSource()
											.toString();
									String target = messageFlow.getTarget()
											.toString();
									String message = "Connecting None End Event to Task using Message Flow is invalid";
									// The invalid connection is only written to the diagram's
									// error log when project validation is Two; otherwise the
									// delete proceeds with nothing logged.
									if (DiagramValidator.getInstance()
											.getProjectValidation() == ProjectValidation.Two)
									{
										String inValidMessage = DiagramValidator
												.getInstance()
												.getProjectValidation()
												.getLabel()
												+ " - " + message;
										String dName = getDiagramName();
										String msg = DiagramValidator
												.getInstance()
												.constructMessage(
														inValidMessage, dName,
														elementId, target,
														source);
										DiagramValidator.getInstance()
												.logError(dName, msg);
									}
									return false;

								}
							}
						}
					}
				}

				// Returns the same false as the fall-through at the end.
				if (isEventOfType(endEvent, BPEventTriggerType.Multiple))
				{
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Walks up the owner chain until it reaches a BPProcess and uses its toString as the diagram
	 * name. If no process is reached before a null owner, the result is the empty string.
	 */
	private String getDiagramName()
	{
		Object owner = this.getElement().getOwner();
		while (owner != null)
		{
			if (owner instanceof BPProcess)
			{
				return ((BPProcess) owner).toString();
			}
			// Every owner above the element is cast to IElement to continue the climb.
			owner = ((IElement) owner).getOwner();

		}
		return "";
	}

	@Override
	public void refresh()
	{
		// Clearing the selection first means updateButtons always disables edit and delete after a
		// refresh.
		childTable.deselectAll();
		updateButtons();
		enableParallelMultipleStartAction();
		// The check box reflects the flag of the event stored by setInput, after
		// enableParallelMultipleStartAction may have reset it.
		ParallelMultipleButton.setSelection(event.isParallelMultiple());
		super.refresh();
	}

	/**
	 * The box starts disabled. It is enabled only for a non-End, non-Throw event whose type is
	 * Multiple or ParallelMultiple. For a start or catch event of any other type, such as Timer,
	 * the "ParallelMultiple" attribute is set to "false" straight in the attribute map, outside
	 * the command manager. End and Throw events keep the box disabled and their attribute
	 * untouched.
	 */
	private void enableParallelMultipleStartAction()
	{
		ParallelMultipleButton.setEnabled(false);
		BPEvent eventType = (BPEvent) event;
		if ((eventType != null)
				&& !(eventType instanceof BPEndEvent)
				&& !((eventType instanceof BPIntermediateEvent) && ((BPIntermediateEvent) eventType)
						.getIntermediateEventType().equals(
								BPIntermediateEventType.valueOf("Throw"))))
		{
			if ((eventType.getTriggerType() == BPEventTriggerType.Multiple)
					|| (eventType.getTriggerType() == BPEventTriggerType.ParallelMultiple))
			{
				ParallelMultipleButton.setEnabled(true);
			}
			else
			{
				event.getAttributeMap().put("ParallelMultiple",
						Boolean.FALSE.toString());
			}
		}
	}

	private void updateButtons()
	{
		// All buttons are disabled first because 'updateEventButtons(BPEventType
		// type)' alone cannot deal with specialist cases (e.g. docked events on
		// subchoreographies can only have certain trigger types); the allowed
		// buttons are re-enabled only by specific code in
		// 'updateEventButtons(BPEventType type)'
		this.triggerButtons.disableButtons();

		// Re-enables the buttons allowed for the event's kind after the blanket disable above.
		updateEventButtons(this.getElement().getEventType());
		this.editButton.setEnabled(this.childTable.getSelectionCount() > 0);
		this.deleteButton.setEnabled(this.childTable.getSelectionCount() > 0);

		// End events get the "Result" wording; all others get back the tooltips captured in
		// createControls.
		if (this.getElement().getEventType() == BPEventType.End)
		{
			this.editButton.setToolTipText("Edit Result");
			this.deleteButton.setToolTipText("Delete Result");
		}
		else
		{
			this.editButton.setToolTipText(editToolTip);
			this.deleteButton.setToolTipText(deleteToolTip);
		}

		// Under validation Two this call runs last for start and end events, so its setting for
		// the Link button is the final one.
		if (this.getElement().getProject().getValidationFlag() == ProjectValidation.Two)
		{
			if ((this.getElement() instanceof BPStartEvent)
					|| (this.getElement() instanceof BPEndEvent))
			{
				this.triggerButtons
						.updateButtonsBasedOnTriggerType(
								this.getElement().getEventType(),
								BPEventTriggerType.Link, false);
			}
		}
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);

		// Assert.isTrue throws when its condition is false, so a non-structured selection or a
		// non-adaptable first element stops here. The adapter result can still be null.
		Assert.isTrue(selection instanceof IStructuredSelection);

		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);

		this.event = ((IAdaptable) input)
				.getAdapter(IBPEvent.class);

	}

	/**
	 * Dispatches on the enum constant's name. Any type other than Start, Intermediate or End
	 * leaves every trigger button disabled.
	 */
	private void updateEventButtons(BPEventType type)
	{
		if (type.name().equals("Start"))
		{
			updateButtonsWhenEventIsOfTypeStart(type);
		}
		else if (type.name().equals("Intermediate"))
		{
			updateButtonsWgwnEventIsOfTypeIntermediate();
		}
		else if (type.name().equals("End"))
		{
			updateButtonsWhenEventOfTypeEnd(type);

		}

	}

	/**
	 * Enables the start-event buttons in order: outgoing sequence flows to a choreography or
	 * sub-choreography, then incoming message flows from a pool, then a fallback when nothing was
	 * found. For example, an unconnected start event skips both loops and gets the set for its
	 * registry start type: Interrupting, NonInterrupting or plain Start. One outgoing flow to a
	 * choreography enables only None, Conditional, Signal and Timer.
	 */
	private void updateButtonsWhenEventIsOfTypeStart(BPEventType type)
	{
		BPStartEvent startEvent = (BPStartEvent) getElement();
		boolean eventConnectedToPool = false;
		int count = 0;
		boolean hasIncomingOrOutgoingRelations = false;
		if (startEvent.getAllOutgoingRelationships().size() > 0)
		{
			List<IBPConnectingObject> outgoingConnections = startEvent
					.getAllOutgoingRelationships();
			for (IBPConnectingObject connection : outgoingConnections)
			{
				if (connection instanceof BPSequenceFlow
						&& ((connection.getTarget() instanceof IBPChoreography) || (connection
								.getTarget() instanceof IBPSubChoreography)))
				{
					hasIncomingOrOutgoingRelations = true;

					this.triggerButtons.updateButtonsBasedOnTriggerType(
							BPEventType.Start, BPEventTriggerType.None);
					this.triggerButtons.updateButtonsBasedOnTriggerType(
							BPEventType.Start, BPEventTriggerType.Conditional);
					this.triggerButtons.updateButtonsBasedOnTriggerType(
							BPEventType.Start, BPEventTriggerType.Signal);
					this.triggerButtons.updateButtonsBasedOnTriggerType(
							BPEventType.Start, BPEventTriggerType.Timer);
					count++;
				}
			}
			// Outgoing relationships exist but none reach a choreography, so the set chosen by the
			// start type from the registry applies.
			if (count == 0)
			{

				if (startEvent.getStartEventTypeFromRegistry()
						.equals(BPStartEventType.Interrupting))
					this.triggerButtons
							.updateButtons(BPEventType.SubProcessInterrupting);
				else if (startEvent
						.getStartEventTypeFromRegistry().equals(
								BPStartEventType.NonInterrupting))
					this.triggerButtons
							.updateButtons(BPEventType.SubProcessNonInterrupting);
				else
				{
					this.triggerButtons.updateButtons(type);
				}
			}
		}

		if (startEvent.getAllIncomingRelationships().size() > 0)
		{
			List<IBPConnectingObject> incomingRelationships = startEvent
					.getAllIncomingRelationships();
			for (IBPConnectingObject connection : incomingRelationships)
			{
				// A message flow from a pool enables Message through the Intermediate variant of
				// the call.
				if (connection instanceof BPMessageFlow
						&& (connection.getSource() instanceof BPPool))
				{
					hasIncomingOrOutgoingRelations = true;
					eventConnectedToPool = true;
					this.triggerButtons.updateButtonsBasedOnTriggerType(
							BPEventType.Intermediate,
							BPEventTriggerType.Message, true);
				}
				// Checked once per incoming connection, so the default set can be applied before a
				// later pool connection is found; the Message call for that pool then runs after
				// it.
				if ((count == 0) && !eventConnectedToPool)
				{

					if (startEvent
							.getStartEventTypeFromRegistry().equals(
									BPStartEventType.Interrupting))
						this.triggerButtons
								.updateButtons(BPEventType.SubProcessInterrupting);
					else if (startEvent
							.getStartEventTypeFromRegistry().equals(
									BPStartEventType.NonInterrupting))
						this.triggerButtons
								.updateButtons(BPEventType.SubProcessNonInterrupting);
					else
					{
						this.triggerButtons.updateButtons(type);
					}
				}
			}
		}

		else
		{
			// hasIncomingOrOutgoingRelations is set only by choreography flows here, since this
			// branch has no incoming relationships.
			if (!hasIncomingOrOutgoingRelations)
			{
				if (startEvent.getStartEventTypeFromRegistry()
						.equals(BPStartEventType.Interrupting))
					this.triggerButtons
							.updateButtons(BPEventType.SubProcessInterrupting);
				else if (startEvent
						.getStartEventTypeFromRegistry().equals(
								BPStartEventType.NonInterrupting))
					this.triggerButtons
							.updateButtons(BPEventType.SubProcessNonInterrupting);
				else
				{
					this.triggerButtons.updateButtons(type);
				}
			}
		}
	}

	/**
	 * Combines four inputs before choosing buttons: docking on a choreography, flows reaching a
	 * choreography directly or through gateways, message flows with pools, and conversation links
	 * with pools. Incoming and outgoing relationships are scanned the same way, but gateways are
	 * walked backwards for incoming flows and forwards for outgoing ones.
	 */
	private void updateButtonsWgwnEventIsOfTypeIntermediate()
	{
		boolean eventIsDockedOnChoreography = false;

		// Check to see if button selection must be locked due to Intermediate
		// event being connected (or nested within a chain of 'relationship:
		// source"->"other intermediate nodes"' connected to a Gateway)to
		// Choreography/SubChoreography
		boolean hasRelationShipsInvolvingChoreographyOrSubChoreography = false;
		boolean eventConnectedToPool = false;
		boolean connectdToPoolConversationLink = false;
		boolean intermediateEventHasOutgoingRelationships = false;

		BPIntermediateEvent intEvent = (BPIntermediateEvent) this.getElement();

		// Compensation events skip the choreography-docking case even when docked on one.
		if (!isEventOfType(intEvent, BPEventTriggerType.Compensation)
				&& intEvent.isDocked()
				&& (intEvent.getDocked() instanceof BPChoreography || intEvent
						.getDocked() instanceof BPSubChoreography))
		{
			eventIsDockedOnChoreography = updateButtonsWhenIntermediateEventIsDockedOnChoreographyOrSubChoreography();
		}

		BPIntermediateEvent intermediateEvent = (BPIntermediateEvent) getElement();

		for (Object relationShipToIntermediateEVent : intermediateEvent
				.getAllIncomingRelationships())
		{

			if (relationShipToIntermediateEVent instanceof BPMessageFlow)
			{
				BPMessageFlow messageFlow = (BPMessageFlow) relationShipToIntermediateEVent;
				if (messageFlow.getSource() instanceof BPPool)
				{
					eventConnectedToPool = true;

				}
			}
			if (relationShipToIntermediateEVent instanceof BPConversationLink)
			{
				BPConversationLink conLink = (BPConversationLink) relationShipToIntermediateEVent;
				if (conLink.getSource() instanceof BPPool)
				{
					connectdToPoolConversationLink = true;
				}
			}

			if (relationShipToIntermediateEVent instanceof BPSequenceFlow)
			{
				BPSequenceFlow sequenceFlow = (BPSequenceFlow) relationShipToIntermediateEVent;
				if (sequenceFlow.getSource() instanceof BPGateway)
				{
					// The flag is passed in and returned so an earlier true is never reset by a
					// gateway path without choreographies.
					hasRelationShipsInvolvingChoreographyOrSubChoreography = updateTriggersWhenConnectedFromGateway(
							hasRelationShipsInvolvingChoreographyOrSubChoreography,
							sequenceFlow);
				}

				else if ((sequenceFlow.getSource() instanceof BPChoreography)
						|| (sequenceFlow.getSource() instanceof BPSubChoreography))
				{
					hasRelationShipsInvolvingChoreographyOrSubChoreography = true;
					// call updatebutton for this case
					updateTriggerWhenConnectingChoreographyOrSubChoreogrphyAndIntermediateEvent();
				}
			}
		}
		for (Object relationShipToIntermediateEVent : intermediateEvent
				.getAllOutgoingRelationships())
		{

			// Any outgoing relationship counts, whatever its type.
			intermediateEventHasOutgoingRelationships = true;

			if (relationShipToIntermediateEVent instanceof BPMessageFlow)
			{
				BPMessageFlow messageFlow = (BPMessageFlow) relationShipToIntermediateEVent;
				if (messageFlow.getTarget() instanceof BPPool)
				{
					eventConnectedToPool = true;
				}
			}

			if (relationShipToIntermediateEVent instanceof BPConversationLink)
			{
				BPConversationLink conLink = (BPConversationLink) relationShipToIntermediateEVent;
				if (conLink.getTarget() instanceof BPPool)
				{
					connectdToPoolConversationLink = true;
				}
			}

			if (relationShipToIntermediateEVent instanceof BPSequenceFlow)
			{
				BPSequenceFlow sequenceFlow = (BPSequenceFlow) relationShipToIntermediateEVent;
				if (sequenceFlow.getTarget() instanceof BPGateway)
				{
					hasRelationShipsInvolvingChoreographyOrSubChoreography = updateTriggersWhenConnectedToGateway(
							hasRelationShipsInvolvingChoreographyOrSubChoreography,
							sequenceFlow);
				}

				else if ((sequenceFlow.getTarget() instanceof BPChoreography)
						|| (sequenceFlow.getTarget() instanceof BPSubChoreography))
				{
					hasRelationShipsInvolvingChoreographyOrSubChoreography = true;
					// call updatebutton for this case
					updateTriggerWhenConnectingChoreographyOrSubChoreogrphyAndIntermediateEvent();
				}

			}
		}

		// Boundary events get the interrupting or non-interrupting set unless docked on a
		// choreography. The conversation-link override below applies only to catch and throw
		// events.
		if (intEvent.getIntermediateEventType().equals(
				BPIntermediateEventType.Interrupting))
		{
			if (!eventIsDockedOnChoreography)
				this.triggerButtons
						.updateButtons(BPEventType.IntermediateBoundaryInterrupting);
		}
		else if (intEvent.getIntermediateEventType().equals(
				BPIntermediateEventType.NonInterrupting))
		{
			if (!eventIsDockedOnChoreography)
				this.triggerButtons
						.updateButtons(BPEventType.IntermediateBoundaryNonInterrupting);
		}
		else if (intEvent.getIntermediateEventType().equals(
				BPIntermediateEventType.Catch))
		{
			if ((!hasRelationShipsInvolvingChoreographyOrSubChoreography)
					&& (!eventIsDockedOnChoreography))
			{
				this.triggerButtons.updateButtons(BPEventType.IntermediateCatch);

				// For example, a catch event with a message flow from a pool and at least one
				// outgoing relationship gets the catch set, followed by a call for Message with
				// false.
				if (eventConnectedToPool && (intermediateEventHasOutgoingRelationships))
				{
					this.triggerButtons.updateButtonsBasedOnTriggerType(
							BPEventType.Intermediate,
							BPEventTriggerType.Message, false);

				}
			}
			// A conversation link with a pool wins over everything above: Message is called with
			// true, every other listed type with false, and the method returns.
			if (connectdToPoolConversationLink)
			{
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Message,
						true);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.None,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Timer,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Cancel,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Error,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate,
						BPEventTriggerType.Escalation, false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate,
						BPEventTriggerType.Compensation, false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Signal,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate,
						BPEventTriggerType.Conditional, false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Link,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Multiple,
						false);
				return;
			}
		}
		else
		{
			// intermediate event is throw
			if ((!hasRelationShipsInvolvingChoreographyOrSubChoreography)
					&& (!eventIsDockedOnChoreography))
			{
				// Throw events follow the same pattern as catch events, but here the
				// pool-and-outgoing Message call runs only when there is no conversation link.
				this.triggerButtons.updateButtons(BPEventType.IntermediateThrow);

			}

			if (connectdToPoolConversationLink)
			{
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Message,
						true);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.None,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Timer,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Cancel,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Error,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate,
						BPEventTriggerType.Escalation, false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate,
						BPEventTriggerType.Compensation, false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Signal,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate,
						BPEventTriggerType.Conditional, false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Link,
						false);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Multiple,
						false);
				return;
			}
			else if ((eventConnectedToPool) && (intermediateEventHasOutgoingRelationships))
			{
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Message,
						false);

			}

		}
	}

	/**
	 * Builds a message naming the event's current trigger type and the compensation target kind.
	 * It is logged against the process diagram only when project validation is Two; under any
	 * other setting nothing is recorded.
	 */
	private void addValidationMessageInValidationLog(BPEvent intEvent,
			BPAssociation association, String elementName)
	{
		String elementId = intEvent.getXMIID();
		String source = association.getSource().toString();
		String target = association.getTarget().toString();
		String message = (new StringBuilder(
				"Connecting  from ")
				.append(intEvent.getTriggerType().toString())
				.append(" to Compensation ")
				.append(elementName)
				.append(" using Association Flow is invalid")).toString();

		if (DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two)
		{
			String inValidMessage = DiagramValidator.getInstance()
					.getProjectValidation().getLabel()
					+ " - " + message;
			String dName = getDiagramName();
			String msg = DiagramValidator.getInstance().constructMessage(
					inValidMessage, dName, elementId, target, source);
			DiagramValidator.getInstance().logError(dName, msg);
		}
	}

	/**
	 * Enables the seven types allowed for an event docked on a choreography or sub-choreography,
	 * and always returns true so the caller records the docking.
	 */
	private boolean updateButtonsWhenIntermediateEventIsDockedOnChoreographyOrSubChoreography()
	{
		boolean eventIsDockedOnChoreography;
		eventIsDockedOnChoreography = true;
		// only message, timer, cancel, compensation, conditional, signal and
		// multiple triggers are updated here
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Message);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Timer);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Cancel);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Compensation);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Conditional);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Signal);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Multiple);

		return eventIsDockedOnChoreography;
	}

	/**
	 * Reads the section's event field rather than getElement(). An unconnected end event gets the
	 * full End set. Incoming connections from a choreography, of any kind, enable only None and
	 * Terminate. An outgoing message flow to a pool enables nine types.
	 */
	private void updateButtonsWhenEventOfTypeEnd(BPEventType type)
	{
		int count = 0;
		boolean eventConnectedToPool = false;
		BPEndEvent endEvent = (BPEndEvent) this.event;
		if ((endEvent.getAllIncomingRelationships().size() == 0)
				&& (endEvent.getAllOutgoingRelationships().size() == 0))
		{

			this.triggerButtons.updateButtons(type);
		}
		else
		{
			if (endEvent.getAllIncomingRelationships().size() > 0)
			{
				List<IBPConnectingObject> incomingConnections = endEvent
						.getAllIncomingRelationships();
				for (IBPConnectingObject connection : incomingConnections)
				{

					// The source type is the only thing checked, so any kind of connection from a
					// choreography counts.
					if (((connection.getSource() instanceof IBPChoreography) || (connection
							.getSource() instanceof IBPSubChoreography)))
					{
						this.triggerButtons
								.updateButtonsBasedOnTriggerType(
										BPEventType.End, BPEventTriggerType.None);
						this.triggerButtons
								.updateButtonsBasedOnTriggerType(
										BPEventType.End,
										BPEventTriggerType.Terminate);
						count++;
					}
				}
				if (count == 0)
				{
					this.triggerButtons.updateButtons(type);
					// eventConnectedToPool is still false here, because it is only set by the
					// outgoing scan below.
					if (eventConnectedToPool)
					{
						this.triggerButtons
								.updateButtonsBasedOnTriggerType(
										BPEventType.Intermediate,
										BPEventTriggerType.Message, false);

					}
				}
			}

			if (endEvent.getAllOutgoingRelationships().size() > 0)
			{
				List<IBPConnectingObject> outgoingConnections = endEvent
						.getAllOutgoingRelationships();
				for (IBPConnectingObject connection : outgoingConnections)
				{

					if ((connection instanceof BPMessageFlow)
							&& connection.getTarget() instanceof BPPool)
					{

						eventConnectedToPool = true;

					}
				}
			}

			// For example, an end event with one plain incoming flow and one message flow to a
			// pool gets the full End set, then these nine calls: every listed type except those
			// not named here.
			if (eventConnectedToPool == true)
			{
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.End, BPEventTriggerType.None);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.End, BPEventTriggerType.Message);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.End, BPEventTriggerType.Cancel);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.End, BPEventTriggerType.Error);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.End, BPEventTriggerType.Escalation);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.End, BPEventTriggerType.Compensation);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.End, BPEventTriggerType.Signal);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.End, BPEventTriggerType.Terminate);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.End, BPEventTriggerType.Multiple);
			}
		}
	}

	/**
	 * Walks forward from the gateway a sequence flow leads into. Each choreography or
	 * sub-choreography reached enables Timer, Conditional and Signal and sets the returned flag;
	 * otherwise the incoming flag is returned unchanged.
	 */
	private boolean updateTriggersWhenConnectedToGateway(
			boolean hasRelationShipsInvolvingChoreographyOrSubChoreography,
			BPSequenceFlow sequenceFlow)
	{
		BPGateway gateway = (BPGateway) sequenceFlow.getTarget();
		List<IElement> elements = new ArrayList<IElement>();
		elements = getLastElements(gateway);
		for (IElement element : elements)
		{

			if (element instanceof BPSubChoreography
					|| element instanceof BPChoreography)
			{
				hasRelationShipsInvolvingChoreographyOrSubChoreography = true;
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Timer);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate,
						BPEventTriggerType.Conditional);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Signal);

			}
		}
		return hasRelationShipsInvolvingChoreographyOrSubChoreography;
	}

	/**
	 * Mirror of updateTriggersWhenConnectedToGateway that walks backwards from the gateway the
	 * flow comes from.
	 */
	private boolean updateTriggersWhenConnectedFromGateway(
			boolean hasRelationShipsInvolvingChoreographyOrSubChoreography,
			BPSequenceFlow sequenceFlow)
	{
		BPGateway gateway = (BPGateway) sequenceFlow.getSource();
		List<IElement> elements = new ArrayList<IElement>();
		elements = getStartingElements(gateway);
		for (IElement element : elements)
		{
			if (element instanceof BPSubChoreography
					|| element instanceof BPChoreography)
			{
				hasRelationShipsInvolvingChoreographyOrSubChoreography = true;
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Timer);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate,
						BPEventTriggerType.Conditional);
				this.triggerButtons.updateButtonsBasedOnTriggerType(
						BPEventType.Intermediate, BPEventTriggerType.Signal);

			}
		}
		return hasRelationShipsInvolvingChoreographyOrSubChoreography;
	}

	// Traverse the outgoing sequence flows of the gateway (and of the gateways
	// reached through them) and collect their targets
	private List<IElement> getLastElements(BPGateway source)
	{

		// Breadth-first walk that uses the growing gateways list as its queue. Every sequence-flow
		// target is collected, gateways included, and each new gateway is queued once by XMIID,
		// which stops cycles. For example, G1 to G2, G2 to a choreography and G2 back to G1 gives
		// gateways [G1, G2] and elements [G2, choreography, G1].
		int itr = 0;
		boolean gatewayAlreadyExists = false;
		List<IElement> elements = new ArrayList<IElement>();
		List<BPGateway> gateways = new ArrayList<BPGateway>();
		gateways.add(source);
		for (itr = 0; itr < gateways.size(); itr++)
		{
			BPGateway gateway = gateways.get(itr);
			List<IBPConnectingObject> sequence = gateway
					.getAllOutgoingRelationships();
			for (IBPConnectingObject object : sequence)
			{
				if (object instanceof BPSequenceFlow)
				{
					IElement target = ((BPSequenceFlow) object).getTarget();
					elements.add(target);
					if (target instanceof BPGateway)
					{
						gatewayAlreadyExists = checkIfGatewayAlreadyExists(
								false, gateways, target);
						if (!gatewayAlreadyExists)
							gateways.add((BPGateway) target);
					}
				}
			}
		}
		return elements;
	}

	// Traverse the incoming sequence flows of the gateway (and of the gateways
	// reached through them) and collect their non-gateway sources
	private List<IElement> getStartingElements(BPGateway target)
	{

		// Same queue walk over incoming flows, but gateways are only queued and never collected,
		// so the result holds only non-gateway sources.
		int itr = 0;
		boolean gatewayAlreadyExists = false;
		List<IElement> elements = new ArrayList<IElement>();
		List<BPGateway> gateways = new ArrayList<BPGateway>();
		gateways.add(target);
		for (itr = 0; itr < gateways.size(); itr++)
		{
			BPGateway gateway = gateways.get(itr);
			List<IBPConnectingObject> sequence = gateway
					.getAllIncomingRelationships();
			for (IBPConnectingObject object : sequence)
			{
				if (object instanceof BPSequenceFlow)
				{
					IElement source = ((BPSequenceFlow) object).getSource();
					if (source instanceof BPGateway)
					{
						gatewayAlreadyExists = checkIfGatewayAlreadyExists(
								false, gateways,
								(BPGateway) source);
						if (!gatewayAlreadyExists)
							gateways.add((BPGateway) source);
					}
					else
					{
						elements.add(source);
					}

				}
			}
		}
		return elements;
	}

	/**
	 * Enables the eight intermediate types allowed when a sequence flow links the event directly
	 * to a choreography or sub-choreography; it runs once for each such flow.
	 */
	private void updateTriggerWhenConnectingChoreographyOrSubChoreogrphyAndIntermediateEvent()
	{
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.None);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Conditional);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Timer);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Error);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Escalation);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Link);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Signal);
		this.triggerButtons.updateButtonsBasedOnTriggerType(
				BPEventType.Intermediate, BPEventTriggerType.Multiple);

	}

	/**
	 * Returns true if the argument was already true or any queued gateway has the same XMIID as
	 * the target. The whole list is scanned even after a match, and the target must be a BPGateway
	 * for the cast.
	 */
	private boolean checkIfGatewayAlreadyExists(boolean gatewayAlreadyExists,
			List<BPGateway> gateways, IElement target)
	{
		for (int itr = 0; itr < gateways.size(); itr++)
		{
			if (((BPGateway) target).getXMIID().equals(
					gateways.get(itr).getXMIID()))
			{
				gatewayAlreadyExists = true;
			}
		}
		return gatewayAlreadyExists;
	}

	@Override
	protected IBaseLabelProvider createLabelProvider()
	{
		return new TableLabelProviderAdapter()
		{
			public String getColumnText(Object element, int columnIndex)
			{
				// Null rows show empty text in every column. Column indices other than 0 to 2 also
				// give the empty string.
				if (element == null)
					return "";
				IBPEventTrigger trigger = (IBPEventTrigger) element;
				switch (columnIndex)
				{
				case 0:
					return trigger.getTriggerType().toString();
				case 1:
					return trigger.getName();
				case 2:

					// The Properties column is computed from the trigger each time the cell is
					// drawn.
					TriggerDescription descriptor = new TriggerDescription(
							trigger);

					return descriptor.getDescription();

				}
				return "";
			}
		};
	}
}
