/*
 * Builds the startup splash screen on top of the standard Eclipse splash handler. init runs the
 * base setup, sets createMonitor, places the progress bar and message, sets the text colour, and
 * may paint the build id. It then gives the shell a one-column grid layout and handles at most one
 * pending UI event. The flag has to be set before initProgressBar, because getContent returns the
 * bundle progress monitor only after that.
 */
package com.lanronia.ui.studio.rcp;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.splash.EclipseSplashHandler;
import org.eclipse.ui.internal.util.PrefUtil;

public class EASplashHandler extends EclipseSplashHandler {

	private boolean createMonitor = false;

	public EASplashHandler() {
		super();
	}

	@Override
	public void init(Shell splash) {
		super.init(splash);
		createMonitor = true;
		initProgressBar(splash);
		configureUISplash();
		this.doEventLoop();
	}

	/**
	 * Each string is "x,y,width,height" and is used only when a product is defined.
	 */
	private final static String progressMessageString = "10,285,605,20";
	private final static String progressBarString = "10,305,605,15";

	public void initProgressBar(Shell splash) {
		String progressRectString = null;
		String messageRectString = null;
		// Find out if the splash shell should have a progress indicator
		// and message appear on it
		IProduct product = Platform.getProduct();

		if (product != null) {
			progressRectString = progressBarString;
			messageRectString = progressMessageString;
		}

		// With no product both strings are null, so StringConverter falls back to the default
		// rectangles given here.
		Rectangle progressRect = StringConverter.asRectangle(progressRectString, new Rectangle(10, 10, 300, 15));
		setProgressRect(progressRect);

		Rectangle messageRect = StringConverter.asRectangle(messageRectString, new Rectangle(10, 35, 300, 15));
		setMessageRect(messageRect);

		int foregroundColorInteger = Integer.parseInt("ffffff", 16);
		// Masks split the packed value into channels: 0xFFFFFF gives red 255, green 255 and blue
		// 255.
		setForeground(new RGB((foregroundColorInteger & 0xFF0000) >> 16, (foregroundColorInteger & 0xFF00) >> 8, foregroundColorInteger & 0xFF));

		if (PrefUtil.getInternalPreferenceStore().getBoolean("SHOW_BUILDID_ON_STARTUP")) {
			final String buildId = System.getProperty("eclipse.buildId", "Unknown Build");

			String buildIdLocString = product.getProperty("buildIdLocation");
			// The build id is drawn at the product's buildIdLocation, or at (322,190) if none is
			// given, on each repaint of the progress composite.
			final Point buildIdPoint = StringConverter.asPoint(buildIdLocString, new Point(322, 190));

			getContent().addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					e.gc.setForeground(getForeground());
					e.gc.drawText(buildId, buildIdPoint.x, buildIdPoint.y, true);
				}
			});
		} else {
			// Still calls getContent so the bundle progress monitor is requested even when no
			// build id is painted.
			getContent();
		}

	}

	/**
	 * A call made before init sets createMonitor gets null rather than the monitor.
	 */
	protected Composite getContent() {
		if (!createMonitor)
			return null;

		return (Composite) getBundleProgressMonitor();

	}

	private void configureUISplash() {
		if (getSplash() != null) {
			GridLayout layout = new GridLayout(1, true);
			getSplash().setLayout(layout);

			// Child controls take the shell's background instead of their own default.
			getSplash().setBackgroundMode(SWT.INHERIT_DEFAULT);
		}
	}

	private void doEventLoop() {
		Shell splash = getSplash();
		if (splash != null) {
			// Makes one pass, not a loop: it dispatches one pending event, or sleeps until the
			// next one arrives.
			if (!splash.getDisplay().readAndDispatch()) // Eat all the events the UI has
				splash.getDisplay().sleep(); // Wake on next new event
		}
	}

}
