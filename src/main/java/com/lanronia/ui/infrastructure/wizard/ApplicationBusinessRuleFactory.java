package com.lanronia.ui.infrastructure.wizard;

/**
 * Corresponds to an Application Business Rule.
 */
public interface ApplicationBusinessRuleFactory {

	/**
	 * @return The types of elements that can be created by this rule.
	 */
	public String[] getNewClassNames();
	
	/**
	 * @return The text description to display in the wizard page.
	 */
	public String getDescription();
	
	/**
	 * @param strTypeName The name of the element to create.
	 * @return The corresponding element type name.
	 */ 
	public String getElementType(String strTypeName);

}
