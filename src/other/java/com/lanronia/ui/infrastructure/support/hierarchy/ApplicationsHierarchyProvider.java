/*
 * Tree content provider that merges the hierarchy providers contributed by UI application plugins
 * into one tree. Children and root elements are concatenated from every provider in plugin order.
 * The parent comes from the first provider that knows one, and an element has children if any
 * provider says so. The provider list is built on first use and then kept.
 */
package com.lanronia.ui.infrastructure.support.hierarchy;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Element;

/**
 * A content provider for the hierarchy view that aggregates all the
 * providers from the application plugins.
 */
public class ApplicationsHierarchyProvider implements ITreeContentProvider
{
    /**
     * Null until getProviders first receives a list of applications; after that it is fixed for
     * the life of this object.
     */
    List<ITreeContentProvider> mProviders;

    public ApplicationsHierarchyProvider()
    {
    }

    public Object[] getChildren(Object element)
    {
        List<Object> array = new ArrayList<Object>();
        for(ITreeContentProvider provider : getProviders())
        {
            Object[] others = provider.getChildren(element);
            for(int i=0;i<others.length;++i)
            {
                array.add(others[i]);
            }
        }
        // Results are copied into an Element array, so every provider must return Element
        // instances or the copy throws ArrayStoreException.
        return array.toArray(new Element[array.size()]);
    }

    public Object getParent(Object element)
    {
        for(ITreeContentProvider provider : getProviders())
        {
            // Provider order matters here, because the first non-null parent wins.
            Object parent = provider.getParent(element);
            if(parent != null)
            {
                return parent;
            }
        }
        return null;
    }

    public boolean hasChildren(Object element)
    {
        for(ITreeContentProvider provider : getProviders())
        {
            boolean has = provider.hasChildren(element);
            if(has)
            {
                return true;
            }
        }
        return false;
    }

    public Object[] getElements(Object inputElement)
    {
        List<Object> array = new ArrayList<Object>();
        for(ITreeContentProvider provider : getProviders())
        {
            Object[] others = provider.getElements(inputElement);
            for(int i=0;i<others.length;++i)
            {
                array.add(others[i]);
            }
        }
        return array.toArray(new Element[array.size()]);
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }

    /**
     * Obtains the list of providers
     */
    protected List<ITreeContentProvider> getProviders()
    {
        // When ProductHelper returns null, no list is cached, so the next call tries again and an
        // empty list is returned in the meantime.
        if(mProviders == null)
        {
            List<IApplicationPlugin> apps = ProductHelper.getApplications();
            if(apps != null)
            {
                mProviders = new ArrayList<ITreeContentProvider>(apps.size());
                for(IApplicationPlugin app : apps)
                {
                    // Only UI application plugins with a non-null hierarchy provider contribute.
                    if(app instanceof IUIApplicationPlugin)
                    {
                        IUIApplicationPlugin uiApp = (IUIApplicationPlugin)app;
                        ITreeContentProvider provider = uiApp.getHierarchyProvider();
                        if(provider != null)
                        {
                            mProviders.add(provider);
                        }
                    }
                }
            }
        }
        return mProviders != null ? mProviders : new ArrayList<ITreeContentProvider>();
    }
}
