/*
 * Shows a resizable dialog with a checkbox list of the grid view's available columns, each checked
 * according to its current visibility. The list reads its rows from the GridView on every refresh
 * and labels each row with the column's text. On OK the checked states are written back as column
 * visibility and the table is rebuilt before the dialog closes; Cancel leaves the columns
 * untouched.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumn;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ColumnSelectionDialog extends TrayDialog {

  private static final String TITLE = "Customize Columns"; //$NON-NLS-1$
  private static final String INSTRUCTIONAL_TEXT = "&Select the columns to be displayed in the Grid Editor:"; //$NON-NLS-1$

  /**
   * Source of the column list and the target of visibility changes; the same instance is used both
   * when filling the list and in okPressed.
   */
  private GridView gridView;
  private CheckboxTableViewer checkBoxViewer;

  public ColumnSelectionDialog(Shell parentShell, GridView gridView) {
    super(parentShell);
    setShellStyle(getShellStyle() | SWT.RESIZE);
    this.gridView = gridView;
    this.setHelpAvailable(true);
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(TITLE);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite mainComp = new Composite(parent, SWT.NONE);
    GridData gridData = new GridData(GridData.FILL_BOTH);

    mainComp.setLayoutData(gridData);
    mainComp.setLayout(new GridLayout(1, true));

    Label heading = new Label(mainComp, SWT.NONE);
    heading.setText(INSTRUCTIONAL_TEXT);

    // SWT.SINGLE allows only one highlighted row, but any number of rows can still be checked.
    checkBoxViewer = CheckboxTableViewer.newCheckList(mainComp, SWT.BORDER | SWT.SINGLE | SWT.TOP);
    checkBoxViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

    checkBoxViewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        GridViewColumn col = (GridViewColumn) element;
        return col.getText();
      }
    });

    // Ignores its input argument and always asks gridView for the columns, so the list follows the
    // view's current column set.
    checkBoxViewer.setContentProvider(new IStructuredContentProvider() {

      public Object[] getElements(Object inputElement) {
        return gridView.getAvailableColumns();
      }

      public void dispose() {

      }

      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }

    });

    // Column order is refreshed before setInput so the list shows the columns in the view's
    // present order.
    gridView.updateColumnOrder();
    checkBoxViewer.setInput(gridView);

    // Check states can only be set after setInput has created the rows; a column not in the list
    // cannot be checked.
    for (GridViewColumn col : gridView.getAvailableColumns()) {
      checkBoxViewer.setChecked(col, col.isVisible());
    }

    PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CUSTOMIZE_GRID_VIEW"); //$NON-NLS-1$

    return mainComp;
  }

  @Override
  protected void okPressed() {
    // Every available column is written, so unchecked columns become hidden even if they were
    // visible before.
    for (GridViewColumn col : gridView.getAvailableColumns()) {
      col.setVisible(checkBoxViewer.getChecked(col));
    }
    // Rebuilds the table before the dialog closes, so the new visibility is shown at once.
    gridView.rebuildTable(true,false);
    super.okPressed();
  }

  @Override
  protected Point getInitialSize() {
    return new Point(325, 300);
  }

}
