/*
 * Property-sheet table section that lists a reusable sub-process's output property maps and lets
 * the user add or delete them. The table rows come from getTableInput, and additions go through an
 * AddOutputPropertyMapCommand built by createAddCommand. Deletion runs from a mouse-up listener
 * that wraps the removal of every selected expression in one undoable command, executed through
 * the shared command manager.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.AddOutputPropertyMapCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ExpressionTableSection;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class OutputPropertyMapsSection extends ExpressionTableSection<BPReusableSubProcess>
{
	public OutputPropertyMapsSection() {
		super(BPReusableSubProcess.class, "Output Property Map");
	}

	@Override
	protected Command createAddCommand() {
		return new AddOutputPropertyMapCommand(getElement());
	}

	@Override
    protected Object[] getTableInput() {
		return getElement().getOutputPropertyMaps()
				.toArray();
	}

	@Override
	protected MouseListener getDeleteMouseListener() {
		return new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				final ISelection selection = tableViewer.getSelection();
				if (selection.isEmpty())
					return;					
				
				if(selection instanceof IStructuredSelection) {
					final IStructuredSelection structuredSelection = (IStructuredSelection)selection;
					Command c = new ETCommand("Delete Property Map(s)") {
						public void execute() {
							for (Iterator iter = structuredSelection.toList().iterator(); iter
									.hasNext();) {
								Object selectedObj = iter.next();
								// Selected entries that are not expressions are skipped rather
								// than cast, so a mixed selection removes only the expressions.
								if (!(selectedObj instanceof IExpression))
									continue;
								getElement().removeOutputPropertyMap(
										(IExpression) selectedObj);
							}
							// The refresh runs inside execute, after all removals, so the table
							// reflects the whole deletion at once.
							executeRefreshCommand();
						}
					};
					ETCommandManager.getInstance().execute(c);
					// Called after the command has run, so the selection lands on a row that still
					// exists.
					selectLastItem();
				}
			}
		};
	}
}
