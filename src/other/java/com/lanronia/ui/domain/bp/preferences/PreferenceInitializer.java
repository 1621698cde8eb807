/*
 * Registers default preference values in BPPlugin's preference store; values the user has set are
 * left as they are, because only defaults are written. Per-element keys are built as element name,
 * a dot, then a feature name, for example "BPTask." followed by PreferenceConstants.FONT.
 * initializeDefaultPreferences sets a few global options, then calls one loader per category:
 * plain nodes, expandable subprocesses, triggers, text annotations, connections, detached labels,
 * shapes and annotations. Each loader writes a fixed set of keys, mostly taken from FormatFeature
 * defaults, with RGB values turned into strings. Calling setDefault again on the same key replaces
 * the earlier default, so the explicit overrides must stay after the loader calls they override.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * Font descriptor strings stored verbatim as FONT defaults. Arial9 is the general node
	 * default, Arial8 is used for triggers, Arial12 for pools, and Tahoma8 for shapes, connections
	 * and annotations.
	 */
	private static final String Arial8 = "1|Arial|8|1|WINDOWS|1|-12|0|0|0|0|0|0|0|0|3|2|1|34|Arial";
	private static final String Arial9 = "1|Arial|9|1|WINDOWS|1|-12|0|0|0|700|0|0|0|0|3|2|1|34|Arial";
	private static final String Arial12 = "1|Arial|12|1|WINDOWS|1|-12|0|0|0|700|0|0|0|0|3|2|1|34|Arial";
	private static final String Tahoma8 = "1|Tahoma|8|0|WINDOWS|1|-11|0|0|0|0|0|0|0|0|3|2|1|34|Tahoma";

	/**
	 * @see AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		// Everything here goes into BPPlugin's store. The reference-object format page in this
		// package reads and writes InfrastructurePlugin's store instead.
		IPreferenceStore store = BPPlugin.getDefault().getPreferenceStore();

		store.setDefault("ProjectValidation", "Off"); //$NON-NLS-1$ //$NON-NLS-2$

		store.setDefault("AllowInvalidRelationship", "prompt"); //$NON-NLS-1$ //$NON-NLS-2$

		// Sort diagram elements
		store.setDefault("SortTypes", "Alphabetical"); //$NON-NLS-1$ //$NON-NLS-2$

		// Pool options
		store.setDefault("AdjustPoolSizeWhenReSizingLanes", true); //$NON-NLS-1$

		// Invisible pool warning settings
		store.setDefault("ShowInvisiblePoolDialog", true); //$NON-NLS-1$

		// Plain global flags that are not tied to an element type. Their keys have no element
		// prefix.
		store.setDefault("CreateISPUponDiagramDrag", true); //$NON-NLS-1$

		// Loads settings that are specific to an element type (e.g. Task,
		// Gateway, etc)
		loadDefaultSettings(store, "BPStartEvent"); //$NON-NLS-1$
		loadDefaultSettings(store, "BPIntermediateEvent"); //$NON-NLS-1$
		loadDefaultSettings(store, "BPEndEvent"); //$NON-NLS-1$
		loadDefaultSettings(store, "BPOffPageConnector"); //$NON-NLS-1$
		loadDefaultSettings(store, "BPTask"); //$NON-NLS-1$
		// Expandable subprocesses get the usual node keys plus ALIGN, the figure shape and the
		// expander visibility.
		loadExpandableNodeSettings(store, "BPEmbeddedSubProcess"); //$NON-NLS-1$
		loadExpandableNodeSettings(store, "BPIndependentSubProcess"); //$NON-NLS-1$
		loadDefaultSettings(store, "BPGateway"); //$NON-NLS-1$
		loadDefaultSettings(store, "BPPool"); //$NON-NLS-1$
		loadDefaultSettings(store, "BPLane"); //$NON-NLS-1$
		loadDefaultSettings(store, "BPDataObject"); //$NON-NLS-1$
		// Text annotations get no shadow, gradient, background or NameVisibility defaults here.
		loadTextAnnotationSettings(store, "BPTextAnnotation"); //$NON-NLS-1$
		loadDefaultSettings(store, "BPGroup"); //$NON-NLS-1$

		// Uses the node defaults, but with Arial8 in place of Arial9 as the font.
		loadTriggerSettings(store, "BPEventTrigger"); //$NON-NLS-1$

		// Loads settings specific to connections
		loadConnectionSettings(store, "BPMessageFlow", false, ConnectionLineStyle.Dash, //$NON-NLS-1$
				ConnectionPointStyle.Circle, ConnectionPointSize.Small, ConnectionPointStyle.HollowTriangle,
				ConnectionPointSize.Small);
		// Both decorator styles are given explicitly here. For message flow above, the source end
		// is a small circle and the target end a small hollow triangle.
		loadConnectionSettings(store, "BPSequenceFlow", false, ConnectionLineStyle.Solid, //$NON-NLS-1$
				ConnectionPointStyle.None, ConnectionPointSize.Small, ConnectionPointStyle.Triangle,
				ConnectionPointSize.Small);
		// Passing null for both decorator styles means no SOURCE_DECORATOR or TARGET_DECORATOR
		// default is written for associations. Their decorator sizes are still written.
		loadConnectionSettings(store, "BPAssociation", false, ConnectionLineStyle.Dash, null, //$NON-NLS-1$
				ConnectionPointSize.Small, null, ConnectionPointSize.Small);

		// Loads settings specific to detached labels
		loadDetachedLabelSettings(store, "DetachedLabel"); //$NON-NLS-1$

		/*
		 * Other default type-specific settings that are overriding the default
		 * value
		 */

		// Hide label name of simple elements
		store.setDefault("BPStartEvent.NameVisibility", false); //$NON-NLS-1$
		// These replace the NameVisibility value of true written by loadDefaultSettings for these
		// types, so they must run after those calls.
		store.setDefault("BPIntermediateEvent.NameVisibility", false); //$NON-NLS-1$
		store.setDefault("BPEndEvent.NameVisibility", false); //$NON-NLS-1$
		store.setDefault("BPOffPageConnector.NameVisibility", false); //$NON-NLS-1$

		// Set default font for pools
		store.setDefault("BPPool." + PreferenceConstants.FONT, Arial12); //$NON-NLS-1$

		// Set default background color for Lane
		store.setDefault("BPLane." + PreferenceConstants.BACKGROUND_COLOR, "247,252,255"); //$NON-NLS-1$ //$NON-NLS-2$

		// ShapeText takes a separate branch in loadShapeSettings. The other nine shapes get
		// identical defaults.
		loadShapeSettings(store, "ShapeText"); //$NON-NLS-1$
		loadShapeSettings(store, "ShapeCircle"); //$NON-NLS-1$
		loadShapeSettings(store, "ShapeCylinder"); //$NON-NLS-1$
		loadShapeSettings(store, "ShapeDiamond"); //$NON-NLS-1$
		loadShapeSettings(store, "ShapeHexagon"); //$NON-NLS-1$
		loadShapeSettings(store, "ShapeOctagon"); //$NON-NLS-1$
		loadShapeSettings(store, "ShapePentagon"); //$NON-NLS-1$
		loadShapeSettings(store, "ShapeRectangle"); //$NON-NLS-1$
		loadShapeSettings(store, "ShapeRoundRectangle"); //$NON-NLS-1$
		loadShapeSettings(store, "ShapeTriangle"); //$NON-NLS-1$

		// Uses ConnectionPointStyle.None rather than null, so both decorator keys are written with
		// the None value.
		loadConnectionSettings(store, "ShapeConnectingObject", false, ConnectionLineStyle.Solid, //$NON-NLS-1$
				ConnectionPointStyle.None, ConnectionPointSize.Small, ConnectionPointStyle.None,
				ConnectionPointSize.Small);

		// Uses the same keys and values as loadTextAnnotationSettings, but under the "Annotation"
		// prefix.
		loadAnnotationSettings(store, "Annotation"); //$NON-NLS-1$
	}

	/**
	 * loadDefaultSettings writes Arial9 to FONT first; the following setDefault replaces it with
	 * Arial8 for the trigger.
	 */
	private void loadTriggerSettings(IPreferenceStore store, String element) {
		loadDefaultSettings(store, element);

		store.setDefault(element + "." + PreferenceConstants.FONT, Arial8); //$NON-NLS-1$
	}

	/**
	 * Writes the standard node keys. Each cast assumes the FormatFeature default has that runtime
	 * type, and a different type would throw ClassCastException while defaults are being
	 * initialized.
	 */
	private void loadDefaultSettings(IPreferenceStore store, String element) {
		// Read defaults from format features
		store.setDefault(element + "." + PreferenceConstants.SHADOWING, //$NON-NLS-1$ 
				(Boolean) FormatFeature.SHADOW.getDefault());
		store.setDefault(element + "." + PreferenceConstants.GRADIENT, //$NON-NLS-1$ 
				(Boolean) FormatFeature.GRADIENT.getDefault());
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY, //$NON-NLS-1$ 
				(Integer) FormatFeature.JUSTIFY.getDefault());
		// Set default alignment for task element only.
		if (element.equalsIgnoreCase("BPTask")) { //$NON-NLS-1$
			// Among the types loaded through this method, only BPTask gets an ALIGN default. The
			// comparison ignores case, so a name such as "bptask" would match as well.
			store.setDefault(element + "." + PreferenceConstants.ALIGN, //$NON-NLS-1$
					(Integer) FormatFeature.ALIGN.getDefault());
		}
		// Colours are stored as strings made by StringConverter.asString, the same comma-separated
		// RGB form as the lane override "247,252,255".
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
		// Using Simple Background Color
		store.setDefault(element + "." + PreferenceConstants.BACKGROUND_COLOR, //$NON-NLS-1$ 
				StringConverter.asString(((RGB) FormatFeature.SIMPLE_BACKGROUND_COLOR.getDefault())));

		store.setDefault(element + "." + PreferenceConstants.FONT, Arial9); //$NON-NLS-1$
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH, //$NON-NLS-1$
				(Integer) FormatFeature.LINE_WIDTH.getDefault());
		// Every type loaded here starts visible. The start, intermediate and end events and the
		// off-page connector are later switched to false.
		store.setDefault(element + "." + "NameVisibility", //$NON-NLS-1$ //$NON-NLS-2$
				true);
	}

	/**
	 * Writes the same keys as loadDefaultSettings, except that ALIGN is written unconditionally.
	 * It also adds the expandable figure shape and the expander visibility.
	 */
	private void loadExpandableNodeSettings(IPreferenceStore store, String element) {
		// Read defaults from format features
		store.setDefault(element + "." + PreferenceConstants.SHADOWING, //$NON-NLS-1$
				(Boolean) FormatFeature.SHADOW.getDefault());
		store.setDefault(element + "." + PreferenceConstants.GRADIENT, //$NON-NLS-1$
				(Boolean) FormatFeature.GRADIENT.getDefault());
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY, //$NON-NLS-1$
				(Integer) FormatFeature.JUSTIFY.getDefault());
		store.setDefault(element + "." + PreferenceConstants.ALIGN, //$NON-NLS-1$
				(Integer) FormatFeature.ALIGN.getDefault());
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
		// Using Simple Background Color
		store.setDefault(element + "." + PreferenceConstants.BACKGROUND_COLOR, //$NON-NLS-1$ 
				StringConverter.asString(((RGB) FormatFeature.SIMPLE_BACKGROUND_COLOR.getDefault())));

		store.setDefault(element + "." + PreferenceConstants.FONT, Arial9); //$NON-NLS-1$
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH, //$NON-NLS-1$
				(Integer) FormatFeature.LINE_WIDTH.getDefault());
		store.setDefault(element + "." + "NameVisibility", //$NON-NLS-1$ //$NON-NLS-2$
				true);

		// Expandable Figure Shape
		store.setDefault(element + "." + "ExpandableFigureShape", //$NON-NLS-1$ //$NON-NLS-2$
				ExpandableFigureShape.RoundedEdgeBox.toString());

		// The shape above is stored as the RoundedEdgeBox enum's toString text, so the code
		// reading it must convert back from that name.
		store.setDefault(element + "." + "ExpanderVisibility", //$NON-NLS-1$ //$NON-NLS-2$
				true);
	}

	/**
	 * JUSTIFY is the literal 1 here, not the FormatFeature.JUSTIFY default used by the node and
	 * connection loaders.
	 */
	private void loadTextAnnotationSettings(IPreferenceStore store, String element) {
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY, //$NON-NLS-1$
				1);
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Tahoma8); //$NON-NLS-1$
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH, //$NON-NLS-1$
				(Integer) FormatFeature.LINE_WIDTH.getDefault());
	}

	/**
	 * Detached labels only get text-related keys: justification, font colour, font and name
	 * visibility. They have no line or fill defaults.
	 */
	private void loadDetachedLabelSettings(IPreferenceStore store, String element) {
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY, //$NON-NLS-1$
				(Integer) FormatFeature.JUSTIFY.getDefault());
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));

		store.setDefault(element + "." + PreferenceConstants.FONT, Arial9); //$NON-NLS-1$
		store.setDefault(element + "." + "NameVisibility", //$NON-NLS-1$ //$NON-NLS-2$
				true);
	}

	/**
	 * Shadowing and the keys after the if/else are common to every shape; the branch decides
	 * justification, colours and line settings.
	 */
	private void loadShapeSettings(IPreferenceStore store, String element) {

		store.setDefault(element + "." + PreferenceConstants.SHADOWING, //$NON-NLS-1$
				(Boolean) FormatFeature.SHADOW.getDefault());

		// This is a case-sensitive match, unlike the equalsIgnoreCase check in
		// loadDefaultSettings.
		if (element.equals("ShapeText")) { //$NON-NLS-1$

			store.setDefault(element + "." + PreferenceConstants.JUSTIFY, //$NON-NLS-1$
					1);

			// The system list background is read when the defaults are initialized, so ShapeText's
			// line and fill default to the same platform colour. The border then blends into the
			// fill.
			String systemBackGround = StringConverter.asString(Display.getDefault()
					.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB());
			store.setDefault(element + "." + PreferenceConstants.LINE_COLOR, //$NON-NLS-1$ 
					systemBackGround);
			store.setDefault(element + "." + PreferenceConstants.BACKGROUND_COLOR, systemBackGround); //$NON-NLS-1$

			// LINE_TRANSPARENCY is only given a default for ShapeText.
			store.setDefault(element + "." + PreferenceConstants.LINE_TRANSPARENCY, false); //$NON-NLS-1$
		}
		else {
			// Non-text shapes get ALIGN and LINE_STYLE, which ShapeText lacks. Their JUSTIFY comes
			// from FormatFeature instead of the literal 1.
			store.setDefault(element + "." + PreferenceConstants.ALIGN, //$NON-NLS-1$
					(Integer) FormatFeature.ALIGN.getDefault());

			// The line style default is stored through toString, as the connection line styles
			// are.
			store.setDefault(element + "." + PreferenceConstants.LINE_STYLE, //$NON-NLS-1$
					FormatFeature.LINE_STYLE.getDefault().toString());

			store.setDefault(element + "." + PreferenceConstants.JUSTIFY, //$NON-NLS-1$
					(Integer) FormatFeature.JUSTIFY.getDefault());
			store.setDefault(element + "." + PreferenceConstants.LINE_COLOR, //$NON-NLS-1$
					StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));

			// Using Simple Background Color
			store.setDefault(element + "." + PreferenceConstants.BACKGROUND_COLOR, //$NON-NLS-1$ 
					StringConverter.asString(((RGB) FormatFeature.SIMPLE_BACKGROUND_COLOR.getDefault())));
		}
		// Font colour, Tahoma8 font, line width, hidden name and opaque fill apply to both
		// branches.
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));

		store.setDefault(element + "." + PreferenceConstants.FONT, Tahoma8); //$NON-NLS-1$

		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH, //$NON-NLS-1$
				(Integer) FormatFeature.LINE_WIDTH.getDefault());

		// Default name visibility false
		store.setDefault(element + "." + "NameVisibility", //$NON-NLS-1$ //$NON-NLS-2$
				false);

		// Default transparency false
		store.setDefault(element + "." + PreferenceConstants.TRANSPARENCY, //$NON-NLS-1$
				false);
	}

	/**
	 * @param store
	 * @param element
	 * @param showName
	 *            boolean - True if the name is shown for this type
	 */
	private void loadConnectionSettings(IPreferenceStore store, String element, boolean showName,
			ConnectionLineStyle connectionLineStyle, ConnectionPointStyle sourceDecoratorStyle,
			ConnectionPointSize sourceDecoratorSize, ConnectionPointStyle targetDecoratorStyle,
			ConnectionPointSize targetDecoratorSize) {
		// Connections get no shadow, gradient or background defaults. connectionLineStyle and both
		// decorator sizes are dereferenced for toString, so they must not be null. Only the
		// decorator styles may be null.
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY, //$NON-NLS-1$
				(Integer) FormatFeature.JUSTIFY.getDefault());
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Tahoma8); //$NON-NLS-1$
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH, //$NON-NLS-1$
				(Integer) FormatFeature.LINE_WIDTH.getDefault());
		// Every connection loaded by initializeDefaultPreferences passes false here.
		store.setDefault(element + "." + "NameVisibility", showName); //$NON-NLS-1$ //$NON-NLS-2$

		store.setDefault(element + "." + PreferenceConstants.LINE_STYLE, connectionLineStyle.toString()); //$NON-NLS-1$

		// A null style leaves the key without a default rather than storing a "none" value.
		if (sourceDecoratorStyle != null) {
			store.setDefault(element + "." + PreferenceConstants.SOURCE_DECORATOR, //$NON-NLS-1$
					sourceDecoratorStyle.toString());
		}
		// The size is written even when the matching style is null, as for BPAssociation.
		store.setDefault(element + "." + PreferenceConstants.SOURCE_DECORATOR_SIZE, //$NON-NLS-1$
				sourceDecoratorSize.toString());
		if (targetDecoratorStyle != null) {
			store.setDefault(element + "." + PreferenceConstants.TARGET_DECORATOR, //$NON-NLS-1$
					targetDecoratorStyle.toString());
		}
		store.setDefault(element + "." + PreferenceConstants.TARGET_DECORATOR_SIZE, //$NON-NLS-1$
				targetDecoratorSize.toString());
	}

	/**
	 * Uses the literal 1 for JUSTIFY with Tahoma8, matching the text annotation loader key for
	 * key.
	 */
	private void loadAnnotationSettings(IPreferenceStore store, String element) {
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY, //$NON-NLS-1$
				1);
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR, //$NON-NLS-1$
				StringConverter.asString((RGB) FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Tahoma8); //$NON-NLS-1$
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH, //$NON-NLS-1$
				(Integer) FormatFeature.LINE_WIDTH.getDefault());
	}
}
