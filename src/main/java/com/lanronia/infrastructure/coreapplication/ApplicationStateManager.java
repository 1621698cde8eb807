/*
 * Keeps a process-wide list of state handlers and answers whether an object is read-only by asking
 * them in registration order.
 */
package com.lanronia.infrastructure.coreapplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplicationStateManager {
    public static final ApplicationStateManager INSTANCE = new ApplicationStateManager();

    private List< IApplicationStateHandler > handlerList = null;

    ApplicationStateManager() {}

    public void addHandler(IApplicationStateHandler handler){
        getHandlerList().add(handler);
    }

    public void removeHandler(IApplicationStateHandler handler) {
        getHandlerList().remove(handler);
    }

    /**
     * Returns true at the first handler that reports the object read-only and skips the rest; with
     * no handlers registered it returns false.
     */
    public boolean isReadOnly(Object object){
        Iterator<IApplicationStateHandler> handlersIterator = getHandlerList().iterator();
        while (handlersIterator.hasNext()) {
            IApplicationStateHandler handler = handlersIterator.next();
            if(handler.isReadOnly(object))
                return true;
        }
        return false;
    }

    /**
     * Creates the list on first use, so adding, removing and querying all work before any handler
     * is registered.
     */
    private List< IApplicationStateHandler> getHandlerList(){
        if(handlerList == null)
            handlerList = new ArrayList<IApplicationStateHandler>();
        return handlerList;
    }
}
