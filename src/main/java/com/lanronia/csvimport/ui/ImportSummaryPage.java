/*
 * Shows the last page of the CSV import wizard: a status line with the number of objects about to
 * be imported, and a tree of those objects with one column per displayed header of the import's
 * CSV type. The first time the page becomes visible, setVisible rebuilds the columns, then hands
 * the wizard's CSVImport to the tree viewer inside the wizard container's run, and records that in
 * the inherited populated flag. The content provider gives the tree its top-level rows and their
 * owned child elements, and the label provider reads each cell from the object's properties.
 * Ctrl+F3 in the tree writes the visible rows to a CSV file.
 */
package com.lanronia.csvimport.ui;

import com.lanronia.cdm.ui.application.CDMImageGenerator;
import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.csvimport.core.CSVImport;
import com.lanronia.csvimport.core.CSVType;
import com.lanronia.general.ui.support.commonresources.GeneralImageGenerator;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.application.BPImageGenerator;
import com.lanronia.ui.infrastructure.dialogs.support.CsvWriter;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableUtilities;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class ImportSummaryPage extends CSVImportWizardPage 
{

    private SummaryTreeViewer treeViewer = null;
    private Label status;
    private TableUtilities tableUtils = new TableUtilities();
      
    private Composite container;


    /**
     * The page starts incomplete and is only marked complete once setVisible has run.
     */
    protected ImportSummaryPage() 
    {
        super("ImportSummary", "com.lanronia.help.HIDD_HELP_IMPORT_OF_CSV_FILE");

        setTitle(Messages.getString("ImportSummaryPage.1"));
        setDescription(Messages.getString("ImportSummaryPage.2"));
    
        setPageComplete(false);
    
    }


    public void createControl(Composite parent)
    {

        // The container has to exist before the tree viewer, which is created as its child and
        // gets a grid layout cell in it.
        container = new Composite(parent, SWT.NONE);
        setControl(container);
        
        container.setLayout(new GridLayout(1, false));
        
        status = new Label(container, SWT.NONE);
        
        treeViewer = new SummaryTreeViewer(container, SWT.RESIZE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

        treeViewer.getTree().setLinesVisible(true);
        treeViewer.getTree().setHeaderVisible(true);
        
        // The tree viewer must exist before this call, because the listener is attached to its
        // tree.
        installListeners();
    }



    /**
     * Columns are rebuilt from scratch so that no old columns are left over. Their order must
     * match getColumnText, which looks up the header at the same index in the same
     * getDisplayedHeaders list.
     */
    private void addColumns()
    {
        
            for (TreeColumn col : treeViewer.getTree().getColumns())
            {
                col.dispose();
            }
            
            CSVType type = getMyWizard().getCSVImport().getType();
        
            for(String col : type.getDisplayedHeaders())
            {
                addColumn(col);
            }
    }


    private void installListeners() 
    {

        // Ctrl+F3 dumps the tree contents to the file named by the "csvFileDump" system property
        treeViewer.getTree().addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if( (e.stateMask & SWT.CTRL) != 0 && e.keyCode == SWT.F3)
                {
                    String prop = System.getProperty("csvFileDump");

                    if(prop == null || prop.length() <= 0)
                    {
                        return;
                    }

                    // An empty or unset property returns early, so the writer is only created when
                    // a target file is named.
                    CsvWriter writer = new CsvWriter(prop);

                    try
                    {

                        // Only top-level tree items are written, one record each with one field
                        // per column; child rows are not included.
                        for(TreeItem item : treeViewer.getTree().getItems())
                        {
                            String[] array = new String[treeViewer.getTree().getColumnCount()];

                            for(int col = 0; col < treeViewer.getTree().getColumnCount(); ++col)
                            {
                                array[col] = item.getText(col);
                            }

                            writer.writeRecord(array);

                        }
                        
                    }
                    catch(Exception exp)
                    {

                    }
                    finally
                    {
                        // Any failure while writing is ignored, but the writer is still closed
                        // here.
                        writer.close();
                    }

                }
            }
        });

    }
    
 
    public void setVisible(boolean visible) 
    {
        super.setVisible(visible);

        // Only the first display builds the page; later visits keep the existing tree and status
        // text.
        if (!populated) 
        {
            if( getMyWizard().getCSVImport().isUpdate() )
            {
                setDescription(Messages.getString("ImportSummaryPage.3"));
            }
            
            int count = getMyWizard().getCSVImport().getObjects().size();
            
            // For example, 12 objects of a type whose text is "Task" give "12 task" followed by
            // the message text.
            String text = new String(new Integer(count).toString())+" ";
            
            text = text+getTypeString().toLowerCase();
            text = text + Messages.getString("ImportSummaryPage.4");
            
            status.setText(text);
            status.pack();
             
            // Update tree viewer
            addColumns();
            IRunnableWithProgress op = new IRunnableWithProgress() 
            {
                public void run(IProgressMonitor progress)
                {
                    try 
                    {
                        // A total of -1 tells the monitor the amount of work is unknown.
                        progress.beginTask("Loading Next Page...", -1);
                        treeViewer.setInput(getMyWizard().getCSVImport());
                        treeViewer.expandAll();
                    } 
                    catch (Exception exception) 
                    {
                        GuiThreadRunner.flushEventQueue();
                        populated = false;
                    } 
                    finally 
                    {
                        progress.done();
                    }
                }
            };
    
            try 
            {
                // Passing false, false runs the operation in the UI thread and without cancel
                // support, which lets it touch the tree directly.
                getContainer().run(false, false, op);
            }
            catch (InvocationTargetException e)
            {
            }
            catch (InterruptedException e) 
            {
            }
            finally 
            {
                // The finally block resizes the columns to the filled tree and sets the flag, so
                // later calls skip the rebuild.
                tableUtils.resizeColumnsProportionately(container, treeViewer
                        .getTree(), treeViewer);
                GuiThreadRunner.flushEventQueue();
                populated = true;
                GuiThreadRunner.flushEventQueue();
            } 
        }
        
        // Reached on every visibility change, whether the page is shown or hidden.
        setPageComplete(true);

    }

    private String getTypeString()
    {
        return getMyWizard().getCSVImport().getType().getText();
    }


    /**
     * The result depends only on whether this page is the current one, and ignores the value
     * passed to setPageComplete.
     */
    public boolean isPageComplete() 
    {
        if (isCurrentPage())
        {
            return true;
        } 
        else
        {
            return false;
        }
    }


    protected void addColumn(String text) 
    {

        TreeColumn col = new TreeColumn(treeViewer.getTree(), SWT.NONE);
        col.setText(text);

    }

    
    /**
     * Built by a field initializer, so it already exists when createControl constructs the
     * SummaryTreeViewer that uses it.
     */
    SummaryContentProvider provider = new SummaryContentProvider();
    
    private class SummaryTreeViewer extends TreeViewer 
    {

        public SummaryTreeViewer(Composite parent, int style)
        {
            super(parent, style);

            // Hash lookup lets the viewer map domain objects to tree items quickly when refreshing
            // or expanding.
            setUseHashlookup(true);
            getControl().setLayoutData(
                    new GridData(SWT.FILL, SWT.FILL, true, true));

            setLabelProvider(new SummaryLabelProvider());
            setContentProvider(provider);
        }

    }

    private class SummaryLabelProvider extends LabelProvider
            implements ITableLabelProvider {

        public Image getColumnImage(Object element, int columnIndex) 
        {
            Image image = null;
    
            // Only the first column gets an icon, named after the object's CSObjectType property
            // plus ".gif". For example, a Task object loads "Task.gif" from the BP image
            // generator.
            if (element instanceof ICSObject) 
            {
                ICSObject object = (ICSObject)element;
    
                switch(columnIndex)
                {
                case 0:
                    String type = object.getProperty("CSObjectType");
                    image = getImageGenerator(type).getIconForFile(type + ".gif");
                    break;
                default:
                    break;
                }
                
 
            }
            return image;
        }
    
        /**
         * The cell text is the property whose key is the displayed header at this column index. A
         * missing property shows as an empty string.
         */
        public String getColumnText(Object element, int columnIndex) 
        {
            String result = "";
            
            if (element instanceof ICSObject) 
            {
                CSVType type = getMyWizard().getCSVImport().getType();
                
                List<String> cols = type.getDisplayedHeaders();
                
                ICSObject object = (ICSObject)element;
                
                String value = object.getProperty(cols.get(columnIndex));
                
                if(value != null)
                {
                    result = ParagraphConverter.fromCrLf(value);
                }
            }

            return result;
        }
        
            
        /**
         * Picks the image source by object type: "Task" uses the BP generator, the three CM types
         * use the CDM generator, and any other type uses the general one. A new generator is
         * created on every call.
         */
        private ImageGenerator getImageGenerator(String type)
        {
            if(type.equals("Task"))
            {
                return new BPImageGenerator();
            }
            else if(type.equals("CMBusinessEntity") || type.equals("CMBusinessAttribute") || type.equals("CMSubjectArea"))
            {
                return new CDMImageGenerator();
            }
            else
            {
                return new GeneralImageGenerator();
            }
        }
            
    }

    private class SummaryContentProvider implements ITreeContentProvider 
    {

        /**
         * Children are the objects under "UML:Element.ownedElement". Anything that is not an
         * ICSObject, or has no such iterator, gets an empty array.
         */
        public Object[] getChildren(Object parent) 
        {
            List list = new ArrayList();
    
            if (parent instanceof ICSObject) 
            {
                Iterator iter = ((ICSObject) parent)
                        .getChildIterator("UML:Element.ownedElement");
                if (iter != null) 
                {
                    while (iter.hasNext()) 
                    {
                        ICSObject obj = (ICSObject) iter.next();
                        list.add(obj);
                    }
                }
            }
            return list.toArray();
        }

    
        /**
         * Parent lookup is not supported, so the viewer cannot find an element's parent through
         * this provider.
         */
        public Object getParent(Object ele) 
        {
            return null;
        }

    
        /**
         * Builds the full child array just to test whether it is empty.
         */
        public boolean hasChildren(Object ele) 
        {
            if (getChildren(ele).length > 0) 
            {
                return true;
            } 
            else 
            {
                return false;
            }
        }

    
        /**
         * The viewer input must be a CSVImport, and its objects become the top-level rows.
         */
        public Object[] getElements(Object inputElement)
        {
            return ((CSVImport) inputElement).getObjects().toArray();
        }


        /**
         * The provider holds no state, so there is nothing to release here or to update when the
         * input changes.
         */
        public void dispose() {
        }


        public void inputChanged(Viewer v, Object oldInput, Object newInput) 
        {
        }
    
    }




}
