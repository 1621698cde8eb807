/*
 * Subtype of IUIApplicationPlugin that declares no members of its own.
 */
package com.lanronia.ui.infrastructure.application;

public interface INaturelessApplicationPlugin extends IUIApplicationPlugin
{

}
