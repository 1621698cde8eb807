package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * Binds an existing pool to a reference object, renaming the pool to the object's name instead of
 * creating a new pool.
 */
public class CreateFromPoolCommand extends CreateAsPoolCommand {
	
	BPPool pool;
	
	public CreateFromPoolCommand(DiagramEditor host, BPPool pool, IReferenceObject refObject) {
		// The pool's owner becomes the parent, so the inherited uniqueness check runs in the
		// pool's project.
		super(host, (IElement) pool.getOwner(), refObject.getName(), refObject);
		this.pool = pool;
	}
	
	public boolean canExecute() {
		//The uniqueness of the name of the pool only needs to be tested
		//when the name might change. When it doesn't there is nothing to verify
		if (pool.getName().equals(getReferenceObjectName())) {
			return true;
		} else {
			return super.canExecute();
		}
	}

	/**
	 * Overriden to update the name of the pool instead of creating a new one.
	 */
	protected BPPool getPoolElement() {
		ChangeDisplayNameCommand changeName = new ChangeDisplayNameCommand(pool, getReferenceObjectName());
		ETCommandManager.getInstance().execute(changeName);
		return pool;
	}
}
