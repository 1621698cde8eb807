/*
 * Supplies the conceptual-model part of the object format preference page: shape, expander,
 * unique-identifier and business-attribute editors on top of the base page's fields. The editors
 * are built during page creation (createCustomizedGroups and addVisibilityFields), and every later
 * hook (refreshPreferences, calculateEnabled, reloadEditors, isSelectionDirty) dereferences them,
 * so those hooks depend on creation having run first. calculateEnabled shows or enables each
 * editor only when every selected metamodel type supports its feature. When settings are applied,
 * prepareApplyNewSettingsToDiagram asks one helper per setting for a command for each selected
 * graphical model. Each helper returns null when the model's type or state makes the setting
 * irrelevant.
 */
package com.lanronia.cmshared.ui.preferences;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.cmshared.ui.gef.commands.DataElementsDecoratorCommand;
import com.lanronia.cmshared.ui.gef.commands.DataElementsPositionCommand;
import com.lanronia.cmshared.ui.gef.commands.SetBusinessAttributeUniqueIdentifierVisibleCommand;
import com.lanronia.cmshared.ui.gef.commands.SetBusinessEntityUniqueIdentifierVisibleCommand;
import com.lanronia.cmshared.ui.gef.commands.SetRelationshipUniqueIdentifierVisibleCommand;
import com.lanronia.cmshared.ui.gef.commands.SetSortBusinessAttributesCommand;
import com.lanronia.cmshared.ui.gef.commands.ShowBusinessAttributesCommand;
import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
import com.lanronia.cmshared.ui.properties.tabbed.Messages;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.gef.commands.ChangeExpandableFigureShapeCommand;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.ShowExpanderCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.objectformat.FormatPreferencePage;
import com.lanronia.ui.infrastructure.objectformat.ShapeFieldEditor;
import com.lanronia.ui.infrastructure.objectformat.TristateCheckBoxFieldEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Base Conceptual Model Format page for the Preference dialog
 *
 */
@SuppressWarnings("unchecked")
public abstract class ConceptualModelFormatPreferencePage extends FormatPreferencePage
{

	/**
	 * Shapes passed to the shape editor to leave out of its choices; filled once by the static
	 * block, so RoundedEdgeBox is never offered.
	 */
	private static List<ExpandableFigureShape> _excludedShapes = new ArrayList<ExpandableFigureShape>();
	static 
	{
		_excludedShapes.add(ExpandableFigureShape.RoundedEdgeBox);
	}
	
	private ShapeFieldEditor _shapeEditor;
	private TristateCheckBoxFieldEditor _expanderVisibilityEditor;
	private TristateCheckBoxFieldEditor _uniqueIdentifierVisibilityEditor;
	private TristateCheckBoxFieldEditor _showBusinessAttributesEditor;
	private BusinessAttributesPositionCheckBoxFieldEditor _businessAttributesPositionEditor;
	private TristateCheckBoxFieldEditor _showBusinessAttributesOptionalityEditor;
	private TristateCheckBoxFieldEditor _entityLevelShowBusinessAttributeUniqueIdentifier;
	private TristateCheckBoxFieldEditor _entityLevelSortBusinessAttributesByIdentifier;
	private TristateCheckBoxFieldEditor _entityLevelSortBusinessAttributesByName;
	
	@Override
	protected IUIApplicationPlugin getUIApplicationPlugin()
	{
		// Looks up the application registered for the CDM nature. A missing application or one
		// without UI support fails the instanceof test and yields null.
		ICoreProduct coreProduct = ProductRetriever.retrieveProduct();
		IApplicationPlugin plugin = coreProduct.getApplicationsManager().getApplication(Nature.CDM);
		if (plugin instanceof IUIApplicationPlugin)
			return (IUIApplicationPlugin)plugin;
		
		return null;
	}
	
	@Override
	protected ViewerFilter getObjectFilter()
	{
		return new ConceptualModelObjectFilter();
	}
	
	/**
	 * Builds the type lookup names of the current tree selection. These are the preference names
	 * handed to every editor in refreshPreferences; an empty selection gives an empty list.
	 */
	@Override
	protected ArrayList<String> getSelectedPreferences()
	{
		ArrayList<String> preferences = new ArrayList<String>();
		for (MetamodelTypeInformation modelType: getSelectedElements())
		{
			preferences.add(modelType.getTypeLookupName());
		}
		return preferences;
	}
	
	@Override
	protected void createCustomizedGroups(Composite paramComposite)
	{
		// The base groups come first, so the shape group is added after them in the composite's
		// layout order.
		super.createCustomizedGroups(paramComposite);
		createShapeGroup(paramComposite);
	}
	
	private Composite createShapeGroup(Composite paramComposite)
	{
    	Group group = new Group(paramComposite, SWT.NONE);
    	GridData groupGridData = new GridData(GridData.FILL_HORIZONTAL);
    	groupGridData.horizontalSpan = 2;
    	group.setLayoutData(groupGridData);
    	group.setLayout(new GridLayout(1,true));
    	group.setText(Messages.getString("CMContainerAppearanceSection.SHAPE"));
    	
    	Composite shapeParent = group;
    	addShapeFields(shapeParent);
    	
    	return group;
	}
	
	/**
	 * Sets a two-column-spanning grid layout on the given composite itself, which is the shape
	 * group created by createShapeGroup, before registering the editor with the page.
	 */
	protected void addShapeFields(Composite paramComposite)
	{
		_shapeEditor = new ShapeFieldEditor(paramComposite, _excludedShapes);
		GridData shapeGrid = new GridData(GridData.FILL_HORIZONTAL);
		shapeGrid.horizontalSpan = 2;
		paramComposite.setLayoutData(shapeGrid);
		paramComposite.setLayout(new GridLayout(1, true));
		addField(_shapeEditor);
	}
	
	@Override
	protected void addVisibilityFields(Composite paramComposite)
	{
		// The base visibility fields are added first; this page's tristate editors are then
		// appended to the same composite, in this order, with the business attribute editors last.
		super.addVisibilityFields(paramComposite);
		
		_expanderVisibilityEditor = new TristateCheckBoxFieldEditor("ExpanderVisibility",
				Messages.getString("ColorsAndFontsPropertySection.EXPANDER_VISIBILITY"), paramComposite);
		addField(_expanderVisibilityEditor);

		// This editor covers both business attributes and relationships; its visibility and
		// command building key on either type (see isFeatureVisible and the two unique-identifier
		// command helpers).
		String businessAttributeUniqueIDPreference = PreferenceConstants.BUSINESS_ATTRIBUTES_SHOW_UNIQUE_ID;
		String businessAttributeLabel = Messages.getString("CMBusinessAttributeAppearanceSection.SHOW_UNIQUE_ID");
		_uniqueIdentifierVisibilityEditor = new TristateCheckBoxFieldEditor(businessAttributeUniqueIDPreference,
				businessAttributeLabel, paramComposite);
		addField(_uniqueIdentifierVisibilityEditor);

		addBusinessAttributesFields(paramComposite);
	}
		
	private void addBusinessAttributesFields(Composite paramComposite)
	{
		_showBusinessAttributesEditor = new TristateCheckBoxFieldEditor (PreferenceConstants.SHOW_BUSINESS_ATTRIBUTES, 
        		Messages.getString("CMBusinessEntityAppearancePropertySection.SHOWBUSINESSATTRIBUTES"), paramComposite);
		addField(_showBusinessAttributesEditor);
		_businessAttributesPositionEditor = new BusinessAttributesPositionCheckBoxFieldEditor (PreferenceConstants.BUSINESS_ATTRIBUTES_POSITION, 
				Messages.getString("CMBusinessEntityAppearancePropertySection.BUSINESSATTRIBUTESPOSITION"),  paramComposite);
		addField(_businessAttributesPositionEditor);
		_showBusinessAttributesOptionalityEditor = new TristateCheckBoxFieldEditor (PreferenceConstants.BUSINESS_ATTRIBUTES_DECORATOR, 
				Messages.getString("CMBusinessEntityAppearancePropertySection.BUSINESSATTRIBUTESDECORATOR"),  paramComposite);
	 	addField(_showBusinessAttributesOptionalityEditor);		
	 	_entityLevelShowBusinessAttributeUniqueIdentifier = new TristateCheckBoxFieldEditor(PreferenceConstants.SHOW_BUSINESS_ATTRIBUTES_UNIQUE_ID, 
	 			Messages.getString("CMBusinessEntityAppearancePropertySection.SHOW_UNIQUE_ID"), paramComposite);
	 	addField(_entityLevelShowBusinessAttributeUniqueIdentifier);
	 	_entityLevelSortBusinessAttributesByIdentifier = new TristateCheckBoxFieldEditor(PreferenceConstants.SORT_BUSINESS_ATTRIBUTES_BY_IDENTIFIER, 
	 			Messages.getString("CMBusinessEntityAppearancePropertySection.SortByIdentifier"), paramComposite);
	 	addField(_entityLevelSortBusinessAttributesByIdentifier);
	 	_entityLevelSortBusinessAttributesByName = new TristateCheckBoxFieldEditor(PreferenceConstants.SORT_BUSINESS_ATTRIBUTES_BY_NAME, 
	 			Messages.getString("CMBusinessEntityAppearancePropertySection.SortByName"), paramComposite);
	 	addField(_entityLevelSortBusinessAttributesByName);
	}
	
	@Override
	protected void refreshPreferences()
	{
		// Each editor receives its own freshly built list of selected type names, so the page's
		// editors are pointed at the currently selected types before they load or store.
		super.refreshPreferences();
		_shapeEditor.setPreferenceNames(getSelectedPreferences());
		_expanderVisibilityEditor.setPreferenceNames(getSelectedPreferences());
		_uniqueIdentifierVisibilityEditor.setPreferenceNames(getSelectedPreferences());
		_showBusinessAttributesEditor.setPreferenceNames(getSelectedPreferences());
		_businessAttributesPositionEditor.setPreferenceNames(getSelectedPreferences());
		_showBusinessAttributesOptionalityEditor.setPreferenceNames(getSelectedPreferences());
		_entityLevelShowBusinessAttributeUniqueIdentifier.setPreferenceNames(getSelectedPreferences());
		_entityLevelSortBusinessAttributesByIdentifier.setPreferenceNames(getSelectedPreferences());
		_entityLevelSortBusinessAttributesByName.setPreferenceNames(getSelectedPreferences());
	}
	
	@Override
	protected void calculateEnabled()
	{
		// Each visibility editor is enabled and shown only when every selected type supports its
		// feature, using isFeatureVisible.
		super.calculateEnabled();
		
		boolean visible = isFeatureVisible("expander_visibility");
		_expanderVisibilityEditor.setEnabled(visible, visibilityParent);
		_expanderVisibilityEditor.setVisible(visible);

		String businessAttributeUniqueIdentifier = "businessAttribute_unique_identifier_visibility";
		visible = isFeatureVisible(businessAttributeUniqueIdentifier);
		_uniqueIdentifierVisibilityEditor.setEnabled(visible, visibilityParent);
		_uniqueIdentifierVisibilityEditor.setVisible(visible);
		
		// Runs after the visibility step, so a visible unique-identifier editor can still end up
		// disabled. This happens when a business attribute is selected and the entity-level
		// preference turns identifiers off.
		if (isFeatureOverridden(businessAttributeUniqueIdentifier))
			_uniqueIdentifierVisibilityEditor.setEnabled(false, visibilityParent);
		
		// The business_attributes flag drives all six entity-level editors' visibility. The two
		// sort editors only have their visibility set in this method.
		visible = isFeatureVisible("business_attributes");		
		_showBusinessAttributesEditor.setEnabled(visible, visibilityParent);
		_businessAttributesPositionEditor.setEnabled(visible, visibilityParent);		
		_showBusinessAttributesOptionalityEditor.setEnabled(visible, visibilityParent);		
		_entityLevelShowBusinessAttributeUniqueIdentifier.setEnabled(visible, visibilityParent);
		
		_showBusinessAttributesEditor.setVisible(visible);
		_businessAttributesPositionEditor.setVisible(visible);
		_showBusinessAttributesOptionalityEditor.setVisible(visible);
		_entityLevelShowBusinessAttributeUniqueIdentifier.setVisible(visible);
		_entityLevelSortBusinessAttributesByIdentifier.setVisible(visible);
		_entityLevelSortBusinessAttributesByName.setVisible(visible);
		
		// Re-lays out the visibility area's parent so that editors hidden or shown above free or
		// take their space.
		visibilityParent.getParent().layout(true, true);
		
		// The shape editor is only enabled or disabled, never hidden, and only for selections made
		// up solely of subject areas.
		visible = isFeatureVisible("figure_shape");
		_shapeEditor.setEnabled(visible, propertiesComposite);
	}
			
	@Override
	protected void reloadEditors()
	{
		super.reloadEditors();
		_shapeEditor.load();
		_expanderVisibilityEditor.load();
		_uniqueIdentifierVisibilityEditor.load();
		_showBusinessAttributesEditor.load();
		_businessAttributesPositionEditor.load();
		_showBusinessAttributesOptionalityEditor.load();
		_entityLevelShowBusinessAttributeUniqueIdentifier.load();
		_entityLevelSortBusinessAttributesByIdentifier.load();
		_entityLevelSortBusinessAttributesByName.load();
	}
	
	@Override
	protected CompoundCommand prepareApplyNewSettingsToDiagram(List<BaseGM> selectedType)
	{
		// Each helper may return null; GEF's CompoundCommand.add ignores null, so only the
		// applicable commands are collected. For one business entity, only the business-attribute
		// option commands, plus the shape and expander commands if it is an ExpandableGM, can be
		// non-null.
		CompoundCommand command = super.prepareApplyNewSettingsToDiagram(selectedType);
		for (BaseGM baseGM : selectedType)
		{
			command.add(getShapeCommand(baseGM));
			command.add(getShowExpanderCommand(baseGM));
			command.add(getBusinessAttributeUniqueIdentifierVisibleCommand(baseGM));
			command.add(getRelationshipUniqueIdentifierVisibleCommand(baseGM));
			command.add(getBusinessAttributesDisplayOptionCommand(baseGM, "show_ba"));
			command.add(getBusinessAttributesDisplayOptionCommand(baseGM, "ba_position"));
			command.add(getBusinessAttributesDisplayOptionCommand(baseGM, "show_ba_decorator"));
			command.add(getBusinessAttributesDisplayOptionCommand(baseGM, "show_ba_unique_identifiers"));
			command.add(getBusinessAttributesDisplayOptionCommand(baseGM, "sort_ba_by_identifier"));
			command.add(getBusinessAttributesDisplayOptionCommand(baseGM, "sort_ba_by_name"));
		}
		return command;
	}
	
	@Override
	protected boolean isSelectionDirty(List tempSelectionList)
	{
		// The selection is dirty if the base page reports it or any editor of this page has an
		// unsaved change; only when all are clean does it return false.
		if (!super.isSelectionDirty(tempSelectionList) &&
			!_shapeEditor.isDirty() &&
			!_expanderVisibilityEditor.isDirty() &&
			!_showBusinessAttributesEditor.isDirty() &&
			!_businessAttributesPositionEditor.isDirty() &&
			!_showBusinessAttributesOptionalityEditor.isDirty() &&
			!_uniqueIdentifierVisibilityEditor.isDirty() &&
			!_entityLevelShowBusinessAttributeUniqueIdentifier.isDirty() &&
			!_entityLevelSortBusinessAttributesByIdentifier.isDirty() &&
			!_entityLevelSortBusinessAttributesByName.isDirty())
				return false;
		
		return true;
	}
	
	private boolean isFeatureVisible(String featureId)
	{
		// Starts true, so an empty selection or an unrecognised featureId reports the feature as
		// visible. Example: with CMSubjectArea and CMBusinessEntity selected, expander_visibility
		// stays true, while figure_shape turns false at CMBusinessEntity.
		boolean visible = true;
		
		// A feature is visible only if every selected type supports it
		List<MetamodelTypeInformation> list = getSelectedElements();
		for (MetamodelTypeInformation element : list)
		{
			if (featureId.equals("expander_visibility"))
			{
				if (!(CMSubjectArea.class.getSimpleName().equals(element.getPreferenceId()) ||
						CMBusinessEntity.class.getSimpleName().equals(element.getPreferenceId())))
				{
					visible = false;
					break;
				}
			}
			else if (featureId.equals("businessAttribute_unique_identifier_visibility"))
			{
				if (!("CMBusinessAttribute".equals(element.getPreferenceId()) ||
						"CMRelationship".equals(element.getPreferenceId())))
				{
					visible = false;
					break;
				}
			}
			else if (featureId.equals("business_attributes"))
			{
				if (!CMBusinessEntity.class.getSimpleName().equals(element.getPreferenceId()))
				{
					visible = false;
					break;
				}
			}
			else if (featureId.equals("figure_shape"))
			{
				if (!CMSubjectArea.class.getSimpleName().equals(element.getPreferenceId()))
				{
					visible = false;
					break;
				}
			}
		}
		
		return visible;
	}
	
	/**
	 * Returns true as soon as a selected business attribute meets an entity-level identifier
	 * preference that is false; any other selection or feature id gives false.
	 */
	private boolean isFeatureOverridden(String featureID)
	{
		List<MetamodelTypeInformation> list = getSelectedElements();
		
		for (MetamodelTypeInformation element : list) 
		{
			if (featureID.equals("businessAttribute_unique_identifier_visibility"))
			{
				if ("CMBusinessAttribute".equals(element.getPreferenceId()))
				{
					// The key is the entity simple name, a dot and the constant, i.e.
					// CMBusinessEntity.ShowBusinessAttributesUniqueIdentifier in the page's
					// preference store.
					String entityPref = CMBusinessEntity.class.getSimpleName() + '.' + PreferenceConstants.SHOW_BUSINESS_ATTRIBUTES_UNIQUE_ID;
					boolean entityLevelPreference = getPreferenceStore().getBoolean(entityPref);
					if(entityLevelPreference == false)
						return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Builds a command only for expandable models and only while the expander editor is shown. The
	 * constructor gets true together with the editor's checked state.
	 */
	private ShowExpanderCommand getShowExpanderCommand(BaseGM gm)
	{
		if (!(gm instanceof ExpandableGM))
			return null;
		
        if (_expanderVisibilityEditor != null && _expanderVisibilityEditor.isVisible())
        {
			boolean showExpander = _expanderVisibilityEditor.getBooleanValue();
			return new ShowExpanderCommand((ExpandableGM)gm, true, showExpander);
        }
        
        return null;
	}

	/**
	 * Applies to business attribute models only. It reads the same shared unique-identifier editor
	 * as the relationship helper below, so one checkbox drives both types.
	 */
	private SetBusinessAttributeUniqueIdentifierVisibleCommand getBusinessAttributeUniqueIdentifierVisibleCommand(BaseGM gm)
	{
		if (!(gm instanceof CMBusinessAttributeGM))
			return null;
		
        if (_uniqueIdentifierVisibilityEditor != null && _uniqueIdentifierVisibilityEditor.isVisible())
        {
			boolean showUID = (boolean) _uniqueIdentifierVisibilityEditor.getBooleanValue();
			return new SetBusinessAttributeUniqueIdentifierVisibleCommand((CMBusinessAttributeGM)gm, showUID);
        }
        
        return null;
	}

	/**
	 * Relationship counterpart of the business attribute helper; it returns null unless the model
	 * is a CMRelationshipGM and the shared editor is visible.
	 */
	private SetRelationshipUniqueIdentifierVisibleCommand getRelationshipUniqueIdentifierVisibleCommand(BaseGM gm)
	{
		if (!(gm instanceof CMRelationshipGM))
			return null;
		
        if (_uniqueIdentifierVisibilityEditor != null && _uniqueIdentifierVisibilityEditor.isVisible())
        {
			boolean showUID = (boolean) _uniqueIdentifierVisibilityEditor.getBooleanValue();
			return new SetRelationshipUniqueIdentifierVisibleCommand((CMRelationshipGM)gm, showUID);
        }
        
        return null;
	}

	/**
	 * Handles all six entity-level business-attribute options, selected by commandName. Visibility
	 * of the position editor gates every option, since calculateEnabled shows all of them
	 * together. An unknown commandName, a non-entity model or a hidden editor returns null.
	 */
	private Command getBusinessAttributesDisplayOptionCommand(BaseGM gm, String commandName)
	{
		Boolean showUniqueId; 
		Boolean value;
		if (gm instanceof CMBusinessEntityGM && _businessAttributesPositionEditor != null 
				&& _businessAttributesPositionEditor.isVisible() )
		{
			CMBusinessEntityGM beGM = (CMBusinessEntityGM) gm;
			// These two commands take no target value, so they are built only when the entity's
			// current state differs from the editor. Example: attributes shown on the entity but
			// the box unchecked yields one ShowBusinessAttributesCommand.
			if (commandName.equals("show_ba") && (beGM.isShowBusinessAttributes() != _showBusinessAttributesEditor.getBooleanValue()))
				return new ShowBusinessAttributesCommand(beGM);
			else if (commandName.equals("show_ba_decorator") && beGM.isBusinessAttributesDecoratorVisible() != _showBusinessAttributesOptionalityEditor.getBooleanValue())
				return new DataElementsDecoratorCommand(beGM);
			else if(commandName.equals("ba_position"))
			{
				// Checked maps to TOP and unchecked to BOTTOM; a command is built only when the entity's
				// position differs from that value.
				int position = (_businessAttributesPositionEditor.getBooleanValue().booleanValue())? PositionConstants.TOP : PositionConstants.BOTTOM;
				if (beGM.getBusinessAttributesPosition() != position)
					return new DataElementsPositionCommand(beGM);
			}
			else if (commandName.equals("show_ba_unique_identifiers"))
			{
				// Unlike the toggles above, this and the sort commands carry the editor value,
				// still only when it differs from the entity's current setting.
				showUniqueId = _entityLevelShowBusinessAttributeUniqueIdentifier.getBooleanValue();
				if(beGM.isUniqueIdentifierVisible() != showUniqueId.booleanValue())
					return new SetBusinessEntityUniqueIdentifierVisibleCommand(beGM, showUniqueId);
			}
			else if (commandName.equals("sort_ba_by_identifier"))
			{
				value = _entityLevelSortBusinessAttributesByIdentifier.getBooleanValue();
				if(beGM.isSortBusinessAttributesByIdentifier().booleanValue() != value.booleanValue())
					return new SetSortBusinessAttributesCommand(beGM, "sortBusinessAttributesByIdentifier", value);	
			}
			else if (commandName.equals("sort_ba_by_name"))
			{
				value = _entityLevelSortBusinessAttributesByName.getBooleanValue();
				if(beGM.isSortBusinessAttributesByName().booleanValue() != value.booleanValue())
					return new SetSortBusinessAttributesCommand(beGM, "sortBusinessAttributesByName", value);
			}
		}

		return null;
	}
	
	@Override
	protected Command getSetLinePointStyleCommand(ConnectionGM gm, ConnectionPointStyle style, boolean source)
	{
		// Relationships that use the default point style get no point-style command, so their
		// style stays unchanged; other connections use the base behaviour.
		if (gm instanceof CMRelationshipGM)
		{
			CMRelationshipGM relationship = (CMRelationshipGM) gm;
			if (relationship.isUseDefaultPointStyle())
				return null;
		}
		
		return super.getSetLinePointStyleCommand(gm, style, source);
	}
	
	private ChangeExpandableFigureShapeCommand getShapeCommand(BaseGM gm)
	{
		ChangeExpandableFigureShapeCommand command = null;
		// A current shape of None produces no command, and neither does a model already using the
		// chosen shape. The command is bound to the active diagram editor.
		ExpandableFigureShape shape = _shapeEditor.getCurrentShape();
        if (gm instanceof ExpandableGM)
        {
        	if ((((ExpandableGM)gm).getExpandableShape() != shape) && (shape != ExpandableFigureShape.None))
        	{
        		DiagramEditor diagramEditor = (DiagramEditor) DiagramHelper.getActiveDiagram();
        		command = new ChangeExpandableFigureShapeCommand(diagramEditor, (ExpandableGM)gm, shape);
        	}
        }
        
        return command;
	}
}
