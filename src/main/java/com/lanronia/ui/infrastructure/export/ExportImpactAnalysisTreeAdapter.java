/*
 * Flattens an impact-analysis tree viewer into a five-column SWT table, then hands that table to
 * the inherited initializeExportData, which turns its rows into export rows. The constructor takes
 * the viewer's content provider, label provider, filters and input, walks the filtered top-level
 * elements, and sends each one to a recursive walker. addToTable handles hierarchical elements,
 * and addRelationshipsToTable handles connections, links and usages. The relationship walker
 * builds each row over several calls in the shared tableStrings buffer and relElement field, so
 * its rows depend on the order in which getChildren returns elements.
 */
package com.lanronia.ui.infrastructure.export;

import com.lanronia.general.infrastructure.support.LinkData;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IHierarchyProxy;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.Connections;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisBoundElement;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisRelationshipElement;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.Links;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.Usages;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTreeViewer;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;

public class ExportImpactAnalysisTreeAdapter extends ExportTableAdapter {
     private UMFTreeViewer viewer;
     /**
      * These references are taken from the viewer once, in the constructor, so later changes to
      * the viewer's providers or filters are not seen by this adapter.
      */
     private ITreeContentProvider contentProvider;
     private ILabelProvider labelProvider;
     private ViewerFilter[] filters;
     private Object input;
     private Table table;
     // columns correspond to column names for export adapter
     private String[] columns = {
             "Impact Topic", //$NON-NLS-1$
             "Element Type", //$NON-NLS-1$
             "Name", //$NON-NLS-1$
             "Target Element Type", //$NON-NLS-1$
             "Target Element Name"}; //$NON-NLS-1$
     
     private ElementLabelProvider label = new ElementLabelProvider();
     // column contents correspond to column order above
     private String[] tableStrings = {"", "", "", "", ""};  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
     /**
      * Holds the relationship of the row being built by addRelationshipsToTable and becomes that
      * row's data, so initializeExportData checks it against IExportHeader for bolding.
      */
     private IElement relElement = null;
     
     /**
      * Create the table for the ExportAdapter
      * @param tree
      * @param title
      */
     public ExportImpactAnalysisTreeAdapter(UMFTreeViewer tree, String title) {
          super();
          setTitle(title);
          viewer = tree;
          contentProvider = (ITreeContentProvider)viewer.getContentProvider();
          labelProvider = (ILabelProvider)viewer.getLabelProvider();
          filters = viewer.getFilters();
          input = viewer.getInput();
          
          Tree t = tree.getTree();
          // The table is a child of the viewer's tree widget and is kept, because getTable returns
          // it when the writers ask for column widths.
          table = new Table(t, SWT.SINGLE);
          
          // Add relevant columns
          for (int x=0; x < columns.length; x++) {
               TableColumn col = new TableColumn(table, SWT.NONE);
               col.setText(columns[x]);
          }
          
          Object[] elements = getElements();
          for (int i = 0; i < elements.length; i++) {
               Object object = elements[i];
               // Cleared for each top-level element so that rows under this element are not tagged
               // with the relationship found under the previous one.
               relElement = null;
               
               // elements are all connections, links, etc
               String topic = labelProvider.getText(object);
               

               // Connections pass false, so the topic column comes only from IImpactAnalysisTopic
               // elements met during the walk, not from the category label.
               if (object instanceof Connections) {
                    // Connections handled differently, as target elem is at hierarchy same level as relationship
                    addRelationshipsToTable(topic, input, getChildren(object), false);
               } else if (object instanceof Links || object instanceof Usages) {
                    // Links and usages put the category label into the topic column of every row
                    // they write.
                    addRelationshipsToTable(topic, input, getChildren(object), true);
               } else {
                    // Any other category is walked hierarchically, with one row for each element
                    // that is not a topic.
                    addToTable(topic, input, getChildren(object));
               }
               
          }
          
          // Packing after all rows exist sizes each column to its widest cell, and
          // getRelativeColumWidths later reads those widths through getTable.
          for (TableColumn col : table.getColumns()) {
               col.pack();
          }
          
 		 // load the table rows into the export data
         initializeExportData(table);
     }
     
     // Used to add data to tables for "Elements" category - hierarchically dependent
     private void addToTable(String topic, Object input, Object[] scopedElements) {
          for (Object element : scopedElements) {
               Object obj = element;
               String type = getDisplayStringForElementType(element);
               String name = labelProvider.getText(obj);
               
               // A topic element writes no row. It replaces topic for its own subtree and, because
               // the parameter is reassigned, for its later siblings in this loop as well.
               if (obj instanceof IImpactAnalysisTopic) {
                    topic = ((IImpactAnalysisTopic)obj).getImpactAnalysisTopic();
                    
               } else {
                    TableItem item = new TableItem(table, SWT.NONE);
                    item.setText(0, topic);
                    item.setText(1, type);
                    item.setText(2, name);
                    
                    // The element is stored as the row's data, so initializeExportData bolds its
                    // cells when it implements IExportHeader.
                    item.setData(obj);
               }
               
               addToTable(topic, obj, getChildren(obj));
          }
     }
     
     // Add handling for relationship elements
     // one table row per relationship
     private void addRelationshipsToTable(final String topic, Object input, Object[] scopedElements, boolean isLinkOrUse) {
          for (Object element : scopedElements) {
               Object obj = element;
               // A relationship element starts a new row: columns 1 to 4 are blanked, while the
               // topic in column 0 is kept.
               if (obj instanceof ImpactAnalysisRelationshipElement) {
            	   // set it back to blank for next relationship
            	   for (int i = 1; i < tableStrings.length; i++) {
            		   tableStrings[i] = ""; //$NON-NLS-1$
            	   }
            	   
            	   relElement = ((ImpactAnalysisRelationshipElement)obj).getRelationship();
               }
               String type = getDisplayStringForElementType(element);
               String name = labelProvider.getText(obj);
               
               if (obj instanceof IImpactAnalysisTopic) {
                    tableStrings[0] = ((IImpactAnalysisTopic)obj).getImpactAnalysisTopic();
               } else {
            	   // for non-connections category, add topic from related element 
            	   if (isLinkOrUse) {
            		   tableStrings[0] = topic;
            	   }
            	   // The first non-topic element after a reset fills type and name, and the next
            	   // one fills the target and writes the row. For example, relationship r1 of type
            	   // Association fills columns 1 and 2; its child Order of type Class then fills
            	   // columns 3 and 4, and the row Association, r1, Class, Order is written with
            	   // relElement as data. Any further target before the next reset writes another
            	   // row with the same relationship columns.
            	   if (tableStrings[1].length() != 0) {
            		   // if relationship type and name already filled in
            		   tableStrings[3] = type;
            		   tableStrings[4] = name;
            		   TableItem item = new TableItem(table, SWT.NONE);
            		   for (int i = 0; i < tableStrings.length; i++) {
            			   item.setText(i, tableStrings[i]);
            		   }
            		   item.setData(relElement);
            	   } else {
            		   tableStrings[1] = type;
            		   tableStrings[2] = name;
            	   }
               }
               // The category topic is passed on unchanged, and only topic elements alter
               // tableStrings[0].
               addRelationshipsToTable(topic, obj, getChildren(obj), isLinkOrUse);
          }
     }
     
     
     
     /**
      * Each viewer filter is applied in turn to the output of the previous one, and with no
      * filters the array comes back unchanged.
      */
     private Object[] filterItems(Object input, Object[] scopedElements) {
          for (ViewerFilter f : filters) {
               scopedElements = f.filter(viewer, input, scopedElements);
          }
          return scopedElements;
     }
     
     
     /**
      * Unwraps relationship, link-end, bound-element and hierarchy-proxy wrappers before asking the
      * label provider. A relationship, which the label provider does not type, is typed by its
      * element type information; an external mapped proxy returns its own label instead.
      */
     public String getDisplayStringForElementType(Object object) {
          if (object instanceof ImpactAnalysisRelationshipElement) {
              return ModelElementTypeInformation.getInstance().getElementTypeName(((ImpactAnalysisRelationshipElement)object).getRelationship());
         } else if (object instanceof LinkData) {
              object = ((LinkData) object).getElement();
         } else if (object instanceof ImpactAnalysisBoundElement) {
              object = ((ImpactAnalysisBoundElement) object).getBoundElement();
         } else if (object instanceof IHierarchyProxy) {
              IHierarchyProxy mo = (IHierarchyProxy)object;
              if (mo.isExternalMappedObject()) {
                   return mo.getEmoLabel();
              } else {
                   object = mo.getObject();
              }
         }

          return label.getDisplayStringForElementType(object);
     }
     
     public Object[] getElements() {
         // Only the top-level elements pass through filterItems here; children come from
         // getChildren instead.
         return filterItems(input, contentProvider.getElements(input));
     }
     
     public Object[] getChildren(Object object) {
          // Children come in the viewer's sorted order, which is the order in which rows are
          // written and relationship rows are assembled.
          return viewer.getSortedChildren(object);
     }
     
     public String getText(Object object) {
          return labelProvider.getText(object);
     }
     
     @Override
     public Table getTable() {
         return table;
     }
}
