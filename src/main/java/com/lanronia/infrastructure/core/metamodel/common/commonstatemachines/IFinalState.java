package com.lanronia.infrastructure.core.metamodel.common.commonstatemachines;

/**
 * The state that ends its state machine or region.
 */
public interface IFinalState extends IState
{
}
