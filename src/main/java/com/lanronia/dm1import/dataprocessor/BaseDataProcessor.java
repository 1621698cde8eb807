/*
 * Takes the values read for each row of an ER model import and uses them to build the object tree
 * kept in erImport. processProperty is called per property value. It checks two metamodel
 * functions first: "Identifier" sets the tech key, and "Parent Identifier" attaches the object
 * under its parent. Any other property goes to a handler registered in propertyProcessorMap.
 * processTable runs one table-level step per ERType once rows are loaded; these steps load
 * dependent types through erImport.loadData, reorder children or fill view field names. The
 * handlers share erImport and mFieldColumnMap, so field-column rows have to be in the map before
 * view field names can be resolved.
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
    * Each handler gets the object being built, the metamodel property, the raw column value and
    * the pass flags. It returns the object the caller should go on with, which may not be the one
    * passed in.
    */
   protected abstract class PropertyProcessor
   {
      abstract public ICSObject process(ICSObject object, Property property, Object value,
         int nFlags);
   }

   protected class TechKeyProcessor extends PropertyProcessor
   {
      public ICSObject process(ICSObject object, Property property, Object value,
         int nFlags)
      {
         // The value must be an Integer. Any other type throws ClassCastException, and null throws
         // NullPointerException at toString.
         Integer id = (Integer)value;

         ERImport.setTechKey(object, id.toString());
         
         // Bit 1 of nFlags is tested alone. With nFlags 3 the bit is set and the object is
         // returned as it is. With nFlags 2 the bit is clear and the persistent object is swapped
         // in.
         if((nFlags & 1) == 0)
         {
            // If this is the second pass then we need to get the persistent version of the
            // permObject.
            ICSObject permobject = erImport.getObject(object);

            // The values read in this pass are copied onto the persistent object so they are not
            // lost. The caller then receives permobject in place of the transient object.
            permobject.copyDataProperties(object);

            object = permobject;
         }
         return object;
      }
   }

   protected class DiagramNameProcessor extends PropertyProcessor
   {
      public ICSObject process(ICSObject object, Property property, Object value,
         int nFlags)
      {
         // The name property must be present, because toLowerCase on null throws.
         String name = object.getProperty("name");
         String newName = name;

         newName = newName.toLowerCase();
         // This finds the first occurrence anywhere in the name, not only at the end, so
         // "my.dm1backup" is cut to "my".
         int index = newName.indexOf(".dm1");

         // The index comes from the lower-cased copy, so ".dm1" is found in any letter case but
         // cut from the original name; "Sales.DM1" becomes "Sales". A name without the suffix is
         // kept as it is.
         if(index >= 0)
            name = name.substring(0, index);
         object.setProperty("name", name);
         return object;
      }
   }

   protected class EntityNameProcessor extends PropertyProcessor
   {
      public ICSObject process(ICSObject object, Property property, Object value,
         int nFlags)
      {
         // Logical-model objects take the entity name and physical ones take the table name. Both
         // source properties are then removed so only "name" is left.
         if(ERImport.inLogicalModel(object))
            object.setProperty("name", object.getProperty("entityName"));
         else
            object.setProperty("name", object.getProperty("tableName"));
         object.removeProperty("entityName");
         object.removeProperty("tableName");
         return object;
      }
   }

   protected class AttributeNameProcessor extends PropertyProcessor
   {
      public ICSObject process(ICSObject object, Property property, Object value,
         int nFlags)
      {
         String name;
         
         // In a logical model a non-empty role name overrides the attribute name. With
         // attributeName "ID" and logicalRoleName "CustomerID" the result is "CustomerID", and
         // with an empty role it is "ID". In a physical model columnName is used and the role is
         // ignored.
         if(ERImport.inLogicalModel(object))
         {
            name = object.getProperty("attributeName");
            String roleName = object.getProperty("logicalRoleName");
            if((roleName != null) && (roleName.length() > 0))
               name = roleName;
         }
         else
         {
            name = object.getProperty("columnName");
         }
         object.setProperty("name", name);
         return object;
      }
   }

   protected class ParentTechKeyProcessor extends PropertyProcessor
   {
      public ICSObject process(ICSObject object, Property property, Object value,
         int nFlags)
      {
         // The metamodel parent of the property's owner gives the load descriptor of the
         // referenced type. Its ERType together with the integer value finds the parent object,
         // which must already be loaded in erImport because its result is used directly.
         ModelObject mobject = property.getOwner();
         ModelObject mparent = mobject.getParent();
         ILoadDescriptor parentDescriptor = erImport.getLoadDescriptorManager()
            .getLoadDescriptor(mparent);
         ERType ertype = parentDescriptor.getERType();
         ICSObject parent = erImport.getObject(ertype, ((Integer)value).intValue());
         object.setParent(parent);
         parent.addChild("UML:Element.ownedElement", object);

         // This runs after setParent because the search for the model climbs the getParent links
         // just set.
         setModelType(object);

         return object;
      }
      
      private void setModelType(ICSObject object)
      {
         // Models themselves are left alone. The walk starts at the object and climbs until it
         // reaches a MODEL or runs out of parents; when no model is found the object is not
         // changed. A model modelType of "1" is copied as "1", and any other value gives "0".
         if(ERImport.getERType(object) != ERType.MODEL)
         {
            // Look for the enclosing model.
            ICSObject model = object;
            
            while(model != null && ERImport.getERType(model) != ERType.MODEL)
               model = model.getParent();
            
            if(model != null && ERImport.getERType(model) == ERType.MODEL)
            {
               // Make sure object modelType is the same as the root model
               // object modelType.
               if(model.getProperty("modelType").equals("1"))
                  object.setProperty("modelType", "1");
               else
                  object.setProperty("modelType", "0");
            }
         }
      }
   }

   protected class FieldColumnMapProcessor extends PropertyProcessor
   {
      public ICSObject process(ICSObject object, Property property, Object value,
         int nFlags)
      {
         // The View_Field_ID is parsed to an int key and initViewFieldData later looks it up by a
         // view field's tech key. A later row with the same ID replaces the earlier entry.
         int viewfieldId = Integer.valueOf(
            object.getProperty("View_Field_ID")).intValue();
         mFieldColumnMap.put(viewfieldId, object);
         return object;
      }
   }
   
   protected abstract class DisplayObjectProcessor extends PropertyProcessor
   {
      /**
       * A display row places the entity or view it refers to inside the submodel it is shown in.
       * If either object is missing, nothing is added. A missing or non-numeric ID property throws
       * NumberFormatException from Integer.valueOf.
       */
      protected void processHelper(ICSObject displayObject, String actualObjectKey,
         ERType actualObjectType)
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
      public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
      {
         processHelper(object, "Entity_ID", ERType.ENTITY);
         return object;
      }
   }

   protected class ViewDisplayProcessor extends DisplayObjectProcessor
   {
      public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
      {
         processHelper(object, "DbView_ID", ERType.VIEW);
         return object;
      }
   }

   protected class SubModelProcessor extends PropertyProcessor
   {
      public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
      {
         String name = object.getProperty("name");
         // Only a submodel named exactly "Main Model" (case-sensitive) is attached straight to its
         // model here. Other submodels are placed from link rows by SubModelLinkProcessor.
         if(name.equals("Main Model"))
         {
            int modelID = Integer.valueOf(object.getProperty("Model_ID"));
            ICSObject model = erImport.getObject(ERType.MODEL, modelID);
            model.addChild("UML:Element.ownedElement", object);
            object.setParent(model);
         }
         return object;
      }
   }

   protected class SubModelLinkProcessor extends PropertyProcessor
   {
      public ICSObject process(ICSObject object, Property property, Object value, int nFlags)
      {
         int modelID = Integer.valueOf(object.getProperty("Model_ID"));
         int parentID = Integer.valueOf(object.getProperty("Parent_ID"));
         int childID = Integer.valueOf(object.getProperty("Child_ID"));

         // A Child_ID of 0 hangs the Parent_ID submodel directly under the model. For example,
         // with Model_ID 4, Parent_ID 7 and Child_ID 0, submodel 7 goes under model 4. With
         // Child_ID 9 instead, submodel 9 goes under submodel 7.
         if(childID == 0) // model
         {
            ICSObject model = erImport.getObject(ERType.MODEL, modelID);
            ICSObject childSubModel = erImport.getObject(ERType.SUBMODEL,  parentID);
            model.addChild("UML:Element.ownedElement", childSubModel);
            childSubModel.setParent(model);
         }
         else
         {
            ICSObject parentSubModel = erImport.getObject(ERType.SUBMODEL,  parentID);
            ICSObject childSubModel = erImport.getObject(ERType.SUBMODEL,  childID);
            parentSubModel.addChild("UML:Element.ownedElement", childSubModel);
            childSubModel.setParent(parentSubModel);
         }
         return object;
      }
   }

   protected class ExistenceProcessor extends PropertyProcessor
   {
      public ICSObject process(ICSObject object, Property property, Object value,
         int nFlags)
      {
         // The referenced parent is found the same way as in ParentTechKeyProcessor and marked
         // with a "true" property named by getNewName. The mere presence of a row therefore flags
         // the parent, and the row object itself is returned unchanged.
         ModelObject mobject = property.getOwner();
         ModelObject mparent = mobject.getParent();
         ILoadDescriptor parentDescriptor = erImport.getLoadDescriptorManager()
            .getLoadDescriptor(mparent);
         ERType ertype = parentDescriptor.getERType();
         ICSObject parent = erImport.getObject(ertype, ((Integer)value).intValue());

         parent.setProperty(property.getNewName(), Boolean.toString(true));
         return object;
      }
   }

   /**
    * Orders objects by ascending sequenceNo, and a missing or empty value counts as -1 so such
    * objects sort first. Comparing "3" with "" returns 1, which puts the object without a sequence
    * ahead. A non-numeric value throws NumberFormatException.
    */
   protected class AttributeComparator implements Comparator
   {
      public int compare(Object o1, Object o2)
      {
         ICSObject obj1 = (ICSObject)o1;
         ICSObject obj2 = (ICSObject)o2;
         
         int seq1 = -1;
         String seq = obj1.getProperty("sequenceNo");
         if ((seq != null) && (seq.length() > 0))
         {
            seq1 = Integer.valueOf(seq).intValue();
         }
         
         int seq2 = -1;
         seq = obj2.getProperty("sequenceNo");
         if ((seq != null) && (seq.length() > 0))
         {
            seq2 = Integer.valueOf(seq).intValue();
         }
         
         if (seq1 < seq2)
            return -1;
         else if (seq1 > seq2)
            return 1;
         else
            return 0;
      }
   }
   
   /**
    * A table step is looked up by ERType in processTable and runs after the rows of that type have
    * been loaded.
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
         // Flag 1 is set on every loaded attribute. Below, only entities that have flag 1 on get
         // their children reordered.
         List<ICSObject> objects = erImport.getObjects(ERType.ATTRIBUTE);
         for (int i = 0; i < objects.size(); i++)
         {
            ICSObject csObject = objects.get(i);
            csObject.enableFlag(1, true);
         }
         objects = erImport.getObjects(ERType.ENTITY);
         for (int i = 0; i < objects.size(); i++)
         {
            ICSObject csObject = objects.get(i);
            if (csObject.isFlagOn(1))
            {
               csObject.sortChildren("UML:Element.ownedElement", new AttributeComparator());
            }
         }
         // Primary keys are loaded only after the attribute order has been fixed.
         erImport.loadData(ERType.PRIMARYKEY);
      }
   }

   protected class ViewFieldTableProcessor extends TableProcessor
   {
      @Override
      public void process()
      {
         List<ICSObject> objects = erImport.getObjects(ERType.VIEWFIELD);
         for (int i = 0; i < objects.size(); i++)
         {
            ICSObject csObject = objects.get(i);
            csObject.enableFlag(1, true);
         }

         // View columns and field columns are loaded first because name resolution walks view
         // columns and the entries of mFieldColumnMap.
         erImport.loadData(ERType.VIEWCOLUMN);
         erImport.loadData(ERType.FIELDCOLUMN);
         boolean allInit = initAllViewFieldData();
         // When some view field is still unnamed, attributes and view fields are loaded again and
         // resolution runs a second time. The result of that second run is ignored, so any field
         // still unnamed after it stays empty.
         if (!allInit)
         {
            // get any objects that are preventing the ViewField(s) from being
            // initialized
            erImport.loadData(ERType.ATTRIBUTE);
            erImport.loadData(ERType.VIEWFIELD);
            // call this again
            initAllViewFieldData();
         }
         objects = erImport.getObjects(ERType.VIEW);
         for (int i = 0; i < objects.size(); i++)
         {
            ICSObject csObject = objects.get(i);
            if (csObject.isFlagOn(1))
            {
               csObject.sortChildren("UML:Element.ownedElement", new AttributeComparator());
            }
         }
      }

      private boolean initAllViewFieldData()
      {
         // This scans every object held by erImport and picks out the view fields. It returns true
         // only if every view field ends up with a non-empty name, but it keeps going after a
         // failure so that every missing dependency gets recorded.
         Collection<ICSObject> valueCol = erImport.getObjectCollection();
         Iterator iter = valueCol.iterator();
         boolean allInit = true;
         while (iter.hasNext())
         {
            ICSObject object = (ICSObject) iter.next();
            if (erImport.isObjectOfType(object, ERType.VIEWFIELD))
            {
               if (!initViewFieldData(object))
               {
                  allInit = false;
               }
            }
         }
         return allInit;
      }

      private boolean initViewFieldData(ICSObject object)
      {
         // display name is taken from the alias of the View_Field reached
         // while traversing up the View_Field parents until we
         // encounter either a View_Field that links to an Attribute directly,
         // or a parent View_Field that is missing
         String name = object.getProperty("name");

         EdoFilter edoFilter = (EdoFilter)erImport.getFilter();         
         // Only unnamed view fields are resolved. A view field that already has a name returns
         // true straight away.
         if ((erImport.isObjectOfType(object, ERType.VIEWFIELD)) &&
             ((name == null) || (name.length() == 0)))
         {
            ICSObject parentAttribute = null;
            ICSObject fieldColumn = mFieldColumnMap.get(erImport.getTechKey(object));
            String alias = object.getProperty("vfalias");
            // Each field column leads to a view column. An Attribute_ID above 0 ends the walk at
            // that attribute; otherwise the walk moves to the parent view field and takes its
            // alias. For example, field A's column has Attribute_ID 0 and parent field B with
            // alias "Total", and B's column has Attribute_ID 12, so A is named "Total" and gets
            // attribute 12's data. A missing attribute or parent is recorded with the filter and
            // stops the walk.
            while (fieldColumn != null)
            {
               int viewcolumnId = Integer.valueOf(
                  fieldColumn.getProperty("View_Column_ID")).intValue();
               ICSObject viewColumn = erImport.getObject(ERType.VIEWCOLUMN, viewcolumnId);
               int attributeId = Integer.valueOf(
                  viewColumn.getProperty("Attribute_ID")).intValue();
               if (attributeId > 0)
               {
                  parentAttribute = erImport.getObject(ERType.ATTRIBUTE, attributeId);
                  if (parentAttribute == null)
                  {
                     Long compid = erImport.getObjectID(ERType.ATTRIBUTE, attributeId);
                     edoFilter.addToMissingObjectSet(compid);
                  }
                  break;
               }
               int parentViewFieldId = Integer.valueOf(
                  viewColumn.getProperty("Parent_View_Field_ID")).intValue();
               ICSObject parentViewField = erImport.getObject(ERType.VIEWFIELD,
                  parentViewFieldId);
               if (parentViewField == null)
               {
                  Long compid = erImport.getObjectID(ERType.VIEWFIELD, parentViewFieldId);
                  edoFilter.addToMissingObjectSet(compid);
                  break;
               }
               fieldColumn = mFieldColumnMap.get(erImport.getTechKey(parentViewField));
               alias = parentViewField.getProperty("vfalias");
            }
            // The alias is skipped when it is null, empty, "NULL" or two quote characters. In that
            // case the name can still come from the parent attribute.
            if((alias != null) && !alias.equals("\"\"") && alias.length() > 0 && !alias.equals("NULL"))
               object.setProperty("name", alias);
            // The attribute's name is used only if the field is still unnamed, but the other
            // listed properties are overwritten every time an attribute was found.
            copyParentAttributeData(object, parentAttribute);
            name = object.getProperty("name");
            if ((name == null) || (name.length() == 0))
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
            if ((name == null) || (name.length() == 0))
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

   protected class EntityTableProcessor extends TableProcessor
   {
      @Override
      public void process()
      {
         erImport.loadData(ERType.ENTITYDISPLAY);
      }
   }

   protected class ViewTableProcessor extends TableProcessor
   {
      @Override
      public void process()
      {
         erImport.loadData(ERType.VIEWDISPLAY);
      }
   }

   protected class SubModelTableProcessor extends TableProcessor
   {
      @Override
      public void process()
      {
         erImport.loadData(ERType.SUBMODELLINK);
      }
   }
   
   /**
    * This map is keyed by ERType and read by processTable. A type with no entry has no table step.
    */
   protected Map<ERType, TableProcessor> tableProcessorMap;

   /**
    * This map is keyed by the metamodel Property. It is only consulted for properties that are
    * neither identifiers nor handled as parent identifiers.
    */
   protected Map<Property, PropertyProcessor> propertyProcessorMap;

   protected ERImport erImport;

   /**
    * Maps each View_Field_ID to its field-column row. It is filled by FieldColumnMapProcessor,
    * read during view field name resolution, and kept for the life of this processor.
    */
   protected Map<Integer, ICSObject> mFieldColumnMap;

   public BaseDataProcessor(ERImport erImport)
   {
      tableProcessorMap = new HashMap<ERType, TableProcessor>();
      propertyProcessorMap = new HashMap<Property, PropertyProcessor>();
      
      mFieldColumnMap = new HashMap<Integer, ICSObject>();

      this.erImport = erImport;
   }

   /**
    * The checks run in a fixed order, and an identifier wins even if the property also has a map
    * entry. A parent identifier named Model_ID on a Submodel owner skips the parent step and falls
    * through to the map, so submodels are placed by the submodel handlers instead. A new handler
    * instance is created for each call.
    */
   public ICSObject processProperty(ICSObject object, Property property, Object value,
      int nFlags)
   {
      if(property.containsFunction("Identifier"))
         return new TechKeyProcessor().process(object, property, value, nFlags);
      if(property.containsFunction("Parent Identifier")
         && (!property.getName().equals("Model_ID") || !property.getOwner().getName().equals("Submodel")))
         return new ParentTechKeyProcessor().process(object, property, value, nFlags);

      PropertyProcessor processor = propertyProcessorMap.get(property);

      if(processor != null)
         return (propertyProcessorMap.get(property)).process(object, property, value,
            nFlags);

      // If the processor is null then there is no processing to be done.
      return object;
   }

   /**
    * An ERType with no registered table step does nothing.
    */
   public void processTable(ERType erType)
   {
      TableProcessor processor = tableProcessorMap.get(erType);
      
      if (processor != null)
      {
         tableProcessorMap.get(erType).process();
      }
   }

}
