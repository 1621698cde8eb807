/*
 * Shared contract for global sub-processes and global processes: the kind reported by
 * getSubProcessType, the transaction flag and object, and the ad-hoc flag.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.globalTask;

import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;

public interface IBPGlobal 
	extends IBPActivity
{

	public BPGlobalType getSubProcessType();
	public boolean getIsATransaction();
	public void setIsATransaction(boolean value);
	public  IBPTransaction getTransaction();
	public void setTransaction(IBPTransaction value);
	public boolean getAdHoc();
	public void setAdHoc(boolean value);
}
