/*
 * A shared factory that keeps one ProxyGM per GM id within each diagram, keyed by the diagram's
 * location. Repeated calls for the same GM therefore return the same proxy, and callers see each
 * other's refreshes. createProxyGM rebinds an existing proxy to the GM and diagram it is given.
 * refresh marks every proxy of a diagram for a new lookup.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ProxyGMFactory {
	public static ProxyGMFactory INSTANCE = new ProxyGMFactory();

	/**
	 * Maps a diagram location (the empty string for a null diagram) to a WeakHashMap from GM id to
	 * proxy. An entry may vanish once its id key is no longer strongly referenced, after which
	 * createProxyGM builds a new proxy.
	 */
	private Map<String, Map<String, ProxyGM>> mDiagramProxyGMs;


	public <T extends BaseGM> ProxyGM createProxyGM(IProxyDiagram proxyDiagram, T gm) {
		String id = gm.getId();
		Map<String, ProxyGM> map = getProxyGMMap(proxyDiagram);

		ProxyGM proxy = map.get(id);
		if (proxy == null) {
			proxy = new ProxyGM(proxyDiagram, gm);
			map.put(id, proxy);
		}

		proxy.setProxyDiagram(proxyDiagram);
		proxy.setGM(gm);

		return proxy;
	}

	public ProxyParentGM createProxyParentGM(IProxyDiagram proxyDiagram, IParentGM gm) {
		// A parent is proxied through its owner, or through itself when it has no owner.
		BaseGM owner = (BaseGM)gm.getOwner();
		if (owner == null) {
			owner = (BaseGM)gm;
		}
		ProxyGM<BaseGM> proxy = createProxyGM(proxyDiagram,  owner);
		return new ProxyParentGM(proxyDiagram, gm, proxy);
	}


	public void refresh(IProxyDiagram proxyDiagram) {
		Map<String, ProxyGM> map = getProxyGMMap(proxyDiagram);
		Set<Map.Entry<String, ProxyGM>> entries = map.entrySet();
		Iterator<Map.Entry<String, ProxyGM>> iter = entries.iterator();
		while (iter.hasNext()) {
			ProxyGM proxyGM = iter.next().getValue();
			if (proxyGM != null) {
				proxyGM.refresh();
			} else {
				iter.remove();
			}
		}
	}


	protected Map<String, ProxyGM> getProxyGMMap(IProxyDiagram proxyDiagram) {
		String id = getUniqueID(proxyDiagram);

		if (mDiagramProxyGMs == null) {
			mDiagramProxyGMs = new HashMap<String, Map<String, ProxyGM>>();
		}


		Map<String, ProxyGM> map = mDiagramProxyGMs.get(id);
		if (map == null) {
			map = new WeakHashMap<String, ProxyGM>();
			mDiagramProxyGMs.put(id, map);
		}

		return map;

	}

	protected String getUniqueID(IProxyDiagram proxyDiagram) {
		return (proxyDiagram != null) ? proxyDiagram.getLocation() : "";
	}

}
