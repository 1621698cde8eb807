/*
 * Subclasses LinkLabelPart without adding members, so it keeps all inherited behaviour.
 */
package com.lanronia.general.ui.gef.editparts;

public class UsageLinkLabelPart extends LinkLabelPart {
}
