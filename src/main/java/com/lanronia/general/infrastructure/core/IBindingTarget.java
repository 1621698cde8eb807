package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * @precedence Required Attributes|Optional Methods
 */
public interface IBindingTarget extends IElement {
	
	/**
	 * Attribute keys for the flags telling whether description and notes are overridden on this
	 * target.
	 */
	public String OVERRIDEDESCRIPTION = "overrideDescription"; //$NON-NLS-1$
	public String OVERRIDENOTES = "overrideNotes"; //$NON-NLS-1$

	
	public boolean isOverrideDescription();
	public boolean isOverrideNotes();

	public IBinding getIncomingBinding();
	
	public Command getPropertiesPropagationCommand(IBindable bindable, List<String> propertyNames, boolean enforceChange, boolean isUpdateNotesPropagation);
	public Command getPropertyPropagationCommand(IBindable bindable, String propertyValue, String propertyName, boolean enforceChange, boolean isUpdateNotesPropagation);
	/**
	 * Builds a command that updates this target's override for one property of the bindable.
	 * Domain passes DATATYPE, WIDTH_AND_SCALE and OPTIONALITY with its enforcement flags.
	 */
	public Command getPropertyOverrideUpdateCommand(IBindable bindable, String propertyName, boolean enforceChange);
	public boolean isInvisibleTarget();
	public List<BindingPropertyViolation> getBindingPropertyViolations();
	
	
	/**
	 * Returns string name of display string for property
	 * @param propertyName property name
	 * @return display string name of binding
	 */
	public String getPropertyDisplayName(String propertyName);
	
	public BindingPropertyResolution getBindingPropertyResolution(IBindable bindable, String propertyName);

}
/**
 * @end Required Attributes
 */
