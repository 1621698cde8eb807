/*
 * Contract for listeners attached with register and detached with revoke.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

public interface Registrar { void register(); void revoke(); }
