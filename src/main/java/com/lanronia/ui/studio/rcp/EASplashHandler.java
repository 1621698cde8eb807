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

	/*@see org.eclipse.ui.splash.AbstractSplashHandler#init(org.eclipse.swt.widgets.Shell)
	 */
	public void init(Shell splash) {
		super.init(splash);
		
		createMonitor = true;
		//Here we are going to setup the configuration for custom branding in the splashworker
		initProgressBar(splash);
		configureUISplash();
		//This event loop causes the UI to be painted and displayed
		doEventLoop();
	}	
	
	private static final String progressMessageString = "10,305,605,20"; //$NON-NLS-1$
	private static final String progressBarString = "10,325,605,15"; //$NON-NLS-1$

	public void initProgressBar(Shell splash) {
		String progressRectString = null;
		String messageRectString = null;

		IProduct product = Platform.getProduct(); 
		if (product != null) {
			progressRectString = progressBarString;
			messageRectString = progressMessageString;
		}

		Rectangle progressRect= StringConverter.asRectangle(progressRectString, new Rectangle(10, 10, 300, 15));
		setProgressRect(progressRect);

		Rectangle messageRect= StringConverter.asRectangle(messageRectString, new Rectangle(10, 35, 300, 15));
		setMessageRect(messageRect);

		int foregroundColorInteger;

		foregroundColorInteger = 0xffffff;
		// The above colour is White.
		setForeground(new RGB((foregroundColorInteger & 0xFF0000) >> 16, (foregroundColorInteger & 0xFF00) >> 8, foregroundColorInteger & 0xFF));

		// this if will only go down this path if the property is set true on
		// the preference
		if (PrefUtil.getInternalPreferenceStore().getBoolean("SHOW_BUILDID_ON_STARTUP")) { //$NON-NLS-1$
			final String buildId = System.getProperty("eclipse.buildId", "Unknown Build"); //$NON-NLS-1$//$NON-NLS-2$
			String buildIdLocString = product.getProperty("buildIdLocation"); //$NON-NLS-1$ 
			final Point buildIdPoint = StringConverter.asPoint(buildIdLocString, new Point(322, 190));

			getContent().addPaintListener(new PaintListener() {
				public void paintControl(org.eclipse.swt.events.PaintEvent e) {

					e.gc.setForeground(getForeground());
					e.gc.drawText(buildId, buildIdPoint.x, buildIdPoint.y, true);
				}
			});
		}
		else
		{
			// Called for its side effect of creating the content.
			getContent();
		}
	}
	
	protected Composite getContent(){
		if(!createMonitor){
			return null;
		}
		return (Composite) getBundleProgressMonitor();
	}
	
    private void configureUISplash() {
        //As the shell of the splash screen must have a layout
        if (getSplash() != null) {
            GridLayout layout = new GridLayout(1, true);
			getSplash().setLayout(layout);
			getSplash().setBackgroundMode(SWT.INHERIT_DEFAULT);
        }
    }
    

    /**
     * Dispatches one pending UI event so the splash screen gets painted,
     * sleeping if there is none.
     */
    private void doEventLoop() {
        Shell splash = getSplash();
        if (splash != null) {
			if (!splash.getDisplay().readAndDispatch())
				splash.getDisplay().sleep();
		}
    }
}
