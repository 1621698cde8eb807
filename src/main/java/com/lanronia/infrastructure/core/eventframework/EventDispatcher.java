package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ExecutionState;
import com.lanronia.infrastructure.core.utils.ProductRetriever;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/*
 * Dispatches events to the registered listeners.
 * 
 * Each dispatcher can have multiple listeners.  Exceptions thrown by a listener are
 * printed and do not stop the other listeners from being notified.
 * 
 * This class dispatches the events using known method names, looked up by reflection;
 * the implementation class will need to know what methods are expected and which ones
 * are really required.
 */

public class EventDispatcher<T> {

	/**
	 * Not synchronized. Dispatch iterates over a copy, so listeners may register or revoke during
	 * an event.
	 */
	List<T> listeners = new ArrayList<T> ();
	
	/**
	 * Static and shared by all dispatchers, so blocking suppresses every event type. Each
	 * startBlocking needs a matching stopBlocking.
	 */
	private static int blockingCount = 0;

	/*
	 * Used to register a listener for events of this dispatcher type.
	 * 
	 * @param listener the listener.
	 */
	
	public void register (T listener) {
		listeners.add(listener);
	}
	
	public void revoke (T listener) {
		listeners.remove(listener);
	}
	
	protected boolean dispatchPreEvent (String methodName, Object... args) {
		if (shouldFireEvents ()) {

			// Sees every event that passes shouldFireEvents, before any typed listener, even when
			// a listener later vetoes it.
			globalListener.onEvent(methodName, args);

			// run through current listeners
			List<T> copy = getListenersCopy();
			for (T listener : copy) {
		
				try {
					// get the class data if it exists
					Method target = getMethod(listener.getClass(), methodName, args);
					if (target == null) {
						continue;
					}
					target.setAccessible(true);
					// invoke the listener
					Boolean returnValue = (Boolean)target.invoke(listener, args);
					if (!returnValue.booleanValue()) {
						// if one returns false return false
						return false;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					// lets not stop firing the events here, since one
					// listener here will cause all others to fail...
				}
			}
			
			return true;
		}
		
		return true;
	}
	
	protected void dispatchEvent (String methodName, Object... args) {
		if (shouldFireEvents ()) {

			globalListener.onEvent(methodName, args);

			// run through current listeners
			List<T> copy = getListenersCopy();
			for (T listener : copy) {
		
				try {
					// get the class data if it exists
					Method target = getMethod(listener.getClass(), methodName, args);
					if (target == null) {
						continue;
					}
					target.setAccessible(true);
					// invoke the listener
					target.invoke(listener, args);
				}
				catch (Exception e) {
					e.printStackTrace();
					// lets not stop firing the events here, since one
					// listener here will cause all others to fail...
				}
			}
		}
	}
	
	// return the first declared method with the given name, searching the class and then its
	// superclasses; parameters are not checked
	private Method getMethod(Class className, String methodName, Object... args) throws NoSuchMethodException {
		// With overloads, whichever declared method is listed first is used, and that order is not
		// specified.
		for (Class c = className; c != null; c = c.getSuperclass()) {
			for (Method mm : c.getDeclaredMethods ()) {
				if (mm.getName().equals(methodName)) {
					return mm;
				}
			}
		}
		return null;
	}

	public static boolean isEventBeingBlocked() {
		if (blockingCount != 0) {
			return true;
		}
		return false;
	}

	public static void startBlocking() {
		blockingCount++;
	}
	
	/**
	 * DO NOT USE THIS FUNCTION JUST BECAUSE YOU CAN.  Use at your own risk.
	 */
	public static void stopBlocking() {
		blockingCount--;
		if (blockingCount < 0) {
			throw new RuntimeException ("Invalid Event Blocking");
		}
	}

	
	protected boolean shouldFireEvents () {
		// Checked first, so with no typed listeners even the global listener is not called.
		if (listeners.isEmpty())
			return false;
		
		
		ExecutionState check = ETCommandManager.getInstance().getExecutionState();
		// Events are suppressed while undo or redo replays changes.
		if (check == ExecutionState.Redo || check == ExecutionState.Undo) {
			return false;
		}
		
		// if we don't have a business product nothing to continue
		if (ProductRetriever.retrieveProduct() == null)
			return false;
		
		return !isEventBeingBlocked();
	}
	
	private static IGlobalEventListener globalListener = new NullGlobalEventListener();
	
	public static void registerGlobalEventListener(IGlobalEventListener sink) {
		// Only one real global listener can be set. It must be revoked before another can be
		// registered.
		if(globalListener instanceof NullGlobalEventListener) {
			globalListener = sink;
		}
		else {
			throw new IllegalArgumentException("Cannot register more then one global event listener");
		}
	}

	public static void revokeGlobalEventListener(IGlobalEventListener sink) {
		// The argument is not compared; any call clears the current global listener.
		globalListener = new NullGlobalEventListener();
	}
	
	private List<T> getListenersCopy() {
		return new ArrayList<T>(listeners);
	}
}
