/*
 * A named grouping node whose display name also serves as its string form, holding an untyped
 * collection of child objects.
 */
package com.lanronia.infrastructure.businessrules;

import java.util.ArrayList;
import java.util.Collection;

public class TypeCategoryInformation {

	private String displayName;
	/**
	 * Starts empty, so hasChildren is false until a child is added.
	 */
	private Collection children = new ArrayList();

	public TypeCategoryInformation(String displayName) {
	   this.displayName = displayName;
	}
	
	public String getDisplayName() {
		return this.displayName;
	}

	public String toString() {
		return getDisplayName();
	}

    /**
     * Returns the backing list itself, so changes callers make to it alter this node's children.
     */
    public Collection getChildren() {
		return this.children;
    }

    public void addChild(Object data) {
        this.children.add(data);
    }

	public void addChildren(Collection collection) {
		this.children.addAll(collection);
	}
	
    public boolean hasChildren() {
        if (getChildren().size() > 0) {
            return true;
        }
        return false;
    }


}
