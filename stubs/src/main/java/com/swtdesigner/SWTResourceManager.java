/*
 * Stand-in for the SWT Designer runtime class com.swtdesigner.SWTResourceManager (not served by
 * any registry): a cache of images loaded from class-path resources, one image per resource,
 * disposed together when the display is disposed.
 */
package com.swtdesigner;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<String, Image> images = new HashMap<String, Image>();
	private static boolean disposeHooked;

	private SWTResourceManager() {
	}

	/**
	 * The image of the resource at the path, relative to the class as in Class.getResource; the
	 * same image on every call. Null when the resource is missing or not an image.
	 */
	public static synchronized Image getImage(Class<?> clazz, String path) {
		String key = clazz.getName() + '|' + path;
		Image image = images.get(key);
		if (image != null && !image.isDisposed())
			return image;
		InputStream in = clazz.getResourceAsStream(path);
		if (in == null)
			return null;
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		try {
			image = new Image(display, in);
		} catch (SWTException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// the image is already read
			}
		}
		images.put(key, image);
		if (!disposeHooked) {
			disposeHooked = true;
			display.disposeExec(new Runnable() {
				public void run() {
					disposeImages();
				}
			});
		}
		return image;
	}

	private static synchronized void disposeImages() {
		for (Image image : images.values())
			if (!image.isDisposed())
				image.dispose();
		images.clear();
		disposeHooked = false;
	}
}
