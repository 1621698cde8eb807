package com.lanronia.ui.infrastructure.gef.model;

/**
 * GEF model of comment elements.
 */
public class CommentGM extends ElementNodeGM {
	/**
	 * Constructor.
	 */
	public CommentGM() {
		// Every comment node starts with these same fixed values.
		super(152, 50);
	}
}
