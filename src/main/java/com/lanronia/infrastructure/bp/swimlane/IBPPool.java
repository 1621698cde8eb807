package com.lanronia.infrastructure.bp.swimlane;

import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

/**
 * The Interface is derived from of IBPSwimlane and provides the low level
 * shared definition that is platform independent.
 */
public interface IBPPool extends IBPSwimlane
{

    /**
     * Gets the Process.
     * 
     * @return The Process.
     */
    public IBPProcess getProcess();

    /**
     * Sets the Process.
     * 
     * @param process The Process.
     */
    public void setProcess(IBPProcess process);

    /**
     * Gets the Participant.
     * 
     * @return The Participant.
     */
    public INamedElement getParticipant();

    /**
     * Sets the Participant on a Pool.
     * 
     * @param participant The Participant.
     */
    public void setParticipant(IBPParticipant participant);

    /**
     * Sets an existing Participant on a Pool.
     * 
     * @param participant An existing model element of type IBPParticipant.
     */
    public void setParticipant(INamedElement participant);

    /**
     * Removes the Participant from the Pool.
     */
    public void removeParticipant();

    /**
     * Creates a Participant Type.
     * 
     * @return An IBPParticipant if it created successfully otherwise null.
     */
    public IBPParticipant createParticipant();

    /**
     * Returns all the BPLanes under a Pool.
     * 
     * @return All the Lanes under the current Pool.
     */
    public List<IBPLane> getLanes();

    /**
     * Indicates the pool border visibility property.
     * 
     * @return true if the attribute is set, false otherwise.
     */
    public boolean isBoundaryVisible();

    /**
     * Sets the pool border visibility property.
     * 
     * @param isBoundaryVisible true the pool border is defined to be visible,
     *            otherwise false.
     */
    public void setBoundaryVisible(boolean isBoundaryVisible);

    /**
     * Retrieves Pool orientation property.
     * 
     * @return true if orientation is horizontal otherwise vertical.
     */
    public boolean isDefaultHorizontalOrientation();

    /**
     * Sets Pool orientation property.
     * 
     * @param isDefaultHorizontalOrientation a boolean value indicating whether
     *            the pool orientation is horizontal.
     */
    public void setDefaultHorizontalOrientation(boolean isDefaultHorizontalOrientation);
}
