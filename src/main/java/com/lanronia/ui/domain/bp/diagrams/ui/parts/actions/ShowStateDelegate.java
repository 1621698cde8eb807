/*
 * Context-menu toggle that shows or hides state, for either a data-object node or a label.
 * selectionChanged clears both targets and then keeps at most one: the data object's graphical
 * model or the label's LabelShower adapter. It sets the enabled and checked state from that
 * target, and any other selection disables the action. run passes both fields to a single
 * ShowStateCommand, one of them null, and executes it through the shared command manager.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.commands.ShowStateCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPDataObjectPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPDataObjectGM;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelShower;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Presents the right-click options in the context with a BPDataObject or a label is selected
 */
public class ShowStateDelegate
        implements IObjectActionDelegate
{
    // May be null
    private BPDataObjectGM      currentGM;
    /**
     * Set only when a LabelPart is selected; null otherwise.
     */
    private LabelShower         labelShower;

    public ShowStateDelegate() {}

    // Required by IObjectActionDelegate.
    public void setActivePart( IAction action, IWorkbenchPart targetPart )
    {
        // not used currently.
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run( IAction action )
    {
        ShowStateCommand cmd = new ShowStateCommand( currentGM, labelShower );

        ETCommandManager.getInstance().execute(cmd);
    }

    /**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged( IAction action, ISelection selection )
    {
        // Make sure we're in the defined state.
        currentGM    = null;
        // Clearing both fields keeps run from acting on a target left over from an earlier
        // selection.
        labelShower = null;

        Object selectedPart;

        if ( !(selection instanceof IStructuredSelection) )
        {
            handleBadSelection( action );
            return;
        }

        selectedPart = ((IStructuredSelection)selection).getFirstElement();

        // Any other first element, including null for an empty selection, disables the action.
        if ( !(selectedPart instanceof BPDataObjectPart) && !(selectedPart instanceof LabelPart) )
        {
            handleBadSelection( action );
            return;
        }

        if ( selectedPart instanceof BPDataObjectPart)
        {
            // For a data object the action is enabled, and checked when the model already shows
            // its state.
            currentGM = ((BPDataObjectPart)selectedPart).getModel();

            action.setEnabled( true );
            action.setChecked( currentGM.showsState() );
        }
        else if ( selectedPart instanceof LabelPart )
        {
            LabelPart labelPart = (LabelPart)selectedPart;

            // For a label, the shower decides whether the change is allowed, and the checkbox
            // mirrors the label's visibility.
            labelShower = (LabelShower)labelPart.getAdapter( LabelShower.class );

            // Ensure that the label shower allows state to be shown
            action.setEnabled( labelShower.allowChange() );
            action.setChecked( labelShower.isVisible() );
        }
        // Checked last, so a read-only workspace disables the action in either branch.
        if (ProductHelper.isWorkspaceReadOnly(this))
            action.setEnabled(false);
    }

    /**
     * Only the enabled flag changes; the checked state keeps its previous value.
     */
    private void handleBadSelection( IAction action )
    {
        // Disabled
        action.setEnabled( false );
    }
}
