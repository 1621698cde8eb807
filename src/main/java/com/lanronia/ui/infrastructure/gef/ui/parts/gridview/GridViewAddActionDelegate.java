/*
 * Offers a "Create" action for a grid view whose current input is a reference-object folder,
 * choosing the element type from text in the folder's display string. setActiveEditor resets the
 * state and then fills in type, label, tooltip and icon; isEnabled and run both depend on that
 * state, so they only work after setActiveEditor has matched a folder. Running the action creates
 * the element under the folder's data object, either directly through the reference type or by an
 * undoable command, and then opens a cell editor in the grid.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTableViewer;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;
import com.lanronia.ui.infrastructure.views.model.ReferenceObjectType;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

@SuppressWarnings("restriction")
public class GridViewAddActionDelegate extends Action implements IEditorActionDelegate {

  /**
   * Internal element type key; null means the current input is not a supported folder, which keeps
   * the action disabled and makes run do nothing.
   */
  private String type = null;
  /**
   * Display form of the type, used in the label and tooltip, for example "Business Rule" for type
   * "BusinessRule".
   */
  private String name = ""; //$NON-NLS-1$
  private IElement parent;
  private GridView gridview;
  private Object input;

  @Override
  public void setActiveEditor(IAction action, IEditorPart targetEditor) {
    // Resets to disabled with no type first, so switching to an unsupported editor never keeps the
    // previous folder's type.
    setEnabled(false);
    type = null;
    name = ""; //$NON-NLS-1$

    if (targetEditor instanceof GridView) {
      gridview = (GridView) targetEditor;
      input = ((GridView) targetEditor).getCurrent();
      if (input instanceof ReferenceObjectFolderTreeElement) {

        // The substring tests run in this order and the first match wins; a display string
        // containing "Domain" alone yields type "Domain" with label "Create Domain".
        if (((ReferenceObjectFolderTreeElement) input).getDisplayString().contains("Steward")) { //$NON-NLS-1$
          type = "Steward"; //$NON-NLS-1$
          name = "Steward"; //$NON-NLS-1$
        } else if (((ReferenceObjectFolderTreeElement) input).getDisplayString().contains("Business Rule")) { //$NON-NLS-1$
          type = "BusinessRule"; //$NON-NLS-1$
          name = "Business Rule"; //$NON-NLS-1$
        } else if (((ReferenceObjectFolderTreeElement) input).getDisplayString().contains("Business Unit")) { //$NON-NLS-1$
          type = "BusinessUnit"; //$NON-NLS-1$
          name = "Business Unit"; //$NON-NLS-1$
        } else if (((ReferenceObjectFolderTreeElement) input).getDisplayString().contains("Business Element")) { //$NON-NLS-1$
          type = "BusinessElement"; //$NON-NLS-1$
          name = "Business Element"; //$NON-NLS-1$
        } else if (((ReferenceObjectFolderTreeElement) input).getDisplayString().contains("Domain")) { //$NON-NLS-1$
          type = "Domain"; //$NON-NLS-1$
          name = "Domain"; //$NON-NLS-1$
        }

        // The parent is taken from any reference folder, even when no type matched.
        parent = (IElement) ((ReferenceObjectFolderTreeElement) input).getDataObject();
        if (type != null) {
          setEnabled(type != null && !ProductHelper.isWorkspaceReadOnly(this));
          this.setToolTipText("Create " + name); //$NON-NLS-1$
          this.setText("C&reate " + name + "\tInsert"); //$NON-NLS-1$ //$NON-NLS-2$
          Image image = UiProductHelper.getImageGenerator(Nature.NATURELESS).getIconForFile("add.gif"); //$NON-NLS-1$
          if (image != null) {
            ImageDescriptor imageDescriptor;
            imageDescriptor = ImageDescriptor.createFromImage(image);
            this.setImageDescriptor(imageDescriptor);
          }
        }
      }
    }
  }

  public String getElementName() {
    return name;
  }

  @Override
  public boolean isEnabled() {
    // Overrides the flag from setEnabled. Counts as enabled in a writable workspace only when a
    // type was matched for the current reference folder input.
    if (ProductHelper.isWorkspaceReadOnly(this)) {
      return false;
    }
    return type != null;
  }

  @Override
  public void run(IAction action) {
    if (type != null) {
      gridview.setSelectNewItems(true);
      createElement();
      gridview.setSelectNewItems(false);
      GuiThreadRunner.flushEventQueue();
      gridview.getGridViewTable().enterEditMode();
    }
  }

  private void createElement() {
    // Maps the internal type key to its ReferenceObjectType; the assertion fails if the key
    // resolves to DEFAULT.
    ReferenceObjectType refObjectType = ReferenceObjectType.getReferenceObjectTypeByElementType(type);
    Assert.isTrue(refObjectType != ReferenceObjectType.DEFAULT);
    IElement newObj = refObjectType.createElement(parent, null);
    // If the reference type returns a new element itself, that element is used and no command is
    // issued.
    if (newObj != null) {
      return;
    }
    CreateElementCommand command = new CreateElementCommand(parent, type, name) {
      @Override
      public void redo() {
        deactivateCellEditor();
        super.redo();
      }

      private void deactivateCellEditor() {
        // Deactivate grid view cell editor if it is activated.
        UMFTableViewer viewer = gridview.getGridViewTableViewer();
        // Stops after deactivating the first active editor, because at most one cell editor is
        // expected to be active at a time.
        for (int ii = 0; ii < viewer.getCellEditors().length; ii++) {
          CellEditor editor = viewer.getCellEditors()[ii];
          if (editor != null && editor.isActivated()) {
            editor.deactivate();
            break;
          }
        }
      }
    };
    ETCommandManager.getInstance().execute(command);
  }

  @Override
  public void run() {
    run(null);
  }

  @Override
  public void selectionChanged(IAction action, ISelection selection) {
    if (ProductHelper.isWorkspaceReadOnly(this)) {
      action.setEnabled(false);
    }
  }

}
