/*
 * Graphical model base for diagram elements: it holds an id, visibility flags, incoming and
 * outgoing connection lists, copy-selection flags and per-element format preferences. Every change
 * goes through firePropertyChange, which first marks the owning diagram editor dirty and then
 * notifies the registered java.beans listeners. Format values are read through a lazily built
 * FormatFeatureStore over a MapPreferenceStore, whose backing store comes from the application
 * plugin for this GM's nature. Changes in that store come back through propertyChange and are
 * fired again as PROP_FORMAT. saveState and restoreState use the same memento keys, so those key
 * names must stay matched.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ICopyPasteOption;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;
import com.lanronia.infrastructure.core.utils.IElementNature;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreLayer;
import com.lanronia.ui.infrastructure.application.IFormatPreferenceProvider;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.gef.model.properties.IPropertyRetainer;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.objectformat.ConstFormatFeatureSet;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.objectformat.FormatFeatureStore;
import com.lanronia.ui.infrastructure.objectformat.MapPreferenceStore;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

public abstract class BaseGM implements IPropertySource, IAdaptable, IDiagramPersistable, IPropertyChangeListener, ICopyPasteOption {

	/**
	 * Assigned on first use by getId from BaseElement.retrieveDCEID; equals and hashCode are both
	 * based on it.
	 */
	private String mId;
	public static final String ID_ID = "id";
	public static final String ID_VISIBLE = "visible";
	public static final String ID_SELECTION_STATE = "selection";
	public static final String ID_FORCE_SELECTION = "forceSelected";
	public static final int ID_UNKNOWN = -1;

	public static final String CHILDREN = "Children";
	public static final String DOCKEDCHILDREN = "DockedChildren";

	/*
	 * private ids for ChildGM ordering
	 */
	public static final String REORDER_CHILDREN = "ReorderChildren";

	public static final String INPUTS = "inputs";
	public static final String OUTPUTS = "outputs";
	public static final String ID_CONNECTIONS = "Connections";

	public static final String PROP_FORMAT = "Format";
	public static final String PROP_REFRESH = "RefreshAll";
	public static final String PROP_REFRESH_METAMODEL = "RefreshMetamodel";
	public static final String PROP_VISIBLE = "Visible";
	public static final String PROP_LABEL_VISIBLE = "LabelVisible";
	public static final String PROP_NEW_PARENT = "NEW_PARENT";

	/**
	 * Holds the bean listeners that every fire helper below notifies.
	 */
	protected transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	/**
	 * Defaults to the canonical name of UMFElementFactory; setFactoryId can replace it.
	 */
	private String factoryId = UMFElementFactory.class.getCanonicalName();

	/**
	 * Connections that target this GM; addInput keeps the list free of duplicates.
	 */
	private List<ConnectionGM> inputs = new ArrayList<ConnectionGM>();

	/**
	 * Connections that start at this GM; these are the only connections that saveState writes.
	 */
	private List<ConnectionGM> outputs = new ArrayList<ConnectionGM>();

	/**
	 * Override layer for this GM's format values. Its backing store is looked up again on every
	 * call through getPreferencePlugin, which depends on getNature, so it is null while no plugin
	 * matches the nature.
	 */
	protected final MapPreferenceStore mPreferenceStore = new MapPreferenceStore() {
		@Override
		public IPreferenceStore getPreferenceStore() {
			IApplicationPlugin plugin = getPreferencePlugin();
			if (plugin != null) {
				return plugin.getPreferenceStore();
			}
			return null;
		}
	};

	/**
	 * Built on first access by getFeatureStore.
	 */
	protected FormatFeatureStore mFeatureStore;
	/**
	 * Cached by getFormatFeatures once a UI plugin is found; while no plugin is found it stays
	 * null and the lookup runs again on the next call.
	 */
	protected ConstFormatFeatureSet formatFeatures;

	/** Whether this GM should be visible on the canvas or not */
	private boolean visible = true;

	/**
	 * Wether this part's label (name) should be visible or not set to non-null to avoid checking the preference store repeatedly.
	 */
	private Boolean labelVisible = null;

	/**
	 * Saved under ID_SELECTION_STATE, but only when saving for copy-paste.
	 */
	private boolean mSelectedforcopy = false;

	/**
	 * Set only by restoreState, and saved only while true.
	 */
	private boolean forceSelected = false;

	/**
	 * Listening on this GM's own override store sends format changes to propertyChange, which
	 * fires them again as PROP_FORMAT.
	 */
	public BaseGM() {
		mPreferenceStore.addPropertyChangeListener(this);
	}

	public String getId() {
		// The id is generated on the first call, so a GM whose id was never restored still gets a
		// stable id for equality and persistence.
		if (mId == null) {
			mId = BaseElement.retrieveDCEID();
		}
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	/**
	 * @return Flag indicating whether this GM should be visible on the canvas or not. By default, every GM is visible.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets whether this GM should be visible on the canvas or not.
	 */
	public void setVisible(boolean visible) {
		// The guard avoids dirtying the editor and notifying listeners when the value is
		// unchanged.
		if (this.visible != visible) {
			this.visible = visible;
			firePropertyChange(PROP_VISIBLE, !visible, visible);
		}
	}

	/**
	 * Determine if a GM's label should be visible or not. When not set explicitly, the value is read from the preference
	 * "&lt;preference id&gt;.NameVisibility" of this GM's preference store.
	 *
	 * @return Wether this part's label should be visible.
	 */
	public boolean isLabelVisible() {
		// The first call caches the preference value and later calls return the cache; for a
		// ChildGM the key read is "ChildGM.NameVisibility".
		initLabelVisibilityFromPrefs();
		return labelVisible;
	}

	public void setLabelVisible(boolean visible) {
		// A null cache always counts as a change, so the first explicit call fires even when the
		// value matches the preference; the old value passed is the negation of the new one.
		if (null == this.labelVisible || this.labelVisible != visible) {
			this.labelVisible = visible;
			firePropertyChange(PROP_LABEL_VISIBLE, !this.labelVisible, this.labelVisible);
		}
	}

	/**
	 * Subclasses may override this to take preferences from another plugin.
	 */
	protected IApplicationPlugin getPreferencePlugin() {
		return UiProductHelper.getApplication(getNature());
	}

	private void initLabelVisibilityFromPrefs() {
		if (null == labelVisible) {
			this.labelVisible = getLabelVisibilityPreference();
		}
	}

	protected boolean getLabelVisibilityPreference() {
		return getPreferenceStore().getBoolean(getPreferenceId() + "." + "NameVisibility");
	}

	@Override
	public boolean equals(Object obj) {
		// GMs with the same id are equal whatever their class; other objects fall back to
		// Object.equals.
		if (obj instanceof BaseGM) {
			return getId().equals(((BaseGM) obj).getId());
		}

		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Agrees with equals because both use getId; either call can generate and fix the id.
		return getId().hashCode();
	}

	public void addInput(ConnectionGM trans) {

		// A duplicate add is ignored and fires no event.
		if (inputs.contains(trans))
			return;

		inputs.add(trans);
		fireStructureChange(INPUTS, trans);
	}

	public void removeInput(ConnectionGM transition) {
		// The INPUTS event fires even when the connection was not in the list.
		inputs.remove(transition);
		fireStructureChange(INPUTS, transition);
	}

	/**
	 * the ConnectionGM's pointing to us
	 */
	public List<ConnectionGM> getIncomingConnections() {
		// Returns the live list, so a caller that changes it bypasses the change events.
		return inputs;
	}

	public void addOutput(ConnectionGM trans) {

		if (outputs.contains(trans))
			return;

		outputs.add(trans);
		fireStructureChange(OUTPUTS, trans);
	}

	public void removeOutput(ConnectionGM trans) {
		outputs.remove(trans);
		fireStructureChange(OUTPUTS, trans);
	}

	/**
	 * the ConnectionGM's we point to
	 */
	public List<ConnectionGM> getOutgoingConnections() {
		return outputs;
	}

	public List getPropertyChangeListeners() {
		// Snapshot of the current listeners as a fixed-size list.
		return Arrays.asList(listeners.getPropertyChangeListeners());
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	protected void firePropertyChange(String prop, Object old, Object newValue) {
		// The dirty flag is set before listeners run, so every model change, format changes
		// included, marks the diagram modified.
		setEditorDirty();
		listeners.firePropertyChange(prop, old, newValue);
	}

	protected void fireChildAdded(String prop, Object child, Object index) {
		// The index goes in the old-value slot and the child in the new-value slot, and listeners
		// must read them that way.
		firePropertyChange(prop, index, child);
	}

	protected void fireChildRemoved(String prop, Object child) {
		Assert.isNotNull(child);
		// A removal is signalled by the child as old value and null as new value.
		firePropertyChange(prop, child, null);
	}

	protected void fireChildReordered(String prop, Object child, int newLocation) {
		Assert.isNotNull(child);
		// The new position goes in the new-value slot.
		firePropertyChange(prop, child, newLocation);
	}

	protected void fireStructureChange(String prop, Object child) {
		// Because the old value is null, PropertyChangeSupport always delivers the event; it
		// suppresses only events whose old and new values are equal and non-null.
		firePropertyChange(prop, null, child);
	}

	protected void fireRefresh() {
		// Both values are null, so the event is always delivered.
		firePropertyChange(PROP_REFRESH_METAMODEL, null, null);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	public Object getEditableValue() {
		return this;
	}

	/**
	 * With no descriptors the property sheet shows nothing; the getter and setters below do
	 * nothing unless a subclass overrides them.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return new IPropertyDescriptor[0];
	}

	public Object getPropertyValue(Object prop) {
		return null;
	}

	public boolean isPropertySet(Object prop) {
		return false;
	}

	public void resetPropertyValue(Object prop) {
	}

	public void setPropertyValue(Object id, Object value) {
	}

	public void setFactoryId(String id) {
		factoryId = id;
	}

	public final String getFactoryId() {
		return factoryId;
	}

	public void saveState(IDiagramMemento memento, boolean forCopyPaste) {

		if (forCopyPaste) {
			// Copy-paste mementos record the copy flag of each saved element.
			memento.putString(BaseGM.ID_SELECTION_STATE, Boolean.toString(getSelectedForCopy()));
		}

		// This key is written only when true; restoreState treats any non-empty value as true.
		if (isForceSelected()) {
			memento.putString(BaseGM.ID_FORCE_SELECTION, Boolean.toString(isForceSelected()));
		}
		memento.putString(BaseGM.ID_ID, getId());
		memento.putString(BaseGM.ID_VISIBLE, Boolean.toString(isVisible()));
		// isLabelVisible resolves the preference first, so the value written is never null.
		memento.putString(BaseGM.PROP_LABEL_VISIBLE, Boolean.toString(isLabelVisible()));

		// persist just outputs.
		Iterator<ConnectionGM> itr = outputs.iterator();
		// Only outgoing connections are written, so each connection is saved once, under its
		// source.
		while (itr.hasNext()) {

			ConnectionGM connection = itr.next();
			if (connection.hasValidEndpoints()) {
				// A copy-paste save writes only the connections that are also selected for copy.
				if (!forCopyPaste || connection.getSelectedForCopy()) {
					IDiagramMemento child = memento.createChildInTable(ID_CONNECTIONS, connection);
					connection.saveState(child, forCopyPaste);
				}

			} else {
				// A connection without valid endpoints is dropped from outputs during the save;
				// removing through the iterator avoids ConcurrentModificationException.
				itr.remove();
			}
		}

		// Format overrides are written after the connection children.
		savePrefs(memento);
	}

	private void savePrefs(IDiagramMemento memento) {
		getFeatureStore().saveTo(memento);
	}

	public boolean isForceSelected() {
		return forceSelected;
	}

	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		String isForcedSelected = memento.getString(BaseGM.ID_FORCE_SELECTION);
		// Any non-empty value sets the flag; when the key is absent the field keeps its current
		// value.
		if (isForcedSelected != null && isForcedSelected.length() > 0)
			forceSelected = true;
		String newId = memento.getString(BaseGM.ID_ID);
		setId(newId);

		// Boolean.valueOf returns false for a missing key, so a memento without this key restores
		// the GM as hidden.
		visible = Boolean.valueOf(memento.getString(BaseGM.ID_VISIBLE));
		// This leaves labelVisible non-null, so the preference is no longer consulted after a
		// restore.
		labelVisible = Boolean.valueOf(memento.getString(BaseGM.PROP_LABEL_VISIBLE));
		memento.rememberPersistable(newId, this);

		restoreOverridePrefs(memento);
	}

	protected void restoreOverridePrefs(IMemento memento) {
		mPreferenceStore.loadFrom(memento);
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {

		if (IPreferenceStore.class == adapter)
			return getPreferenceStore();
		if (BaseGM.class == adapter)
			return this;
		if (IElementNature.class == adapter) {
			// In the base class this succeeds only if the GM's class implements IElement, or if a
			// subclass's getAdapter supplies one.
			IElement element = (IElement) getAdapter(IElement.class);
			if (null != element) {
				return element;
			}
			DiagramGM diagramGM = getDiagramGM();
			if (diagramGM != null && diagramGM.getDiagramEditor() != null) {
				// The editor's namespace is the fallback when there is no element; if both lookups
				// fail, the final type test decides.
				return diagramGM.getDiagramEditor().getNamespace();
			}
		}
		// Generic fallback: returns this GM when it is an instance of the requested type,
		// otherwise null.
		return adapter.isAssignableFrom(this.getClass()) ? this : null;
	}

	public PreferenceStoreLayer getPreferenceStore() {
		return this.mPreferenceStore;
	}

	/**
	 * @return The top-level preference store associated with this probably the plugin's preference store
	 */
	public IPreferenceStore getPluginPreferenceStore() {
		return mPreferenceStore.getPreferenceStore();
	}

	public abstract DiagramGM getDiagramGM();

	protected abstract IPreferenceStore getParentPreferenceStore();

	/**
	 * Most GMs will have a preference store based on their simple class names, however if a Gm wishes to use a shared preference set based on another gm, or select an alternate feature set this
	 * method may be overridden.
	 *
	 * @return Preference Id for this part's format preferences
	 */
	public String getPreferenceId() {
		// For example, ChildGM yields "ChildGM", which prefixes preference keys and selects the
		// format feature set.
		return this.getClass().getSimpleName();
	}

	public FormatFeatureStore getFeatureStore() {
		// Created lazily on first access
		if (this.mFeatureStore == null)
			this.mFeatureStore = new FormatFeatureStore(getPreferenceId(), getPreferenceStore());
		return this.mFeatureStore;
	}

	public Color getFontColor() {
		return getFeatureStore().getColor(FormatFeature.FONT_COLOR);
	}

	public void setFontColor(Color color) {
		// Ignored unless the plugin's feature set for this preference id includes FONT_COLOR.
		if (null != getFormatFeatures() && getFormatFeatures().contains(FormatFeature.FONT_COLOR)) {
			// This compares Color references, not RGB values, so an equal colour held in another
			// instance is still written.
			if (color != this.getFontColor()) {
				PreferenceConverter.setValue(this.getPreferenceStore(), FormatFeature.FONT_COLOR.toString(), color.getRGB());
			}
		}
	}

	public Color getFillColor() {
		return getFeatureStore().getColor(FormatFeature.SIMPLE_BACKGROUND_COLOR);
	}

	public Color getLineColor() {
		return getFeatureStore().getColor(FormatFeature.FOREGROUND_COLOR);
	}

	public int getJustification() {
		return getFeatureStore().getInt(FormatFeature.JUSTIFY);
	}

	public int getSWTJustification() {
		// PositionConstants values map to their SWT counterparts; any other stored value falls
		// back to SWT.CENTER.
		int swtJustification = SWT.CENTER;
		switch (this.getJustification()) {
		case PositionConstants.LEFT:
			swtJustification = SWT.LEFT;
			break;
		case PositionConstants.RIGHT:
			swtJustification = SWT.RIGHT;
			break;
		case PositionConstants.CENTER:
			swtJustification = SWT.CENTER;
			break;
		}

		return swtJustification;
	}

	public void setJustification(int justify) {
		// Writes only when the feature is enabled and the value differs from the current one.
		if (null != getFormatFeatures() && getFormatFeatures().contains(FormatFeature.JUSTIFY) && justify != this.getJustification()) {
			getPreferenceStore().setValue(FormatFeature.JUSTIFY.toString(), justify);
		}
	}

	public int getAlignment() {
		return getFeatureStore().getInt(FormatFeature.ALIGN);
	}

	public void setAlignment(int alignment) {
		if (null != getFormatFeatures() && getFormatFeatures().contains(FormatFeature.ALIGN) && alignment != this.getAlignment()) {
			getPreferenceStore().setValue(FormatFeature.ALIGN.toString(), alignment);
		}
	}

	public FontData getFontData() {
		return getFeatureStore().getFontData(FormatFeature.FONT);
	}

	public void setFont(FontData data) {
		// Null font data is ignored.
		if (null != getFormatFeatures() && getFormatFeatures().contains(FormatFeature.FONT) && null != data && !data.equals(this.getFontData())) {
			PreferenceConverter.setValue(this.getPreferenceStore(), FormatFeature.FONT.toString(), data);
		}
	}

	public IUIApplicationPlugin getUIApplicationPlugin() {
		ICoreProduct product = ProductRetriever.retrieveProduct();
		// Returns null when the plugin registered for this nature is not a UI plugin.
		IApplicationPlugin plugin = product.getApplicationsManager().getApplication(getNature());
		if (plugin instanceof IUIApplicationPlugin) {
			return (IUIApplicationPlugin) plugin;
		}
		return null;
	}

	public ConstFormatFeatureSet getFormatFeatures() {
		if (null == formatFeatures) {
			IUIApplicationPlugin plugin = getUIApplicationPlugin();
			if (null != plugin) {
				IFormatPreferenceProvider formatPreferenceProvider = plugin.getFormatPreferenceConfig();
				// The feature set is looked up by preference id.
				formatFeatures = formatPreferenceProvider.getFeatures(getPreferenceId());
			}
		}
		return formatFeatures;
	}

	public boolean isDisplayFeature(FormatFeature feature) {
		ConstFormatFeatureSet features = getFormatFeatures();
		return null != features && features.contains(feature);
	}

	public boolean isDisplayShowName() {
		return true;
	}
	
	
	public boolean isEnableVerticalAlignment() {
		return false;
	}

	public Nature getNature() {
		// Stays UNKNOWN when no IElement adapter is available.
		Nature nature = Nature.UNKNOWN;

		IElement element = (IElement) getAdapter(IElement.class);
		if (null != element) {
			nature = element.getNature();
		}

		return nature;
	}

	/**
	 * Set the diagram to dirty via it's editor.
	 *
	 */
	protected void setEditorDirty() {
		// Does nothing while there is no diagram or the diagram has no editor.
		DiagramGM diagramGM = getDiagramGM();
		if (diagramGM != null) {
			DiagramEditor diagramEditor = diagramGM.getDiagramEditor();
			if (diagramEditor != null)
				diagramEditor.setDirty(true);
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Fired through firePropertyChange, so a preference change also dirties the editor.
		firePropertyChange(PROP_FORMAT, event.getOldValue(), event.getNewValue());
	}

	public Color getBrokenColor() {
		return ColorConstants.red;
	}

	public Color getReadOnlyColor() {
		return ColorConstants.gray;
	}

	/**
	 * @return IPropertyRetainer for resetting old property values.
	 */
	public IPropertyRetainer getPropertyRetainer() {
		return null;
	}

	public void processCreateDetails(String createDetails) {

	}

	@Override
	public void setSelectedForCopy(boolean selected) {
		mSelectedforcopy = selected;
	}

	@Override
	public boolean getSelectedForCopy() {
		return mSelectedforcopy;
	}

	public void markForCopy() {
		setSelectedForCopy(true);
		// Also registered in the shared cache of GMs selected for copy; addIfNotInList keeps it
		// there only once.
		CopiedObjectUtilCache.INSTANCE.getSelectedForCopyGMs().addIfNotInList(this);
	}

	public boolean containSelectedForCopyChildren() {
		return false;
	}
}
