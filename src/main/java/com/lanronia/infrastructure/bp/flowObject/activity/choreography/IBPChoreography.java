/*
 * Declares the contract for a choreography element: an attached process, a direct participant,
 * child participants with one initiating participant, boundary and orientation flags, a loop type
 * and a category. BPChoreography keeps the direct participant as a stored id and the initiating
 * participant as a stored name, so both are resolved when read.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.choreography;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.flowObject.activity.BPChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

/**
 * Interface representing a BPChoreography
 *
 */
public interface IBPChoreography extends IBPRootType, INamedElement {

	public com.lanronia.infrastructure.bp.process.IBPProcess getProcess();

	public void setProcess(IBPProcess process);

	public INamedElement getParticipant();

	/**
	 * only sets the direct participant in the choreography
	 */
	public void setParticipant(IBPParticipant participant);

	/**
	 * Unlike the IBPParticipant overload, BPChoreography only records the element's id here and
	 * does not add it as a child.
	 */
	public void setParticipant(INamedElement participant);

	public void removeParticipant();

	public List<IBPParticipant> getParticipants();

	public boolean isBoundaryVisible();

	public void setBoundaryVisible(boolean boundaryVisible);

	public boolean isDefaultHorizontalOrientation();

	public void setDefaultHorizontalOrientation(boolean isHorizontal);

	public IBPParticipant createParticipant();

	public void addParticipant(IBPParticipant participant);

	public void removeParticipant(IBPParticipant participant);

	/**
	 * May return null when the choreography has no child participants.
	 */
	public BPChoreographyParticipant getInitatingParticipant();

	public void setInitatingParticipant(BPChoreographyParticipant particpant);

	public BPChoreographyLoopType getLoopType();

	public void setLoopType(BPChoreographyLoopType type);

	public BPChoreography.ChoreographyCategory getChoreographyCategory();

}
