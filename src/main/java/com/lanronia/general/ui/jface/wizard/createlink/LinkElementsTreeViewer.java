package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.general.ui.jface.viewers.CheckedTreeUtility;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;
import com.lanronia.ui.infrastructure.support.TreeTooltipDisplayer;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceSorter;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A tree viewer to support the Link Design Elements Wizard. This viewer has a nice combination of the
 * UMFContainerCheckedTreeViewer with some of the CheckedTreeViewer elements. It also configures the
 * tree viewer for a specific wizard such as Link Use Cases etc.
 */
public class LinkElementsTreeViewer extends UMFContainerCheckedTreeViewer {

  // DialogPath so we can use the operation correct label for a specific dialog.
  private LinkElementDialogEnum dialogPath;
  // ObjectTypeFilter is used to pass information from this class, to dialogs and so on.
  private LinkElementsObjectTypeFilter objectTypeFilter;
  // Utility used for several purposes in this class.
  private CheckedTreeUtility treeUtility = new CheckedTreeUtility(this, null, null, null);

  /**
   * Creates the treeviewer with the required initials values for the LinkElement wizard.
   *
   * @param parent The parent composite.
   * @param filter The LinkElementsObjectTypeFilter to filter the tree.
   * @param dlg    Dialog Enumerator type.
   */
  public LinkElementsTreeViewer(Composite parent, LinkElementsObjectTypeFilter filter, LinkElementDialogEnum dlg) {
    super(parent);

    // Both fields must be assigned before addTreeButtons runs, because it reads the dialogPath
    // tooltips right away and the filter button passes objectTypeFilter to its dialog.
    objectTypeFilter = filter;
    dialogPath = dlg;

    setContentProvider(new LinkElementContentProvider());
    setLabelProvider(new LinkElementsLabelProvider());
    setSorter(new WorkspaceSorter(true));
    // JFace allows hash lookup to be switched only before input is set, so this must stay ahead of
    // setInput in populate. Elements then need consistent equals and hashCode.
    setUseHashlookup(true);
    getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    // Add the HtmlTooltip support.
    TreeTooltipDisplayer tooltipHelper = new TreeTooltipDisplayer(getTree());
    tooltipHelper.setUseFullyQualifiedName(true);

    // Add some tree buttons.
    addTreeButtons(parent);
  }

  /**
   * Add some buttons to the tree.
   *
   * @param topLevel The composite the buttons are added to.
   */
  private void addTreeButtons(Composite topLevel) {

    // buttonComposite contains the buttons.
    Composite buttonComposite = new Composite(topLevel, SWT.NONE);
    // Three columns hold the filter, expand and collapse buttons in one row. END alignment pushes
    // the row to the right edge.
    buttonComposite.setLayout(new GridLayout(3, false));
    GridData data = new GridData();
    data.horizontalAlignment = GridData.END;
    buttonComposite.setLayoutData(data);

    // The button to the right opens the filter dialog and
    // automatically refresh the tree viewer again.
    Button filterButton = new Button(buttonComposite, SWT.PUSH);
    Image image = InfrastructurePlugin.getImageGenerator().getIconForFile("filter.gif");
    filterButton.setImage(image);
    filterButton.setToolTipText(dialogPath.getFilterTooltipText());

    filterButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        LinkElementFilterDialog dlg = new LinkElementFilterDialog(getControl().getShell(), objectTypeFilter,
                dialogPath);
        int rc = dlg.open();
        // The tree is refreshed only on OK. Cancel leaves the tree and the heading as they were.
        if (rc == Window.OK) {
          refreshTree();

          // In the LinkElementsDialog there is a HeadingGroup with a string explaining this.
          // We need to refresh this too in the LinkElementsComposite.
          if (getControl().getParent() instanceof LinkElementsComposite) {
            ((LinkElementsComposite) getControl().getParent()).refreshGroupHeading();
          }
        }
      }
    });

    // The button to the right expands all the branches of the tree.
    Button expandButton = new Button(buttonComposite, SWT.PUSH);
    image = InfrastructurePlugin.getImageGenerator().getIconForFile("expand_all.gif");
    expandButton.setImage(image);
    expandButton.setToolTipText(dialogPath.getExpandTooltipText());

    final LinkElementsTreeViewer viewer = this;
    expandButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        expandAll();
        // set scrollbar to the top of the tree
        TreeViewerHelper.setTopItem(viewer);
      }
    });

    // The button to the right collapses all the branches of the tree.
    Button collapseButton = new Button(buttonComposite, SWT.PUSH);
    image = InfrastructurePlugin.getImageGenerator().getIconForFile("collapseall.gif");
    collapseButton.setImage(image);
    collapseButton.setToolTipText(dialogPath.getCollapseTooltipText());
    collapseButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        collapseAll();
      }
    });
  }

  /**
   * Populate the treeviewer the first time it is show.
   */
  public void populate() {

    // Redraw is turned off so the input, expansion and scrolling show as one update. The finally
    // block turns it back on even if one of these steps throws.
    getTree().setRedraw(false);

    try {
      setInput("root");
      // The first two levels under the input are shown expanded.
      expandToLevel(2);

      // Do some cleanup before setting the topItem property.
      TreeViewerHelper.cleanupTopEmptyTreeItems(this);
      TreeViewerHelper.setTopItem(this);
    } finally {
      // Runs even when an exception is thrown, so the tree never stays frozen.
      getTree().setRedraw(true);
    }
  }

  /**
   * Refresh the tree viewer.
   */
  protected void refreshTree() {

    getTree().setRedraw(false);

    try {
      refresh();
      // Refreshing can rebuild items, so the two-level expansion and the top item are applied
      // again.
      expandToLevel(2);

      // Do some cleanup before setting the topItem property.
      TreeViewerHelper.cleanupTopEmptyTreeItems(this);
      TreeViewerHelper.setTopItem(this);
    } finally {
      getTree().setRedraw(true);
    }
  }

  /**
   * Query all the elements that are currently checked.
   */
  protected List<IElement> getSelectedElements() {
    return treeUtility.getSelectedElements();
  }

  /**
   * Determine if at least one element is selected in the tree.
   */
  protected boolean isAtLeastOneElementSelected() {
    return treeUtility.isAtLeastOneElementSelected();
  }
}
