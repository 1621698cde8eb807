package com.lanronia.ui.infrastructure.gef.model;

/**
 * Connections that are used to associate labels with diagram elements.
 */
public class LabelConnectionGM extends ConnectionGM {

	public LabelConnectionGM() {
		super();
    }
    
	/**
	 * init connects the label connection to its two endpoints; the no-argument constructor leaves
	 * it unconnected.
	 */
	public LabelConnectionGM(NodeGM src, NodeGM trg) {
		super();
    	init(src, trg);
    }
}
