package com.lanronia.ui.infrastructure.support.diagram;

import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.draw2d.ShortestPathConnectionRouter;

/**
 * The <code>RouterType</code> enumeration provides an abstract definition of a router. It can
 * be used to create an instance of the desired router.
 * 
 */
public enum RouterType {
	/**
	 * Represents the shortest path connection router type.
	 */
	SHORTEST_PATH("com.lanronia.ui.infrastructure.shortestpath") { //$NON-NLS-1$
		public ConnectionRouter getRouter(IFigure container) {
			return new ShortestPathConnectionRouter(container);
		}

		public Class getRouterType() {
			return ShortestPathConnectionRouter.class;
		}
	},
	/**
	 * Represents the rectilinear connection router type.
	 */
	RECTILINEAR("com.lanronia.ui.infrastructure.rectilinear") { //$NON-NLS-1$
		public ConnectionRouter getRouter(IFigure container) {
			return new ETRectilinearRouter();
		}

		public Class getRouterType() {
			return ETRectilinearRouter.class;
		}
	},
	/**
	 * Represents the elbowed connection router type.
	 */
	ELBOWED("com.lanronia.ui.infrastructure.elbowed") { //$NON-NLS-1$
		public ConnectionRouter getRouter(IFigure container) {
			return new ManhattanConnectionRouter();
		}

		public Class getRouterType() {
			return ManhattanConnectionRouter.class;
		}
	},
	/**
	 * Represents the straight connection router type.
	 */
	STRAIGHT("com.lanronia.ui.infrastructure.straight") { //$NON-NLS-1$
		public ConnectionRouter getRouter(IFigure container) {
			return new ETBendpointConnectionRouter();
		}

		public Class getRouterType() {
			return ETBendpointConnectionRouter.class;
		}
	},
	/**
	 * Represents a router that removes all bendpoints.
	 */
	NULLCONNECTIONROUTER("com.lanronia.ui.infrastructure.removeallbendpoints") { //$NON-NLS-1$
		public ConnectionRouter getRouter(IFigure container) {
			// Returns the shared ConnectionRouter.NULL instance rather than a new router.
			return ConnectionRouter.NULL;
		}

		public Class getRouterType() {
			return ConnectionRouter.class;
		}
	},
	/**
	 * Represents a <code>null</code> router.
	 */
	NULL("") { //$NON-NLS-1$
		public ConnectionRouter getRouter(IFigure container) {
			// Unlike NULLCONNECTIONROUTER, this yields no router at all.
			return null;
		}

		public Class getRouterType() {
			return null;
		}
	},
	/**
	 * Represents the Curved connection router type.
	 */
	CURVED("com.lanronia.ui.infrastructure.curved") { //$NON-NLS-1$
		public ConnectionRouter getRouter(IFigure container) {
			// Uses the same class as RECTILINEAR, so valueOfType maps a curved router back to
			// RECTILINEAR.
			return new ETRectilinearRouter(true);
		}

		public Class getRouterType() {
			return ETRectilinearRouter.class;
		}
	};

	private String mActionId;

	/**
	 * Constructor 
	 * @param actionId
	 */
	RouterType(String actionId) {
		mActionId = actionId;
	}
	
	/**
	 * Gets the actual instance of the router for this router type.
	 * 
	 * @param container 	The container for the router.
	 * 
	 * @return Instance of the desired router or null if unknown.
	 */
	public abstract ConnectionRouter getRouter(IFigure container);

	/**
	 * Gets the class of the router for this router type.
	 * 
	 * @return Class type of router for this router type.
	 */
	public abstract Class getRouterType();

	/**
	 * Gets the action id for the router type.
	 * 
	 * @return Router action id.
	 */
	public String getActionId() {
		return mActionId;
	}

	/**
	 * Gets the <code>RouterType</code> for the given string.
	 * 
	 * @param value the string to get the router type for.
	 * @return <code>STRAIGHT</code> if the string is no valid name, or the associated router type.
	 */
	public static RouterType safeValueOf(String value) {
		try {
			// Matches constant names, not action ids. A null or unknown name throws and falls back
			// to STRAIGHT.
			return RouterType.valueOf(value);
		} catch (Exception e) {
			return RouterType.STRAIGHT;
		}
	}

	/**
	 * Gets the <code>RouterType</code> based on the given action id.
	 * 
	 * @param actionId router action id.
	 * @return <code>RouterType</code> for the given action id or <code>NULL</code> 
	 * if none matches.
	 */
	public static RouterType valueOfActionId(String actionId) {
		for (RouterType type : RouterType.values()) {
			// A null id matches nothing and gives NULL. An empty id matches NULL's own "" id.
			if (type.mActionId.equals(actionId)) {
				return type;
			}
		}
		return RouterType.NULL;
	}

	/**
	 * Gets the <code>RouterType</code> based on the router instance.
	 * 
	 * @param router the router instance.
	 * @return <code>RouterType</code> for the given router instance or <code>NULL</code>
	 * if none matches.
	 */
	public static RouterType valueOfType(Object router) {
		// Declaration order decides ties. ConnectionRouter.class matches every router, so
		// NULLCONNECTIONROUTER must stay after the specific types. A router of any other class
		// maps to it.
		for (RouterType type : RouterType.values()) {
			Class routerType = type.getRouterType();

			if (routerType != null && routerType.isInstance(router)) {
				return type;
			}
		}
		return RouterType.NULL;
	}
}
