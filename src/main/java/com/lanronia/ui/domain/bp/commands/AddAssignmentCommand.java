/*
 * Creates a new assignment and attaches it to the element the command was built for. execute runs
 * the base command step first. It then creates the assignment through the shared element cache and
 * fills in its defaults with an ElementInitializer before attaching it. The owner's type is tested
 * in a fixed order and only the first match receives the assignment. For an element of none of
 * these types, the assignment is created and initialized but attached to nothing.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItem;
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

public class AddAssignmentCommand extends ETCommand {

	/**
	 * The owner chosen at construction; execute tests its runtime type to decide which
	 * addAssignment to call.
	 */
	private final Element element;
	public AddAssignmentCommand(Element element) {
		super("Create Assignment");
		this.element = element;
	 
	}
	
	@Override
	public void execute() {
		super.execute();
		IBPAssignment assignment = ProductElementCache.INSTANCE.createElement(BPAssignment.class);
		ElementInitializer initializer = new ElementInitializer();
		// The assignment is initialized before it is attached, so the owner never holds an
		// assignment without its defaults.
		initializer.initialize(assignment);
		
		
		
		if (element instanceof BPProcess) {
			BPProcess process = (BPProcess) element;
			process.addAssignment(assignment);
			
		} else if (element instanceof BPActivity) {
			BPActivity activity = (BPActivity) element;
			activity.addAssignment(assignment);
			
		} else if (element instanceof BPEvent) {
			BPEvent event = (BPEvent) element;
			event.addAssignment(assignment);
			
		} else if (element instanceof BPGate) {
			BPGate gate = (BPGate) element;
			gate.addAssignment(assignment);			
		} else if (element instanceof BPGateway) {
			BPGateway gateway = (BPGateway) element;
			gateway.addAssignment(assignment);			
		}else if (element instanceof BPMessageItem) {
			BPMessageItem messageItem = (BPMessageItem) element;
			messageItem.addAssignment(assignment);			
		}

		
		
	}

}
