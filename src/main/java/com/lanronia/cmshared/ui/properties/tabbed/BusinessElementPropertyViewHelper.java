/*
 * Supplies the BusinessElement type name, a localized command label and the binding check used
 * when a bindable is bound to a target. A unique-name check runs only for business elements that
 * enforce naming standards.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.ui.properties.tabbed.BindablePropertyViewHelper;
import com.lanronia.general.ui.tools.BindingResponseOption;
import com.lanronia.general.ui.tools.BindingValidationResponse;
import com.lanronia.general.ui.tools.BindingValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * This class is responsible for providing helper methods to the BusinessElement 
 * Property View.
 */
public class BusinessElementPropertyViewHelper extends BindablePropertyViewHelper
{

	@Override
	protected String getElementType() 
	{
		return "BusinessElement";
	}
	
	@Override
	protected BindingValidationResponse getBindingResponseOption (
            IBindingTarget bindingTarget, IBindable bindable)
    {
        // The owner is the scope the unique-name check works within; that check offers the
        // bind-to-selected options with AddBind as the default choice.
        IElement owner = (IElement) bindingTarget.getOwner();
		BindingValidationResponse response = null;
		if(bindable instanceof IBusinessElement &&
			((IBusinessElement)bindable).isEnforceNamingStandards())
		{
			response = BindingValidator.uniqueNameValidation(bindable, owner, bindingTarget,
					BindingResponseOption.getOptionsForBindToSelected(), BindingResponseOption.AddBind, false);
		}
		else
		{
			// Any other bindable, and any business element without naming standards, is accepted
			// as AddBind without validation.
			response = new BindingValidationResponse(BindingResponseOption.AddBind);
		}
		return response;
    }
	
	@Override
	protected String getChangeBindableCommandName(IBindingTarget bindingTarget)
    {
	    // The label comes from the Messages bundle of the general tabbed-properties package, not
	    // from this package's own bundle.
	    return com.lanronia.general.ui.properties.tabbed.Messages.getString("BusinessElementPropertyViewHelper.Command.ChangeBindable");
    }
}
