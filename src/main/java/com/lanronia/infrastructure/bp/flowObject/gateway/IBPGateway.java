package com.lanronia.infrastructure.bp.flowObject.gateway;

import com.lanronia.infrastructure.bp.flowObject.IBPFlowObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

/**
 * Gates and both conditions are stored as children of the gateway. createGate does not attach the
 * gate, so addGate must follow. An unset gateway type reads as DataBasedWithoutMarker, and
 * getDefaultGate returns null when no gate's outgoing flow is marked default.
 */
public interface IBPGateway extends IBPFlowObject {
	
	/**
	 * @return The gateway type
	 */
	public BPGatewayType getGatewayType();
	
	/**
	 * @param gatewayType The gateway type to set
	 */
	public void setGatewayType(BPGatewayType gatewayType);
	
	/**
	 * Add a gate to the Gateway
	 * @param gate the gate to add
	 */
	public void addGate(IBPGate gate);
	
	/**
	 * Remove a gate from the Gateway
	 * @param gate the gate to remove
	 */
	public void removeGate(IBPGate gate);
	
	/**
	 * Get the list of gates 
	 * @return list of gates
	 */
	public List<IBPGate> getGates();
	
	/**
	 * Creates a <code>Gate</code>
	 * @return The <code>Gate</code> that was created
	 */	
	public IBPGate createGate(); 
	
	/**
	 * The default Gate
	 * @return the default gate
	 */
	public IBPGate getDefaultGate();

	/**
	 * @return The incoming condition; may be <code>null</code>.
	 */
    public IExpression getIncomingCondition();
    
    /**
     * @param expression The expression for the incoming condition to set
     */
    public void setIncomingCondition(IExpression expression);
	
    /**
     * @return The outgoing condition; may be <code>null</code>.
     */
    public IExpression getOutgoingCondition();
    
    /**
     * @param expression The expression for the outgoing condition to set
     */
    public void setOutgoingCondition(IExpression expression);

}
