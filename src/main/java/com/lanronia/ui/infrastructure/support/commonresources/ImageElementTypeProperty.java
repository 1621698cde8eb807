package com.lanronia.ui.infrastructure.support.commonresources;

import com.lanronia.infrastructure.businessrules.ElementTypeProperty;

public class ImageElementTypeProperty implements ElementTypeProperty
{
	/**
	 * Retrieves the key used to stored this class in the ElementTypeInformation object
	 */
	public Object getKey ()
	{
		// The key is the IImageGenerator interface class, not this class, so lookups by that
		// interface find this property.
		return IImageGenerator.class;
	}

	/**
	 * @return Return the property retrieved from IImageGenerator
	 */
	@Override
	public ImageGenerator getValue ()
	{
		// Every call returns a new generator; all of them share one static image cache.
		return new ImageGenerator ();
	}
}
