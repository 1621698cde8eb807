/*
 * Model holding a list of group child nodes, added and removed one at a time.
 */
package com.lanronia.ui.infrastructure.gef.model;

import java.util.List;

public interface IEAGroupGM {
	
	void addGroupChild(NodeGM child);

	boolean removeGroupChild(NodeGM child);

	List<NodeGM> getGroupChildren();	
}
