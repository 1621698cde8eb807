package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPStartEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPStartEvent;
import com.lanronia.infrastructure.bp.flowObject.event.modelEvent.BPEventEventDispatcher;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

import java.util.Iterator;
import java.util.List;

/**
 * Start event of BP
 */
public class BPStartEvent extends BPEvent implements IBPStartEvent {
    protected static final String sTrigger = "trigger";
    protected static final String sMultipleTrigger = "multipleTrigger";
    /**
     * Holds the event type (e.g. interrupting) for the start event inside a Event Sub-Process
     */
    public static final String START_EVENT_TYPE = "startEventType";

    /**
     * Indicates if the event has explicitly been placed on the canvas.
     */
    public static final String ON_CANVAS = "onCanvas";

    /**
     * Indicates whether the event is on the boundary of a Sub-Process
     */
    public static final String ON_BOUNDARY = "onBoundary";

    /**
     * Holds the event startEventType
     */
    public BPStartEventType startEventType = null;

    /**
     * Title and message text for refusing to delete a start event inside an event sub-process.
     */
    protected static final String DELETE_ERROR_1 = "Error";
    protected static final String DELETE_ERROR_2 = "There should be at least one StartEvent in Event Sub-Process";

    /**
     * Indicates if the event sub-process is interrupting (only valid in event sub process)
     */
    public Boolean isInterrupting = null;

    @Override
    public BPEventType getEventType() {
        return BPEventType.Start;
    }

    /** Returns the startEventType of the element from model */
    public BPStartEventType getStartEventTypeFromRegistry() {
        // Falls back to the cached field when the model has no value. Returns null when neither is
        // set.
        BPStartEventType retVal = this.startEventType;

        // 1-initialize from model if not yet initialized
        // 2-if not available in both then return null
        String startType = getAttributeValue(START_EVENT_TYPE);
        // A stored name overrides and refreshes the cache. valueOf throws IllegalArgumentException
        // if the name matches no constant.
        if (startType != null && startType.length() > 0) {
            retVal = BPStartEventType.valueOf(startType);
            this.startEventType = retVal;
        }

        return retVal;
    }

    /**
     * Same effect as setStartEventTypeIntoRegistry: updates the field and the model attribute, and
     * notifies listeners.
     */
    public void setStartEventType(BPStartEventType startEventType) {
        setStartEventTypeIntoRegistry(startEventType);
    }

    /** Returns the startEventType */
    public BPStartEventType getStartEventType() {
        return getStartEventTypeFromRegistry();
    }

    /** Sets new startEventType into model. */
    public void setStartEventTypeIntoRegistry(BPStartEventType startEventType) {
        // name() runs first, so a null type throws NullPointerException before the field or model
        // changes.
        String event = startEventType.name();
        this.startEventType = startEventType;

        // store change in model
        setAttributeValue(START_EVENT_TYPE, event);

        // fire eventframework
        BPEventEventDispatcher.INSTANCE.fireStartTypeSet(this, startEventType);
    }

    /**
     * Set a value of the flag which determining whether the event has explicitly been placed on the canvas.
     */
    public void setOnCanvas(boolean onCanvas) {
        setBooleanAttributeValue(ON_CANVAS, onCanvas);
    }

    /**
     * Set a value of the flag determining whether the event is on the boundary of a sub-process
     */
    public void setInsideSubProcess(boolean boundary) {
        // Stored under the ON_BOUNDARY key, the same key getInsideSubProcess reads.
        setBooleanAttributeValue(ON_BOUNDARY, boundary);
    }

    /**
     * Returns a value of the flag which determining whether the event has explicitly been placed on the canvas.
     */
    public boolean getOnCanvas() {
        return getBooleanAttributeValue(ON_CANVAS, false);
    }

    /**
     * Returns value of the flag determining whether the event is on the boundary of a sub-process
     */
    public boolean getInsideSubProcess() {
        // Returns false when the attribute was never set.
        return getBooleanAttributeValue(ON_BOUNDARY, false);
    }

    @Override
    public boolean isValidParent(IElement parent) {
        // Embedded sub-processes and top-level processes get their own checks. Any other parent,
        // including null, is accepted.
        if (parent instanceof BPEmbeddedSubProcess)
            return validationForEmbeddedSubProcess(parent);
        else if (parent instanceof BPProcess)
            return validationForTopLevel();
        else
            return true;
    }

    /**
     * True only when the parent has no BPStartEvent child yet. If this event is already a child,
     * it blocks itself.
     */
    private boolean isChildAllowed(IElement parent) {
        // Only one start element child into an EventSubProcess is allowed
        List childrenList = parent.getChildren();

        if (childrenList.isEmpty())
            return true;
        else {
            Iterator iterator = childrenList.iterator();
            while (iterator.hasNext()) {
                Object child = iterator.next();
                if (child instanceof BPStartEvent)
                    return false;
            }

            return true;
        }
    }

    private boolean validationForEmbeddedSubProcess(IElement parent) {
        BPEmbeddedSubProcess embeddedSubProcess = (BPEmbeddedSubProcess) parent;

        // Only event-triggered sub-processes are restricted. A plain embedded sub-process accepts
        // any start event.
        if (embeddedSubProcess.getTriggeredByEvent()) {
            //EventTrigger Subprocess

            if (!isChildAllowed(parent))
                return false;

            // None and Link are rejected. Error and Compensation force Interrupting. Every other
            // trigger, including one matched by no branch, passes unchanged.
            if (isEventOfType(this, BPEventTriggerType.None)) {
                return false;
            }
            else if (isEventOfType(this, BPEventTriggerType.Message)) {
            }
            else if (isEventOfType(this, BPEventTriggerType.Timer)) {
            }
            else if (isEventOfType(this, BPEventTriggerType.Error)) {
                // This writes the model and fires onStartTypeSet even though the caller is only
                // asking about validity.
                setStartEventType(BPStartEventType.Interrupting);
            }
            else if (isEventOfType(this, BPEventTriggerType.Escalation)) {
            }
            else if (isEventOfType(this, BPEventTriggerType.Compensation)) {
                //Compensation means interrupting Event sub-Process
                setStartEventType(BPStartEventType.Interrupting);
            }

            else if (isEventOfType(this, BPEventTriggerType.Conditional)) {
            }
            else if (isEventOfType(this, BPEventTriggerType.Link)) {
                return false;
            }
            else if (isEventOfType(this, BPEventTriggerType.Signal)) {
            }
            else if (isEventOfType(this, BPEventTriggerType.Multiple)) {
            }
            else if (isEventOfType(this, BPEventTriggerType.ParallelMultiple)) {
            }
        }

        return true;
    }

    /**
     * At top level a start event without a trigger (None) is accepted, as is any other trigger.
     */
    private boolean validationForTopLevel() {
        if (isEventOfType(this, BPEventTriggerType.None)) {
            return true;
        }
        return true;
    }

    @Override
    public boolean isValidParent() {
        // Returns false only when the owner is an event-triggered embedded sub-process. With no
        // owner it returns true.
        if (this.getOwner() != null && this.getOwner() instanceof BPEmbeddedSubProcess) {
            IVersionableElement owner = this.getOwner();
            if (owner != null && owner instanceof BPEmbeddedSubProcess) {
                BPEmbeddedSubProcess temp = (BPEmbeddedSubProcess) owner;
                if (temp.getTriggeredByEvent()) {
                    // Not valid inside an event sub-process
                    return false;
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the given element's owner, not this event's owner. Deletion is refused only inside an
     * event-triggered embedded sub-process.
     */
    public boolean isDeleteProhibit(IElement element) {
        if (element.getOwner() instanceof IBPEmbeddedSubProcess && ((BPEmbeddedSubProcess) element.getOwner()).getTriggeredByEvent()) {
            // do not delete start event inside event sub-process
            return true;
        }
        return false;
    }

    @Override
    public Compliance getComplianceLevel() {
        if (getTriggerType() == BPEventTriggerType.Link) {
            return Compliance.BPMN_1; // start event with link trigger is BPMN 1 compliant
        }
        else {
            return super.getComplianceLevel();
        }
    }
}
