/*
 * Carries out link upgrades as commands executed through ETCommandManager. Element upgrades run an
 * UpgradeLinkElementsCommand over the given links, and diagram upgrades rewrite the connection XML
 * of an XMLDiagramMemento and then save the diagram.
 */
package com.lanronia.general.ui.events;

import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.general.ui.commands.UpgradeLinkElementsCommand;
import com.lanronia.general.ui.commands.UpgradeLinksOnDiagramCommand;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;

import java.util.Collections;
import java.util.List;

import org.eclipse.ui.IMemento;

public class LinkUpgradeHandler implements ILinkUpgradeEventListener
{
	/**
	 * Static and shared by every instance. It starts false, is set true on the first diagram
	 * upgrade with an XML memento, and nothing here resets it.
	 */
	public static boolean UPGRADE_DIAGRAM_LINKS = false;
	
	/**
	 * @see com.lanronia.infrastructure.core.eventframework.IElementUpgradeEventListener#upgradeElement(com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement)
	 */
	public void upgradeElement(Link link)
	{
		 // A single link goes through the same batch path as a one-element list.
		 this.upgradeElements(Collections.singletonList(link));	
	}
	
	/**
	 * @see com.lanronia.infrastructure.core.eventframework.IElementUpgradeEventListener#upgradeElements(java.util.List)
	 */
	public void upgradeElements(List<Link> links)
	{
		UpgradeLinkElementsCommand upgrade = new UpgradeLinkElementsCommand(links);
		ETCommandManager.getInstance().execute(upgrade);		
	}
	
	/**
	 * @see com.lanronia.infrastructure.core.eventframework.IElementsOnDiagramUpgradeEventListener#upgradeElementsOnDiagram(com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram,
	 * org.eclipse.ui.IMemento)
	 */
	public void upgradeElementsOnDiagram(IProxyDiagram proxyDiagram, IMemento memento)
	{
		// We must have an XMLDiagramMemento to continue.
		if (memento instanceof XMLDiagramMemento)
		{
		    // Flag it to indicate that this is upgrading all of the Links in the file.
		    UPGRADE_DIAGRAM_LINKS = true;
		    
			// The command upgrades conceptual and usage link connections in the memento and saves
			// the memento. The proxy diagram is saved only after the command returns, and non-XML
			// mementos skip both the flag and the save.
			UpgradeLinksOnDiagramCommand upgrade = new UpgradeLinksOnDiagramCommand((XMLDiagramMemento) memento);
			ETCommandManager.getInstance().execute(upgrade);
			
			proxyDiagram.save();
		}
	}

}
