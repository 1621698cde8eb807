/*
 * Undoable command that changes a task's type and category. execute first records the current type
 * and then runs redo, which writes the new type and category to the task, also sets the category
 * on the inherited mTransformed element, and fires transformed and modified events. cleanTarget
 * and removeObsoleteItemsFromSource are not called in this class and switch on oldType, so they
 * need execute to have run first; with oldType still null the switch throws NullPointerException.
 * Their casts throw ClassCastException for a task that lacks the matching interface.
 */
package com.lanronia.infrastructure.bp.commands;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IInOutMessageTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IMessageTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;
import com.lanronia.infrastructure.core.undoredo.TransformTaskTypeCommand;

import java.util.List;

public class SetTaskTypeCommand extends TransformTaskTypeCommand
{
    /**
     * The task being retyped; redo and undo write its type directly.
     */
    IBPTask mElement = null;
    BPTaskType newType;
    /**
     * Stays null until execute records the type the task had before the change.
     */
    BPTaskType oldType;

    /**
     * The constructor always overwrites this Local default.
     */
    BPTask.TaskCategory taskCategory  = BPTask.TaskCategory.Local;

    /**
     * Creates the command that changes the task's type and category.
     *
     * @param element not null
     * @param toType not null
     * @param category the new task category, not null
     */
    public SetTaskTypeCommand(IBPTask element, BPTaskType toType, BPTask.TaskCategory category)
    {
        // The parent receives a display label, the task, the new type's metadata type and the
        // category as a string.
        super("Change Task Type", element, toType.getMetadataType(), category.toString());
        this.mElement = element;
        this.newType = toType;
        this.taskCategory = category;
    }

    @Override
    public void execute()
    {
        // Read before redo runs, because redo replaces the task's type and undo needs this value
        // back.
        this.oldType = this.mElement.getTaskType();

        super.execute();
        // Running redo here means the first run and every later redo apply the change the same
        // way.
        this.redo();
    }

    protected void cleanTarget(IElement target)
    {
        // Implementation data on the target is cleared only when both the old and the new type are
        // among Receive, Send, Service, User and BusinessRule. For example, Send to User clears
        // it, while Send to Manual leaves it alone.
        switch (this.oldType)
        {
            case Receive:
            case Send:
            case Service:
            case User:
            case BusinessRule:
                switch (this.newType)
                {
                    case Receive:
                    case Send:
                    case Service:
                    case User:
                    case BusinessRule:
                        // This step writes an empty string, whereas clearWebService writes null
                        // for the same attribute.
                        target.setAttribute("implementation", "");
                        ((IBPImplementationTask) target).setWebService(null);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // Only changes between Service and User, including Service to Service, move the in and out
        // messages to the target.
        switch (this.oldType)
        {
            case Service:
            case User:
                switch (this.newType)
                {
                    case Service:
                    case User:
                        moveInOutMessage(target);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    protected void removeObsoleteItemsFromSource()
    {

        // Strips from the source task the data that the new type does not keep. For example, User
        // to Service clears only the performers, while User to Manual keeps the performers but
        // clears the messages and the web service.
        switch (this.oldType)
        {
            case Manual:
                // A Manual task keeps its performers only when it becomes a User task.
                switch (this.newType)
                {
                    case User:
                        break;
                    default:
                        clearPerformers();
                        break;
                }
                break;

            case Receive:
                // Runs for every change away from Receive, whatever the new type.
                clearInstantiate();

                switch (this.newType)
                {
                    // These types keep the single message. Service and User drop it, and any other
                    // type also loses the web service.
                    case Receive:
                    case Send:
                    case BusinessRule:
                        break;
                    case Service:
                    case User:
                        clearMessage();
                        break;
                    default:
                        clearMessage();
                        clearWebService();
                        break;
                }
                break;

            case Reference:
                clearReferenceTask();
                break;

            case Script:
                // A Script task loses its "script" tagged value if it has one. A missing value is
                // skipped.
                ITaggedValue value = this.mElement.getTaggedValueByName("script");

                if (value != null)
                {
                    this.mElement.removeChild(value);
                }

                break;

            case Send:
                switch (this.newType)
                {
                    case Receive:
                    case Send:
                    case BusinessRule:
                        break;

                    case Service:
                    case User:
                        clearMessage();
                        break;

                    default:
                        clearMessage();
                        clearWebService();
                        break;


                }
                break;

            case Service:
                // Service keeps its in and out messages only toward User or BusinessRule. It keeps
                // its web service for Receive, Send, User and BusinessRule.
                switch (this.newType)
                {
                    case Receive:
                    case Send:
                        clearInOutMessage();
                        break;

                    case User:
                    case BusinessRule:
                        break;

                    default:
                        clearInOutMessage();
                        clearWebService();
                        break;
                }
                break;

            case User:
                // Every target except Service clears the in and out messages, and every target
                // except Manual clears the performers.
                switch (this.newType)
                {
                    case Manual:
                        clearInOutMessage();
                        clearWebService();
                        break;

                    case Receive:
                    case Send:
                        clearPerformers();
                        clearInOutMessage();
                        break;

                    case Service:
                        clearPerformers();
                        break;

                    default:
                        clearPerformers();
                        clearInOutMessage();
                        clearWebService();
                        break;
                }
                break;

            case BusinessRule:
                // BusinessRule loses its web service unless the new type is one of the five
                // implementation types.
                switch (this.newType)
                {
                    case Receive:
                    case Send:
                    case Service:
                    case User:
                    case BusinessRule:
                        break;

                    default:
                        clearWebService();
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Move the in and out messages from the old task to the new.
     */
    private void moveInOutMessage(IElement target)
    {
        // Each message is detached from the source before it is attached to the target, and its
        // owner attribute is set to the source's XMI id.
        IBPMessage in = ((IInOutMessageTask) this.mElement).getInMessage();
        ((IInOutMessageTask) this.mElement).setInMessage(null);

        // A null message leaves the target's slot untouched. The source's slot has already been
        // set to null.
        if (in != null)
        {
            ((IInOutMessageTask) target).setInMessage(in);
            in.setAttribute("owner", this.mElement.getXMIID());
        }

        IBPMessage out = ((IInOutMessageTask) this.mElement).getOutMessage();
        ((IInOutMessageTask) this.mElement).setOutMessage(null);

        if (out != null)
        {
            ((IInOutMessageTask) target).setOutMessage(out);
            out.setAttribute("owner", this.mElement.getXMIID());
        }
    }

    private void clearInstantiate()
    {
        // Clears the attribute by setting it to null.
        mElement.setAttribute("instantiate", null);
    }

    private void clearWebService()
    {
        // Both the implementation attribute and the web service reference are set to null.
        this.mElement.setAttribute("implementation", null);
        ((IBPImplementationTask) this.mElement).setWebService(null);
    }

    private void clearInOutMessage()
    {
        ((IInOutMessageTask) this.mElement).setInMessage(null);
        ((IInOutMessageTask) this.mElement).setOutMessage(null);
    }

    private void clearMessage()
    {
        ((IMessageTask) this.mElement).setMessage(null);
    }

    private void clearPerformers()
    {
        // Performers are removed one at a time by name through removePerformer.
        List<String> performers = ((IPerformerTask) this.mElement).getPerformers();

        for (String p : performers)
        {
            ((IPerformerTask) this.mElement).removePerformer(p);
        }
    }

    private void clearReferenceTask()
    {
        this.mElement.setAttribute("referenceTask", null);
    }

    public void redo()
    {
        super.redo();

        // The type and category are set after the parent's redo has run.
        this.mElement.setTaskType(this.newType);
        this.mElement.setTaskCategory(this.taskCategory);

        // updating the taskCategory
        ((BPTask) this.mTransformed).setTaskCategory(this.taskCategory);

        // The transformed event is for mTransformed and the modified event is for the original
        // task, both sent only after both elements are updated.
        ElementModifiedEventDispatcher.INSTANCE.fireTransformed((IElement) this.mTransformed);
        ElementModifiedEventDispatcher.INSTANCE.fireModified(this.mElement, null);
    }

    public boolean canExecute()
    {
        // Only the type is compared. The same type with a different category still returns false.
        if (this.mElement.getTaskType() == this.newType)
        {
            return false;
        }

        return true;
    }

    @Override
    public void undo()
    {
        // The old type is restored before the parent's undo runs.
        this.mElement.setTaskType(this.oldType);
        super.undo();
        ElementModifiedEventDispatcher.INSTANCE.fireTransformed(this.mElement);
    }
}
