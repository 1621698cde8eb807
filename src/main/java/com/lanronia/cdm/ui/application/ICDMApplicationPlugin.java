/*
 * Declares no members beyond those inherited from IUIApplicationPlugin.
 */
package com.lanronia.cdm.ui.application;

import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;

public interface ICDMApplicationPlugin extends IUIApplicationPlugin {
}
