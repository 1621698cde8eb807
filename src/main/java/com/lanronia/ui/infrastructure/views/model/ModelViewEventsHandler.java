/*
 * Keeps the model view's title in step with the workspace dirty state. registerSinks attaches a
 * listener to the shared DirtyFlagManager, and revokeSinks detaches it, so the two are called as a
 * pair. When the projects' dirty flag changes, the listener rewrites the view's part name with or
 * without the dirty indicator prefix.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.DirtyFlagManager;
import com.lanronia.ui.infrastructure.support.DirtyFlagManagerListenerAdapter;

public class ModelViewEventsHandler {

    private ModelView view;
    private DirtyFlagManagerListenerHandler dirtyFlagManagerListenerHandler;

    public ModelViewEventsHandler(ModelView view) {
        this.view = view;
    }

    public void registerSinks() {
        dirtyFlagManagerListenerHandler = new DirtyFlagManagerListenerHandler();
        DirtyFlagManager.getInstance().addDirtyFlagManagerListener(dirtyFlagManagerListenerHandler);
    }

    public void revokeSinks() {
        DirtyFlagManager.getInstance().removeDirtyFlagManagerListener(dirtyFlagManagerListenerHandler);
        dirtyFlagManagerListenerHandler = null;
    }

    protected class DirtyFlagManagerListenerHandler extends DirtyFlagManagerListenerAdapter {
        @Override
        public void projectsDirtyFlagChanged(boolean dirty) {
            // In a read-only workspace the title is left unchanged.
            if (ProductHelper.isWorkspaceReadOnly(ModelViewEventsHandler.this)) {
                return;
            }
            String title = view.getPartName();
            title = DirtyFlagManager.prefixDirtyIndicator(title, dirty);
            view.setPartName(title);
        }
    }
}
