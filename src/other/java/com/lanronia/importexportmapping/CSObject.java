package com.lanronia.importexportmapping;

import com.lanronia.commons.text.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Node of the import/export tree: string properties, named lists of property values, named child
 * lists, a parent link and a bitmask of flags. Flag 1 marks an object as selected for convert();
 * flag 2 with flag 1 clear marks it as force-selected.
 */
public class CSObject implements ICSObject {
	
	//////////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////////
	
	/// Selection flags...
	private int  mFlags    		  = 0;					
	
	/// Parent link...
	private ICSObject mParent	  	  = null;

	/// Mapping rules...
	private IMappingRules mRules		= null;

	/// All of the properties of the object...
	private HashMap<String, String> 	  mPropertyMap	  = new HashMap<String, String>();
	
	/// All of the vectors
	private HashMap<String, Vector> 	mPropertyVectorMap = new HashMap<String, Vector>();

	/// All of the children of the object...
	private HashMap<String, Vector<ICSObject>> mChildLists	  = new HashMap<String, Vector<ICSObject>>();

	private Object mRefObjct;

	//////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////

	/** 
	* addChild() - Adds a child to the appropriate collection...
	* 
	* @param childListName -  Name of the children collection to add child to.
	* @param childObject - The child to add.
	* 
	*/
	public void addChild(String childListName, ICSObject childObject) {
		// A null child is silently ignored, so callers may pass a handler result that can be null.
		if (childObject == null)
		{
			return;
		}
		if (mChildLists.get(childListName) == null)
		{
			mChildLists.put(childListName,new Vector<ICSObject>());
		}
		// Removing first keeps each child at most once per list (by equals) and moves a re-added
		// child to the end.
		mChildLists.get(childListName).remove(childObject);
		mChildLists.get(childListName).add(childObject);
	}

	public void copyDataProperties(ICSObject src)
	{
		// Same-named properties are overwritten, but vector entries are appended, so copying from
		// the same source twice duplicates every vector entry.
		Iterator propIter = src.getPropertyIterator();
		while (propIter.hasNext())
		{
			String key = (String) propIter.next();
			String value = src.getProperty(key);
			this.setProperty(key, value);
		}
		// copy the vectors
		Iterator propVectKeyIter = src.getPropertyVectorKeyIterator();
		while(propVectKeyIter.hasNext())
		{
			String vectorName = (String) propVectKeyIter.next();
			Iterator vectorIter = src.getPropertyVectorIterator(vectorName);
			while(vectorIter.hasNext())
			{
				this.addPropertyIntoVector(vectorName, vectorIter.next());
			}
		}
	}


	/** 
	* enableFlag() -  Enables or disables the supplied flag.
	* Flags are used as a user input selector by the 
	* client, for example, to specify selection of specific children to input and
	* output.
	* 
	* @param nFlag - The flag to enable.
	* @param enable - Whether to enable(true) or disable (false) the flag
	* 
	*/
	public void enableFlag(int nFlag, boolean enable) {
		if (enable)
		{
			mFlags |= nFlag;
		}
		else
		{
			mFlags &= ~nFlag;
		}
	}

	/** 
	* getChildAt() - gets the child at a specific, zero based, position in the childList
	* 
	* @return  The child
	*/
	public ICSObject getChildAt(String childListName, int index) {
		try{
			// A negative index throws inside Vector.get and is caught below, so any out-of-range
			// index yields null.
			if (mChildLists.get(childListName) == null || mChildLists.get(childListName).size() <= index )
			{
				return null;
			}
			return mChildLists.get(childListName).get(index);
		}catch(Exception e)
		{
			return null;
		}
	}

	public List getChildList(String childListName) {
		// Returns a copy that is never null; changing it does not change this object's children.
		List childList = new ArrayList<CSObject>();
		List orgchildList = mChildLists.get(childListName);
		if (orgchildList != null)
		{
			childList.addAll(orgchildList);
		}
		return childList; 
	}

	/** 
	* getChildCount() - Gets the child count for this object, 0 if no children.
	* 
	* @param childListName - The child list name to get the count for.
	* 
	*/
	public int getChildCount(String childListName) {
		int childrenCount = 0;
		// A null list name means the total across all child lists.
		if (childListName != null)
		{
			if (mChildLists.get(childListName) == null)
			{
				return 0;
			}
			return mChildLists.get(childListName).size();
		}
		else
		{
			Iterator iter = mChildLists.keySet().iterator();
			while(iter.hasNext())
			{
				String listName = (String) iter.next();
				childrenCount += mChildLists.get(listName).size();
			}		
		}
		return childrenCount;
	}

	/** 
	* getChildIterator() - Gets an iterator for the requested collection of child
	* objects.
	* If no such children collection exists, returns null.
	* 
	* @param childListName - Name of the collection to get the child Iterator for.
	* 
	*/
	public Iterator getChildIterator(String childListName) {
		// The iterator runs over the live Vector, so adding or removing children in the same list
		// while iterating throws ConcurrentModificationException.
		if (mChildLists.get(childListName) == null)
		{
			return null;
		}
		return mChildLists.get(childListName).iterator();
	}

	public ICSObject getFirstChildOfPropertyValue(String childListName, String propertyName, String value)
	{
		Iterator iter = this.getChildIterator(childListName);
		if (iter != null)
		{
			while (iter.hasNext()) 
			{
				// The cast requires every child in the list to be a CSObject.
				CSObject obj = (CSObject) iter.next();
				String propValue = obj.getProperty(propertyName);
				if (propValue != null)
				{
					if(propValue.equals(value))
					{
						return obj;
					}
				}
			}
		}
		return null;
	}
	/** 
	* getParent() - Gets the parent of this object.
	* 
	*/
	public ICSObject getParent() {
		return mParent;
	}

	/**
	 * hasChildOfPropertyValue()
	 * 
	 * @param childListName
	 * @param propertyName
	 * @param value
	 * @return true or false
	 */
	public boolean hasChildOfPropertyValue(String childListName, String propertyName, String value) {
		Iterator iter = this.getChildIterator(childListName);
		if (iter != null)
		{
			while (iter.hasNext()) 
			{
				CSObject obj = (CSObject) iter.next();
				if(obj.getProperty(propertyName) != null && obj.getProperty(propertyName).equals(value))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Recursion follows only the list with the same name in each child. A child matching the
	 * filter is skipped together with its whole subtree.
	 */
	public boolean hasDescendantOfPropertyValue(String childListName,
			String propertyName, String value, String filterPropName, String filterPropValue) {
		Iterator iter = this.getChildIterator(childListName);
		if (iter != null)
		{
			while (iter.hasNext()) 
			{
				CSObject obj = (CSObject) iter.next();
				// skip children matching the filter property value
				if (filterPropName != null)
				{
					String filterValue = obj.getProperty(filterPropName);
					if (filterValue != null && filterValue.equals(filterPropValue))
					{
						continue;
					}
				}
				String objName = obj.getProperty(propertyName);
				if (objName != null && objName.equals(value))
				{
					return true;
				}
				else
				{
					if (obj.hasDescendantOfPropertyValue(childListName,propertyName,value,filterPropName,filterPropValue))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 
	* isFlagOn() - Checks to see if the supplied flag is on for this object.
	* See the notes for enableFlag()
	* 
	* @param nFlag - The flag that we're interested in.
	* 
	*/
	public boolean isFlagOn(int nFlag) {
		// True if any bit of nFlag is set, not only if all of them are.
		if ( (mFlags & nFlag) != 0) return true;
		return false;
	}

	/** 
	* removeChild() - Removes the supplied child from the supplied collection.
	* If no such child exists, then no children are removed.
	* 
	* @param childListName
	* @param childObject
	* 
	*/
	public void removeChild(String childListName, ICSObject childObject) {
		if (mChildLists.get(childListName) != null)
		{
			mChildLists.get(childListName).remove(childObject);
		}
	}

	public void removeChildList(String childListName)
	{
		if (mChildLists.get(childListName) != null)
		{
			// Drops the whole list, so the name also disappears from getChildListCount() and
			// getChildListName().
			mChildLists.remove(childListName);
		}
	}

	/** 
	* setFlagForChildren() - Sets the supplied flag for all children of the requested
	* collection.
	* See the notes for enableFlag()
	* 
	* @param childListName - Name of the children collection.
	* @param nFlag - the flag to set
	* 
	*/
	public void setFlagForChildren(String childListName, int nFlag) {
		setFlagForChildren(childListName, nFlag, true);
	}

	public void setFlagForChildren(String childListName, int nFlag, boolean bEnable)
	{
		if (childListName != null)
		{
			// getChildCount is re-read on every pass, so the bound follows the current list size.
			for (int i = 0; i < getChildCount(childListName); i++)
			{
				ICSObject child = getChildAt(childListName, i);
				child.enableFlag(nFlag, bEnable);
			}
		}
		else
		{
			Iterator iter = mChildLists.keySet().iterator();
			while(iter.hasNext())
			{
				String listName = (String) iter.next();
				for (int i = 0; i < getChildCount(listName); i++)
				{
					ICSObject child = getChildAt(listName, i);
					child.enableFlag(nFlag, bEnable);
				}
			}		
		}
	}

	/** 
	* recursiveSetFlagForChildren() -  Recursively sets the flag for all children.
	* See the notes for enableFlag()
	* 
	* @param childListName
	* @param nFlag
	* 
	*/
	public void recursiveSetFlagForChildren(String childListName, int nFlag) {
		recursiveSetFlagForChildren(childListName, nFlag, true);
	}

	public void recursiveSetFlagForChildren(String childListName, int nFlag, boolean bEnable) {
		if (childListName != null)
		{
			for (int i = 0; i < getChildCount(childListName); i++)
			{
				ICSObject child = this.getChildAt(childListName, i);

				// When enabling, an already-flagged child's subtree is not visited again. This
				// stops repeated walks over shared subtrees, but children under it keep their old
				// state. Disabling always descends.
				if (bEnable && child.isFlagOn(nFlag))
				{
					// already set - don't descend again
				}
				else
				{
					child.enableFlag(nFlag, bEnable);
					child.recursiveSetFlagForChildren(childListName, nFlag, bEnable);
				}
			}
		}
		else
		{
			Iterator iter = mChildLists.keySet().iterator();
			while(iter.hasNext())
			{
				String listName = (String) iter.next();
				for (int i = 0; i < getChildCount(listName); i++)
				{
					ICSObject child = getChildAt(listName, i);
					child.enableFlag(nFlag, bEnable);
					// Only owned children are descended into. Children held by reference in
					// another object's list are flagged but not walked. childListName is null
					// here, so the recursion again covers every list.
					if (child.getParent() == this)
					{
						child.recursiveSetFlagForChildren(childListName, nFlag, bEnable);
					}
				}
			}		
		}
	}

	/** 
	* setParent() - Sets the parent of this object
	* 
	* @param parent
	* 
	*/
	public void setParent(ICSObject parent) {
		mParent = parent;
	}

	/** 
	* setProperty() - Sets the supplied property for the requested name to the
	* requested value.
	* 
	* @param propertyName - name of the property to set
	* @param value - the new value for the property.
	* 
	*/

	public void setProperty(String propertyName, String value) {
		// A null value is stored, and getProperty then returns null just as for a missing key.
		mPropertyMap.put(propertyName,value);
	}
	public String getProperty(String propertyName) {
		return mPropertyMap.get(propertyName);
	}

	public void sortChildren(String childListName, Comparator c)
	{
		if (mChildLists.get(childListName) != null)
		{
			Collections.sort(mChildLists.get(childListName), c);
		}
	}

	public Iterator getPropertyIterator() {
		// The key set is live: removing through it removes the property, and setting a new
		// property while iterating throws ConcurrentModificationException.
		return mPropertyMap.keySet().iterator();
	}


	/**
	 * Get the set of property keys of this object
	 * @return set of property keys
	 */
	public Set<String> getPropertyKeys() {
		return mPropertyMap.keySet();
	}

	/** 
	 * getPropertyCount() - Get a count of the properties.
	 * 
	 * @return The number of properties for the object.
	 */
	public int getPropertyCount()
	{
		return mPropertyMap.size();
	}

	// this is to be used for properties that expand into multiple vector properties within the module
	public Iterator getPropertyVectorIterator(String vectorName)
	{
		// Asking for a missing vector creates an empty one, so its name then shows up in
		// getPropertyVectorKeyIterator().
		if (mPropertyVectorMap.get(vectorName) == null)
		{
			mPropertyVectorMap.put(vectorName,new Vector());
		}
		return mPropertyVectorMap.get(vectorName).iterator();
	}

	public void addPropertyIntoVector(String vectorName, Object propertyObj)
	{
		if (mPropertyVectorMap.get(vectorName) == null)
		{
			mPropertyVectorMap.put(vectorName,new Vector());	
		}
		mPropertyVectorMap.get(vectorName).add(propertyObj);
	}

	public void removePropertyFromVector(String vectorName,
			Object propertyObj) {
		if (mPropertyVectorMap.get(vectorName) == null)
		{
			return;
		}
		mPropertyVectorMap.get(vectorName).remove(propertyObj);
	}

	public Iterator getPropertyVectorKeyIterator()
	{
		return mPropertyVectorMap.keySet().iterator();
	}

	public void removeProperty(String property)
	{
		if (property != null)
		{
			mPropertyMap.remove(property);
		}
	}

	//////////////////////////////////////////////////////
	// ICSObject Implementation Methods
	//////////////////////////////////////////////////////	
	/** 
	* convert() - Converts the object into the COM Model format that corresponds the XML model.
	* Uses MappingRule to determine how to convert each object.
	* 
	* @param rules - the rules data
	* 
	*/	

	public ICSObject convert(IMappingRules rules)
	{
		// An unselected object returns null and none of its children are converted either.
		ICSObject target = null;
		// returned target object...
		if (!isFlagOn(1) && !isForceSelected())
			//convert object only if it has been selected OR
			//the convert methods of some CS classes have been changed (forced in this case) and no other object has selected them
			//consequently the converted object would be unused (has no parent) but other objects could depend on it 
			//eg the text field might have no description (no documentation) but the engine needs it
		{
			return null;
			// unselected object doesn't get converted...
		}

		String type = this.getProperty("CSObjectType");
		// Get object type...

		mRules = rules;
		MappingRule rule = (MappingRule) rules.GetMappingRule(type);
		// Get rule...
		if (rule != null )
		{
			target = rule.Transform(this,rules);
		}
		// Transform object...

		// Check for success
		if (rule != null && rule.isRelationship == true)
		{
			if (target == null)
			{
				if(rules.getLogManager() != null)
				{
					String name = this.getProperty("Name");
					if (name != null)
					{
						// Line breaks in the name are flattened so the warning stays on one line.
						name = name.replace("\r\n", " ");
					}
					if( StringUtilities.isNullOrEmpty( name))
					{
						rules.getLogManager().add(CSMappingLogManager.CSMappingLogType.WARNING, "Mapping " 
								+ rule.source + " to " + rule.target + " Failed");
					}
					else
					{
						rules.getLogManager().add(CSMappingLogManager.CSMappingLogType.WARNING, "Mapping " 
								+ rule.source + " \"" +  name + "\" to " + rule.target + " Failed");

					}
				}
				return null;
			}
		}
		// Add source and target to list of mapped objects...
		// This may be used later to link dangling objects during post processing...
		rules.addSrcTgt(this,target);

		SetNewParent(target,  rules);
		// Set new parent by looking at parent's target settings and then adding new object to the
		// parent at the correct attribute...

		if (target != null && target.getParent() != null)
		{
			// add the target into the parent list of target.
			String listname  = getParentListName();
			// Any list name other than Children, Connections or Format, including none found, is
			// filed under UML:Element.ownedElement.
			if (listname == null || (listname.equals("Children") == false && listname.equals("Connections") == false && listname.equals("Format") == false))
			{
				listname = "UML:Element.ownedElement";
			}
			target.getParent().addChild(listname, target);
		}

		// Now do children...
		int childcount = this.getChildListCount();
		for (int i = 0; i < childcount;i++)
		{

			String csListName = this.getChildListName(i);

			if (rule != null && rule.isRelationship)
			{
				// don't convert source or target child lists if we're a relationship...
				if (csListName.equals(rule.relParentListName) || csListName.equals(rule.relChildListName))
				{
					continue;
				}
			}
			// don't convert these child lists...
			if (csListName.equals("Source") || csListName.equals("Target") || csListName.equals("Diagrams"))
			{
				continue;
			}
			//if target is null do not convert graphical children; they have nowhere to be added 
			if(target == null && csListName.equals("Graphical")) {
				continue;
			}
			if (csListName.startsWith("temp.D"))
			{
				continue;
			}
			Iterator iter = this.getChildIterator(csListName);
			if (iter != null)
			{	
				while (iter.hasNext()) 
				{
					ICSObject Child = (ICSObject) iter.next();
					// Each child attaches its own target to a parent via SetNewParent. The return
					// value is used only for Format lists.
					ICSObject retOBj = Child.convert(rules);								
					if (csListName.equals("Format"))
					{
						//for formats, add the converted format objects to the owning target
						if (target != null) {
							// retOBj may be null; addChild ignores it.
							target.addChild("Format", retOBj);
						}
					}
				}
			}
		}
		return target;
	}
	/** 
	* SetNewParent() - replace the parent with it's representative (in a
	* new model)
	* 
	* @param target - the modified object to add the parent to
	* @param rules - the mapping rules
	* 
	*/
	public void SetNewParent(ICSObject target, IMappingRules rules)
	{
		if (rules != null)
		{
			mRules = rules;
		}
		// Does nothing if Transform already gave the target a parent.
		if (target != null && target.getParent() == null)
		{
			ICSObject  thisParent = getParent(); 
			// The original object to add the parent to...
			if (thisParent == null)
			{
				return ;
			}
			// When rules is null, the rules stored by an earlier call are used.
			ICSObject  targetParent = mRules.getTarget(thisParent);
			// see if the parent has been converted...
			if (targetParent != null)
			{
				String type = targetParent.getProperty("CSObjectType");
				// A converted parent with an empty CSObjectType is passed over, and the walk
				// continues to the nearest ancestor whose target has a type. If none has, the
				// target stays without a parent.
				if (type.length()==0)
				{
					// a target without a type can't be a parent
					targetParent =  null;
				}
			}
			while (targetParent == null)
			{
				// try the next level up if not found...
				thisParent = thisParent.getParent();
				if (thisParent == null)
				{
					return ;
				}
				targetParent = mRules.getTarget(thisParent);

				if (targetParent != null)
				{
					String type = targetParent.getProperty("CSObjectType");
					if (type.length()==0)
					{
						// a target without a type can't be a parent
						targetParent =  null;
					}
				}
			}

			target.setParent(targetParent);
		}
	}


	public ICSObject getAncestorWithType(String typeName)
	{
		ICSObject curParent = getParent();
		while (curParent != null)
		{
			if (curParent.getProperty("objectType") != null && curParent.getProperty("objectType").equals(typeName))
			{
				return curParent;
			}
			curParent = curParent.getParent();
		}
		return null;
	}


	/** 
	* postProcess() - perform any post processing on the CS object.
	* 
	* Base class does nothing...
	* 
	*/
	public void postProcess()
	{
	}

	public void debugPrintAll()
	{
		// print out all of the children of the object...	
		Iterator iter = mChildLists.keySet().iterator();
		System.out.println("Start ChildList print");
		Integer i = 1;
		while(iter.hasNext())
		{
			String listName = (String) iter.next();	
			System.out.println("ChildListName = " + listName);
			Iterator iterChild = mChildLists.get(listName).iterator();
			while(iterChild.hasNext())
			{
				i++;
				ICSObject Child = (ICSObject) iterChild.next();

				System.out.println("No " + i.toString() + " Child Name = "+Child.getProperty("name"));
			}
		}

		System.out.println("Start Properties Print");

		Iterator propIter = this.getPropertyIterator();
		while (propIter.hasNext())
		{
			String key = (String) propIter.next();
			String value = this.getProperty(key);
			System.out.println("Key = " + key + " ;;;; Value = " + value);
		}

		// print out all of the children of the object...	
		iter = mChildLists.keySet().iterator();
		System.out.println("Children detail print....");
		while(iter.hasNext())
		{
			String listName = (String) iter.next();	
			System.out.println("ChildListName = " + listName);
			Iterator iterChild = mChildLists.get(listName).iterator();
			while(iterChild.hasNext())
			{
				CSObject Child = (CSObject) iterChild.next();

				System.out.println("No " + i.toString() + " Child Name = "+Child.getProperty("name"));
				Child.debugPrintAll();
			}
		}
	}

	/**
	 * Depth is capped at 50 levels, with two spaces of indent per level, e.g. level 3 prints with
	 * 6 spaces.
	 */
	public void debugPrintAll(int ident)
	{
		// stop recursing past 50 levels
		if (ident > 50)
		{
			return;
		}
		// print out all of the children of the object...
		String identString = "";
		for (int j = 0; j < ident; j++)
		{
			identString = identString + "  ";
		}
		Iterator iter = mChildLists.keySet().iterator();
		Integer i = 0;
		while(iter.hasNext())
		{
			String listName = (String) iter.next();	
			System.out.println(identString+"[ChildList] = [" + listName + "]");
			Iterator iterChild = mChildLists.get(listName).iterator();
			while(iterChild.hasNext())
			{
				i++;
				CSObject Child = (CSObject) iterChild.next();
				// Children whose parent is not this object are reference entries. They are printed
				// but not descended into, so shared subtrees are not printed again.
				boolean refChild = (Child.getParent() != this);
				if (!refChild)
				{
					if (Child.getProperty("name") != null)
					{
						System.out.println(identString+"Name = "+Child.getProperty("name")+ " type = "+ Child.getProperty("CSObjectType") + " Selected: " + Boolean.toString(Child.isFlagOn(1)) + " ID = "+ Child.toString());
					}
					else
					{
						System.out.println(identString+"type = "+ Child.getProperty("CSObjectType") + " Selected: " + Boolean.toString(Child.isFlagOn(1)) + " ID = "+ Child.toString());
					}
					Child.debugPrintAll(ident+1);
				}
				else
				{
					if (Child.getProperty("name") != null)
					{
						System.out.println(identString+"Ref Child Name = "+Child.getProperty("name")+ " type = "+ Child.getProperty("CSObjectType") + " Selected: " + Boolean.toString(Child.isFlagOn(1)) + " ID = "+ Child.toString());
					}
					else
					{
						System.out.println(identString+"Ref Child type = "+ Child.getProperty("CSObjectType") + " Selected: " + Boolean.toString(Child.isFlagOn(1)) + " ID = "+ Child.toString());
					}
				}
			}
		}
	}


	public void insertChild(String childListName, ICSObject childObject, int index)
	{
		if (mChildLists.get(childListName) == null)
		{
			mChildLists.put(childListName,new Vector<ICSObject>());
		}
		// index must be between 0 and the list size, or Vector.add throws
		// ArrayIndexOutOfBoundsException.
		mChildLists.get(childListName).add(index,childObject);
	}

	public int getChildListCount()
	{
		return mChildLists.size();
	}

	/**
	 * Index order follows HashMap iteration and holds only while no list is added or removed. An
	 * index past the end returns the default list name instead of throwing.
	 */
	public String getChildListName(int index)
	{
		if (index >= mChildLists.size())
		{
			return "UML:Element.ownedElement";
		}
		Iterator iter = mChildLists.keySet().iterator();
		int i = 0;
		while(iter.hasNext())
		{
			String listName = (String) iter.next();	
			if (i == index)
			{
				return listName;
			}
			i++;
		}
		// never gets here...
		return "UML:Element.ownedElement";
	}

	// finds the name of the parent's child list that holds this object
	private String getParentListName()
	{
		int count = this.getParent().getChildListCount();
		for (int i = 0; i < count; i++) 
		{
			String listname = this.getParent().getChildListName(i);
			Iterator iter = this.getParent().getChildIterator(listname);
			if (iter != null)
			{	
				while (iter.hasNext()) 
				{
					ICSObject child = (ICSObject) iter.next();
					if (child == this)
					{
						return listname;
					}
				}
			}
		}
		return null;
	}

	public Object getRefObject()
	{
		return mRefObjct;
	}

	public void setRefObject(Object obj)
	{
		mRefObjct = obj;
	}
	public boolean isForceSelected() {
		// True only with flag 2 on and flag 1 off; e.g. flags 3 gives false.
		if (!isFlagOn(1) && isFlagOn(2)) {
			return true;
		}
		else {
			return false;
		}
	}
}
