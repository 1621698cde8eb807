/*
 * Creates an assignment through the shared product element cache, initializes it, and attaches it
 * to the target when the target is a process, activity, event, gate or gateway. Each owner type
 * supplies its own addAssignment method, so the target is cast to its concrete class before the
 * call.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.internal.BPAssignment;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

/**
 * Creates a new assignment and adds it to the given process, activity, event, gate or gateway.
 */
public class AddAssignmentCommand extends ETCommand
{
	private final Element element;
	
	public AddAssignmentCommand ( Element element )
	{
		super("Create Assignment");
		
		this.element = element;
	}

	@Override
	public void execute ( )
	{
		super.execute();
		
		// The cache result is cast to IBPAssignment, and it has no owner until a branch below adds
		// it.
		IBPAssignment newElement = (IBPAssignment) ProductElementCache.INSTANCE.createElement(BPAssignment.class);
		
		ElementInitializer init = new ElementInitializer();
	    init.initialize(newElement);
	    
		// Branches are tested in this order and only the first match receives the assignment. Any
		// other element type leaves the assignment unattached.
		if( element instanceof BPProcess)
		{
			BPProcess process = (BPProcess)element;
			
			process.addAssignment(newElement);
		}
		else if( element instanceof BPActivity)
		{
			BPActivity activity = (BPActivity)element;
			
			activity.addAssignment(newElement);
		}
		else if( element instanceof BPEvent)
		{
			BPEvent event = (BPEvent)element;
			
			event.addAssignment(newElement);
		}
		else if( element instanceof BPGate)
		{
			BPGate gate = (BPGate)element;
			
			gate.addAssignment(newElement);
		}
		else if( element instanceof BPGateway)
		{
			BPGateway gw = (BPGateway)element;
			
			gw.addAssignment(newElement);
		}
	}
}
