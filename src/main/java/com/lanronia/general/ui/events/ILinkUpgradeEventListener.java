package com.lanronia.general.ui.events;

import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.infrastructure.core.eventframework.IElementUpgradeEventListener;
import com.lanronia.infrastructure.core.eventframework.IElementsOnDiagramUpgradeEventListener;

/**
 * Provides a listener for Link upgrade on Projects and Diagrams.
 */
public interface ILinkUpgradeEventListener extends IElementUpgradeEventListener<Link>, IElementsOnDiagramUpgradeEventListener
{

}
