/*
 * Graphical model for a connection between shapes that owns a detached-labels parent holding
 * connection labels. It keeps the connection's font and font colour in step with the name label.
 * When that label reports a "Format" change, referenceListener copies the label's font data and
 * colour onto the connection. The labels are exposed through getAdapter and getLabels. They are
 * saved and restored together with the connection's own state. Preferences and the UI application
 * plugin are both looked up for Nature.BP.
 */
package com.lanronia.general.ui.shapes.gef.model;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.labels.ConnectionLabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Shape ConnectingObjectGM.
 */
public class ShapeConnectingObjectGM extends ElementConnectionGM 
{
	/**Constant for 'Name' label*/
	public static final int LABEL_NAME = 0;
	
	/**
	 * Returned by getPreferenceId.
	 */
	private static final String PREFERENCE_ID = "ShapeConnectingObject";
	
	/**The detacted label parent instance*/
	private DetachedLabelsParentGM<ConnectionLabelGM> labels;
	
    /**
     * Default Ctr.
     */
	public ShapeConnectingObjectGM() 
	{
		// Field initializers run before the constructor body, so referenceListener is already set
		// when it is handed to the labels parent here.
		labels = new DetachedLabelsParentGM<ConnectionLabelGM>(ConnectionLabelGM.class, this, referenceListener, 1, false);
	}
	
	/**The Name label property change listener*/
	protected PropertyChangeListener referenceListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String prop = evt.getPropertyName();
			// Only "Format" events are handled. Other properties of the name label do not touch
			// the connection.
			if ("Format".equals(prop)) {
				// The label at index LABEL_NAME (0) supplies both the font data and the font
				// colour copied onto the connection.
				LabelGM gm = labels.getLabelGM(LABEL_NAME);
				setFont(gm.getFontData());
				setFontColor(gm.getFontColor());
			}
		}
	};
		
	/**
	 * Returns the label list from the detached-labels parent. The name label at LABEL_NAME is
	 * looked up before the list is read.
	 */
	public List<LabelGM> getLabels() {
		if(labels.getLabelGM(LABEL_NAME) == null){
			labels.getLabelGM(LABEL_NAME);
		}
		return labels.getLabelGMs();
	}
	
	/*
	 * @see com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM#getAdapter(java.lang.Class)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) 
	{
		// Callers asking for DetachedLabelsParentGM get this connection's own labels parent; any
		// other adapter type goes to the superclass.
		if (DetachedLabelsParentGM.class == adapter)
			return labels;
		return super.getAdapter(adapter);
	}
	
	/**
	 * @see com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM#saveState(com.lanronia.ui.infrastructure.gef.model.IDiagramMemento, boolean)
	 */
	@Override
	public void saveState(IDiagramMemento memento, boolean forCopyPaste) 
	{
		super.saveState(memento, forCopyPaste);
		// Label state goes into the same memento, after the superclass state.
		labels.saveState(memento, forCopyPaste);
	}
	
	/**
	 * @see com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM#restoreState(com.lanronia.ui.infrastructure.gef.model.IDiagramMemento, boolean)
	 */
	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) 
	{
		super.restoreState(memento, forCopyPaste);
		// The labels are restored after the superclass state, in the same order used by saveState.
		labels.restoreState(memento, forCopyPaste);
	}

	public String getPreferenceId() {
		return PREFERENCE_ID;
	}

	/**
	 * Preferences come from the application registered for Nature.BP, looked up through
	 * UiProductHelper.
	 */
	protected IApplicationPlugin getPreferencePlugin()
	{
		//to get the preferences specified from this plug-in (that uses this GraphicalModel) 
		return UiProductHelper.getApplication(Nature.BP);
	}
	
	public IUIApplicationPlugin getUIApplicationPlugin()
	{
		ICoreProduct product = ProductRetriever.retrieveProduct();
		// The BP application is fetched from the current product's applications manager.
		IApplicationPlugin plugin = product.getApplicationsManager().getApplication(Nature.BP);
		if (plugin instanceof IUIApplicationPlugin)
			return (IUIApplicationPlugin) plugin;
		// Reached when the BP application is not an IUIApplicationPlugin, including when no
		// application is returned.
		return null;
	}

}
