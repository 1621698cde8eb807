/*
 * Viewer filter that hides business process object types named in an exclusion list fetched once
 * at construction, plus folder entries. Metamodel types are matched by simple name and model types
 * by display name.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.infrastructure.businessrules.FolderInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.ui.infrastructure.support.ViewerFilterListHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

  /**
   * Filters out BP object types excluded from the preferences, and folders.
   */
  public class BPObjectFilter extends ViewerFilter 
  {
      private List<String> excluded = new ArrayList<String>();
      
      /**
       * Constructs a new instance of the class.
       */
      public BPObjectFilter()
      {
          super();
          
          // Replaces the empty initial list, so the exclusions are fixed when the filter is built.
          this.excluded = ViewerFilterListHandler.getExcludedBPObjectsForPreferences();
      }
      
      public boolean select(Viewer viewer, Object parentElement, Object element)
      {
          String type;
          if(element instanceof MetamodelTypeInformation)
          {
              type = ((MetamodelTypeInformation)element).getSimpleName();
              
              if (this.excluded.contains(type))
              {
                  return false;
              }
              
              // Reached only for metamodel type entries not already excluded by name, so a folder
              // is hidden whatever its name.
              if (element instanceof FolderInformation) {
                  return false;
              }
          }
          else if(element instanceof ModelTypeInformation)
          {
              type = ((ModelTypeInformation)element).getDisplayName();
              
              if (this.excluded.contains(type))
              {
                  return false;
              }
          }
          // Unexcluded model types and elements of any other type are shown.
          return true;
      }
  }
