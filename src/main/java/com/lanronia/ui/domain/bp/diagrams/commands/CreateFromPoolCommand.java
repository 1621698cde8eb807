/*
 * Reuses an existing pool in the pool-from-reference-object flow of the base class instead of
 * creating one: the pool's owner becomes the parent and the reference object's name the target
 * name.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

public class CreateFromPoolCommand extends CreateAsPoolCommand {

	BPPool pool;

	public CreateFromPoolCommand(DiagramEditor host, BPPool pool, IReferenceObject refObject) {
		super(host, (IElement) pool.getOwner(), refObject.getName(), refObject, pool);
		this.pool = pool;
	}

	@Override
	public boolean canExecute() {
		return super.canExecute();
	}

	/**
	 * Renames the pool to the reference object's name through the command manager and returns the
	 * same instance, so the base flow continues with it.
	 */
	@Override
	protected BPPool getPoolElement() {
		ChangeDisplayNameCommand changeName = new ChangeDisplayNameCommand(pool, getReferenceObjectName());
		ETCommandManager.getInstance().execute(changeName);

		return this.pool;
	}

}
