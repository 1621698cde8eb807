package com.lanronia.dm1import.dataprocessor;

import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.importexportmapping.metamodel.Property;

public interface IDataProcessor
{  
  /**
   * Does a common processing type of work for the object and its properties
   * @param object the object needing processed
   * @param property the property needing processed
   * @param value the value of the property
   * @param nFlags processing flags
   * @return object - the processed object
   */
  ICSObject processProperty(ICSObject object, Property property, Object value, int nFlags);
  /**
   * Runs the post-processing step registered for the given table type; types with no registered
   * step do nothing.
   */
  void processTable(ERType erType);
}
