/*
 * Holds a tree node made of string properties, named lists of arbitrary property objects, named
 * ordered child lists and a bit set of flags, and converts a tree of such nodes into target
 * objects through mapping rules. convert runs parent first: it transforms a flagged node, records
 * the source and target pair with the rules, and then converts the children of each list. Each
 * child's target is then hung under the target of its nearest ancestor whose target has a
 * non-empty CSObjectType, which SetNewParent finds by asking the rules for the targets already
 * recorded. Parent links are set only through setParent; adding a child never sets them.
 */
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

public class CSObject implements ICSObject
{
    /**
     * Bits tested with isFlagOn; convert treats bit 1 as selected and bit 2 as forced into
     * conversion.
     */
    private int mFlags          = 0;
    /**
     * Set only through setParent, so an object can sit in this object's child lists while its
     * parent is another object; debugPrintAll(int) and recursiveSetFlagForChildren treat such
     * children as references and do not descend into them.
     */
    private ICSObject mParent	= null;
    /**
     * Remembered by convert and SetNewParent; SetNewParent called with null rules falls back to
     * this value.
     */
    private IMappingRules mRules	= null;
    private HashMap<String, String> mPropertyMap = new HashMap<String, String>();
    /**
     * Vectors are created lazily by getPropertyVectorIterator and addPropertyIntoVector.
     */
    private HashMap<String, Vector> mPropertyVectorMap = new HashMap<String,Vector>();
    /**
     * A HashMap, so the order behind getChildListName indexes is hash order, not insertion order,
     * and can change when lists are added or removed.
     */
    private HashMap<String,Vector<ICSObject>> mChildLists = new HashMap<String, Vector<ICSObject>>();
    private Object mRefObjct;
    
    /**
     * Null children are ignored; removing before adding means re-adding an object moves it to the
     * end of the list instead of listing it twice.
     */
    public void addChild(String childListName, ICSObject childObject)
    {
        if (childObject == null) {
            return;
        }
        
        if ( mChildLists.get(childListName) == null ) {
            mChildLists.put(childListName, new Vector<ICSObject>());
        }
        mChildLists.get(childListName).remove(childObject);
        mChildLists.get(childListName).add(childObject);
    }
    
    /**
     * Copy all the properties from src into this object
     */
    public void copyDataProperties(ICSObject src)
    {
        // Plain properties overwrite values under the same key, but vector entries are appended,
        // so copying the same source twice doubles every vector's contents.
        Iterator propIter = src.getPropertyIterator();
        while(propIter.hasNext()){
            String key = (String)propIter.next();
            String value = src.getProperty(key);
            setProperty(key,value);
        }
        
        Iterator propVectKeyIter = src.getPropertyVectorKeyIterator();
        while(propVectKeyIter.hasNext()){
            String vectorName = (String)propVectKeyIter.next();
            Iterator vectorIter = src.getPropertyVectorIterator(vectorName);
            while(vectorIter.hasNext()) {
                addPropertyIntoVector(vectorName, vectorIter.next());
            }
        }
    }
    
    /**
     * nFlag may hold several bits; with mFlags 0b01, enableFlag(2, true) gives 0b11 and then
     * enableFlag(1, false) gives 0b10.
     */
    public void enableFlag(int nFlag, boolean enable)
    {
        if(enable)
            mFlags |= nFlag;
        else
            mFlags &= ~nFlag;
    }

    /**
     * A negative index makes Vector.get throw, which the catch turns into null, as it does for a
     * missing list or an index past the end.
     */
    public ICSObject getChildAt(String childListName, int index)
    {
        try {
            if(mChildLists.get(childListName) == null)
                return null;
            else
                if(mChildLists.get(childListName).size() > index)
                    return mChildLists.get(childListName).get(index);
                else
                    return null;
        } catch (Exception e){
            return null;
        }
    }
    
    /**
     * Returns a copy, so a caller changing the list does not change this object's children.
     */
    public List getChildList(String childListName)
    {
        ArrayList childList = new ArrayList();
        
        List orgchildList = mChildLists.get(childListName);
        if ( orgchildList != null)
            childList.addAll(orgchildList);

        return childList; // return an empty list if it does not exists
    }
    
    /**
     * A null list name counts the children of every list, e.g. lists of 2 and 3 children give 5.
     */
    public int getChildCount(String childListName)
    {
        Iterator iter;
        int childrenCount = 0;
        
        if(childListName != null){
            if ( mChildLists.get(childListName) == null )
                return 0;
            else
                return mChildLists.get(childListName).size();
        }else{
            String listName;
            iter = mChildLists.keySet().iterator();
            while ( iter.hasNext() ) {
                listName = (String) iter.next();
                childrenCount += mChildLists.get(listName).size();
            }
        }
        return childrenCount;
    }
    
    /**
     * Returns null when the child list does not exist.
     */
    public Iterator getChildIterator(String childListName)
    {
        // The iterator runs over the live Vector; adding or removing children of that list while
        // iterating makes it fail with ConcurrentModificationException.
        if( mChildLists.get(childListName) == null)
            return null;
        else
            return mChildLists.get(childListName).iterator();
    }
    
    public ICSObject getFirstChildOfPropertyValue(String childListName, String propertyName,String value)
    {
        ICSObject obj;
        String    propValue;

        Iterator iter = getChildIterator(childListName);
        if (iter == null)
            return null;
         while(iter.hasNext())
        {
            // Every child in the list must be a CSObject because of this cast.
            obj = (CSObject)iter.next();
            propValue = obj.getProperty(propertyName);
            if(propValue != null && propValue.equals(value))
                return obj;
        }
        return null;
    }
    
    public ICSObject getParent()
    {
        return mParent;
    }
    
    public boolean hasChildOfPropertyValue(String childListName, String propertyName, String value)
    {
        ICSObject obj;
        Iterator   iter = getChildIterator(childListName);
        if (iter != null)
            while(iter.hasNext())
            {
                obj = (CSObject) iter.next();
                // Compares with equals on the child's value, so a null value never matches, even
                // when value is null.
                if(obj.getProperty(propertyName) != null && obj.getProperty(propertyName).equals(value))
                    return true;
            }
        return false;
    }
    
    /**
     * Searches depth first, following only the list with the same name at every level. A child
     * whose filterPropName value equals filterPropValue is skipped together with its whole
     * subtree; a null filterPropName turns the filter off.
     */
    public boolean hasDescendantOfPropertyValue(String childListName, String propertyName, String value, String filterPropName, String filterPropValue)
    {
        ICSObject obj;
        Iterator   iter = getChildIterator(childListName);
        String  objName;

        if (iter != null)
            while(iter.hasNext())
            {
                obj = (CSObject) iter.next();
                if(filterPropName != null)
                {
                    String filterValue = obj.getProperty(filterPropName);
                    if( filterValue != null && filterValue.equals(filterPropValue) )
                        continue;
                }
                objName = obj.getProperty(propertyName);
                if(objName != null && objName.equals(value) )
                    return true;
                if(obj.hasDescendantOfPropertyValue(childListName, propertyName, value, filterPropName, filterPropValue))
                    return true;
            }
        return false;
    }

    public boolean isFlagOn(int nFlag)
    {
        // True when any bit of nFlag is set, e.g. isFlagOn(3) is true for an object with only bit
        // 2 on.
        if((mFlags & nFlag) != 0)
            return true;
        return false;
    }

    public void removeChild(String childListName, ICSObject childObject)
    {
        // Removes only the first equal entry; a missing list is a no-op.
        if(mChildLists.get(childListName) != null)
            mChildLists.get(childListName).remove(childObject);
    }
    
    public void removeChildList(String childListName)
    {
        if(mChildLists.get(childListName) != null)
            mChildLists.remove(childListName);
    }

    public void setFlagForChildren(String childListName, int nFlag)
    {
        setFlagForChildren(childListName, nFlag, true);
    }

    /**
     * Affects direct children only; a null list name covers every list.
     */
    public void setFlagForChildren(String childListName, int nFlag, boolean bEnable)
    {
        ICSObject child;
        Iterator iter;
        if(childListName != null){
            for (int i = 0; i < getChildCount(childListName); i++)
            {
                child = getChildAt(childListName, i);
                child.enableFlag(nFlag, bEnable);
            }
        } else {
            String listName;
            iter = mChildLists.keySet().iterator();
            while ( iter.hasNext() ) {
                listName = (String) iter.next();
                for (int i = 0; i < getChildCount(listName); i++) {
                    child = getChildAt(listName, i);
                    child.enableFlag(nFlag, bEnable);
                }
            }
        }
    }

    public void recursiveSetFlagForChildren(String childListName, int nFlag)
    {
        recursiveSetFlagForChildren(childListName, nFlag, true);
    }

    /**
     * Works through the named list, or every list when the name is null, and recurses into the
     * children.
     */
    public void recursiveSetFlagForChildren(String childListName, int nFlag, boolean bEnable)
    {
        ICSObject child;
        Iterator iter;
        if(childListName != null){
            for (int i = 0; i < getChildCount(childListName); i++)
            {
                child = getChildAt(childListName, i);
                // When enabling, a child that already has the flag is skipped with its subtree, so
                // a node reachable twice is not walked again; when disabling, every child is
                // cleared and descended into.
                if(!bEnable || !child.isFlagOn(nFlag)) {
                    child.enableFlag(nFlag, bEnable);
                    child.recursiveSetFlagForChildren(childListName, nFlag, bEnable);
                }
            }
        } else {
            String listName;
            iter = mChildLists.keySet().iterator();
            while ( iter.hasNext() ) {
                listName = (String) iter.next();
                for (int i = 0; i < getChildCount(listName); i++) {
                    child = getChildAt(listName, i);
                    child.enableFlag(nFlag, bEnable);
                    // With a null list name every listed child gets the flag, but only children
                    // owned by this object are descended into, and the null name is passed down so
                    // the descent again covers all lists.
                    if( child.getParent() == this)
                        child.recursiveSetFlagForChildren(childListName, nFlag, bEnable);
                }
            }
        }
    }
    
    public void setParent(ICSObject parent)
    {
        mParent = parent;
    }

    public void setProperty(String propertyName, String value)
    {
        // A null value is stored as a key, yet getProperty then returns null just as for an absent
        // key.
        mPropertyMap.put(propertyName, value);
    }
    
    public String getProperty(String propertyName)
    {
        return mPropertyMap.get(propertyName);
    }

    public void sortChildren(String childListName, Comparator c)
    {
        if(mChildLists.get(childListName) != null)
            Collections.sort(mChildLists.get(childListName), c);
    }

    public Iterator getPropertyIterator()
    {
        // Iterates the live key set; removing through the iterator removes the property.
        return mPropertyMap.keySet().iterator();
    }
    
    public Set<String> getPropertyKeys()
    {
        return mPropertyMap.keySet();
    }
    
    public int getPropertyCount()
    {
        return mPropertyMap.size();
    }
        
    public Iterator getPropertyVectorIterator(String vectorName)
    {
        // Reading a name that does not exist creates an empty vector, so the name afterwards shows
        // up in getPropertyVectorKeyIterator.
        if(mPropertyVectorMap.get(vectorName) == null)
            mPropertyVectorMap.put(vectorName, new Vector<Object>());
        return mPropertyVectorMap.get(vectorName).iterator();
    }
    
    public void addPropertyIntoVector(String vectorName, Object propertyObj)
    {
        if(mPropertyVectorMap.get(vectorName) == null)
            mPropertyVectorMap.put(vectorName, new Vector<Object>());
        mPropertyVectorMap.get(vectorName).add(propertyObj);
    }

    public void removePropertyFromVector(String vectorName, Object propertyObj)
    {
        if(mPropertyVectorMap.get(vectorName) == null)
            return;
        // Removes only the first entry equal to propertyObj.
        mPropertyVectorMap.get(vectorName).remove(propertyObj);
    }

    public Iterator getPropertyVectorKeyIterator()
    {
        return mPropertyVectorMap.keySet().iterator();
    }
        
    public void removeProperty(String property)
    {
        if(property != null)
            mPropertyMap.remove(property);
    }

    /**
     * Returns null unless bit 1 or bit 2 is on. Otherwise it looks up the rule for CSObjectType,
     * transforms, and either logs a failed relationship and returns null without converting
     * children, or records the pair, parents and attaches the target, and converts the children.
     * Children are converted even when there is no rule and the target is null, so their targets
     * attach to the nearest converted ancestor instead.
     */
    public ICSObject convert(IMappingRules rules)
    {
        ICSObject target;
        ICSObject Child;
        
        // flag 1: selected, or forced into conversion
        if(isFlagOn(1) || isForceSelected()) {
            ICSObject retOBj;
            String type = getProperty("CSObjectType");
            // Stored so that SetNewParent, called below with the same rules, and later calls
            // without rules can look up targets.
            mRules = rules;

            MappingRule rule = (MappingRule) rules.GetMappingRule(type);
            
            target = null;
            if (rule != null) {
                target = rule.Transform(this, rules);
            }
            
            // Only a relationship rule that produced no target is reported; every other case,
            // including a null target from a missing rule, goes on to addSrcTgt.
            if(rule != null && rule.isRelationship && target == null ) {
                if(rules.getLogManager() != null) {
                    String name = getProperty("Name");
                    // the name attribute may have line breaks in it which will mess the GUI display
                    if(name != null)
                        name = name.replace("\r\n"," ");
                    
                    if( StringUtilities.isNullOrEmpty(name) ) {
                        // relationship can have null name, so we will not attach any name to the log
                        rules.getLogManager().add(CSMappingLogManager.CSMappingLogType.WARNING,
                                                  "Mapping "+rule.source + " to "+ rule.target + " Failed");
                    } else {                  
                        rules.getLogManager().add(CSMappingLogManager.CSMappingLogType.WARNING,
                                                  "Mapping "+rule.source + " " + "\""+name+"\"" + " to "+ rule.target + " Failed");
                    }
                }
                return null;
            }
            else          
                rules.addSrcTgt(this, target);
            
            // Set the parent of target
            SetNewParent(target, rules);
            
            // Add target as a child of its parent
            if (target != null && target.getParent() != null) {
                // The target goes into the list of the same name as the one holding this object in
                // its own parent, for three known names; for example a source in its parent's
                // Connections list lands in the target parent's Connections list, while one in any
                // other list lands in UML:Element.ownedElement.
                String listname = getParentListName();
                if ( listname != null && (
                        listname.equals("Children") ||
                        listname.equals("Connections") ||
                        listname.equals("Format")) )
                    target.getParent().addChild(listname, target);
                else
                    target.getParent().addChild("UML:Element.ownedElement", target);
            }
            
            // Each index lookup walks the key set again; the list order follows the HashMap.
            int childcount = getChildListCount();
            for (int i = 0; i < childcount; i++) {
                String csListName = getChildListName(i);

                // Don't convert the source and the target lists of a relationship explicitly.
                if( rule != null && rule.isRelationship && 
                    (csListName.equals(rule.relParentListName) || csListName.equals(rule.relChildListName)) ) {
                    continue;
                }
 
                // Skip source, target and diagram lists, the graphical list of a skipped
                // object, and temporary lists.
                if(csListName.equals("Source")
                        || csListName.equals("Target")
                        || csListName.equals("Diagrams")
                        || (target == null && csListName.equals("Graphical"))
                        || csListName.startsWith("temp.D") )
                    continue;

                // Null only if the list vanished since the name was read.
                Iterator iter=getChildIterator(csListName);
                if(iter == null)
                    continue;
                
                //target list will be creat only when addChild is called
                while ( iter.hasNext() ) {
                    Child = (ICSObject) iter.next();
                    // Each child converts itself and attaches its own target through SetNewParent;
                    // the returned target is used here only for Format children.
                    retOBj = Child.convert(rules);
                    // Only converted Format children are attached to the target here.
                    if(csListName.equals("Format") && target != null)
                        target.addChild("Format",retOBj);
                }
            } // end for
            return target;
        }
        // flag not on
        return null;
    }

    // Sets the parent of the target to the target of the nearest ancestor
    // whose target has a non-empty type.
    public void SetNewParent(ICSObject target, IMappingRules rules)
    {
        String type;
        // Null rules keeps the earlier mRules, so rules must be passed here or convert must have
        // run first.
        if(rules != null)
            mRules = rules;

        // A target that already has a parent, for example one set during Transform, is left as it
        // is; a null target is ignored.
        if(target != null && target.getParent() == null)
        {
            ICSObject targetParent;
            ICSObject thisParent = getParent();

            // this is a toplevel element
            if(thisParent == null)
                return;

            // Example: if the parent's target has an empty CSObjectType and the grandparent's
            // target has type Package, the loop below climbs one level and the grandparent's
            // target becomes the parent.
            targetParent = mRules.getTarget(thisParent);
            if(targetParent != null)
            {
                type = targetParent.getProperty("CSObjectType");
                // Any target reached here must carry a CSObjectType property for length() to be
                // called.
                if(type.length() == 0)
                    targetParent = null;
            }
            // If no ancestor up to the root has a typed target, the method returns with the target
            // still parentless, and convert then does not attach it anywhere.
            while(targetParent == null)
            {
                thisParent = thisParent.getParent();
                if(thisParent == null)
                    return;
                targetParent = mRules.getTarget(thisParent);
                if(targetParent != null)
                {
                    type = targetParent.getProperty("CSObjectType");
                    if(type.length() == 0)
                        targetParent = null;
                }
            }
            target.setParent(targetParent);
        }
    }

    public ICSObject getAncestorWithType(String typeName)
    {
       // The search starts at the parent, so this object's own type is never matched; the result
       // is null when no ancestor matches.
       ICSObject curParent = getParent();
       
       ICSObject result = null;

       while (curParent != null)
       {
           if (curParent.getProperty("CSObjectType") != null && curParent.getProperty("CSObjectType").equals(typeName))
           {
               result = curParent;
               break;
           }
           curParent = curParent.getParent();
       }       
       return result;
    }


    /**
     * Prints a summary of all child lists, then the properties, then recurses into every child,
     * reference children included.
     */
    public void debugPrintAll()
    {
        Iterator iter;
        Iterator iterChild;
        String listName;

          iter = mChildLists.keySet().iterator();
          System.out.println("Start ChildList print");
          ICSObject Child;
          // The counter is raised before each print, so summary numbering starts at 2, and the
          // detail section below prints the final count for every child.
          Integer i = 1;
          while ( iter.hasNext() ) {
              listName = (String) iter.next();
              System.out.println("ChildListName = " + listName);
              iterChild = mChildLists.get(listName).iterator();
              while(iterChild.hasNext())
              {
                i++;
                  Child = (ICSObject)iterChild.next();
                  System.out.println("No " + i.toString() + " Child Name = " + Child.getProperty("name"));
              }
          }
          //   1: Start getting all properties and print them out
          System.out.println("Start Properties Print");
          String key;
          String value;
          Iterator propIter = getPropertyIterator();
          while(propIter.hasNext())
          {
              key = (String)propIter.next();
              value = getProperty(key);
              System.out.println("Key = " + key + " ;;;; Value = "+ value);
          }
          
        //   2: Start getting children and print them one by one.
          iter = mChildLists.keySet().iterator();
          System.out.println("Children detail print....");
          while ( iter.hasNext() ) {
              listName = (String) iter.next();
              System.out.println("ChildListName = " + listName);
              iterChild = mChildLists.get(listName).iterator();
              while(iterChild.hasNext())
              {
                  Child = (CSObject)iterChild.next();
                  System.out.println("No " + i.toString() + " Child Name = " + Child.getProperty("name"));
                  ((CSObject)Child).debugPrintAll();
              }
          }
    }

    public void debugPrintAll(int ident)
    {
        Iterator iter;
        Iterator iterChild;
        String listName;
        Integer i = 0;
        CSObject Child;

        // Caps the depth: levels 0 to 50 print, indented two spaces per level.
        if(ident > 50)
            return;
        String identString = "";
        for(int j = 0; j < ident; j++)
            identString = identString + "  ";

        iter = mChildLists.keySet().iterator();
        while ( iter.hasNext() ) {
            listName = (String) iter.next();
            System.out.println(identString + "[ChildList] = [" + listName +"]");
            iterChild = mChildLists.get(listName).iterator();
            while(iterChild.hasNext())
            {
                i++;
                Child = (CSObject)iterChild.next();
                // A child whose parent is another object is a reference; it is printed with a Ref
                // prefix and not expanded.
                boolean refChild = (Child.getParent() !=this);

                if(!refChild)
                {
                    if(Child.getProperty("name") != null)
                        System.out.println(identString + "Name = " + Child.getProperty("name") +" type = " + Child.getProperty("CSObjectType")+
                                           " Selected: " + Boolean.toString(Child.isFlagOn(1)) + " ID = " + Child.toString());
                    else
                        System.out.println(identString + "type = " + Child.getProperty("CSObjectType") +
                                           " Selected: " + Boolean.toString(Child.isFlagOn(1)) + " ID = " + Child.toString());

                    Child.debugPrintAll(ident +1);
                }
                else
                {
                    if(Child.getProperty("name") != null)
                        System.out.println(identString + "Ref Child Name = " + Child.getProperty("name") + " type = " + Child.getProperty("CSObjectType")+
                                           " Selected: " + Boolean.toString(Child.isFlagOn(1)) + " ID = " + Child.toString());
                    else
                        System.out.println(identString + "Ref Child type = " + Child.getProperty("CSObjectType")+
                                           " Selected: " + Boolean.toString(Child.isFlagOn(1)) + " ID = " + Child.toString());
                }
            }
        }
    }

    /**
     * Unlike addChild, no earlier equal entry is removed; index must be between 0 and the list
     * size or Vector.add throws.
     */
    public void insertChild(String childListName,ICSObject childObject,int index)
    {
        if(mChildLists.get(childListName) == null)
            mChildLists.put(childListName, new Vector<ICSObject>());
        
        mChildLists.get(childListName).add(index,childObject);
    }

    public int getChildListCount()
    {
        return mChildLists.size();
    }
        
    public String getChildListName(int index)
    {
        Iterator iter;
        String listName;
        int i = 0;
        
        // An index past the end gives the default list name, e.g. with 2 lists index 2 returns
        // UML:Element.ownedElement.
        if( index >= mChildLists.size() )
            return "UML:Element.ownedElement";
        
        iter = mChildLists.keySet().iterator();
        while(iter.hasNext()){
            listName = (String) iter.next();
            if(i ==index)
                return listName;
            i++;
        }
        return "UML:Element.ownedElement";
    }
    
    /**
     * Needs a non-null parent; matches this object by identity and returns the first list in key
     * order that holds it, or null.
     */
    private String getParentListName()
    {
        Iterator iter;
        int count = getParent().getChildListCount();

        for(int i = 0; i < count; i++){
            String listname = getParent().getChildListName(i);
            iter = getParent().getChildIterator(listname);
            if(iter == null)
                continue;
            while(iter.hasNext()){
                ICSObject child = (ICSObject) iter.next();
                if( child == this)
                    return listname;
            }
        }
        return null;
    }

    public void postProcess()
    {
    	// Left empty so subclasses can override it.
    	; // base class doesnt have post processing
    }

    public Object getRefObject()
    {
        return mRefObjct;
    }

    public void setRefObject(Object obj)
    {
        mRefObjct = obj;
    }

    // not selected (flag 1) but forced into conversion (flag 2)
    public boolean isForceSelected()
    {
        // Selection wins: flags 0b10 return true, flags 0b11 return false.
        if (!isFlagOn(1) && (isFlagOn(2))) {
            return true;
        }
        return false;
    }

}
