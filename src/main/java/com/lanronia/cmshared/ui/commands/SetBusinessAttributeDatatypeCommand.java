/*
 * Command that changes a business attribute's data type. When the new type supports neither width
 * nor scale, it first zeroes them. Then, if the attribute is bound, it runs property-override
 * updates against the binding source as one compound command.
 */
package com.lanronia.cmshared.ui.commands;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import org.eclipse.gef.commands.CompoundCommand;

public class SetBusinessAttributeDatatypeCommand extends ETCommand {
	private ICMBusinessAttribute attribute;
	private DataTypeEnum type;

	public SetBusinessAttributeDatatypeCommand(final ICMBusinessAttribute attr, final DataTypeEnum newValue) {
		this("Change Data Type", attr, newValue);
	}

	public SetBusinessAttributeDatatypeCommand(final String name, final ICMBusinessAttribute attr, final DataTypeEnum newValue) {
		super(name);

		attribute = attr;
		type = newValue;
	}

	@Override
	public boolean canExecute() {
		if (attribute != null && !attribute.getDataType().equals(type)) {
			return true;
		}

		return false;
	}

	@Override
	public void execute() {
		boolean changeWidthOrScale = false;
		// Width and scale are cleared before the data type is written. For example, a width of 10
		// with a type not valid for width becomes "0", and changeWidthOrScale is set.
		if (!type.isValidForWidth() && attribute.getWidth() != 0) {
			attribute.setAttribute("width", "0");
			changeWidthOrScale = true;
		}
		if (!type.isValidForScale() && attribute.getScale() != 0) {
			attribute.setAttribute("scale", "0");
			changeWidthOrScale = true;
		}
		attribute.setAttribute("datatype", type.name());

		// A bound business element takes precedence over a bound domain as the source.
		IBindable source = attribute.getBoundBusinessElement() != null ? attribute.getBoundBusinessElement() : attribute
				.getBoundDomain();
		if (source != null) {
			CompoundCommand subCommand = new CompoundCommand();

			DataTypeEnum sourceDT = source instanceof IBusinessElement ? ((IBusinessElement) source).getDataType()
					: ((IDomain) source).getDataType();
			if (!attribute.getDataType().equals(sourceDT)) {
				subCommand.add(attribute.getPropertyOverrideUpdateCommand(source, "datatype",
						source instanceof IBusinessElement ? ((IBusinessElement) source).isEnforceDataTypeStandards() : ((IDomain) source)
								.isEnforceDataType()));
			}
			// Only a domain source is checked for width and scale, and only when this command
			// zeroed one of them. A mismatch with the domain's width or scale adds a width_scale
			// override update that uses the domain's enforce flag.
			if (changeWidthOrScale && source instanceof IDomain) {
				if (attribute.getWidth() != ((IDomain) source).getWidth() || attribute.getScale() != ((IDomain) source).getScale()) {
					subCommand.add(attribute.getPropertyOverrideUpdateCommand(source, "width_scale", ((IDomain) source)
							.isEnforceWidthAndScale()));
				}
			}

			ETCommandManager.getInstance().execute(subCommand);
		}
	}
}
