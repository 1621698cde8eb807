package com.lanronia.infrastructure.bp.internal;

import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

/**
 * Web service element: the participant is kept as an owned child element, while the interface and
 * operation are plain string attributes stored under the INTERFACE and OPERATION keys.
 */
public class BPWebService extends Namespace implements IBPWebService
{
    /**
     * String that identifies the interface attribute name.
     */
    public static final String INTERFACE = "interface";

    /**
     * String that identifies the operation attribute name.
     */
    public static final String OPERATION = "operation";

    /**
     * Get the IBPParticipant for the Web Service.
     * 
     * @see com.lanronia.infrastructure.bp.IBPWebService#getParticipant()
     */
    public IBPParticipant getParticipant()
    {
        IBPParticipant retVal = null;

        ElementCollector<IBPParticipant> collector = new ElementCollector<IBPParticipant>();
        // The participant is read back from the owned elements, so it reflects whatever
        // setParticipant added, not a separate field.
        retVal = collector.retrieveSingleElement(this, IBPParticipant.class);

        return retVal;
    }

    /**
     * Set the IBPParticipant for the Web Service.
     * 
     * @see com.lanronia.infrastructure.bp.IBPWebService#setParticipant(IBPParticipant)
     */
    public void setParticipant(IBPParticipant participant)
    {
        // The participant is stored by adding it as an owned element; no previously added
        // participant is removed here.
        addElement(participant);
    }

    /**
     * Get the interface attribute name.
     * 
     * @see com.lanronia.infrastructure.bp.IBPWebService#getInterface()
     */
    public String getInterface()
    {
        // Returns the raw attribute text as stored by setInterface.
        return getAttributeValue(INTERFACE);
    }

    /**
     * Set the interface attribute name.
     * 
     * @see com.lanronia.infrastructure.bp.IBPWebService#setInterface(java.lang.String)
     */
    public void setInterface(String name)
    {
        setAttributeValue(INTERFACE, name);
    }

    /**
     * Get the operation attribute name.
     * 
     * @see com.lanronia.infrastructure.bp.IBPWebService#getOperation()
     */
    public String getOperation()
    {
        return getAttributeValue(OPERATION);
    }

    /**
     * Set the operation attribute name.
     * 
     * @see com.lanronia.infrastructure.bp.IBPWebService#setOperation(java.lang.String)
     */
    public void setOperation(String name)
    {
        setAttributeValue(OPERATION, name);
    }
}
