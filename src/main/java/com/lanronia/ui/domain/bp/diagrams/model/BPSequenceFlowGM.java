/*
 * Models a sequence-flow connection on a diagram and derives its decorators from the condition
 * type of the underlying sequence-flow element. getBeginPointStyle draws a hollow diamond at the
 * start only when showConditionalDecorator holds. That needs a non-gateway source, an element that
 * allows expression conditions and an Expression condition type. showDefaultDecorator likewise
 * pairs an allowed default flow with a Default condition type. Each element lookup handles a
 * missing element by falling back to None or false.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPConditionType;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;

public class BPSequenceFlowGM extends BPConnectingObjectGM
{
	
	@Override
	public ConnectionPointStyle getBeginPointStyle()
	{
		if (showConditionalDecorator()) return ConnectionPointStyle.HollowDiamond;
		else
			return ConnectionPointStyle.None;
	}
	
	public boolean showConditionalDecorator()
	{
		// Flows leaving a gateway never get the diamond, whatever their condition type.
		if (getSource() instanceof BPGatewayGM) return false;
		if (isConditionalFlowAllowed() && isConditional()==true)
		{
			return true;
		}
		return false;
	}
	
	public boolean showDefaultDecorator()
	{
		if (isDefaultFlowAllowed() && isDefault()==true)
		{
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Falls back to None when no element is attached, so isDefault and isConditional then yield
	 * false.
	 */
	private BPConditionType getConditionType()
	{
		BPConditionType condition=BPConditionType.None;
		final IBPSequenceFlow sequenceFlow = (IBPSequenceFlow) getElement();
		if(sequenceFlow != null )
		{
			condition=sequenceFlow.getConditionType();
		}
		return condition;
	}
	
	private boolean isDefault() {
		final BPConditionType condition = getConditionType();
		
		if( condition == BPConditionType.Default )
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isDefaultFlowAllowed() {
		final BPSequenceFlow flow = (BPSequenceFlow) getElement();
		
		
		if(flow != null )
		{
			return flow.isDefaultFlowAllowed();
		}
		 
		return false;  
	}

	private boolean isConditional() {
		final BPConditionType condition = getConditionType();
		
		if( condition == BPConditionType.Expression )
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isConditionalFlowAllowed() {
		final BPSequenceFlow flow = (BPSequenceFlow) getElement();
		
		if(flow != null )
		{
			return flow.isExpressionConditionAllowed();
		}
		
		return false;
	}
	
	
	 
	
	@Override
	public boolean isValid()
	{
		// Valid only when the superclass check passes and both endpoints exist and are themselves
		// valid; a connection missing either end is invalid.
		if (super.isValid())
		{
			final ChildGM source = getSource();
			final ChildGM target = getTarget();
			
			if (source != null && target != null)
			{
				if (source.isValid() && target.isValid())
				{
					return true;
				}
			}
		}
		
		return false;
	}

	
}
