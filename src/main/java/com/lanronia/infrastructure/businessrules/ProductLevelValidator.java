package com.lanronia.infrastructure.businessrules;

/**
 * Stores the current product level and the trial license status.
 *
 */
public class ProductLevelValidator {
	
	/**
	 * Process-wide state. Until set, the level is EA_Community and the license counts as trial.
	 * isCommunity is false for both other levels.
	 */
	private static ProductLevel productLevel = ProductLevel.EA_Community;
	private static boolean isTrial = true;
	
	
	public static ProductLevel getLevel() {
		return productLevel;
	}

	public static void setLevel(ProductLevel productLevel) {
		ProductLevelValidator.productLevel = productLevel;
	}
	
	/**
	 * Returns true if the current product is community, returns false if either bme or bme service.
	 * @return true for the community product level
	 */
	public static boolean isCommunity() {
		return productLevel == ProductLevel.EA_Community;
	}
	
	public static void setTrialLicense(boolean isTrial) {
		ProductLevelValidator.isTrial = isTrial;
	}
	
	public static boolean isTrialLicense() {
		return isTrial;
	}

}
