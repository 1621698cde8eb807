/*
 * Holds the request type strings for expanding or contracting a subprocess, inline or as a
 * separate diagram.
 */
package com.lanronia.ui.domain.bp.diagrams;

public interface BPActionConstants {
	public static final String REQ_SUBPROCESS_EXPAND = "subprocess expand";
	public static final String REQ_SUBPROCESS_CONTRACT = "subprocess contract";
	public static final String REQ_SUBPROCESS_EXPAND_INLINE = "subprocess expand inline";
	public static final String REQ_SUBPROCESS_EXPAND_DIAGRAM = "subprocess expand diagram";
}
