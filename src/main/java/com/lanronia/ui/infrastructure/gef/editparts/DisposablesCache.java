/*
 * Holds one disposable per string id and disposes a replaced value when its id is reused.
 * Disposing the cache disposes every held value and empties it.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.services.IDisposable;

public class DisposablesCache implements IDisposable
{
	Map<String, IDisposable> cache = new HashMap<String, IDisposable>();
	
	public void put(String id, IDisposable disposable)
	{
		IDisposable current = cache.get(id);
		if(current != null)
		{
			current.dispose();
		}
		
		cache.put(id, disposable);
	}

	public void dispose()
	{
		for(IDisposable disposable: cache.values())
		{
			disposable.dispose();
		}
		
		cache.clear();
	}

}
