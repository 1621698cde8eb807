/*
 * Marker interface for BP application plugins; it adds no members to IUIApplicationPlugin.
 */
package com.lanronia.ui.domain.bp.application;

import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;

public interface IBPApplicationPlugin extends IUIApplicationPlugin {

}
