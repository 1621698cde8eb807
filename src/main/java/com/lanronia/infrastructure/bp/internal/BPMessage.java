/*
 * Business-process message built as a directed relationship: the first source is the sending
 * participant and the first target is the receiving one. Each participant is also added as an
 * owned child. Properties are owned children made through a typed factory. Naming, visibility,
 * namespace and dependency calls are all forwarded to a NamedElement held in a field. That element
 * is created on first use and told that this message is its aggregate.
 */
package com.lanronia.infrastructure.bp.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDependency;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TypedFactoryRetriever;
import com.lanronia.infrastructure.core.utils.InvalidArguments;

import java.util.List;

public class BPMessage extends DirectedRelationship implements IBPMessage {

	@Override
	public IBPParticipant getFromParticipant() {
		IBPParticipant bpParticipant = null;
		// Only the first source counts, and it is cast to a participant. With no sources the
		// result is null.
		List<IElement> elements = this.getSources();
		if(elements != null && elements.size() > 0){
			bpParticipant = (IBPParticipant)elements.get(0);
		}
		return bpParticipant;
	}

	@Override
	public void setFromParticipant(IBPParticipant from) {
		// Both steps matter: getFromParticipant reads the source list, while addElement makes the
		// participant an owned child.
		addElement(from);
		addSource(from);
	}

	@Override
	public void setFromParticipant(String name) {
		// With no current sender, a participant is created, attached and named. With a sender, a
		// null or empty name deletes it and any other name renames it. For example, "Buyer" on a
		// message without a source creates a participant named Buyer, and a later "" deletes that
		// participant.
		IBPParticipant exist = getFromParticipant();
		if (exist == null){
			// Need to create this object
			IBPParticipant part = createParticipant();
			if (part != null) {
				setFromParticipant(part);
				part.setName(name);
			}
		} else {
			if (name == null || name.length() == 0) {
				exist.delete();
			} else {
				exist.setName(name);
			}
		}	
	}

	@Override
	public IBPParticipant createFromParticipant() {
		// Both ends use createParticipant. Nothing marks a participant as sender or receiver until
		// it is passed to the matching setter.
		return createParticipant();
	}

	@Override
	public IBPParticipant createToParticipant() {
		return createParticipant();
	}
	
	@Override
	public IBPParticipant createParticipant() {
		IBPParticipant part = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPParticipant", null);
		if (obj instanceof IBPParticipant) {
			part = (IBPParticipant)obj;
			// The participant inherits this message's nature. A factory result of another type
			// makes the method return null.
			part.setNature(getNature());
		}
		return part;	
	}
	
	@Override
	public IBPParticipant getToParticipant() {
		IBPParticipant bpParticipant = null;
		List<IElement> elements = this.getTargets();
		if(elements != null && elements.size() > 0){
			bpParticipant = (IBPParticipant)elements.get(0);
		}	
		return bpParticipant;
	}

	@Override
	public void setToParticipant(IBPParticipant to) throws InvalidArguments {
		// Same pairing as the sender: an owned child plus a target entry, which getToParticipant
		// reads.
		addElement(to);
		addTarget(to);
	}
	
	@Override
	public void setToParticipant(String name) {
		// Mirrors the name-based sender setter for the receiving end, reading and writing the
		// first target instead of the first source.
		IBPParticipant exist = getToParticipant();
		if (exist == null){
			// Need to create this object
			IBPParticipant part = createParticipant();
			if (part != null) {
				setToParticipant(part);
				part.setName(name);
			}
		} else {
			if (name == null || name.length() == 0) {
				exist.delete();
			} else {
				exist.setName(name);
			}
		}	
	}
	
	@Override
	public void addProperty(IBPProperty property) {
		addElement(property);
	}
	
	@Override
	public void removeProperty(IBPProperty property) {
		removeElement(property);
	}
	
	@Override
	public IBPProperty createProperty() {
		// Empty strings fail the length checks in the two-argument form, so the property is
		// created with neither name nor type set.
		return createProperty("", "");
	}
	
	@Override
	public IBPProperty createProperty(String name, String type) {
		IBPProperty prop = null;
		TypedFactoryRetriever<IBPProperty> ret = new TypedFactoryRetriever<>();
		// The typed factory returns the property directly, and a null result is passed through.
		// The property is not added to this message until addProperty is called.
		prop = ret.createType("BPProperty");
		if (prop != null) {
			if (name != null && name.length() > 0) {
				prop.setName(name);
			}
			if (type != null && type.length() > 0) {
				prop.setType(type);	
			}
		}
		return prop;
	}
	
	@Override
	public List<IBPProperty> getProperties() {
		ElementCollector<IBPProperty> collector = new ElementCollector<>();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPProperty.class);
	}
	
	/**
	 * From here on, each naming, visibility, namespace and dependency method forwards to
	 * getNamedElement(); the message keeps none of this state in its own fields.
	 */
	@Override
	public String getName() {
		return getNamedElement().getName();
	}
	
	@Override
	public void setName(String name) {
		getNamedElement().setName(name);
	}
	
	@Override
	public boolean isRenamable() {
		return getNamedElement().isRenamable();
	}
	
	@Override
	public int getVisibility() {
		return getNamedElement().getVisibility();
	}
	
	@Override
	public void setVisibility(int vis) {
		getNamedElement().setVisibility(vis);
	}
	
	@Override
	public INamespace getNamespace() {
		return getNamedElement().getNamespace();
	}
	
	@Override
	public void setNamespace(INamespace space) {
		getNamedElement().setNamespace(space);
	}
	
	@Override
	public void addSupplierDependency(IDependency dep) {
		getNamedElement().addSupplierDependency(dep);
	}
	
	@Override
	public void removeSupplierDependency(IDependency dep) {
		getNamedElement().removeSupplierDependency(dep);
	}
	
	@Override
	public List<IDependency> getSupplierDependencies() {
		return getNamedElement().getSupplierDependencies();
	}
	
	@Override
	public List<IDependency> getSupplierDependenciesByType(String type) {
		return getNamedElement().getSupplierDependenciesByType(type);
	}
	
	@Override
	public void addClientDependency(IDependency dep) {
		getNamedElement().addClientDependency(dep);
	}
	
	@Override
	public void removeClientDependency(IDependency dep) {
		getNamedElement().removeClientDependency(dep);
	}
	
	@Override
	public List<IDependency> getClientDependencies() {
		return getNamedElement().getClientDependencies();
	}
	
	@Override
	public List<IDependency> getClientDependenciesByType(String type) {
		return getNamedElement().getClientDependenciesByType(type);
	}
	
	@Override
	public String getQualifiedName() {
		return getNamedElement().getQualifiedName();
	}
	
	@Override
	public String getFullyQualifiedName(boolean useProjName) {
		return getNamedElement().getFullyQualifiedName(useProjName);
	}
	
	@Override
	public long getSupplierDependencyCount() {
		return getNamedElement().getSupplierDependencyCount();
	}
	
	@Override
	public long getClientDependencyCount() {
		return getNamedElement().getClientDependencyCount();
	}
	
	@Override
	public String getQualifiedName2() {
		return getNamedElement().getQualifiedName2();
	}
	
	@Override
	protected boolean isValidforNonDirectCopySelection() {
		return true;
	}
	
	protected INamedElement getNamedElement() {
		// Created on the first call and reused afterwards. setAggregateClass(this) ties the helper
		// to this message before any forwarded call reaches it.
		if (m_namedElement == null) {
			m_namedElement = new NamedElement();
			m_namedElement.setAggregateClass(this);		
		}
		return m_namedElement;
	}
	
	/**
	 * Delegate for the naming calls; it stays null until getNamedElement first runs.
	 */
	private INamedElement m_namedElement;

}
