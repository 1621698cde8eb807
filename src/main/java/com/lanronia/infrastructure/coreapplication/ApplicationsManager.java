package com.lanronia.infrastructure.coreapplication;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is the base application manager. It should be overridden in the particular product.
 */
public class ApplicationsManager implements IApplicationsManager {
    /**
     * List of registered applications.
     */
    protected ArrayList< IApplicationPlugin > m_Applications;

    /**
     * A null plugin is ignored and yields false; duplicates are not checked, so the same plugin
     * can be added twice.
     */
    public boolean addApplication( IApplicationPlugin pApp ) {
        boolean bAdded = false;
        if( pApp != null ) {
            bAdded = getApplications().add( pApp );
        }
        return bAdded;
    }

    /**
     * @see com.lanronia.infrastructure.coreapplication.IApplicationsManager#getApps()
     */
    public List< IApplicationPlugin > getApps() {
        // Read-only view over the live list, so later additions show through it.
        return Collections.unmodifiableList( getApplications() );
    }

    /**
     * Must be overridden to return the actual list. Within the base implementation the apps manager has implemented the lazy initialization for the list.
     * @return the real list of applications in the product.
     */
    protected List<IApplicationPlugin> getApplications(){
        // The list is assigned before initializeApplications runs, so a subclass can call
        // addApplication from there without re-entering this branch.
        if( m_Applications == null ) {
            m_Applications = new ArrayList< IApplicationPlugin >();
            //intialize the application array
            initializeApplications();
        }
        return m_Applications;
    }
    /**
     * Initialize list of applications.
     */
    protected void initializeApplications() {
        //do nothing
    }
    public IApplicationPlugin getApplication( Nature appNature ) {
        // appNature must not be null; the first plugin with an equal nature wins, and null means
        // none matched.
        for( IApplicationPlugin app : getApplications() ) {
            if( appNature.equals( app.getNature() ) ) {
                return app;
            }
        }
        return null;
    }
    public void dispose() {
        // Tests the field rather than the getter, so an unused manager does not create plugins
        // only to destroy them; the list stays filled until clear.
        if( m_Applications != null ) {
            for( IApplicationPlugin app : getApplications() ) {
                app.destroy();
            }
        }
    }
    public void clear() {
        if( m_Applications != null ) {
            m_Applications.clear();
        }
    }
}
