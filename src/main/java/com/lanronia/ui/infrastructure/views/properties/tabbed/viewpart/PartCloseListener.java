package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Runs the runnable when the hosting part closes, either through a perspective change (view hidden
 * or editor closed) or through the part listener.
 */
public class PartCloseListener implements Registrar, IPerspectiveListener2, IPartListener {

    /**
     * object that applies logic to hide the view
     */
    private final Runnable runnable;

    /**
     * The part that hosts this view
     */
    private final IWorkbenchPart part;

    /**
     * The page the part listener was added to
     */
    private IWorkbenchPage page;

    /**
     * Constructor
     * 
     * @param runnable
     *            Object that responds to part-close events by hiding the view
     * @param part
     *            the hosting part
     */
    public PartCloseListener(Runnable runnable, IWorkbenchPart part) {
        this.runnable = runnable;
        this.part = part;
    }

    /**
     * Registers listener with global window.
     */
    public void register() {
        // The part listener is added to the page that is active at registration time.
        IWorkbenchWindow window = part.getSite().getWorkbenchWindow();

        if (window != null) {
            window.addPerspectiveListener(this);
            page = window.getActivePage();
            page.addPartListener(this);
        }

    }

    /**
     * Unregisters listener.
     */
    public void revoke() {
        IWorkbenchWindow window = part.getSite().getWorkbenchWindow();

        if (window != null)
            window.removePerspectiveListener(this);

        if (page != null) {
            page.removePartListener(this);
            page = null;
        }

    }

    /**
     * {@inheritDoc}
     */
    public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
    }

    /**
     * {@inheritDoc}
     */
    public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective,
            String changeId) {
    }

    /**
     * {@inheritDoc}
     */
    public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective,
            IWorkbenchPartReference partRef, String changeId) {
        // Both checks must pass: the change must be a view hide or editor close, and it must
        // concern the hosting part.
        if (isPartClose(changeId) && isImportantPart(partRef))
            runnable.run();
    }

    /**
     * Tests for target part.
     * 
     * @param partRef
     *            the reference
     * 
     * @return true, if checks if is important part
     */
    private boolean isImportantPart(IWorkbenchPartReference partRef) {
        // Passing false means the part is not restored. A reference whose part was never created
        // therefore never matches.
        IWorkbenchPart otherPart = partRef.getPart(false);

        if (otherPart == null)
            return false;

        return otherPart.equals(part);
    }

    /**
     * Tests if view is being closed
     * 
     * @param changeId
     *            the change id
     * 
     * @return true, if checks if is part close
     */
    private boolean isPartClose(String changeId) {
        return isViewClose(changeId) || isEditorClose(changeId);
    }

    /**
     * Tests to see if view is being closed
     * 
     * @param changeId
     *            the change id
     * 
     * @return true, if checks if is view close
     */
    private boolean isViewClose(String changeId) {
        return IWorkbenchPage.CHANGE_VIEW_HIDE.equals(changeId);
    }

    /**
     * Tests if edit is being closed
     * 
     * @param changeId
     *            the change id
     * 
     * @return true, if checks if is editor close
     */
    private boolean isEditorClose(String changeId) {
        return IWorkbenchPage.CHANGE_EDITOR_CLOSE.equals(changeId);
    }

    /**
     * {@inheritDoc}
     */
    public void partActivated(IWorkbenchPart workbenchPart) {
    }

    /**
     * {@inheritDoc}
     */
    public void partBroughtToTop(IWorkbenchPart workbenchPart) {
    }

    /**
     * {@inheritDoc}
     */
    public void partClosed(IWorkbenchPart workbenchPart) {
        // Compared with equals against the hosting part captured at construction.
        if (workbenchPart.equals(part))
            runnable.run();
    }

    /**
     * {@inheritDoc}
     */
    public void partDeactivated(IWorkbenchPart workbenchPart) {
    }

    /**
     * {@inheritDoc}
     */
    public void partOpened(IWorkbenchPart workbenchPart) {
    }
}
