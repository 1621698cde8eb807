/*
 * Shows an Entity's attributes as rows of a property tab table. The base section is built with
 * Entity and the label "Attribute", getTableInput supplies the rows from the entity's attributes,
 * createAddCommand yields the command that adds one, and the label provider turns each row into
 * six column texts.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.Entity;
import com.lanronia.edo.infrastructure.core.IAttribute;
import com.lanronia.edo.ui.commands.AddAttributeCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.IBaseLabelProvider;

/**
 * Property section for editing and viewing an Entity's attributes.
 */
public class AttributesSection
    extends ContainerItemsSection<Entity>
{
    public AttributesSection()
    {
        super(Entity.class, "Attribute");
    }
    
    /**
     * @see com.lanronia.edo.ui.properties.tabbed.ContainerItemsSection#createAddCommand()
     */
	protected Command createAddCommand() 
	{
		// Built anew on each call and bound to the entity the section currently shows.
		return new AddAttributeCommand(getElement());
	}

	/**
	 * @see com.lanronia.edo.ui.properties.tabbed.ContainerItemsSection#getTableInput()
	 */
	protected Object[] getTableInput() 
	{
		// Returns the attributes as they stand when the table asks for its input.
		return getElement().getAttributes().toArray();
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
				if (null==element)
					return "";

				IAttribute attr = (IAttribute)element;				

				// determine column label to return
				switch(columnIndex)
				{
					case 0:
						return attr.getName();
					case 1:
						// A data type with an empty name is shown as None.
						return (attr.getDataType().getName().length() > 0)
								? attr.getDataType().getName() : "None";
					case 2:
						// Width and scale are looked up on the data type with the attribute's
						// runtime class as argument, and the int is shown as decimal text, e.g. 10
						// becomes "10".
						return new Integer(attr.getDataType().getWidth(attr.getClass())).toString();
					case 3:
						return new Integer(attr.getDataType().getScale(attr.getClass())).toString();
					case 4:
						return attr.isNullable() ? "Yes" : "No";
					case 5:
						return attr.isPrimaryKey() ? "Yes" : "No";
					default:
						return "";
				}
			}			
        };
	}		
}
