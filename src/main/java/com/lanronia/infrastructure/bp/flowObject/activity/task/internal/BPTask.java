package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

/**
 * {@code BPTask} represents the base task object.
 */
public class BPTask extends BPActivity implements IBPTask {
    public static final String PREFERENCE_ID = "BPTask";
    /*
     * Attribute names.
     */
    private static final String TASK_CATEGORY = "taskCategory";
    private static final String TASK_TYPE = "taskType";
    public static final String IS_A_COMPENSATION = "isACompensation";

    /**
     * The possible values for the task category.
     */
    public enum TaskCategory {
        /**
         * The stored attribute holds the constant name ("Local" or "Call"), not the label; the
         * label is for display only.
         */
        Local("Task"), Call("Call Task");

        private final String label;

        TaskCategory(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    };

    /**
     * The last task category set; returned when the stored attribute holds an unknown value.
     */
    public TaskCategory taskCategory = TaskCategory.Local;

    /**
     * Get the task category.
     *
     * @return The task category value.
     */
    @Override
    public TaskCategory getTaskCategory() {
        String taskCat = getAttributeValue(TASK_CATEGORY);
        // A missing attribute means Local. A value other than "Call" or "Local" falls back to the
        // last category set on this instance, which is Local until setTaskCategory is called.
        if (taskCat == null) {
            // default to local (if not set the attribute will be null)
            return TaskCategory.Local;
        } else if (taskCat.equals(TaskCategory.Call.toString())) {
            return TaskCategory.Call;
        } else if (taskCat.equals(TaskCategory.Local.toString())) {
            return TaskCategory.Local;
        }
        return taskCategory;
    }

    /**
     * Set the Task category attribute.
     *
     * @param taskCategory
     *            The category value to be set.
     */
    @Override
    public void setTaskCategory(TaskCategory taskCategory) {
        // Stores the enum name, so Call is saved as "Call", not "Call Task". A null category
        // throws NullPointerException here, before anything is stored.
        setAttributeValue(TASK_CATEGORY, taskCategory.toString());
        this.taskCategory = taskCategory;
    }

    /**
     * Get the is a compensation value.
     *
     * @return The is a compensation value.
     */
    @Override
    public boolean getIsACompensation() {
        // An absent attribute reads as false.
        return getBooleanAttributeValue(IS_A_COMPENSATION, false);
    }

    /**
     * Set the is a compensation attribute.
     *
     * @param isACompensation
     *            The is compensation value.
     */
    @Override
    public void setIsACompensation(boolean isACompensation) {
        setBooleanAttributeValue(IS_A_COMPENSATION, isACompensation);
    }

    /**
     * Get the type of task.
     *
     * @return The task type.
     */
    @Override
    public BPTaskType getTaskType() {
        // Assume not set.
        BPTaskType taskType = BPTaskType.None;
        // Default of None
        String type = this.getAttributeValue(BPTask.TASK_TYPE);
        // Null or empty means None. Any other value must be an exact constant name, or valueOf
        // throws IllegalArgumentException.
        if (type != null && type.length() > 0) {
            taskType = BPTaskType.valueOf(type);
        }
        return taskType;
    }

    /**
     * Initialize the type of a Task which may exist in serialized form.
     */
    public void setTaskType(String typeStr) {
        // Null or empty input is ignored and leaves the task untouched; an unknown name throws
        // IllegalArgumentException.
        if (typeStr != null && typeStr.length() > 0) {
            BPTaskType type = BPTaskType.valueOf(typeStr);
            setTaskType(type);
        }
    }

    /**
     * Set the type of a Task to one of several known types.
     */
    @Override
    public void setTaskType(BPTaskType type) {
        // The attribute is written before the transform, so it keeps the new type even when a
        // listener vetoes the transform.
        setAttributeValue(BPTask.TASK_TYPE, type.toString());
        transform(type);
    }

    /**
     * Indicates that the given task {@code type} is known by the BPTask constructor.
     *
     * @param type
     *            The type of task being discussed
     * @return {@code true} if the object can interpret the type specified, {@code false} otherwise.
     */
    protected boolean isKnownActivity(BPTaskType type) {
        // Every constant is in the list, so this is true for any non-null type; subclasses may
        // override it to narrow the set.
        return BPTaskType.asList().contains(type);
    }

    /**
     * Indicates that the given sub process {@code type} is known by the BPTask
     * constructor.
     *
     * @param type
     *            The type of task being discussed
     * @return {@code true} if the object can interpret the type specified,
     *         {@code false} otherwise.
     */
    protected boolean isKnownActivity(BPSubProcessType type) {
        return BPSubProcessType.asList().contains(type);
    }

    /**
     * Transform the current object instance to another object of the given type without
     * destroying/recreating any relationships.
     *
     * @param type
     *            The notated task type for the node which is being mutated.
     * @return The mutated model node (a task).
     */
    public IBPTask transform(BPTaskType type) {
        IBPTask newForm = null;
        // Any pre-transform listener can veto. Then, or for an unknown type, no events are fired
        // and null is returned.
        boolean proceed = ElementModifiedEventDispatcher.INSTANCE.firePreTransform(this, type.getMetadataType());
        if (proceed && isKnownActivity(type)) {
            newForm = transformNode(type);
            /*
             * Notify listeners that the model node object has been transformed.
             */
            ElementModifiedEventDispatcher.INSTANCE.fireTransformed(newForm);
            // The transformed event carries the new node, while the modified event is raised on
            // this instance.
            ElementModifiedEventDispatcher.INSTANCE.fireModified(this, null);
        }
        return newForm;
    }

    /**
     * Transform the current object instance to another object of the given type without
     * destroying/recreating any relationships.
     *
     * @param type
     *            The notated sub process type for the node which is being mutated.
     * @return The mutated model node (a sub process).
     */
    public IBPSubProcess transform(BPSubProcessType type) {
        IBPSubProcess newForm = null;
        // Same rule as the task-type overload: a veto or an unknown type yields null with no
        // events.
        boolean proceed = ElementModifiedEventDispatcher.INSTANCE.firePreTransform(this, type.getMetadataType());
        if (proceed && isKnownActivity(type)) {
            newForm = transformNode(type);
            /*
             * Notify listeners that the model node object has been transformed.
             */
            ElementModifiedEventDispatcher.INSTANCE.fireTransformed(newForm);
            ElementModifiedEventDispatcher.INSTANCE.fireModified(this, null);
        }
        return newForm;
    }

    /**
     * Transform the current object instance to another object of the given type without
     * destroying/recreating any relationships.
     *
     * @param type
     *            The notated task type for the node which is being mutated.
     * @return The mutated model node (a task).
     */
    protected IBPTask transformNode(BPTaskType type) {
        // The element is transformed to the type's metadata name, so Service becomes
        // "BPServiceTask".
        return (IBPTask) transformElement(type.getMetadataType());
    }

    /**
     * Transform the current object instance to another object of the given type without
     * destroying/recreating any relationships.
     *
     * @param type
     *            The notated sub process type for the node which is being mutated.
     * @return The mutated model node (a sub process).
     */
    protected IBPSubProcess transformNode(BPSubProcessType type) {
        return (IBPSubProcess) transformElement(type.getMetadataType());
    }

    /**
     * Create a message with the nature of this task.
     *
     * @return The newly created message, or {@code null} if none could be created.
     */
    public IBPMessage createMessage() {
        IBPMessage msg = null;
        FactoryRetriever ret = FactoryRetriever.instance();
        Object obj = ret.createType("BPMessage", null);
        // A factory result that is null or not an IBPMessage gives null; otherwise the message
        // takes this task's nature.
        if (obj instanceof IBPMessage) {
            msg = (IBPMessage) obj;
            msg.setNature(getNature());
        }
        return msg;
    }

    /**
     * Gets the compliance level of this element.
     * If its task category is set to call or it is a compensation, we return BPMN 2.
     */
    @Override
    public Compliance getComplianceLevel() {
        // Call category or compensation forces BPMN 2, regardless of what the superclass reports.
        if (getTaskCategory() == TaskCategory.Call || this.isCompensation()) {
            return Compliance.BPMN_2;
        }
        return super.getComplianceLevel();
    }
}
