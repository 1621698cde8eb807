package com.lanronia.infrastructure.bp.flowObject.activity.subprocess;

import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;

/**
 *	
 * @see com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess
 */
public interface IBPSubProcess extends IBPActivity
{
	/**
	 * Gets the BPSubProcessType for this subProcess.
	 * @return BPSubProcessType - the type
	 */		
	public BPSubProcessType getSubProcessType();

	/**
	 * Gets the isATransaction flag associated with this sub-process.
	 * @return boolean - true if this sub-process supports a transaction
	 */		
	public boolean getIsATransaction();
	/**
	 * Sets the isATransaction flag associated with this sub-process.
	 * @param isATransaction  = boolean - true if this sub-process supports a transaction
	 */		
	public void setIsATransaction(boolean isATransaction);
	/**
	 * Gets the transaction property associated with this sub-process.
	 * @return IBPTransaction - the transaction
	 */		
	public IBPTransaction getTransaction();
	/**
	 * Sets the transaction property associated with this sub-process.
	 * @param transaction  = IBPTransaction - the transaction
	 */		
	public void setTransaction(IBPTransaction transaction);

	/**
	 * Gets the adHoc flag associated with this sub process.
	 * @return boolean - true if this sub-process is ad hoc
	 */		
	public boolean getAdHoc();

	/**
	 * Sets the adHoc flag associated with this sub-process.
	 * @param adHoc  = boolean - true if this sub-process is ad hoc
	 */		
	public void setAdHoc(boolean adHoc);

}
