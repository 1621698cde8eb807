/*
 * Describes a connection by its two ends. Each end is a ProxyGM obtained from ProxyGMFactory for
 * the proxy diagram, plus a terminal name, so the end GMs are found again by id rather than held
 * directly. The setters create ends lazily; the getters return null or "" for an end that was
 * never set.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

public class ProxyConnectionGM {
	private IProxyDiagram mProxyDiagram;
	private ConnectionEnd mSource;
	private ConnectionEnd mTarget;

	/**
	 * This is an inner class, so setEndGM reads the enclosing mProxyDiagram at the moment it is
	 * called.
	 */
	private class ConnectionEnd {
		private ProxyGM<ChildGM> mEnd;
		private String mTerminal = "";

		public ConnectionEnd() {

		}

		public ConnectionEnd(BaseGM end, String terminal) {
			setEndGM(end);
			setTerminal(terminal);
		}

		public void setEndGM(BaseGM end) {
			// Passing null clears the end instead of creating a proxy.
			mEnd = (end != null) ? ProxyGMFactory.INSTANCE.createProxyGM(mProxyDiagram, end) : null;
		}

		public ChildGM getEndGM() {
			return mEnd != null ? mEnd.getGM() : null;
		}

		public String getTerminal() {
			return mTerminal;
		}

		public void setTerminal(String terminal) {
			mTerminal = terminal;
		}

	};

	public ProxyConnectionGM(IProxyDiagram proxyDiagram) {
		mProxyDiagram = proxyDiagram;

	}

	public ProxyConnectionGM(IProxyDiagram proxyDiagram, ConnectionGM gm) {
		this(proxyDiagram);
		mSource = new ConnectionEnd(gm.getSource(), gm.getSourceTerminal());
		mTarget = new ConnectionEnd(gm.getTarget(), gm.getTargetTerminal());
	}

	/**
	 * Shares the same ConnectionEnd objects as other, so later setter calls on either object
	 * change both.
	 */
	public ProxyConnectionGM(ProxyConnectionGM other) {
		mProxyDiagram = other.mProxyDiagram;
		mSource = other.mSource;
		mTarget = other.mTarget;
	}

	public void setSource(BaseGM act) {
		getSourceEnd().setEndGM(act);
	}

	public void setTarget(BaseGM act) {
		getTargetEnd().setEndGM(act);
	}

	public void setSourceTerminal(String terminal) {
		getSourceEnd().setTerminal(terminal);
	}

	public void setTargetTerminal(String terminal) {
		getTargetEnd().setTerminal(terminal);
	}

	public ChildGM getSource() {
		return (mSource != null ? mSource.getEndGM() : null);
	}

	public String getSourceTerminal() {
		return (mSource != null ? mSource.getTerminal() : "");
	}

	public ChildGM getTarget() {
		return (mTarget != null ? mTarget.getEndGM() : null);
	}

	public String getTargetTerminal() {
		return (mTarget != null ? mTarget.getTerminal() : "");
	}

	protected ConnectionEnd getSourceEnd() {
		if (mSource == null) {
			mSource = new ConnectionEnd();

		}
		return mSource;
	}

	protected ConnectionEnd getTargetEnd() {
		if (mTarget == null) {
			mTarget = new ConnectionEnd();
		}
		return mTarget;
	}
}
