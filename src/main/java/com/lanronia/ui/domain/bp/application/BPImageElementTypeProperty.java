/*
 * Returns the BP plugin's shared image generator on every call instead of storing one, so property
 * consumers always get the plugin's current generator.
 */
package com.lanronia.ui.domain.bp.application;

import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.infrastructure.support.commonresources.ImageElementTypeProperty;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

public class BPImageElementTypeProperty extends ImageElementTypeProperty {	
	@Override
	public ImageGenerator getValue() {		
		return BPPlugin.getDefault().getImageGenerator();
	}
}
