package com.lanronia.ui.infrastructure.properties.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Represents one property in the OM rapid properties viewer. This property might just be 
 * a value in the element, value in the element's presentation, etc
 *
 */
public class PEData implements IPEData, Cloneable
{
	/**
	 * Cache of the changed flag: true means something changed.
	 */
	private boolean m_New = false;
	private boolean m_Deleted = false;
	private boolean m_Changed = false;

	/**
	 * Cache of the element associated with this effecting property
	 */
	private IElement m_Element = null;
	/**
	 * Cache of the name of the property that this states represents
	 */
	private String m_PropertyName = "";
	/**
	 * Cache of the value of this property
	 */
	private String m_Value = "";
	/**
	 * Poiinter to this property states parent property
	 */
	private WeakReference<IPEData> m_Parent = null;
	/**
	 * All of the children of this property that make up a hierachy of properties
	 */
	private Vector<IPEData> m_Children = null;
	/**
	 * Set to true if the applyChanges of the propertyCache has done their job and
	 * this state was explicitely chosen by the user
	 */
	private boolean m_Applied = false;
	/**
	 * Used as a cache so that a user can be notified of a change in binding order
	 */
	private boolean m_BindingChanged = false;
	/**
	 * For the EA export prrpoerties changes
	 * we ignore some tagged values at one point and we 
	 * use this flag to 'ignore' then when we do the
	 * various parts of the properties changes
	 */
	private boolean m_Ignorable = false;
	
	/**
	 * Default constructor that hooks up the parent of this property
	 * 
	 * @param parent
	 */
	public PEData(IPEData parent)
	{
		// The parent is held weakly while the parent holds its children strongly, so the tree
		// stays alive only from the root down.
		setParent(parent);
		if(parent != null)
		{
         	// Make sure to add ourself to my parent if we have one
         	parent.addChild(this);
		}
	}
	/**
	 * Another constructor that sets the parent and associates this property with
	 * a IElement
	 * 
	 * @param parent
	 * @param ele
	 */
	public PEData(IPEData parent, IElement ele)
	{
		setParent(parent);
		if(parent != null)
		{
			// make sure that we add ourself to our parent
			parent.addChild(this);
		}
		// The element is attached only after this node is registered with its parent.
		setElement(ele);
	}

	/** 
	 * returns true if something has been changed in this property
	 *  
	 * @return boolean
	 */
	public boolean isChanged()
	{
		return m_Changed;
	}

	/**
	 * Allows clients to set the changed state of this property
	 * @param changed
	 */
	public void setChanged(boolean changed)
	{
		m_Changed = changed;
	}

	/**
	 * Returns true if this property is marked for deletion
	 * @return boolean
	 */
	public boolean isDeleted()
	{
		return m_Deleted;
	}

	/**
	 * Allows user to set this property as being deleted or not. Please use with care
	 * @param deleted
	 */
	public void setDeleted(boolean deleted)
	{
		m_Deleted = deleted;
	}

	/**
	 * Returns true if the name is new.
	 * 
	 * @return boolean
	 */
	public boolean isNew()
	{
		return m_New;
	}

	public void setNew(boolean newState)
	{
		m_New = newState;
	}

	/**
	 * returns the IElement that this property represents
	 * @return IElement
	 */
	public IElement getElement()
	{
		return m_Element;
	}

	/**
	 * Allows user to associate a IElement with this property. 
	 * @param ele
	 */
	public void setElement(IElement ele)
	{
		m_Element = ele;
	}

	/**
	 * returns the name of the property this entry represents
	 * @return String
	 */
	public String getPropertyName()
	{
		return m_PropertyName;
	}

	/**
	 * allows clients to set the name of this property state
	 * @param propertyName
	 */
	public void setPropertyName(String propertyName)
	{
		m_PropertyName = propertyName;
	}

	/**
	 * returns the value of this property
	 * @return String
	 */
	public String getValue()
	{
		return m_Value;
	}

	/**
	 * allows clients to set the value of this property
	 * @param value
	 */
	public void setValue(String value)
	{
		m_Value = value;
	}

	/**
	 * Returns all the children this property state has. A property with a list of Tags and Values
	 * is generally a root property with all the tags and values as children;
	 * @return Vector<IPEData>
	 */
	public Vector<IPEData> getChildren()
	{
		return m_Children;
	}

	/**
	 * Returns true if this property state has children
	 * @return boolean
	 */
	public boolean hasChildren()
	{
		boolean bVal = false;
		
		// A null vector and an empty vector both count as no children.
		if(m_Children != null)
		{
			if(m_Children.size() > 0)
			{
				bVal = true;
			}
		}
		
		return bVal;
	}

	/**
	 * Allows client to insert a child into this property state
	 * @param child
	 * @return IPEData
	 */
	public IPEData addChild(IPEData child)
	{
		// The vector is created on the first addChild, so getChildren returns null until then.
		if(m_Children == null)
		{
			m_Children = new Vector<IPEData>();
		}
		if(m_Children != null)
		{
			m_Children.add(child);
		}
		// Returns this parent, not the added child.
		return this;
	}
	/**
	 * Returns true if this is the root of all changes. 
	 * @return boolean
	 */
   public boolean isRoot()
   {
      boolean bIs = false;
      // Also true once a weakly held parent has been garbage collected.
      if(getParent() == null)
      {
      	bIs = true;
      }
      return bIs;
   }

   /**
    * Returns the parent property state or null if this is the root state
    * @return IPEData
    */
	public IPEData getParent()
	{
		return m_Parent.get();
	}

	/**
	 * Allows client to set the parent property state. 
	 * @param parent
	 */
	public void setParent(IPEData parent)
	{
		// Even a null parent is wrapped, so m_Parent is never null after construction and
		// getParent cannot fail.
		m_Parent = new WeakReference<IPEData>(parent);
	}

	/**
	 * Allows client to clone this property state
	 * @return Object
	 * TODO: This should be fixed as the clone of a PEdata does not provide a deep clone
	 */
	public Object clone()
	{
		Object o = null;
		try
		{
			// The copy shares m_Children, the element and the parent reference, so addChild or
			// removeChildren on either object shows in both. Because the class is Cloneable, the
			// catch is never reached.
			o = super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace(System.err);
		}
		return o;
	}

	/**
	 * Returns true if this property has been "applied"
	 * @return boolean
	 */
	public boolean isApplied()
	{
		return m_Applied;
	}

	/**
	 * Allows user to set this property as applied
	 * @param applied
	 */
	public void setApplied(boolean applied)
	{
		m_Applied = applied;
	}

	/**
	 * Returns true if the property binding has changed
	 * @return boolean
	 */
	public boolean isBindingChanged()
	{
		return m_BindingChanged;
	}

	/**
	 * Allows user to set the binding changed flag
	 * @param bindingChanged
	 */
	public void setBindingChanged(boolean bindingChanged)
	{
		m_BindingChanged = bindingChanged;
	}
	/**
	 * Allows user to set the children as removed
	 */
	public void removeChildren()
	{
		if(m_Children != null)
		{
			// The vector is kept, so afterwards getChildren returns an empty vector rather than
			// null.
			m_Children.clear();
		}
	}
	/**
	 * returns true if the flag that indicates that this property is ignorable
	 * @return boolean
	 */
	public boolean isIgnorable()
	{
		return m_Ignorable;
	}
	/**
	 * Allows user to set the ignorable flag on this property
	 * @param flag
	 */
	public void setIgnorable(boolean flag)
	{
		m_Ignorable = flag;
	}
	/**
	 * Truncates the temporary dump file, writing no content
	 */
	public void dumpToTempFile()
	{
		try
		{
			File f = new File("c:\\temp\\pedata.txt");
			FileWriter writer = new FileWriter(f);
			
			writer.write("");
			writer.flush();
			writer.close();
		}
		catch(IOException x)
		{
			// ignored
		}
	}

	/**
	 * Returns the first direct child, in insertion order, whose property name equals name, or null
	 * if none does. Null children are skipped, and name must not be null.
	 */
	public IPEData findChildNamed(String name)
	{
		IPEData data = null;
		Vector<IPEData> children = getChildren();
		if(children != null)
		{
			for(int x = 0; x < children.size(); x++)
			{
				IPEData temp = children.get(x);
				if(temp != null)
				{
					String tempKey = temp.getPropertyName();
					if(name.equals(tempKey))
					{
						data = temp;
						break;
					}
				}
			}
		}
		return data;
	}

}
