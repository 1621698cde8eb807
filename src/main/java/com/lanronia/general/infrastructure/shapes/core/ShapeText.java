package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;

import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * Text shape that stores its text as a comment body, so comment-based text editing applies to it.
 */
public class ShapeText extends BasicShape implements IComment{

	public ShapeType getType() {
		return ShapeType.Text;
	}
	
	public Object getAdapter(Class adapter) {
		// Adapting to IComment returns this element; other requests go to the platform's adapter manager.
		if (adapter == IComment.class) {
			return this;
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public void setBody(String newValue) {
		// Uses the same child key that getBody reads; change both together.
		setChildText("UML:Comment.body", newValue);
		
	}

	public String getBody() {
		return getChildText("UML:Comment.body");
	}

	/* 
	 * IComment methods not needed right now. This is just to be used as a shape
	 */
	public void addAnnotatedElement(INamedElement element) {
		
	}

	/**
	 * Returns null, not an empty list; callers must check for it.
	 */
	public List<INamedElement> getAnnotatedElements() {
		return null;
	}

	public boolean getIsAnnotatedElement(INamedElement element) {
		return false;
	}

	public void removeAnnotatedElement(INamedElement element) {
		
	}
}
