package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;

/**
 * This is the super class of all types of business process tasks.
 */
public class BPTask extends BPActivity implements IBPTask
{
    public static final String PREFERENCE_ID = "BPTask";

    /**
     * BPTask constructor
     */
    public BPTask()
    {
        super();
    }

    /**
     * Get the task nature. Derived classes override this method and
     * return the appropriate nature.
     * 
     * @return the default task nature: "None"
     */
    public BPTaskType getTaskType()
    {
        return BPTaskType.None;
    }

    /**
     * Set the type of this task based on the string corresponding to this type
     * 
     * @param typeStr -
     *            a string corresponding to a task type.
     */
    public void setTaskType(String typeStr)
    {
        // A null or empty string is ignored. Otherwise it must match a constant name exactly, such
        // as "Service", or valueOf throws IllegalArgumentException.
        if (typeStr != null && typeStr.length() > 0)
        {
            BPTaskType type = BPTaskType.valueOf(typeStr);
            this.setTaskType(type);
        }
    }

    /**
     * Sets the type of this task based on the type in parameter
     * 
     * @param type -
     *            the task type
     */
    public void setTaskType(BPTaskType type)
    {
        // This does not change this object's class. It transforms the element, and the returned
        // element is not kept here.
        transform(type);
    }

    /**
     * True for every BPTaskType constant.
     */
    protected boolean isKnownActivity(BPTaskType type)
    {
        return (BPTaskType.asList().contains(type));
    }

    protected boolean isKnownActivity(BPSubProcessType type)
    {
        return (BPSubProcessType.asList().contains(type));
    }

    /**
     * Pre-transform listeners can veto the change, and a veto returns null. On success the
     * transformed event carries the new element, and then the modified event is fired on this one.
     */
    public IBPTask transform(BPTaskType type)
    {
        IBPTask newForm = null;

        // A null type throws NullPointerException here, before the known-type check.
        boolean proceed = ElementModifiedEventDispatcher.INSTANCE.firePreTransform(this, type.getMetadataType());
        if (proceed && isKnownActivity(type))
        {
            // Execute the transform
            newForm = (IBPTask) transformNode(type);

            // fire post transform event
            ElementModifiedEventDispatcher.INSTANCE.fireTransformed(newForm);

            // fire the modified event
            ElementModifiedEventDispatcher.INSTANCE.fireModified(this, null);
        }
        return newForm;
    }

    /**
     * Same veto and event order as the task transform, but the target is a subprocess type.
     */
    public IBPSubProcess transform(BPSubProcessType type)
    {
        IBPSubProcess newForm = null;

        boolean proceed = ElementModifiedEventDispatcher.INSTANCE.firePreTransform(this, type.getMetadataType());
        if (proceed && isKnownActivity(type))
        {
            // Execute the transform
            newForm = (IBPSubProcess) transformNode(type);

            // fire post transform event
            ElementModifiedEventDispatcher.INSTANCE.fireTransformed(newForm);

            // fire the modified event
            ElementModifiedEventDispatcher.INSTANCE.fireModified(this, null);
        }
        return newForm;
    }

    protected IBPTask transformNode(BPTaskType type)
    {
        // Transforms by metadata type name, for example Service becomes "BPServiceTask".
        return (IBPTask) this.transformElement(type.getMetadataType());
    }

    protected IBPSubProcess transformNode(BPSubProcessType type)
    {
        return (IBPSubProcess) transformElement(type.getMetadataType());
    }

    /**
     * Create a new empty message element that can be associated with the task.
     * 
     * @return a new message element
     */
    public IBPMessage createMessage()
    {
        // The message is created with this task's nature but is not attached. Callers attach it
        // through the message setters. Returns null if the factory does not produce an IBPMessage.
        IBPMessage msg = null;

        FactoryRetriever ret = FactoryRetriever.instance();
        Object obj = ret.createType("BPMessage", null);
        if (obj instanceof IBPMessage)
        {
            msg = (IBPMessage) obj;
            msg.setNature(this.getNature());
        }

        return msg;
    }
}
