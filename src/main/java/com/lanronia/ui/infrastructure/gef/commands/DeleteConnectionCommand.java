package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyParentGM;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Removes a connection from its source and target and clears its references; undo restores them.
 * setSource, setTarget and setTransition must all be called before execute.
 */
public class DeleteConnectionCommand extends ETGEFCommand
{
	private ProxyGM<ChildGM> mSource;
	private ProxyGM<ChildGM> mTarget;
	private ProxyGM<ConnectionGM> mTransition;
	private ProxyParentGM mParent;
	
	/**
	 * Create a new <code>DeleteConnectionCommand</code> for the given host.
	 * 
	 * @param host
	 *          The host this command works on.
	 */
	public DeleteConnectionCommand(IAdaptable host)
	{
		super(host, "Delete Command");
	}
	
	/**
	 * Sets the source for the deleted transition.
	 * 
	 * @param activity
	 *          The source of the transition.
	 */
	public void setSource(ChildGM activity)
	{
		mSource = createProxyGM(activity);
	}
	
	/**
	 * Sets the target for the deleted transition.
	 * 
	 * @param activity
	 *          The target of the transition.
	 */
	public void setTarget(ChildGM activity) 
	{
		mTarget = createProxyGM(activity);
	}

	/**
	 * Sets the transition connection for the deleted transition.
	 * 
	 * @param transition
	 *          The connection to delete.
	 */
	public void setTransition(ConnectionGM transition) 
	{
		mTransition = createProxyGM(transition);
	}

	/**
	 * Delete the transition connection. Note: This method overrides
	 * <code>Command.execute</code>.
	 */
	public void execute() 
	{
		redo();
	}

	/*
	 * Redo the deletion of the transition.
	 * 
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	public void redo()
	{
		ConnectionGM connection = mTransition.getGM();
		// Update source and target models
		mSource.getGM().removeOutput(connection);
		mTarget.getGM().removeInput(connection);
		connection.setSource(null);
		connection.setTarget(null);
		mParent = createProxyParentGM(connection.getParent());
		connection.setParent(null);
	}
 
	/*
	 * Undo the deletion of the transition.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo()
	{
		ConnectionGM connection = mTransition.getGM();
			
		// Reverses redo: the parent it had is given back (its source may not be back on the diagram
		// yet, as a docked shape whose dock parent's removal is undone after), the references are
		// restored, then the connection rejoins both ends.
		connection.setParent(mParent.getGM());
		connection.setSource(mSource.getGM());
		connection.setTarget(mTarget.getGM());
		mSource.getGM().addOutput(connection);
		mTarget.getGM().addInput(connection);
	}
}
