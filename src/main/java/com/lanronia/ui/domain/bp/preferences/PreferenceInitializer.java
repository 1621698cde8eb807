/*
 * Registers the plugin's default preference values: a few general options, then format defaults
 * for each diagram element under keys made of the element name, a dot and a setting name (for
 * example "BPTask." plus the FONT constant). initializeDefaultPreferences is the single entry
 * point and calls one private loader per kind of element. Each loader writes a fixed group of
 * defaults, mostly taken from FormatFeature defaults and turned into strings or primitives.
 * Because setDefault replaces an earlier default for the same key, call order matters: later calls
 * and the explicit overrides near the end win over what the loaders wrote.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * Serialized font descriptors stored as-is under FONT keys. Arial8 serves triggers, Arial9
	 * most nodes and labels, Arial12 the pool and choreography overrides, and Tahoma8 text, shapes
	 * and connections.
	 */
	private static final String Arial8 = "1|Arial|8|1|WINDOWS|1|-12|0|0|0|0|0|0|0|0|3|2|1|34|Arial";
	private static final String Arial9 = "1|Arial|9|1|WINDOWS|1|-12|0|0|0|700|0|0|0|0|3|2|1|34|Arial";
	private static final String Arial12 = "1|Arial|12|1|WINDOWS|1|-12|0|0|0|700|0|0|0|0|3|2|1|34|Arial";
	private static final String Tahoma8 = "1|Tahoma|8|0|WINDOWS|1|-11|0|0|0|0|0|0|0|0|3|2|1|34|Tahoma";

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() {

		// Every default below is written into this single store, which the preference pages read
		// and edit.
		IPreferenceStore store = BPPlugin.getDefault().getPreferenceStore();

		// General Settings
		store.setDefault("ProjectValidation", "No Validation");
		store.setDefault("AllowInvalidRelationship", "prompt");
		store.setDefault("SortTypes", "Alphabetical");
		store.setDefault("AdjustPoolSizeWhenReSizingLanes", true);
		store.setDefault("ShowInvisiblePoolDialog", true);
		// Edited by ReusableSubProcessPreferencePage, so the checkbox starts ticked.
		store.setDefault("CreateISPUponDiagramDrag", true);

		// Event
		loadDefaultSettings(store, "BPStartEvent");
		loadDefaultSettings(store, "BPIntermediateEvent");
		loadDefaultSettings(store, "BPEndEvent");
		loadDefaultSettings(store, "BPOffPageConnector");

		// Task
		loadDefaultSettings(store, "BPTask");
		// Global tasks get the expandable group rather than the plain one, so they also gain ALIGN
		// and the expander keys.
		loadExpandableNodeSettings(store, "BPGlobalTask");

		// Sub-Process
		loadExpandableNodeSettings(store, "BPGlobalSubProcess");
		loadExpandableNodeSettings(store, "BPGlobalProcess");
		loadExpandableNodeSettings(store, "BPEmbeddedSubProcess");
		loadExpandableNodeSettings(store, "BPReusableSubProcess");

		// Gateway
		loadDefaultSettings(store, "BPGateway");

		// Messages, pools, choreographies, conversations and lanes
		loadDefaultSettings(store, "BPMessageItem");
		loadDefaultSettings(store, "BPPool");
		loadDefaultSettings(store, "BPChoreography");
		loadDefaultSettings(store, "BPSubChoreography");
		loadDefaultSettings(store, "BPConversation");
		loadDefaultSettings(store, "BPLane");
		loadDefaultSettings(store, "BPChoreographyParticipant");
		// BPSubChoreography was already given the plain group at 66. The shared keys get the same
		// FormatFeature values again, and ALIGN plus the two expander keys are added.
		loadExpandableNodeSettings(store, "BPSubChoreographyParticipant");
		loadExpandableNodeSettings(store, "BPSubChoreography");

		// Artifact
		loadDefaultSettings(store, "BPDataObject");
		// Text annotations get no shadow, gradient or background defaults, and their justification
		// is LEFT.
		loadTextAnnotationSettings(store, "BPTextAnnotation");
		loadDefaultSettings(store, "BPGroup");

		// Trigger
		loadTriggerSettings(store, "BPEventTrigger");

		// Connector
		loadConnectionSettings(store, "BPMessageFlow", false, ConnectionLineStyle.Dash, ConnectionPointStyle.Circle,
				ConnectionPointSize.Small, ConnectionPointStyle.HollowTriangle, ConnectionPointSize.Small);
		loadConnectionSettings(store, "BPConversationLink", false, ConnectionLineStyle.DoubleSolid,
				ConnectionPointStyle.Circle, ConnectionPointSize.Small, ConnectionPointStyle.Circle,
				ConnectionPointSize.Small);
		loadConnectionSettings(store, "BPSequenceFlow", false, ConnectionLineStyle.Solid, ConnectionPointStyle.None,
				ConnectionPointSize.Small, ConnectionPointStyle.Triangle, ConnectionPointSize.Small);
		// Null decorator styles register no SOURCE_DECORATOR or TARGET_DECORATOR default, so
		// associations get only the two size keys for their ends.
		loadConnectionSettings(store, "BPAssociation", false, ConnectionLineStyle.Dash, null, ConnectionPointSize.Small,
				null, ConnectionPointSize.Small);

		// Detached label
		loadDetachedLabelSettings(store, "DetachedLabel");

		// Visibility
		store.setDefault("BPStartEvent.NameVisibility", false);
		store.setDefault("BPIntermediateEvent.NameVisibility", false);
		store.setDefault("BPEndEvent.NameVisibility", false);
		store.setDefault("BPOffPageConnector.NameVisibility", false);

		// Replaces the Arial9 font that loadDefaultSettings gave BPPool at 64.
		store.setDefault("BPPool." + PreferenceConstants.FONT, Arial12);

		store.setDefault("BPChoreography." + PreferenceConstants.FONT, Arial12);
		// Uses the same "r,g,b" string form that StringConverter.asString(RGB) produces in the
		// loaders.
		store.setDefault("BPChoreography." + PreferenceConstants.BACKGROUND_COLOR, "255,255,255");
		store.setDefault("BPSubChoreography." + PreferenceConstants.FONT, Arial12);
		store.setDefault("BPSubChoreography." + PreferenceConstants.BACKGROUND_COLOR, "255,255,255");
		store.setDefault("BPLane." + PreferenceConstants.BACKGROUND_COLOR, "247,252,255");

		// ShapeText follows a separate branch in loadShapeSettings. The other nine shapes get
		// identical defaults.
		loadShapeSettings(store, "ShapeText");
		loadShapeSettings(store, "ShapeCircle");
		loadShapeSettings(store, "ShapeCylinder");
		loadShapeSettings(store, "ShapeDiamond");
		loadShapeSettings(store, "ShapeHexagon");
		loadShapeSettings(store, "ShapeOctagon");
		loadShapeSettings(store, "ShapePentagon");
		loadShapeSettings(store, "ShapeRectangle");
		loadShapeSettings(store, "ShapeRoundRectangle");
		loadShapeSettings(store, "ShapeTriangle");

		loadConnectionSettings(store, "ShapeConnectingObject", false, ConnectionLineStyle.Solid,
				ConnectionPointStyle.None, ConnectionPointSize.Small, ConnectionPointStyle.None,
				ConnectionPointSize.Small);

		loadAnnotationSettings(store, "Annotation");
	}

	/**
	 * The common group must be written first, so that Arial8 replaces the Arial9 it sets.
	 */
	private void loadTriggerSettings(IPreferenceStore store, String element) {
		loadDefaultSettings(store, element);
		store.setDefault(element + "." + PreferenceConstants.FONT, Arial8);
	}

	/**
	 * The common group for simple nodes. Each cast must match the type FormatFeature returns, or a
	 * ClassCastException stops the whole initialization.
	 */
	private void loadDefaultSettings(IPreferenceStore store, String element) {
		store.setDefault(element + "." + PreferenceConstants.SHADOWING,
				((Boolean) FormatFeature.SHADOW.getDefault()).booleanValue());
		store.setDefault(element + "." + PreferenceConstants.GRADIENT,
				((Boolean) FormatFeature.GRADIENT.getDefault()).booleanValue());
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY,
				((Integer) FormatFeature.JUSTIFY.getDefault()).intValue());

		// Only BPTask gets an ALIGN default here, matched ignoring case. Other simple nodes have
		// no ALIGN default.
		if (element.equalsIgnoreCase("BPTask")) {
			store.setDefault(element + "." + PreferenceConstants.ALIGN,
					((Integer) FormatFeature.ALIGN.getDefault()).intValue());
		}

		// Colors are stored as strings in the "r,g,b" form written by StringConverter.asString.
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR,
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR,
				StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.BACKGROUND_COLOR,
				StringConverter.asString((RGB) FormatFeature.SIMPLE_BACKGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Arial9);
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH,
				((Integer) FormatFeature.LINE_WIDTH.getDefault()).intValue());
		store.setDefault(element + "." + "NameVisibility", true);
	}

	/**
	 * Writes the same keys as loadDefaultSettings, with ALIGN for every element instead of only
	 * BPTask, and adds the two expander settings.
	 */
	private void loadExpandableNodeSettings(IPreferenceStore store, String element) {
		store.setDefault(element + "." + PreferenceConstants.SHADOWING,
				((Boolean) FormatFeature.SHADOW.getDefault()).booleanValue());
		store.setDefault(element + "." + PreferenceConstants.GRADIENT,
				((Boolean) FormatFeature.GRADIENT.getDefault()).booleanValue());
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY,
				((Integer) FormatFeature.JUSTIFY.getDefault()).intValue());
		store.setDefault(element + "." + PreferenceConstants.ALIGN,
				((Integer) FormatFeature.ALIGN.getDefault()).intValue());

		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR,
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR,
				StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.BACKGROUND_COLOR,
				StringConverter.asString((RGB) FormatFeature.SIMPLE_BACKGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Arial9);
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH,
				((Integer) FormatFeature.LINE_WIDTH.getDefault()).intValue());
		store.setDefault(element + "." + "NameVisibility", true);

		// Settings specific to expandable figures
		store.setDefault(element + "." + "ExpandableFigureShape", ExpandableFigureShape.RoundedEdgeBox.toString());
		store.setDefault(element + "." + "ExpanderVisibility", true);
	}

	/**
	 * Sets only justification, font color, line color, font and line width.
	 */
	private void loadTextAnnotationSettings(IPreferenceStore store, String element) {
		// Uses LEFT here, not the FormatFeature default.
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY, PositionConstants.LEFT);

		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR,
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR,
				StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Tahoma8);
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH,
				((Integer) FormatFeature.LINE_WIDTH.getDefault()).intValue());
	}

	/**
	 * Labels get only text settings: justification, font color, font and visibility. No line or
	 * fill defaults are set.
	 */
	private void loadDetachedLabelSettings(IPreferenceStore store, String element) {
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY,
				((Integer) FormatFeature.JUSTIFY.getDefault()).intValue());

		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR,
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Arial9);
		store.setDefault(element + "." + "NameVisibility", true);
	}

	/**
	 * Shared by all shape elements. ShapeText gets left justification and system-color line and
	 * fill. The other shapes get FormatFeature alignment, line style, justification and colors.
	 */
	private void loadShapeSettings(IPreferenceStore store, String element) {
		store.setDefault(element + "." + PreferenceConstants.SHADOWING,
				((Boolean) FormatFeature.SHADOW.getDefault()).booleanValue());

		// An exact, case-sensitive match, unlike the equalsIgnoreCase test used for BPTask.
		if (element.equals("ShapeText")) {
			store.setDefault(element + "." + PreferenceConstants.JUSTIFY, PositionConstants.LEFT);
			// Line and background take the system list background color
			final Display display = Display.getDefault();
			// Display.getDefault() returns the SWT display or creates one on the calling thread. Only
			// the display's thread may read its colors, and defaults may first load on any thread, so
			// elsewhere these two are set when the display's thread next runs.
			Runnable listBackground = new Runnable() {
				public void run() {
					String systemBackGround = StringConverter.asString(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB());
					store.setDefault(element + "." + PreferenceConstants.LINE_COLOR, systemBackGround);
					store.setDefault(element + "." + PreferenceConstants.BACKGROUND_COLOR, systemBackGround);
				}
			};
			// Runs at once on the display's own thread. Otherwise it is queued, and until it runs
			// the ShapeText line and background keys have no default.
			if (display.getThread() == Thread.currentThread())
				listBackground.run();
			else
				display.asyncExec(listBackground);
			store.setDefault(element + "." + PreferenceConstants.LINE_TRANSPARENCY, false);
		} else {
			store.setDefault(element + "." + PreferenceConstants.ALIGN,
					((Integer) FormatFeature.ALIGN.getDefault()).intValue());
			store.setDefault(element + "." + PreferenceConstants.LINE_STYLE, FormatFeature.LINE_STYLE.getDefault()
					.toString());
			store.setDefault(element + "." + PreferenceConstants.JUSTIFY,
					((Integer) FormatFeature.JUSTIFY.getDefault()).intValue());
			store.setDefault(element + "." + PreferenceConstants.LINE_COLOR,
					StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
			store.setDefault(element + "." + PreferenceConstants.BACKGROUND_COLOR,
					StringConverter.asString((RGB) FormatFeature.SIMPLE_BACKGROUND_COLOR.getDefault()));
		}
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR,
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Tahoma8);
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH,
				((Integer) FormatFeature.LINE_WIDTH.getDefault()).intValue());
		// Shapes hide their names by default, unlike the node loaders.
		store.setDefault(element + "." + "NameVisibility", false);
		store.setDefault(element + "." + PreferenceConstants.TRANSPARENCY, false);
	}

	/**
	 * A null begin or end style leaves that decorator without a default. lineStyle and both sizes
	 * must be non-null, because toString is called on them.
	 */
	private void loadConnectionSettings(IPreferenceStore store, String element, boolean showName,
			ConnectionLineStyle lineStyle, ConnectionPointStyle beginPointStyle, ConnectionPointSize beginPointSize,
			ConnectionPointStyle endPointStyle, ConnectionPointSize endPointSize) {
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY,
				((Integer) FormatFeature.JUSTIFY.getDefault()).intValue());

		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR,
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR,
				StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Tahoma8);
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH,
				((Integer) FormatFeature.LINE_WIDTH.getDefault()).intValue());
		// All five connection calls pass false, so connection names start hidden.
		store.setDefault(element + "." + "NameVisibility", showName);

		store.setDefault(element + "." + PreferenceConstants.LINE_STYLE, lineStyle.toString());

		if (beginPointStyle != null) {
			store.setDefault(element + "." + PreferenceConstants.SOURCE_DECORATOR, beginPointStyle.toString());
		}

		// The size is stored even when the matching style is null, as for BPAssociation.
		store.setDefault(element + "." + PreferenceConstants.SOURCE_DECORATOR_SIZE, beginPointSize.toString());

		if (endPointStyle != null) {
			store.setDefault(element + "." + PreferenceConstants.TARGET_DECORATOR, endPointStyle.toString());
		}
		store.setDefault(element + "." + PreferenceConstants.TARGET_DECORATOR_SIZE, endPointSize.toString());
	}

	/**
	 * Writes the same five keys as loadTextAnnotationSettings, with the same values.
	 */
	private void loadAnnotationSettings(IPreferenceStore store, String element) {
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY, PositionConstants.LEFT);

		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR,
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR,
				StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Tahoma8);
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH,
				((Integer) FormatFeature.LINE_WIDTH.getDefault()).intValue());
	}
}
