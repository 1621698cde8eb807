/*
 * Edits a reusable subprocess's input property maps in an expression table. Adding goes through
 * AddInputPropertyMapCommand. Deleting, on mouse-up of the delete control, removes the selected
 * expressions inside one ETCommand executed by the command manager. The table is then refreshed
 * and the last item is selected.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.AddInputPropertyMapCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ExpressionTableSection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class InputPropertyMapsSection extends ExpressionTableSection<BPReusableSubProcess>
{
    public InputPropertyMapsSection()
    {
        super(BPReusableSubProcess.class, "Input Property Map");
    }

    @Override
    protected Command createAddCommand()
    {
        return new AddInputPropertyMapCommand(getElement());
    }

    @Override
    protected Object[] getTableInput()
    {
        return getElement().getInputPropertyMaps().toArray();
    }

    @Override
    protected MouseListener getDeleteMouseListener()
    {
        return new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // An empty selection does nothing, so no empty command reaches the command stack.
                ISelection selection = tableViewer.getSelection();
                
                if (selection.isEmpty())
                    return;
                
                if (selection instanceof IStructuredSelection) {
                    final IStructuredSelection structuredSelection = (IStructuredSelection) selection;
                    
                    // execute command
                    Command command = new ETCommand("Delete Property Map(s)") {
                        @Override
                        public void execute() {
                            // Entries that are not IExpression are skipped. All selected maps go
                            // in one command, so deleting several counts as a single step, and the
                            // table is refreshed from inside execute.
                            for (Object object : structuredSelection.toList()) {
                                if (!(object instanceof IExpression))
                                    continue;
                            
                                getElement().removeInputPropertyMap((IExpression) object);
                            }
                            
                            executeRefreshCommand();
                        }
                    };
                    ETCommandManager.getInstance().execute(command);
                    
                    // Runs after the command has executed, so the selection moves to the last
                    // remaining row.
                    selectLastItem();
                }               
            }
        };
    }
}
