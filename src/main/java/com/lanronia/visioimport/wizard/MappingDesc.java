package com.lanronia.visioimport.wizard;

import com.lanronia.visioimport.core.VisioImport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for trapping the mapping from Visio
 * objects to EAS objects. 
 */
public class MappingDesc
{    
    private boolean isDefault = true;
    private String sourceVisioType = "";    
    private java.util.HashSet<String> targetEASTypes = null;
    
    /**
     * Two mappings are equal when they have the same source Visio type.
     */ 
    public boolean equals(Object other)
    {
        if (other == null) return false;
        if (other instanceof MappingDesc)
        {
            return this.sourceVisioType.equals(((MappingDesc)other).sourceVisioType);            
        }        
        return false;
    }
    public int hashCode()
    {
        // Kept consistent with equals: hashes the source type only.
        return this.sourceVisioType.hashCode();
    }
    
    public int getTargetEASTypesCount()
    {
      if (this.targetEASTypes == null) return 0;
      return this.targetEASTypes.size();  
    }
    
    public HashSet<String> getTargetEASTypesSet()
    {
        // Returns the live set; changes made through it alter this mapping.
        return this.targetEASTypes;
    }
    
    public void debugPrintRule()
    {
        String src = this.getSourceVisioObj();
        String tgt = this.getTargetEASTypes();
        
        VisioImport.debugPrint("Mapping " + src + " to " + tgt);
    }


    
    /**
     * Creates a mapping from a Visio type to a single EAS type.
     */
    public MappingDesc(String sourceVisioType, String targetEASType, boolean isDefault)
    {
        super();        
        this.sourceVisioType = sourceVisioType;                                                             
        this.targetEASTypes = new HashSet<String>();
        this.targetEASTypes.add(targetEASType);
        this.setDefault(isDefault);
    }
    
    public MappingDesc(String sourceVisioType, HashSet<String> targetEASTypes, boolean isDefault)
    {
        super();  
        this.sourceVisioType = sourceVisioType;
        // The caller's set is kept, not copied, so later changes to it show up here.
        this.targetEASTypes = targetEASTypes;
        this.setDefault(isDefault);
    }
    
    /**
     * Get the source Visio type of this mapping.
     */ 
    public String getSourceVisioObj()
    {
        return this.sourceVisioType;
    }
       
    public void setSourceVisioObj(String visioObj)
    {
      this.sourceVisioType = visioObj;
    }

    public String getSingleTargetEASType()
    {
        String target = "";
        
        if (this.getTargetEASTypesCount() > 0)
        {
           Iterator iter = targetEASTypes.iterator();
           // HashSet order is unspecified, so with several targets which one is returned is not
           // fixed; with none the result is "".
           if (iter != null) target = (String)iter.next(); 
        }
        return target;
    }
    /**
     * Get the target EAS types, sorted and joined with "/".
     */
    public String getTargetEASTypes()
    {
      String result = "";
      // Sorting a copy makes the output stable: {"Task","Event"} gives "Event/Task".
      List easTypesList = new ArrayList<String>(this.targetEASTypes);
      Collections.sort(easTypesList);
      
      Iterator iter = easTypesList.iterator();
      while (iter.hasNext())
      {
          String easType = (String)iter.next();
          result += easType;
          if (iter.hasNext()) result += "/";
      }
      return result;
    }    
    
    /**
     * This keeps track of the state that happens when a user
     * makes changes to a mapping. 
     */ 
    public boolean isDefault()
    {
        return this.isDefault;
    }
    
    public void setDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }
    
}
