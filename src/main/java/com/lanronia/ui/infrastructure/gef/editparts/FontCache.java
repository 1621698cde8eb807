/*
 * Shares SWT fonts so that equal FontData yields a single Font object. dispose frees every cached
 * font and empties the map.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.services.IDisposable;

public class FontCache implements IDisposable{
	
	Map<String, Font> cache = new HashMap<String, Font>();
	
	Font getFont (String id, FontData data){
		// The cache key comes only from the font data's string form.
		String fontId = data.toString();
		Font font = cache.get(fontId);
		if (font != null){
			return font;
		}
		
		// The font is created on the current thread's display, and the cache owns it until
		// dispose.
		font = new Font(Display.getCurrent(), data);
		cache.put(fontId, font);
		
		return font;
	}

	public void dispose() {
		for (Font font : cache.values() ){
			font.dispose();
		}
		cache.clear();		
	}
	

}
