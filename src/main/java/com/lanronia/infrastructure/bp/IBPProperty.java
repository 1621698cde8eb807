package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;

/**
 * A Property represents a domain entity attribute. It has a name and a type. It
 * can be marked as correlation property.
 */
public interface IBPProperty extends IBPType, ITaggedValue
{
    /**
     * Get the data type of a property
     * 
     * @return
     */
    public String getType();

    /**
     * Set the data type of a property
     * 
     * @param type
     */
    public void setType(String type);

    /**
     * Get the value that indicate if this property is a correlation property
     * (correlation is used in conversation between participants)
     * 
     * @return
     */
    public boolean getCorrelation();

    /**
     * Set the value that indicate if this property is a correlation property
     * (correlation is used in conversation between participants)
     * 
     * @param correlation
     */
    public void setCorrelation(boolean correlation);
}
