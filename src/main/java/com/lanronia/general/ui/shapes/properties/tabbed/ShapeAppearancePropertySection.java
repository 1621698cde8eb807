/*
 * Builds the appearance tab of the properties view for diagram shapes. It adds three controls to
 * the inherited colours-and-fonts section: a border line style drop-down and checkboxes for fill
 * transparency and line transparency. Each extra control is created only when the selected element
 * displays the matching format feature, so its field stays null otherwise, and later methods test
 * for null or for the feature flag before using it. Refresh methods copy the element's state into
 * the controls, and user changes go through getCommand, which maps a property name to a command.
 * The same control values also feed the set-as-default and apply-to-all commands, and
 * loadDefaultValues can overwrite them from preference defaults.
 */
package com.lanronia.general.ui.shapes.properties.tabbed;

import com.lanronia.general.ui.shapes.gef.commands.ShapeSetAsDefaultCommand;
import com.lanronia.general.ui.shapes.gef.model.ShapeGM;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.SetAsDefaultCommand;
import com.lanronia.ui.infrastructure.commands.SetBorderStyleCommand;
import com.lanronia.ui.infrastructure.gef.commands.LineTransparencyCommand;
import com.lanronia.ui.infrastructure.gef.commands.TransparencyCommand;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ILineTransparent;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ITransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ColorsAndFontsPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

/**
 * Appearance tab section for properties view.
 * Provides appearance settings for objects displayed on diagrams.
 * 
 */
public class ShapeAppearancePropertySection extends ColorsAndFontsPropertySection {

	/**
	 * Null until createLineStyleDisplay runs, which happens only when the element displays the
	 * line style feature; the same rule holds for the two checkbox fields below.
	 */
	private CoolBar coolBarBorderStyle;

	/**
	 * Its data slot holds the currently chosen ConnectionLineStyle, which getCommand and
	 * populateSetAsDefaultCommand read back instead of asking the model.
	 */
	private ToolItem borderStyleItem;
	private Button transparencyButton;
	private Button lineTransparencyButton;
	
	/**
	 * The rendering group is shown if the superclass wants it or if either transparency feature is
	 * displayed, so a shape with only transparency still gets the group.
	 */
	protected boolean isDisplayRendering() {
		return super.isDisplayRendering() || isDisplayTransparency() || isDisplayLineTransparency();
	}
	
	protected void createRenderingGroups(Composite parent) {
		super.createRenderingGroups(parent);

		// The checkboxes are placed in the inherited renderingGroup; parent only supplies their
		// background colour.
		if(isDisplayTransparency()) {
			initializeTransparencyButton(parent);
		}         			
		
		if(isDisplayLineTransparency()) {
			initializeLineTransparencyButton(parent);
		}
	}
	
	protected void refreshRenderingGroup() {
		super.refreshRenderingGroup();

		if(isDisplayTransparency()) {
			// The casts assume that an element displaying the transparency feature implements
			// ITransparent, and likewise ILineTransparent for line transparency.
			transparencyButton.setSelection(((ITransparent) baseGM).isTransparent());
			transparencyButton.setEnabled(isDisplayTransparency());
		}			
		
		if(isDisplayLineTransparency()) {
			lineTransparencyButton.setSelection(((ILineTransparent) baseGM).isLineTransparent());
			lineTransparencyButton.setEnabled(isDisplayLineTransparency());
		}			
	}
	
	protected void initializeLineDisplayOptionsGroup(Composite parent, GridData data) {
		super.initializeLineDisplayOptionsGroup(parent, data);
		
		if(isDisplayLineStyle()) {
			createLineStyleDisplay(parent);
		}		
	}

	protected void refreshLineDisplayOptionsGroup() {
		super.refreshLineDisplayOptionsGroup();

		// The null check skips elements whose line style control was never created. The style is
		// stored as item data as well as the image, so commands see the model's value until the
		// user picks another.
		if(baseGM != null && borderStyleItem != null) {
			// Locking the cool bar keeps the drop-down item from being dragged or rearranged
			// inside it.
			coolBarBorderStyle.setLocked(true);
			borderStyleItem.setImage(ConnectionLineStyle.getImage(((ShapeGM) baseGM).getBorderStyle()));

			borderStyleItem.setData(((ShapeGM) baseGM).getBorderStyle());
		}
	}
	
	protected Command getSetAsDefaultCommand(BaseGM gm) {
		// The font comes from the element's feature store, but the three colours come from the
		// editor's current values.
		FontData font = gm.getFeatureStore().getFontData(FormatFeature.FONT);
		
		ShapeSetAsDefaultCommand command = new ShapeSetAsDefaultCommand(
				gm,
				font,
				fontAndColorsEditor.getFontColor(),
				fontAndColorsEditor.getLineColor(),
				fontAndColorsEditor.getFillColor());
		
		populateSetAsDefaultCommand(command);
		
		return command;
	}
	
	protected void populateSetAsDefaultCommand(SetAsDefaultCommand command) {
		super.populateSetAsDefaultCommand(command);
		
		if(command instanceof ShapeSetAsDefaultCommand) {
			ShapeSetAsDefaultCommand shapeCommand = (ShapeSetAsDefaultCommand) command;

			// Each apply flag is set only for controls that exist, so the default command leaves
			// untouched any property this section never showed.
			if(borderStyleItem != null) {
				shapeCommand.setBorderStyleApplies(true);
				shapeCommand.setBorderStyleValue((ConnectionLineStyle) borderStyleItem.getData());
			}
			if(transparencyButton != null) {
				shapeCommand.setTransparencyApplies(true);
				shapeCommand.setTransparency(transparencyButton.getSelection());
			}
			if(lineTransparencyButton != null) {
				shapeCommand.setLineTransparencyApplies(true);
				shapeCommand.setLineTransparency(lineTransparencyButton.getSelection());
			}
		}
	}

	protected void loadDefaultValues(BaseGM gm) {
		super.loadDefaultValues(gm);

		// Preference keys are the element's preference id, a dot and the constant, for example id
		// + "." + PreferenceConstants.LINE_STYLE.
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore(); 
		
		if(borderStyleItem != null) {
			// Enum.valueOf needs the stored default to be exactly a ConnectionLineStyle constant
			// name; any other string throws IllegalArgumentException.
			borderStyleItem.setImage(
				ConnectionLineStyle.getImage(
					ConnectionLineStyle.valueOf(
						store.getDefaultString(id + "." + PreferenceConstants.LINE_STYLE))));
			borderStyleItem.setData(
				ConnectionLineStyle.valueOf(
					store.getDefaultString(id + "." + PreferenceConstants.LINE_STYLE)));
		}		
		if(transparencyButton != null) {
			transparencyButton.setSelection(
				store.getDefaultBoolean(id + "." + PreferenceConstants.TRANSPARENCY));
		}		
		if(lineTransparencyButton != null) {
			lineTransparencyButton.setSelection(
				store.getDefaultBoolean(id + "." + PreferenceConstants.LINE_TRANSPARENCY));
		}
	}

	/* Support for merged command (applying several properties together) */
	/** {@inheritDoc} */
	protected CompoundCommand getApplyToAllOfSelectedTypeCommand(List<BaseGM> elementsOfCurrentType, String description) {
		// getCommand returns null when a control is absent or a checkbox already matches the
		// element, and GEF's CompoundCommand.add ignores null, so only real changes are added.
		CompoundCommand cmd = super.getApplyToAllOfSelectedTypeCommand(elementsOfCurrentType, description);
		for (BaseGM gm : elementsOfCurrentType) {
			// Only ShapeGM elements get the three extra commands; this also keeps the ShapeGM cast
			// in getCommand's line style branch valid here.
			if (gm instanceof ShapeGM) {
				// Border style
				cmd.add (getCommand(gm, "line_style"));
				// Transparency 
				cmd.add (getCommand(gm, "transparency"));
				// Line transparency 
				cmd.add (getCommand(gm, "lineTransparency"));
			}
		}
		return cmd;
	}

	/** {@inheritDoc} */
	protected ETCommand getCommand(BaseGM gm, String commandName) {
		ETCommand cmd = null;
		// Each branch needs its control to exist. Otherwise, and for any other name, the call
		// falls to the superclass, so an unknown name falls through as well.
		if (commandName.equals("line_style") && borderStyleItem != null) {
			cmd = new SetBorderStyleCommand((ShapeGM) gm, (ConnectionLineStyle) borderStyleItem.getData());
		}
		else if (commandName.equals("transparency") && transparencyButton != null && gm instanceof ITransparent) {
			boolean transparency = transparencyButton.getSelection();
			// A transparency command is built only when the checkbox differs from the element;
			// with the box ticked and the element already transparent, cmd stays null.
			if (transparency != ((ITransparent)gm).isTransparent())
				cmd = new TransparencyCommand(gm);
		}
		else if (commandName.equals("lineTransparency") && lineTransparencyButton != null && gm instanceof ILineTransparent) {
			boolean transparency = lineTransparencyButton.getSelection();
			if (transparency != ((ILineTransparent)gm).isLineTransparent())
				cmd = new LineTransparencyCommand(gm);
		}
		else
			cmd = super.getCommand(gm, commandName);

		return cmd;
	}

	//Line style
	/**
	 * Processes the rendering line span update
	 */
	protected boolean need2UpdateLineDisplaySpan() {
		// True exactly when the line style feature is displayed.
		if(isDisplayLineStyle()) {
			return true;
		}
		return false;
	}	
	
	private boolean isDisplayLineStyle() {
		return baseGM.isDisplayFeature(FormatFeature.LINE_STYLE);
	}
	
	private void createLineStyleDisplay(Composite group) {
		Label lbl = new Label(group, SWT.NONE);
		lbl.setText(Messages.getString("ConnectionAppearanceSection.LINESTYLE")); //$NON-NLS-1$
		lbl.setBackground(lbl.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// The cool bar wraps a flat toolbar holding a single drop-down tool item, whose initial
		// image shows the element's current border style.
		coolBarBorderStyle = new CoolBar(group, SWT.NONE);

		// linestyle toolbar

		ToolBar borderStyleToolBar = new ToolBar(coolBarBorderStyle, SWT.FLAT);
		borderStyleItem = new ToolItem(borderStyleToolBar, SWT.DROP_DOWN);

		setupCoolBar(group, coolBarBorderStyle, borderStyleToolBar, borderStyleItem,
				ConnectionLineStyle.getImage(((ShapeGM) baseGM).getBorderStyle()),
			new LineStyleDropDownSelectionListener(coolBarBorderStyle));
	}
	
	private void setupCoolBar(Composite group, CoolBar coolbar, ToolBar toolBar,
		ToolItem item, Image defaultImage, DropDownSelectionListener listener) {

		// coolbar needs to match background of the rest of the properties pane
		coolbar.setBackground(group.getDisplay().getSystemColor(
						SWT.COLOR_LIST_BACKGROUND));

		// These fixed layout values set the cool bar's indent and width within the group's grid.
		GridData d = new GridData();
		d.horizontalIndent = -16;
		d.widthHint = 116;
		coolbar.setLayoutData(d);

		toolBar.setBackground(group.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		item.setImage(defaultImage);
		item.addSelectionListener(listener);

		// Add it to coolbar

		CoolItem dropDownItem = new CoolItem(coolbar, SWT.DROP_DOWN);
		dropDownItem.setControl(toolBar);

		// The cool item size is derived from the toolbar's preferred size, and its minimum width
		// is the tool item's own width, so the item cannot shrink below its button.
		Point size = toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		size = dropDownItem.computeSize(size.x, size.y);
		dropDownItem.setSize(size);
		dropDownItem.setMinimumSize(item.getWidth(), size.y);
	}
	
	/**
	 * Shared drop-down behaviour: subclasses fill the menu through buildMenuItems and
	 * updateMenuItems, while this class decides when to show or hide it.
	 */
	class DropDownSelectionListener extends SelectionAdapter { 
		
		private CoolBar coolbar;
		private Menu menu = null;
		private boolean visible = false;

		public DropDownSelectionListener (CoolBar coolbar)
		{
			this.coolbar = coolbar;
		}
		
		public void widgetSelected (SelectionEvent event) { 

			// The menu is created once, on the first selection. Later selections call
			// updateMenuItems on the same menu instead of rebuilding it.
			if (menu == null) {
				Shell shell = coolbar.getParent().getShell(); 
				menu = new Menu(shell); 
				// Resets the flag when the menu closes by any means, so the next arrow click opens
				// it again rather than trying to hide it.
				menu.addMenuListener(new MenuAdapter (){
					public void menuHidden (MenuEvent e) {
						visible = false;
					}
				});
				buildMenuItems(menu);
			} else {
				updateMenuItems(menu);
			}
		
			// Only a click on the arrow toggles the menu; a click on the item body just builds or
			// updates the menu.
			if (event.detail == SWT.ARROW) { 
				if (visible) {
			setMenuVisible(false);
		} else {
					ToolItem toolItem = (ToolItem) event.widget;  
					ToolBar toolBar = toolItem.getParent(); 
					Rectangle toolItemBounds = toolItem.getBounds(); 
					Point point = toolBar.toDisplay(new Point(toolItemBounds.x, toolItemBounds.y)); 
					// Turns the item's top-left corner into display coordinates and then moves
					// down by the item's height, so the menu opens just below the button.
					menu.setLocation(point.x, point.y + toolItemBounds.height); 
					setMenuVisible(true);
		}
		}
	}
	
		protected void buildMenuItems(Menu menu) {
	}

		protected void updateMenuItems (Menu menu) {
	}

		/**
		 * Keeps the visible flag in step with the menu; the flag is what widgetSelected uses to
		 * choose between opening and closing.
		 */
		protected void setMenuVisible (boolean visible) {
	menu.setVisible(visible);
			this.visible = visible;
	}

	}
	
	class LineStyleDropDownSelectionListener extends DropDownSelectionListener
	{
		public LineStyleDropDownSelectionListener (CoolBar coolbar) {
			super(coolbar);
		}
		
		protected void buildMenuItems(Menu menu) {
			// Adds one menu item per ConnectionLineStyle constant, in declaration order, each
			// showing that style's image.
			for (final ConnectionLineStyle style : ConnectionLineStyle.values()) {
				MenuItem item;
				item = new MenuItem(menu, SWT.NONE);
				item.setImage(ConnectionLineStyle.getImage(style));
			item.setData(style);
	
			item.addSelectionListener(new SelectionAdapter() 
			{
				public void widgetSelected(SelectionEvent e) 
				{
						setMenuVisible(false);

						// The tool item's data must be updated before getCommand runs, because the
						// line style command reads the new style from borderStyleItem's data.
						borderStyleItem.setData(style);
						borderStyleItem.setImage(ConnectionLineStyle.getImage(style));
		
						Command cmd = getCommand(baseGM,"line_style");
						ETCommandManager.getInstance().execute(cmd);
				}
			});
			}
		}
	}
	
	//Transparency
	private void initializeTransparencyButton(Composite parent) {
		// Parented to the inherited renderingGroup; a click routes the name "transparency" to the
		// inherited executeCommand, the same name that getCommand checks for.
		transparencyButton = new Button(renderingGroup, SWT.CHECK);

		transparencyButton.setText(Messages.getString("ColorsAndFontsPropertySection.TRANSPARENT")); //$NON-NLS-1$
		transparencyButton.setBackground(parent.getBackground());
		transparencyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				executeCommand(baseGM,"transparency");
			}
		});		
	}
	
	private void initializeLineTransparencyButton(Composite parent) {
		// Built the same way as the transparency checkbox, but uses the name "lineTransparency".
		lineTransparencyButton = new Button(renderingGroup, SWT.CHECK);

		lineTransparencyButton.setText(Messages.getString("ColorsAndFontsPropertySection.TRANSPARENT_LINE")); //$NON-NLS-1$
		lineTransparencyButton.setBackground(parent.getBackground());
		lineTransparencyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				executeCommand(baseGM,"lineTransparency");
			}
		});		
	}
		
	private boolean isDisplayTransparency() {
		return baseGM.isDisplayFeature(FormatFeature.TRANSPARENCY);
	}
	
	private boolean isDisplayLineTransparency() {
		return baseGM.isDisplayFeature(FormatFeature.LINE_TRANSPARENCY);
	}
	
	
}
