package com.lanronia.ui.infrastructure.support.commonresources;

import com.lanronia.infrastructure.businessrules.ElementTypeProperty;

/**
 * Encapsulates the image generator key and the image generator associated with it.
 */
public class ImageElementTypeProperty implements ElementTypeProperty
{
	/**
	 * @see com.lanronia.infrastructure.businessrules.ElementTypeProperty#getKey()
	 */
	public Object getKey()
	{
		// The key is the interface class, so lookups by IImageGenerator.class resolve to this
		// property.
		return IImageGenerator.class;
	}

	/**
	 * @see com.lanronia.infrastructure.businessrules.ElementTypeProperty#getValue()
	 */
	public ImageGenerator getValue()
	{
		// Each call makes a new generator, but all of them share the static image cache.
		return new ImageGenerator();
	}
}
