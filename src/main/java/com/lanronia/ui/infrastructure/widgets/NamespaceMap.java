package com.lanronia.ui.infrastructure.widgets;

import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Combo;

/**
 * This class initializes a map of name spaces, allowing them to be retrieved and displayed
 */
public class NamespaceMap
{

	/**
	 * Keyed by fully qualified display name, so names come out sorted and two namespaces with the
	 * same name keep one entry.
	 */
	private TreeMap<String, INamespace> mNamespaces = new TreeMap<String, INamespace>();
	/**
	 * getType accepts only elements whose runtime class is assignable to this type.
	 */
	private Class mType;

	public NamespaceMap(Class type)
	{
		mType = type;
	}

	public int size()
	{
		return mNamespaces.size();
	}

	/**
	 * Recurses up the namespace ownership hierarchy and adds
	 * all namespaces to the tree map.
	 */
	private void addElementsNamespaces(INamespace elementNamespace)
	{
		INamespace elemNS = elementNamespace;
		// Walks the owner chain until no namespace owner remains. A null start adds nothing.
		while (elemNS != null)
		{
			addNamespace(elemNS);
			elemNS = OwnerRetriever.getOwnerByType(elemNS, INamespace.class);
		}
	}

	/**
	 * Adds projects of the specified ProjectType to the tree map.
	 * @param projectType The type of project for which the namespace will be added to the map.
	 */
	public void addProjectsByType(ProjectType projectType)
	{
		// A null project list adds nothing.
		List<IProject> projects = ProductHelper.getProduct().getProjects(projectType);
		if (projects != null)
		{
			for (IProject project : projects)
			{
				addNamespace(project);
			}
		}
	}

	/**
	 * Initializes this object's map of namespaces with
	 * valid owners for this object.
	 */
	public void init(INamespace initialNamespace)
	{
		// The map is always cleared first, so entries from an earlier init never survive.
		this.mNamespaces.clear();
		addElementsNamespaces(initialNamespace);
		addProjectsByType(ProjectType.Project);
	}

	/**
	 * Initializes this object's map of namespaces with
	 * valid owners for this object.
	 */
	public INamespace init(IElement element)
	{
		INamespace initialNamespace = getInitialNamespace(element);
		// The returned namespace may be null. In that case only the projects end up in the map.
		init(initialNamespace);
		return initialNamespace;
	}

	/**
	 * Initializes this object's map of namespaces from the element of the given object.
	 */
	public INamespace init(Object obj)
	{
		IElement element = getElement(obj);
		INamespace initialNamespace = getInitialNamespace(element);
		init(initialNamespace);
		return initialNamespace;
	}

	/**
	 * Initializes this object's map of namespaces with
	 * valid owners for this object.
	 */
	public void init(Object obj, Combo comboNamespace, boolean bAlwaysAddProjects)
	{
		INamespace initialNamespace = init(obj);
		initializeCombo(comboNamespace, initialNamespace != null ? getDisplayName(initialNamespace) : null);
	}

	/**
	 * Obtains an IElement instance from the object.
	 */

	private IElement getElement(Object obj)
	{
		IElement retElement = null;

		if (obj instanceof IAdaptable)
		{
			// IAdaptable is checked first, so an object that is also an IElement is still resolved
			// through its adapter.
			retElement = ((IAdaptable) obj).getAdapter(IElement.class);
		}
		else if (obj instanceof IElement)
		{
			retElement = (IElement) obj;
		}

		return retElement;
	}

	/**
	 * Obtains the element itself if it is a namespace, otherwise its owning namespace.
	 */

	private INamespace getInitialNamespace(IElement element)
	{
		INamespace retElement = null;

		if (element instanceof INamespace)
		{
			retElement = (INamespace) element;
		}
		else
		{
			// A non-namespace element resolves to its nearest owner of type INamespace.
			retElement = OwnerRetriever.getOwnerByType(element, INamespace.class);
		}

		return retElement;
	}

	/**
	 * Initializes the combo box with the namespaces, and makes the owning namespace the selected one.
	 *
	 */
	private void initializeCombo(Combo comboNamespace, String owningNamespace)
	{
		String[] namespaces = getNamespaceNames();

		// setItems replaces all combo items, in the sorted key order of the map.
		comboNamespace.setItems(namespaces);

		if (owningNamespace != null)
		{
			comboNamespace.setText(owningNamespace);
		}
	}

	public String[] getNamespaceNames()
	{

		Set<String> keys = mNamespaces.keySet();
		String[] namespaces = new String[keys.size()];
		keys.toArray(namespaces);

		return namespaces;
	}

	/**
	 * Gets the parent type for this object, which will end up as the Namespace that owns the element in some way, or a Namespace selected
	 * by the user from this object's map of namespaces.
	 */

	public INamespace getParentType(Object object)
	{
		INamespace retElement = null;
		IElement element = null;

		if (object != null)
		{
			if (object instanceof IAdaptable)
			{
				element = ((IAdaptable) object).getAdapter(IElement.class);
			}
			else if (object instanceof IElement)
			{
				element = (IElement) object;
			}

			if (element != null)
			{

				// The element itself is used if it matches mType. Otherwise its owning packages
				// are searched outward.
				retElement = getType(element);
				IPackage owner;

				if (retElement == null)
				{
					IElement currentElement = element;
					// Stops at the first owning package that matches mType. The result stays null
					// when a null owner or a project is reached without a match.
					while (retElement == null)
					{
						owner = (currentElement).getOwningPackage();
						retElement = getType(owner);
						if (retElement == null)
						{
							if ((owner == null) || (owner instanceof IProject))
							{
								break;
							}
							currentElement = owner;
						}
					}
				}
			}
		}

		return retElement;
	}

	/**
	 * Converts an IElement to the specified type of namespace or null if the object isn't the specified type.
	 */
	public INamespace getType(IElement element)
	{
		INamespace retElement = null;

		if (element != null)
		{
			Class org = element.getClass();

			// This is a runtime class check, so subclasses of mType also qualify.
			if (mType.isAssignableFrom(org))
				retElement = (INamespace) element;
		}

		return retElement;
	}

	/**
	 * Returns the namespace for the specified display name.
	 * @return null if the namespace isn't in this map's list.
	 */
	public INamespace getNamespace(String displayName)
	{
		return mNamespaces.get(displayName);
	}

	protected void initNamespaces(INamespace initialNamespace)
	{
		mNamespaces.clear();
		addNamespace(initialNamespace, true);
	}

	/**
	 * This method will add a namespace to this object's map of namespaces if its a valid namespace.
	 */
	public void addNamespace(INamespace namespace)
	{
		addNamespace(namespace, false);
	}

	/**
	 * This method will add a namespace to this object's map of namespaces if its a valid namespace. If addParents is true then all the parent namespaces will be added as well.
	 */
	protected void addNamespace(INamespace namespace, boolean addParents)
	{
		if (namespace != null)
		{
			String displayName = getDisplayName(namespace);

			// The first namespace stored under a display name wins. Later ones with the same name
			// are not stored.
			if (!mNamespaces.containsKey(displayName))
			{
				mNamespaces.put(displayName, namespace);
			}

			if (addParents)
			{
				// The parent is found via getParentType on the enclosing namespace, which may skip
				// up to the nearest matching package. Recursion ends when nothing matches.
				INamespace ns = getParentType(namespace.getNamespace());
				if (ns != null)
				{
					addNamespace(ns, true);
				}
			}
		}
	}

	/**
	 * Returns the string version of this namespace.
	 */
	public String getDisplayName(INamespace namespace)
	{
		return namespace.getFullyQualifiedName(true);
	}

	/**
	 * Adds the namespace to the map and the combo if it is missing, and selects it in the combo.
	 */
	public void addAndSelectNamespace(INamespace namespace, Combo comboNamespace)
	{
		if ((namespace != null) && (comboNamespace != null))
		{
			String displayName = getDisplayName(namespace);

			// A null or empty display name leaves both the map and the combo untouched.
			if ((displayName != null) && (displayName.length() != 0))
			{
				if (!mNamespaces.containsKey(displayName))
				{
					mNamespaces.put(displayName, namespace);
					// Added to the combo only when the name is new to the map, and appended at the
					// end rather than sorted.
					comboNamespace.add(displayName);
				}

				comboNamespace.setText(displayName);
			}
		}
	}

	/**
	 * Initializes a namespace combo with open models.
	 *
	 */
	public void initializeComboWithOpenModels(Combo comboNamespace)
	{
		// The map is not cleared, so existing entries stay and are listed together with the
		// models.
		addModels();

		String[] namespaces = getNamespaceNames();
		comboNamespace.setItems(namespaces);
	}

	/**
	 * Adds all open models to the map.
	 */
	public void addModels()
	{
		List<IProject> project = ProductHelper.getProduct().getProjects(ProjectType.Project);
		if (project != null)
		{
			ProjectRules projectRules = new ProjectRules();
			for (IProject proj : project)
			{
				// One rules object is reused by resetting its project. Only projects for which
				// isModel holds are added.
				projectRules.setProject(proj);
				if (projectRules.isModel())
				{
					addNamespace(proj);
				}
			}
		}
	}

}
