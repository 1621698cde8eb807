/*
 * Builds a property-sheet section for one Domain element: a two-column grid of datatype, width,
 * scale and optionality editors above a group of three enforcing check boxes. Each edit becomes a
 * command run through ETCommandManager. The command starts as a SetAttributeValueCommand and is
 * extended by chaining further commands for every target of the element's outgoing binding.
 * refresh copies the element's current values back into the widgets and enables width and scale
 * only when the datatype allows them. createControls must run before refresh, because refresh
 * writes to the widget fields that createControls assigns.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This section displays a {@link Domain}'s datatype, width, scale, optionality and enforcing options.
 */
public class DomainSection extends ElementPropertySection<Domain>
{
	/**
	 * Assigned in createControls and then read by refresh and the listeners; calling refresh
	 * before createControls would hit null fields.
	 */
	private CCombo dataType;
	private Text widthText;
	private Text scaleText;
	private CCombo optionalityCombo;
	
	/**
	 * Check boxes mirroring the element's three enforce flags; enforceAllowNulls toggles the
	 * attribute named enforceOptionality.
	 */
	private Button enforceDataType;
	private Button enforceWidthAndScale;
	private Button enforceAllowNulls;
	
	/**
	 * Creates a DomainSection for {@link Domain} elements.
	 */
	public DomainSection()
	{
		super(Domain.class);
	}
	
	/*
	 *  (non-Javadoc)
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);
		
		// Create the outer composite
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		composite.setLayout(new GridLayout(1, false));
		
		Composite propertyComposite = getWidgetFactory().createFlatFormComposite(composite);
		// Two columns pair each label with its editor, so labels and controls must be created
		// alternately in this order; the negative margins pull the grid up and left.
		GridLayout typeLayout = new GridLayout(2, false);
		typeLayout.marginTop = -5;
		typeLayout.marginLeft = -5;
		propertyComposite.setLayout(typeLayout);
		
		
		// Create DataType combo box
		getWidgetFactory().createLabel(propertyComposite, Messages.getString("DomainSection.Label.DATATYPE"));
		
		// The choices are the data types DataTypeEnum lists for IDomain; getSwitchDataTypeCommand
		// converts the chosen text back using the same IDomain key.
		dataType = createCombo(propertyComposite, DataTypeEnum.asArray(IDomain.class));
		
        dataType.setVisibleItemCount(12);
        dataType.addSelectionListener(new SelectionAdapter()
    	{
    		public void widgetSelected(SelectionEvent e)
    		{
    			CCombo combo = (CCombo) e.getSource();
    			// A disposed combo is skipped, so its text is never read after disposal.
    			if (!combo.isDisposed())
    			{
    				// The combo's visible text is the value stored; the command built from it may
    				// also reset width and scale.
    				ETCommandManager.getInstance().execute(getSwitchDataTypeCommand(combo.getText()));
    			}
    		}
    	});

		
		// Create the Width label and text box
        getWidgetFactory().createLabel(propertyComposite, Messages.getString("DomainSection.Label.WIDTH"));
        widthText = getWidgetFactory().createText(propertyComposite,"",SWT.SINGLE);
        // Fill plus horizontal grab lets the box take the remaining width of the second column.
        widthText.setLayoutData(new GridData(GridData.FILL, 0, true, false));
        addTextControlListeners(widthText, new RefreshingPropertySection.TextControlCommitListener(this)
		{
			public void commit()
			{
				try
				{
					// parseInt accepts a leading sign, so "-3" passes; an empty box or text such
					// as "12a" throws and reaches the catch.
					int width = Integer.parseInt(widthText.getText());
					
					// Committing an unchanged value, e.g. width 10 with text "10", executes no
					// command.
					if ( getElement().getWidth() != width )
					{
						// Reformatting the parsed number normalises the text, e.g. "+010" is
						// stored as "10".
						ETCommandManager.getInstance().execute(getChangeWidthOrScaleCommand(Integer.toString(width), "width")); //$NON-NLS-1$
					}
				}
				catch( NumberFormatException e )
				{
					// Bad input is reported in a modal error dialog over the active shell, then
					// the box is reset to the model's width so no unparsable text stays on screen.
					MessageDialog.openError(Display.getCurrent().getActiveShell(),
							Messages.getString("DomainSection.Title.INVALID_NUMBER_FORMAT"),
							Messages.getString("DomainSection.Message.INVALID_NUMBER_FORMAT"));
					widthText.setText(Integer.toString(getElement().getWidth()));
				}
			}
		});
        
		
		// Create the Scale label and text box
        getWidgetFactory().createLabel(propertyComposite, Messages.getString("DomainSection.Label.SCALE"));
		scaleText = getWidgetFactory().createText(propertyComposite,"",SWT.SINGLE);
		scaleText.setLayoutData(new GridData(GridData.FILL, 0, true, false));
        // Scale follows the same parse, compare, then execute-or-reset path as width, using the
        // "scale" attribute name.
        addTextControlListeners(scaleText, new RefreshingPropertySection.TextControlCommitListener(this)
		{
			public void commit()
			{
				try
				{
					int scale = Integer.parseInt(scaleText.getText());
					
					if ( getElement().getScale() != scale )
					{
						ETCommandManager.getInstance().execute(getChangeWidthOrScaleCommand(Integer.toString(scale), "scale")); //$NON-NLS-1$
					}
				}
				catch( NumberFormatException e )
				{
					MessageDialog.openError(Display.getCurrent().getActiveShell(),
							Messages.getString("DomainSection.Title.INVALID_NUMBER_FORMAT"),
							Messages.getString("DomainSection.Message.INVALID_NUMBER_FORMAT"));
					scaleText.setText(Integer.toString(getElement().getScale()));
				}
			}
		});
		
		
		// Create Optionality combo box
		getWidgetFactory().createLabel(propertyComposite, Messages.getString("DomainSection.Label.OPTIONALITY"));
		
		// The selected text is stored as the optionality value, and refresh shows
		// getOptionality().getString(), so both sides work with the same strings.
		optionalityCombo = createCombo(propertyComposite, Optionality.asArray());
		
		optionalityCombo.addSelectionListener(new SelectionAdapter()
    	{
    		public void widgetSelected(SelectionEvent e)
    		{
    			CCombo combo = (CCombo) e.getSource();
    			if (!combo.isDisposed())
    			{
    				ETCommandManager.getInstance().execute(getSwitchOptionalityCommand(combo.getText()));
    			}
    		}
    	});
		
		
								
		// Second composite contains the enforcing options group
		Composite nameComposite = getWidgetFactory().createFlatFormComposite(composite);
		GridLayout nameLayout = new GridLayout();
		nameLayout.marginLeft = -5;
		nameComposite.setLayout( nameLayout );
		
		// The group stacks a label composite above a composite holding the three check boxes, both
		// in single-column layouts.
		Group enforcingStandardsGroup = getWidgetFactory().createGroup(nameComposite, Messages.getString("DomainSection.Group.ENFORCING_OPTIONS"));
		GridLayout enforcingGroupLayout = new GridLayout( 1, false);
		enforcingStandardsGroup.setLayout(enforcingGroupLayout);
		
		Composite labelComposite = getWidgetFactory().createFlatFormComposite(enforcingStandardsGroup);
		GridLayout propertiesLayout = new GridLayout(1, false);
		propertiesLayout.marginLeft = -4;
		labelComposite.setLayout(propertiesLayout);
		
		getWidgetFactory().createLabel(labelComposite, Messages.getString("DomainSection.Label.ENFORCING_OPTIONS"));
				
		Composite enforcingStandardsComposite = getWidgetFactory().createFlatFormComposite(enforcingStandardsGroup);
		GridLayout labelLayout = new GridLayout(1,false);
		labelLayout.marginTop = -5;
		labelLayout.marginLeft = 3;
		enforcingStandardsComposite.setLayout(labelLayout);
		
		// Each button carries its undo label and the attribute it toggles; that attribute name
		// also selects which overrides getChangeEnforcingStandardsCommand updates.
		enforceDataType = createEnforcingStandardsButton(enforcingStandardsComposite, 
				Messages.getString("DomainSection.Label.ENFORCING_DATATYPE"), 
				Messages.getString("DomainSection.Command.ENFORCING_DATATYPE"), "enforceDataType");

		enforceWidthAndScale = createEnforcingStandardsButton(enforcingStandardsComposite, 
				Messages.getString("DomainSection.Label.ENFORCING_WIDTH_AND_SCALE"), 
				Messages.getString("DomainSection.Command.ENFORCING_WIDTH_AND_SCALE"), "enforceWidthAndScale");
		
		// The attribute is enforceOptionality, and getChangeEnforcingStandardsCommand matches that
		// exact string.
		enforceAllowNulls = createEnforcingStandardsButton(enforcingStandardsComposite, 
				Messages.getString("DomainSection.Label.ENFORCING_OPTIONALITY"), 
				Messages.getString("DomainSection.Command.ENFORCING_OPTIONALITY"), "enforceOptionality");

	}
	
	/*
	 *  (non-Javadoc)
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#refresh()
	 */
	@Override
	public void refresh()
	{
		// Every value is re-read from the element, overwriting any text the user typed but did not
		// commit.
		super.refresh();
		dataType.setText(getElement().getDataType().toString());
		
		widthText.setText(Integer.toString(getElement().getWidth()));
		// A box stays visible but disabled when the datatype rejects it; after a switch made
		// through this section, a disabled box shows 0.
		widthText.setEnabled(getElement().getDataType().isValidForWidth());
		
		scaleText.setText(Integer.toString(getElement().getScale()));
		scaleText.setEnabled(getElement().getDataType().isValidForScale());
		
		optionalityCombo.setText(getElement().getOptionality().getString());
		
        // SWT's setSelection sends no selection event, so syncing the check boxes does not re-run
        // the enforcing commands.
        enforceWidthAndScale.setSelection(getElement().isEnforceWidthAndScale());
        enforceDataType.setSelection(getElement().isEnforceDataType());
        enforceAllowNulls.setSelection(getElement().isEnforceOptionality());
	}
	
	/**
	 * Create a command that changes the <code>Domain</code>'s data type to the specified string.  If 
	 * the data type does not support a width or a scale then the width and/or scale will be changed to 
	 * zero. 
	 * @param selectedDataType
	 * @return command
	 */
	private Command getSwitchDataTypeCommand(String selectedDataType)
	{
		// The datatype change is built first; resets and propagation are chained only when it can
		// execute, otherwise the lone command is returned unchanged.
		Command command = new SetAttributeValueCommand(
				"Change Data Type", getElement(), "datatype", selectedDataType); //$NON-NLS-1$ //$NON-NLS-2$
		if ( command.canExecute() )
		{
			// Example: switching from a type with width 20 to one not valid for width appends a
			// "Change Width" step setting "0"; if the width is already 0, nothing is added.
			if ( !DataTypeEnum.convertStringToDataType(selectedDataType, IDomain.class).isValidForWidth()
					&& getElement().getWidth() != 0)
			{
				command = command.chain(new SetAttributeValueCommand("Change Width", getElement(),"width", "0")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Scale is checked separately, so a switch can append zero, one or two reset steps.
			if ( !DataTypeEnum.convertStringToDataType(selectedDataType, IDomain.class).isValidForScale()
					&& getElement().getScale() != 0)
			{
				command = command.chain(new SetAttributeValueCommand("Change Scale", getElement(),"scale", "0")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Propagation to binding targets is chained after the local resets, so it runs last.
			command = appendPropertyPropagationCommand(command, "datatype", selectedDataType); //$NON-NLS-1$
		}
		
		return command;
	}	
	
	/**
	 * Create a command that changes the {@link Domain}'s optionality to the specified string.  
	 * @param selectedOptionality
	 * @return command
	 */
	private Command getSwitchOptionalityCommand(String selectedOptionality)
	{
		// Same shape as the datatype command but with no resets: targets get the value only if the
		// local change can execute.
		Command command = new SetAttributeValueCommand("Change Optionality", getElement(), "optionality", selectedOptionality); //$NON-NLS-1$ //$NON-NLS-2$
		if ( command.canExecute() )
		{
			command = appendPropertyPropagationCommand(command, "optionality", selectedOptionality); //$NON-NLS-1$
		}
		return command;
	}
	
	/**
	 * Create a command that changes the <code>Domain</code>'s width or scale to the specified string.
	 * @param text
	 * @param property
	 * @return command
	 */
	private Command getChangeWidthOrScaleCommand(String text, String property)
	{
		// Any property other than "width" gets the "Change Scale" label, so callers pass exactly
		// "width" or "scale".
		Command command = new SetAttributeValueCommand(
				"width".equals(property) ? "Change Width" : "Change Scale", getElement(), property, text); //$NON-NLS-1$ //$NON-NLS-2$ 
		if ( command.canExecute() )
		{
			command = appendPropertyPropagationCommand(command, property, text);
		}
		
		return command;
	}
	
	/**
	 * Parameters are final so the anonymous listener can capture them; each click reads the new
	 * checked state and runs one command.
	 */
	private Button createEnforcingStandardsButton(Composite parent, String labelText, final String commandName, final String flag)
	{
		Button button = getWidgetFactory().createButton (parent, labelText, SWT.CHECK);
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				Button btn = (Button) e.getSource();
				if (!btn.isDisposed())
				{
					ETCommandManager.getInstance().execute(getChangeEnforcingStandardsCommand(commandName, flag, btn.getSelection()));
				}
			}
		});
		return button;
	}
	
	/**
	 * Builds the flag toggle and then adds target override updates for the property the flag
	 * governs; a flag outside the three known names yields only the toggle, and a null flag yields
	 * null.
	 */
	private Command getChangeEnforcingStandardsCommand(String commandName, String flag, boolean enforce)
	{
		Command command = null;
		if ( flag != null )
		{
			command = new SetAttributeValueCommand(commandName, getElement(), flag, Boolean.toString(enforce)); 
		
			if ( "enforceDataType".equals(flag) )
			{
				command = updatePropertyOverrides(command, "datatype", enforce);
			}
			else if ( "enforceOptionality".equals(flag) )
			{
				command = updatePropertyOverrides(command, "optionality", enforce);
			}
			else if ( "enforceWidthAndScale".equals(flag) )
			{
				// Width and scale are enforced together, so targets receive the single combined
				// key "width_scale".
				command = updatePropertyOverrides(command, 
						"width_scale", enforce);
			}
		}
		
		return command;
	}
	
	/**
	 * Each target's override command is chained only if it is non-null and executable, so a target
	 * with nothing to update adds no step.
	 */
	private Command updatePropertyOverrides(Command command, String property, boolean enforce)
	{
		// With no outgoing binding there are no targets, so the command is returned as given.
		if ( getElement().getOutgoingBinding() == null )
		{
			return command; 
		}
		for ( IElement element : getElement().getOutgoingBinding().getTargets() )
		{
			// Every binding target is cast to IBindingTarget; a target of any other type throws
			// ClassCastException here.
			Command cmd = ((IBindingTarget)element).getPropertyOverrideUpdateCommand(getElement(), property, enforce);
			
			if (cmd != null && cmd.canExecute() )
			{
				command = command.chain(cmd);
			}
		}
		return command;
	}
	
	/**
	 * Chains one propagation command per binding target, in target order, passing this Domain as
	 * the source and the new value as text.
	 */
	private Command appendPropertyPropagationCommand(Command command, String property, String value)
	{
		if ( getElement().getOutgoingBinding() == null)
		{
			return command;
		}
		for ( IElement element : getElement().getOutgoingBinding().getTargets() )
		{
			// Unlike updatePropertyOverrides, the target's command is chained here without a null
			// or canExecute check.
			command = command.chain(((IBindingTarget)element).
					getPropertyPropagationCommand(getElement(), property, value, true, true));
		}

		return command;
	}
	
}
