/*
 * Parent model that also holds docked child nodes, either appended or inserted at an index.
 */
package com.lanronia.ui.infrastructure.gef.model;

import java.util.List;

public interface IDockParentGM extends IParentGM {
	void addDockedChild(NodeGM child);
	void addDockedChild(NodeGM child, int index);

	boolean removeDockedChild(NodeGM child);

	List<NodeGM> getDockedChildren();	
}
