/*
 * Builds and drives a tabbed property section that edits how one selected diagram item looks: its
 * font, its font, line and fill colors, shadow and gradient, justification, vertical alignment,
 * name visibility and line width. setInput resolves the selection to an edit part, a graphical
 * model (baseGM) and its model element. On the first call it builds only the groups whose features
 * that model displays, and refresh then copies the model's current values into those widgets. Each
 * widget change becomes a named request to getCommand, or a call to a color or font helper, and
 * the resulting command is run through ETCommandManager. The Apply, Restore Defaults and Set As
 * Default buttons read the widget state back, either to format every item of the same type, to
 * reset this item, or to store its look as the new default.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeType;
import com.lanronia.ui.infrastructure.commands.AlignCommand;
import com.lanronia.ui.infrastructure.commands.BoldCommand;
import com.lanronia.ui.infrastructure.commands.FontCommand;
import com.lanronia.ui.infrastructure.commands.FontDataCommand;
import com.lanronia.ui.infrastructure.commands.FontSizeCommand;
import com.lanronia.ui.infrastructure.commands.ItalicCommand;
import com.lanronia.ui.infrastructure.commands.JustifyCommand;
import com.lanronia.ui.infrastructure.commands.SetAsDefaultCommand;
import com.lanronia.ui.infrastructure.commands.SetLabelVisibleCommand;
import com.lanronia.ui.infrastructure.commands.SetLineWidthCommand;
import com.lanronia.ui.infrastructure.commands.StrikeoutCommand;
import com.lanronia.ui.infrastructure.commands.UnderlineCommand;
import com.lanronia.ui.infrastructure.gef.commands.ChangeExpandableFigureShapeCommand;
import com.lanronia.ui.infrastructure.gef.commands.GradientCommand;
import com.lanronia.ui.infrastructure.gef.commands.ShadowCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart;
import com.lanronia.ui.infrastructure.gef.editparts.NamedEditPart;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ILineTransparent;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ITransparent;
import com.lanronia.ui.infrastructure.gef.ui.actions.ShowExpanderCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.objectformat.controls.AlignmentSelector;
import com.lanronia.ui.infrastructure.objectformat.controls.FontAndColorsSelector;
import com.lanronia.ui.infrastructure.objectformat.controls.JustificationSelector;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ColorsAndFontsPropertySection extends RefreshingPropertySection
{
	/**
	 * Graphical model of the current selection, replaced on every setInput; every refresh,
	 * visibility check and command builder reads it.
	 */
	protected BaseGM baseGM;
	/**
	 * Model element adapted from baseGM; its type chooses the alignment tooltip, the Apply tooltip
	 * and which diagram items count as the same type.
	 */
	protected IElement element;
	/**
	 * May be null when the selection does not adapt to a NamedEditPart; refreshDisplayOptionsGroup
	 * checks for that before using it.
	 */
	protected NamedEditPart namedPart;
	
	protected static final RGB DEFAULT_PREF_COLOR = new RGB( 0, 0, 0 );

	/**
	 * Set after the first setInput so widgets are built only once, and only once baseGM is known,
	 * because each group's presence depends on the model's displayed features.
	 */
	private boolean controlsCreated;

	protected Group colorsAndFontsGroup;
	
	protected Composite groupParent;
	protected Composite buttonComposite;

	protected FontAndColorsSelector fontAndColorsEditor;
	/**
	 * Kept as a field so createControls can narrow the font composite from 3 to 2 columns after
	 * the rendering group exists.
	 */
	protected GridData fontGridData;
	protected Group renderingGroup;
	private Button shadowButton;
	private Button gradientButton;
	protected Group justifyGroup;
	protected JustificationSelector justifyEditor;
	protected Group alignmentGroup;
	protected AlignmentSelector alignEditor;
	protected Group displayOptionsGroup;
	protected Button showNameButton;

	protected Group lineDisplayGroup;
	protected CCombo lineWidthCombo;	
	/**
	 * Stays null when no line-width feature is shown, which is why createControls checks it before
	 * changing its span.
	 */
	protected GridData lineDisplayGridData;
	
	protected Button applyToAllButton;	
	protected Button restoreDefaultsButton;
	protected Button setAsDefaultButton;

	/**
	 * Shared listener that the registrar adds to and removes from baseGM; it only reacts to
	 * property names accepted by isRefreshingNecessary.
	 */
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener()
	{
		public void propertyChange( PropertyChangeEvent evt )
		{
			Object source = evt.getSource();
			// Events whose source is not the current baseGM are ignored, so a model other than the
			// one now shown cannot trigger a refresh.
			if( source.equals( baseGM ) && isRefreshingNecessary( evt.getPropertyName() ) )
			{
				executeRefreshCommand();
			}
		}
	};

	public ColorsAndFontsPropertySection()
	{
		// The isRegistered flag makes register and revoke idempotent: a second register does not
		// add the listener twice, and a revoke without a prior register does not try to remove it.
		addRefreshHandler( new Registrar()
		{
			boolean isRegistered = false;

			public void register()
			{
				if( !isRegistered  )
				{
					baseGM.addPropertyChangeListener( propertyChangeListener );
				}

				isRegistered = true;
			}

			public void revoke()
			{
				if( isRegistered )
				{
					baseGM.removePropertyChangeListener( propertyChangeListener );
				}

				isRegistered = false;
			}
		} );
	}

	/**
	 * Only fixes a 3-column grid and keeps the parent; the widgets themselves wait for setInput,
	 * since which groups appear depends on the selected model.
	 */
	public void createControls( Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage )
	{
		super.createControls( parent, aTabbedPropertySheetPage );

		parent.setLayout( new GridLayout( 3, false ) );
	
		groupParent = parent;
	}

	@Override
	public void setInput( IWorkbenchPart part, ISelection selection )
	{
		super.setInput( part, selection );
		// Only the first element of a structured selection is used, and it must adapt to
		// IAdaptable; baseGM must also adapt, because it is dereferenced at once.
		Assert.isTrue( selection instanceof IStructuredSelection );
		Object input = ((IStructuredSelection)selection).getFirstElement();
		Assert.isTrue( input instanceof IAdaptable );
		namedPart = ((IAdaptable)input).getAdapter( NamedEditPart.class );
		baseGM = ((IAdaptable)input).getAdapter( BaseGM.class );
		element = (IElement) baseGM.getAdapter( IElement.class );

		// Later selections reuse the widgets, so the set of groups is fixed by the first model
		// shown; each group's create method also skips work when its group already exists.
		if( !controlsCreated )
		{
			createControls();
			controlsCreated = true;
		}
	}

	/**
	 * Order matters: the font composite comes first so it starts the grid, and the Apply button
	 * creates buttonComposite, which the Restore Defaults and Set As Default buttons are placed
	 * in.
	 */
	protected void createControls( )
	{
		createFontsAndColorsGroups();
		createOtherGroups();
		
		createApplyToAllButton();
		createRestoreDefaultsButton();
		createSetAsDefaultButton();

		// When a rendering group exists, the font composite shrinks from 3 columns to 2 so the
		// rendering composite sits in the third column of the same row instead of wrapping.
		if( need2UpdateFontSelectorSpan() && fontGridData != null )
		{
			fontGridData.horizontalSpan = 2;
		}
		
		// need2UpdateLineDisplaySpan returns false here, so the line options composite keeps a
		// span of 1 unless a subclass overrides it.
		if(need2UpdateLineDisplaySpan() && lineDisplayGridData != null){
			lineDisplayGridData.horizontalSpan = 2;			
		}
	}

	protected void createFontsAndColorsGroups()
	{
		Composite fontsComposite = getWidgetFactory().createFlatFormComposite( groupParent );
		fontGridData = new GridData();
		fontGridData.verticalAlignment = SWT.TOP;
		// A span of 3 fills a whole row of the parent's 3-column grid; createControls may later
		// reduce it.
		fontGridData.horizontalSpan = 3; 
		fontsComposite.setLayoutData( fontGridData );

		createFontsGroup( fontsComposite );
	}

	protected void createOtherGroups()
	{
		createRenderingGroup();
		createJustifyGroup();
		createAlignmentGroup();
		createDisplayOptionsGroup();
		createLineDisplayOptionsGroup();
	}

	protected void createRenderingGroup()
	{
		// renderingGroup is assigned in createRenderingGroups, so the null check keeps a second
		// call from adding a duplicate group.
		if( isDisplayRendering() && renderingGroup == null )
		{
			Composite renderingComposite = getWidgetFactory().createFlatFormComposite( groupParent );
			GridData renderingGridData = new GridData();
			renderingGridData.verticalAlignment = SWT.TOP;
			renderingComposite.setLayoutData( renderingGridData );
	
			createRenderingGroups( renderingComposite );
		}
	}

	/**
	 * Assumes that a model showing shadow or gradient is a NodeGM, since it casts without
	 * checking; the shadow box is disabled on transparent models, and the gradient box follows the
	 * gradient feature.
	 */
	protected void refreshRenderingGroup()
	{
		if( isDisplayRendering() )
		{
			NodeGM nodeGM = (NodeGM) baseGM;	
			if( shadowButton != null )
			{
				shadowButton.setSelection( nodeGM.isDisplayShadow() );
				shadowButton.setEnabled( isShadowApplicable() );
			}
	
			if( gradientButton != null )
			{
				gradientButton.setSelection( nodeGM.isDisplayGradient() );
				gradientButton.setEnabled( isDisplayGradient() );
			}
		}
	}

	protected void createJustifyGroup()
	{
		if( isDisplayJustification() && justifyGroup == null )
		{
			Composite justifyComposite = getWidgetFactory().createFlatFormComposite( groupParent );
			
			GridData justifyGridData = new GridData( 0, 0, false, false );
			justifyGridData.verticalAlignment = SWT.TOP;
			// With a visibility group present the justification block takes one row; without it
			// the block spans 3 rows to fill the vertical space that group would use.
			justifyGridData.verticalSpan = (isDisplayShowName() ? 1 : 3 );
			justifyComposite.setLayoutData( justifyGridData );
	
			createJustifyGroups( justifyComposite );
		}
	}

	protected void refreshJustifyGroup()
	{
		if( justifyEditor != null )
		{
			justifyEditor.setCurrentValue( baseGM.getJustification() );
		}
	}
	
	protected void createAlignmentGroup()
	{
		if( isDisplayAlignment() && alignmentGroup == null )
		{
			Composite alignmentComposite = getWidgetFactory().createFlatFormComposite( groupParent );
			
			GridData alignmentGridData = new GridData( 0, 0, false, false );
			alignmentGridData.verticalAlignment = SWT.TOP;
			alignmentGridData.verticalSpan = (isDisplayShowName() ? 1 : 3 );
			alignmentComposite.setLayoutData( alignmentGridData );
	
			createAlignmentGroups( alignmentComposite );
		}
	}

	protected void refreshAlignmentGroup()
	{
		if( alignEditor != null )
		{
			// The selector stays visible but is disabled unless the model allows vertical
			// alignment; its value is updated either way.
			alignEditor.setEnabled( baseGM.isEnableVerticalAlignment() );
			alignEditor.setCurrentValue( baseGM.getAlignment() );
		}
	}

	protected void createDisplayOptionsGroup()
	{
		if( isDisplayShowName() && displayOptionsGroup == null )
		{
			Composite displayOptionsComposite = getWidgetFactory().createFlatFormComposite( groupParent );
			GridData displayOptionsGridData = new GridData();
			// Fills and grabs the spare vertical space, so the visibility group stretches to the
			// height of its row.
			displayOptionsGridData.verticalAlignment = GridData.FILL;
			displayOptionsGridData.grabExcessVerticalSpace = true;
			displayOptionsComposite.setLayoutData( displayOptionsGridData );

			initializeDisplayOptionsGroup( displayOptionsComposite );
		}
	}

	protected void refreshDisplayOptionsGroup()
	{
		if( showNameButton != null )
		{
			// Without an edit part, the button's enabled state is left as it was; the selection
			// still tracks the model's label visibility.
			if( namedPart != null )
			{
				showNameButton.setEnabled( namedPart.allowNameChange() );
			}

			showNameButton.setSelection( baseGM.isLabelVisible() );
		}
	}

	protected void createLineDisplayOptionsGroup(){
		if(isDisplayLineOptions() && lineDisplayGroup == null){
			Composite lineDisplaycomposite = getWidgetFactory().createFlatFormComposite(groupParent);			
			// The group is created inside its composite with 2 equal columns, so createCombo's
			// label and combo sit side by side.
			lineDisplayGroup = getWidgetFactory().createGroup( lineDisplaycomposite, Messages.getString("ColorsAndFontsPropertySection.LINEDISPLAYOPTIONS") );
			lineDisplayGroup.setLayout(new GridLayout( 2 , true ));
			
			lineDisplayGridData = new GridData();			
			lineDisplayGridData.verticalAlignment = SWT.TOP;			
			
			// The GridData is handed to the initializer before it is attached; the version here
			// ignores it, so the default top alignment stands.
			initializeLineDisplayOptionsGroup(lineDisplayGroup, lineDisplayGridData);
			lineDisplaycomposite.setLayoutData(lineDisplayGridData);
		}
	}

	protected void refreshLineDisplayOptionsGroup(){
		// Only node and connection models carry a width: nodes report a border width and
		// connections a line width, and both map to a combo index through getLineWidthIndex.
		if( lineWidthCombo != null && (baseGM instanceof NodeGM || baseGM instanceof ConnectionGM)){
			if(baseGM instanceof NodeGM)
				lineWidthCombo.select(getLineWidthIndex(((NodeGM)baseGM).getBorderWidth()));
			else if(baseGM instanceof ConnectionGM)
				lineWidthCombo.select(getLineWidthIndex(((ConnectionGM)baseGM).getLineWidth()));
			
			// A transparent line has no visible width, so the combo is disabled for such models.
			if(baseGM instanceof ILineTransparent){
				lineWidthCombo.setEnabled(!((ILineTransparent)baseGM).isLineTransparent());
			}

		}
	}	
	/**
	 * Items "1" to "5" sit at indices 0 to 4, so width 3 selects index 2; a width outside 1 to 5
	 * gives an out-of-range index, which CCombo.select ignores.
	 */
	private int getLineWidthIndex(int linewidth){
		return linewidth - 1;
	}
	protected void createLineWidthDisplay(Composite composite){
		// The "line_width" name links this combo's selection listener to the matching branch of
		// getCommand.
		lineWidthCombo = createCombo(composite, Messages.getString("ColorsAndFontsPropertySection.LINEWIDTH"), SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER ,null,"line_width");
		for(int i=0; i < 5; i++)
			lineWidthCombo.add(""+(i + 1));
	}
	/**
	 * Places a label and then the combo, filling both columns of the line display group; passing
	 * null items leaves the combo empty for the caller to fill.
	 */
	private CCombo createCombo(Composite parent, String label, int style, String[] items, String commandName) {
		
		getWidgetFactory().createLabel( parent, label );
		
		CCombo combo = new CCombo(parent, style);
		
		if (items != null ) combo.setItems(items);
		
		combo.setBackground( combo.getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
		
		combo.addSelectionListener(new ComboPropertyListener(commandName));
		return combo;
	}
	/**
	 * Exact, case-sensitive matches on five property names; any other name, such as "expand"
	 * written with a capital E, returns false and causes no refresh.
	 */
	protected boolean isRefreshingNecessary( String propertyName )
	{
		boolean children = propertyName.equals( "Children" );
		boolean labelVisible = propertyName.equals( "LabelVisible" );
		boolean formatting = propertyName.equals( "Format" );
		boolean busAttrVisible = propertyName.equals( "ShowBusinessAttributes" );
		boolean expand = propertyName.equals( "expand" );

		if( !children && !labelVisible && !formatting && !busAttrVisible && !expand )
		{
			return false;
		}
		
		return true;		
	}
	
	
	/**
	 * Requires setInput to have run, because fontAndColorsEditor is created there; it copies the
	 * font and the three colors from the feature store, then runs each group refresh, each of
	 * which does nothing when its widgets were not built.
	 */
	public void refresh()
	{
		FontData fontData = baseGM.getFeatureStore().getFontData();
		fontAndColorsEditor.setFont( fontData );
		// Fill and line color pickers are enabled only when the feature is displayed and the model
		// is not transparent for that part.
		fontAndColorsEditor.setFillColorEnabled( isDisplayBackgroundColor() );
		fontAndColorsEditor.setLineColorEnabled( isDisplayLineColor() );

		fontAndColorsEditor.setFontColor( baseGM.getFeatureStore().getRGB(FormatFeature.FONT_COLOR) );
		fontAndColorsEditor.setLineColor( baseGM.getFeatureStore().getRGB(FormatFeature.FOREGROUND_COLOR) );
		fontAndColorsEditor.setFillColor( baseGM.getFeatureStore().getRGB(FormatFeature.SIMPLE_BACKGROUND_COLOR) );

		refreshRenderingGroup();
		refreshJustifyGroup();
		refreshAlignmentGroup();
		refreshDisplayOptionsGroup();
		refreshLineDisplayOptionsGroup();
	}

	/**
	 * Tied to rendering visibility, so that the 2-column font span is used exactly when a
	 * rendering composite takes the third column.
	 */
	protected boolean need2UpdateFontSelectorSpan(){
		return isDisplayRendering();
	}
	
	protected boolean need2UpdateLineDisplaySpan(){
		return false;
	}

	protected void createFontsGroup( Composite parent )
	{
		colorsAndFontsGroup = getWidgetFactory().createGroup( parent, Messages.getString("ColorsAndFontsPropertySection.FONT") );
		colorsAndFontsGroup.setLayout( new GridLayout() );

		initializeFontAndColorsControls( colorsAndFontsGroup );		
	}
	
	/**
	 * Both check boxes are parented to renderingGroup; the composite argument only supplies their
	 * background color.
	 */
	protected void createRenderingGroups( Composite composite )
	{
		renderingGroup = getWidgetFactory().createGroup( composite, Messages.getString("ColorsAndFontsPropertySection.RENDERING") );
		renderingGroup.setLayout( new GridLayout() );

		if( isDisplayGradient() )
		{
			initializeGradientButton( composite );
		}
		if( isDisplayShadow() )
		{
			initializeShadowButton( composite );
		}
	}

	private void createJustifyGroups( Composite composite )
	{
		justifyGroup = getWidgetFactory().createGroup( composite, Messages.getString("ColorsAndFontsPropertySection.JUSTIFICATION") );
		GridLayout layout = new GridLayout( 3, false );
		justifyGroup.setLayout( layout );

		justifyEditor = new JustificationSelector( justifyGroup );
		justifyEditor.addListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				executeCommand( baseGM, "justify" );
			}
		} );
	}

	private void createAlignmentGroups( Composite composite )
	{
		alignmentGroup = getWidgetFactory().createGroup( composite, Messages.getString("ColorsAndFontsPropertySection.ALIGNMENT") );
	
		// Only the "Subject Area" and "Business Entity" display names, in any letter case, get an
		// explanatory tooltip; other types get none.
		String type = ModelElementTypeInformation.getInstance().getElementTypeInformation( element ).getDisplayName();
		if( type.equalsIgnoreCase( "Subject Area" ) )
		{	
			alignmentGroup.setToolTipText( "Change the Vertical Alignment\r\nof a Collapsed " + type );
		}
		else if( type.equalsIgnoreCase( "Business Entity" ) )
		{
			alignmentGroup.setToolTipText( "Change the Vertical Alignment of a Collapsed\r\n" + type + " whose Business Attributes\r\nare Hidden" );		
		}
		
		GridLayout layout = new GridLayout( 3, false );
		alignmentGroup.setLayout( layout );

		alignEditor = new AlignmentSelector( alignmentGroup );
		alignEditor.addListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				executeCommand( baseGM, "align" );
			}
		} );
	}

	/**
	 * displayOptionsGroup must be assigned before initializeShowNameButton runs, because the
	 * button is created inside that group.
	 */
	protected void initializeDisplayOptionsGroup( Composite composite )
	{
		displayOptionsGroup = getWidgetFactory().createGroup( composite, Messages.getString("ColorsAndFontsPropertySection.VISIBILITY") );
		displayOptionsGroup.setLayout( new GridLayout() );
		
		initializeShowNameButton( composite );
	}

	protected void initializeLineDisplayOptionsGroup(Composite composite, GridData gridData){

		if(isDisplayLineWidth()){
			createLineWidthDisplay(composite);			
		}		
	}
			
	/**
	 * Prefers the generic display name when it is non-null and non-empty, otherwise the display
	 * name, pluralizes it, and puts it between the two message texts with a space after the type.
	 */
	private String getApplyButtonTooltip()
	{
		ElementTypeInformation elementInfo = 
			(ElementTypeInformation) ModelElementTypeInformation.getInstance().getElementTypeInformation( element );
		String genericName = elementInfo.getGenericDisplayName();
		String displayName = (genericName != null && genericName.length() > 0) ? genericName : elementInfo.getDisplayName();
		String type = StringUtilities.makePlural( displayName );
		StringBuilder sb = new StringBuilder( Messages.getString("ColorsAndFontsPropertySection.APPLY_TO_EXISTING") );
		sb.append( type );
		sb.append( " " );
		sb.append( Messages.getString("ColorsAndFontsPropertySection.CLICK_APPLY") );
		return sb.toString();
	}

	
	private boolean isDisplayJustification()
	{
		return baseGM.isDisplayFeature( FormatFeature.JUSTIFY );
	}

	private boolean isDisplayAlignment()
	{
		return baseGM.isDisplayFeature( FormatFeature.ALIGN );
	}

	private boolean isDisplayShowName()
	{
		return baseGM.isDisplayShowName();
	}

	/**
	 * True when either shadow or gradient is displayed; for example shadow only gives true, and
	 * neither gives false.
	 */
	protected boolean isDisplayRendering()
	{
		if( !isDisplayShadow() && !isDisplayGradient() )
		{
			return false;
		}
		
		return true;
	}

	private boolean isDisplayShadow()
	{
		return baseGM.isDisplayFeature( FormatFeature.SHADOW );
	}

	/**
	 * Shadow counts only when it is displayed and, for transparent-capable models, the model is
	 * not transparent; shadow displayed on a transparent model gives false.
	 */
	private boolean isShadowApplicable()
	{
		boolean result = isDisplayShadow();
		if( baseGM instanceof ITransparent )
		{
			result &= !((ITransparent)baseGM).isTransparent();
		}

		return result;
	}
			
	private boolean isDisplayGradient()
	{
		return baseGM.isDisplayFeature( FormatFeature.GRADIENT );
	}
	
	/**
	 * Same rule as shadow applicability: a displayed fill color is still disabled on a transparent
	 * model.
	 */
	private boolean isDisplayBackgroundColor()
	{
		boolean result = baseGM.isDisplayFeature( FormatFeature.SIMPLE_BACKGROUND_COLOR );
		if( baseGM instanceof ITransparent )
		{
			result &= !((ITransparent)baseGM).isTransparent();
		}
		
		return result;
	}

	/**
	 * Checks line transparency rather than fill transparency, so a model can have its line color
	 * disabled while its fill color stays enabled.
	 */
	private boolean isDisplayLineColor()
	{
		boolean result = baseGM.isDisplayFeature( FormatFeature.FOREGROUND_COLOR );
		if( baseGM instanceof ILineTransparent )
		{
			result &= !((ILineTransparent)baseGM).isLineTransparent();
		}

		return result;
	}

	protected boolean isDisplayLineOptions(){
		return (isDisplayLineWidth());
	}


	private boolean isDisplayLineWidth(){
		return (baseGM.isDisplayFeature( FormatFeature.LINE_WIDTH ));	
	}
	
	/**
	 * Font family and size call their own update methods, style toggles go through getCommand by
	 * name, and each color picker calls its change helper with the current baseGM.
	 */
	private void initializeFontAndColorsControls( Composite parent )
	{
		fontAndColorsEditor = new FontAndColorsSelector( parent );

		fontAndColorsEditor.addFamilyListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				updateFontFamily();
			}
		} );

		fontAndColorsEditor.addSizeListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				updateFontSize();
			}
		} );

		// A second size listener applies a typed size when Enter ('\r') is pressed, since typing
		// alone fires no selection.
		fontAndColorsEditor.addSizeListener( new KeyListener()
		{
			public void keyPressed( KeyEvent keyEvent )
			{
				if( keyEvent.character == '\r')
				{
					updateFontSize();
				}
			}

			public void keyReleased( KeyEvent e )
			{
				// Do nothing
			}
		} );
		
		fontAndColorsEditor.addBoldListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				executeCommand( baseGM, "bold" );
			}
		} );

		fontAndColorsEditor.addItalicListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				executeCommand( baseGM, "italic" );
			}
		} );
		
		fontAndColorsEditor.addUnderlineListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				executeCommand( baseGM, "underline" );
			}
		} );

		fontAndColorsEditor.addStrikeoutListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				executeCommand( baseGM, "strikeout" );
			}
		} );

		fontAndColorsEditor.addFontColorListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				changeFontColor( baseGM );
			}
		} );
	
		fontAndColorsEditor.addLineColorListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				changeLineColor( baseGM );
			}
		} );
	
		fontAndColorsEditor.addFillColorListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				changeFillColor( baseGM );
			}
		} );
	}
	
	private void initializeGradientButton( Composite composite )
	{
		// Parented to renderingGroup, so createRenderingGroups must create that group before
		// calling this.
		gradientButton = new Button( renderingGroup, SWT.CHECK);
		gradientButton.setText( Messages.getString("ColorsAndFontsPropertySection.GRADIENT") );
		gradientButton.setBackground( composite.getBackground() );
		gradientButton.addSelectionListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				executeCommand( baseGM, "gradient" );
			}
		} );
	}

	private void initializeShadowButton( Composite composite )
	{
		shadowButton = new Button( renderingGroup, SWT.CHECK);
		shadowButton.setText( Messages.getString("ColorsAndFontsPropertySection.SHADOWED") );
		shadowButton.setBackground( composite.getBackground() );
		shadowButton.addSelectionListener( new SelectionAdapter()
		{
				public void widgetSelected( SelectionEvent event )
			{
				executeCommand( baseGM, "shadow" );
			}
		} );
	}

	protected void initializeShowNameButton( Composite composite )
	{
		showNameButton = new Button( displayOptionsGroup, SWT.CHECK );
		showNameButton.setText( Messages.getString("ColorsAndFontsPropertySection.NAME_VISIBILITY") );
		showNameButton.setBackground( composite.getBackground() );
		showNameButton.addSelectionListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent event )
			{
				executeCommand( baseGM, "show_name" );
			}
		} );
	}

	/**
	 * Creates buttonComposite as a full-width, 3-column row; the null guard keeps repeated calls
	 * from adding a second button row.
	 */
	private void createApplyToAllButton()
	{
		if( applyToAllButton != null )
		{
			return;
		}
		buttonComposite = getWidgetFactory().createFlatFormComposite( groupParent );
		GridLayout layout = new GridLayout( 3, false );
		buttonComposite.setLayout( layout );
		GridData data = new GridData();
		data.horizontalSpan = 3;
		data.horizontalIndent = 1;
		buttonComposite.setLayoutData( data );

		applyToAllButton = getWidgetFactory().createButton( buttonComposite, Messages.getString("ColorsAndFontsPropertySection.APPLY"), SWT.PUSH );
		applyToAllButton.setEnabled( true );
		applyToAllButton.setToolTipText( getApplyButtonTooltip() );
		applyToAllButton.addSelectionListener( new SelectionListener()
		{
			public void widgetDefaultSelected( SelectionEvent e )
			{
				// do nothing
			}

			public void widgetSelected( SelectionEvent e ) 
			{
				// Collects every item in the active diagram whose model element matches this one's
				// class, then formats them all in one compound command.
				List<BaseGM> elementsOfCurrentType = getElementsOfCurrentType();
				applyToAllOfSelectedType( elementsOfCurrentType, Messages.getString("ColorsAndFontsPropertySection.APPLY_FORMATTING_TO_ALL")  );
			}
		} );
	}

	private void createRestoreDefaultsButton()
	{
		if( restoreDefaultsButton != null )
		{
			return;
		}
		
		// Goes into buttonComposite, so createApplyToAllButton must run first.
		restoreDefaultsButton = getWidgetFactory().createButton( buttonComposite, Messages.getString("ColorsAndFontsPropertySection.RESTORE_DEFAULTS"), SWT.PUSH );
		restoreDefaultsButton.setEnabled( true );
		restoreDefaultsButton.setToolTipText( "Restore Formatting of this Element\r\nto Application Defaults" );
		restoreDefaultsButton.addSelectionListener( new SelectionListener()
		{
			public void widgetDefaultSelected( SelectionEvent e )
			{
				// do nothing
			}

			public void widgetSelected( SelectionEvent e )
			{
				// Restoring happens in two steps: loadDefaultValues writes defaults into the
				// widgets, then the apply command reads those widgets back for this model alone.
				restoreDefaults( baseGM );
			}
		} );
	}

	private void createSetAsDefaultButton()
	{
		if( setAsDefaultButton != null )
		{
			return;
		}
		
		setAsDefaultButton = getWidgetFactory().createButton( buttonComposite, Messages.getString("ColorsAndFontsPropertySection.SETASDEFAULT"), SWT.PUSH );
		setAsDefaultButton.setEnabled( true );
		setAsDefaultButton.setToolTipText( Messages.getString("ColorsAndFontsPropertySection.SETASDEFAULT_TOOLTIP") );
		setAsDefaultButton.addSelectionListener( new SelectionListener()
		{
			public void widgetDefaultSelected( SelectionEvent e )
			{
				// do nothing
			}

			public void widgetSelected( SelectionEvent e )
			{
				// Builds a SetAsDefaultCommand from the model's font and the editor's current
				// widget values.
				setAsDefault( baseGM );
			}
		} );
	}

	/**
	 * getCommand returns null for unknown names and for names whose widget was never built; the
	 * result is passed to the manager as it is.
	 */
	protected void executeCommand( BaseGM gm, String commandName ) 
	{
		ETCommandManager.getInstance().execute( getCommand( gm , commandName) );
	}
	
	protected void executeShapeCommand( NamedEditPart part, ExpandableGM gm, ExpandableFigureShape shape )
	{
		// The part must be IAdaptable, because the shape command is built from it through that
		// interface.
		Assert.isTrue( part instanceof IAdaptable );
		ChangeExpandableFigureShapeCommand command = new ChangeExpandableFigureShapeCommand((IAdaptable)part, gm, shape);
		ETCommandManager.getInstance().execute( command );
	}

	protected void executeShowExpanderCommand( ExpandablePart part )
	{
		// Assumes the part's model is an ExpandableGM, since the cast is unchecked.
		ShowExpanderCommand command = new ShowExpanderCommand( (ExpandableGM) part.getModel() );
		ETCommandManager.getInstance().execute( command );
	}

	protected void updateFontFamily()
	{
		// An empty family text is ignored, so clearing the family field issues no command.
		if( !fontAndColorsEditor.getFontFamily().equals( "" ) )
		{
			String text = fontAndColorsEditor.getFontFamily();

			FontCommand font = new FontCommand( baseGM, text );

			ETCommandManager.getInstance().execute(font);
		}
	}

	protected void updateFontSize()
	{
		// Concatenating with "" turns a null size into the text "null", which fails to parse below
		// and returns early.
		String text = fontAndColorsEditor.getFontSizeString() + "";

		// A non-numeric size is ignored and no command is issued. For "12.5", the command receives "12.5", the
		// field is reset to 12, and the caret moves to position 2, after the two digits.
		Float fontSizeFloat;
		try
		{
			fontSizeFloat = new Float( text );
		}
		catch( NumberFormatException e )
		{
			return;
		}
		String fontSizeString = Integer.toString( fontSizeFloat.intValue() );
		FontSizeCommand font = new FontSizeCommand( baseGM, text );

		ETCommandManager.getInstance().execute(font);
		fontAndColorsEditor.setFontSize( fontSizeFloat.intValue() );

		int length = fontSizeString.length();
		fontAndColorsEditor.setFontSizeSelection( new Point( length, length ) );
	}

	/**
	 * A null color from the editor means there is nothing to apply, so no command is issued;
	 * otherwise the RGB is turned into JFace's "r,g,b" text, for example (255,0,0) becomes
	 * "255,0,0".
	 */
	protected void changeLineColor( BaseGM gm )
	{
		RGB lineColor = fontAndColorsEditor.getLineColor();
		if( lineColor == null )
		{
			return;
		}
		
		String newColor = StringConverter.asString( lineColor );
		executeChangeColor( gm, newColor,	FormatFeature.FOREGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.LINE_COLOR") );
	}

	protected void changeFontColor( BaseGM gm )
	{
		RGB fontColor = fontAndColorsEditor.getFontColor();
		if( fontColor == null )
		{
			return;
		}
		
		String newColor = StringConverter.asString( fontColor );
		executeChangeColor( gm, newColor, FormatFeature.FONT_COLOR, Messages.getString("ColorsAndFontsPropertySection.FONT_COLOR")  );
	}

	protected void changeFillColor( BaseGM gm )
	{
		RGB fillColor = fontAndColorsEditor.getFillColor();
		if( fillColor == null )
		{
			return;
		}
		
		String newColor = StringConverter.asString( fillColor );
		executeChangeColor( gm, newColor, FormatFeature.SIMPLE_BACKGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.FILL_COLOR")  );
	}

	/**
	 * All three color helpers end here, so every color change is a preference change on the
	 * model's own store, labeled with changeText.
	 */
	protected void executeChangeColor( BaseGM gm, String color, FormatFeature feature, String changeText )
	{
		PreferenceChangeCommand command = getChangeColorCommand( gm, color, feature, changeText );
		ETCommandManager.getInstance().execute( command );
	}

	protected void restoreDefaults( BaseGM gm )
	{
		loadDefaultValues( gm );
		applyToAllOfSelectedType( Collections.singletonList( gm ), Messages.getString("ColorsAndFontsPropertySection.RESTORE_DEFAULT_FORMATTING") );
	}

	/**
	 * Reads the default values, not the current ones, from the model's plugin store under keys
	 * made of the preference id, a dot and a constant; it only sets widgets and changes no model.
	 */
	protected void loadDefaultValues( BaseGM gm )
	{
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		FontData[] fontData = null;

		// font
		fontData = PreferenceConverter.getDefaultFontDataArray( store, id + "." + PreferenceConstants.FONT );
		// Only the first FontData entry of the default array is shown in the editor.
		fontAndColorsEditor.setFont( fontData[0] );
		
		// font color
		RGB fontColor = PreferenceConverter.getDefaultColor( store, id + "." + PreferenceConstants.FONT_COLOR );
		fontAndColorsEditor.setFontColor( fontColor );

		RGB lineColor = PreferenceConverter.getDefaultColor( store, id + "." + PreferenceConstants.LINE_COLOR ); 
		fontAndColorsEditor.setLineColor( lineColor );

		RGB backgroundColor = PreferenceConverter.getDefaultColor( store, id + "." + PreferenceConstants.BACKGROUND_COLOR );
		fontAndColorsEditor.setFillColor( backgroundColor );

		if( shadowButton != null )
		{
			boolean shadowing = store.getDefaultBoolean( id + "." + PreferenceConstants.SHADOWING );
			shadowButton.setSelection( shadowing );
		}

		if( gradientButton != null )
		{
			boolean gradient = store.getDefaultBoolean( id + "." + PreferenceConstants.GRADIENT );
			gradientButton.setSelection( gradient );
		}
		
		if( justifyEditor != null )
		{
			int justification = store.getDefaultInt( id + "." + PreferenceConstants.JUSTIFY );
			justifyEditor.setCurrentValue( justification );
		}

		if( alignEditor != null )
		{
			int alignment = store.getDefaultInt( id + "." + PreferenceConstants.ALIGN );
			alignEditor.setCurrentValue( alignment );
		}

		if( showNameButton != null )
		{
			// The name visibility key is written out as a literal here, while the other keys come
			// from PreferenceConstants.
			boolean showName = store.getDefaultBoolean( id + "." + "NameVisibility" );
			showNameButton.setSelection( showName );
		}

		if( lineWidthCombo != null ){
			int defaultLineWidth = store.getDefaultInt( id + "." + PreferenceConstants.LINE_WIDTH );
			// Same width-to-index mapping as refresh: a default width of 2 selects item "2" at
			// index 1.
			lineWidthCombo.select(getLineWidthIndex(defaultLineWidth) );
		}
	}

	protected void setAsDefault( BaseGM gm )
	{
		Command command = getSetAsDefaultCommand( gm );
		ETCommandManager.getInstance().execute( command );
	}

	/**
	 * The font comes from the model's feature store, while the three colors come from the editor
	 * widgets, so unapplied picker values are included.
	 */
	protected Command getSetAsDefaultCommand( BaseGM gm )
	{
		FontData fontData = gm.getFeatureStore().getFontData( FormatFeature.FONT );
		SetAsDefaultCommand command = new SetAsDefaultCommand( gm, fontData,
				fontAndColorsEditor.getFontColor(), fontAndColorsEditor.getLineColor(), fontAndColorsEditor.getFillColor() );
		populateSetAsDefaultCommand( command );
		return command;
	}

	/**
	 * Each Applies flag is set only for widgets that exist, so the command carries values just for
	 * the features this section showed.
	 */
	protected void populateSetAsDefaultCommand( SetAsDefaultCommand command )
	{
		if( shadowButton != null )
		{
			command.setShadowApplies( true );
			command.setShadow( shadowButton.getSelection() );
		}

		if( gradientButton != null )
		{
			command.setGradientApplies( true );
			command.setGradient( gradientButton.getSelection() );
		}

		if( justifyEditor != null )
		{
			command.setJustifyApplies( true );
			command.setJustify( justifyEditor.getCurrentValue() );
		}

		if( alignEditor != null )
		{
			command.setAlignApplies( true );
			command.setAlign( alignEditor.getCurrentValue() );
		}

		if( showNameButton != null )
		{
			command.setShowNameApplies( true );
			command.setShowName( showNameButton.getSelection() );
		}

		if( lineWidthCombo != null ){
			command.setLineWidthApplies(true);
			// Parses the combo text; an empty text, as when nothing is selected, throws
			// NumberFormatException.
			command.setLineWidthValue( Integer.parseInt(lineWidthCombo.getText()));
		}
	}

	protected void applyToAllOfSelectedType( List<BaseGM> elementsOfCurrentType, String description )
	{
		CompoundCommand command = getApplyToAllOfSelectedTypeCommand( elementsOfCurrentType, description );
		ETCommandManager.getInstance().execute( command );
	}

	/**
	 * One FontDataCommand covers the whole list, then nine per-model commands follow; GEF's
	 * CompoundCommand.add skips null, so features without widgets, or unchanged shadow and
	 * gradient states, add nothing.
	 */
	protected CompoundCommand getApplyToAllOfSelectedTypeCommand( List<BaseGM> elementsOfCurrentType, String description )
	{
		CompoundCommand command = new CompoundCommand( description );

		//FontCommand
		command.add( getFontCommand( elementsOfCurrentType ) );
		
		for( BaseGM gm : elementsOfCurrentType )
		{
			command.add( getCommand( gm, "fill_color" ) );
			command.add( getCommand( gm, "font_color" ) );
			command.add( getCommand( gm, "line_color" ) );
			command.add( getCommand( gm, "justify" ) );
			command.add( getCommand( gm, "align" ) );
			command.add( getCommand( gm, "shadow" ) );
			command.add( getCommand( gm, "gradient" ) );
			command.add( getCommand( gm, "show_name" ) );
			command.add( getCommand( gm, "line_width" ) );
		}
		
		return command;	
	}

	/**
	 * Maps a command name to a command built from the current widget state; unknown names and
	 * names whose widget was never built fall through and return null.
	 */
	protected ETCommand getCommand( BaseGM gm, String commandName )
	{
		Command command = null;

		if( commandName.equals( "bold" ) )
		{
			command = new BoldCommand( gm );
		}
		else if( commandName.equals( "italic" ) )
		{
			command = new ItalicCommand( gm );
		}
		else if( commandName.equals( "underline" ) )
		{
			command = new UnderlineCommand( gm );
		}
		else if( commandName.equals( "strikeout" ) )
		{
			command = new StrikeoutCommand( gm );
		}
		else if( commandName.equals( "fill_color" ) )
		{
			RGB fillColor = fontAndColorsEditor.getFillColor();
			// With no editor color, the fallback is the current baseGM's color rather than gm's,
			// so every model in an apply-to-all receives the same value.
			String newColor = ( fillColor == null ) ? StringConverter.asString( baseGM.getFillColor().getRGB() ) : 
				StringConverter.asString( fillColor );
			return getChangeColorCommand( gm, newColor,	FormatFeature.SIMPLE_BACKGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.FILL_COLOR") );
		}
		else if( commandName.equals( "font_color" ) )
		{
			RGB fontColor = fontAndColorsEditor.getFontColor();
			String newColor = ( fontColor == null ) ? StringConverter.asString( baseGM.getFontColor().getRGB() ) : 
				StringConverter.asString( fontColor );
			return getChangeColorCommand( gm, newColor,	FormatFeature.FONT_COLOR, Messages.getString("ColorsAndFontsPropertySection.FONT_COLOR")  );
		}
		else if( commandName.equals( "line_color" ) )
		{
			RGB lineColor = fontAndColorsEditor.getLineColor();
			String newColor = ( lineColor == null ) ? StringConverter.asString( baseGM.getLineColor().getRGB() ) : 
				StringConverter.asString( lineColor );
			return getChangeColorCommand( gm, newColor,	FormatFeature.FOREGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.LINE_COLOR")  );
		}
		else if( commandName.equals( "justify" ) && justifyEditor != null )
		{
			int justification = justifyEditor.getCurrentValue();
			command = new JustifyCommand( gm, justification );
		}
		else if( commandName.equals( "align" ) && alignEditor != null )
		{
			int alignment = alignEditor.getCurrentValue();
			command = new AlignCommand( gm, alignment );
		}
		else if( commandName.equals( "shadow" ) && shadowButton != null )
		{
			if( gm instanceof NodeGM )
			{
				boolean showShadow = shadowButton.getSelection();
				// The shadow command carries no target value, so it is built only when button and
				// model differ: button checked and model without shadow gives a ShadowCommand,
				// while both checked gives null.
				command = ( showShadow != ((NodeGM)gm).isDisplayShadow() ) ? new ShadowCommand( (NodeGM) gm ) : null;
			}
		}
		else if( commandName.equals( "gradient" ) && gradientButton != null )
		{
			if( gm instanceof NodeGM )
			{
				boolean showGradient = gradientButton.getSelection();
				// Same rule as shadow: a GradientCommand is built only when the check box and the
				// model's gradient state disagree.
				command = ( showGradient != ((NodeGM)gm).isDisplayGradient() ) ? new GradientCommand( (NodeGM) gm ) : null;
			}
		}
		
		else if( commandName.equals( "show_name" ) && showNameButton != null )
		{
			boolean showName = showNameButton.getSelection();
			// Uses the section's namedPart even when gm is another model in an apply-to-all batch.
			command = new SetLabelVisibleCommand( namedPart, gm, showName );
		}
		else if(commandName.equals("line_width") && lineWidthCombo != null ){
			command = new SetLineWidthCommand(gm, Integer.parseInt(lineWidthCombo.getText()));			
		}
		

		// Every branch that sets command creates an ETCommand, so the cast holds; a null command
		// also passes through the cast.
		return (ETCommand)command;
	}

	protected Command getLabelVisibleCommand( BaseGM gm )
	{
		return getCommand( gm, "show_name" );
	}

	/**
	 * Writes to gm's own preference store under the feature's string form, with a SET change to
	 * the color text and changeText as the label.
	 */
	private PreferenceChangeCommand getChangeColorCommand( BaseGM gm, String color, FormatFeature feature, String changeText )
	{
		IPreferenceStore store = gm.getPreferenceStore();
		PreferenceChangeCommand command = 
			new PreferenceChangeCommand( store, feature.toString() );
		command.set( color, PreferenceChangeType.SET );
		command.setLabel( changeText );
		return command;
	}
	
	/**
	 * Uses the editor's current font for every model in the list, in a single command.
	 */
	private Command getFontCommand( List<BaseGM> elementsOfCurrentType )
	{
		FontData font = fontAndColorsEditor.getFont();
		return new FontDataCommand( elementsOfCurrentType, font );
	}

	/**
	 * Casts the active diagram to DiagramEditor and scans all items, nested ones included; an item
	 * matches when it adapts to the exact runtime class of this element, so the selected item
	 * itself is part of the list.
	 */
	private List<BaseGM> getElementsOfCurrentType()
	{
		DiagramEditor diagramEditor = (DiagramEditor) DiagramHelper.getActiveDiagram();
		IPresentationElements allElementGMs = diagramEditor.getAllItemsIncludingNested();
		List<BaseGM> elementsOfMyType = new ArrayList<BaseGM>();
		for(IPresentationElement elementGM: allElementGMs)
		{
			Object adapter = elementGM.getAdapter( element.getClass() );
			if( adapter != null )
			{
				elementsOfMyType.add( (BaseGM)elementGM );
			}
		}
		
		return elementsOfMyType;
	}

	/**
	 * Each combo gets its own listener bound to a command name; a selection runs that command
	 * against the current baseGM.
	 */
	class ComboPropertyListener extends SelectionAdapter {
		private final String commandName;
		
		public ComboPropertyListener(String commandName){
			this.commandName = commandName;
		}
		
		public void widgetSelected(SelectionEvent e) {
			// Skips combos that are already disposed, so no command is built from a combo that has
			// been torn down.
			if(!((CCombo)e.getSource()).isDisposed()){
			  Command command = getCommand( baseGM, commandName );
			  ETCommandManager.getInstance().execute(command);			
			}
		}	
	}
}
