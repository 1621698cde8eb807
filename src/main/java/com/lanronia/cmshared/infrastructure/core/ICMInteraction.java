/*
 * Connecting-object kind with no members beyond those of ICMConnectingObject.
 */
package com.lanronia.cmshared.infrastructure.core;

public interface ICMInteraction extends ICMConnectingObject
{
}
