package com.lanronia.general.ui.tools;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.ui.jface.wizard.createbinding.BindingWarningDialog;
import com.lanronia.general.ui.properties.tabbed.Messages;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

/**
 * The utility class that contains the logic regarding the validation of
 * bindings.
 */
public class BindingValidator {

	/**
	 * Method that validates the existence on based on the unique name constraint in
	 * the destination based on the source name and the destination container
	 * 
	 * @param source
	 *            the bind operation source name 
	 * @param destnationParent the destination parent
	 * @param newTargetName the element type of the destination target
	 * @param expectedOptions
	 *            options to be displayed to the user
	 * @param defaultOption
	 *            the default option in case there is no conflict
	 * @param showDontAsk
	 *            show or not the display next time
	 * @return return an option selected by the user
	 */
	public static BindingValidationResponse uniqueNameValidation(IBindable source, IElement destnationParent, String newTargetName,
		List<BindingResponseOption> expectedOptions, BindingResponseOption defaultOption, boolean showDontAsk) {

		BindingValidationResponse response = null;

		// destnationParent must not be null; its nature selects which application's name generator
		// is used.
		ElementNameGenerator nameGenerator = UiProductHelper.getApplication(destnationParent.getNature()).getUniqueNameGenerator();

		// source must be an INamedElement, or this cast throws ClassCastException.
		String bindableSourceName = ((INamedElement) source).getName();
		String nextUniqueName = nameGenerator.ensureUniqueNameInParent(destnationParent, bindableSourceName, newTargetName, null, true, false);

		// The generator returns the source name unchanged when it is free in the parent. Any other
		// result means a clash, and the dialog offers the generated name.
		if (!nextUniqueName.equals(bindableSourceName)) {
			// Display.getCurrent() is null off the UI thread, so this must run on the SWT UI
			// thread.
			BindingWarningDialog bwd = new BindingWarningDialog(Display.getCurrent().getActiveShell(), bindableSourceName, nextUniqueName,
				expectedOptions, showDontAsk);
			if (bwd.open() == Dialog.OK) {
				response = new BindingValidationResponse(bwd.getOption(), bwd.isDoNotAsk());
			} else {
				// Cancelling or closing the dialog yields Unknown rather than the default option.
				response = new BindingValidationResponse(BindingResponseOption.Unknown);
			}
		} else {
			// With no clash, the caller's default is returned without a dialog and with doNotAsk
			// false.
			response = new BindingValidationResponse(defaultOption);
		}

		return response;
	}

	/**
	 * Method that validates the existence based on the unique name constraint in
	 * the destination based on the source name and the destination container
	 * 
	 * @param source
	 *            the bind operation source name 
	 * @param destnationParent the destination parent
	 * @param target the destination target
	 * @param expectedOptions
	 *            options to be displayed to the user
	 * @param defaultOption
	 *            the default option in case there is no conflict
	 * @param showDontAsk
	 *            show or not the display next time
	 * @return return an option selected by the user
	 */
	public static BindingValidationResponse uniqueNameValidation(IBindable source, IElement destnationParent, IBindingTarget target,
		List<BindingResponseOption> expectedOptions, BindingResponseOption defaultOption, boolean showDontAsk) {

		BindingValidationResponse response = null;

		ElementNameGenerator nameGenerator = UiProductHelper.getApplication(destnationParent.getNature()).getUniqueNameGenerator();

		String bindableSourceName = ((INamedElement) source).getName();
		// The target is passed to the uniqueness check. On a clash no alternative name is
		// generated, so the dialog shows the source name as both old and new name.
		if (!nameGenerator.isUniqueNameInParent(destnationParent, target, bindableSourceName, target.getElementType())) {
			BindingWarningDialog bwd = new BindingWarningDialog(Display.getCurrent().getActiveShell(), bindableSourceName, bindableSourceName,
				expectedOptions, showDontAsk);
			if (bwd.open() == Dialog.OK) {
				response = new BindingValidationResponse(bwd.getOption(), bwd.isDoNotAsk());
			} else {
				response = new BindingValidationResponse(BindingResponseOption.Unknown);
			}
		} else {
			response = new BindingValidationResponse(defaultOption);
		}

		return response;
	}

	/**
	 * Method that asks for confirmation of a binding switch when the warning
	 * preference is enabled and returns whether the switch is accepted
	 * 
	 * @param fromDomainToBusinessElement 
	 * 			flag indicating the binding switch direction
	 *            
	 * @return true if the operation is accepted
	 */
	public static boolean canSwitchBinding(boolean fromDomainToBusinessElement) {
		boolean switchBinding = true;
		IPreferenceStore store = UiProductHelper.getApplication(Nature.CDM).getPreferenceStore();
		
		// The preference holds a string. Boolean.valueOf is true only for "true", ignoring case,
		// so a missing or empty value skips the dialog and allows the switch.
		String option = store.getString("DisplayBingSwitchWarning"); //$NON-NLS-1$
		if (Boolean.valueOf(option)) {
			// The message arguments swap by direction: Domain then BusinessElement when
			// fromDomainToBusinessElement is true, the reverse otherwise.
			MessageDialogWithToggle dlg = MessageDialogWithToggle.openYesNoQuestion(Display.getCurrent().getActiveShell(), Messages.getString("BindingValidator.Title.Warning.SwitchBinding"), //$NON-NLS-1$
				MessageFormat.format(Messages.getString("BindingValidator.Message.Warning.SwitchBinding"), //$NON-NLS-1$
					fromDomainToBusinessElement ? new Object[] { Messages.getString("BindingValidator.Binding.Domain"), Messages.getString("BindingValidator.Binding.BusinessElement")}  : 
						new Object[] { Messages.getString("BindingValidator.Binding.BusinessElement"), Messages.getString("BindingValidator.Binding.Domain")}), Messages.getString("BindingValidator.DoNoAsk.Warning.SwitchBinding"), false, null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			switchBinding = IDialogConstants.YES_ID == dlg.getReturnCode();

			// The "do not ask" toggle is saved only when the user answers Yes. Answering No keeps
			// the warning on.
			if (switchBinding && dlg.getToggleState()) {
				store.setValue("DisplayBingSwitchWarning", Boolean.toString(false)); //$NON-NLS-1$
			}
		}

		return switchBinding;
	}

}
