package com.lanronia.infrastructure.core.utils;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

/**
 * The element locator is responsible for finding and returning the element with the given id.
 * If an element cannot be found within the projects that are currently open in the workspace, 
 * the locator searches the closed projects for one containing the given id and opens it. 
 */
public class ProductElementLocator 
{
	/**
	 * Locates the element with the given id.
	 * @param id  the xmi id of the element to find.
	 * @return Returns the element with the given id, null if not found.
	 */
	public static IVersionableElement locateElement(String id)
	{
		// The cache is checked first, so the file scan below only runs on a miss.
		IVersionableElement foundElement = ProductElementCache.INSTANCE.getElementByID(id);
		if(foundElement != null)
		{
			return foundElement;
		}
		else if(openAssociatedProject(id, ProductHelper.getWorkspace()))
		{
			// This relies on opening the project to fill the cache, so the second lookup can still
			// return null.
			return ProductElementCache.INSTANCE.getElementByID(id);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Searches the closed projects for one containing an id equal to the given id.  
	 * @param id  the xmi id of the element to find.
	 * @param workspace the user's workspace.  
	 * @return returns <code>true</code> if a project containing an element with the id is
	 * found and opened, <code>false</code> otherwise.
	 */
	private static boolean openAssociatedProject(String id, Workspace workspace)
	{
		Iterator iterator = workspace.getAllProjects().iterator();
		IProject project;
		while(iterator.hasNext())
		{
			project = (IProject)iterator.next();
			// Open projects are skipped because their elements are expected to be in the cache
			// already.
			if(project.isOpen())
			{
				continue;
			}
			if(fileContainsId(project.getLocation(), id))
			{
				// Only the first closed project whose file text contains the id is opened, and the
				// rest are not scanned.
				project.open();
				return true;
			}
		}
		return false;
	}
		
	/**
	 * Searches a file for the given id.  
	 * @param filename  the full path to the file to search.
	 * @param id  the xmi id of the element to find.
	 * @return returns <code>true</code> if the file contains the id, <code>false</code> otherwise.
	 */
	private static boolean fileContainsId(String filename, String id)
	{
		// A missing or unreadable file is printed and reported as not containing the id.
		boolean fileContainsId = false;
		//Reading the file in chunks of 1000 characters and checking each chunk for the xmi id.
		try (FileReader reader = new FileReader(filename))
		{
			StringBuffer buffer = new StringBuffer();
			char[] chars = new char[1000];
			
			int read;
			while((read = reader.read(chars, 0, 1000)) != -1)
			{
				buffer.append(chars, 0, read);
				if(buffer.indexOf(id) != -1)
				{
					fileContainsId = true;
					break;
				}
				else
				{
					buffer.delete(0, Math.max(0, buffer.length() - id.length() + 1));
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return fileContainsId;
	}
}
