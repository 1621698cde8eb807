package com.lanronia.infrastructure.bp.flowObject.activity.subprocess;

import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;

/**
 * Defines the interface for sub-processes. This interface is itself an extended
 * interface of IBPActivity.
 */
public interface IBPSubProcess extends IBPActivity {

	/**
	 * Gets the type of the sub-process. Can be Embedded or Resuable
	 */
	public BPSubProcessType getSubProcessType();

	/**
	 * Returns whether the sub-process is a transaction
	 */
	public boolean getIsATransaction();

	/**
	 * Confirms whether this subprocess is a transaction or not
	 * 
	 * @param isATransaction
	 */
	public void setIsATransaction(boolean isATransaction);

	/**
	 * Returns the single transaction element found among this sub-process's children.
	 */
	public IBPTransaction getTransaction();

	/**
	 * Adds the transaction as a child and fires a transaction-set event. It does not change the
	 * isATransaction flag, which is set separately.
	 */
	public void setTransaction(IBPTransaction transaction);
	
	/**
	 * Gets whether the Embedded sub-process is Ad hoc
	 */	
	public boolean getAdHoc();

	/**
	 * Sets whether the Embedded sub-process is Ad hoc or not
	 * 
	 * @param adHoc
	 */
	public void setAdHoc(boolean adHoc);

	/**
	 * Returns whether this sub-process is triggered when an event occurs
	 */
	public boolean getTriggeredByEvent();

	/**
	 * sets whether this sub-process is triggered by an event or not
	 * 
	 * @param triggeredByEvent
	 */

	public void setTriggeredByEvent(boolean triggeredByEvent);

	/**
	 * Deternmines if this sub-process is compensation
	 */
	public boolean getIsACompensation();

	/**
	 * sets if this activity is a compensation activity or not
	 */
	public void setIsACompensation(boolean isACompensation);

	/**
	 * Gets the category of this sub-process
	 */
	public BPSubProcess.SubProcessCategory getSubProcessCategory();

	/**
	 * Stores the constant name as an attribute. On read, only Call and Reusable_Call are returned
	 * as stored. Other categories are derived again from the type and flags.
	 */
	public void setSubProcessCategory(BPSubProcess.SubProcessCategory subProcessCategory);

	/**
	 * Gets a BPAdHocOrdering enum. If no such ordering is set , this method
	 * returns BPAdHocOrdering.Parallel by default
	 * 
	 * @return
	 */
	public BPAdHocOrdering getAdHocOrdering();
	/**
	 * returns the completion condtion expression
	 * @return
	 */
	public String getAdHocCompletionConditionAsString() ;
}
