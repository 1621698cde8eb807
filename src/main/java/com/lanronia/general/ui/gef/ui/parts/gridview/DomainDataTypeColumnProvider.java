package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

public class DomainDataTypeColumnProvider extends DomainPropertyColumnProvider
{

	@Override
	public Object getValue(Object element) 
	{
		if (element instanceof IDomain) 
			return ((Domain) element).getDataType().toString();
		return "";
	}
	
	@Override
	public Object[] getAllowedValues() 
	{
		return DataTypeEnum.asArray(IDomain.class);
	}

	@Override
	protected String getCommandLabel() 
	{
		return "Change Data Type";
	}

	@Override
	protected String getProperty() 
	{
		return "datatype";
	}

	@Override
	protected boolean needPropagation(IBindable element) 
	{
		return ((IDomain)element).isEnforceDataType();
	}

	@Override
	protected Command getModifyCommand(Object element, Object value) 
	{
		// It is here we need to override the command created by the parent to include all related modification
		// to setting the domain data type, ie., if data type does not support width and/or scale 
		// they are set to zero.
		
		CompoundCommand command = new CompoundCommand();
		// The parent's command goes first, including any propagation, and the resets follow. The
		// compound command undoes them together.
		command.add(super.getModifyCommand(element, value));
		
		// A reset is added only when the new type lacks width and the current width is nonzero.
		// For example, width 10 with such a type adds a set to "0".
		if (!DataTypeEnum.convertStringToDataType((String)value, IDomain.class).isValidForWidth() && ((IDomain)element).getWidth() != 0)
			// Width must be zeroed
			command.add(new SetAttributeValueCommand("Change Width", (BaseElement) element, "width", "0"));
		// Scale follows the same rule, and no command is added when scale is already 0.
		if (!DataTypeEnum.convertStringToDataType((String)value, IDomain.class).isValidForScale() && ((IDomain)element).getScale() != 0)
			// Scale must be zeroed
			command.add(new SetAttributeValueCommand("Change Scale", (BaseElement) element, "scale", "0"));
		
		
		return command;
	}

}
