/*
 * General relationships (conceptual links, usage links, bindings and mappings) are created,
 * re-ended and gathered here. createRelationship picks a creator by detail-type string; each
 * creator builds the element through ProductElementCache and passes it to setNewRelationship. That
 * helper fires a vetoable pre-create event, wires the ends, gives ownership to the source and then
 * fires the created event. A vetoed creation removes the cached element and yields null.
 * modifyRelationship follows the same veto-then-apply-then-notify order for end changes.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationshipEventsHelper;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.typemanagement.RelationshipNameGenerator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GeneralRelationFactory implements IRelationFactory{
	
	
	/**
	 * Used only to warn about an unknown detail type.
	 */
	private static final Log log = LogFactory.getLog(GeneralRelationFactory.class);

	/**
	 * Detail types are matched case-sensitively with equals, so "binding" would fall through to
	 * the warning.
	 */
	private static final String RELATIONSHIP_CONCEPTUAL_LINK = "ConceptualLink";
	private static final String RELATIONSHIP_USAGE_LINK = "UsageLink";
	private static final String RELATIONSHIP_BINDING = "Binding";
	private static final String RELATIONSHIP_MAPPING = "Mapping";
	
	/**
	 * Null comes back for an unknown type, a vetoed creation, or any exception, which is printed
	 * and swallowed. The name argument is not used to name the result.
	 */
	public IElement createRelationship(String detailType, String name, IElement from, IElement to) {

		IGeneralRelationship generalRelationship=null;
		
		try{
			if (RELATIONSHIP_CONCEPTUAL_LINK.equals(detailType)) {
				generalRelationship = createConceptualLink(from, to, name);
			} else
			if (RELATIONSHIP_USAGE_LINK.equals(detailType)) {
				generalRelationship = createUsageLink(from, to, name);
			} else
			if (RELATIONSHIP_BINDING.equals(detailType)) {
				generalRelationship = createBinding(from, to, name);
			} else 
			if (RELATIONSHIP_MAPPING.equals(detailType)) {
				generalRelationship = createMapping(from, to, name);
			} else {
				log.warn("General relationship '"+detailType + "' not found");
			}
			
			// A null result fails instanceof, so vetoed or unknown relationships skip naming.
			if (generalRelationship instanceof INamed) {
				setName(from,generalRelationship);
			}
			
			
		} catch (Exception e){
			e.printStackTrace();

		}
				
		return generalRelationship;
	}	
	
	
	
	private void setName(IElement source, IGeneralRelationship connection) {
		
		
		if (connection != null){
			
			if (connection.getElementType().equals("UsageLink")){
				// The name is built from the first source and the first target; setNewRelationship
				// has already set both before this runs.
				RelationshipNameGenerator relationNameGenerator = new RelationshipNameGenerator(connection.getSources().get(0), connection.getTargets().get(0));
				String newName = relationNameGenerator.calculateName();
				ElementNameGenerator nameGenerator = new ElementNameGenerator();
				// The "_" separator is set only for usage links; other kinds keep the generator's
				// default.
				nameGenerator.setSeparator("_");
				IElement owner = nameGenerator.getOwner(connection);
				nameGenerator.setParent(owner);			
				String uniqueName = nameGenerator.getUniqueName(newName, (INamed)connection);
				((INamed)connection).setName(uniqueName);	
			}else {
				ElementNameGenerator nameGenerator = new ElementNameGenerator();
				IElement owner = nameGenerator.getOwner(connection);
				nameGenerator.setParent(owner);
							
				nameGenerator.setUniqueName((INamed)connection);
			}
			
		}
		
	}



	/**
	 * Null comes back for anything that is not a general relationship, or when a listener vetoes;
	 * otherwise the same connection is returned.
	 */
	public IElement modifyRelationship( IElement aConnection, IElement newSource, IElement newTarget){
		if (!(aConnection instanceof IGeneralRelationship)){
			return null;
		}
		IGeneralRelationship connection = (IGeneralRelationship)aConnection;
		// Null ends in the proxy are filled with the connection's current first source or target,
		// so listeners see a full pair.
		IRelationProxy proxy = getRelationProxy(aConnection, newSource, newTarget, connection);
		if (!RelationEventDispatcher.INSTANCE.firePreRelationEndModified(proxy, newSource, newTarget))
			return null;
		// This call receives the original arguments, not the filled-in ones, so a null end still
		// means that end is left unchanged.
		setModifiedRelationship(connection, newSource, newTarget);
	
		RelationEventDispatcher.INSTANCE.fireRelationEndModified(proxy);
		return aConnection;
	}

	public List<IRelationProxy> determineCommonRelations(List<IElement> elements){
		if (elements.isEmpty()) {
			// The shared immutable empty list is returned, so callers must not add to it.
			return Collections.EMPTY_LIST;
		}
		ETArrayList<IRelationProxy> result = new ETArrayList();	
		Iterator<IElement> iter = elements.listIterator();
		while (iter.hasNext()){
			IElement elem = iter.next();
			ETArrayList<IGeneralRelationship> relationList = new ETArrayList(elem.getElements(), IGeneralRelationship.class);
		
			//Relationships owned by the element
			Iterator<IGeneralRelationship> relationships = relationList.iterator();
			while (relationships.hasNext()){
				IGeneralRelationship relation = relationships.next();
				// Each relationship is wrapped in a new proxy; whether two proxies for one
				// relationship count as duplicates depends on RelationProxy equality.
				result.addIfNotInList( new RelationProxy(relation));	
				}
			
			//Relationships targeting the element
			List<IProxyElement> list =  ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(elem);
			relationList = new ETArrayList(list, IGeneralRelationship.class);
			
			Iterator<IProxyElement> proxies = list.iterator();
			while (proxies.hasNext()){
				IElement ele = proxies.next().getElement();
				// Relationships that point at the element are added in addition to those it owns;
				// the element itself is skipped.
				if (ele instanceof IGeneralRelationship && ele != elem){
				   result.addIfNotInList(new RelationProxy((IGeneralRelationship)ele));
				}
			}
			
		}
		
		return result;
		

	}

	private IGeneralRelationship createConceptualLink(IElement from, IElement to, String name) {
		ConceptualLink link = ProductElementCache.INSTANCE.createElement(ConceptualLink.class);
		// After a veto the cached element is removed so no unattached relationship stays in the
		// cache.
		if (!setNewRelationship(link, from, to)) {
			ProductElementCache.INSTANCE.removeElement(link);
			return null;
		}
		return link;
	}

	private IGeneralRelationship createUsageLink(IElement from, IElement to, String name) {
		UsageLink link = ProductElementCache.INSTANCE.createElement(UsageLink.class);
		// The CRUD parent usage is set before the creation events fire, so listeners already see
		// it.
		link.setParentUsage(new CrudUsage("CRUD"));
		if (!setNewRelationship(link, from, to)) {
			ProductElementCache.INSTANCE.removeElement(link);
			return null;
		}
		return link;
	}

	private IGeneralRelationship createBinding(final IElement source, final IElement target, String name) {
		IBinding binding = (IBinding) ProductElementCache.INSTANCE.createElement(Binding.class);
		if (!setNewRelationship(binding, source, target)) {
			ProductElementCache.INSTANCE.removeElement(binding);
			return null;
		}
		
		return binding;
	}
	
	private IGeneralRelationship createMapping(IElement from, IElement to, String name) {
		IMapping mapping = (IMapping) ProductElementCache.INSTANCE.createElement(Mapping.class);
		if (!setNewRelationship(mapping, from, to)) {
			ProductElementCache.INSTANCE.removeElement(mapping);
			return null;
		}
		return mapping;
	}

	private boolean setNewRelationship(IGeneralRelationship relationshipElement, IElement from, IElement to) {
		RelationshipEventsHelper helper = new RelationshipEventsHelper(relationshipElement);
		// The veto check runs before any end is set, so a refused creation leaves source and
		// target untouched.
		if (!helper.firePreRelationCreated(from, to)){
			return false;
		}
		relationshipElement.setSource(from);
		relationshipElement.setTarget(to);
		// The source becomes the owner of the relationship; the target gains no ownership link.
		from.addElement(relationshipElement);
		helper.fireRelationCreated();
		return true;
	}

	private IRelationProxy getRelationProxy(IElement aConnection, IElement newSource, IElement newTarget, IGeneralRelationship connection) {
		IRelationProxy proxy = new RelationProxy();
		proxy.setConnection(aConnection);
		if (newSource == null){
			List sources = connection.getSources();
			if (sources.size() > 0){
				newSource = (IElement)sources.get(0);
			}
		
		}
		proxy.setFrom(newSource);
		if (newTarget == null){
			List targets = connection.getTargets();
			if (targets.size() > 0){
				newTarget = (IElement)targets.get(0);
			}
		
		}
		proxy.setTo(newTarget);
		return proxy;
	}

	private void setModifiedRelationship(IGeneralRelationship connection, IElement newSource, IElement newTarget){
		if (newSource != null) {
			connection.setSource(newSource);
			// Moving the source also adds the connection to the new source's owned elements;
			// changing the target leaves ownership alone.
			newSource.addElement(connection);
		}
		if (newTarget != null) {
			connection.setTarget(newTarget);
		}
	}

	
	
	
}
