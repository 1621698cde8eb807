package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.IBPSubProcessEventListener;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

/**
 * Empty implementation of IBPSubProcessEventListener.
 */
public class BPSubProcessEventAdapter implements IBPSubProcessEventListener 
{
	/**
	 * Every callback below has an empty body, so a listener can extend this class and override
	 * only the events it needs. Nothing here keeps state, checks arguments for null or throws, so
	 * registering a plain instance has no effect. A method added to IBPSubProcessEventListener
	 * needs an empty body here too, or this concrete class stops compiling along with every
	 * subclass of it.
	 */
	public BPSubProcessEventAdapter(){}
	
	/**
	 * Method is called on a sub process type when its isATransaction flag has been set.
	 * @param bpSubProcess  = IBPSubProcess - the sub process whose isATransaction flag has been set
	 * @param isATransaction  = boolean - the value of the new flag
	 */		
	public void onIsATransactionSet(IBPSubProcess bpSubProcess, boolean isATransaction)
	{
		
	}


	/**
	 * Method is called on a sub process type when its transaction property has been set.
	 * @param bpSubProcess  = IBPSubProcess - the sub process whose transaction property has been set
	 * @param transaction  = IBPTransaction - the transaction */		
	public void onTransactionSet(IBPSubProcess bpSubProcess, IBPTransaction transaction)
	{
		
	}

	/**
	 * Method is called on a sub process type when a new type has been added to the sub processes's type array
	 * @param bpSubProcess  = IBPSubProcess - the sub process to which the new type has been added
	 * @param bpmType  = IBPRootType - the type which has been added
	 */		
	public void onBPMTypeAdded(IBPSubProcess bpSubProcess, IBPRootType bpmType)
	{
		
	}

	/**
	 * Method is called on a sub process type when a type has been removed from the sub processes's type array
	 * @param bpSubProcess  = IBPSubProcess - the sub process from which the type has been removed
	 * @param bpmType  = IBPRootType - the type which has been removed
	 */		
	public void onBPMTypeRemoved(IBPSubProcess bpSubProcess, IBPRootType bpmType)
	{
		
	}

	/**
	 * Method is called on a sub process type when its adHoc flag has been set.
	 * @param bpSubProcess  = IBPSubProcess - the sub process whose adHoc flag has been set
	 * @param adHoc  = boolean - the value of the new flag
	 */		
	public void onAdHocSet(IBPSubProcess bpSubProcess, boolean adHoc)
	{
		
	}

	/**
	 * Method is called on a sub process type when its adHocOrdering has been set.
	 * @param bpSubProcess  = IBPSubProcess - the sub process whose adHocOrdering has been set
	 * @param adHocOrdering  = BPAdHocOrdering - the ordering
	 */		
	public void onAdHocOrderingSet(IBPSubProcess bpSubProcess, BPAdHocOrdering adHocOrdering)
	{
		
	}

	/**
	 * Method is called on a sub process type when its adHocCompletionCondition has been set.
	 * @param bpSubProcess  = IBPSubProcess - the sub process whose adHocCompletionCondition has been set
	 * @param adHocCompletionCondition  = IExpression - the condition to complete
	 */		
	public void onAdHocCompletionConditionSet(IBPSubProcess bpSubProcess, IExpression adHocCompletionCondition)
	{
		
	}

	/**
	 * Method is called on a sub process type when its diagramRef property has been set.
	 * @param bpSubProcess  = IBPSubProcess - the sub process whose diagramRef property has been set
	 * @param bpDiagramFilename  = String - the filename of the new diagram reference
	 */		
	public void onDiagramRefSet(IBPSubProcess bpSubProcess, String bpDiagramFilename)
	{
		
	}

	/**
	 * Method is called on a sub process type when its processRef property has been set.
	 * @param bpSubProcess  = IBPSubProcess - the sub process whose processRef property has been set
	 * @param bpProcess  = IBPProcess - the new reference
	 */		
	public void onProcessRefSet(IBPSubProcess bpSubProcess, IBPProcess bpProcess)
	{
		
	}

	/**
	 * Method is called on a sub process type when a new input property map has been added to the input property map array
	 * @param bpSubProcess  = IBPSubProcess - the sub process to which the new map has been added
	 * @param inputPropertyMap  = IExpression - the expression which has been added
	 */		
	public void onInputPropertyMapAdded(IBPSubProcess bpSubProcess, IExpression inputPropertyMap)
	{
		
	}

	/**
	 * Method is called on a sub process type when an input property map has been removed from the input property map array
	 * @param bpSubProcess  = IBPSubProcess - the sub process from which the expression has been removed
	 * @param inputPropertyMap  = IExpression - the expression which has been removed
	 */		
	public void onInputPropertyMapRemoved(IBPSubProcess bpSubProcess, IExpression inputPropertyMap)
	{
		
	}

	/**
	 * Method is called on a sub process type when a new output property map has been added to the output property map array
	 * @param bpSubProcess  = IBPSubProcess - the sub process to which the new map has been added
	 * @param outputPropertyMap  = IExpression - the expression which has been added
	 */		
	public void onOutputPropertyMapAdded(IBPSubProcess bpSubProcess, IExpression outputPropertyMap)
	{
		
	}

	/**
	 * Method is called on a sub process type when an output property map has been removed from the output property map array
	 * @param bpSubProcess  = IBPSubProcess - the sub process from which the expression has been removed
	 * @param outputPropertyMap  = IExpression - the expression which has been removed
	 */		
	public void onOutputPropertyMapRemoved(IBPSubProcess bpSubProcess, IExpression outputPropertyMap)
	{
		
	}

	/**
	 * Method is called on a sub process type when its subProcessRef property has been set.
	 * @param bpSubProcess  = IBPSubProcess - the sub process whose subProcessRef property has been set
	 * @param bpSubProcessReference  = IBPTask - the new reference
	 */		
	public void onSubProcessRefSet(IBPSubProcess bpSubProcess, IBPTask bpSubProcessReference)
	{
		
	}

}
