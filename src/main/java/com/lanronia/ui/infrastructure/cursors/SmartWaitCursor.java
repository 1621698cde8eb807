/*
 * Shows the SWT wait cursor on a shell while work runs, then restores the default cursor.
 * Constructing an instance starts it, either on the given control's shell or on the active
 * workbench window's shell. stop() clears the shell cursor, disposes the busy Cursor and forgets
 * the target, so later stop() calls, including the one from finalize(), do nothing. SWT widget
 * calls must run on the UI thread, so from any other thread the work is posted with asyncExec.
 */
package com.lanronia.ui.infrastructure.cursors;

import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

public class SmartWaitCursor{

	Control m_Control = null;
	Shell m_shell = null;
	Cursor m_BusyCursor;

	public SmartWaitCursor(Control control) {
		m_Control = control;
		start();
	}

	/**
	 * Leaves m_shell null when there is no workbench or no active window, in which case start()
	 * and stop() do nothing.
	 */
	public SmartWaitCursor() {
		if (Workbench.getInstance() != null) {
	    	IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	    	if (window != null) {
	    		m_shell = window.getShell();
	    	}
		}
		start();
	}

	protected void start() {
		if (m_Control!=null && m_Control.isDisposed()==false) {
			if (Display.getCurrent() == null) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Shell shell = m_Control.getShell();
						if (shell != null) {
							m_BusyCursor = new Cursor(m_Control.getDisplay(), SWT.CURSOR_WAIT);
							shell.setCursor(m_BusyCursor);
						}
					}
				});				
			} else {
				Shell shell = m_Control.getShell();
				if (shell != null) {
					m_BusyCursor = new Cursor(m_Control.getDisplay(), SWT.CURSOR_WAIT);
					shell.setCursor(m_BusyCursor);
				}
			}
		} else if (m_shell != null) {
			m_shell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (m_shell != null) {
						// Display.getCurrent() is non-null here because asyncExec runs this
						// runnable on the shell display's UI thread.
						m_BusyCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_WAIT);
						m_shell.setCursor(m_BusyCursor);
					}
				}
			});				
		}
	}

	@SuppressWarnings("synthetic-access")
	public void stop() {
		if (m_Control!=null && m_Control.isDisposed()==false) {
			if (Display.getCurrent() == null) {
				// m_Control is cleared below before the runnable executes
				final Control control = m_Control;
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!control.isDisposed()) {					
							Shell shell = control.getShell();
							if (shell!=null) {
								shell.setCursor(null);
							}
						}
						disposeBusyCursor();
					}
				});
			} else {
				Shell shell = m_Control.getShell();
				if (shell!=null) {
					shell.setCursor(null);
				}
				disposeBusyCursor();
			}
			m_Control = null;
		} else if (m_shell != null) {
		     final Shell shell = m_shell;
		     // This branch goes through GuiThreadRunner whatever the calling thread, and the
		     // runnable uses the captured local because m_shell is nulled just after.
		     GuiThreadRunner.asyncExec(new Runnable() {
		      public void run() {
		       if (shell != null) {
		    	   if (shell.isDisposed() == false) {
		    		   shell.setCursor(null);
		    	   }
		       }
		       disposeBusyCursor();
		      }
		     });
		     m_shell = null;
		}
	}


	private void disposeBusyCursor() {
		if (m_BusyCursor != null && !m_BusyCursor.isDisposed()) {
			m_BusyCursor.dispose();
		}
		m_BusyCursor = null;
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() {
		try {
			stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
