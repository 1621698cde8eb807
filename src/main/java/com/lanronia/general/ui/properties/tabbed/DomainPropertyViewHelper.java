/*
 * Supplies Domain-specific text to the bindable property helper: the undo command name depends on
 * whether the binding target is invisible, and the element type string is "Domain".
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBindingTarget;

public class DomainPropertyViewHelper extends BindablePropertyViewHelper {

	@Override
	protected String getChangeBindableCommandName(IBindingTarget bindingTarget) {
		// An invisible binding target uses the change-reference message, and any other target uses
		// the change-bindable message.
		return bindingTarget.isInvisibleTarget() ? Messages.getString("DomainPropertyViewHelper.Command.ChangeReference") //$NON-NLS-1$
				: Messages.getString("DomainPropertyViewHelper.Command.ChangeBindable"); //$NON-NLS-1$
	}

	@Override
	protected String getElementType() {
	      return "Domain";//$NON-NLS-1$
	}

}
