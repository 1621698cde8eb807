/*
 * A text shape that can stand in for a comment. It stores its body as child text under the UML
 * comment body tag, and getAdapter returns the shape itself when IComment is requested.
 */
package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;

import java.util.List;

public class ShapeText extends BasicShape implements IComment{
	
	public ShapeText(){
		super();
	}
	
	public ShapeType getType()
	{
		return ShapeType.Text;
	}
	
	@Override
	public Object getAdapter(Class adapter) {
		// Any other adapter request falls through to BasicShape's lookup.
		if (adapter == IComment.class)
			return this;
		return super.getAdapter(adapter);
	}
	
	public void setBody(String newValue) {
		setChildText("UML:Comment.body", newValue);
	}

	public String getBody() {
		return getChildText("UML:Comment.body");
	}

	/**
	 * The methods that manage annotated elements do nothing: adding and removing have no effect,
	 * the check always returns false, and the list getter returns null.
	 */
	public void addAnnotatedElement(INamedElement element) {
	}

	public List<INamedElement> getAnnotatedElements() {
		return null;
	}

	public boolean getIsAnnotatedElement(INamedElement element) {
		return false;
	}

	public void removeAnnotatedElement(INamedElement element) {
	}
}
