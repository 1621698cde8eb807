/*
 * Holds a diagram GM together with its id and the diagram it lives in, so the GM can be looked up
 * again by id. getGM returns the cached GM until refresh is called or nothing is cached. It then
 * asks the open DiagramEditor's DiagramGM for that id.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProxyGM<T extends BaseGM> {
	private static Log mLog = LogFactory.getLog(ProxyGM.class);
	private IProxyDiagram mProxyDiagram;
	private T mGM;
	private String mID;
	private boolean mNeedRefresh = false;

	ProxyGM(IProxyDiagram diagram, T gm) {
		setProxyDiagram(diagram);
		setGM(gm);
	}

	ProxyGM(ProxyGM<T> other) {
		mProxyDiagram = other.mProxyDiagram;
		mGM = other.mGM;
		mID = other.mID;
		mNeedRefresh = other.mNeedRefresh;
	}

	public void setProxyDiagram(IProxyDiagram proxyDiagram) {
		mProxyDiagram = proxyDiagram;
	}

	void setGM(T elem) {
		mGM = elem;
		mID = elem.getId();
	}

	public T getGM() {
		// If the lookup finds nothing, the previously cached GM is kept and the flag is still
		// cleared, so no new lookup happens until refresh is called again or the cache is empty.
		if (mNeedRefresh || mGM == null) {
			T gm = getFromDiagram();
			if (gm != null) {
				mGM = gm;
			}

			mNeedRefresh = false;
		}

		return mGM;
	}

	protected T getFromDiagram() {
		T gm = null;
		if (mID != null && mProxyDiagram != null) {

			IDiagram diagram = mProxyDiagram.getDiagram();

			// The lookup only works while the diagram is open as a DiagramEditor; otherwise an
			// error is logged and null is returned.
			if (diagram instanceof DiagramEditor) {
				DiagramGM diagramGM = ((DiagramEditor) diagram).getDiagram();

				if (diagramGM != null) {
					Object obj = diagramGM.findByID(mID);
					gm = (T)obj;
				} else {
					mLog.error(
							"Could not get diagramGM:  " + mProxyDiagram.getLocation(),
							new Exception().fillInStackTrace()
							);
				}
			} else {
				mLog.error(
						"Expected an open diagram:  " + mProxyDiagram.getLocation(),
						new Exception().fillInStackTrace()
						);
			}			
		}

		return gm;
	}

	public <Type> Type getGMAs(Class type) {
		T gm = getGM();
		return (gm != null && type.isAssignableFrom(gm.getClass())) ? (Type)gm : null;
	}

	public void refresh() {
		mNeedRefresh = true;
	}

	public IProxyDiagram getProxyDiagram() {
		return mProxyDiagram;

	}

	public Object getAdapter(Class adapter) {
		return getGM().getAdapter(adapter);	
	}

}
