package com.lanronia.edo.ui.application;

import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;

/**
 * @framework
 * This interface represents the contribution of a UI Plug-in that
 * provides elements to the active application.
 */
public interface IEDOApplicationPlugin extends IUIApplicationPlugin
{
}
