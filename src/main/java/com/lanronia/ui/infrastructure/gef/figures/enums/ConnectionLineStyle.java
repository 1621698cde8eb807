/*
 * Lists the line styles a connection can take. Each style gives a numeric style code, dash and gap
 * lengths for patterned lines, and a palette icon. Only Dash, Dash_Solid and Solid_Dash return
 * dash lengths; every other style inherits zero.
 */
package com.lanronia.ui.infrastructure.gef.figures.enums;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import org.eclipse.swt.graphics.Image;

public enum ConnectionLineStyle {
	Solid, Dash {
		// The ID "BPMessageFlow" gets longer dashes (7) and gaps (5) than any other ID (5 and 3).
		// A null ID falls to the shorter pair.
		public int getLineDashLength(String aID) {
			return ("BPMessageFlow".equals(aID) ? 7 : 5);
		}

		public int getLineSpaceLength(String aID) {
			return ("BPMessageFlow".equals(aID) ? 5 : 3);
		}
	}, Dot, Dash_Dot, Dash_Dot_Dot, Dash_Solid {
		public int getLineDashLength(String aID) {
			return ("BPMessageFlow".equals(aID) ? 7 : 5);
		}

		public int getLineSpaceLength(String aID) {
			return ("BPMessageFlow".equals(aID) ? 5 : 3);
		}
	}, Solid_Dash {
		public int getLineDashLength(String aID) {
			return ("BPMessageFlow".equals(aID) ? 7 : 5);
		}

		public int getLineSpaceLength(String aID) {
			return ("BPMessageFlow".equals(aID) ? 5 : 3);
		}
	}, DoubleSolid;

	/**
	 * The code is the ordinal plus one, so Dot gives 3. Reordering or inserting constants shifts
	 * the code of every later style.
	 */
	public int getLineStyle() {
		return ordinal()+1;
	}
	
	/**
	 * Zero for styles without a dash pattern, and likewise in getLineDashLength.
	 */
	public int getLineSpaceLength(String aID) {
		return 0;
	}

	public int getLineDashLength(String aID) {
		return 0;
	}
	
	public static Image getImage(ConnectionLineStyle aLineStyle)
	{
		ImageGenerator generator = (new ImageGenerator());

		switch (aLineStyle) {
			case Solid:
				return generator.getIconForFile("line_solid.gif"); //$NON-NLS-1$
			case Dash:
				return generator.getIconForFile("line_dash.gif"); //$NON-NLS-1$
			case Dot:
				return generator.getIconForFile("line_dot.gif"); //$NON-NLS-1$
			case Dash_Dot:
				return generator.getIconForFile("line_dash_dot.gif"); //$NON-NLS-1$
			case Dash_Dot_Dot:
				return generator.getIconForFile("line_dash_dot_dot.gif"); //$NON-NLS-1$
			case Dash_Solid:
				return generator.getIconForFile("line_dash_solid.gif"); //$NON-NLS-1$
			case Solid_Dash:
				return generator.getIconForFile("line_solid_dash.gif"); //$NON-NLS-1$
			// Reached only by DoubleSolid, which has no icon of its own. This branch uses the
			// plugin-wide generator rather than the local one.
			default:
				return InfrastructurePlugin.getImageGenerator().getIconForFile("noicon.gif"); //$NON-NLS-1$
		}		
	}

};
