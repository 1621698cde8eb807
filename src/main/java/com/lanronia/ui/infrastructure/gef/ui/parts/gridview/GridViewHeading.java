package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import java.util.ArrayList;

/**
 * An object wrapper in the grid view table that represents a section header
 */
public class GridViewHeading extends GridViewItem
{
	private ArrayList<GridViewItem> items = new ArrayList<>();

	/**
	 * Creates a new heading and wraps the given text in it as its element
	 */
	public GridViewHeading(String text)
	{
		super(text);
	}

	/**
	 * Adds an object as an item below the heading
	 */
	public void addItem(GridViewItem item)
	{
		// Adding also sets the item's back-reference to this heading, which GridViewSorter uses to
		// group rows by section.
		items.add(item);
		item.setHeading(this);
	}

	/**
	 * Returns the text of this heading
	 */
	public String getText()
	{
		// The element always comes from the String constructor argument.
		return (String)getElement();
	}
}
