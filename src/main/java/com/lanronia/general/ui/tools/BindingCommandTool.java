package com.lanronia.general.ui.tools;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.ui.commands.CreateBindingCommand;
import com.lanronia.general.ui.commands.DeleteTargetsFromBindingCommand;
import com.lanronia.general.ui.commands.UpdateTargetsOnBindingCommand;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * A tool providing basic binding support
 */
public final class BindingCommandTool {

	/**
	 * This method construct a command for switching a Bindable's source binding
	 * by delete all the existing bindings then add new targets into a
	 * connection
	 * 
	 * @param newSource
	 *            the source Bindable element
	 * @param response
	 *            the newly selected option to create and add binding
	 * @param newTargets
	 *            the a list of new binding targets
	 * @param label
	 *            the command label
	 * @return compound or create binding command to switch
	 */
	public static Command createSwitchBindingCommand(IBindable newSource, BindingValidationResponse response, List<IBindingTarget> newTargets,
		String label) {
		// An empty target list yields null rather than an empty command, so callers must check for
		// null.
		if (newTargets.size() <= 0) {
			return null;
		}
		CompoundCommand command = new CompoundCommand();
		command.setLabel(label);

		IBinding prevBinding;
		// Deletions are queued first so each target is detached from any other source before the
		// new binding claims it. Targets already bound to newSource keep their binding.
		for (IBindingTarget target : newTargets) {
			prevBinding = target.getIncomingBinding();
			if (prevBinding != null && !prevBinding.getSource().equals(newSource)) {
				command.add(new DeleteTargetsFromBindingCommand(prevBinding, target));
			}
		}

		// With no new source the command only unbinds. If no target had a foreign binding, it is
		// an empty compound command.
		if (newSource == null) {
			return command;
		}

		// Only CreateAndBind and AddBind add a binding. Every option, including Unknown, still
		// gets property propagation below.
		if (BindingResponseOption.CreateAndBind.equals(response.getOption()) || BindingResponseOption.AddBind.equals(response.getOption())) {
			// An existing outgoing binding is reused. The update command receives the new targets
			// first, then every target the binding already has, so none are dropped.
			if (newSource.getOutgoingBinding() != null) {
				UpdateTargetsOnBindingCommand cmd = new UpdateTargetsOnBindingCommand(newSource.getOutgoingBinding());
				for (IElement element : newTargets) {
					cmd.addElement(element);
				}
				for (IElement element : newSource.getOutgoingBinding().getTargets()) {
					cmd.addElement(element);
				}

				command.add(cmd);
			} else {
				command.add(new CreateBindingCommand(newSource, newTargets));
			}
		}

		// This may add null when nothing propagates; GEF CompoundCommand ignores null commands.
		command.add(createPropertyPropagation(newSource, response, newTargets));

		// Execute naming standards on binding only if it is the option CreateAndBind selected
		if (newSource instanceof IBusinessElement && ((IBusinessElement) newSource).isEnforceNamingStandards()
			&& BindingResponseOption.CreateAndBind.equals(response.getOption())) {
			// Queued last, so the name override follows the binding and the propagated properties.
			command.add(createNameOverrideUpdatesCommand((IBusinessElement) newSource, newTargets));

		}

		return command; 
	}

	/**
	 * This method construct a command for switching a Bindable's source binding
	 * by delete all the existing bindings then add new targets into a
	 * connection
	 * 
	 * @param newSource
	 *            the source Bindable element
	 * @param response
	 *            the newly selected option to create and add binding
	 * @param newTarget
	 *            the new binding target
	 * @param label
	 *            the command label
	 * @return compound or create binding command to switch
	 */
	public static Command createSwitchBindingCommand(IBindable newSource, BindingValidationResponse response, IBindingTarget newTarget,
		String label) {
		// Wraps the single target so both overloads share one path.
		List<IBindingTarget> targets = new ArrayList<IBindingTarget>();
		targets.add(newTarget);

		return createSwitchBindingCommand(newSource, response, targets, label);
	}

	/**
	 * Method creates a compound command if the source element and the target
	 * collection has same properties
	 * 
	 * @param source
	 *            the property source element
	 * @param response
	 *            the newly selected option to create and add binding
	 * @param targets
	 *            the target collection of elements
	 * @return a command or null for the given values
	 */
	private static Command createPropertyPropagation(IBindable source, BindingValidationResponse response, List<IBindingTarget> targets) {
		// Both flags are true only for AddBind, that is, when binding to an existing object.
		boolean checkOverride = BindingResponseOption.AddBind.equals(response.getOption());
		boolean checkEnforcement = BindingResponseOption.AddBind.equals(response.getOption());

		List<String> excludes = Collections.EMPTY_LIST;

		// For the options that create a new object, the "name" property is not propagated. Every
		// other option propagates all properties.
		if (BindingResponseOption.CreateAndBind.equals(response.getOption()) || BindingResponseOption.CreateNotBind.equals(response.getOption())) {
			excludes = new ArrayList<String>();
			excludes.add("name"); //$NON-NLS-1$
		}

		CompoundCommand command = new CompoundCommand();
		for (IBindingTarget target : targets) {
			IBinding binding = null;

			// Each target first takes the source's properties, then those of the source's own
			// upstream binding source, one level only.
			command.add(target.getPropertiesPropagationCommand(source, excludes, checkEnforcement, checkOverride));
			// Sync all the properties of the source's incoming binding source
			// to the target as well
			if (source instanceof IBindingTarget) {
				binding = ((IBindingTarget) source).getIncomingBinding();

				if (binding != null) {
					command.add(target.getPropertiesPropagationCommand((IBindable) binding.getSource(), excludes, checkEnforcement, checkOverride));
				}
			}

		}

		// An empty or non-executable compound is reported as null.
		return command.canExecute() ? command : null;
	}

	/**
	 * Method creates a compound command by appending or prepending CDM Logical
	 * Element targets
	 * 
	 * @param source
	 *            the source CDM Logical Element
	 * @param targets
	 *            the update targets
	 * @return a command or null for the given values
	 */
	private static Command createNameOverrideUpdatesCommand(IBusinessElement source, List<IBindingTarget> targets) {
		// Only targets that return a command contribute. The result is null when none do or the
		// compound cannot execute.
		CompoundCommand command = new CompoundCommand();
		Command cmd;
		for (IBindingTarget target : targets) {
			cmd = target.getPropertyOverrideUpdateCommand(source, "name", source.isEnforceNamingStandards()); //$NON-NLS-1$
			if (cmd != null) {
				command.add(cmd);
			}
		}

		return command.canExecute() ? command : null;
	}
}
