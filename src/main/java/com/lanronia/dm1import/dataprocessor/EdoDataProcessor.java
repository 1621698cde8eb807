package com.lanronia.dm1import.dataprocessor;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.metamodel.ModelObject;
import com.lanronia.importexportmapping.metamodel.Property;

/**
 * Registers table and property processors for EDORepository imports.
 */
public class EdoDataProcessor extends BaseDataProcessor implements IDataProcessor
{  
  /**
   * Initialize the edorepository data processor
   */
  private void initialize()
  {
    // sort the attributes
    tableProcessorMap.put(ERType.ATTRIBUTE, new AttributeTableProcessor());
    
    // post submodel processing
    tableProcessorMap.put(ERType.SUBMODEL, new SubModelTableProcessor());
    
    // post entity processing
    tableProcessorMap.put(ERType.ENTITY, new EntityTableProcessor());
    
    // post view processing
    tableProcessorMap.put(ERType.VIEW, new ViewTableProcessor());
    
    // post view field processing
    tableProcessorMap.put(ERType.VIEWFIELD, new ViewFieldTableProcessor());
    
    // edorepository processing for entity table names
    ModelObject mObject = erImport.getMetamodel().getObject("Entity");
    Property property = mObject.getProperty("TableNameId");
    // Property processors are keyed on a single metamodel property, so each one runs only when
    // that property is processed, once per row.
    propertyProcessorMap.put(property, new EntityNameProcessor());
    
    // edorepository processing for diagram file names
    mObject = erImport.getMetamodel().getObject("Diagram");
    property = mObject.getProperty("FileNameId");
    propertyProcessorMap.put(property, new DiagramNameProcessor());
    
    // edorepository processing for attribute column names and logical role names
    mObject = erImport.getMetamodel().getObject("Attribute");
    property = mObject.getProperty("LogicalRoleNameId");
    propertyProcessorMap.put(property, new AttributeNameProcessor());
    
    // edorepository processing for the primary key attribute
    mObject = erImport.getMetamodel().getObject("PrimaryKey");
    property = mObject.getProperty("Attribute_ID");
    // A primary key row marks the attribute it references by setting a property on that attribute,
    // and keeps no object of its own.
    propertyProcessorMap.put(property, new ExistenceProcessor());
    
    // edorepository processing for the field column map
    mObject = erImport.getMetamodel().getObject("Field_Column");
    property = mObject.getProperty("View_Field_ID");
    propertyProcessorMap.put(property, new FieldColumnMapProcessor());
    
    // edorepository processing for the submodel
    mObject = erImport.getMetamodel().getObject("Submodel");
    property = mObject.getProperty("SubmodelName");
    propertyProcessorMap.put(property, new SubModelProcessor());
    
    // edorepository processing for the submodel links
    mObject = erImport.getMetamodel().getObject("SubmodelLink");
    property = mObject.getProperty("Child_ID");
    propertyProcessorMap.put(property, new SubModelLinkProcessor());
    
    // edorepository processing for entity display
    mObject = erImport.getMetamodel().getObject("EntityDisplay");
    property = mObject.getProperty("Entity_ID");
    propertyProcessorMap.put(property, new EntityDisplayProcessor());
    
    // edorepository processing for view display
    mObject = erImport.getMetamodel().getObject("View_Display");
    property = mObject.getProperty("DbView_ID");
    propertyProcessorMap.put(property, new ViewDisplayProcessor());
  }
  
  /**
   * EDORepository import data processor constructor
   * @param erImport
   */
  public EdoDataProcessor(ERImport erImport)
  {
    super(erImport);
    // initialize reads the metamodel through erImport, so it must run after the super constructor
    // sets that field.
    initialize();
  }
}
