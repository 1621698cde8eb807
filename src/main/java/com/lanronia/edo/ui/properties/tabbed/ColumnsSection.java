/*
 * Lists a Container's columns in a property tab table. The base section is constructed with
 * Container and the label "Column", and the rows come from the container's columns. New rows are
 * added through an AddColumnCommand for the shown container, and the label provider maps each
 * column to six cell texts.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.Container;
import com.lanronia.edo.infrastructure.core.IColumn;
import com.lanronia.edo.ui.commands.AddColumnCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.IBaseLabelProvider;

/**
 * Property section for editing and viewing a Container's columns.
 */
public class ColumnsSection
    extends ContainerItemsSection<Container>
{
    public ColumnsSection()
    {
        super(Container.class, "Column");
    }
    
    /**
     * @see com.lanronia.edo.ui.properties.tabbed.ContainerItemsSection#createAddCommand()
     */
	protected Command createAddCommand() 
	{
		return new AddColumnCommand(getElement());
	}

	/**
	 * @see com.lanronia.edo.ui.properties.tabbed.ContainerItemsSection#getTableInput()
	 */
	protected Object[] getTableInput() 
	{
		// Fills the table with the columns as they stand at call time.
		return getElement().getColumns().toArray();
	}

	/**
	 * @see com.lanronia.edo.ui.properties.tabbed.ContainerItemsSection#createLabelProvider()
	 */
	protected IBaseLabelProvider createLabelProvider() 
	{
		return new TableLabelProviderAdapter()
		{			
			public String getColumnText(Object element, int columnIndex) 
			{
				// A null row and any column index beyond 5 give an empty cell rather than an
				// exception.
				if (null==element)
					return "";

				IColumn col = (IColumn)element;				

				// determine column label to return
				switch(columnIndex)
				{
					case 0:
						return col.getName();
					case 1:
						// An empty type name appears as None, so an untyped column reads None in
						// column 1.
						return (col.getDataType().getName().length() > 0)
								? col.getDataType().getName() : "None";
					case 2:
						return new Integer(col.getDataType().getWidth(col.getClass())).toString();
					case 3:
						return new Integer(col.getDataType().getScale(col.getClass())).toString();
					case 4:
						return col.isNullable() ? "Yes" : "No";
					case 5:
						return col.isPrimaryKey() ? "Yes" : "No";
					default:
						return "";
				}
			}			
        };
	}		
}
