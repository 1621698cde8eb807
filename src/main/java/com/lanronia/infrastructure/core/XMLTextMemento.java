package com.lanronia.infrastructure.core;

import org.w3c.dom.Node;

/**
 * This class represents the simplest of all memento types, it contains only
 * text.
 *
 */
public class XMLTextMemento extends XMLElementMemento
{
	private String mText = "";
	
	public XMLTextMemento(Node node)
	{
		super(node);
		// Text is copied once from the node value; later changes to the node are not reflected.
		setText(node.getNodeValue());
	}

	/**
	 * @return Returns the text.
	 */
	public String getText()
	{
		return mText;
	}
	
	/**
	 * @param text The text to set.
	 */
	public void setText(String text)
	{
		this.mText = text;
	}
	
}
