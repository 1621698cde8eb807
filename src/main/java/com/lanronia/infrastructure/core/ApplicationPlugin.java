package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ExternalElementEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExternalElementEventsListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.utils.URILocator;
import com.lanronia.infrastructure.support.IActionBuilder;
import com.lanronia.infrastructure.support.IBusinessRuleManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A class to be derived from to initiate plugin tasks.
 */
public class ApplicationPlugin implements IApplicationPlugin, IExternalElementEventsListener {
    /**
     * the plugin has been destroyed flag
     */
    private boolean m_Destroyed = false;
    
    public static final String MESSAGING_FACILITY = "UML";

    /**
     * the application's preference store
     */
    protected IPreferenceStore m_PreferenceStore = null;

    /**
     * the action builders of the plugin
     */
    
    protected List<IActionBuilder> mActionBuilders = Collections.emptyList();
    
    
    /**
     * the class constructor
     */
    public ApplicationPlugin() {
        super();
        // initialize runs inside the constructor, so a subclass override executes before that
        // subclass's own field initializers have run.
        initialize();
    }

    /**
     * initialize the plugin
     */
    protected void initialize() {
        // Every constructed plugin registers with the shared dispatcher and stays registered until
        // destroy is called.
        establishDispatchers();
    }

    /**
     * destroy the plugin
     */
    public void destroy() {
        // The flag makes destroy run only once. It is set before revoking, so a revoke that fails
        // is not retried on a later call.
        if (!m_Destroyed) {
            m_Destroyed = true;
            try {
                // Exceptions from revoking are printed and swallowed, so destroy never throws.
                revokeDispatchers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Establish the event dispatcher listeners.
     */
    protected void establishDispatchers() {
        ExternalElementEventDispatcher.INSTANCE.register(this);
    }

    /**
     * Revoke the event dispatcher listeners.
     */
    protected void revokeDispatchers() {
        ExternalElementEventDispatcher.INSTANCE.revoke(this);
    }

    /**
     * @see IExternalElementEventsListener
     * 
     * @param pFilename
     * @return Boolean
     */
    public boolean onExternalElementPreLoaded(String pFilename) {
        try {
            // Only non-empty names are parsed, and the parse result is not used. Any exception is
            // printed, and the method returns true in every case.
            if (pFilename != null && pFilename.length() > 0) {
                URILocator.uriparts(pFilename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * @see IExternalElementEventsListener
     * 
     * @param pCurrent
     */
    public void onExternalElementLoaded(IVersionableElement pCurrent) {
    }

    /**
     * @see IExternalElementEventsListener
     * 
     * @param pElement
     * @return Boolean
     */
    public boolean onPreInitialExtraction(String pFileName, IVersionableElement pElement) {
        // Always returns true by default.
        return true;
    }

    /**
     * @see IExternalElementEventsListener
     * 
     * @param pCurrent
     */
    public void onInitialExtraction(IVersionableElement pCurrent) {
    }

    /**
     * Returns the version of the application.
     * 
     * @return The application's version
     */
    public String getApplicationVersion() {
        // Fixed version string; subclasses may override it.
        return "7.0";
    }

    /**
     * Returns whether the application's plugin is a CORE or a VISUAL.
     * 
     * @return the nature of the plugin
     */
    public Nature getNature() {
        // Defaults to CORE.
        return Nature.CORE;
    }

    /**
     * This and the other provider getters return null unless overridden, so callers must handle
     * null.
     */
    public ICoreImageGenerator getImageGenerator() {
        return null;
    }

    /**
     * Returns the element expander for the plugin.
     * Should be overridden by the application's plugin
     * to return a plugin-dependent element type expander. 
     * 
     * @return null
     */
    public ITypeExpander getElementTypeExpander() {
        return null;
    }

    /**
     * Returns the project tree filter manager for the plugin.  
     * Should be overridden by the application's plugin
     * to return a plugin-dependent project tree filter manager. 
     * 
     * @return null
     */
    public ICoreProjectTreeFilterManager getProjectTreeFilterManager() {
        return null;
    }

    public IPreferenceStore getPreferenceStore() {
        return m_PreferenceStore;
    }

    protected void setPreferenceStore(IPreferenceStore preferenceStore) {
        m_PreferenceStore = preferenceStore;
    }

    public ICorePropertySourceProvider getPropertySourceProvider() {
        return null;
    }

    public IRelationFactory getRelationFactory() {
        return null;
    }

    /**
     * Gets resource as stream
     * 
     * @param relativeFilePath -
     *            path of the resource, resolved against this class
     * @return InputStream or <code>null</code> if cannot find specified file
     */
    protected InputStream getResourceAsStream(String relativeFilePath) {
        // getClass() gives the runtime subclass, so relative paths resolve against the subclass's
        // package rather than this one's.
        Class currentClass = this.getClass();
        return currentClass.getResourceAsStream(relativeFilePath);
    }

    public IBusinessRuleManager getBusinessRuleManager() {
        return null;
    }

    public List<IActionBuilder> getActionBuilders() {
    	// The default list is Collections.emptyList(), which is immutable, so callers cannot add
    	// to it unless a subclass replaces the field.
    	return mActionBuilders;
    }

    public ElementNameGenerator getUniqueNameGenerator() {
    	// Returns a new generator on each call, so calls share no generator state.
    	return new ElementNameGenerator();
    }

	/**
	 * Does nothing by default.
	 */
	public void buildMenuForObject(IMenuManager manager, Object object) {
		
	}
}
