/*
 * Base class for listeners on the command stack held by ETCommandManager. register adds this
 * object as a stack event listener and revoke removes it, so each register needs a matching
 * revoke. Subclasses implement stackChanged and can use isPostUndo and isPostRedo to act only
 * after an undo or redo has completed.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.jface.viewers.ISelection;

public abstract class CommandStackEventHandler implements Registrar, CommandStackEventListener
{

	/**
	 * Built from the selection passed at construction, for subclasses to resolve the selected
	 * model objects.
	 */
	protected SelectionToModelConverter selectionConverter;

	public CommandStackEventHandler( ISelection selection )
	{
		selectionConverter = new SelectionToModelConverter( selection );
	}

	@Override
	public void register( )
	{
		// The stack is looked up on each call, so register and revoke affect whichever stack the
		// manager holds at that moment.
		CommandStack stack = ETCommandManager.getInstance( ).getCommandStack( );
		stack.addCommandStackEventListener( this );
	}

	@Override
	public void revoke( )
	{
		CommandStack stack = ETCommandManager.getInstance( ).getCommandStack( );
		stack.removeCommandStackEventListener( this );
	}

	@Override
	public abstract void stackChanged( CommandStackEvent event );

	protected boolean isPostUndo( CommandStackEvent event )
	{
		if (event.getDetail( ) == CommandStack.POST_UNDO)
		{
			return true;
		}
		return false;
	}

	protected boolean isPostRedo( CommandStackEvent event )
	{
		if (event.getDetail( ) == CommandStack.POST_REDO)
		{
			return true;
		}
		return false;
	}
}
