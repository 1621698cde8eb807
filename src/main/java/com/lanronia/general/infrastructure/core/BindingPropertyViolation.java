/*
 * Records one property whose value differs between a binding source and a target. It holds both
 * values and a flag that chooses which one applies. getValue and getLabel both follow that flag,
 * and the label joins the target's display name for the property with the first line of the chosen
 * value, shortened.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.commons.text.StringUtilities;

public class BindingPropertyViolation {

	private IBindingTarget target;
	private String property;
	private String sourceValue;
	private String targetValue;
	/**
	 * Defaults to false, so the source value is used until this is set.
	 */
	private boolean useTargetValue;
	
	public BindingPropertyViolation(IBindingTarget target, String property, String sourceValue, String targetValue) {
		this.target = target;
		this.property = property;
		this.sourceValue = sourceValue;
		this.targetValue = targetValue;
	}
	
	public IBindingTarget getTarget() {
		return this.target;
	}
	
	public String getProperty() {
		return this.property;
	}
	
	public boolean isUseTargetValue(){
		return this.useTargetValue;
	}
	
	public void setUseTargetValue(boolean useTargetValue){
		this.useTargetValue = useTargetValue;
	}
	
	public String getValue(){
		return (this.isUseTargetValue() ? this.targetValue : this.sourceValue);
	}
	
	public String getLabel(){
		return this.target.getPropertyDisplayName(this.property) + " Violation: " + this.trimValue();
	}
	
	private String trimValue(){
		// Only the first CRLF is used to split. An empty first line gives <None>. When more text
		// follows, the limit is the first line's length minus one, capped at 100; for example, a
		// 40-character first line followed by more text gets maxLength 39.
		String[] strings = (this.isUseTargetValue() ? this.targetValue.split("\\r\\n", 2) : this.sourceValue.split("\\r\\n", 2));
		if (strings[0].length() == 0){
			return "<None>";
		}
		int maxLength = (strings.length > 1 ? (strings[0].length() > 100 ? 100 : strings[0].length() - 1) : 100);
		return StringUtilities.addEllipsis(strings[0], maxLength);
	}

}
