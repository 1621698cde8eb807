/*
 * Edits one attribute or column in a property tab: its data type, width and scale through a nested
 * DataTypeSection, plus nullability and primary-key check boxes. setInput hands the nested section
 * the selected item's data type, and createControls lays both sets of widgets into one two-column
 * grid, the nested ones first. Each edit is run as a command through ETCommandManager, and refresh
 * reads the model back into the widgets. A listener on element-modified events swaps in the item's
 * new data type object and refreshes, and show, hide and dispose are passed on to the nested
 * section.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.ContainerItem;
import com.lanronia.edo.infrastructure.core.DataType;
import com.lanronia.edo.infrastructure.core.IAttribute;
import com.lanronia.edo.infrastructure.core.IContainerItem;
import com.lanronia.edo.infrastructure.core.IDataType;
import com.lanronia.edo.ui.commands.ChangeDataTypeCommand;
import com.lanronia.edo.ui.commands.SetPrimaryKeyCommand;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementModifiedEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementRefreshDisplay;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section for editing and viewing IContainerItem Attribute and Column properties.
 */
public class ContainerItemInfoSection 
   extends ElementPropertySection<ContainerItem> 
{
	private Button nullability;
	private Button primaryKey;

	/**
	 * DataType property section.
	 */
	private class DataTypeSection
	      extends ElementPropertySection<DataType>
	{
		/**
		 * Refresh handler added in the DataTypeSection constructor; register and revoke attach and
		 * detach its listener on the shared ElementModifiedEventDispatcher.
		 */
		public class DataTypeRefreshHandler implements Registrar
		{
			private final ElementRefreshDisplay section;
			
			public DataTypeRefreshHandler(ElementRefreshDisplay section)
			{
				this.section = section;
			}

			public void register()
			{
				ElementModifiedEventDispatcher.INSTANCE.register(elementModifiedEvents);
			}

			public void revoke()
			{
				ElementModifiedEventDispatcher.INSTANCE.revoke(elementModifiedEvents);
			}

			private IElementModifiedEventListener elementModifiedEvents =
				new ElementModifiedEventsAdapter()
				{
					/**
					 * Update the section when the data type of the shown item changes.
					 */
					public void onElementModified(
							IVersionableElement element, String property)
					{
						// Only changes to a DataType owned by the same item as the section's
						// current data type get past these checks. Events for other elements or
						// for ownerless data types are ignored.
						if (! (element instanceof DataType))
							return;
						IVersionableElement owner = element.getOwner();
						if (null == owner)
							return;
						if (! owner.isSame(section.getElement().getOwner()))
							return;

						// Update DataType property section
						IDataType newType = ((IContainerItem) owner).getDataType();
						// The owner may now hold a different DataType object, so the section's
						// element is replaced before refreshing. The identity test skips the swap
						// when the same object was changed in place.
						if (newType != section.getElement())
							((DataTypeSection) section).setDataType((DataType) newType);
						// The text fields exist only after createControls, but the handler is set
						// up in the constructor, hence the null checks. Clearing them drops stale
						// values before the refresh.
						if(scale != null)
							scale.setText("");
						if(width != null)
							width.setText("");
						// Refresh property section
						section.executeRefreshCommand();
					}
				};
		}
	    /**
	     * Refreshes the width and scale widgets
	     */
		private void refreshWidthAndScale(String datatypeName)
		{
			// Values are read from the current DataType using the shown item's class, while
			// enablement follows the name passed in, which may be a combo choice not yet
			// committed. Picking a new type in the combo therefore enables or disables the fields
			// at once but leaves the old width and scale in them.
			scale.setText(String.valueOf(getElement().getScale(ContainerItemInfoSection.this.getElement().getClass())));
			width.setText(String.valueOf(getElement().getWidth(ContainerItemInfoSection.this.getElement().getClass())));
			DataTypeEnum dt = DataTypeEnum.convertStringToDataType(datatypeName, ContainerItemInfoSection.this.getElement().getClass());
			scale.setEnabled(dt.isValidForScale());
			scaleLabel.setEnabled(dt.isValidForScale());
			width.setEnabled(dt.isValidForWidth());
			widthLabel.setEnabled(dt.isValidForWidth());			
		}
		
		/**
		 * @return an array of predefined dataType names
		 */
		private String[] getPredefinedDatatypeNames()
		{
			return DataTypeEnum.asArray(IAttribute.class);
		}

		public DataTypeSection()
		{
			super(DataType.class);
			addRefreshHandler(new DataTypeRefreshHandler(this));
		}

		private CCombo datatypeCombo;
		private Text scale, width;
		private Label scaleLabel, widthLabel;
		private DataType datatype = null;

		/**
		 * Replaces the base element with the DataType given to setDataType; it stays null until
		 * the outer section's setInput runs.
		 */
		public DataType getElement()
		{
			return datatype;
		}

		public void setDataType(DataType datatype)
		{
			this.datatype = datatype;
		}

		public void createControls(Composite parent,
				TabbedPropertySheetPage tabbedPropertySheetPage)
		{
			super.createControls(parent, tabbedPropertySheetPage);

			// Shares the parent with the outer section, so the label and control pairs fill the
			// same two-column grid row by row.
			parent.setLayout(new GridLayout(2, false));

			getWidgetFactory().createLabel(parent, "Data &type: ");
			datatypeCombo = createCombo(parent, getPredefinedDatatypeNames());
			// Lets every predefined type show without scrolling.
			datatypeCombo.setVisibleItemCount(getPredefinedDatatypeNames().length);

			widthLabel = getWidgetFactory().createLabel(parent, "W&idth: ");
			width = createTextControl(parent);
			addTextControlListeners(width, new RefreshingPropertySection.TextControlCommitListener(this)
			{
				public void commit()
				{
					try
					{
						// Only a parsed value that differs from the current width is committed.
						// With a width of 10, text 12 runs a SetAttributeValueCommand with "12",
						// text 10 does nothing, and text 1x opens an error and puts 10 back.
						int w = Integer.parseInt(width.getText());
						if(getElement().getWidth(ContainerItemInfoSection.this.getElement().getClass()) != w)
						{
							Command command = new SetAttributeValueCommand(
										"Change Width", getElement(), "width", Integer.toString(w));
							ETCommandManager.getInstance().execute(command);
						}
					}
					catch(NumberFormatException e)
					{
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Invalid Number Format", "Invalid Number Format");
						width.setText(Integer.toString(getElement().getWidth(ContainerItemInfoSection.this.getElement().getClass())));
				   }
				}
			});

			scaleLabel = getWidgetFactory().createLabel(parent, "&Scale: ");
			scale = createTextControl(parent);
			addTextControlListeners(scale, new RefreshingPropertySection.TextControlCommitListener(this)
			{
				public void commit()
				{
					try
					{
						// Same commit rule as for width, applied to the scale property.
						int w = Integer.parseInt(scale.getText());
						if(getElement().getScale(ContainerItemInfoSection.this.getElement().getClass()) != w)
						{
							Command command = new SetAttributeValueCommand(
									"Change Scale", getElement(), "scale", Integer.toString(w));
							ETCommandManager.getInstance().execute(command);
						}
					}
					catch(NumberFormatException e)
					{
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Invalid Number Format", "Invalid Number Format");
						scale.setText(Integer.toString(getElement().getScale(ContainerItemInfoSection.this.getElement().getClass())));
					}
				}
			});

			installListeners();
		}

		private void installListeners()
		{
			datatypeCombo.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					String value = ((CCombo)e.getSource()).getText();
					// Selecting a type only updates the fields' enablement; the type change itself
					// is committed when the combo loses focus.
					refreshWidthAndScale(value);
				}
			});

			datatypeCombo.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent event)
				{
					String name = ((CCombo)event.getSource()).getText();
					String s1 = scale.getText();
					String s2 = width.getText();

					// ChangeDataTypeCommand gets the type name, the width and scale texts as
					// numbers, and the item's class together in one command.
					int nScale = Integer.valueOf(s1);
					int nWidth = Integer.valueOf(s2);

					Command command = new ChangeDataTypeCommand(getElement(),	ContainerItemInfoSection.this.getElement().getClass(), name, nWidth, nScale);
					ETCommandManager.getInstance().execute(command);
				}
			});
		}

		public void refresh()
		{
			if (datatypeCombo.isDisposed())
				return;

			String name = getElement().getName();
			// An empty type name is displayed as None, but refreshWidthAndScale still receives the
			// raw name.
			if (name.length() == 0)
				name = "None";

			datatypeCombo.setText(name);
			refreshWidthAndScale(getElement().getName());
		}
	}

	private DataTypeSection dataTypeSection = new DataTypeSection();

	public ContainerItemInfoSection()
	{
		super(ContainerItem.class);
     }
	
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);
		// Runs after super.setInput so that getElement already returns the newly selected item.
		// The nested section receives its data type here and from its refresh handler.
		dataTypeSection.setDataType((DataType)getElement().getDataType());
	}

	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);

		parent.setLayout(new GridLayout(2, false));

		// datatype
		dataTypeSection.createControls(parent, tabbedPropertySheetPage);
		
		// nullability
		nullability = getWidgetFactory().createButton(parent, "", SWT.CHECK);
		nullability.setText("&Allow nulls");

		// primary key
		primaryKey = getWidgetFactory().createButton(parent, "", SWT.CHECK);
		primaryKey.setText("Primary &key");

		installListeners();
	}

	private void installListeners()
	{
		// Nullability uses the shared check-box listener with the "nullability" property. Primary
		// key needs its own SetPrimaryKeyCommand, built from the new check state.
		nullability.addSelectionListener(new ElementPropertySection.CheckAttributeListener(
				this, "Change Nullability", "nullability"));

		primaryKey.addSelectionListener(new SelectionAdapter()
	    {
			public void widgetSelected(SelectionEvent e)
			{
				Command command = new SetPrimaryKeyCommand(getElement(), primaryKey.getSelection());
		        ETCommandManager.getInstance().execute(command);
			}
	    });
	}

	public void refresh()
	{		
		// The nested section refreshes first, then the check boxes. Nullability is greyed out
		// whenever the item is a primary key, so ticking Primary key disables Allow nulls after
		// the next refresh.
		dataTypeSection.refresh();
		nullability.setSelection(getElement().isNullable());
		primaryKey.setSelection(getElement().isPrimaryKey());
		nullability.setEnabled(!getElement().isPrimaryKey());
		super.refresh();
	}

	public void aboutToBeShown()
	{
		super.aboutToBeShown();
		// Each lifecycle call is passed on to the nested section after the outer one has handled
		// it, so both go through the same show, hide and dispose steps.
		dataTypeSection.aboutToBeShown();
	}

	public void aboutToBeHidden()
	{
		super.aboutToBeHidden();
		dataTypeSection.aboutToBeHidden();
	}

	public void dispose()
	{
		super.dispose();
		dataTypeSection.dispose();
	}
}
