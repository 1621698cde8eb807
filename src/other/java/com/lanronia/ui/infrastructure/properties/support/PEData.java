package com.lanronia.ui.infrastructure.properties.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * The parent is held weakly and children strongly. A child never keeps its parent alive, so the
 * tree must stay reachable from its root.
 */
public class PEData implements IPEData,Cloneable{

    private boolean m_New = false;
    private boolean m_Deleted = false;
    private boolean m_Changed = false;
    private IElement m_Element = null;
    private String m_PropertyName = "";  //$NON-NLS-1$
    private String m_Value = "";  //$NON-NLS-1$
    /**
     * After construction this is never null, only the referent can be.
     */
    private WeakReference<IPEData> m_Parent = null;
    /**
     * Stays null until the first addChild, so getChildren can return null.
     */
    private Vector<IPEData> m_Children = null;
    
    private boolean m_Applied = false;
    private boolean m_BindingChanged = false;
    
    private boolean m_Ignorable = false;

    /**
     * Constructor.
     */
    public PEData(IPEData parent)
    {
        // The constructor registers itself with the parent. Calling parent.addChild again
        // afterwards lists the node twice.
        setParent(parent);
        if ( parent != null )
        {
        		parent.addChild(this);
        }
    }
    
    /**
     * Constructor.
     */
    public PEData(IPEData parent,IElement ele)
    {
        setParent(parent);
        if ( parent != null )
        {
        		parent.addChild(this);
        }
        setElement(ele);
    }


    /**
     * Checks whether this IPEData is changed or not.
     */
    public boolean isChanged()
    {
        return m_Changed;
    }

    /**
     * Changes the status of this IPEData.
     *
     * @param newChanged New changed flag value
     */
    public void setChanged(boolean newChanged)
    {
        m_Changed = newChanged;
    }

    /**
     * Checks whether this IPEData is deleted or not.
     */
    public boolean isDeleted()
    {
        return m_Deleted;
    }

    /**
     * Changes the deletion status of this IPEData.
     *
     * @param newDeleted New deletion flag value
     */
    public void setDeleted(boolean newDeleted)
    {
        m_Deleted = newDeleted;
    }

    /**
     * Checks whether this IPEData is new or not.
     */
    public boolean isNew()
    {
        return m_New;
    }

    /**
     * Changes the status of new flags.
     *
     * @param newNew New new flag value
     */
    public void setNew(boolean newNew)
    {
        m_New = newNew;
    }

    /**
     * Returns the element that is stored by this data.
     */
    public IElement getElement()
    {
        return m_Element;
    }

    /**
     * Changes the element that is stored by this data.
     *
     * @param newEle New element
     */
    public void setElement(IElement newEle)
    {
        m_Element = newEle;
    }

    /**
     * Returns the property name.
     */
    public String getPropertyName()
    {
        return m_PropertyName;
    }

    /**
     * Sets the property name.
     *
     * @param strPropertyName the property name.
     */
    public void setPropertyName(String strPropertyName)
    {
        m_PropertyName = strPropertyName;
    }

    /**
     * Returns the value.
     */
    public String getValue()
    {
        return m_Value;
    }

    /**
     * Sets the value.
     *
     * @param strValue the value.
     */
    public void setValue(String strValue)
    {
        m_Value = strValue;
    }

    /** Returns the collection of children.
	 */
	public Vector<IPEData> getChildren()
    {
        // Returns the stored vector itself, not a copy. It is null for a node that never had a
        // child.
        return m_Children;
    }

	/**
	 * Checks whether this peData has child peData.
     */
    public boolean hasChildren()
    {
        boolean bVal = false;

        // A list emptied by removeChildren counts as having no children.
        if ( m_Children != null && m_Children.size() > 0 )
        {
            bVal = true;
        }

        return bVal;
    }

    /**
     * Adds a child.
     *
     * @param pChild the child to add.
     */
    public IPEData addChild(IPEData pChild)
    {
    		if( m_Children == null )
	    {
    			m_Children = new Vector<IPEData>();
	    }

		if (m_Children != null)
		{
			// Duplicates are accepted. The child's parent link is not set here.
			m_Children.add(pChild);
		}
        
        // Returns this node, not the added child.
        return this;
    }

    /**
     * Checks whether this peData is root or not.
     */
    public boolean isRoot()
    {
        boolean bIs = false;
        
        // A node is also root when its parent was set to null or has been garbage collected.
        if ( getParent() == null )
        {
            bIs = true;
        }
        
        return bIs;
    }

    /**
     * Returns the parent of this peData.
     */
   public IPEData getParent()
    {
        return m_Parent.get();
    }

    /**
     * Sets the parent to this peData.
     *
     * @param pParent a parent.
     */
    public void setParent(IPEData pParent)
    {
        // Null is wrapped as well, so getParent never dereferences a null reference.
        m_Parent = new WeakReference<IPEData>(pParent);
    }

	public Object clone()
	{
		Object o = null;
		
		try
		{
			// Shallow copy. The clone shares the children vector, the element and the parent
			// reference with the original.
			o = super.clone();
		}
		catch (CloneNotSupportedException e )
		{
			// Not reached, because PEData implements Cloneable.
			e.printStackTrace(System.err);
		}
		
		return o;
	}

	public boolean isApplied()
	{
		return m_Applied;
	}

	/**
	 * @param applied
	 */
	public void setApplied(boolean applied)
	{
		m_Applied = applied;
	}

	public boolean isBindingChanged()
	{
		return m_BindingChanged;
	}

	/**
	 * @param bindingChanged
	 */
	public void setBindingChanged(boolean bindingChanged)
	{
		m_BindingChanged = bindingChanged;
	}

	public void removeChildren()
	{
		if (m_Children != null)
		{
			// The removed children keep their own parent references.
			m_Children.clear();
		}
	}

	public boolean isIgnorable()
	{
		return m_Ignorable;
	}
	
	/**
	 * @param ignore
	 */
	public void setIgnorable(boolean ignore)
	{
		m_Ignorable = ignore;
	}
	
	public void dumpToTempFile() {

			try
			{
				File f = new File("c:\\temp\\pedata.txt"); //$NON-NLS-1$
				FileWriter writer = new FileWriter(f);
				
				writer.write(""); //$NON-NLS-1$
				
				writer.flush();
				writer.close();
			}
			catch (IOException e)
			{
			}
		}

	/**
	 * @param name
	 * @return IPEData
	 */
	public IPEData findChildNamed(String name)
	{
		IPEData data = null;
		
		 Vector<IPEData> children = getChildren();
		 if (children != null)
		{
			// Null entries are skipped and the first match wins. The name must not be null.
			for (int x = 0; x < children.size(); x++)
			{
				IPEData temp = children.get(x);
				if (temp != null)
				{
					String tempKey = temp.getPropertyName();
					if (name.equals(tempKey))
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
