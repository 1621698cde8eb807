package com.lanronia.ui.infrastructure.draw2d;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ConnectionRouter;

/**
 * Changes the default method for setting the ConnectionRouter so the ConnectionLayer
 * only uses the specified ConnectionRouter instead of the default one.
 */

public class ETConnectionLayer extends ConnectionLayer {
	public void setConnectionRouter(ConnectionRouter router) {
		// Stores the router as given, without calling the superclass setter.
		connectionRouter = router;
	}
}
