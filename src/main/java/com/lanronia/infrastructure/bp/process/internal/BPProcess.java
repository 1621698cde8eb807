package com.lanronia.infrastructure.bp.process.internal;

import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TypedFactoryRetriever;

import java.util.List;

/**
 * The Root Element for the Business Processes.
 */
public class BPProcess extends BPRootType implements IBPProcess
{
    /**
     * String that identifies the process type attribute name.
     */
    public static final String PROCESS_TYPE = "processType";

    /**
     * String that identifies the process status attribute name.
     */
    public static final String PROCESS_STATUS = "processStatus";

    /**
     * String that identifies the adhoc attribute name.
     */
    public static final String ADHOC = "adHoc";

    /**
     * String that identifies the adhoc ordering attribute name.
     */
    public static final String ADHOC_ORDERING = "adHocOrdering";

    /**
     * String that identifies the join attribute name.
     */
    public static final String SUPPRESS_JOIN_FAILURE = "suppressJoinFailure";

    /**
     * String that identifies the compensation attribute name.
     */
    public static final String ENABLE_INSTANCE_COMPENSATION = "enableInstanceCompensation";

    /**
     * Get the Process Type. Default is None.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getProcessType
     */
    public BPProcessType getProcessType()
    {
        // When the attribute is missing or empty, the result is None. Any other stored text must
        // be the exact name of a BPProcessType constant, or valueOf throws
        // IllegalArgumentException.
        BPProcessType retVal = BPProcessType.None;

        String processType = getAttributeValue(PROCESS_TYPE);
        if (processType != null && processType.length() > 0)
        {
            retVal = BPProcessType.valueOf(processType);
        }

        return retVal;
    }

    /**
     * Set the Process Type.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#setProcessType
     */
    public void setProcessType(BPProcessType pt)
    {
        // Stores the constant's name() so that getProcessType can read it back with valueOf. A
        // null argument throws NullPointerException.
        setAttributeValue(PROCESS_TYPE, pt.name());
    }

    /**
     * Set the Process Type.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#setProcessType
     */
    public void setProcessType(String pt)
    {
        // Null or empty text leaves the stored type unchanged instead of clearing it. Text that is
        // not a constant name throws IllegalArgumentException.
        if (pt != null && pt.length() > 0)
        {
            BPProcessType type = BPProcessType.valueOf(pt);
            setProcessType(type);
        }
    }

    /**
     * Get the Process Status. Default is None.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getProcessStatus
     */
    public BPProcessStatus getProcessStatus()
    {
        // Same rule as the process type: None when unset or empty, otherwise the text must be an
        // exact BPProcessStatus constant name.
        BPProcessStatus retVal = BPProcessStatus.None;

        String processStatus = getAttributeValue(PROCESS_STATUS);
        if (processStatus != null && processStatus.length() > 0)
        {
            retVal = BPProcessStatus.valueOf(processStatus);
        }

        return retVal;
    }

    /**
     * Set the Process Status.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#setProcessStatus
     */
    public void setProcessStatus(BPProcessStatus ps)
    {
        // Stored as the constant's name() so it round-trips through valueOf. A null argument
        // throws NullPointerException.
        setAttributeValue(PROCESS_STATUS, ps.name());
    }

    /**
     * Set the Process Status.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#setProcessStatus
     */
    public void setProcessStatus(String ps)
    {
        // Null or empty text leaves the stored status unchanged. An unknown name throws
        // IllegalArgumentException.
        if (ps != null && ps.length() > 0)
        {
            BPProcessStatus status = BPProcessStatus.valueOf(ps);
            setProcessStatus(status);
        }
    }

    /**
     * Get any Graphical Objects this process may contain.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getGraphicalObjects()
     */
    public List<IBPRootType> getGraphicalObjects()
    {
        ElementCollector<IBPRootType> collector = new ElementCollector<IBPRootType>();
        // Collects the owned children that are IBPRootType.
        return collector.retrieveChildrenOfTypeAsCollection(this, IBPRootType.class);
    }

    /**
     * Adds an IBPAssignment to the Process.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#addAssignment(com.lanronia.infrastructure.bp.IBPAssignment)
     */
    public void addAssignment(IBPAssignment assignment)
    {
        addElement(assignment);
    }

    /**
     * Creates a new IBPAssignment object.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#createAssignment()
     */
    public IBPAssignment createAssignment()
    {
        TypedFactoryRetriever<IBPAssignment> ret = new TypedFactoryRetriever<IBPAssignment>();
        // Only creates the assignment through the factory by type name; the caller must still pass
        // it to addAssignment to attach it to this process.
        return ret.createType("BPAssignment");
    }

    /**
     * Removes an Assignment from the Model Element.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#removeAssignment(com.lanronia.infrastructure.bp.IBPAssignment)
     */
    public void removeAssignment(IBPAssignment assignment)
    {
        removeElement(assignment);
    }

    /**
     * Get a read only list of Assignments.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getAssignments()
     */
    public List<IBPAssignment> getAssignments()
    {
        ElementCollector<IBPAssignment> retVal = new ElementCollector<IBPAssignment>();
        return retVal.retrieveChildrenOfTypeAsCollection(this, IBPAssignment.class);
    }

    /**
     * Adds a Property to the Model Element.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#addProperty(com.lanronia.infrastructure.bp.IBPProperty)
     */
    public void addProperty(IBPProperty property)
    {
        addElement(property);
    }

    /**
     * Creates a new IBPProperty object.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#createProperty()
     */
    public IBPProperty createProperty()
    {
        TypedFactoryRetriever<IBPProperty> ret = new TypedFactoryRetriever<IBPProperty>();
        // Only creates the property; call addProperty to attach it to this process.
        return ret.createType("BPProperty");
    }

    /**
     * Removes a Property from the Model Element.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#removeProperty(com.lanronia.infrastructure.bp.IBPProperty)
     */
    public void removeProperty(IBPProperty property)
    {
        removeElement(property);
    }

    /**
     * Get a read only list of Properties.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getProperties()
     */
    public List<IBPProperty> getProperties()
    {
        ElementCollector<IBPProperty> retVal = new ElementCollector<IBPProperty>();
        return retVal.retrieveChildrenOfTypeAsCollection(this, IBPProperty.class);
    }

    /**
     * Indicates whether the Process is adHoc.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getAdHoc()
     */
    public boolean getAdHoc()
    {
        // Reads false when the attribute has never been set.
        return super.getBooleanAttributeValue(ADHOC, false);
    }

    /**
     * Defines whether the Process is adHoc. This property is modifiable and it
     * is initially set to false.
     * 
     * @param adHoc the adHoc attribute.
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#setAdHoc
     */
    public void setAdHoc(boolean adHoc)
    {
        super.setBooleanAttributeValue(ADHOC, adHoc);
    }

    /**
     * Gets the adHocOrdering defined for the Process.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getAdHocOrdering()
     */
    public BPAdHocOrdering getAdHocOrdering()
    {
        // Parallel is the default when no ordering is stored or the stored text is empty.
        // Otherwise the text must be an exact BPAdHocOrdering constant name.
        BPAdHocOrdering retVal = BPAdHocOrdering.Parallel;

        String adHocOrdering = getAttributeValue(ADHOC_ORDERING);
        if (adHocOrdering != null && adHocOrdering.length() > 0)
        {
            retVal = BPAdHocOrdering.valueOf(adHocOrdering);
        }

        return retVal;
    }

    /**
     * Defines the way the activities in a BPAdHocProcess are related to each
     * other.
     * 
     * @param adHocOrdering the adHoc attribute.
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#setAdHocOrdering
     */
    public void setAdHocOrdering(BPAdHocOrdering adHocOrdering)
    {
        // A null ordering throws NullPointerException.
        setAttributeValue(ADHOC_ORDERING, adHocOrdering.name());
    }

    /**
     * Get an Expression that represents the adHocCompletionCondition.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getAdHocCompletionCondition()
     */
    public IExpression getAdHocCompletionCondition()
    {
        ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
        // The completion condition is the single owned IExpression, so it is found by type rather
        // than by a dedicated attribute.
        return collector.retrieveSingleElement(this, IExpression.class);
    }

    /**
     * Gets the AdHocCompletionCondition as an String.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getAdHocCompletionConditionAsString()
     */
    public String getAdHocCompletionConditionAsString()
    {
        // Returns an empty string, never null, when no condition exists.
        String result = "";
        IExpression exp = getAdHocCompletionCondition();
        if (exp != null)
        {
            result = exp.getBody();
        }
        return result;
    }

    /**
     * Defines the condition based on which the adHoc Process completes its
     * execution. This is the expression that is invoked immediately after a new
     * activity is added to the process. If this condition evaluates to true
     * the Process execution is considered to be completed, which equates to
     * issuing an end event.
     * 
     * @param adHocCompletionCondition the adHoc Completion Condition.
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#setAdHocCompletionCondition
     */
    public void setAdHocCompletionCondition(IExpression adHocCompletionCondition)
    {
        // The expression is added as an owned element; any existing condition is not removed here.
        addElement(adHocCompletionCondition);
    }

    /**
     * Indicates whether the Process failure is suppressed.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getSuppressJoinFailure()
     */
    public boolean getSuppressJoinFailure()
    {
        return super.getBooleanAttributeValue(SUPPRESS_JOIN_FAILURE, false);
    }

    /**
     * Defines whether the interrupting or exiting any enclosing Process shall
     * be noted as a failure. It represents a join failure. This property
     * indicates whether token flows lacking a target due to events occurring
     * elsewhere in the Process are considered to fail the Process. This
     * property is modifiable and it is initially set to false.
     * 
     * @param suppressJoinFailure the suppress join failure attribute.
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#setSuppressJoinFailure
     */
    public void setSuppressJoinFailure(boolean suppressJoinFailure)
    {
        super.setBooleanAttributeValue(SUPPRESS_JOIN_FAILURE, suppressJoinFailure);
    }

    /**
     * Indicates whether the compensation enable is valid. This property is
     * modifiable and it is initially set to false.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#getEnableInstanceCompensation()
     */
    public boolean getEnableInstanceCompensation()
    {
        return super.getBooleanAttributeValue(ENABLE_INSTANCE_COMPENSATION, false);
    }

    /**
     * Defines whether compensation is enabled for the corresponding process
     * instance or not.
     * 
     * @param enableInstanceCompensation true if compensation is enabled. false
     *            if compensation is not enabled.
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#setEnableInstanceCompensation
     */
    public void setEnableInstanceCompensation(boolean enableInstanceCompensation)
    {
        super.setBooleanAttributeValue(ENABLE_INSTANCE_COMPENSATION, enableInstanceCompensation);
    }

    /**
     * Sets the AdHocCompletionCondition as a String.
     * 
     * @see com.lanronia.infrastructure.bp.process.IBPProcess#setAdHocCompletionConditionAsString(java.lang.String)
     */
    public void setAdHocCompletionConditionAsString(String text)
    {
        // With no existing condition, a new expression is created and attached even when the text
        // is null or empty.
        IExpression exist = getAdHocCompletionCondition();
        if (exist == null)
        {
            IExpression item = createExpression();
            // If the factory does not produce an IExpression, the text is dropped and nothing is
            // stored.
            if (item != null)
            {
                setAdHocCompletionCondition(item);
                // The body is set after the expression has been added to this process.
                item.setBody(text);
            }
        }
        else
        {
            // For an existing condition, null or empty text deletes the expression instead of
            // storing an empty body.
            if (text == null || text.length() == 0)
            {
                exist.delete();
            }
            else
            {
                exist.setBody(text);
            }
        }
    }

    /**
     * Returns true if the element can be deleted.
     * 
     * @return true if the element can be deleted. false if the element can't
     *         be deleted.
     */
    public boolean isDeletable()
    {
        // A process always reports that it cannot be deleted.
        return false;
    }

    /**
     * Indicates whether the element can be renamed; a process can not.
     * 
     * @see com.lanronia.infrastructure.core.metamodel.core.foundation.IElement#isRenamable
     */
    public boolean isRenamable()
    {
        return false;
    }

    /**
     * Creates an Expression type.
     * 
     * @return An IExpression if it created successfully otherwise null.
     */
    private IExpression createExpression()
    {
        IExpression item = null;
        FactoryRetriever ret = FactoryRetriever.instance();
        // The factory returns Object, so the instanceof check guards the cast. Anything that is
        // not an IExpression yields null.
        Object obj = ret.createType("Expression", null);
        if (obj instanceof IExpression)
        {
            item = (IExpression) obj;
            // The new expression takes this process's nature.
            item.setNature(getNature());
        }

        return item;
    }
}
