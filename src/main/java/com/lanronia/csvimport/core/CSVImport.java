/*
 * Reads a CSV file into a list of ICSObject records and checks them against the selected CSVType
 * and target namespace. A caller first sets the type, filename and options, and can check its
 * choices with validateFileSelection, validateNamespaceSelection and validateHeaders. loadData
 * then resolves the namespace and collects the names already in it. It reads the rows with one of
 * two loaders, then renames imported names that clash. The reader, rowCount, sortedNameMap and the
 * name lists are shared between these steps. Problems are gathered as ErrorData entries tagged
 * with row numbers rather than thrown.
 */
package com.lanronia.csvimport.core;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.csvimport.ui.Messages;
import com.lanronia.csvimport.ui.ModelSelectionPage;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.businessrules.CommonElementTypeGatherer;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.typemanagement.DefaultNamingStrategy;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;

@SuppressWarnings("restriction")
public class CSVImport
{
  /**
   * Loaded records; in mixed-type loads only main objects are added here, and attribute objects
   * hang off them as children.
   */
  private List<ICSObject> objects = new ArrayList<ICSObject>();
  /**
   * Created fresh by each loader and validateHeaders and closed in their finally blocks; buildCols
   * and validateRowData(String[]) read from it, so they only work while it is open.
   */
  private CsvReader reader; 
  private CSVType type;
  private String filename = "";
  /**
   * When still null at load time, loadNamespace looks it up by the type's namespace name.
   */
  private INamespace namespace = null;
  private IProxyDiagram proxyDiagram = null;
  private String newDiagramName;
  private ModelSelectionPage.ModelSelectionType modelSelectionType = ModelSelectionPage.ModelSelectionType.CMBusinessEntity;
  private String poolName;
  private boolean addToDiagram = false;
  private boolean includeHeader = true;
  private boolean update = false;
  /**
   * Names of existing elements of like types in the namespace; loadExistingNames adds to it, and
   * only clear() empties it.
   */
  private List<String> namesInNamespace = new ArrayList<String>();
  /**
   * Lowercased names from the imported rows, each kept once by addIfNotInList.
   */
  private ETArrayList<String> namesInFile = new ETArrayList<String>();
  private SubProgressMonitor monitor;
  /**
   * Property key under which every loaded object records its import type.
   */
  private static final String objectType = "CSObjectType";
  
  /**
   * Collected problems; entries default to IStatus.ERROR, and rename notices are added as
   * IStatus.WARNING.
   */
  private List<ErrorData> errors = new ArrayList<ErrorData>();
  /**
   * Starts at 1 so the header counts as row 1; it is incremented before a record is stored, so the
   * first data record is reported as row 2.
   */
  private int rowCount = 1;
  /**
   * Maps a key-column value to its main object, so later rows with the same key add children to it
   * instead of creating a new object.
   */
  private HashMap<String, ICSObject> nameLookupMap = new HashMap<String, ICSObject>();
  /**
   * Lowercased names already taken, in sorted order; values are unused. It holds namespace names,
   * file names and each generated name, so the naming strategy below can find a free numeric
   * suffix.
   */
  TreeMap<String, String> sortedNameMap = new TreeMap<String, String>();
  
  /**
   * Naming strategy that ignores the passed name list and works only from sortedNameMap, appending
   * a number to the proposed name with its case kept. Example: with keys "order" and "order1",
   * proposing "Order" counts 2 matching keys, finds "order2" free and returns "Order2".
   */
  private ElementNameGenerator uniqueNameGenerator = new ElementNameGenerator(
      new DefaultNamingStrategy() {
        
        @Override
        public String getNextUniqueName(List<String> namesInNamespace, String proposedName, String elementType, boolean addNumberIfNecessary) {
          int count = 0;
          String lower = proposedName.toLowerCase();
          // Keys sharing the lowercased prefix sit next to each other in the sorted key set, so
          // counting can stop at the first non-matching key after a match.
          Set keys = sortedNameMap.keySet();
          for (Iterator iter = keys.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            if ( key.startsWith(lower)) {
              count++;
            } else {
              if ( count  > 0) {
                break;
              }
            }
          }
          // The prefix count can land on a suffix that is already taken, so step up until
          // lower+count is absent.
          while (sortedNameMap.containsKey(lower + count)) {
            count++;
          }
          proposedName = proposedName+ (new Integer(count)).toString();
          return proposedName;
        }
    });

  
  /**
   * Type and filename must be set before loading or validating headers, since both read them.
   */
  public CSVImport() { 
  }
  
  public void addObject(ICSObject csObject) {
    objects.add(csObject);
  }
  
  public List<ICSObject> getObjects() {
    return objects;
  }
  
  /**
   * Leaves sortedNameMap and nameLookupMap alone; loadData and loadDataMixedTypes clear those
   * themselves.
   */
  public void clear() {
    objects.clear();
    reader = null;
    errors.clear();
    namesInFile.clear();
    namesInNamespace.clear();
  }
  
  /**
   * Returns null when the selection is usable, otherwise a localized message. Checks run in order:
   * type set, filename non-empty, path exists, path is a regular file; for example, a directory
   * path yields CSVImport.2.
   */
  public String validateFileSelection(CSVType curType, String curFilename) {
    if (curType != null) {
      if (curFilename != null && curFilename.length() > 0) {
        File f = new File(curFilename);
        if (f.exists()) {
          if (!(f.isFile())) 
            return Messages.getString("CSVImport.2"); //$NON-NLS-1$
        } else {
          return Messages.getString("CSVImport.3"); //$NON-NLS-1$
        }
      } else {
        return Messages.getString("CSVImport.4"); //$NON-NLS-1$
      }
    } else {
      return Messages.getString("CSVImport.5"); //$NON-NLS-1$
    }
    return null;
  }

  /**
   * Returns null for a valid target and a localized message otherwise, based on
   * modelSelectionType. With no selection, every listed mode yields a message. Business entity and
   * subject area targets must be a model, or a diagram element or diagram. Existing-pool modes
   * need a BPPool element. New-pool modes need a model.
   */
  public String validateNamespaceSelection(Object object) {
    if (object == null) {
      switch (modelSelectionType) {
        case CMBusinessEntity:
        case TaskNewPoolNoDiagram:
        case TaskNewPoolDiagram:
        case CMSubjectArea:
        {
          return Messages.getString("CSVImport.7");
        }
        case TaskPoolNoDiagram:
        case TaskPoolDiagram:
        {
          return Messages.getString("PoolDiagramSelectionPage.13");
        }
      }
    } else {
      ProjectRules rules = new ProjectRules();
      rules.setProject(object);
      switch (modelSelectionType) {
        case CMBusinessEntity:
          // The reference object diagrams are valid options
        case CMSubjectArea: {
          if (rules.isModel()) {
            return null;
          }
          // A selected diagram element or diagram is also a valid selection
          if (object instanceof DiagramElement || object instanceof IProxyDiagram ) {  
            return null;
          }
          return Messages.getString("CSVImport.7");
        }
      case TaskPoolNoDiagram:
      case TaskPoolDiagram:
      {
        // The selection counts only if it adapts to an IElement whose element type is exactly
        // "BPPool".
        if (object instanceof IAdaptable) {
          IElement ele = ((IAdaptable)object).getAdapter(IElement.class);
          if (ele != null) {
            String elementType = ele.getElementType();
            if (elementType.equals("BPPool")) {
              return null;
            }
          }
        }
        return Messages.getString("PoolDiagramSelectionPage.13");
      }
      case TaskNewPoolNoDiagram: 
      case TaskNewPoolDiagram:
      {
        if (rules.isModel()) {
          return null;
        } else return Messages.getString("ModelSelectionPage.14");
      }      
      }
    }
    // Any selection type not handled by the switch is accepted.
    return null;
  }

  
  public void loadData()
  {
    loadData(null);
  }
  
  /**
   * Resets rowCount and sortedNameMap for a fresh load. The namespace is resolved before existing
   * names are gathered, because loadExistingNames reads it. A total of -1 starts the monitor with
   * an unknown amount of work. Mixed-data types go through the grouping loader and the
   * entity-plus-attribute name check; all others go through the one-row-one-object loader.
   */
  public void loadData(SubProgressMonitor sub) {
    rowCount = 1;
    this.monitor = sub;
    sortedNameMap.clear();

    loadNamespace();
    loadExistingNames();
    
    if (monitor != null) {
      monitor.beginTask("", -1);  //$NON-NLS-1$
    }

    if (type.hasMixedData()) {
      loadDataMixedTypes();
      validateNameDuplicationForBusinessEntity();
    } else {
      loadDataOneType();
      validateNameDuplication();
    }
  }
  
  
  /**
   * Groups rows into main objects with attribute children. A key column looks up an earlier object
   * by its value; if none exists, a new object is created and registered under that value. A
   * non-empty sub-type column starts a new attribute child, and later columns in the row go to
   * that child under type.getName(header). Example: rows "E1,a" and "E1,b" with the key first give
   * one E1 object with children a and b.
   */
  private void loadDataMixedTypes() {
    try {
      nameLookupMap.clear();
      reader = new CsvReader(filename);
      String[] cols = buildCols();
      while (reader.readRecord()) {
        rowCount++;
        ICSObject mainobject = null;
        // Main-object properties are written only while the object was created in this row; an
        // object found by key keeps the values from its first row.
        boolean justAdded = true;
        ICSObject current = null;

        // A column-count mismatch is recorded, but the row is still read.
        validateRowData(cols);
        
        for (int x=0; x < cols.length; x++) {
          String header = cols[x];
          String value = reader.get(header);
          String newvalue = (validateRowData(header, value));
          
          if (type.isColumnKey(header)) {
            mainobject = nameLookupMap.get(value); 
            justAdded = false;
          }
          
          if (mainobject == null) {
            mainobject = new CSObject();
            mainobject.setProperty(objectType, type.toString());
            mainobject.enableFlag(1, true);
            mainobject.setProperty("rowcount", new Integer(rowCount).toString());
            justAdded = true;
            nameLookupMap.put(value, mainobject);
          }
          
          if (type.isColumnSubType(header)) {
            if (value.length() > 0) {
              ICSObject subobject = new CSObject();
              subobject.setProperty(objectType, "CMBusinessAttribute");
              subobject.setParent(mainobject);
              subobject.setProperty("rowcount", new Integer(rowCount).toString());
              mainobject.addChild("UML:Element.ownedElement", subobject);
              current = subobject;
            }
          }

          if (current != null) {
            current.setProperty(type.getName(header), newvalue);
          } else {
            if (justAdded) {
              mainobject.setProperty(header, newvalue);
            }  
          }
        }
        // Objects found by key are already in the list, so only newly created ones are added.
        if (mainobject != null) {
          if (justAdded) {
            addObject(mainobject);
          }
        }  
      }
      // Reported when no object was loaded, for example a file holding only a header.
      if (getObjects().size() == 0) {
        errors.add(new ErrorData(rowCount, Messages.getString("CSVImport.13")));  //$NON-NLS-1$
      }
    } catch (FileNotFoundException e) {
      // an unreadable file loads nothing and is reported
      errors.add(new ErrorData(rowCount, e.toString()));
    } catch (IOException e) {
      // a read failure is reported
      errors.add(new ErrorData(rowCount, e.toString()));
    } finally {
      if  (reader != null)
        reader.close();      
      System.gc();

    }
    
  }
  
  /**
   * Builds one CSObject per record, storing every column under its header name after
   * validateRowData has checked and converted it. Progress is reported per record when a monitor
   * was given.
   */
  private void loadDataOneType() {
    try {
      reader = new CsvReader(filename);
      
      String[] cols = buildCols();
      
      while (reader.readRecord()) {
        if (monitor != null) {
          monitor.setTaskName("");  //$NON-NLS-1$
          monitor.subTask(Messages.getString("CSVImport.14") + new Integer(rowCount).toString()); //$NON-NLS-1$
        }
        
        // include the object type column if it was not there for building the model
        if ( (rowCount ==1) && (!includeHeader()))  {
          String[] temp = new String[cols.length+1];
          String[] values = reader.getValues();
          if (values[0].equals("Object Type")) {
            temp[0] = "Object Type";  //$NON-NLS-1$
            for (int x=0; x < cols.length;x++) {
              temp[x+1] = cols[x];
            }
            cols = temp;
            reader.setHeaders(cols);
          }
        }
        rowCount++;
        ICSObject csobject = new CSObject();
        csobject.setProperty(objectType, type.toString());
        csobject.enableFlag(1, true);
        csobject.setProperty("rowcount", new Integer(rowCount).toString());
        
        // A column-count mismatch is recorded, but the row is still read.
        validateRowData(cols);
        
        for (int x=0; x < cols.length; x++) {
          String header = cols[x];
          
          String value = reader.get(header);
          String newvalue = (validateRowData(header, value));
          csobject.setProperty(header, newvalue);
        }
        addObject(csobject);
         if (monitor != null) {
            monitor.worked(1);
          }
      }
      if (getObjects().size() == 0) {
        errors.add(new ErrorData(rowCount, Messages.getString("CSVImport.15")));  //$NON-NLS-1$
      }
    } catch (FileNotFoundException e) {
      // an unreadable file loads nothing and is reported
      errors.add(new ErrorData(rowCount, e.toString()));
    } catch (IOException e) {
      // a read failure is reported
      errors.add(new ErrorData(rowCount, e.toString()));
    } finally {
      if  (reader != null)
        reader.close();      
      System.gc();
    }
  }


/**
 * @return the column names used for the records
 * @throws IOException
 */
private String[] buildCols() throws IOException {
	String[] cols;
	if (!includeHeader())  {
      // if no header, then the column names should be taken from the type
      List<String> expectedCols = StringUtilities.splitOnDelimiter(type.getHeader(), ",");
      cols = new String[expectedCols.size()];
      for (int x=0;  x < expectedCols.size(); x++) {
        cols[x] = expectedCols.get(x);
      }
      reader.setHeaders(cols);
    } else {
      reader.readHeaders();
      cols = reader.getHeaders();      
    }
  return cols;
}
  
  /**
   * Returns true at once when no header row is expected. Otherwise the file's header, minus any
   * "Object Type" column, is compared with the type's header. The result is false whenever the
   * errors list holds any entry, including ones recorded before this call. A file that cannot be
   * read returns false without recording an error.
   */
  public boolean validateHeaders() {
    try {
      if (!includeHeader()) {
        return true;
      }
      reader = new CsvReader(filename);
      reader.readHeaders();
      String[] cols = reader.getHeaders();
      List<String> editedCols = new ArrayList<String>();
      for (String col : cols) {
        if (!col.equals("Object Type")) {  //$NON-NLS-1$
          editedCols.add(col);
        }
      }
      String[] validCols = new String[editedCols.size()];
      for (int x=0; x < editedCols.size(); x++) {
        validCols[x] = editedCols.get(x);
      }
      validateColumnData(validCols);
      if (getErrors().size() > 0) {
        return false;
      }
      return true;
    } catch (FileNotFoundException e) {
      // an unreadable file fails validation
    } catch (IOException e) {
      // an unreadable file fails validation
    } finally {
      if  (reader != null)
        reader.close();      
      System.gc();
    }
    return false;
  }
  
  
  /**
   * Compares the expected column count with the fields in the current record.
   */
  private void validateRowData(String[] cols) {
    if (cols.length != (reader.getColumnCount())) {
      errors.add(new ErrorData(rowCount, Messages.getString("CSVImport.16")));  //$NON-NLS-1$
    }    
  }
  
  /**
   * Fixed-value columns are converted when valid; otherwise an error is recorded and the raw value
   * kept. Required columns are only checked. A value containing "\n" but no "\r\n" has every "\n"
   * turned into "\r\n"; a value that already has "\r\n" is left as is.
   */
  private String validateRowData(String header, String value) {
    String newvalue = value;
    if (type.isDataFixed(header)) {
      if (type.isFixedDataValid(header, value)) {
        newvalue = type.convertFixedData(header, value);
      } else {
        errors.add(new ErrorData(rowCount, Messages.getString("CSVImport.17") + header + Messages.getString("CSVImport.18") + value));  //$NON-NLS-1$ //$NON-NLS-2$
      }
    } else if (type.isDataRequiredOrError(header)) {
      if (!type.isRequiredDataValid(header, value)) {
        errors.add(new ErrorData(rowCount, Messages.getString("CSVImport.19") + header + Messages.getString("CSVImport.20") + value));  //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    
    if (value.contains("\n")) { //$NON-NLS-1$
      if (!value.contains("\r\n")) { //$NON-NLS-1$
        newvalue = StringUtilities.replaceAllSubstrings(value, "\n", "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    
    return newvalue;
  }
  
  
  /**
   * Skipped in update mode. Namespace and file names are seeded into sortedNameMap first, so
   * generated names avoid both. The first matching step renames a row: a case-insensitive clash
   * with the namespace, else a clash with an earlier row. Example: rows "Order" then "order" in an
   * empty namespace keep the first and rename the second to "order1", with a warning.
   */
  private void validateNameDuplication() {
    if (!isUpdate()) {
      List<String> names = new ArrayList<String>();
      //Get the list of names from the imported data
      for (ICSObject object : objects) {
        String value = object.getProperty("Name");
        namesInFile.addIfNotInList(value.toLowerCase());
      }
      
      // load into the sorted name map, all the names
      for (String n : namesInNamespace) {
        sortedNameMap.put(n.toLowerCase(), "");
      }

      for (String n : namesInFile) {
        sortedNameMap.put(n, "");
      }

      for (ICSObject object : objects) {
        String value = object.getProperty("Name");
        // if the name from the import data is already in the namespace
        // give it a unique name, and put that name in the data
        if (doesListContainValue(value, namesInNamespace)) {
          String unique = getUniqueName(value);
          String message = Messages.getString("CSVImport.26"); //$NON-NLS-1$
          message = StringUtilities.replaceSubString(message, "%s1", value); 
          message = StringUtilities.replaceSubString(message, "%s2", unique); 
          errors.add(new ErrorData(new Integer(object.getProperty("rowcount")).intValue(), message, IStatus.WARNING));
          sortedNameMap.put(unique.toLowerCase(), ""); //add it to the sorted namemap to ensure we have unique names
          object.setProperty("Name", unique);
        } else if (doesListContainValue(value, names)){
          // if the name from the import data already exists elsewhere in 
          // the import data, give it a unique name and put it in the data.
          String unique = getUniqueName(value);
          String message = Messages.getString("CSVImport.25"); //$NON-NLS-1$
          message = StringUtilities.replaceSubString(message, "%s1", value);  
          message = StringUtilities.replaceSubString(message, "%s2", unique);
          errors.add(new ErrorData(new Integer(object.getProperty("rowcount")).intValue(), message, IStatus.WARNING)); 
          names.add(unique);
          sortedNameMap.put(unique.toLowerCase(), ""); //add it to the sorted namemap to ensure we have unique names
          object.setProperty("Name", unique);
        }
        // The original name is recorded even after a rename, so later rows still clash with it.
        names.add(value);
      }
    }
   }
  
  /**
   * Runs the top-level check, then checks attribute names within each entity. The list is cleared
   * per entity, so attributes of different entities may share a name. Here the stock
   * ElementNameGenerator picks the suffix from the attribute names seen so far, not from
   * sortedNameMap.
   */
  private void validateNameDuplicationForBusinessEntity() {
    if (!isUpdate()) {
      List<String> names = new ArrayList<String>();
      validateNameDuplication();
      ElementNameGenerator nameGenerator = new ElementNameGenerator();
      
      for (ICSObject object : objects) {
        names.clear();
        Iterator iter = object.getChildIterator("UML:Element.ownedElement");
        while (iter != null && iter.hasNext()) {
          ICSObject child = (ICSObject) iter.next(); 
          String name = child.getProperty("Name");
          if (doesListContainValue(name, names)) {
            String unique = nameGenerator.getNextUniqueName(names, name, 
                "CMBusinessAttribute", true);
            String message = Messages.getString("CSVImport.25"); //$NON-NLS-1$
            message = StringUtilities.replaceSubString(message, "%s1", name);  
            message = StringUtilities.replaceSubString(message, "%s2", unique);
            errors.add(new ErrorData(new Integer(child.getProperty("rowcount")).intValue(), message, IStatus.WARNING)); 
            names.add(unique);
            child.setProperty("Name", unique);
          }
          names.add(name);
        }
      }
    }
   }

  
  /**
   * Case-insensitive linear search; a null value throws NullPointerException.
   */
  private boolean doesListContainValue(String value, List<String> list) {
    for (String s : list) {
      if (value.equalsIgnoreCase(s)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * The namespace is set as parent on each call; the name list is passed as null because the
   * overriding strategy reads sortedNameMap instead.
   */
  private String getUniqueName(String proposed) {
    uniqueNameGenerator.setParent(namespace);
    return uniqueNameGenerator.getNextUniqueName(null, proposed, type.toString(), true);
  }

  
  /**
   * Records at most one error: no columns, a count different from the type's header, or the first
   * name that differs. Names are compared case-sensitively and in order.
   */
  private void validateColumnData(String[] cols) {
    if (cols.length == 0) {
      errors.add(new ErrorData(rowCount, Messages.getString("CSVImport.21")));  //$NON-NLS-1$
      return;
    }
    
    List<String> expectedCols = StringUtilities.splitOnDelimiter(type.getHeader(), ",");
    if (cols.length != expectedCols.size()) {
      String s = Messages.getString("CSVImport.23") + type.getHeader();  //$NON-NLS-1$
      errors.add(new ErrorData(rowCount, s));
      return;
    }
    
    int count = 0;
    for (String expected : expectedCols) {
      if (!(expected.equals(cols[count]))) {
        String s = Messages.getString("CSVImport.24") + type.getHeader(); //$NON-NLS-1$
        errors.add(new ErrorData(rowCount, s));
        break;
      }
      count ++;
    }
    
  }
  
  
  public CSVType getType() {
    return type;
  }

  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public void setType(CSVType type) {
    this.type = type;
  }

  public List<ErrorData> getErrors() {
    return errors;
  }
  
  
  /**
   * One reported problem; lineNumber is the rowCount when it was recorded, and status defaults to
   * IStatus.ERROR.
   */
  public class ErrorData {
    private int lineNumber;
    private String message;
    private int status = IStatus.ERROR;
    
    public ErrorData(int line, String msg) {
      lineNumber = line;
      message = msg;
    }
    
    public ErrorData(int line, String msg, int status) {
      this(line, msg);   
      this.status = status;
    }
    
    public int getLineNumber() {
      return lineNumber;
    }
    
    public String getMessage() {
      return message;
    }

    public int getStatus() {
      return status;
    }
    
    public void setStatus(int status) {
      this.status = status;
    }
  }



  public INamespace getNamespace() {
    return namespace;
  }

  public void setNamespace(INamespace namespace) {
    this.namespace = namespace;
  }

  /**
   * Runs only when no namespace is set. It takes the first IPackage owned by the reference object
   * project under the type's namespace name. If nothing matches, namespace stays null.
   */
  public void loadNamespace() {
    if (namespace == null) {
      String space = getType().getNamespace();
      if (space != null && space.length()>0) {
        IProject refObjProj = ProductHelper.getWorkspace().getReferenceObjectProject();
        if (refObjProj != null) {
          List<INamed> elements = refObjProj.getOwnedElementsByName(space);
          for (INamed ele : elements) {
            if (ele instanceof IPackage) {
              namespace = (IPackage) ele;
              return;
            }
          }
        }
      }
    }
  }

  /**
   * Gathers existing names for every element type the gatherer treats as like the import type.
   * With no namespace nothing is gathered, so only clashes within the file are renamed.
   */
  private void loadExistingNames() {
    if (namespace != null) {
      List<String> eletypes = CommonElementTypeGatherer.gatherLikeTypesAsStrings(type.toString());
      for (String eletype : eletypes) {
        List<String> names = ProductElementCache.INSTANCE.getNamesForType(namespace, eletype, Collections.<INamed>emptyList());
        namesInNamespace.addAll(names);
      }
    }
  }

  public IProxyDiagram getProxyDiagram() {
    return proxyDiagram;
  }

  public void setProxyDiagram(IProxyDiagram proxyDiagram) {
    this.proxyDiagram = proxyDiagram;
  }
  
  public boolean isUpdate() {
    return update;
  }

  public void setUpdate(boolean update) {
    this.update = update;
  }

  public boolean isAddToDiagram() {
    return addToDiagram;
  }

  public void setAddToDiagram(boolean addToDiagram) {
    this.addToDiagram = addToDiagram;
  }

  public ModelSelectionPage.ModelSelectionType getModelSelectionType() {
    return modelSelectionType;
  }

  public void setModelSelectionType(ModelSelectionPage.ModelSelectionType modelSelectionType) {
    this.modelSelectionType = modelSelectionType;
  }

  public String getPoolName() {
    return poolName;
  }

  public void setPoolName(String poolName) {
    this.poolName = poolName;
  }

  /**
   * Whether the file's first row is a header; true by default.
   */
  public boolean includeHeader() {
    return includeHeader;
  }

  public void setIncludeHeader(boolean value) {
    this.includeHeader = value;
  }

  public String getNewDiagramName() {
    return newDiagramName;
  }

  public void setNewDiagramName(String newDiagramName) {
    this.newDiagramName = newDiagramName;
  }
  
}
