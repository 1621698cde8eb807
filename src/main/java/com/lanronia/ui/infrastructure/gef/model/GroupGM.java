package com.lanronia.ui.infrastructure.gef.model;

/**
 * A node that can have child nodes. Same behavior as ElementNode, except for 
 * different default size.
 */
public class GroupGM  extends ElementNodeGM {

	/**
	 * Default size is 158 wide by 125 high.
	 */
	public GroupGM() {
		super(158, 125);
	}
}
