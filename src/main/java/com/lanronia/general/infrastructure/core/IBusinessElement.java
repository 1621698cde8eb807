/*
 * Business element contract that is both a binding source and a binding target, holds a datatype
 * and is GUID-matched. It exposes the domain it is bound to and four standards-enforcement
 * queries.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;

/**
 * @precedence Required Attributes|Optional Methods
 */
public interface IBusinessElement extends IReferenceObject, IDataTypeHolder, IBindable, IBindingTarget, IGuidMatchable {
	
	
	// Binding Target Properties
	public String ENFORCE_NAME = "enforceName";
	/**
	 * Same key string as IDomain.ENFORCE_DATATYPE.
	 */
	public String ENFORCE_DATATYPE = "enforceDataType";
	public String ENFORCE_DESCRIPTION = "enforceDescription";
	public String ENFORCE_NOTE = "enforceNote";
	

	
	public IDomain getBoundDomain();


	public boolean isEnforceNamingStandards();
	public boolean isEnforceDataTypeStandards();
	public boolean isEnforceDescriptionStandards();
	public boolean isEnforceNotesStandards();
	

}
/**
 * @end Required Attributes
 */
