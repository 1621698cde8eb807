/*
 * Does the same as the input property map section, but for the output maps of an independent
 * sub-process. It adds through AddOutputPropertyMapCommand, and its delete command calls
 * removeOutputPropertyMap for each selected expression.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPIndependentSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.AddOutputPropertyMapCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ExpressionTableSection;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class OutputPropertyMapsSection extends ExpressionTableSection<BPIndependentSubProcess>
{
  public OutputPropertyMapsSection()
  {
    super(BPIndependentSubProcess.class, "Output Property Map");
  }

  protected Command createAddCommand()
  {
    return new AddOutputPropertyMapCommand(getElement());
  }

  protected Object[] getTableInput()
  {
    return getElement().getOutputPropertyMaps().toArray();
  }
  
  protected MouseListener getDeleteMouseListener()
  {
    return new MouseAdapter(){
      public void mouseUp(MouseEvent e)
      {
        
        // Captured as final at mouse-up, so the delete command works on the rows selected when the
        // button was released.
        final ISelection selection = tableViewer.getSelection();
        
        if (selection.isEmpty())
        {
          return;
        }
        
        if (selection instanceof IStructuredSelection)
        {
          final IStructuredSelection structuredSelection = (IStructuredSelection) selection;
          Command command = new ETCommand("Delete Property Map(s)"){
            public void execute()
            {
              List selected = structuredSelection.toList();
              for (Object object : selected)
              {
                // Rows that are not IExpression are passed over, so a mixed selection deletes only
                // the expressions.
                if (!(object instanceof IExpression))
                {
                  continue;
                }
                getElement().removeOutputPropertyMap((IExpression)object);
              }
              // Refreshing inside execute keeps the table refresh part of the same command.
              executeRefreshCommand();
            }
          };
          ETCommandManager.getInstance().execute(command);
          // Called after the command has run, so the selection lands on the last row that remains.
          selectLastItem();
        }
      }
    };
  }
  
}
