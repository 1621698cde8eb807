package com.lanronia.ui.infrastructure.views.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.MenuManager;

/**
 * Menu manager that lets registered handlers adjust the menu
 * each time update(force, recursive) is called.
 */
public class ModelViewMenuManager extends MenuManager {
    
    /**
     * Handlers run in the order they were added. There is no way to remove one.
     */
    List<IModelViewUpdateMenuHandler> handlers = new ArrayList<IModelViewUpdateMenuHandler>();

    public ModelViewMenuManager(String text) {
        super(text);
    }

    public void addUpdateMenuHandler(IModelViewUpdateMenuHandler handler) {
        handlers.add(handler);
    }

    @Override
	protected void update(boolean force, boolean recursive) {
        // Call the handlers before we update so we get a consistent menu display.
        for (IModelViewUpdateMenuHandler handler : handlers) {
            // Handlers run first, so their changes are part of the menu that is then built.
            handler.handleUpdate(this);
        }
        // force is always passed as false, whatever the caller asked for.
        super.update(false, recursive);
    }

}
