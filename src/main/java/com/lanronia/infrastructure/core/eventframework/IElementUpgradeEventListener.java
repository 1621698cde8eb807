/*
 * Declares two upgrade callbacks and their names as constants. The dispatcher finds methods by
 * these names, so each constant must match its method.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

public interface IElementUpgradeEventListener<T extends IElement> {
	final String UPGRADE_ELEMENT = "upgradeElement";
	final String UPGRADE_ELEMENTS = "upgradeElements";

	public void upgradeElement(T element);
	public void upgradeElements(List<T> elements);
}
