package com.lanronia.infrastructure.core.undoredo;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Subclasses implement actionRun; run decides whether it goes through a command and the undo
 * stack.
 */
public abstract class ETAction extends Action {

	private static Logger log = Logger.getLogger(ETAction.class);
	
	/*
	 * Class wrapping execution of runnable in undo redo command 
	 */
	class ETActionCommand extends ETCommand {
		ETActionCommand() {     
			super("ETActionCommand :"+ETAction.this.getClass().getSimpleName());
			
			String label = ETAction.this.getText();
			if ( label != null && label.length() > 0 ) {
				// Strips mnemonic markers so the undo label reads plainly; "&Delete" becomes
				// "Delete".
				label = label.replace("&", "");
				setLabel( label );
			}				
		}
		
		public String toString() {    
			return "ETActionCommand :"+ETAction.this.getClass().getSimpleName();
		}

		
		public void execute() {
			ETAction.this.actionRun();
		}	
	}
	
	
	protected boolean mCreateUndoableCommand = true;
	protected boolean mAsCommand = true;

	public void setAsCommand(Boolean val){ mAsCommand = val; }
	
	public boolean isAsCommand(){ return mAsCommand; }
	
	/*
	 * Specifies as creating an undoable command or not.
	 */
	public void createUndoableCommand(boolean bIsUndoable) {
		mCreateUndoableCommand = bIsUndoable;
	}
	
	public final void runWithoutUndo() {
		// The flag is set back afterwards, so later run() calls keep their previous behaviour.
		boolean prevCreateUndoable = mCreateUndoableCommand;
		mCreateUndoableCommand = false;
		try {
			run();
		} finally {
			mCreateUndoableCommand = prevCreateUndoable;
		}
	}

	// this is the code generic (or common) to all derived action classes. 
	// derived classes implement actionRun() instead.
	/**
	 * The method called when the ETAction is run. Runs actionRun() either wrapped
	 * in a command or directly.
	 */
	public final void run()
	{
		if (mAsCommand) {
			ETActionCommand cmd = new ETActionCommand();
			// Specifies as creating an undoable command or not.
			if(!mCreateUndoableCommand){
				// Runs directly, with nothing recorded in the command manager, so it cannot be
				// undone.
				cmd.execute();								
			}else{
				ETCommandManager.getInstance().execute(cmd);
			}
		} else {
			actionRun();
		}
	}
	
	
	public abstract void actionRun();
	

	/**
	 * Run a runnable directly if the current thread is the UI thread, otherwise synchronously through the display.
	 */ 
	public static void runOnUIThread( Control control, Runnable runnable) {
		// Does nothing when the control is null or disposed, or the runnable is null. Exceptions
		// from the runnable are logged, not rethrown.
		try {
			if ( ( control != null)  && ( control.isDisposed() == false) &&
				( runnable != null) ) {
				
				if( onUIThread( control ) ) {
					runnable.run();
				}
				else {
					Display d = Display.getDefault();
					
					if ( d != null ) {
						// syncExec blocks the caller until the runnable has finished on the UI
						// thread.
						d.syncExec( runnable );
					}
				}
			}
		}
		catch (Exception e) {
			log.error( e, e );
		}
	} // runOnUIThread
	
	
	public static void runOnUIThread( Viewer viewer, Runnable runnable) {
		try {
			if ( (viewer != null) && ( runnable != null) ) {
				runOnUIThread( viewer.getControl(), runnable );
			}
		}
		catch (Exception e) {
			log.error( e, e );
		}
	} // runOnUIThread
	
	
	/**
	 * Checks if the current thread is the UI thread for the given SWT Control.
	 */
	public static boolean onUIThread( Control control ) {
		// Stays false when the control is null or any step throws.
		boolean onUIThread = false;
		
		try {
			if ( control != null ) {
				Display d = control.getDisplay();
					
				Thread uiThread = d.getThread();
					
				Thread curThread = Thread.currentThread();
					
				if ( uiThread == curThread ) {
					onUIThread = true;
				}
			}
		}
		catch (Exception e) {
			log.error( e, e );
		}
				
		return onUIThread;
	} // onUIThread
	
	
	public static boolean onUIThread( Viewer viewer ) {
		boolean onUIThread = false;
		
		try {
			if ( viewer != null ) {
				Control control = viewer.getControl();
				
				if ( control != null ) {
				
					Display d = control.getDisplay();
					
					Thread uiThread = d.getThread();
					
					Thread curThread = Thread.currentThread();
					
					if ( uiThread == curThread ) {
						onUIThread = true;
					}
				}
			}
		}
		catch (Exception e) {
			log.error( e, e );
		}
				
		return onUIThread;
	} // onUIThread
}
