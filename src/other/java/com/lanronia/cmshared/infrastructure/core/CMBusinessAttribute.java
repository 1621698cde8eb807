/*
 * Models a business attribute that can be bound to one source, either a business element or a
 * domain, through an incoming binding looked up in the shared relationship cache. Its properties
 * (name, data type, width, scale, documentation, note, optionality and the override flags) are
 * held as string attributes on the element. The propagation methods build GEF commands that copy
 * source values onto this attribute, gated by the source's enforcement flags and this attribute's
 * override flags. getBindingPropertyViolations lists where the attribute differs from its source.
 * getBindingPropertyResolution pairs a forced propagation command with one that clears the
 * matching override flag, or explains why no command can be built. Nothing here executes a
 * command; callers receive them and run them.
 */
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
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Holds no fields of its own: every value is read from and written to the element's string
 * attributes, so changes reach it only through SetAttributeValueCommand and the other commands
 * built below.
 */
public class CMBusinessAttribute extends NamedElement implements
        ICMBusinessAttribute {

    /**
     * Seeds the data type, width and scale attributes with the defaults DataTypeEnum reports for
     * ICMBusinessAttribute, after the inherited attributes are set up. Width and scale are stored
     * even if the default type ignores them, since getWidth and getScale mask them.
     */
    public void establishAttributes() {
        super.establishAttributes();
        setAttribute("datatype", DataTypeEnum.getDefaultDataType(ICMBusinessAttribute.class).toString());
        setAttribute("width", DataTypeEnum.getDefaultDataTypeWidth(ICMBusinessAttribute.class));
        setAttribute("scale", DataTypeEnum.getDefaultDataTypeScale(ICMBusinessAttribute.class));
    }
    
    public DataTypeEnum getDataType() {
        // The stored "datatype" string is converted back to the enum in the ICMBusinessAttribute
        // context, the same context used when defaults are written and when propagated values are
        // parsed.
        return DataTypeEnum.convertStringToDataType(getAttributeValue("datatype"), ICMBusinessAttribute.class);
    }

    public Optionality getOptionality() {
        return Optionality.convertStringToOptionality(
        	getAttributeValue("optionality"), CMBusinessAttribute.class);
    }

    /**
     * Only a domain source counts here. Because getIncomingBinding returns the first binding
     * found, an attribute bound to a business element yields null.
     */
    public IDomain getBoundDomain() {
        IBinding binding = getIncomingBinding();
        if (binding != null && binding.getSource() instanceof IDomain)
            return (IDomain)binding.getSource();
        return null;
    }

    public int getScale() {
        // A stored scale is hidden when the current type takes no scale: a stored 2 on such a type
        // reads as 0. The override and violation checks rely on this masking.
        return getDataType().isValidForScale() ? getAttributeValueInt("scale") : 0;
    }

    public int getWidth() {
        // Same masking as getScale: a type that takes no width reports width 0 whatever is stored.
        return getDataType().isValidForWidth() ? getAttributeValueInt("width") : 0;
    }
    
    public IBusinessElement getBoundBusinessElement() {
        IBinding binding = getIncomingBinding();
        if (binding != null && binding.getSource() instanceof IBusinessElement)
            return (IBusinessElement)binding.getSource();
        return null;
    }

    /**
     * Scans every relationship whose target is this element and returns the first one that is an
     * IBinding, in the order the cache lists them; null if none is found.
     */
    public IBinding getIncomingBinding() {
        List<IProxyElement> relationships = ProductElementCache.INSTANCE
                .getRelationshipCache().getRelationshipsForTarget(this);

        for (IProxyElement proxy : relationships) {
            IElement ele = proxy.getElement();
            if (ele instanceof IBinding)
                return (IBinding)ele;
        }
        return null;
    }

    /**
     * Gathers one command per propagable property of the source, skipping names in excludes.
     * Business element sources cover name, datatype, documentation and note; domain sources cover
     * datatype, width, scale and optionality. GEF's CompoundCommand drops null children, and an
     * empty compound cannot execute, so null is returned when every property already matches or is
     * blocked.
     */
    public Command getPropertiesPropagationCommand(IBindable source, List<String> excludes, boolean checkEnforcement, boolean checkOverride) {
        CompoundCommand command = new CompoundCommand();
        if (source instanceof IBusinessElement) {
            IBusinessElement busEle = (IBusinessElement)source;
            if (!excludes.contains("name"))
                command.add(getPropertyPropagationCommand(source, "name", busEle.getName(), checkEnforcement, checkOverride));
            if (!excludes.contains("datatype"))
                command.add(getPropertyPropagationCommand(source, "datatype", busEle.getDataType().toString(), checkEnforcement, checkOverride));
            if (!excludes.contains("documentation"))
                command.add(getPropertyPropagationCommand(source, "documentation", busEle.getDocumentation(), checkEnforcement, checkOverride));
            if (!excludes.contains("note"))
                command.add(getPropertyPropagationCommand(source, "note", busEle.getNote(), checkEnforcement, checkOverride));
        }
        else if (source instanceof IDomain) {
            IDomain domain = (IDomain)source;
            if (!excludes.contains("datatype"))
                command.add(getPropertyPropagationCommand(source, "datatype", domain.getDataType().toString(), checkEnforcement, checkOverride));
            if (!excludes.contains("width"))
                command.add(getPropertyPropagationCommand(source, "width", Integer.toString(domain.getWidth()), checkEnforcement, checkOverride));
            if (!excludes.contains("scale"))
                command.add(getPropertyPropagationCommand(source, "scale", Integer.toString(domain.getScale()), checkEnforcement, checkOverride));
            if (!excludes.contains("optionality"))
                command.add(getPropertyPropagationCommand(source, "optionality", domain.getOptionality().getString(), checkEnforcement, checkOverride));
        }
        return command.canExecute() ? command : null;
    }

    public Command getPropertyPropagationCommand(IBindable source, String property, String value, boolean checkEnforcement, boolean checkOverride) {
        // Stays null whenever the gate fails or the value is unchanged. Each gate reads
        // (!checkEnforcement || source enforces) && (!checkOverride || not overridden): with both
        // flags false, only the difference test applies; with checkEnforcement true and a source
        // that does not enforce naming, no name command is built.
        Command command = null;
        if (source instanceof IBusinessElement) {
            IBusinessElement busEle = (IBusinessElement)source;
            if ("name".equals(property)) {
                if ((!checkEnforcement || busEle.isEnforceNamingStandards()) &&
                        (!checkOverride || !isOverrideName()) &&
                        !value.equals(getName())) {
                    // Renaming goes through PropagateNameCommand, which also receives the source,
                    // rather than a plain attribute set.
                    command = new PropagateNameCommand(source, this, value);
                }
            }
            else if ("datatype".equals(property)) {
                if ((!checkEnforcement || busEle.isEnforceDataTypeStandards()) && 
                        (!checkOverride || !isOverrideDomainOrDataType())) {
                    // A data type change also resets width and scale to 0 when the new type does
                    // not accept them. Example: switching to a type without width while getWidth()
                    // reports 10 chains "change width" from "10" to "0". If getWidth() already
                    // reports 0, the helper returns null, and GEF's chain leaves the command
                    // unchanged.
                    command = getChangePropertyCommand("propagate data type", "datatype", getDataType().toString(), value);
                    if (command != null) {
                        DataTypeEnum newDT = DataTypeEnum.convertStringToDataType(value, ICMBusinessAttribute.class);
                        if (!newDT.isValidForWidth()) {
                            command = command.chain(getChangePropertyCommand("change width", "width", Integer.toString(getWidth()), "0"));
                        }
                        if (!newDT.isValidForScale()) {
                            command = command.chain(getChangePropertyCommand("change scale", "scale", Integer.toString(getScale()), "0"));
                        }
                    }
                }
            }
            else if ("documentation".equals(property)) {
                if ((!checkEnforcement || busEle.isEnforceDescriptionStandards()) && 
                        (!checkOverride || !isOverrideDescription()) && 
                        !value.equals(getDocumentation())) {
                    // Documentation and note are compared directly with the current value, so an
                    // identical value gives null instead of a no-op command.
                    command = new ChangeDocumentationCommand(this, value);
                }
            }
            else if ("note".equals(property)) {
                if ((!checkEnforcement || busEle.isEnforceNotesStandards()) && 
                        (!checkOverride || !isOverrideNotes()) && 
                        !value.equals(getNote())) {
                    command = new ChangeNoteCommand(this, value);
                }
            }
        }
        else if (source instanceof IDomain) {
            IDomain domain = (IDomain)source;
            if ("datatype".equals(property)) {
                // Domain sources gate the data type on the "overrideDatatype" flag, which is
                // separate from the "overrideDomainOrDatatype" flag used for business element
                // sources.
                if ((!checkEnforcement || domain.isEnforceDataType()) && (!checkOverride || !isOverrideDataType())) {
                    command = getChangePropertyCommand("propagate data type", "datatype", getDataType().toString(), value);
                    if (command != null) {
                        DataTypeEnum newDT = DataTypeEnum.convertStringToDataType(value, ICMBusinessAttribute.class);
                        if (!newDT.isValidForWidth()) {
                            command = command.chain(getChangePropertyCommand("change width", "width", Integer.toString(getWidth()), "0"));
                        }
                        if (!newDT.isValidForScale()) {
                            command = command.chain(getChangePropertyCommand("change scale", "scale", Integer.toString(getScale()), "0"));
                        }
                    }
                }
            }
            else if ("width".equals(property)) {
                if ((!checkEnforcement || domain.isEnforceWidthAndScale()) && (!checkOverride || !isOverrideWidthAndScale())) {
                    // The new width is compared with the masked width, so a value of "0" on a type
                    // without width produces no command.
                    command = getChangePropertyCommand("propagate width", "width", Integer.toString(getWidth()), value);
                }
            }
            else if ("scale".equals(property)) {
                if ((!checkEnforcement || domain.isEnforceWidthAndScale()) && (!checkOverride || !isOverrideWidthAndScale())) {
                    if (!value.equals(Integer.toString(getScale()))) {
                        command = getChangePropertyCommand("propagate scale", "scale", Integer.toString(getScale()), value);
                    }
                }
            }
            else if ("optionality".equals(property)) {
                if ((!checkEnforcement || domain.isEnforceOptionality()) && (!checkOverride || !isOverrideOptionality())) {
                    // Optionality is compared by the enum's toString against the incoming string;
                    // getChangePropertyCommand returns null when the two match.
                    command = getChangePropertyCommand("propagate optionality", "optionality", getOptionality().toString(), value);
                }

            }
        }
        return command;
    }

    /**
     * Builds commands that set override flags. A null property resets every flag that belongs to
     * the source kind to false inside one compound, which is returned even when all its children
     * were null. A named property with enforce true sets its flag exactly when this attribute's
     * value differs from the source; enforce false always clears it. No command is built when the
     * flag already holds the wanted value.
     */
    public Command getPropertyOverrideUpdateCommand(IBindable source, String property, boolean enforce) {
        Command command = null;
        if (source instanceof IBusinessElement) {
            IBusinessElement busEle = (IBusinessElement)source;
            if (property == null) {
                command = new CompoundCommand();
                ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear name override", "overrideName", isOverrideName(), false));
                ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear domain/data type override", "overrideDomainOrDatatype", isOverrideDomainOrDataType(), false));
                ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear description override", "overrideDescription", isOverrideDescription(), false));
                ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear notes override", "overrideNotes", isOverrideNotes(), false));
             } 
            else if ("name".equals(property)) {
                // Example: enforce true, source name "Customer", attribute name "Cust" gives
                // override true; if overrideName is already true the helper returns null.
                boolean override = enforce ? !busEle.getName().equals(getName()) : false;
                command = getChangePropertyOverrideCommand("update name override", "overrideName", isOverrideName(), override);
            }
            else if ("datatype".equals(property)) {
                boolean override = enforce ? !busEle.getDataType().equals(this.getDataType()) : false;
                command = getChangePropertyOverrideCommand("update domain/data type override", "overrideDomainOrDatatype", isOverrideDomainOrDataType(), override);
            }
            else if ("documentation".equals(property)) {
                boolean override = enforce ? !busEle.getDocumentation().equals(this.getDocumentation()) : false;
                command = getChangePropertyOverrideCommand("update description override", "overrideDescription", isOverrideDescription(), override);
            }
            else if ("note".equals(property)) {
                boolean override = enforce ? !busEle.getNote().equals(this.getNote()) : false;
                command = getChangePropertyOverrideCommand("update notes override", "overrideNotes", isOverrideNotes(), override);
            }
        }
        else if (source instanceof IDomain) {
            IDomain domain = (IDomain)source;
            if (property == null) {
                command = new CompoundCommand();
                ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear data type override", "overrideDatatype", isOverrideDataType(), false));
                ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear width and scale override", "overrideWidthAndScale", isOverrideWidthAndScale(), false));
                ((CompoundCommand)command).add(getChangePropertyOverrideCommand("clear optionality override", "overrideOptionality", isOverrideOptionality(), false));
             } 
            else if ("datatype".equals(property)) {
                boolean override = enforce ? !domain.getDataType().equals(this.getDataType()) : false;
                command = getChangePropertyOverrideCommand("update data type override", "overrideDatatype", isOverrideDataType(), override);
            }
            else if ("width_scale".equals(property)) {
                // Width and scale share one flag and one key, "width_scale". A mismatch in either
                // one, such as domain 10/2 against attribute 10/0, sets it. Both sides use the
                // masked getters.
                boolean override = enforce ? domain.getWidth() != this.getWidth() || domain.getScale() != this.getScale() : false;
                command = getChangePropertyOverrideCommand("update width and scale override", "overrideWidthAndScale", isOverrideWidthAndScale(), override);
            }
            else if ("optionality".equals(property)) {
                boolean override = enforce ? !domain.getOptionality().equals(this.getOptionality()) : false;
                command = getChangePropertyOverrideCommand("update optionality override", "overrideOptionality", isOverrideOptionality(), override);
            }
        }
        return command;
    }

    public boolean isInvisibleTarget() {
        return false;
    }

    /**
     * Business element bindings are checked first, then domain bindings. Each violation records
     * the property key, the source value and then this attribute's value. The keys match those
     * accepted by getPropertyDisplayName and getBindingPropertyResolution. An unbound attribute
     * gets the shared immutable empty list.
     */
    public List<BindingPropertyViolation> getBindingPropertyViolations() {
        if (getBoundBusinessElement() != null) {
            IBusinessElement busElement = getBoundBusinessElement();
            List<BindingPropertyViolation> list = new ArrayList<BindingPropertyViolation>();
            if (!getName().equals(busElement.getName()))
                list.add(new BindingPropertyViolation(this, "name", busElement.getName(), this.getName()));
            if (!getDocumentation().equals(busElement.getDocumentation()))
                list.add(new BindingPropertyViolation(this, "documentation", busElement.getDocumentation(), this.getDocumentation()));
            if (!getNote().equals(busElement.getNote()))
                list.add(new BindingPropertyViolation(this, "note", busElement.getNote(), this.getNote()));
            if (!getDataType().equals(busElement.getDataType()))
                list.add(new BindingPropertyViolation(this, "datatype", busElement.getDataType().toString(), this.getDataType().toString()));
            return list;
        }
        else if (getBoundDomain() != null) {
            IDomain domain = getBoundDomain();
            List<BindingPropertyViolation> list = new ArrayList<BindingPropertyViolation>();
            if (!getDataType().equals(domain.getDataType()))
                list.add(new BindingPropertyViolation(this, "datatype", domain.getDataType().toString(), this.getDataType().toString()));
            // Width and scale are reported as one "width_scale" entry. Example: domain width 10
            // scale 2 against attribute 10 and 0 gives "Width = 10, Scale = 2" vs "Width = 10,
            // Scale = 0".
            if (this.getWidth() != domain.getWidth() || this.getScale() != domain.getScale())
                list.add(new BindingPropertyViolation(this, "width_scale", "Width = " + Integer.toString(domain.getWidth()) + ", Scale = " + Integer.toString(domain.getScale()),
                        "Width = " + Integer.toString(this.getWidth()) + ", Scale = " + Integer.toString(this.getScale())));
            if (!getOptionality().equals(domain.getOptionality()))
                list.add(new BindingPropertyViolation(this, "optionality", domain.getOptionality().getString(), this.getOptionality().getString()));
            return list;
        }
        return Collections.EMPTY_LIST;
    }
    
    /**
     * Maps the property keys used in violations to labels for messages and command labels; any
     * other key gives an empty string.
     */
    public String getPropertyDisplayName(String property) {
        if ("name".equals(property))
            return "Name";
        else if ("datatype".equals(property))
            return "Data Type";
        else if ("documentation".equals(property))
            return "Description";
        else if ("note".equals(property))
            return "Notes";
        else if ("width_scale".equals(property))
            return "Width and Scale";
        else if ("optionality".equals(property))
            return "Optionality";
        return "";
    }

    public String getElementTypeDisplayName() {
        return "Business Attribute";       
    }

    /**
     * Resolves one violation by forcing propagation with both checks off. The result is either a
     * command or a reason. A reason becomes a formatted message, and a command is chained with an
     * override reset for the same property and given a label. Either part of the returned
     * resolution may be null.
     */
    public BindingPropertyResolution getBindingPropertyResolution(IBindable source, String property) {
        Command command = null;
        String message = null;
        String reason = null;
        if (source instanceof IBusinessElement) {
            IBusinessElement busEle = (IBusinessElement)source;
            if ("name".equals(property)) {
                boolean multipleTargets = false;
                // When another target of the source's outgoing binding shares this attribute's
                // owner, name propagation is refused with the MultipleTargets reason.
                for (IElement target : busEle.getOutgoingBinding().getTargets()) {
                    if (!this.equals(target) && this.getOwner().equals(target.getOwner())) {
                        multipleTargets = true;                        
                        reason = Messages.getString("CMBusinessAttribute.BindingPropertyResolution.MultipleTargets");
                        break;
                    }
                }
                if (!multipleTargets) {
                    command = getPropertyPropagationCommand(source, property, busEle.getName(), false, false);
                    // A name command that PropagateNameCommand reports as not unique is discarded
                    // and replaced by the NameUniqueness reason.
                    if (command instanceof PropagateNameCommand && !((PropagateNameCommand)command).isUnique()) {
                        command = null;
                        reason = Messages.getString("CMBusinessAttribute.BindingPropertyResolution.NameUniqueness");
                    }
                }
            }
            else if ("datatype".equals(property)) {
                command = getPropertyPropagationCommand(source, property, busEle.getDataType().toString(), false, false);
                if (!busEle.getDataType().isValidForWidth() && getWidth() != 0) {
                    command = command.chain(getPropertyPropagationCommand(source, "width", "0", false, false));
                }                            
                if (!busEle.getDataType().isValidForScale() && getScale() != 0) {
                    command = command.chain(getPropertyPropagationCommand(source, "scale", "0", false, false));
                }                            
            }
            else if ("documentation".equals(property)) {
                command = getPropertyPropagationCommand(source, property, busEle.getDocumentation(), false, false);
            }
            else if ("note".equals(property)) {
                command = getPropertyPropagationCommand(source, property, busEle.getNote(), false, false);
            }
        }
        else if (source instanceof IDomain) {
            IDomain domain = (IDomain)source;
            if ("datatype".equals(property)) {
                command = getPropertyPropagationCommand(source, property, domain.getDataType().toString(), false, false);
                // Moving to a type that takes neither width nor scale chains an update that clears
                // the width_scale override flag (enforce false).
                if (!domain.getDataType().isValidForWidth() && !domain.getDataType().isValidForScale() && command != null) {
                    command = command.chain(getPropertyOverrideUpdateCommand(source, "width_scale", false));
                }
            }
            else if ("width_scale".equals(property)) {
                // Width is propagated only if the current type accepts a width or the domain width
                // is 0; scale follows the same rule. Example: a type without width and a domain
                // width of 10 yields no width command. If neither is built, the reason names the
                // current data type.
                if (this.getDataType().isValidForWidth() || domain.getWidth() == 0)
                    command = getPropertyPropagationCommand(source, "width", Integer.toString(domain.getWidth()), false, false);
                if (this.getDataType().isValidForScale() || domain.getScale() == 0) {
                    if (command == null)
                        command = getPropertyPropagationCommand(source, "scale", Integer.toString(domain.getScale()), false, false);
                    else
                        command = command.chain(getPropertyPropagationCommand(source, "scale", Integer.toString(domain.getScale()), false, false));
                }
                if (command == null)
                    reason = MessageFormat.format(com.lanronia.cmshared.infrastructure.core.Messages.getString("CMBusinessAttribute.BindingPropertyResolution.WidthAndScale"), this.getDataType().toString());
            }
            else if ("optionality".equals(property)) {
                // A unique-identifier attribute accepts only Mandatory optionality from its
                // domain; any other domain value gives the UniqueIdentifier reason and no command.
                if (this.isUniqueIdentifier() && !Optionality.Mandatory.equals(domain.getOptionality())) {
                    reason = Messages.getString("CMBusinessAttribute.BindingPropertyResolution.UniqueIdentifier");
                }
                else {
                    command = getPropertyPropagationCommand(source, property, domain.getOptionality().getString(), false, false);
                }
            }
        }
        if (reason != null) {
            // The message is built from the lowercased display name, this attribute's name and the
            // reason, in that order.
            message = MessageFormat.format(
                    Messages.getString("CMBusinessAttribute.BindingPropertyResolution.Format"),
                    this.getPropertyDisplayName(property).toLowerCase(),
                    this.getName(),
                    reason
            );
        }
        if (command != null) {
            // After a forced propagation the values will match the source, so the property's
            // override flag is cleared with enforce false; the helper adds nothing if the flag is
            // already false.
            command = command.chain(getPropertyOverrideUpdateCommand(source, property, false));
            command.setLabel(MessageFormat.format(
                    Messages.getString("CMBusinessAttribute.BindingPropertyResolution.Resolution"),
                    this.getPropertyDisplayName(property))
            );
        }
        return new BindingPropertyResolution(command, message);
    }

    /**
     * Passes the copy selection on to the incoming binding, if there is one, so that a copied
     * attribute takes its binding along.
     */
    public void setSelectedForCopy(boolean b) {
        super.setSelectedForCopy(b);
        IBinding binding = getIncomingBinding();
        if (binding != null)
            binding.setSelectedForCopy(b);
    }

    // Attributes of this object

    public boolean isUniqueIdentifier() {
        // Any non-empty value other than "0" or "false" counts as true: "1" and "true" give true,
        // an empty string gives false. The comparison is case-sensitive.
        String value = getAttribute("uniqueIdentifier");
        if (value.length() > 0 &&
                !value.equals("0") && 
                !value.equals("false"))
            return true;
        return false;            
    }

    public boolean isOverrideDomainOrDataType() {
        // Each override flag reads false when the attribute is absent. The business element flags
        // (name, domain-or-datatype, description, notes) and the domain flags (datatype, width and
        // scale, optionality) are stored under separate names.
        return getBooleanAttributeValue("overrideDomainOrDatatype", false);
    }

    public boolean isOverrideDescription() {
        return getBooleanAttributeValue("overrideDescription", false);
    }

    public boolean isOverrideName() {
        return getBooleanAttributeValue("overrideName", false);
    }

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
    
    /**
     * Returns null when the value would not change. Both CompoundCommand.add and Command.chain in
     * GEF accept null, so callers can pass the result on without checking it.
     */
    private Command getChangePropertyCommand(String label, String property, String oldValue, String newValue) {
        return !oldValue.equals(newValue) ? new SetAttributeValueCommand(label, this, property, newValue) : null;
    }
    
    private Command getChangePropertyOverrideCommand(String label, String flag, boolean oldOverride, boolean newOverride) {
        // Flags are written as "true" or "false", and nothing is built when the flag already holds
        // the wanted state.
        return oldOverride != newOverride ? new SetAttributeValueCommand(label, this, flag, Boolean.toString(newOverride)) : null;
    }

}
