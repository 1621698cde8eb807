/*
 * Turns a sub-process's transaction flag on or off and keeps its transaction element in step with
 * it. Switching on creates and attaches a transaction if none exists. Switching off resets an
 * existing transaction's method to Compensate and its protocol to empty, then removes it from the
 * sub-process.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.internal.BPTransactionType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateSubProcessTransactionCommand extends ETCommand
{
    private final IBPSubProcess process;
    private final boolean newValue;

    public UpdateSubProcessTransactionCommand(IBPSubProcess process, boolean newValue)
    {
	super("Change Transaction");
	this.process = process;
	this.newValue = newValue;
    }

    @Override
    public void execute()
    {
	super.execute();
	process.setIsATransaction(newValue);

	IBPTransaction transaction = process.getTransaction();
	if (transaction == null && newValue)
	{
	    // The cast to BPSubProcess reaches createTransaction; any other IBPSubProcess
	    // implementation would throw here.
	    transaction = ((BPSubProcess) process).createTransaction();
	    process.setTransaction(transaction);
	}

	// With newValue false and no transaction present, only the flag is changed.
	if (!newValue && transaction != null)
	{
	    transaction.setTransactionMethod(BPTransactionType.Compensate);
	    transaction.setTransactionProtocol("");
	    process.removeElement(transaction);
	}
    }
}
