/*
 * Defines each format feature a diagram can carry as a preference key string plus an optional
 * default value. findFeature maps a possibly qualified key back to its constant, and toString
 * returns that key so stores can use it directly.
 */
package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;

import org.eclipse.swt.graphics.RGB;

/**
 * This enum contains all of the format-based features that may be present on a diagram
 */
public enum FormatFeature 
{
	/* Colors */
	FOREGROUND_COLOR("foregroundColor", new RGB(0, 0, 0)),
	LINE_WIDTH("lineWidth", Integer.valueOf(1)),
	SIMPLE_BACKGROUND_COLOR("simpleBackgroundColor", new RGB(188, 229, 250)),
	
	/* Fonts and Colors */
	FONT("font"),
	FONT_COLOR("fontColor",new RGB(0, 0, 0)),
	
	GRADIENT("gradient", Boolean.valueOf(true)),
	SHADOW("shadow", Boolean.valueOf(true)),

	JUSTIFY("justify", Integer.valueOf(2)),
	ALIGN("align", Integer.valueOf(16)),
	SHOW_NAME("showName", Boolean.valueOf( true )),
	
	/* Connections */
	LINE_STYLE( "lineStyle", ConnectionLineStyle.Solid ),
	SOURCE_DECORATOR( "sourceDecorator", ConnectionPointStyle.None ),
	TARGET_DECORATOR( "targetDecorator", ConnectionPointStyle.None ),

	SOURCE_DECORATOR_SIZE("sourceDecoratorSize", ConnectionPointSize.Medium),
	TARGET_DECORATOR_SIZE("targetDecoratorSize", ConnectionPointSize.Medium),
	
	SHOW_EXPANDER( "showExpander", Boolean.valueOf( true )),
	
	TRANSPARENCY("transparency", Boolean.valueOf(false)),
	
	LINE_TRANSPARENCY("lineTransparency", Boolean.valueOf(false));
	
	private final String mName;
	/**
	 * Holds an RGB, Integer, Boolean or connection enum depending on the constant, so callers must
	 * cast to the type they expect.
	 */
	private final Object mDefault;
	
	public static FormatFeature findFeature(String name)
	{
		// Drops any qualifier first, so "node.fontColor" becomes "fontColor" and matches
		// FONT_COLOR.
		name = getSimpleName(name);
		
		for (FormatFeature f : values())
			if (name.equals(f.mName))
				return f;
		
		// Any name matching no key, including a different case, yields null.
		return null;
	}
	
	private static String getSimpleName(String name)
	{
		int start = name.lastIndexOf('.');
		if (start == -1) return name;
		// With no dot the name is returned whole; a trailing dot yields an empty string, which
		// matches nothing.
		return name.substring(start+1);
	}
	
	private FormatFeature(String name)
	{
		// Leaves the default null, as for FONT.
		this(name, null);
	}
	
	private FormatFeature(String name, Object defaultValue)
	{
		mName = name;
		mDefault = defaultValue;
	}
	
	@Override
	public String toString()
	{
		// Returns the key rather than the constant name; changing a key string changes which
		// stored preference is read.
		return mName;
	}
	
	public Object getDefault()
	{
		return mDefault;
	}
}
