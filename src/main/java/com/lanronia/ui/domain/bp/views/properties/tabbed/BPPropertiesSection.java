/*
 * Lists the BP properties of the selected element in a three-column table and supplies the command
 * for adding one. getTableInput picks the property list by the element's concrete type, and the
 * label provider turns each row into text for the columns declared in addColumns.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObject;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.internal.BPMessage;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.domain.bp.commands.AddPropertyCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.IBaseLabelProvider;

/**
 * Shows the properties of a process, activity, data object or message
 */
public class BPPropertiesSection extends ChildTableSection<Element> {
	
	/**
	 * Default constructor
	 */
	public BPPropertiesSection() {
		super(Element.class, "Property");
	}

	/**
	 * Adds the columns
	 */
	@Override
	protected void addColumns() {
		// Column order here must match the indexes 0, 1 and 2 handled in getColumnText below.
		addColumn("Name");
		addColumn("Type");
		addColumn("Correlation");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Command createAddCommand() {
		// The add command targets the element currently shown, so a new property goes to the same
		// element whose list fills the table.
		return new AddPropertyCommand(getElement());
	}
	
	/**
	 * Gets the properties of the element
	 * @return the properties as an array
	 */
	@Override
	protected Object[] getTableInput() {
		// Each of the four element types is tested in turn and its property list is copied to an
		// array; any other element yields an empty array, so the table is empty rather than given
		// null.
		final IElement element = getElement();
		if (element instanceof BPProcess) {
			final BPProcess process = (BPProcess)element;
			return process.getProperties().toArray();
		}
		
		if (element instanceof BPActivity) {
			final BPActivity activity = (BPActivity)element;
			return activity.getProperties().toArray();
		}
		
		if (element instanceof BPDataObject) {
			final BPDataObject data = (BPDataObject)element;
			return data.getProperties().toArray();
		}
		
		if (element instanceof BPMessage) {
			final BPMessage msg = (BPMessage)element;
			return msg.getProperties().toArray();
		}
		
		return new ArrayList<Object>().toArray();
	}
	
	
	@Override
	protected IBaseLabelProvider createLabelProvider() {
		return new TableLabelProviderAdapter() {
			/**
			 * Returns the text for the property in the appropriate column
			 */
			@Override
			public String getColumnText(Object element, int columnIndex) {
				// Null rows give blank text; every other row is cast to IBPProperty, so the input
				// must hold only properties.
				if (element == null)
					return "";
				
				final IBPProperty property = (IBPProperty)element;
				switch (columnIndex) {
				case 0:	return property.getName();
				case 1:	return property.getType();
				// The correlation flag is shown as "Yes" or "No"; any column past the third falls
				// through to an empty string.
				case 2:	return (property.getCorrelation() ? "Yes" : "No");
				}
				return "";
			}
		};
	}
	
}
