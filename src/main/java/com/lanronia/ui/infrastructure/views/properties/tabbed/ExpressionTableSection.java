/*
 * Edits a child list of expressions as a one-column table whose cells show and edit each
 * expression's body. After the inherited controls exist, createControls installs a text cell
 * editor and a cell modifier; an edit that changes the body runs as an ETCommand through
 * ETCommandManager, which sets the new body and refreshes the section.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A section that displays a list of child expressions.
 * 
 * @param <T> the element type
 */
public abstract class ExpressionTableSection<T extends Element> extends ChildTableSection<T> {

    /**
     * Constructor.
     *
     * @param clazz the class
     * @param childName the child's name
     */
    public ExpressionTableSection(Class<T> clazz, String childName) {
        // Only the add and delete actions are requested from the child table.
        super(clazz, childName, ADD | DELETE);
    }

    
    @Override
    protected void addColumns() {
        addColumn("Expression");
    }

    
    @Override
    protected IBaseLabelProvider createLabelProvider() {
        return new TableLabelProviderAdapter() {

            public String getColumnText(Object element, int i) {
                if (element == null) {
                    return ""; //$NON-NLS-1$
                }
                IExpression exp = (IExpression) element;
                // Only column 0 exists, so any other index yields an empty string.
                switch (i) {
                    case 0:
                        return exp.getBody();
                    default:
                        return ""; //$NON-NLS-1$
                }
            }
        };
    }

    private void setCellModifier() {

        ICellModifier modifier = new ICellModifier() {

            public boolean canModify(Object element, String property) {
                // Every cell is editable, whatever the element or property.
                return true;
            }

            public Object getValue(Object element, String property) {
                IExpression exp = (IExpression) element;
                return exp.getBody();
            }

            public void modify(Object element, String property, final Object value) {
                // JFace passes the table item here rather than the model object that getValue
                // receives, so the expression is taken from the item's data.
                TableItem tableItem = (TableItem) element;
                final IExpression expression = (IExpression) tableItem.getData();
                // An unchanged body returns early, so no command is executed for an edit that
                // changes nothing.
                if (value.equals(expression.getBody())) {
                    return;
                }
                ETCommand command = new ETCommand("Change " + getChildName() ) //$NON-NLS-1$
                {

                    @Override
                    public void execute() {
                        super.execute();
                        // Setting the body inside execute ties the change to the command, and the
                        // refresh that follows redisplays the new text.
                        expression.setBody((String) value);
                        executeRefreshCommand();
                    }
                };
                ETCommandManager.getInstance().execute(command);
            }
        };

        tableViewer.setCellModifier(modifier);

    }
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControls(Composite c, TabbedPropertySheetPage page) {
		super.createControls(c, page);

		// Both helpers use childTable and tableViewer, so they run only after
		// super.createControls.
		setCellEditors();
		setCellModifier();
	}

	private void setCellEditors() {
		CellEditor[] cellEditors = new CellEditor[1];
		cellEditors[0] = new TextCellEditor(childTable);

		tableViewer.setCellEditors(cellEditors);
	}

}
