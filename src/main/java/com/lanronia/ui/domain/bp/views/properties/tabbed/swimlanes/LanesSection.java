/*
 * Property-sheet table listing the lanes of a pool, one row per lane, with a Name and a
 * Description column. Rows come from getTableInput and their text from LanesLabelProvider. Only
 * the name cell can be edited, and a rename runs a ChangeDisplayNameCommand and then refreshes. On
 * the table and on the cell editor controls alike, Insert adds a lane through CreateLaneCommand
 * and double-click starts editing. Deleting first asks DeleteSupportHandler about the whole
 * selection, then removes every selected lane with one command.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.swimlanes;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.CreateLaneCommand;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.businessrules.DeleteSupportHandler;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.DocumentationModifiedRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ReorderableChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class LanesSection extends ReorderableChildTableSection<BPPool> {
    /**
     * Holds the column property names in column order; setCellEditors uses indexOf on it so that
     * each editor lands in the slot of its column.
     */
    private List columnList = new ArrayList();

    private static final String NAME = "Name";
    private static final String DESCRIPTION = "Description";

    public LanesSection() {
        super(BPPool.class, "Lane");
        addRefreshHandler(new DocumentationModifiedRefreshHandler(this, IBPLane.class));
    }

    @Override
    protected void addColumns() {
        // Indexes must be added in increasing order from 0, since List.add(index, ...) throws when
        // the index exceeds the current size; the label provider's case 0 and case 1 rely on this
        // same order.
        addColumn(0, NAME);
        addColumn(1, DESCRIPTION);
    }

    protected TableColumn addColumn(int index, String text) {
        columnList.add(index, text);
        return super.addColumn(text);
    }

    @Override
    protected Object[] getTableInput() {
        // Row order follows the pool's lane order.
        return getElement().getLanes().toArray();
    }

    @Override
    protected Command createAddCommand() {
        return new CreateLaneCommand(getElement());
    }

    @Override
    protected IBaseLabelProvider createLabelProvider() {
        return new LanesLabelProvider();
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        // The steps below use tableViewer and childTable, so they come after super.createControls.
        super.createControls(parent, aTabbedPropertySheetPage);
        addTableListeners();
        setCellEditors();
        setCellModifier();
    }

    private void addTableListeners() {
        tableViewer.getTable().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The Insert key adds a row through addNewItem.
                if (e.keyCode == SWT.INSERT) {
                    addNewItem();
                }
            }
        });
        tableViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                editItem();
            }

        });
    }

    private void setCellEditors() {
        CellEditor[] editors = new CellEditor[columnList.size()];
        // Both columns get a text editor, although canModify below lets only the name be edited.
        editors[columnList.indexOf(NAME)] = new TextCellEditor(childTable);
        editors[columnList.indexOf(DESCRIPTION)] = new TextCellEditor(childTable);
        // While a cell editor is active its control receives the keys and clicks, so Insert and
        // double-click are wired there too.
        addCellEditorListeners(editors);

        tableViewer.setCellEditors(editors);
    }

    private void setCellModifier() {
        tableViewer.setCellModifier(new ICellModifier() {
            public boolean canModify(Object element, String property) {
                // Description is read-only here: it is shown but never written back.
                if (property.equals(NAME)) {
                    return true;
                }
                return false;
            }

            /**
             * Will return the value of the selected column for editing
             */
            public Object getValue(Object element, String property) {
                IBPLane ele = (IBPLane) element;

                if (property.equals(NAME)) {
                    return ele.getName();
                } else if (property.equals(DESCRIPTION)) {
                    String doc = ele.getDocumentation();
                    // Stored CR/LF breaks go through ParagraphConverter, the same conversion the
                    // label provider uses for display.
                    return ParagraphConverter.fromCrLf(doc);
                }
                // Unknown properties get a fresh placeholder object rather than null.
                return new Object();
            }

            /**
             * Will update the model the new value
             */
            public void modify(Object element, String property, Object value) {
                // JFace passes the table item here, not the lane, so the lane is taken from the
                // item's data.
                TableItem tableItem = (TableItem) element;
                IBPLane ele = (IBPLane) tableItem.getData();

                if (property.equals(NAME)) {
                    // An unchanged name returns early, so no rename command is executed.
                    if (value.equals(ele.getName())) {
                        return;
                    }
                    setName(ele, (String) value);
                }
                // Refreshes for any property, including a description edit that writes nothing.
                refresh();
            }
        });
    }

    private boolean setName(IBPLane item, String newName) {
        // The rename goes through the command manager; isRenamed reports whether the command
        // actually applied the new name.
        ChangeDisplayNameCommand renameCommand = new ChangeDisplayNameCommand(item, newName);
        ETCommandManager.getInstance().execute(renameCommand);

        refresh();

        return renameCommand.isRenamed();
    }

    private void addCellEditorListeners(CellEditor[] editors) {
        CellEditor[] editorsCopy = editors;
        int length = editors.length;

        for (int i = 0; i < length; i++) {
            CellEditor editor = editorsCopy[i];
            Control control = editor.getControl();
            // Editors without a control are skipped.
            if (control != null) {
                control.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent e) {
                        if (e.keyCode == SWT.INSERT) {
                            addNewItem();
                        }
                    }
                });
                control.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseDoubleClick(MouseEvent e) {
                        editItem();
                    }
                });
            }
        }
    }

    class LanesLabelProvider extends TableLabelProviderAdapter {
       
		/**
		 * Column indexes match the order in addColumns: 0 is the name and 1 the documentation
		 * passed through ParagraphConverter.fromCrLf; a null element or any other index gives an
		 * empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
            if (element == null) {
                return "";
            }

            IBPLane lane = (IBPLane) element;

            switch (columnIndex) {
            case 0:
                return lane.getName();
            case 1:
                String doc = lane.getDocumentation();
                return ParagraphConverter.fromCrLf(doc);
            default:
                return "";
            }

        }

    }

    @Override
    protected MouseListener getDeleteMouseListener() {

        return new MouseAdapter() {

            @Override
            public void mouseUp(MouseEvent e) {
                // Deletion fires on mouse release and uses the deleteItem override below.
                deleteItem();

            }
        };

    }

    /**
     * REimplemented here to create and execute a command to delete multiple items from a table section
     */
    @Override
    protected void deleteItem() {
        ISelection selection = this.tableViewer.getSelection();
        // An empty selection does nothing.
        if (selection.isEmpty()) {
            return;
        }

        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;

            // We must determine if any of the items we may potentially delete are not
            // allowed to be deleted
            List<IElement> elements = new ETArrayList();
            // Only IElement entries are checked and deleted; other selected objects are skipped in
            // both passes.
            for (Object object : structuredSelection.toList().toArray()) {
                if (object instanceof IElement) {
                    elements.add((IElement) object);
                } else {
                    continue;
                }
            }

            // All or nothing: if the handler rejects the set, no lane is deleted, not even the
            // allowed ones.
            if (!DeleteSupportHandler.instance().isAllowed(elements)) {
                return;
            }

            // One command covers every selected lane, so the whole deletion runs as a single
            // command labelled Delete Lane.
            DeleteElementsCommand command = new DeleteElementsCommand();
            command.setLabel("Delete Lane");

            for (Object object : structuredSelection.toList().toArray()) {
                if (object instanceof IElement) {
                    command.addElement((IElement) object);
                } else {
                    continue;
                }
            }

            ETCommandManager.getInstance().execute(command);
        }
    }
}
