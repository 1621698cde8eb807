/*
 * Creates a CMBusinessAttribute under an owner through a nested CreateElementCommand. The
 * constructor used picks the mode: plain creation, creation followed by a reorder relative to a
 * reference attribute, or creation followed by switching a binding to the new attribute. The name
 * comes from a bound business element or domain, or else from the type's display name, which is
 * looked up once and cached statically.
 */
package com.lanronia.cmshared.ui.commands;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.InsertBusinessAttributeLocation;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.ui.tools.BindingCommandTool;
import com.lanronia.general.ui.tools.BindingValidationResponse;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.commands.ReorderChildElementCommand;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;

import java.lang.ref.WeakReference;
import java.util.Collection;

import org.eclipse.gef.commands.Command;

public class CreateBusinessAttributeCommand extends ETCommand {
	/**
	 * Resolved once by getElementName and then shared by every instance of this command for the
	 * rest of the run.
	 */
	private static String elementName = null;
	/**
	 * Owner, reference and bindable are held through weak references, so get() returns null once
	 * the referenced object has been garbage-collected.
	 */
	private WeakReference<IElement> owner;
	private WeakReference<IElement> reference;
	private InsertBusinessAttributeLocation location;
	private WeakReference<IBindable> bindable;
	private ICMBusinessAttribute businessAttribute;
	private BindingValidationResponse response;

	public CreateBusinessAttributeCommand(final IElement owner) {
		super("Create Business Attribute");
		this.owner = new WeakReference<IElement>(owner);
	}

	public CreateBusinessAttributeCommand(final IElement owner, final IElement reference,
			final InsertBusinessAttributeLocation location) {
		super("Create Business Attribute");
		this.owner = new WeakReference<IElement>(owner);
		this.reference = new WeakReference<IElement>(reference);
		this.location = location;
	}

	public CreateBusinessAttributeCommand(final IElement owner, final IBindable bindable, final BindingValidationResponse response) {
		this(owner);
		this.bindable = new WeakReference<IBindable>(bindable);
		this.response = response;
	}

	@Override
	public boolean canExecute() {
		if (super.canExecute() && owner != null) {
			return true;
		}

		return false;
	}

	@Override
	public void execute() {
		final SmartWaitCursor waitCursor = new SmartWaitCursor();

		try {
			businessAttribute = createBusinessAttribute();

			// Above inserts the new attribute before the reference itself. Below inserts it before
			// the attribute that follows the reference in the owner, which needs the owner to be
			// an ICMBusinessEntity.
			if (reference != null) {
				IElement insertBefore = null;
				switch (location) {
				case Above:
					insertBefore = reference.get();
					break;

				case Below:
					insertBefore = ((ICMBusinessEntity) owner.get()).getBusinessAttributeAfter((ICMBusinessAttribute) reference.get());
					break;

				default:
					break;
				}

				// If nothing to insert before was found, or that element is the new attribute
				// itself, no reorder runs and the attribute stays where creation put it.
				if (insertBefore != null && !insertBefore.isSame(businessAttribute)) {
					final ReorderChildElementCommand command = new ReorderChildElementCommand((INamespace) owner.get(),
							businessAttribute, insertBefore, "reorder");

					ETCommandManager.getInstance().execute(command);
				}
			}
			if (bindable != null) {
				final Command command = BindingCommandTool.createSwitchBindingCommand(bindable.get(), response, businessAttribute,
						"Switch Binding");
				ETCommandManager.getInstance().execute(command);
			}
		} finally {
			waitCursor.stop();
		}
	}

	private ICMBusinessAttribute createBusinessAttribute() {
		CreateElementCommand createBA = null;

		// A bound business element or domain lends its name to the attribute; otherwise the cached
		// display name is used.
		if (bindable != null && (bindable.get() instanceof IBusinessElement || bindable.get() instanceof IDomain)) {
			createBA = new CreateElementCommand(owner.get(), CMBusinessAttribute.class.getSimpleName(), ((INamedElement) bindable.get())
					.getName());
		} else {
			if (elementName == null) {
				elementName = CreateBusinessAttributeCommand.getElementName(CMBusinessAttribute.class.getSimpleName());
			}

			createBA = new CreateElementCommand(owner.get(), CMBusinessAttribute.class.getSimpleName(), elementName);
		}

		// The created element can be read back only after this execute call has run.
		ETCommandManager.getInstance().execute(createBA);

		return (ICMBusinessAttribute) createBA.getCreatedElement();
	}

	/**
	 * Searches only the first model whose nature equals CDM, ignoring case, and the outer break
	 * ends the search there even if that model has no match. Falls back to validType itself, so
	 * with no matching entry the result is "CMBusinessAttribute".
	 */
	private static String getElementName(final String validType) {
		String type = "";

		Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();

		// only the first CDM model is searched
		loop: for (ModelTypeInformation modelInfo : allModels) {
			if (modelInfo.getNature().equalsIgnoreCase(Nature.CDM.toString())) {
				for (final ElementTypeInformation elementInfo : modelInfo.getElementInformation()) {
					if (elementInfo.getSimpleName().equals(validType)) {
						type = elementInfo.getDisplayName();
						break loop;
					}
				}
				break;
			}
		}

		return type == "" ? validType : type;
	}
}
