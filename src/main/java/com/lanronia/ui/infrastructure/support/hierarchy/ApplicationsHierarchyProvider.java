/*
 * Merges the tree content of every UI application's hierarchy provider into one tree for a JFace
 * viewer. The providers are gathered once, lazily, from the applications ProductHelper reports.
 * Each query is forwarded to them in that order. Children and root elements are concatenated,
 * while parent and has-children answers come from the first provider that gives one.
 */
package com.lanronia.ui.infrastructure.support.hierarchy;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Element;

public class ApplicationsHierarchyProvider implements ITreeContentProvider
{
	/**
	 * Filled lazily by getProviders. It stays null until ProductHelper returns an application
	 * list.
	 */
	List<ITreeContentProvider> mProviders;
	
	public Object[] getChildren( Object parentElement )
	{
		List<Object> array = new ArrayList<Object>();
		// Assembles data from all providers
		Object[] temp;
		
		for (ITreeContentProvider provider : getProviders())
		{
			temp = provider.getChildren(parentElement);
			for (int i = 0; i < temp.length; i++)
			{
				array.add(temp[i]);
			}
		}
		// Results keep provider order, so providers returning [a] and [b, c] give [a, b, c]. The
		// result array is typed as Element.
		return array.toArray( new Element[ array.size() ] );
	}

	public Object getParent( Object element )
	{
		Object result;
		for ( ITreeContentProvider provider : getProviders() )
		{
			// The first non-null parent wins, so when two providers both know the element, the
			// earlier one decides.
			result = provider.getParent(element);
			if ( result != null )
			{
				return result;
			}
		}
		return null;
	}

	public boolean hasChildren( Object element )
	{
		boolean result;
		for ( ITreeContentProvider provider : getProviders() )
		{
			// Answers true as soon as any provider reports children, and later providers are not
			// asked.
			result = provider.hasChildren(element);
			if ( result == true )
			{
				return true;
			}
		}  	
		return false;
	}

	public Object[] getElements( Object inputElement )
	{
		List<Object> array = new ArrayList<Object>();
		// Assembles data from all providers
		Object[] temp;
		for (ITreeContentProvider provider : getProviders())
		{
			temp = provider.getElements(inputElement);
			for (int i = 0; i < temp.length; i++)
			{
				array.add(temp[i]);
			}
		}
		return array.toArray( new Element[ array.size() ] );
	}

	//Dispose is unsupported.  Ignoring.
	public void dispose()
	{}

	//Does nothing.
	public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
	{}

	protected List<ITreeContentProvider> getProviders()
	{
		if (mProviders == null)
		{
			List<IApplicationPlugin> apps = ProductHelper.getApplications();
			
			if(apps != null)
			{
				mProviders = new ArrayList<ITreeContentProvider>(apps.size());
				
				for (IApplicationPlugin app : apps)
				{
					// Applications that are not UI plugins, or that supply no hierarchy provider,
					// contribute nothing.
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
		
		// If ProductHelper returned null, the field stays null. The lookup is then retried on the
		// next call, and a new empty list is returned this time.
		return mProviders != null ? mProviders : new ArrayList<ITreeContentProvider>();
	}
}
