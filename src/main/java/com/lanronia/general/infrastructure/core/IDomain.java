package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INotContainableByDiagram;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;

/**
 * @precedence Required Attributes|Optional Methods
 */
public interface IDomain extends IReferenceObject, IDataTypeHolder, IBindable, INotContainableByDiagram, IGuidMatchable  {
		

	/**
	 * Width and scale are stored as attributes but read back only when the datatype allows them.
	 * Otherwise they read as 0.
	 */
	public String WIDTH = "width";
	public String SCALE = "scale";
	/**
	 * Combined property name used for override commands, separate from the WIDTH and SCALE
	 * attribute keys.
	 */
	public String WIDTH_AND_SCALE = "width_scale";
	public String OPTIONALITY = "optionality";
	
	/**
	 * Enforcement flags default to true in Domain when the attribute is unset.
	 */
	public String ENFORCE_DATATYPE = "enforceDataType";
	public String ENFORCE_WIDTH_AND_SCALE	= "enforceWidthAndScale" ;
	public String ENFORCE_OPTIONALITY = "enforceOptionality";
	
	
	/**
	 * Returns the width for this element.
	 * 
	 * @return the width for this element.
	 */	
	public int getWidth();
	/**
	 * Returns the scale for this element.
	 * 
	 * @return the scale for this element.
	 */
	public int getScale();
	/**
	 * Returns the optionality for this element.
	 * 
	 * @return the optionality for this element.
	 */
	public Optionality getOptionality();
	/**
	 * Returns whether the datatype enforced for this element.
	 * 
	 * @return whether the datatype enforced for this element.
	 */
	public boolean isEnforceDataType();	
	/**
	 * Returns whether the width and scale enforced for this element.
	 * 
	 * @return whether the width and scale enforced for this element.
	 */
	public boolean isEnforceWidthAndScale();	
	/**
	 * Returns whether the optionality enforced for this element.
	 * 
	 * @return whether the optionality enforced for this element.
	 */
	public boolean isEnforceOptionality();	


}
/**
 * @end Required Attributes
 */
