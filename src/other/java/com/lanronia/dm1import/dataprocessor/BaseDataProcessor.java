/*
 * Post-processes imported ER data held as ICSObject trees, at the level of single properties and
 * whole tables. processProperty sends an Identifier property to tech-key assignment and a Parent
 * Identifier property to parent linking, except a Submodel's Model_ID. Any other property goes to
 * a processor that a subclass has registered in propertyProcessorMap. processTable runs the
 * TableProcessor registered for an ERType; most of these load dependent tables through
 * erImport.loadData or sort children by sequenceNo. FieldColumnMapProcessor fills mFieldColumnMap,
 * which ViewFieldTableProcessor later reads, so field-column rows must be loaded before view
 * fields are resolved.
 */
package com.lanronia.dm1import.dataprocessor;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.dm1import.filter.EdoFilter;
import com.lanronia.dm1import.loaddescriptor.ILoadDescriptor;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.importexportmapping.metamodel.ModelObject;
import com.lanronia.importexportmapping.metamodel.Property;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseDataProcessor
{
  /**
   * Sorts objects by their integer "sequenceNo", lowest first. A missing or empty value counts as
   * -1, so "3", "" and "1" sort as "", "1", "3". A non-numeric value makes Integer.valueOf throw
   * NumberFormatException.
   */
  protected class AttributeComparator implements Comparator
  {
    @Override
    public int compare(Object obj1, Object obj2)
    {
      ICSObject csObject1 = (ICSObject) obj1;
      ICSObject csObject2 = (ICSObject) obj2;
      
      int val1 = -1;
      String seq = csObject1.getProperty("sequenceNo");
      if (seq != null && seq.length() > 0)
      {
        val1 = Integer.valueOf(seq);
      }
          
      int val2 = -1;
      seq = csObject2.getProperty("sequenceNo");
      if (seq != null && seq.length() > 0)
      {
        val2 = Integer.valueOf(seq);
      }
      
      // Comparing explicitly, rather than returning val1 - val2, cannot overflow.
      if (val1 < val2) return -1;
      else if (val1 > val2) return 1;
      else return 0;
    }
  }
  
  /**
   * A step that processTable runs for one ERType. Subclasses are registered in tableProcessorMap.
   */
  protected abstract class TableProcessor
  {
    public abstract void process();
  }
  
  protected class AttributeTableProcessor extends TableProcessor
  {
    @Override
    public void process()
    {
      // enable flag 1 on every attribute
      List<ICSObject> objects = erImport.getObjects(ERType.ATTRIBUTE);
      for (int i = 0; i < objects.size(); ++i)
      {
        ICSObject csObject = objects.get(i);
        csObject.enableFlag(1, true);
      }
      
      // Only entities whose flag 1 is on get their owned elements reordered by sequenceNo.
      objects = erImport.getObjects(ERType.ENTITY);
      for (int i = 0; i < objects.size(); ++i)
      {
        ICSObject csObject = objects.get(i);
        if (csObject.isFlagOn(1))
        {
          csObject.sortChildren("UML:Element.ownedElement", new AttributeComparator());
        }
      }
      
      // Post process the primary keys
      erImport.loadData(ERType.PRIMARYKEY);
    }
  }
  
  /**
   * Runs after submodels, so SubModelLinkProcessor can find both the parent and the child submodel
   * when the links load.
   */
  protected class SubModelTableProcessor extends TableProcessor
  {
    @Override
    public void process()
    {
      erImport.loadData(ERType.SUBMODELLINK);
    }
  }
  
  /**
   * Runs after entities, because processHelper drops a display row silently when its entity is not
   * loaded.
   */
  protected class EntityTableProcessor extends TableProcessor
  {
    @Override
    public void process()
    {
      erImport.loadData(ERType.ENTITYDISPLAY);
    }
  }
  
  /**
   * Runs after views, for the same reason as the entity case: a display row whose view is missing
   * is skipped.
   */
  protected class ViewTableProcessor extends TableProcessor
  {
    @Override
    public void process()
    {
      erImport.loadData(ERType.VIEWDISPLAY);
    }
  }
  
  protected class ViewFieldTableProcessor extends TableProcessor
  {
    @Override
    public void process()
    {
      // enable flag 1 on every view field
      List<ICSObject> objects = erImport.getObjects(ERType.VIEWFIELD);
      for (int i = 0; i < objects.size(); ++i)
      {
        ICSObject csObject = objects.get(i);
        csObject.enableFlag(1, true);
      }
      
      // Loading view columns is needed for process further down
      erImport.loadData(ERType.VIEWCOLUMN);
      // Loading field columns fills mFieldColumnMap through FieldColumnMapProcessor, which
      // initViewFieldData needs to follow a field back to its column.
      erImport.loadData(ERType.FIELDCOLUMN);
      
      // Try to init the possible view field data. If all the necessary data is not
      // present (i.e. some attribute IDs may not be loaded when this code first runs),
      // then get the attributes and try a second time.
      boolean allInit = initAllViewFieldData();
      // Only one retry is made. Its result is ignored, so a view field still unnamed after
      // reloading attributes and view fields stays unnamed.
      if (!allInit)
      {
        erImport.loadData(ERType.ATTRIBUTE);
        erImport.loadData(ERType.VIEWFIELD);
        initAllViewFieldData();
      }
      
      objects = erImport.getObjects(ERType.VIEW);
      for (int i = 0; i < objects.size(); ++i)
      {
        ICSObject csObject = objects.get(i);
        if (csObject.isFlagOn(1))
        {
          csObject.sortChildren("UML:Element.ownedElement", new AttributeComparator());
        }
      }
    }
    
    /**
     * Visits every object in the import, not only view fields. It does not stop at the first
     * failure, so each view field gets its attempt. Returns false if any view field still has no
     * name.
     */
    private boolean initAllViewFieldData()
    {
      Collection<ICSObject> valueCol = erImport.getObjectCollection();
      Iterator iter = valueCol.iterator();
      boolean allInit = true;
      while (iter.hasNext())
      {
        ICSObject object = (ICSObject)iter.next();
        if (erImport.isObjectOfType(object, ERType.VIEWFIELD))
        {
          boolean init = initViewFieldData(object);
          if (init == false)
            allInit = false;
        }
      }
      
      return allInit;
    }
    
    /**
     * Only a view field without a name is worked on; any other object returns true at once. The
     * loop goes from the field column to its view column. A positive Attribute_ID there gives the
     * source attribute. Otherwise the loop moves to the parent view field and that field's own
     * column. Example: field A's column has Attribute_ID 0, and its parent field B has alias "X"
     * and a column with Attribute_ID 7. A is then named "X" and receives attribute 7's data.
     */
    private boolean initViewFieldData(ICSObject object)
    {
      String name = object.getProperty("name");
      // The filter must be an EdoFilter, or this cast throws ClassCastException.
      EdoFilter edoFilter = (EdoFilter)erImport.getFilter();
      if (erImport.isObjectOfType(object, ERType.VIEWFIELD) && (name == null || name.length() == 0))
      {
        ICSObject parentAttribute = null;
        ICSObject fieldColumn = mFieldColumnMap.get(ERImport.getTechKey(object));
        String alias = object.getProperty("vfalias");
        // The walk ends when the current field has no mapped field column, when an attribute ID is
        // found, or when a parent view field is not loaded.
        while (fieldColumn != null)
        {
          int viewcolumnId = Integer.valueOf(fieldColumn.getProperty("View_Column_ID"));
          ICSObject viewColumn = erImport.getObject(ERType.VIEWCOLUMN, viewcolumnId);

          int attributeId = Integer.valueOf(viewColumn.getProperty("Attribute_ID"));
          // An Attribute_ID of 0 or less means this column does not come straight from an
          // attribute, so the walk moves up to the parent view field.
          if (attributeId > 0)
          {
            parentAttribute = erImport.getObject(ERType.ATTRIBUTE, attributeId);
            // The attribute ID is recorded in the filter's missing-object set. The field then gets
            // no attribute data on this pass, and returns false if it is still unnamed.
            if (parentAttribute == null)
            {
              Long compid = erImport.getObjectID(ERType.ATTRIBUTE, attributeId);
              edoFilter.addToMissingObjectSet(compid);
            }
            break;
          }

          int parentViewFieldId = Integer.valueOf(viewColumn.getProperty("Parent_View_Field_ID"));
          ICSObject parentViewField = erImport.getObject(ERType.VIEWFIELD, parentViewFieldId);
          if (parentViewField == null)
          {
            Long compid = erImport.getObjectID(ERType.VIEWFIELD, parentViewFieldId);
            edoFilter.addToMissingObjectSet(compid);
            break;
          }
                    
          fieldColumn = mFieldColumnMap.get(ERImport.getTechKey(parentViewField));
          // alias is overwritten at each step, so the alias of the last view field visited wins
          // over the field's own alias.
          alias = parentViewField.getProperty("vfalias");
        }
        
        // An empty string, a pair of double quotes and the text "NULL" all count as no alias.
        if (alias != null && !alias.equals("\"\"") && alias.length() > 0 && !alias.equals("NULL"))
        {
          object.setProperty("name", alias);
        }
        
        // The attribute's name is used only when no alias gave one. The other attribute properties
        // always overwrite the view field's values.
        copyParentAttributeData(object, parentAttribute);
        name = object.getProperty("name");
        if (name == null || name.length() == 0)
        {
          return false;
        }
      }
      
      return true;
    }

    private void copyParentAttributeData(ICSObject object, ICSObject parentAttribute)
    {
      if (parentAttribute != null)
      {
        String name = object.getProperty("name");
        if (name == null || name.length() == 0)
        {
          object.setProperty("name", parentAttribute.getProperty("name"));
        }
        object.setProperty("definition", parentAttribute.getProperty("definition"));
        object.setProperty("notes", parentAttribute.getProperty("notes"));
        object.setProperty("datatype", parentAttribute.getProperty("datatype"));
        object.setProperty("nullability", parentAttribute.getProperty("nullability"));
        object.setProperty("scale", parentAttribute.getProperty("scale"));
        object.setProperty("width", parentAttribute.getProperty("width"));
        object.setProperty("primaryKey", parentAttribute.getProperty("primaryKey"));
      }
    }
  }
  
  protected abstract class PropertyProcessor
  {
    /**
     * Does a common processing type of work for the object properties
     * @param object the object needing processed
     * @param property the property needing processed
     * @param value the value of the property
     * @param nFlags processing flags
     * @return object - the processed object
     */
    public abstract ICSObject process(ICSObject object, Property property, Object value, int nFlags);
  }
  
  /**
   * Stores the integer id as a string tech key, so value must be an Integer. When flag bit 1 is
   * clear, the object held by erImport receives this object's data properties. That held instance
   * is returned, so later processing works on it.
   */
  protected class TechKeyProcessor extends PropertyProcessor
  {
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      Integer id = (Integer)value;
      ERImport.setTechKey(object, id.toString());
      
      // without flag 1, copy the data to the stored object and use that instead
      if ((nFlags & 1) == 0)
      {
        ICSObject permobject = erImport.getObject(object);
        permobject.copyDataProperties(object);
        object = permobject;
      }
      
      return object;
    }
  }
  
  /**
   * Cuts the name at the first ".dm1", ignoring case. The lower-cased copy only finds the
   * position; the cut is made on the original text, so "Orders.DM1" becomes "Orders".
   */
  protected class DiagramNameProcessor extends PropertyProcessor
  {
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      String name = object.getProperty("name");
      String newName = name;
      newName = newName.toLowerCase();
      int index = newName.indexOf(".dm1");
      name = name.substring(0, index);
      object.setProperty("name", name);
      
      return object;
    }
  }
  
  /**
   * A logical model takes entityName and any other model takes tableName. Both source properties
   * are removed afterwards, so only "name" remains.
   */
  protected class EntityNameProcessor extends PropertyProcessor
  {
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      if (ERImport.inLogicalModel(object))
      {
        object.setProperty("name", object.getProperty("entityName"));
      }
      else
      {
        object.setProperty("name", object.getProperty("tableName"));
      }
      
      object.removeProperty("entityName");
      object.removeProperty("tableName");
      
      return object;
    }
  }
  
  /**
   * In a logical model, a non-empty logicalRoleName replaces the attribute name. Otherwise the
   * name comes from columnName.
   */
  protected class AttributeNameProcessor extends PropertyProcessor
  {
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      String name;
      if (ERImport.inLogicalModel(object))
      {
        name = object.getProperty("attributeName");
        String roleName = object.getProperty("logicalRoleName");
        if (roleName != null && roleName.length() > 0)
        {
          name = roleName;
        }
      }
      else
      {
        name = object.getProperty("columnName");
      }
      
      object.setProperty("name", name);
      
      return object;
    }
  }
  
  /**
   * Keyed by View_Field_ID. A later row with the same ID replaces the earlier one, so each view
   * field maps to at most one field column.
   */
  protected class FieldColumnMapProcessor extends PropertyProcessor
  {
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      int viewfieldId = Integer.valueOf(object.getProperty("View_Field_ID"));
      mFieldColumnMap.put(viewfieldId, object);
      
      return object;
    }
  }
  
  /**
   * processHelper places the displayed object among the submodel's owned elements. Nothing happens
   * if either the object or the submodel is not loaded.
   */
  protected abstract class DisplayObjectProcessor extends PropertyProcessor
  {    
    protected void processHelper(ICSObject displayObject, String actualObjectKey, ERType actualObjectType)
    {
      int submodelID = Integer.valueOf(displayObject.getProperty("Submodel_ID"));
      int actualObjectID = Integer.valueOf(displayObject.getProperty(actualObjectKey));
      ICSObject actualObject = erImport.getObject(actualObjectType, actualObjectID);
      if (actualObject != null)
      {
        ICSObject submodel = erImport.getObject(ERType.SUBMODEL, submodelID);
        if (submodel != null)
        {
          submodel.addChild("UML:Element.ownedElement", actualObject);
        }
      }      
    }
  }
  
  protected class EntityDisplayProcessor extends DisplayObjectProcessor
  {
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      processHelper(object, "Entity_ID", ERType.ENTITY);      
      return object;
    }
  }
  
  protected class ViewDisplayProcessor extends DisplayObjectProcessor
  {
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      processHelper(object, "DbView_ID", ERType.VIEW);

      return object;
    }
  }
  
  /**
   * Only a submodel named exactly "Main Model" is attached straight to its model. Other submodels
   * get a parent from SubModelLinkProcessor, which is why processProperty skips parent linking for
   * Submodel.Model_ID.
   */
  protected class SubModelProcessor extends PropertyProcessor
  {
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      String name = object.getProperty("name");
      if (name.equals("Main Model"))
      {
        int modelID = Integer.valueOf(object.getProperty("Model_ID"));
        ICSObject model = erImport.getObject(ERType.MODEL, modelID);
        model.addChild("UML:Element.ownedElement", object);
        object.setParent(model);
      }
      
      return object;
    }
  }
  
  /**
   * A Child_ID of 0 attaches the Parent_ID submodel directly to the model. Otherwise the child
   * goes under the parent submodel, so Parent_ID 5 with Child_ID 9 makes submodel 9 an owned
   * element of submodel 5.
   */
  protected class SubModelLinkProcessor extends PropertyProcessor
  {    
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      int modelID = Integer.valueOf(object.getProperty("Model_ID"));
      int parentID = Integer.valueOf(object.getProperty("Parent_ID"));
      int childID = Integer.valueOf(object.getProperty("Child_ID"));
      if (childID == 0)
      {
        ICSObject model = erImport.getObject(ERType.MODEL, modelID);
        ICSObject childSubModel = erImport.getObject(ERType.SUBMODEL, parentID);
        model.addChild("UML:Element.ownedElement", childSubModel);
        childSubModel.setParent(model);       
      }
      else
      {
        ICSObject parentSubModel = erImport.getObject(ERType.SUBMODEL, parentID);
        ICSObject childSubModel = erImport.getObject(ERType.SUBMODEL, childID);
        parentSubModel.addChild("UML:Element.ownedElement", childSubModel);
        childSubModel.setParent(parentSubModel);
      }
      
      return object;
    }
  }
  
  /**
   * Finds the parent's ERType through the metamodel: the property's owner, then that owner's
   * parent model object, then its load descriptor. value is the parent's integer ID. The link is
   * set in both directions before modelType is derived.
   */
  protected class ParentTechKeyProcessor extends PropertyProcessor
  {
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      ModelObject mobject = property.getOwner();
      ModelObject mparent = mobject.getParent();
      ILoadDescriptor parentDescriptor = erImport.getLoadDescriptorManager().getLoadDescriptor(mparent);
      ERType ertype = parentDescriptor.getERType();
      ICSObject parent = erImport.getObject(ertype, ((Integer)value).intValue());
      
      object.setParent(parent);
      parent.addChild("UML:Element.ownedElement", object);
      
      setModelType(object);
      
      return object;
    }
    
    /**
     * Set the model type from the enclosing model
     * @param object
     */
    private void setModelType(ICSObject object)
    {
      if (ERImport.getERType(object) != ERType.MODEL)
      {
        ICSObject model = null;
        ICSObject parent = object;
        while (parent != null)
        {
          if (ERImport.getERType(parent) == ERType.MODEL)
          {
            model = parent;
            break;
          }
          
          parent = parent.getParent();
        }
        
        if (model != null && ERImport.getERType(model) == ERType.MODEL)
        {
          if (model.getProperty("modelType").equals("1"))
          {
            object.setProperty("modelType", "1");
          }
          else
          {
            object.setProperty("modelType", "0");
          }
        }
      }
    }
  }
  
  /**
   * value is the ID of the parent object, such as the attribute named by a primary key row. The
   * parent gets the property's new name set to "true", and the object passed in is returned
   * unchanged.
   */
  protected class ExistenceProcessor extends PropertyProcessor
  {
    @Override
    public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
    {
      ModelObject mobject = property.getOwner();
      ModelObject mparent = mobject.getParent();
      ILoadDescriptor parentDescriptor = erImport.getLoadDescriptorManager().getLoadDescriptor(mparent);
      ERType ertype = parentDescriptor.getERType();
      ICSObject parent = erImport.getObject(ertype, ((Integer)value).intValue());
      
      // sets the property to true on the parent object
      parent.setProperty(property.getNewName(), Boolean.toString(true));
   
      return object;
    }
  }
  
  protected ERImport erImport;
  /**
   * Filled by a subclass constructor. An ERType missing from this map gets no table
   * post-processing.
   */
  protected Map<ERType, TableProcessor> tableProcessorMap = new HashMap<ERType, TableProcessor>();
  /**
   * Keyed by metamodel Property, so a lookup finds a processor only through Property's equals and
   * hashCode.
   */
  protected Map<Property, PropertyProcessor> propertyProcessorMap = new HashMap<Property, PropertyProcessor>();
  /**
   * Written by FieldColumnMapProcessor and read by ViewFieldTableProcessor. The key is the view
   * field ID and the value is the field-column row.
   */
  protected Map<Integer, ICSObject> mFieldColumnMap = new HashMap<Integer, ICSObject>();
  
  public BaseDataProcessor(ERImport erImport)
  {
    this.erImport = erImport;
  }
  
  /**
   * Identifier is checked first and Parent Identifier second. The registered processor is reached
   * only when neither returned. A Submodel's Model_ID falls through to that lookup, where
   * SubModelProcessor can handle it.
   */
  public ICSObject processProperty(ICSObject object, Property property, Object value, int nFlags)
  {
    if (property.containsFunction("Identifier"))
    {
      return new TechKeyProcessor().process(object, property, value, nFlags);
    }
    else if (property.containsFunction("Parent Identifier"))
    {    
      if (property.getName().equals("Model_ID") && property.getOwner().getName().equals("Submodel"))
      {
        // No parent linking here. The submodel processor will handle it
      }
      else
      {
        return new ParentTechKeyProcessor().process(object, property, value, nFlags);
      }
    }

    PropertyProcessor processor = propertyProcessorMap.get(property);
    if (processor != null)
    {
      return propertyProcessorMap.get(property).process(object, property, value, nFlags);
    }
    
    return object;
  }
  
  public void processTable(ERType erType)
  {
    TableProcessor processor = tableProcessorMap.get(erType);
    if (processor != null)
    {
      tableProcessorMap.get(erType).process();
    }
  }
}
