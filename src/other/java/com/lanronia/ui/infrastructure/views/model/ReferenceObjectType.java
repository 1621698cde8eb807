/*
 * Enumerates kinds of reference object. Each constant pairs a project name and labels with the
 * element type string used to create elements. createElement builds a CreateElementCommand through
 * the overridable getCreateElementCommand, executes it through the command manager, and returns
 * the created element. DOMAINS and BUSINESS_ELEMENTS override the factory so that default
 * attributes are set after creation, and DEFAULT overrides createElement so it creates nothing.
 * Two static lookups map a project name or an element type back to a constant, falling back to
 * DEFAULT.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;

import org.eclipse.swt.widgets.Shell;

public enum ReferenceObjectType {
   /**
    * DEFAULT has an empty project name, so isEnabled is false for it. Its createElement returns
    * null without executing any command.
    */
   DEFAULT("", "Generic Reference Object", "New Generic Reference Object", "ReferenceObject") {
      public IElement createElement(IElement parent, Shell shell) {
         return null;
      }
   },
   BUSINESS_RULES("Business Rules", "Business Rule", "New Business Rule", "BusinessRule"),
   BUSINESS_UNITS("Business Units", "Business Unit", "New Business Unit", "BusinessUnit"),
   DOMAINS("Domains", "Domain", "New Domain", "Domain") {
      protected CreateElementCommand getCreateElementCommand(IElement parent, Shell shell) {
         // Anonymous command subclass. Defaults are applied after super.execute so that
         // getCreatedElement refers to the new element. It sets datatype, optionality, width and
         // scale from the IDomain defaults.
         return new CreateElementCommand(parent, elementType, text) {
            public void execute() {
               super.execute();
               getCreatedElement().setAttribute(
                     "datatype",
                     DataTypeEnum.getDefaultDataType(IDomain.class).toString());
               getCreatedElement().setAttribute(
                     "optionality",
                     Optionality.getDefaultOptionality(IDomain.class).toString());
               getCreatedElement().setAttribute(
                     "width",
                     DataTypeEnum.getDefaultDataTypeWidth(IDomain.class));
               getCreatedElement().setAttribute(
                     "scale",
                     DataTypeEnum.getDefaultDataTypeScale(IDomain.class));
            }
         };
      }
   },
   BUSINESS_ELEMENTS("Business Elements", "Business Element", "New Business Element", "BusinessElement") {
      protected CreateElementCommand getCreateElementCommand(IElement parent, Shell shell) {
         // Same pattern as DOMAINS, but it sets only the datatype default for IBusinessElement.
         return new CreateElementCommand(parent, elementType, text) {
            public void execute() {
               super.execute();
               getCreatedElement().setAttribute(
                     "datatype",
                     DataTypeEnum.getDefaultDataType(IBusinessElement.class).toString());
            }
         };
      }
   },
   STEWARDS("Stewards", "Steward", "New Steward", "Steward");

   /**
    * Package-private fields. elementType and text are passed to CreateElementCommand, projectName
    * drives getReferenceObjectTypeByProject and isEnabled, and elementType drives
    * getReferenceObjectTypeByElementType.
    */
   String projectName;
   String text;
   String toolTipText;
   String elementType;

   private ReferenceObjectType(String projectName, String text, String toolTipText, String elementType) {
      this.projectName = projectName;
      this.text = text;
      this.toolTipText = toolTipText;
      this.elementType = elementType;
   }

   protected CreateElementCommand getCreateElementCommand(IElement parent, Shell shell) {
      return new CreateElementCommand(parent, elementType, text);
   }

   /**
    * The same flow serves every constant except DEFAULT: the subclass hook supplies the command,
    * and this method executes it and returns its created element.
    */
   public IElement createElement(IElement parent, Shell shell) {
      CreateElementCommand command = getCreateElementCommand(parent, shell);
      ETCommandManager.getInstance().execute(command);
      return command.getCreatedElement();
   }

   /**
    * Scans the constants in declaration order and returns the first whose projectName matches.
    * Example: "Domains" gives DOMAINS, while "" matches DEFAULT itself. A null or unknown name
    * never matches and falls back to DEFAULT.
    */
   public static ReferenceObjectType getReferenceObjectTypeByProject(String projectName) {
      for (ReferenceObjectType element : values()) {
         if (element.projectName.equals(projectName)) {
            return element;
         }
      }
      return ReferenceObjectType.DEFAULT;
   }

   /**
    * Example: "Domain" gives DOMAINS. "ReferenceObject" matches DEFAULT directly, and an unknown
    * or null name also yields DEFAULT.
    */
   public static ReferenceObjectType getReferenceObjectTypeByElementType(String name) {
      for (ReferenceObjectType element : values()) {
         if (element.elementType.equals(name)) {
            return element;
         }
      }
      return ReferenceObjectType.DEFAULT;
   }

   /**
    * Only DEFAULT has an empty projectName, so it is the only constant reported as disabled.
    */
   boolean isEnabled() {
      return !"".equals(projectName);
   }

   public String getProjectName() {
      return projectName;
   }
}
