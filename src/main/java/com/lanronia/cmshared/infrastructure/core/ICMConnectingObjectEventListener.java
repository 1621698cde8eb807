/*
 * Callbacks for changes to either end of a connecting object; the string constants hold the
 * callback method names that the dispatcher passes when it fires an event.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

public interface ICMConnectingObjectEventListener
{
	public static final String SOURCE_SET = "onSourceSet";
	public static final String TARGET_SET = "onTargetSet";
	public static final String DIRECTION_SET = "onDirectionSet";
	
	public void onSourceSet(ICMConnectingObject cmConnectingObject, IElement source);
	
	public void onTargetSet(ICMConnectingObject cmConnectingObject, IElement target);

}
