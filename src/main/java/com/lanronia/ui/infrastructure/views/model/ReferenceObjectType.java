/*
 * Creatable reference-object kinds, each tied to the name of the project package it belongs under,
 * plus a label, a tooltip and a metamodel element type. createElement builds a command through the
 * overridable getCreateElementCommand, runs it via ETCommandManager and returns the created
 * element. DOMAINS and BUSINESS_ELEMENTS wrap the command so that defaults are set right after
 * creation. DEFAULT stands for an unrecognised package and creates nothing.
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
	 * Overrides createElement itself, so no command is built or executed and callers get null.
	 */
	DEFAULT("", "Generic Reference Object", "New Generic Reference Object","ReferenceObject") {
		@Override
		public IElement createElement(IElement parent, Shell shell) {
			return null;
		}		
	},
	BUSINESS_RULES("Business Rules", "Business Rule", "New Business Rule","BusinessRule"),
	BUSINESS_UNITS("Business Units", "Business Unit", "New Business Unit","BusinessUnit"),
	APPLICATIONS("Applications", "Application", "New Application","Application"),
	DOMAINS("Domains", "Domain", "New Domain","Domain") {
		@Override
		protected CreateElementCommand getCreateElementCommand(IElement parent, Shell shell) {

			return new CreateElementCommand(parent, elementType, text) {
				@Override
				public void execute() {
					// super.execute() must come first because getCreatedElement() has no element
					// before it runs. Datatype, optionality, width and scale then take IDomain
					// defaults within the same execute.
					super.execute();
					this.getCreatedElement().setAttribute("datatype", DataTypeEnum.getDefaultDataType(IDomain.class).toString());
					this.getCreatedElement().setAttribute("optionality", Optionality.getDefaultOptionality(IDomain.class).toString());
					this.getCreatedElement().setAttribute("width", DataTypeEnum.getDefaultDataTypeWidth(IDomain.class));
					this.getCreatedElement().setAttribute("scale", DataTypeEnum.getDefaultDataTypeScale(IDomain.class));
				}
				
			};
			
		}		
		
	},
	BUSINESS_ELEMENTS("Business Elements", "Business Element", "New Business Element","BusinessElement") {
		@Override
		protected CreateElementCommand getCreateElementCommand(IElement parent, Shell shell) {

			return new CreateElementCommand(parent, elementType, text) {
				@Override
				public void execute() {
					super.execute();
					this.getCreatedElement().setAttribute("datatype", DataTypeEnum.getDefaultDataType(IBusinessElement.class).toString());
				}
			};
			
		}
	},
	STEWARDS("Stewards", "Steward", "New Steward", "Steward");
	
	/**
	 * Package-private and read directly by NewBindableAction for its label and tooltip.
	 */
	String projectName;
	String text;
	String toolTipText;
	String elementType;
	

	ReferenceObjectType(String projectName, String text, String toolTipText, String elementType) {
		this.projectName = projectName;
		this.text = text;
		this.toolTipText = toolTipText;
		this.elementType = elementType;
	}
		
	protected CreateElementCommand getCreateElementCommand(IElement parent, Shell shell) {
		return new CreateElementCommand(parent, elementType, text);
	}
	
	public IElement createElement(IElement parent, Shell shell) {
		CreateElementCommand command = getCreateElementCommand(parent, shell);
        ETCommandManager.getInstance().execute(command);
        return command.getCreatedElement();
	}
	
	public static ReferenceObjectType getReferenceObjectTypeByProject(String projectName) {
		// Linear scan in declaration order that returns the first match. Unknown names, including
		// null, fall back to DEFAULT, because equals(null) is false for every constant.
		for (ReferenceObjectType element : ReferenceObjectType.values()) {
			if (element.projectName.equals(projectName)) {
				return element;
			}
		}
		return DEFAULT;
	}	
	
	
	public static ReferenceObjectType getReferenceObjectTypeByElementType(String name) {
		for (ReferenceObjectType element : ReferenceObjectType.values()) {
			if (element.elementType.equals(name)) {
				return element;
			}
		}
		return DEFAULT;
	}	
	

	boolean isEnabled() {
		// DEFAULT is the only constant built with an empty project name, so it is the only one
		// that reports disabled.
		return !"".equals(projectName);
	}
	
	
	public String getProjectName() {
		return projectName;
	}
	
}
