/*
 * Final wizard page that previews the objects the CSV import built before finishing. On each
 * repopulation it writes a count line and rebuilds the tree columns from the import type's
 * displayed headers. It then loads the import's objects as roots, with their owned elements as
 * children, fully expanded. The header names double as property keys for cell text, and the first
 * column also shows an icon chosen from the object's CSObjectType. The page reports itself
 * complete only while it is current, and Ctrl+F3 dumps the top-level rows to a CSV file.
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

public class ImportSummaryPage extends CSVImportWizardPage {
	private SummaryTreeViewer treeViewer = null;
	private Label status;
	private TableUtilities tableUtils = new TableUtilities();
	/**
	 * Initialised with the page, so it already exists when the SummaryTreeViewer constructor
	 * installs it during createControl.
	 */
	SummaryContentProvider provider = new SummaryContentProvider();	
	private Composite container;
	
	protected ImportSummaryPage() {
		super("ImportSummary", "com.lanronia.help.HIDD_HELP_IMPORT_OF_CSV_FILE");//$NON-NLS-1$

		// Set the text for this page when created.
		setTitle(Messages.getString("ImportSummaryPage.1")); //$NON-NLS-1$
		setDescription(Messages.getString("ImportSummaryPage.2")); //$NON-NLS-1$
		// This flag is not what the wizard sees, because isPageComplete is overridden below to
		// depend only on whether the page is current.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		status = new Label(container, SWT.NONE);
	    
	    treeViewer = new SummaryTreeViewer(container, SWT.RESIZE | 
                                     SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
	    treeViewer.getTree().setLinesVisible(true);
	    treeViewer.getTree().setHeaderVisible(true);
	    
	    installListeners();
	}
		
	  private void addColumns() {
	    	// get rid of all the current columns
	    	for (TreeColumn col : treeViewer.getTree().getColumns()) {
	    		// Columns are rebuilt from the current type on each population, so the old ones
	    		// are disposed first to avoid duplicates.
	    		col.dispose();
	    	}
	    	
	    	CSVType type = getMyWizard().getCSVImport().getType();
	    	// Order matters: getColumnText maps a column index back to a header name in this same
	    	// list.
	    	List<String> cols = type.getDisplayedHeaders();
	    	
	    	for (String col : cols) {
	    		addColumn(col);
	    	}
	    }
		
		private void installListeners() {
			treeViewer.getTree().addKeyListener(new KeyAdapter() {
	            @Override
	            public void keyPressed(KeyEvent e) {
	                if (((e.stateMask & SWT.CTRL) != 0)
	                        && (e.keyCode == SWT.F3)) {
	            			String prop = System.getProperty("csvFileDump");	 //$NON-NLS-1$
	            			if (prop != null && prop.length() > 0) {

	            				CsvWriter writer = new CsvWriter(prop);
	            				try {
			            	        // Tree.getItems returns only top-level items, so child rows
			            	        // are not written even though the tree is expanded.
			            	        for (TreeItem item : treeViewer.getTree().getItems()) {
			            	            String[] array = new String[treeViewer.getTree().getColumnCount()];
			            	
			            	            for (int i = 0; i < treeViewer.getTree().getColumnCount(); i++) {
			            	                array[i] = item.getText(i);
			            	            }
			            	            writer.writeRecord(array);
			            	        }
	            				} catch (Exception ex) {
	            					// do nothing
	                	        } finally {
	                	        	writer.close();
	                	        }
	            			}
	                }	      	            
	            }
	        });
		}
		
		@Override
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			
			if (!populated) {		
				// In update mode the description is replaced; nothing here restores it if a later
				// pass is not an update.
				if (getMyWizard().getCSVImport().isUpdate()) {
					setDescription(Messages.getString("ImportSummaryPage.3")); //$NON-NLS-1$
				} 
				
				int count = getMyWizard().getCSVImport().getObjects().size();
				// For example, 5 objects of a type whose text is "Tasks" give "5 tasks" followed
				// by the localized suffix.
				String text = new Integer(count).toString() + " "; //$NON-NLS-1$
				text += getTypeString().toLowerCase();
				text += Messages.getString("ImportSummaryPage.4"); //$NON-NLS-1$
				
				status.setText(text);
				status.pack();	
				
				// Columns must exist before setInput so the label provider is asked for a cell
				// under every header.
				addColumns();
						
				IRunnableWithProgress op = new IRunnableWithProgress() {
				
					@Override
					public void run(IProgressMonitor progress) {
						try {
							progress.beginTask("Loading Next Page...", IProgressMonitor.UNKNOWN); //$NON-NLS-1$
							// Roots come from getObjects, and expandAll then visits every child
							// through getChildren while the progress dialog is open.
							treeViewer.setInput(getMyWizard().getCSVImport());
							treeViewer.expandAll();
						} catch (Exception e) {
							// catch all exceptions thrown while filling the tree
							GuiThreadRunner.flushEventQueue();
							populated = false;
						} finally {
							progress.done();    
						}
					}
				};
				
				// prevent cancel button
				try {
					// Not forked, so setInput and expandAll run in the UI thread, and not
					// cancelable.
					getContainer().run(false, false, op);
				} catch (InvocationTargetException ex) {
					// do nothing
				} catch (InterruptedException ex) {
					// do nothing
				} finally {
					// Runs in finally so columns are sized after the fill whether or not it
					// succeeded.
					tableUtils.resizeColumnsProportionately(container, treeViewer.getTree(), treeViewer);	
					// This flushes the events queued up while the progress dialog was still open
					GuiThreadRunner.flushEventQueue();
					populated = true;
					GuiThreadRunner.flushEventQueue();
				}
			}	
			
			setPageComplete(true);
		}
		
		private String getTypeString() {
			return getMyWizard().getCSVImport().getType().getText();
		}
		
		@Override
		public boolean isPageComplete() {
			// Completion depends only on whether this page is showing, not on setPageComplete, so
			// the page never counts as complete while another page is current.
			if (isCurrentPage()) {
				return true;
			}

			return false;
		}
		
		protected void addColumn(String text) {
			TreeColumn col = new TreeColumn(treeViewer.getTree(), SWT.NONE);
			col.setText(text);
		}
		
		private class SummaryTreeViewer extends TreeViewer {

			public SummaryTreeViewer(Composite parent, int style) {
				super(parent, style);
				// Hash lookup lets the viewer map elements to tree items by hash during refresh
				// and expansion.
				setUseHashlookup(true);
				getControl().setLayoutData(
	                       new GridData(SWT.FILL, SWT.FILL, true, true));
				setLabelProvider(new SummaryLabelProvider());
				setContentProvider(provider);
			}
		}	

		private class SummaryContentProvider implements ITreeContentProvider {

			@Override
			public Object[] getChildren(Object parent) {
				List list = new ArrayList();
				if (parent instanceof ICSObject) {
					// Children are the objects held under this key; a null iterator means none.
					Iterator iter = ((ICSObject) parent).getChildIterator("UML:Element.ownedElement");//$NON-NLS-1$
					if (iter != null) {
						while (iter.hasNext()) {
							ICSObject obj = (ICSObject) iter.next();
							list.add(obj);
						}
					}
				} 
			
				return list.toArray();
			}

			@Override
			public Object getParent(Object ele) {
				// not needed
				return null;
			}

			@Override
			public boolean hasChildren(Object ele) {
				// Builds the full child array just to test it for emptiness, so it costs as much
				// as getChildren.
				if (getChildren(ele).length > 0) {
					return true;
				}
				return false;

			}

			@Override
			public Object[] getElements(Object inputElement) {
				return ((CSVImport) inputElement).getObjects().toArray();
			}

			@Override
			public void dispose() {
				// do nothing
			}

			@Override
			public void inputChanged(Viewer v, Object oldInput, Object newInput) {
				// do nothing
			}
		}

		private class SummaryLabelProvider extends LabelProvider implements ITableLabelProvider {

			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				Image image = null;

				if (element instanceof ICSObject) {
					ICSObject object = (ICSObject) element;
					switch (columnIndex) {
					case 0:
						String type = object.getProperty("CSObjectType"); //$NON-NLS-1$
						// The icon file name is the object type plus .gif, looked up in the
						// generator chosen for that type.
						image = getImageGenerator(type).getIconForFile(type + ".gif"); //$NON-NLS-1$
						break;
					default:
						break;
					}
				}
				return image;
			}

			@Override
			public String getColumnText(Object element, int columnIndex) {
				String result = ""; //$NON-NLS-1$
				if (element instanceof ICSObject) {					
					CSVType type = getMyWizard().getCSVImport().getType();
					List<String> cols = type.getDisplayedHeaders();
					
					ICSObject object = (ICSObject) element;				
					// The header at this column index is the property key; a missing property
					// shows as an empty cell, otherwise the value goes through
					// ParagraphConverter.fromCrLf.
					String value = (object.getProperty(cols.get(columnIndex)));
					if (value != null) {
						result = ParagraphConverter.fromCrLf(value);				
					}
				}
				return result;
			}
			
			private ImageGenerator getImageGenerator(String type) {
				// Task uses BPImageGenerator, the three CM types use CDMImageGenerator, and any
				// other type uses GeneralImageGenerator; each call creates a new instance.
				if (type.equals("Task")) { //$NON-NLS-1$
					return new BPImageGenerator();
				} else if ((type.equals("CMBusinessEntity")) || (type.equals("CMBusinessAttribute")) || (type.equals("CMSubjectArea"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					return new CDMImageGenerator();
				} else {
					return new GeneralImageGenerator();
				}
							
			}

		}
}
