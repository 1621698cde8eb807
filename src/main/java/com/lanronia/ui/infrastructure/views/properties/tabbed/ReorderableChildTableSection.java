package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.ReorderChildElementCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Base class for reorderable child table sections, which are tables that contain a vertical list of ordered elements, which can be reordered
 * using two buttons in the form of a up-arrow and down-arrow.
 * When the current selection in the table changes, these buttons (up and down) are enabled or disabled appropriately.
 */
public abstract class ReorderableChildTableSection<T extends Element> extends ChildTableSection<T>
{
    /** A reference to the button handling an upward movement of entries in the table. */
    protected Button moveUpButton;

    /** A reference to the button handling a downward movement of entries in the table. */
    protected Button moveDownButton;

    /** Tool mask bit for the button moving entries up in the table */
    public static final int UP = 1 << 3;

    /** Tool mask bit for the button moving entries down in the table */
    public static final int DOWN = 1 << 4;

    /**
     * @param elementClass The element type that is controlled by this section
     * @param childName The name of the child collection that is displayed by the section
     */
    public ReorderableChildTableSection(Class<T> elementClass, String childName)
    {    
	    // tool mask including the up and down buttons
		super(elementClass, childName, ADD | EDIT | DELETE | UP | DOWN);
    }
    
    @Override
    protected void createButtons(Composite parent)
    {    
        // The base buttons must exist first, because addButton's parent is read next to host the
        // arrow buttons.
        super.createButtons(parent);

        // create a reference to the parent button area
        Composite buttonParent = addButton.getParent();

        // create the button items for the up and down arrows
        createMoveUpButton(buttonParent);
        // Creation order sets the layout order, so the up arrow always comes before the down
        // arrow.
        createMoveDownButton(buttonParent);

        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // getSelectionIndex is the first selected row, or -1 when nothing is selected,
                // which disables both arrows.
                updateUpAndDownButtons(tableViewer.getTable().getSelectionCount(), tableViewer.getTable().getSelectionIndex());
            }
        });
    }

    /**
     * Moves an element up or down in the determined input element, using a reordering command mechanism which is subject to undo and redo.
     *
     * @param direction the direction in which to move
     */
    protected void moveElement(int direction)
    {
        // The arrows are enabled only for a single selection that can move, so curIndex +
        // direction stays inside the table. With 3 rows, index 2 cannot move down.
        int curIndex = tableViewer.getTable().getSelectionIndex();

        ISelection selection = tableViewer.getSelection();

        IElement selectedObject = (IElement) ((IStructuredSelection) selection).getFirstElement();
        IElement targetObject = (IElement) tableViewer.getElementAt(curIndex + direction);

        String commandName = "Reorder " + getChildName(); //$NON-NLS-1$
        // The pair is ordered so the first argument is always the element that moves up and the
        // second is its upper neighbour. Moving row 2 up and moving row 1 down both pass (row 2,
        // row 1).
        Command command = new ReorderChildElementCommand((INamespace) getElement(), direction == -1 ? selectedObject : targetObject,
                direction == -1 ? targetObject : selectedObject, commandName);
        ETCommandManager.getInstance().execute(command);
        // The reorder tells no child handler, so the rows are read again here.
        refresh();

        tableViewer.getControl().setFocus();
        // Reselects the same element, which now sits at curIndex + direction.
        tableViewer.setSelection(selection);

        // Button state comes from the predicted new index, not from reading the table again. The
        // count is 1 because only single selections can be moved.
        updateUpAndDownButtons(1, curIndex + direction);
    }

    /**
     * Creates the move-up button and caches away its handle.
     *
     * @param composite the controls parent.
     */
    protected void createMoveUpButton(Composite composite)
    {
        // The constructor's mask includes UP and DOWN. A
        // skipped button stays null, and updateUpAndDownButtons checks for that.
        if (skipButton(UP))
        {
            return;
        }

        moveUpButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
        initializedUpOrDownButton(moveUpButton, true);
        // A selection listener reacts to both mouse clicks and keyboard activation.
        moveUpButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                moveElement(-1);
            }
        });
    }

    /**
     * Creates the move-down button and caches away its handle.     
     *
     * @param composite the controls parent.
     */
    protected void createMoveDownButton(Composite composite)
    {
        if (skipButton(DOWN))
        {
            return;
        }

        moveDownButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
        initializedUpOrDownButton(moveDownButton, false);
        moveDownButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                moveElement(1);
            }
        });
    }

    /**
     * Initializes a button which may have up or down arrows.
     *
     * @param button the button to initialize.
     * @param up whether the button has an up arrow; if false, the button has a down arrow.
     */
    private void initializedUpOrDownButton(Button button, boolean up)
    {
        button.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile(up ? "up_arrow.gif" : "down_arrow.gif")); //$NON-NLS-2$//$NON-NLS-1$
        button.setToolTipText("Move " + getChildName() + (up ? " Up" : " Down")); //$NON-NLS-1$ //$NON-NLS-2$
        // The button stays disabled until a selection change enables it.
        button.setEnabled(false);
        // Fixed 25x25 pixel size; RowData only takes effect under a RowLayout parent.
        button.setLayoutData(new RowData(25, 25));
    }

    /**
     * Internal method for updating the up and down buttons without executing a refresh
     *
     * @param nSelCount number of rows currently selected in the table control
     * @param nSelIndex the current selected table row index
     */
    private void updateUpAndDownButtons(int nSelCount, int nSelIndex)
    {
        final int nNumChildren = tableViewer.getTable().getItemCount();
        // Moving needs exactly one selected row and at least two rows.
        final boolean bContinue = nSelCount == 1 && nNumChildren > 1;
         
        // enable the move up and move down to match the selection
        if (moveUpButton != null)
        {
            // Up is allowed from index 1 onward; -1 and 0 disable it.
            moveUpButton.setEnabled(bContinue && nSelIndex > 0);
        }
        if (moveDownButton != null)
        {
            // Down is allowed for indexes 0 to n-2. With 3 rows, only rows 0 and 1 can move down.
            moveDownButton.setEnabled(bContinue && nSelIndex >= 0 && nSelIndex < nNumChildren - 1);
        }
    }

    /** This method is overridden to reapply the table formatting after a refresh */
    @Override
    public void refresh()
    {
        super.refresh();
        // Formatting runs after the base refresh so it colours the items that refresh left in the
        // table.
        refreshFormatting();
    }

    /** This methods applies the formatting to the table */
    protected void refreshFormatting()
    {
        Table table = tableViewer.getTable();
        TableItem[] items = table.getItems();
        for (TableItem item : items)
        {
            // The column header text doubles as the property key passed to the cell modifier.
            for (int i = 0; i < table.getColumns().length; i++)
            {
                String property = table.getColumns()[i].getText();
                if (shouldApplyFormattingToItem(property, item, i))
                {
                    applyFormattingToItem(property, item, i);
                }
            }
        }
    }

    /**
     * Returns true if formatting should be applied to the table item based on the property column and the index of the column
     * 
     * @param property the current column's property
     * @param item the current table item
     * @param columnIndex the current column index
     * @return true if the formatting should be applied to the item, false otherwise
     */
    protected boolean shouldApplyFormattingToItem(String property, TableItem item, int columnIndex)
    {
        // By default nothing is formatted, so refreshFormatting has no effect unless a subclass
        // overrides this.
        return false;
    }

    /**
     * Applies formatting to the cell based on the property of the element.
     * 
     * @param property the current column's property
     * @param item the current table item
     * @param columnIndex the current column index
     */
    protected void applyFormattingToItem(String property, TableItem item, int columnIndex)
    {
        Object element = item.getData();

        // Display the property grayed-out if it can not be modified
        boolean canModify = tableViewer.getCellModifier().canModify(element, property);
        // Cells the cell modifier refuses to edit are shown gray, all others black.
        int color = !canModify ? (SWT.COLOR_GRAY) : (SWT.COLOR_BLACK);
        Color textColor = item.getDisplay().getSystemColor(color);
        item.setForeground(columnIndex, textColor);
    }
}
