/*
 * Shows and edits the appearance of a selected diagram connection in a tabbed property page: a
 * routing-style combo plus drop-down tool items for line style and for begin and end decorator
 * style and size, added to the colour and font controls of ColorsAndFontsPropertySection. setInput
 * requires the model to be a ConnectionGM, and initializeLineDisplayOptionsGroup creates a picker
 * only when the model displays that feature, so a null control field means the picker was never
 * built and every method checks for it. Each tool item keeps its chosen enum value in its widget
 * data. Menu handlers write that data and then call getCommand, which reads it back and builds the
 * command that is run through ETCommandManager. refreshLineDisplayOptionsGroup copies the model
 * back into the controls, and the set-as-default and apply-to-all commands read the same widget
 * data.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.LineSetAsDefaultCommand;
import com.lanronia.ui.infrastructure.commands.SetAsDefaultCommand;
import com.lanronia.ui.infrastructure.commands.SetLinePointSizeCommand;
import com.lanronia.ui.infrastructure.commands.SetLinePointStyleCommand;
import com.lanronia.ui.infrastructure.commands.SetLineStyleCommand;
import com.lanronia.ui.infrastructure.commands.ShowConnectionCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;
import com.lanronia.ui.infrastructure.support.diagram.commands.SetEdgeRouterCommand;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This class implements the Tabbed Property Section for the General Appearance
 * Options of a connection.
 */
public class ConnectionAppearanceSection extends
		ColorsAndFontsPropertySection {

	/**
	 * Combo labels in index order. Both routerNameToRoutingStyleComboIndex and
	 * routingStyleComboIndexToRouterType compare against these exact strings, so renaming or
	 * reordering an entry here changes which router a combo index selects.
	 */
	public static final String[] ROUTING_TYPES = { "Curved", "Elbowed",
			"Straight" };

	// display options: routing style
	private CCombo routingStyleCombo;

	// display options: line style
	private CoolBar coolBarLineStyle;
	/**
	 * Its widget data holds the ConnectionLineStyle that getCommand and
	 * populateSetAsDefaultCommand read. The field stays null when the line style feature is not
	 * displayed.
	 */
	private ToolItem connLineStyleItem;

	// display options: begin point style
	protected Label beginPointStyleLabel;
	/**
	 * These three are created together in createBeginPointStyleDisplay, so a non-null
	 * connBeginPointStyleItem implies that the label, cool bar and tool bar also exist.
	 */
	protected CoolBar coolBarBeginPointStyle;
	protected ToolBar toolBarBeginPointStyle;
	private ToolItem connBeginPointStyleItem;

	// display options: begin point size
	private Label beginPointSizeLabel;
	private CoolBar coolBarBeginPointSize;
	private ToolBar toolBarBeginPointSize;
	/**
	 * Its widget data holds a ConnectionPointSize. Its image is drawn with the begin point style,
	 * so the image changes when that style changes.
	 */
	private ToolItem connBeginPointSizeItem;

	// display options: end point style
	private Label endPointStyleLabel;
	private CoolBar coolBarEndPointStyle;
	private ToolBar toolBarEndPointStyle;
	/**
	 * Its widget data holds the ConnectionPointStyle for the target end. The field stays null when
	 * the target decorator feature is not displayed.
	 */
	private ToolItem connEndPointStyleItem;

	// display options: end point size
	private Label endPointSizeLabel;
	private CoolBar coolBarEndPointSize;
	private ToolBar toolBarEndPointSize;
	private ToolItem connEndPointSizeItem;

	// display options: show:
	protected Button showSelfButton;

	public ConnectionAppearanceSection() {

	}

	/**
	 * Returns the line style drop-down item, or null when isDisplayLineStyle was false at the time
	 * the group was built.
	 */
	protected ToolItem getLineStyleControl() {
		return connLineStyleItem;
	}

	/**
	 * Create the property controls for this Tabbed Property Section.
	 * 
	 * @param parent
	 *            The parent <code>Composite</code> to contain the property
	 *            controls.
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

	}

	/*
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Runs after super.setInput, which sets baseGM. Every (ConnectionGM) cast in this class
		// depends on this check passing. Assert.isTrue throws an AssertionFailedException for any
		// other model type.
		Assert.isTrue(baseGM instanceof ConnectionGM);
	}

	/**
	 * Returns whether the line display span needs to be updated.
	 * 
	 */
	protected boolean need2UpdateLineDisplaySpan() {
		// True when at least one of the five connection-specific pickers is displayed. The routing
		// combo does not count, because it is always created.
		if (isDisplayLineStyle() || isDisplaySourceDecorator()
				|| isDisplaySourceDecoratorSize() || isDisplayTargetDecorator()
				|| isDisplayTargetDecoratorSize()) {
			return true;
		}

		return false;
	}

	/**
	 * Indicate whether line display options should be shown.
	 */
	protected boolean isDisplayLineOptions() {
		// Widens the superclass decision so that the line group still appears for a connection
		// whose only displayed features are these connection-specific ones.
		if (super.isDisplayLineOptions() || isDisplayLineStyle()
				|| isDisplaySourceDecorator() || isDisplaySourceDecoratorSize()
				|| isDisplayTargetDecorator() || isDisplayTargetDecoratorSize()) {
			return true;
		}

		return false;
	}

	/**
	 * Initialize the Line Display Options group of controls.
	 * 
	 * @param composite
	 *            the <code>Composite</code> that will contain the controls.
	 * @param gridData
	 *            the <code>GridData</code> to be set for the Line Display
	 *            Options group.
	 */
	protected void initializeLineDisplayOptionsGroup(Composite composite,
			GridData gridData) {
		// SWT lays out controls in creation order, so creating the routing combo before the
		// superclass controls puts it first in the group, and the pickers created below come after
		// them.
		if (isDisplayRoutingStyle()) {
			createRoutingStyleDisplay(composite);
		}

		super.initializeLineDisplayOptionsGroup(composite, gridData);

		if (isDisplayLineStyle()) {
			createLineStyleDisplay(composite);
		}
		if (isDisplaySourceDecorator()) {
			createBeginPointStyleDisplay(composite);
		}
		if (isDisplaySourceDecoratorSize()) {
			createBeginPointSizeDisplay(composite);
		}
		if (isDisplayTargetDecorator()) {
			createEndPointStyleDisplay(composite);
		}
		if (isDisplayTargetDecoratorSize()) {
			createEndPointSizeDisplay(composite);
		}
	}

	/**
	 * Create the controls for the Routing Style display options.
	 * 
	 * @param composite
	 */
	protected void createRoutingStyleDisplay(Composite composite) {
		// createCombo is given null items, so the combo starts empty and is filled below. The name
		// "routing_style" is the key the combo listener passes on, which selects the routing
		// branch of getCommand.
		routingStyleCombo = createCombo(composite, Messages
				.getString("ConnectionAppearanceSection.ROUTING"),
				(SWT.READ_ONLY | SWT.SINGLE | SWT.BORDER), null,
				"routing_style");

		// Adds the labels in array order, so combo index i always shows ROUTING_TYPES[i]. The
		// index mapping methods depend on this.
		for (int i = 0; i < ROUTING_TYPES.length; i++) {
			routingStyleCombo.add(ROUTING_TYPES[i]);
		}
	}

	/**
	 * Create the controls for the Line Style display options.
	 * 
	 * @param composite
	 */
	protected void createLineStyleDisplay(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString("ConnectionAppearanceSection.LINESTYLE"));
		// The list background colour makes the label match the cool bar and tool bar, which
		// setupCoolBar gives the same colour.
		label.setBackground(label.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		coolBarLineStyle = new CoolBar(composite, SWT.NONE);
		ToolBar toolBar = new ToolBar(coolBarLineStyle, SWT.FLAT);
		// SWT.DROP_DOWN gives the item an arrow. DropDownSelectionListener opens its menu only
		// when the event detail is SWT.ARROW.
		connLineStyleItem = new ToolItem(toolBar, SWT.DROP_DOWN);

		// The first image comes from the model's current line style. The item's data is not set
		// here; it is first filled by refreshLineDisplayOptionsGroup or by a menu choice.
		setupCoolBar(composite, coolBarLineStyle, toolBar, connLineStyleItem,
				ConnectionLineStyle.getImage(((ConnectionGM) baseGM)
						.getConnLineStyle()),
				new LineStyleDropDownSelectionListener(coolBarLineStyle));
	}

	/**
	 * Create the controls for the Begin Point Style display options.
	 * 
	 * @param composite
	 */
	protected void createBeginPointStyleDisplay(Composite composite) {
		beginPointStyleLabel = new Label(composite, SWT.NONE);
		beginPointStyleLabel
				.setText(Messages
						.getString("ConnectionAppearanceSection.BEGINPOINTSTYLE"));
		beginPointStyleLabel.setBackground(beginPointStyleLabel.getDisplay()
				.getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		coolBarBeginPointStyle = new CoolBar(composite, SWT.NONE);
		toolBarBeginPointStyle = new ToolBar(coolBarBeginPointStyle,
				SWT.FLAT);
		connBeginPointStyleItem = new ToolItem(toolBarBeginPointStyle,
				SWT.DROP_DOWN);

		setupCoolBar(composite, coolBarBeginPointStyle, toolBarBeginPointStyle,
				connBeginPointStyleItem,
				ConnectionPointStyle.getImage(((ConnectionGM) baseGM)
						.getBeginPointStyle()),
				new BeginPointStyleDropDownSelectionListener(
						coolBarBeginPointStyle));
	}

	/**
	 * Create the controls for the Begin Point Size display options.
	 * 
	 * @param composite
	 */
	protected void createBeginPointSizeDisplay(Composite composite) {
		beginPointSizeLabel = new Label(composite, SWT.NONE);
		beginPointSizeLabel
				.setText(Messages
						.getString("ConnectionAppearanceSection.BEGINPOINTSIZE"));
		beginPointSizeLabel.setBackground(beginPointSizeLabel.getDisplay()
				.getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		coolBarBeginPointSize = new CoolBar(composite, SWT.NONE);
		toolBarBeginPointSize = new ToolBar(coolBarBeginPointSize,
				SWT.FLAT);
		connBeginPointSizeItem = new ToolItem(toolBarBeginPointSize,
				SWT.DROP_DOWN);

		// A size icon is drawn for a given decorator style, so both the begin size and the begin
		// style are passed to getImage.
		setupCoolBar(composite, coolBarBeginPointSize, toolBarBeginPointSize,
				connBeginPointSizeItem, ConnectionPointSize.getImage(
						((ConnectionGM) baseGM).getBeginPointSize(),
						((ConnectionGM) baseGM).getBeginPointStyle()),
				new BeginPointSizeDropDownSelectionListener(
						coolBarBeginPointSize));
	}

	/**
	 * Create the controls for the End Point Style display options.
	 * 
	 * @param composite
	 */
	protected void createEndPointStyleDisplay(Composite composite) {
		endPointStyleLabel = new Label(composite, SWT.NONE);
		endPointStyleLabel
				.setText(Messages
						.getString("ConnectionAppearanceSection.ENDPOINGSTYLE"));
		endPointStyleLabel.setBackground(endPointStyleLabel.getDisplay()
				.getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		coolBarEndPointStyle = new CoolBar(composite, SWT.NONE);
		toolBarEndPointStyle = new ToolBar(coolBarEndPointStyle, SWT.FLAT);
		connEndPointStyleItem = new ToolItem(toolBarEndPointStyle, SWT.DROP_DOWN);

		// Builds the end style picker the same way as the begin one, with a listener whose menu
		// lists only the styles that isEndPointStyleSupported accepts.
		setupCoolBar(composite, coolBarEndPointStyle, toolBarEndPointStyle,
				connEndPointStyleItem,
				ConnectionPointStyle.getImage(((ConnectionGM) baseGM)
						.getEndPointStyle()),
				new EndPointStyleDropDownSelectionListener(coolBarEndPointStyle));
	}

	/**
	 * Create the controls for the End Point Size display options.
	 * 
	 * @param composite
	 */
	protected void createEndPointSizeDisplay(Composite composite) {
		endPointSizeLabel = new Label(composite, SWT.NONE);
		endPointSizeLabel
				.setText(Messages
						.getString("ConnectionAppearanceSection.ENDPOINGSIZE"));
		endPointSizeLabel.setBackground(endPointSizeLabel.getDisplay()
				.getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		coolBarEndPointSize = new CoolBar(composite, SWT.NONE);
		toolBarEndPointSize = new ToolBar(coolBarEndPointSize, SWT.FLAT);
		connEndPointSizeItem = new ToolItem(toolBarEndPointSize, SWT.DROP_DOWN);

		setupCoolBar(composite, coolBarEndPointSize, toolBarEndPointSize,
				connEndPointSizeItem, ConnectionPointSize.getImage(
						((ConnectionGM) baseGM).getEndPointSize(),
						((ConnectionGM) baseGM).getEndPointStyle()),
				new EndPointSizeDropDownSelectionListener(coolBarEndPointSize));
	}

	/**
	 * Return the selection index of the Routing Style combo corresponding to
	 * the given router name.
	 * 
	 * @param routerName
	 *            The name of the router.
	 * @return The selection index of the combo for the routing name, -1 if not
	 *         found.
	 */
	private int routerNameToRoutingStyleComboIndex(String routerName) {
		// Converts a RouterType constant name to a combo label and then finds that label's
		// position. For example, "RECTILINEAR" gives "Elbowed", which is index 1. A name that is
		// not one of the three listed matches no label, so -1 is returned.
		int idx = -1;
		String routingStyle = "";

		if (routerName.equals("CURVED")) {
			routingStyle = "Curved";
		} else if (routerName.equals("RECTILINEAR")) {
			routingStyle = "Elbowed";
		} else if (routerName.equals("STRAIGHT")) {
			routingStyle = "Straight";
		}

		for (int i = 0; i < ROUTING_TYPES.length; i++) {
			if (ROUTING_TYPES[i].equals(routingStyle)) {
				idx = i;
				break;
			}
		}

		return idx;
	}

	/**
	 * Refresh the Line Display Options group of controls.
	 */
	protected void refreshLineDisplayOptionsGroup() {
		// Guards the casts below when no selection has been set yet. It also skips the superclass
		// refresh.
		if (baseGM == null) {
			return;
		}

		super.refreshLineDisplayOptionsGroup();

		// A -1 index means an unknown router, and the combo keeps its previous selection.
		if (routingStyleCombo != null && baseGM instanceof ConnectionGM) {
			String routerName = ((ConnectionGM) baseGM).getRouterType().name();
			int routingStyleComboIdx = routerNameToRoutingStyleComboIndex(routerName);

			if (routingStyleComboIdx != -1) {
				routingStyleCombo.select(routingStyleComboIdx);
			}
		}
		if (connLineStyleItem != null) {
			// Locking stops the user from dragging or resizing the cool item. The image and data
			// are then reset from the model, so after a refresh the widget data that getCommand
			// reads matches the connection.
			coolBarLineStyle.setLocked(true);
			connLineStyleItem.setImage(ConnectionLineStyle
					.getImage(((ConnectionGM) baseGM).getConnLineStyle()));
			connLineStyleItem.setData(((ConnectionGM) baseGM).getConnLineStyle());
		}
		if (connBeginPointStyleItem != null) {
			coolBarBeginPointStyle.setLocked(true);
			connBeginPointStyleItem.setImage(ConnectionPointStyle
					.getImage(((ConnectionGM) baseGM).getBeginPointStyle()));
			connBeginPointStyleItem
					.setData(((ConnectionGM) baseGM).getBeginPointStyle());
		}
		if (connBeginPointSizeItem != null) {
			coolBarBeginPointSize.setLocked(true);
			connBeginPointSizeItem.setImage(ConnectionPointSize.getImage(
					((ConnectionGM) baseGM).getBeginPointSize(),
					((ConnectionGM) baseGM).getBeginPointStyle()));
			connBeginPointSizeItem
					.setData(((ConnectionGM) baseGM).getBeginPointSize());

            // When the begin decorator style is None, the size label, bar and item are greyed out.
            // They are re-enabled on the next refresh after the style changes.
            boolean enabled = ((ConnectionGM) baseGM).getBeginPointStyle() != ConnectionPointStyle.None;
			beginPointSizeLabel.setEnabled(enabled);
			coolBarBeginPointSize.setEnabled(enabled);
			connBeginPointSizeItem.setEnabled(enabled);
		}

		if (connEndPointStyleItem != null) {
			coolBarEndPointStyle.setLocked(true);
			connEndPointStyleItem.setImage(ConnectionPointStyle
					.getImage(((ConnectionGM) baseGM).getEndPointStyle()));
			connEndPointStyleItem.setData(((ConnectionGM) baseGM)
					.getEndPointStyle());
		}
		if (connEndPointSizeItem != null) {
			coolBarEndPointSize.setLocked(true);
			connEndPointSizeItem.setImage(ConnectionPointSize.getImage(
					((ConnectionGM) baseGM).getEndPointSize(),
					((ConnectionGM) baseGM).getEndPointStyle()));
			connEndPointSizeItem
					.setData(((ConnectionGM) baseGM).getEndPointSize());

            boolean enabled = ((ConnectionGM) baseGM).getEndPointStyle() != ConnectionPointStyle.None;
			endPointSizeLabel.setEnabled(enabled);
			coolBarEndPointSize.setEnabled(enabled);
			connEndPointSizeItem.setEnabled(enabled);
		}
	}

	/**
	 * Only the item is checked because createBeginPointStyleDisplay assigns the label, cool bar
	 * and tool bar together with it. Unlike refresh, this method leaves the tool item itself
	 * untouched.
	 */
	protected void enableBeginPointStyle(boolean enabled) {
		if (connBeginPointStyleItem != null) {
			beginPointStyleLabel.setEnabled(enabled);
			coolBarBeginPointStyle.setEnabled(enabled);
			toolBarBeginPointStyle.setEnabled(enabled);
		}
	}

	protected void enableEndPointStyle(boolean enabled) {
		if (connEndPointStyleItem != null) {
			endPointStyleLabel.setEnabled(enabled);
			coolBarEndPointStyle.setEnabled(enabled);
			toolBarEndPointStyle.setEnabled(enabled);
		}
	}

	/**
	 * Load default preferences for this Tabbed Property Section.
	 */
	protected void loadDefaultValues(BaseGM gm) {
		// Replaces what the pickers show with the plugin's default preferences, read under keys of
		// the form preferenceId + "." + constant. Only the tool items are changed here; nothing is
		// sent to the model. Enum.valueOf parses the stored string as a constant name and throws
		// IllegalArgumentException if it is not one.
		super.loadDefaultValues(gm);

		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();

		ConnectionPointStyle style = null;
		ConnectionPointSize size = null;

		if (connLineStyleItem != null) {
			// The default string is parsed twice, once to choose the image and once for the data
			// that commands read later.
			connLineStyleItem.setImage(ConnectionLineStyle.getImage(ConnectionLineStyle.valueOf(store.getDefaultString(id + "." + PreferenceConstants.LINE_STYLE))));
			connLineStyleItem.setData(ConnectionLineStyle.valueOf(store.getDefaultString(id + "." + PreferenceConstants.LINE_STYLE)));
		}

		if (connBeginPointStyleItem != null) {
			// style is shared with the size block that follows, which needs the decorator style to
			// draw its icon.
			style = ConnectionPointStyle.valueOf(store.getDefaultString(id + "." + PreferenceConstants.SOURCE_DECORATOR));
			if (style != null) {
				connBeginPointStyleItem.setImage(ConnectionPointStyle
						.getImage(style));
				connBeginPointStyleItem.setData(style);
			}
		}
		if (connBeginPointSizeItem != null) {
			size = ConnectionPointSize.valueOf(store.getDefaultString(id + "." + PreferenceConstants.SOURCE_DECORATOR_SIZE));
			// This uses the style set by the begin style block. If the begin style control does
			// not exist, style is still null and the begin size control is left unchanged.
			if (size != null && style != null) {
				connBeginPointSizeItem.setImage(ConnectionPointSize.getImage(
						size, style));
				connBeginPointSizeItem.setData(size);
			}
		}

		if (connEndPointStyleItem != null) {
			// style is reassigned to the target decorator so that the end size icon below is drawn
			// with the end style rather than the begin style.
			style = ConnectionPointStyle.valueOf(store.getDefaultString(id + "." + PreferenceConstants.TARGET_DECORATOR));
			if (style != null) {
				connEndPointStyleItem.setImage(ConnectionPointStyle
						.getImage(style));
				connEndPointStyleItem.setData(style);
			}
		}
		if (connEndPointSizeItem != null) {
			size = ConnectionPointSize.valueOf(store.getDefaultString(id + "." + PreferenceConstants.TARGET_DECORATOR_SIZE));
			if (size != null && style != null) {
				connEndPointSizeItem.setImage(ConnectionPointSize.getImage(
						size, style));
				connEndPointSizeItem.setData(size);
			}
		}
	}

	/**
	 * Call super and add ConnectionGM specific commands
	 * 
	 * @see ColorsAndFontsPropertySection#getApplyToAllOfSelectedTypeCommand(List,
	 *      String)
	 */
	protected CompoundCommand getApplyToAllOfSelectedTypeCommand(
			List<BaseGM> elementsOfCurrentType, String description) {
		// The superclass fills the compound command first. Then seven connection commands are
		// appended for each ConnectionGM in list order, each built by getCommand from the values
		// currently shown in this section, so every element receives the same settings. Elements
		// that are not connections get only the superclass commands.
		CompoundCommand command = super.getApplyToAllOfSelectedTypeCommand(
				elementsOfCurrentType, description);

		Iterator<BaseGM> iter = elementsOfCurrentType.iterator();

		while (iter.hasNext()) {
			BaseGM gm = iter.next();

			if (gm instanceof ConnectionGM) {
				command.add(getCommand(gm, "routing_style"));
				command.add(getCommand(gm, "line_style"));
				command.add(getCommand(gm, "beginpoint_style"));
				command.add(getCommand(gm, "beginpoint_size"));
				command.add(getCommand(gm, "endpoint_style"));
				command.add(getCommand(gm, "endpoint_size"));
				command.add(getCommand(gm, "show_connection"));
			}
		}

		return command;
	}

	protected Command getSetAsDefaultCommand(BaseGM gm) {
		// The font comes from the element's own feature store, while the three colours come from
		// the section's font and colour editor. The new default therefore mixes stored and
		// on-screen values.
		FontData fontData = gm.getFeatureStore().getFontData(
				FormatFeature.FONT);

		LineSetAsDefaultCommand command = new LineSetAsDefaultCommand(gm,
				fontData, fontAndColorsEditor.getFontColor(),
				fontAndColorsEditor.getLineColor(), fontAndColorsEditor
						.getFillColor());
		populateSetAsDefaultCommand(command);

		return command;
	}

	protected void populateSetAsDefaultCommand(SetAsDefaultCommand command) {
		super.populateSetAsDefaultCommand(command);

		// An Applies flag is set only for a picker that exists, and its value is that picker's
		// widget data. A hidden feature therefore leaves the corresponding default unset in the
		// command.
		if (command instanceof LineSetAsDefaultCommand) {
			LineSetAsDefaultCommand lineCommand = (LineSetAsDefaultCommand) command;

			if (connLineStyleItem != null) {
				lineCommand.setLineStyleApplies(true);
				lineCommand
						.setLineStyleValue((ConnectionLineStyle) connLineStyleItem
								.getData());
			}

			if (connBeginPointStyleItem != null) {
				lineCommand.setBeginPointStyleApplies(true);
				lineCommand
						.setBeginPointStyleValue((ConnectionPointStyle) connBeginPointStyleItem
								.getData());
			}

			if (connBeginPointSizeItem != null) {
				lineCommand.setBeginPointSizeApplies(true);
				lineCommand
						.setBeginPointSizeValue((ConnectionPointSize) connBeginPointSizeItem
								.getData());
			}

			if (connEndPointStyleItem != null) {
				lineCommand.setEndPointStyleApplies(true);
				lineCommand
						.setEndPointStyleValue((ConnectionPointStyle) connEndPointStyleItem
								.getData());
			}

			if (connEndPointSizeItem != null) {
				lineCommand.setEndPointSizeApplies(true);
				lineCommand
						.setEndPointSizeValue((ConnectionPointSize) connEndPointSizeItem
								.getData());
			}
		}
	}

	protected CCombo createCombo(Composite parent, String label, int style,
			String[] items, String commandName) {
		// The label is created before the combo so that the two occupy adjacent cells of the
		// parent's grid. A null items array leaves the combo empty.
		getWidgetFactory().createLabel(parent, label);
		CCombo combo = new CCombo(parent, style);

		if (items != null) {
			combo.setItems(items);
		}

		// Set the background of the combo to white
		combo.setBackground(combo.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// The listener keeps commandName, which getCommand later receives to pick the matching
		// branch.
		combo
				.addSelectionListener(new ColorsAndFontsPropertySection.ComboPropertyListener(
						commandName));

		return combo;
	}

	/**
	 * Get the appropriate Command for the given BaseGM based on the given
	 * commandName.
	 * 
	 * @param gm
	 *            - The <code>BaseGM</code> for which to get a Command.
	 * @param commandName
	 *            - The type of Command to get.
	 * @return The new Command for this changed property.
	 */
	protected ETCommand getCommand(BaseGM gm, String commandName) {
		// Picks the command from commandName. Each connection branch also needs its control to
		// exist, otherwise the name falls through to the superclass. Values come from the tool
		// items' widget data, not from gm, and gm is cast to ConnectionGM, so those branches
		// assume a connection model. The final cast requires every command built here or by the
		// superclass to be an ETCommand.
		Command newCommand = null;

		// decide which command to execute
		if (commandName.equals("line_style") && connLineStyleItem != null) {
			newCommand = new SetLineStyleCommand((ConnectionGM) gm, (ConnectionLineStyle) connLineStyleItem.getData());
		} else if (commandName.equals("beginpoint_style") && connBeginPointStyleItem != null) {
			newCommand = new SetLinePointStyleCommand((ConnectionGM) gm, (ConnectionPointStyle) connBeginPointStyleItem.getData(), true);
		} else if (commandName.equals("beginpoint_size") && connBeginPointSizeItem != null) {
			newCommand = new SetLinePointSizeCommand((ConnectionGM) gm, (ConnectionPointSize) connBeginPointSizeItem.getData(), true);
		} else if (commandName.equals("endpoint_style") && connEndPointStyleItem != null) {
			newCommand = new SetLinePointStyleCommand((ConnectionGM) gm, (ConnectionPointStyle) connEndPointStyleItem.getData(), false);
		} else if (commandName.equals("endpoint_size") && connEndPointSizeItem != null) {
			newCommand = new SetLinePointSizeCommand((ConnectionGM) gm, (ConnectionPointSize) connEndPointSizeItem.getData(), false);
		} else if (commandName.equals("show_connection") && showSelfButton != null) {
			boolean show = showSelfButton.getSelection();
			newCommand = new ShowConnectionCommand(gm, show);
		} else if (commandName.equals("routing_style")) {
			// The routing branch ignores gm. It builds one SetEdgeRouterCommand for the active
			// part and the whole current selection. For example, index 2 gives "Straight" and then
			// RouterType.STRAIGHT.
			int comboSelectionIdx = routingStyleCombo.getSelectionIndex();
			IAdaptable targetPart = getPart();
			RouterType router = routingStyleComboIndexToRouterType(comboSelectionIdx);
			List<ConnectableConnectionPart> parts = null;

			if (getSelection() instanceof IStructuredSelection) {
				// The selection list is cast unchecked to connection edit parts. Its elements are
				// not checked here.
				parts = ((IStructuredSelection)getSelection()).toList();
			}

			// If there is no part, no router or no structured selection, the superclass decides
			// how to handle "routing_style".
			if (targetPart != null && router != null && parts != null) {
				newCommand = new SetEdgeRouterCommand(targetPart, router, parts);
			} else {
				newCommand = super.getCommand(gm, commandName);
			}
		} else {
			newCommand = super.getCommand(gm, commandName);
		}

		return (ETCommand) newCommand;
	}

	/**
	 * Return the RouterType corresponding to the given combo index in the
	 * Routing Style combo.
	 * 
	 * @param comboIdx
	 *            The index of the Routing Style combo.
	 * @return The corresponding RouterType, null if not found.
	 */
	private RouterType routingStyleComboIndexToRouterType(int comboIdx) {
		// Reverses the label mapping by the text at comboIdx: "Curved" gives CURVED, "Elbowed"
		// gives RECTILINEAR and "Straight" gives STRAIGHT. The result is null only if a label
		// matches none of the three.
		RouterType routerType = null;

		if (ROUTING_TYPES[comboIdx].equals("Curved")) {
			routerType = RouterType.CURVED;
		} else if (ROUTING_TYPES[comboIdx].equals("Elbowed")) {
			routerType = RouterType.RECTILINEAR;
		} else if (ROUTING_TYPES[comboIdx].equals("Straight")) {
			routerType = RouterType.STRAIGHT;
		}

		return routerType;
	}

	/**
	 * Indicate whether routing style should be displayed.
	 * 
	 * @return <code>true</code> if routing style should be displayed,
	 *         <code>false</code> otherwise.
	 */
	private boolean isDisplayRoutingStyle() {
		// This feature is displayed even it doesn't exist in the Diagram's
		// FeatureStore.
		return true;
	}

	/**
	 * Indicate whether line style should be displayed.
	 * 
	 * @return <code>true</code> if line style should be displayed,
	 *         <code>false</code> otherwise.
	 */
	private boolean isDisplayLineStyle() {
		// The model's isDisplayFeature answers decide whether a picker is created. These same
		// answers are then reflected by the null checks in refresh, default loading and command
		// building.
		return baseGM.isDisplayFeature(FormatFeature.LINE_STYLE);
	}

	/**
	 * Indicate whether source decorator should be displayed.
	 * 
	 * @return <code>true</code> if source decorator should be displayed,
	 *         <code>false</code> otherwise.
	 */
	private boolean isDisplaySourceDecorator() {
		return baseGM.isDisplayFeature(FormatFeature.SOURCE_DECORATOR);
	}

	/**
	 * Indicate whether source decorator size should be displayed.
	 * 
	 * @return <code>true</code> if source decorator size should be
	 *         displayed, <code>false</code> otherwise.
	 */
	private boolean isDisplaySourceDecoratorSize() {
		return baseGM.isDisplayFeature(FormatFeature.SOURCE_DECORATOR_SIZE);
	}

	/**
	 * Indicate whether target decorator should be displayed.
	 * 
	 * @return <code>true</code> if target decorator should be displayed,
	 *         <code>false</code> otherwise.
	 */
	private boolean isDisplayTargetDecorator() {
		return baseGM.isDisplayFeature(FormatFeature.TARGET_DECORATOR);
	}

	/**
	 * Indicate whether target decorator size should be displayed.
	 * 
	 * @return <code>true</code> if target decorator size should be
	 *         displayed, <code>false</code> otherwise.
	 */
	private boolean isDisplayTargetDecoratorSize() {
		return baseGM.isDisplayFeature(FormatFeature.TARGET_DECORATOR_SIZE);
	}

	private void setupCoolBar(Composite composite, CoolBar coolbar,
			ToolBar toolBar, ToolItem item, Image defaultImage,
			DropDownSelectionListener listener) {
		coolbar.setBackground(composite.getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		GridData d = new GridData();
		// The layout places the cool bar with a fixed width hint of 100 and a negative horizontal
		// indent.
		d.horizontalIndent = -16;
		d.widthHint = 100;
		coolbar.setLayoutData(d);

		toolBar.setBackground(composite.getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));

		item.setImage(defaultImage);
		item.addSelectionListener(listener);

		// A CoolItem can host only one control, so the tool bar becomes its control. The tool
		// bar's preferred size is passed through CoolItem.computeSize to add the cool item's trim.
		// The minimum width is the tool item's width, so the bar cannot shrink below the drop-down
		// button.
		CoolItem dropDownItem = new CoolItem(coolbar, SWT.DROP_DOWN);
		dropDownItem.setControl(toolBar);
		Point dropSize = toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		dropSize = dropDownItem.computeSize(dropSize.x, dropSize.y);
		dropDownItem.setSize(dropSize);
		dropDownItem.setMinimumSize(item.getWidth(), dropSize.y);

	}

	/**
	 * Owns one lazily built menu per picker. The first click builds it through buildMenuItems, and
	 * later clicks call updateMenuItems so subclasses can redraw icons. Only a click on the arrow
	 * toggles the menu. The visible flag is cleared by menuHidden, so a menu closed by clicking
	 * elsewhere is not treated as still open.
	 */
	class DropDownSelectionListener extends SelectionAdapter {
		private Menu menu = null;
		private boolean visible = false;
		private CoolBar coolbar;

		public DropDownSelectionListener(CoolBar coolbar) {
			this.coolbar = coolbar;
		}

		public void widgetSelected(SelectionEvent event) {
			if (menu == null) {
				// The menu is parented to the cool bar's shell and is created on the first
				// selection event, after the section's widgets exist.
				Shell shell = coolbar.getParent().getShell();
				menu = new Menu(shell);
				menu.addMenuListener(new MenuAdapter() {
					public void menuHidden(MenuEvent e) {
						visible = false;
					}
				});
				buildMenuItems(menu);
			} else {
				updateMenuItems(menu);
			}

			if (event.detail == SWT.ARROW) {
				if (visible) {
					setMenuVisible(false);
				} else {
					ToolItem toolItem = (ToolItem) event.widget;
					ToolBar toolBar = toolItem.getParent();
					Rectangle toolItemBounds = toolItem.getBounds();
					// Converts the item's top-left corner to display coordinates and shows the
					// menu just below it. For example, an item at (10,5) with height 22 in a tool
					// bar whose origin is at display (300,400) gives a menu at (310,427).
					Point point = toolBar.toDisplay(new Point(toolItemBounds.x,
							toolItemBounds.y));
					menu.setLocation(point.x, point.y + toolItemBounds.height);
					setMenuVisible(true);
				}
			}
		}

		/**
		 * These hooks do nothing in the base class. Subclasses fill the menu and, where needed,
		 * refresh it before each click.
		 */
		protected void buildMenuItems(Menu m) {

		}
		
		protected void updateMenuItems(Menu m) {
			
		}

		/**
		 * Records the new state so the next arrow click knows whether to open or close the menu.
		 */
		protected void setMenuVisible(boolean visible) {
			menu.setVisible(visible);
			this.visible = visible;
		}
	}

	class LineStyleDropDownSelectionListener extends DropDownSelectionListener {
		public LineStyleDropDownSelectionListener(CoolBar coolbar) {
			super(coolbar);
		}

		/**
		 * Adds one entry per ConnectionLineStyle value. A click hides the menu and stores the
		 * style in the tool item's data before calling getCommand, because getCommand reads the
		 * line style from that data. If the order were reversed, the previous style would be sent.
		 */
		protected void buildMenuItems(Menu menu) {
			for (final ConnectionLineStyle style : ConnectionLineStyle.values()) {
				MenuItem menuItem = new MenuItem(menu, SWT.NONE);
				menuItem.setImage(ConnectionLineStyle.getImage(style));
				menuItem.setData(style);

				menuItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						setMenuVisible(false);
						connLineStyleItem.setData(style);
						connLineStyleItem.setImage(ConnectionLineStyle
								.getImage(style));
						Command command = getCommand(baseGM, "line_style");
						ETCommandManager.getInstance().execute(command);
					}
				});
			}
		}
	}

	class BeginPointStyleDropDownSelectionListener extends
			DropDownSelectionListener {
		public BeginPointStyleDropDownSelectionListener(CoolBar coolbar) {
			super(coolbar);
		}

		protected void buildMenuItems(Menu menu) {
			for (final ConnectionPointStyle style : ConnectionPointStyle.values()) {
				// Offers only the begin styles that the model accepts, so the menu can be shorter
				// than the enum.
				if (((ConnectionGM) baseGM).isBeginPointStyleSupported(style)) {
					MenuItem menuItem = new MenuItem(menu, SWT.NONE);
					menuItem.setImage(ConnectionPointStyle.getImage(style));
					menuItem.setData(style);
					menuItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							setMenuVisible(false);
							connBeginPointStyleItem.setData(style);
							connBeginPointStyleItem
									.setImage(ConnectionPointStyle
											.getImage(style));
							Command command = getCommand(baseGM,
									"beginpoint_style");
							ETCommandManager.getInstance().execute(command);
						}
					});
				}
			}
		}
	}

	class BeginPointSizeDropDownSelectionListener extends
			DropDownSelectionListener {
		public BeginPointSizeDropDownSelectionListener(CoolBar coolbar) {
			super(coolbar);
		}

		/**
		 * The icons are drawn for the begin style at the time the menu is built. updateMenuItems
		 * redraws them on later clicks, because the begin style may have changed since then.
		 */
		protected void buildMenuItems(Menu menu) {
			for (final ConnectionPointSize size : ConnectionPointSize.values()) {
				MenuItem menuItem = new MenuItem(menu, SWT.NONE);
				menuItem.setImage(ConnectionPointSize.getImage(size,
						((ConnectionGM) baseGM).getBeginPointStyle()));
				menuItem.setData(size);

				menuItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						setMenuVisible(false);
						connBeginPointSizeItem.setData(size);
						connBeginPointSizeItem.setImage(ConnectionPointSize
								.getImage(size, ((ConnectionGM) baseGM)
										.getBeginPointStyle()));
						Command command = getCommand(baseGM, "beginpoint_size");
						ETCommandManager.getInstance().execute(command);
					}
				});
			}
		}

		/**
		 * Depends on every menu item's data being the ConnectionPointSize stored in
		 * buildMenuItems.
		 */
		protected void updateMenuItems(Menu m) {
			for (MenuItem menuItem : m.getItems()) {
				ConnectionPointSize size = (ConnectionPointSize)menuItem.getData();

				menuItem.setImage(ConnectionPointSize.getImage(size, ((ConnectionGM)baseGM).getBeginPointStyle()));
			}
		}
	}

	class EndPointStyleDropDownSelectionListener extends
			DropDownSelectionListener {
		public EndPointStyleDropDownSelectionListener(CoolBar coolbar) {
			super(coolbar);
		}

		protected void buildMenuItems(Menu menu) {
			for (final ConnectionPointStyle style : ConnectionPointStyle.values()) {
				// Offers only the end styles that the model accepts for the target end.
				if (((ConnectionGM) baseGM).isEndPointStyleSupported(style)) {
					MenuItem menuItem = new MenuItem(menu, SWT.NONE);
					menuItem.setImage(ConnectionPointStyle.getImage(style));
					menuItem.setData(style);
					menuItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							setMenuVisible(false);
							connEndPointStyleItem.setData(style);
							connEndPointStyleItem.setImage(ConnectionPointStyle
									.getImage(style));
							Command command = getCommand(baseGM, "endpoint_style");
							ETCommandManager.getInstance().execute(command);
					    }
                    });
				}
			}
		}
	}

	class EndPointSizeDropDownSelectionListener extends DropDownSelectionListener {
		public EndPointSizeDropDownSelectionListener(CoolBar coolbar) {
			super(coolbar);
		}

		protected void buildMenuItems(Menu menu) {
			// Same approach as the begin size menu, but the icons and the command use the end
			// decorator style and the endpoint_size branch.
			for (final ConnectionPointSize size : ConnectionPointSize.values()) {
				MenuItem menuItem = new MenuItem(menu, SWT.NONE);
				menuItem.setImage(ConnectionPointSize.getImage(size,
						((ConnectionGM) baseGM).getEndPointStyle()));
				menuItem.setData(size);

				menuItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						setMenuVisible(false);
						connEndPointSizeItem.setData(size);
						connEndPointSizeItem.setImage(ConnectionPointSize
								.getImage(size, ((ConnectionGM) baseGM)
										.getEndPointStyle()));
						Command command = getCommand(baseGM, "endpoint_size");
						ETCommandManager.getInstance().execute(command);
					}
				});
			}
		}

		protected void updateMenuItems(Menu m) {
			for (MenuItem menuItem : m.getItems()) {
				ConnectionPointSize size = (ConnectionPointSize)menuItem.getData();

				menuItem.setImage(ConnectionPointSize.getImage(size, ((ConnectionGM)baseGM).getEndPointStyle()));
			}
		}
    }

	protected boolean isRefreshingNecessary(String propertyName) {
		// A change to the connection's visibility or its router requires a refresh, so the show
		// control and the routing combo stay current. Every other property name is left to the
		// superclass to decide.
		if (propertyName.equals("Visible")) {
			return true;
		}

		if (propertyName.equals("routerChanged")) {
			return true;
		}

		return super.isRefreshingNecessary(propertyName);
	}
}
