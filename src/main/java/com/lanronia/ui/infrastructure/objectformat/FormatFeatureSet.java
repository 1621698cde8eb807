package com.lanronia.ui.infrastructure.objectformat;

/**
 * This subclass of ConstFormatFeatureSet provides a way to add
 * format features to the feature set during runtime.
 */
public class FormatFeatureSet extends ConstFormatFeatureSet
{
	/**
	 * Adds a feature to this set
	 * 
	 * @param feature feature to add
	 * @return <tt>true</tt> if this set did not already contain the feature
	 */
	public boolean add(FormatFeature feature)
	{
		// A feature already present leaves the set unchanged and returns false.
		if (!mSet.contains(feature))
		{
			return mSet.add(feature);
		}
		return false;
	}
}
