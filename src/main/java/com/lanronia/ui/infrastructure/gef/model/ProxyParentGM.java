/*
 * Refers to a parent GM indirectly, through a ProxyGM of its owner. The constructor records
 * whether the parent was a DockParentGM. For a dock parent, getGM returns the owner's dock parent
 * via ContainerGM; otherwise it returns the owner itself as an IParentGM. It returns null when the
 * owner cannot be resolved or has the wrong type.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

public class ProxyParentGM {
	private enum ParentType {
		Parent,
		DockParent,
	}
	
	private ParentType mParentType;
	private ProxyGM<BaseGM> mOwner;

	public ProxyParentGM(IProxyDiagram diagram, IParentGM parentGM, ProxyGM<BaseGM> owner) {
		mParentType = (parentGM instanceof DockParentGM) ? ParentType.DockParent : ParentType.Parent;
		mOwner = owner;
	}
	
	public IParentGM getGM() {
		IParentGM gm = null;
		switch (mParentType) {
			case DockParent: {
				ContainerGM containerGM = mOwner.getGMAs(ContainerGM.class);
				if (containerGM != null) {
					gm = containerGM.getDockParentGM();
				}
				break;
			}
			
			case Parent:
			default: {
				gm = mOwner.getGMAs(IParentGM.class);
				break;
			}
		}
		
		return gm;
	}
	
	public <Type extends IParentGM> Type getGMAs(Class type) {
		IParentGM gm = getGM();
		return (gm != null && type.isAssignableFrom(gm.getClass())) ? (Type)gm : null;
	}
	
	/**
	 * This is the id of the resolved owner, even for a dock parent.
	 */
	public String getParentId() {
		BaseGM gm = mOwner.getGM();
		return (gm != null) ? gm.getId() : null;
	}
	
	public IProxyDiagram getProxyDiagram() {
		return (mOwner != null) ? mOwner.getProxyDiagram() : null;
	}
		
	public Object getAdapter(Class adapter) {
		IParentGM gm = getGM();
		return (gm != null) ? gm.getAdapter(adapter) : null;
	}
}
