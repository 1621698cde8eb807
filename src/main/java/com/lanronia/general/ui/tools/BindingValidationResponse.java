package com.lanronia.general.ui.tools;

/**
 * This class describe the user response after an unique name verification
 */
public class BindingValidationResponse {

	/** Property reference to the user selected option */
	private final BindingResponseOption option;
	
	/** Property indicating whether the user checked the do not ask flag */
	private final boolean doNotAsk;

	/**
	 * Default constructor
	 * 
	 * @param option
	 *            the user selected option
	 * @param doNotAsk
	 *            does not ask checked
	 */
	public BindingValidationResponse(BindingResponseOption option, boolean doNotAsk) {
		// Both fields are final, so a response cannot change once built.
		this.option = option;
		this.doNotAsk = doNotAsk;
	}
	
	/**
	 * Default constructor
	 * 
	 * @param option
	 *            the user selected option
	 */
	public BindingValidationResponse(BindingResponseOption option) {
		// Used where no dialog was shown, so doNotAsk is always false.
		this(option, false);
	}

	/**
	 * Flag indicating whether the user checked the do not ask flag
	 * @return true if the do not ask was checked
	 */
	public boolean isDoNotAsk() {
		return doNotAsk;
	}

	/**
	 * The user selected option
	 * @return the selected option
	 */
	public BindingResponseOption getOption() {
		return option;
	}
}
