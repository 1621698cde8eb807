/*
 * Builds a "Links" context sub-menu, and optionally a "Usage" sub-menu, for the object selected in
 * the model tree. buildLinkMenuForObject adapts the object to an IElement and drops it when it is
 * a closed project. It then always builds the conceptual link menu, and builds the usage menu only
 * when buildUsageMenu is true; nothing in this class sets that flag. Each sub-menu gets a
 * placeholder marker for create actions. An Edit sub-menu holding one EditLinkAction per link is
 * inserted after the marker, but only when the element has links. Links come from the element's
 * children and from relationship cache entries that target it, with duplicates dropped.
 */
package com.lanronia.general.ui.application;

import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.ui.actions.EditLinkAction;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

/**
 * This class is responsible for building the sub-menu for Link objects,
 * i.e. for the packages, elements, and diagrams from the model tree.
 */
public class LinkMenuBuilder
{
	/**
	 * Both sub-menus are appended to this group, so the caller's menu must already contain it;
	 * JFace appendToGroup throws IllegalArgumentException when the group is missing.
	 */
	private static final String CONTEXT_MENU_GROUP = "aboveReportGroup.L";

	/*
	 * Conceptual Link Menu Items
	 */
	private static final String LINK_MAIN_MENU_TEXT = "&Links";
	private static final String LINK_MAIN_MENU_ID = "ConceptualLinkMenu";
	/**
	 * Marker that anchors create actions; the Edit sub-menu is inserted directly after it, so the
	 * Edit entry follows any create items contributed at this marker.
	 */
	private static final String CREATE_CONCEPTUAL_LINK_PLACEHOLDER = "create.conceptualLink.plugin.action";
	private static final String LINK_EDIT_MENU_TEXT = "Edit";
	private static final String LINK_EDIT_MENU_ID = "ConceptualLinkMenu.EditMenu";

	/*
	 * Usage Link Menu Items
	 */
	private static final String USAGE_MAIN_MENU_TEXT = "&Usage";
	private static final String USAGE_MAIN_MENU_ID = "UsageLinkMenu";
	private static final String CREATE_USAGE_LINK_PLACEHOLDER = "create.usageLink.plugin.action";
	private static final String USAGE_EDIT_MENU_TEXT = "Edit";
	private static final String USAGE_EDIT_MENU_ID = "UsageLinkMenu.EditMenu";

	/**
	 * Marker for CRUD report actions, placed after the usage Edit sub-menu when one exists and
	 * otherwise after the create usage placeholder.
	 */
	private static final String CRUD_PLACEHOLDER = "crud.report.plugin.action";

	/*
	 * Conceptual link menu is always built. The usage link menu is only built
	 * when this flag is set.
	 */
	private boolean buildUsageMenu = false;


	/**
	 * Constructor for LinkMenuBuilder.
	 */
	public LinkMenuBuilder()
	{
		super();
	}


	/**
	 * Builds a sub-menu for Link related actions.
	 * 
	 * @param menu an IMenuManager to add to.
	 * @param object the object for which the menu items are being derived
	 */
	public void buildLinkMenuForObject(IMenuManager menu, Object object)
	{
		IElement element = null;

		// Objects that are not IAdaptable, or adapt to nothing, leave element null, so only the
		// bare sub-menus with their placeholders get built.
		if (object instanceof IAdaptable)
		{
			IAdaptable adaptable = (IAdaptable) object;
			element = adaptable.getAdapter(IElement.class);
		}
		// Reading a closed project's links would open it, so it is left unread like a null element.
		if (element instanceof IProject && !((IProject) element).isOpen())
		{
			element = null;
		}
		
		buildConceptualLinkMenu(menu, element);
		if(buildUsageMenu){
			buildUsageLinkMenu(menu,element);
		}
	}


	private void buildConceptualLinkMenu(IMenuManager menu, IElement element)
	{
		IMenuManager conceptualLinkMenu = new MenuManager(LINK_MAIN_MENU_TEXT, LINK_MAIN_MENU_ID);
		menu.appendToGroup(CONTEXT_MENU_GROUP, conceptualLinkMenu);
		conceptualLinkMenu.add(new GroupMarker(CREATE_CONCEPTUAL_LINK_PLACEHOLDER));

		buildConceptualLinkEditMenu(conceptualLinkMenu, element);
	}

	/**
	 * Without an element, or at the community product level, the Links menu keeps only its create
	 * placeholder. The "additions" separator is added only when an Edit sub-menu was actually
	 * inserted.
	 */
	private void buildConceptualLinkEditMenu(IMenuManager conceptualLinkMenu, IElement element)
	{
		// if element is null, then return
		if (element == null)
		{
			return;
		}
		else if (UIProductLevelValidator.isCommunity()){
			return;	
		}
		
		// Get the list of conceptual links
		List<IConceptualLink> conceptualLinks = getConceptualLinks(element);

		if (conceptualLinks.isEmpty())
		{
			return;
		}
		
		IMenuManager editMenu = new MenuManager(LINK_EDIT_MENU_TEXT, LINK_EDIT_MENU_ID);
		conceptualLinkMenu.insertAfter(CREATE_CONCEPTUAL_LINK_PLACEHOLDER, editMenu);
		
		for (IConceptualLink nextLink : conceptualLinks)
		{
			editMenu.add(new EditLinkAction(nextLink));
		}

		// add separator
		conceptualLinkMenu.add(new Separator("additions"));
	}



	/**
	 * Gathers links in two passes: first the element's direct children, then the elements behind
	 * relationship proxies that name it as target. The contains check keeps a link that is both a
	 * child and a cached relationship (for example link A) to a single entry. The order is
	 * children first, then cache order.
	 */
	private List<IConceptualLink> getConceptualLinks(IElement element){
		List<IConceptualLink> conceptualLinks = new ArrayList<IConceptualLink>();
		
		Iterator itr = element.getChildren().iterator();
		
		while(itr.hasNext()){
			Object o = itr.next();
			
			if (o instanceof IConceptualLink)
			{
				if(!conceptualLinks.contains(o)){
					conceptualLinks.add((IConceptualLink)o);
				}
			}
		}
		
		
		// Each proxy is resolved with getElement. Entries that resolve to null or to another
		// relationship kind fail the instanceof test and are skipped.
		List <IProxyElement> relationships = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(element);
		Iterator it = relationships.iterator();
		
		while(it.hasNext()){
			IProxyElement  proxy = (IProxyElement)it.next();
			IElement ren = proxy.getElement();
			if(ren instanceof IConceptualLink){
				if(!conceptualLinks.contains(ren)){
					conceptualLinks.add((IConceptualLink)ren);
				}
			}
		}
		
		
		return conceptualLinks;
	}




	private void buildUsageLinkMenu(IMenuManager menu, IElement element)
	{
		IMenuManager usageLinkMenu = new MenuManager(USAGE_MAIN_MENU_TEXT, USAGE_MAIN_MENU_ID);
		menu.appendToGroup(CONTEXT_MENU_GROUP, usageLinkMenu);
		usageLinkMenu.add(new GroupMarker(CREATE_USAGE_LINK_PLACEHOLDER));
		
		// The Edit sub-menu must be built before the CRUD marker, because buildCRUDreportMenu
		// looks it up by id to choose its anchor.
		buildUsageLinkEditMenu(usageLinkMenu, element);
		buildCRUDreportMenu(usageLinkMenu, element);
	}

	/**
	 * Unlike the conceptual Edit menu, this one has no community-level check and adds no
	 * separator.
	 */
	private void buildUsageLinkEditMenu(IMenuManager menu, IElement element)
	{
		// if element is null, then return
		if (element == null)
		{
			return;
		}

		List<IUsageLink> usageLinks = getUsageLinks(element);

		if (usageLinks.isEmpty())
		{
			return;
		}
		
		IMenuManager editMenu = new MenuManager(USAGE_EDIT_MENU_TEXT, USAGE_EDIT_MENU_ID);
		menu.insertAfter(CREATE_USAGE_LINK_PLACEHOLDER, editMenu);
		
		for (IUsageLink nextLink : usageLinks)
		{
			editMenu.add(new EditLinkAction(nextLink));
		}
	}


	/**
	 * Example: for an element with no usage links, no Edit sub-menu was inserted, so find returns
	 * null and the CRUD marker goes after the create placeholder. Otherwise the order is create
	 * placeholder, Edit, then the CRUD marker.
	 */
	private void buildCRUDreportMenu(IMenuManager menu, IElement element)
	{
		GroupMarker usageGroup = new GroupMarker(CRUD_PLACEHOLDER);
		String anchor = USAGE_EDIT_MENU_ID;
		IContributionItem item = menu.find(anchor);
		
		if (item != null)
		{
			menu.insertAfter(anchor, usageGroup);
		}		
		else
		{
			anchor = CREATE_USAGE_LINK_PLACEHOLDER;
			menu.insertAfter(anchor, usageGroup);
		}
	}


	private List<IUsageLink> getUsageLinks(IElement element)
	{
		List<IUsageLink> usageLinks= new ArrayList<IUsageLink>();
		
		Iterator itr = element.getChildren().iterator();
		
		while(itr.hasNext()){
			Object o = itr.next();
			
			if (o instanceof IUsageLink)
			{
				if(!usageLinks.contains(o)){
					usageLinks.add((IUsageLink)o);
				}
			}
		}
		
		
		List <IProxyElement> relationships = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(element);
		Iterator it = relationships.iterator();
		
		while(it.hasNext()){
			IProxyElement  proxy = (IProxyElement)it.next();
			IElement ren = proxy.getElement();
			if(ren instanceof IUsageLink){
				if(!usageLinks.contains(ren)){
					usageLinks.add((IUsageLink)ren);
				}
			}
		}
		return usageLinks;
	}

}
