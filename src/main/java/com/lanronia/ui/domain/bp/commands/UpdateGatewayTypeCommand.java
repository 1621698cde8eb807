/*
 * Changes a gateway's type with undo support. execute records the old type and both condition
 * strings, then hands off to redo, which sets the new type and blanks both conditions unless the
 * new type is Complex. undo restores the old type, and puts the saved conditions back only when
 * that old type was Complex.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateGatewayTypeCommand extends ETCommand
{
    private final BPGatewayType newType;
    private final BPGateway gateway;

    private BPGatewayType oldType;
    private String oldIncoming;
    private String oldOutgoing;

    public UpdateGatewayTypeCommand(BPGatewayType newType, BPGateway gateway)
    {
	super("Change Gateway Type");
	this.newType = newType;
	this.gateway = gateway;
    }

    @Override
    public void execute()
    {
	super.execute();
	// The snapshot has to be taken before redo runs, because redo may clear both conditions.
	oldType = gateway.getGatewayType();
	oldIncoming = gateway.getIncomingConditionAsString();
	oldOutgoing = gateway.getOutgoingConditionAsString();
	redo();
    }

    @Override
    public void redo()
    {
	super.redo();
	gateway.setGatewayType(newType);

	// For example, switching from Complex to any other type empties the incoming and outgoing
	// conditions.
	if (newType != BPGatewayType.Complex)
	{
	    gateway.setIncomingConditionAsString("");
	    gateway.setOutgoingConditionAsString("");
	}
    }

    @Override
    public void undo()
    {
	super.undo();
	gateway.setGatewayType(oldType);

	if (oldType == BPGatewayType.Complex)
	{
	    gateway.setIncomingConditionAsString(oldIncoming);
	    gateway.setOutgoingConditionAsString(oldOutgoing);
	}
    }
}
