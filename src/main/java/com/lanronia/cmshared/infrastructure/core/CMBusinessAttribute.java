package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.general.infrastructure.core.BindingPropertyResolution;
import com.lanronia.general.infrastructure.core.BindingPropertyViolation;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.general.infrastructure.core.commands.PropagateNameCommand;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.core.utils.commands.ChangeDocumentationCommand;
import com.lanronia.infrastructure.core.utils.commands.ChangeNoteCommand;
import com.lanronia.infrastructure.core.utils.commands.SetAttributeValueCommand;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

public class CMBusinessAttribute extends NamedElement implements ICMBusinessAttribute {

  @Override
  public void establishAttributes() {
    // The base attributes are set first. The data type, width and scale defaults are then added on
    // top of them.
    super.establishAttributes();
    // initialize datatype
    setAttribute("datatype", DataTypeEnum.getDefaultDataType(ICMBusinessAttribute.class).toString());
    // initialize width
    setAttribute("width", DataTypeEnum.getDefaultDataTypeWidth(ICMBusinessAttribute.class));
    // initialize scale
    setAttribute("scale", DataTypeEnum.getDefaultDataTypeScale(ICMBusinessAttribute.class));
  }

  /**
   * Get the data type
   * 
   * @return the data type
   */
  public DataTypeEnum getDataType() {
    return DataTypeEnum.convertStringToDataType(getAttributeValue("datatype"), ICMBusinessAttribute.class);
  }

  public Optionality getOptionality() {
    return Optionality.convertStringToOptionality(getAttributeValue("optionality"), CMBusinessAttribute.class);
  }

  /**
   * Get the domain that is being utilized (via a binding) by this business attribute
   * 
   * @return IDomain
   */
  public IDomain getBoundDomain() {
    // Null when unbound, or when the binding source is not a domain.
    IBinding binding = getIncomingBinding();
    if ((binding != null) && (binding.getSource() instanceof IDomain)) {
      return (IDomain)binding.getSource();
    }
    return null;
  }

  /**
   * Get the data scale
   * 
   * @return int scale (decimal places)
   */
  public int getScale() {
    // Types that take no scale always report 0, whatever value is stored.
    return (getDataType().isValidForScale()) ? getAttributeValueInt("scale") : 0;
  }

  /**
   * Get the data width
   * 
   * @return int width
   */
  public int getWidth() {
    // Types that take no width always report 0, whatever value is stored.
    return (getDataType().isValidForWidth()) ? getAttributeValueInt("width") : 0;
  }

  /**
   * Get the business element that is bound to (via a binding) by this business attribute
   * 
   * @return IBusinessElement
   */
  public IBusinessElement getBoundBusinessElement() {
    // Null when unbound, or when the binding source is not a business element.
    IBinding binding = getIncomingBinding();
    if ((binding != null) && (binding.getSource() instanceof IBusinessElement)) {
      return (IBusinessElement)binding.getSource();
    }
    return null;
  }

  public boolean isInvisibleTarget() {
    return false;
  }

  public String getPropertyDisplayName(String propertyName) {
    if ("name".equals(propertyName)) {
      return "Name";
    }
    else if ("datatype".equals(propertyName)) {
      return "Data Type";
    }
    else if ("documentation".equals(propertyName)) {
      return "Description";
    }
    else if ("note".equals(propertyName)) {
      return "Notes";
    }
    else if ("width_scale".equals(propertyName)) {
      return "Width and Scale";
    }
    else if ("optionality".equals(propertyName)) {
      return "Optionality";
    }
    // An unknown property gets an empty name. Resolution summaries lowercase this text.
    return "";
  }

  public String getElementTypeDisplayName() {
    return "Business Attribute";
  }

  /**
   * Select or deselect this element for a copy command and cascade this selection state to its incoming binding.
   * 
   * @param isSelected
   *          true to select for copy, false to deselect for copy
   */
  public void setSelectedForCopy(boolean isSelected) {
    // The incoming binding is selected too, so a copy of this attribute carries its binding along.
    super.setSelectedForCopy(isSelected);
    IBinding binding = getIncomingBinding();
    if (binding != null) {
      binding.setSelectedForCopy(isSelected);
    }
  }

  public boolean isUniqueIdentifier() {
    String uID = getAttribute("uniqueIdentifier");
    // No value, an empty string, "0" and "false" mean not unique. Any other stored text, such as "1" or
    // "true", means unique.
    return uID != null && (uID.length() > 0) && !"0".equals(uID) && !Boolean.FALSE.toString().equals(uID);
  }

  /**
   * Indicates whether or not the element's domain/data type should be overridden by its incoming binding's source field element. Override indicates that the field element is not subordinate to the binding's source domain or business element and should ignore changes made to those elements.
   * 
   * @return boolean indicating if the domain/data type should be overridden
   */
  public boolean isOverrideDomainOrDataType() {
    return getBooleanAttributeValue("overrideDomainOrDatatype", false);
  }

  /**
   * Indicates whether or not the element's documentation should be overridden by its incoming binding's source field element. Override indicates that the field element is not subordinate to the binding's source domain or business element and should ignore changes made to those elements.
   * 
   * @return boolean indicating if the documentation should be overridden
   */
  public boolean isOverrideDescription() {
    return getBooleanAttributeValue("overrideDescription", false);
  }

  /**
   * Indicates whether or not the element's name should be overridden by its incoming binding's source field element. Override indicates that the field element is not subordinate to the binding's source domain or business element and should ignore changes made to those elements.
   * 
   * @return boolean indicating if the name should be overridden
   */
  public boolean isOverrideName() {
    return getBooleanAttributeValue("overrideName", false);
  }

  /**
   * Indicates whether or not the element's notes should be overridden by its incoming binding's source field element. Override indicates that the field element is not subordinate to the binding's source domain or business element and should ignore changes made to those elements.
   * 
   * @return boolean indicating if the notes should be overridden
   */
  public boolean isOverrideNotes() {
    return getBooleanAttributeValue("overrideNotes", false);
  }

  public boolean isOverrideDataType() {
    return getBooleanAttributeValue("overrideDatatype", false);
  }

  public boolean isOverrideOptionality() {
    return getBooleanAttributeValue("overrideOptionality", false);
  }

  public boolean isOverrideWidthAndScale() {
    return getBooleanAttributeValue("overrideWidthAndScale", false);
  }

  public IBinding getIncomingBinding() {
    // The first relationship targeting this element that resolves to a binding is used. Any
    // further bindings are ignored, and null means there is none.
    List<IProxyElement> incomings = (ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(this));
    for (Iterator<IProxyElement> i = incomings.iterator(); i.hasNext();) {
      IProxyElement proxy = i.next();
      IElement ele = proxy.getElement();
      if ((ele instanceof IBinding)) {
        return (IBinding)ele;
      }
    }
    return null;
  }

  public BindingPropertyResolution getBindingPropertyResolution(IBindable source, String propertyName) {
    Command command = null;
    String rationale = null;
    // Builds the command that makes one property match the binding source, or explains why it
    // cannot. Enforcement and override flags are ignored here. Properties not handled for the
    // source kind give neither a command nor a summary.
    String summary = null;
    if (source instanceof IBusinessElement) {
      IBusinessElement busElement = (IBusinessElement)source;
      
      if ("name".equals(propertyName)) {
        // ensure that the binding source does not have other targets with the same owner as this business
        // attribute
        boolean multipleTargets = false;
        // Renaming is refused when the same business element is bound to another attribute with
        // the same owner, since both would get the same name. Only the first such sibling is
        // needed to decide.
        for (IElement target : busElement.getOutgoingBinding().getTargets()) {
          if (!this.equals(target) && this.getOwner().equals(target.getOwner())) {
            multipleTargets = true;
            rationale = Messages.getString("CMBusinessAttribute.BindingPropertyResolution.MultipleTargets");
            break;
          }
        }
        if (!multipleTargets) {
          command = getPropertyPropagationCommand(source, propertyName, busElement.getName(), false, false);
          // A generated name that would collide is withdrawn: the command is dropped and the
          // uniqueness rationale is reported instead.
          if (command instanceof PropagateNameCommand && !((PropagateNameCommand)command).isUnique()) {
            command = null;
            rationale = Messages.getString("CMBusinessAttribute.BindingPropertyResolution.NameUniqueness");
          }
        }
      }
      else if ("datatype".equals(propertyName)) {
        command = getPropertyPropagationCommand(source, propertyName, busElement.getDataType().toString(), false, false);
        // clear width and scale for irrelevant data types
        if (( !busElement.getDataType().isValidForWidth() && (getWidth() != 0) )) {
          command = command.chain(getPropertyPropagationCommand(source, "width", "0", false, false));
        }
        if (( !busElement.getDataType().isValidForScale() && (getScale() != 0) )) {
          command = command.chain(getPropertyPropagationCommand(source, "scale", "0", false, false));
        }
      }
      else if ("documentation".equals(propertyName)) {
        command = getPropertyPropagationCommand(source, propertyName, busElement.getDocumentation(), false, false);
      }
      else if ("note".equals(propertyName)) {
        command = getPropertyPropagationCommand(source, propertyName, busElement.getNote(), false, false);
      }
    }
    else if (source instanceof IDomain) {
      IDomain domain = (IDomain)source;
      
      if ("datatype".equals(propertyName)) {
        command = getPropertyPropagationCommand(source, propertyName, domain.getDataType().toString(), false, false);
        // provide alternate width and scale resolution
        if ((!domain.getDataType().isValidForWidth() && !domain.getDataType().isValidForScale()) && (command != null)) {
          command = command.chain(getPropertyOverrideUpdateCommand(source, "width_scale", false));
        }
      }
      else if ("width_scale".equals(propertyName)) {
        // Width is copied when this attribute's data type accepts a width, or when the domain
        // width is 0. For example, a domain width of 10 is not copied to a type without width, but
        // a width of 0 always is.
        if (getDataType().isValidForWidth() || (domain.getWidth() == 0)) {
          command = getPropertyPropagationCommand(source, "width", Integer.toString(domain.getWidth()), false, false);
        }
        if (getDataType().isValidForScale() || (domain.getScale() == 0)) {
          if (command == null) {
            command = getPropertyPropagationCommand(source, "scale", Integer.toString(domain.getScale()), false, false);
          }
          else {
            command = command.chain(getPropertyPropagationCommand(source, "scale", Integer.toString(domain.getScale()), false, false));
          }
        }
        // Neither width nor scale could be taken, so the result carries an explanation naming the
        // current data type instead of a command.
        if (command == null) {
          rationale = MessageFormat.format(Messages.getString("CMBusinessAttribute.BindingPropertyResolution.WidthAndScale"), getDataType().toString());
        }
      }
      else if ("optionality".equals(propertyName)) {
        // A unique identifier attribute may only take Mandatory optionality from its domain. Any
        // other domain optionality is refused with a rationale.
        if (isUniqueIdentifier() && !Optionality.Mandatory.equals(domain.getOptionality())) {
          rationale = Messages.getString("CMBusinessAttribute.BindingPropertyResolution.UniqueIdentifier");
        }
        else {
          command = getPropertyPropagationCommand(source, propertyName, domain.getOptionality().getString(), false, false);
        }
      }
    }
    // A summary exists only when the property was refused. A successful resolution has a command
    // and a null summary.
    if (rationale != null) {
      summary = MessageFormat.format(Messages.getString("CMBusinessAttribute.BindingPropertyResolution.Format"), getPropertyDisplayName(propertyName).toLowerCase(), getName(), rationale);
    }
    if (command != null) {
      // Every accepted resolution also resets the override flag for the property to false, so the
      // attribute follows its source again.
      command = command.chain(getPropertyOverrideUpdateCommand(source, propertyName, false));
      command.setLabel(MessageFormat.format(Messages.getString("CMBusinessAttribute.BindingPropertyResolution.Resolution"), getPropertyDisplayName(propertyName)));
    }
    return new BindingPropertyResolution(command, summary);
  }

  public List<BindingPropertyViolation> getBindingPropertyViolations() {
    // A bound business element takes precedence over a bound domain. Only the properties that kind
    // of source controls are compared.
    if (getBoundBusinessElement() != null) {
      IBusinessElement busElement = getBoundBusinessElement();
      List<BindingPropertyViolation> list = new ArrayList<BindingPropertyViolation>();
      if (!getName().equals(busElement.getName())) {
        list.add(new BindingPropertyViolation(this, "name", busElement.getName(), getName()));
      }
      if (!getDocumentation().equals(busElement.getDocumentation())) {
        list.add(new BindingPropertyViolation(this, "documentation", busElement.getDocumentation(), getDocumentation()));
      }
      if (!getNote().equals(busElement.getNote())) {
        list.add(new BindingPropertyViolation(this, "note", busElement.getNote(), getNote()));
      }
      if (!getDataType().equals(busElement.getDataType()) ) {
        list.add(new BindingPropertyViolation(this, "datatype", busElement.getDataType().toString(), getDataType().toString()));
      }
      return list;
    }
    else if (getBoundDomain() != null) {
      IDomain domain = getBoundDomain();
      List<BindingPropertyViolation> list = new ArrayList<BindingPropertyViolation>();
      if (!getDataType().equals(domain.getDataType()) ) {
        list.add(new BindingPropertyViolation(this, "datatype", domain.getDataType().toString(), getDataType().toString()));
      }
      // Width and scale are reported as one combined violation. Both sides use getWidth() and
      // getScale(), so a stored width under a type without width counts as 0.
      if ( (getWidth() != domain.getWidth()) || (getScale() != domain.getScale()) ) {
        list.add(new BindingPropertyViolation(this, "width_scale",
            "Width = " + Integer.toString(domain.getWidth()) + ", Scale = " + Integer.toString(domain.getScale()),
            "Width = " + Integer.toString(getWidth()) + ", Scale = " + Integer.toString(getScale())));
      }
      if (!getOptionality().equals(domain.getOptionality())) {
        list.add(new BindingPropertyViolation(this, "optionality", domain.getOptionality().getString(), getOptionality().getString()));
      }
      return list;
    }
    // An unbound attribute reports no violations. The returned list is immutable and shared.
    return Collections.EMPTY_LIST;
  }

  public Command getPropertyOverrideUpdateCommand(IBindable source, String propertyName, boolean isOverride) {
    // With a null property name, every override flag for the source kind is cleared. Otherwise
    // only the named flag is updated. The result is null when the flag already holds the wanted
    // value.
    Command command = null;
    if (source instanceof IBusinessElement) {
      IBusinessElement bizElement = (IBusinessElement)source;
      // clear all override flags
      if (propertyName == null) {
        // GEF's CompoundCommand skips null entries, so flags that are already false add nothing.
        command = new CompoundCommand();
        ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear name override", "overrideName", isOverrideName(), false));
        ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear domain/data type override", "overrideDomainOrDatatype", isOverrideDomainOrDataType(), false));
        ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear description override", "overrideDescription", isOverrideDescription(), false));
        ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear notes override", "overrideNotes", isOverrideNotes(), false));
      }
      else {
        // optionally clear the override flag only when it is not different from the business element
        if ("name".equals(propertyName)) {
          // A requested override is kept only when the value really differs from the source. For
          // example, if the names are equal the flag becomes false even though true was asked for.
          isOverride = (isOverride) ? !bizElement.getName().equals(getName()) : false;
          command = getChangePropertyOverrideCommand("update name override", "overrideName", isOverrideName(), isOverride);
        }
        else if ("datatype".equals(propertyName)) {
          // Data type from a business element is tracked by the combined domain or data type flag,
          // not the domain-only data type flag.
          isOverride = (isOverride) ? !bizElement.getDataType().equals(getDataType()) : false;
          command = getChangePropertyOverrideCommand("update domain/data type override", "overrideDomainOrDatatype", isOverrideDomainOrDataType(), isOverride);
        }
        else if ("documentation".equals(propertyName)) {
          isOverride = (isOverride) ? !bizElement.getDocumentation().equals(getDocumentation()) : false;
          command = getChangePropertyOverrideCommand("update description override", "overrideDescription", isOverrideDescription(), isOverride);
        }
        else if ("note".equals(propertyName)) {
          isOverride = (isOverride) ? !bizElement.getNote().equals(getNote()) : false;
          command = getChangePropertyOverrideCommand("update notes override", "overrideNotes", isOverrideNotes(), isOverride);
        }
      }
    }
    else if (source instanceof IDomain) {
      IDomain domain = (IDomain)source;
      // clear all override flags
      if (propertyName == null) {
        command = new CompoundCommand();
        ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear data type override", "overrideDatatype", isOverrideDataType(), false));
        ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear width and scale override", "overrideWidthAndScale", isOverrideWidthAndScale(), false));
        ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear optionality override", "overrideOptionality", isOverrideOptionality(), false));
      }
      else {
        // optionally clear the override flag only when it is not different from the domain
        if ("datatype".equals(propertyName)) {
          isOverride = (isOverride) ? !domain.getDataType().equals(getDataType()) : false;
          command = getChangePropertyOverrideCommand("update data type override", "overrideDatatype", isOverrideDataType(), isOverride);
        }
        else if ("width_scale".equals(propertyName)) {
          isOverride = (isOverride) ? (domain.getWidth() != getWidth()) || (domain.getScale() != getScale()) : false;
          command = getChangePropertyOverrideCommand("update width and scale override", "overrideWidthAndScale", isOverrideWidthAndScale(), isOverride);
        }
        else if ("optionality".equals(propertyName)) {
          isOverride = (isOverride) ? !domain.getOptionality().equals(getOptionality()) : false;
          command = getChangePropertyOverrideCommand("update optionality override", "overrideOptionality", isOverrideOptionality(), isOverride);
        }
      }
    }
    return command;
  }

  public Command getPropertyPropagationCommand(IBindable source, String propertyName, String value, boolean respectEnforcement, boolean respectOverride) {
    // respectEnforcement limits propagation to sources that enforce the standard. respectOverride
    // skips properties this attribute overrides. The result is null when nothing would change. The
    // value must not be null.
    Command propertyCommand = null;
    if (source instanceof IBusinessElement) {
      IBusinessElement bizElement = (IBusinessElement)source;
      if ("name".equals(propertyName)) {
        if ((!respectEnforcement || bizElement.isEnforceNamingStandards()) && (!respectOverride || !isOverrideName()) && !value.equals(getName())) {
          propertyCommand = new PropagateNameCommand(source, this, value);
        }
      }
      else if ("datatype".equals(propertyName)) {
        if ((!respectEnforcement || bizElement.isEnforceDataTypeStandards()) && (!respectOverride || !isOverrideDomainOrDataType())) {
          propertyCommand = getChangePropertyCommand("propagate data type", "datatype", this.getDataType().toString(), value);
          // clear width and scale for irrelevant data types
          if (propertyCommand != null) {
            DataTypeEnum newDT = DataTypeEnum.convertStringToDataType(value, ICMBusinessAttribute.class);
            if (!newDT.isValidForWidth()) {
              propertyCommand = propertyCommand.chain(getChangePropertyCommand("change width", "width", Integer.toString(getWidth()), "0"));
            }
            if (!newDT.isValidForScale()) {
              propertyCommand = propertyCommand.chain(getChangePropertyCommand("change scale", "scale", Integer.toString(getScale()), "0"));
            }
          }
        }
      } 
      else if ("documentation".equals(propertyName)) {
        if ((!respectEnforcement || bizElement.isEnforceDescriptionStandards()) && (!respectOverride || !isOverrideDescription()) && !value.equals(getDocumentation())) {
          propertyCommand = new ChangeDocumentationCommand(this, value);
        }
      }
      else if ("note".equals(propertyName)) {
        if ((!respectEnforcement || bizElement.isEnforceNotesStandards()) && (!respectOverride || !isOverrideNotes()) && !value.equals(getNote())) {
          propertyCommand = new ChangeNoteCommand(this, value);
        }
      }
    }
    else if (source instanceof IDomain) {
      IDomain domain = (IDomain)source;
      if ("datatype".equals(propertyName)) {
        if ((!respectEnforcement || domain.isEnforceDataType()) && (!respectOverride || !isOverrideDataType())) {
          propertyCommand = getChangePropertyCommand("propagate data type", "datatype", this.getDataType().toString(), value);
          // clear width and scale for irrelevant data types
          if (propertyCommand != null) {
            DataTypeEnum newDT = DataTypeEnum.convertStringToDataType(value, ICMBusinessAttribute.class);
            if (!newDT.isValidForWidth()) {
              propertyCommand = propertyCommand.chain(getChangePropertyCommand("change width", "width", Integer.toString(getWidth()), "0"));
            }
            if (!newDT.isValidForScale()) {
              propertyCommand = propertyCommand.chain(getChangePropertyCommand("change scale", "scale", Integer.toString(getScale()), "0"));
            }
          }
        }
      } 
      else if ("width".equals(propertyName)) {
        if ((!respectEnforcement || domain.isEnforceWidthAndScale()) && (!respectOverride || !isOverrideWidthAndScale())) {
          // An unchanged width needs no check here, because getChangePropertyCommand returns null
          // when the strings match.
          propertyCommand = getChangePropertyCommand("propagate width", "width", Integer.toString(getWidth()), value);
        }
      }
      else if ("scale".equals(propertyName)) {
        if ((!respectEnforcement || domain.isEnforceWidthAndScale()) && (!respectOverride || !isOverrideWidthAndScale()) && !value.equals(Integer.toString(getScale()))) {
          propertyCommand = getChangePropertyCommand("propagate scale", "scale", Integer.toString(getScale()), value);
        }
      }
      else if ("optionality".equals(propertyName)) {
        if ((!respectEnforcement || domain.isEnforceOptionality()) && (!respectOverride || !isOverrideOptionality())) {
          propertyCommand = getChangePropertyCommand("propagate optionality", "optionality", getOptionality().toString(), value);
        }
      }
    }
    return propertyCommand;
  }

  public Command getPropertiesPropagationCommand(IBindable source, List<String> propertyExclude, boolean respectEnforcement, boolean respectOverride) {
    // Sub-commands are all built from the attribute's current values before any of them runs. Null
    // sub-commands are skipped. propertyExclude must not be null.
    CompoundCommand command = new CompoundCommand();
    if (source instanceof IBusinessElement) {
      IBusinessElement bizElement = (IBusinessElement)source;
      
      if ( !propertyExclude.contains("name") ) {
        command.add(this.getPropertyPropagationCommand(source, "name", bizElement.getName(), respectEnforcement, respectOverride));
      }
      if ( !propertyExclude.contains("datatype") ) {
        command.add(this.getPropertyPropagationCommand(source, "datatype", bizElement.getDataType().toString(), respectEnforcement, respectOverride));
      }
      if ( !propertyExclude.contains("documentation") ) {
        command.add(this.getPropertyPropagationCommand(source, "documentation", bizElement.getDocumentation(), respectEnforcement, respectOverride));
      }
      if ( !propertyExclude.contains("note") ) {
        command.add(this.getPropertyPropagationCommand(source, "note", bizElement.getNote(), respectEnforcement, respectOverride));
      }
    }
    else if (source instanceof IDomain) {
      IDomain domain = (IDomain)source;
      
      if ( !propertyExclude.contains("datatype") ) {
        command.add(this.getPropertyPropagationCommand(source, "datatype", domain.getDataType().toString(), respectEnforcement, respectOverride));
      }
      if ( !propertyExclude.contains("width") ) {
        command.add(this.getPropertyPropagationCommand(source, "width", Integer.toString(domain.getWidth()), respectEnforcement, respectOverride));
      }
      if ( !propertyExclude.contains("scale") ) {
        command.add(this.getPropertyPropagationCommand(source, "scale", Integer.toString(domain.getScale()), respectEnforcement, respectOverride));
      }
      if ( !propertyExclude.contains("optionality") ) {
        command.add(this.getPropertyPropagationCommand(source, "optionality", domain.getOptionality().getString(), respectEnforcement, respectOverride));
      }
    }
    // An empty CompoundCommand cannot execute, so null means there is nothing to propagate.
    return command.canExecute() ? command : null;
  }

  /**
   * Get the command for changing a string property.
   * 
   * @param label label for the change command
   * @param property the name of the property to change
   * @param oldValue the original value
   * @param newValue the new value
   * @return Command to change the property, or null if the value is unchanged
   */
  private Command getChangePropertyCommand(String label, String property, String oldValue, String newValue) {
    // The values are compared as strings, so "10" and "010" count as different. oldValue must not
    // be null.
    return (!oldValue.equals(newValue)) ? new SetAttributeValueCommand(label, this, property, newValue) : null;
  }

  /**
   * Get the command for changing an override property.
   * 
   * @param label label for the change command
   * @param property the name of the override flag to change
   * @param oldValue the original value
   * @param newValue the new value
   * @return Command to change the property, or null if the value is unchanged
   */
  private Command getChangePropertyOverrideCommand(String label, String property, boolean oldValue, boolean newValue) {
    // The flag is stored as the text "true" or "false".
    return (oldValue != newValue) ? new SetAttributeValueCommand(label, this, property, Boolean.toString(newValue)) : null;
  }
  
}
