/*
 * Wizard page that shows the problems found while checking a CSV file and lets the user edit the
 * file and check it again. When the page is first shown, it counts the import's errors and
 * warnings into a status line. It then fills a two-column table (message with icon, line number)
 * from the same error list, and enables Next only when no errors were counted. Launch opens the
 * file in its associated program. Revalidate reruns header checking and loading, then forces the
 * counts and table to rebuild. Ctrl+F3 dumps the table rows to a CSV file.
 */
package com.lanronia.csvimport.ui;

import com.lanronia.csvimport.Activator;
import com.lanronia.csvimport.core.CSVImport;
import com.lanronia.csvimport.core.CSVImport.ErrorData;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.dialogs.support.CsvWriter;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.markers.internal.MarkerMessages;

public class FileValidationPage extends CSVImportWizardPage {
	private Table table = null;
	private TableViewer viewer = null;
	private Label status;
	private Button launchButton;
	private Button revalidateButton;
	/**
	 * Counts recomputed by buildStatus on each population; errorCount alone decides completion,
	 * and infoCount stays zero because nothing increments it.
	 */
	private int errorCount = 0;
	private int warningCount = 0;
	private int infoCount = 0;
	
	/**
	 * Column indexes read by the label provider; they must follow the order of the addColumn calls
	 * in createControl, message first and line number second.
	 */
	public static final int COLUMN_MESSAGE = 0;
	public static final int COLUMN_LINENO = 1;
	
	protected FileValidationPage() {
		super("FileValidation", "com.lanronia.help.HIDD_HELP_IMPORT_OF_CSV_FILE");//$NON-NLS-1$
		
		// Set the text for this page when created.
		setTitle(Messages.getString("FileValidationPage.1")); //$NON-NLS-1$
		setDescription(Messages.getString("FileValidationPage.2")); //$NON-NLS-1$
		// Starts incomplete; setVisible decides completion once the errors have been counted.
		setPageComplete(false);
	}
	
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		status = new Label(container, SWT.NONE);
		
	    table = new Table(container, SWT.SINGLE | SWT.FULL_SELECTION | 
                SWT.BORDER);
	    table.setLinesVisible(true);
	    table.setHeaderVisible(true);
	    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
	    // The height hint only sets the preferred size; because the table grabs space in both
	    // directions it still fills the page.
	    gridData.heightHint = 75;
	    table.setLayoutData(gridData);
	    
	    addColumn(Messages.getString("FileValidationPage.3"));  //$NON-NLS-1$
	    addColumn(Messages.getString("FileValidationPage.4"));  //$NON-NLS-1$
	    
	    viewer = new TableViewer(table);
        viewer.setContentProvider(new TableContentProvider());
        viewer.setLabelProvider(new TableLabelProvider());
		
		Composite buttonComposite = new Composite(container, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.fill = true;
		buttonComposite.setLayout(rowLayout);

		launchButton = new Button(buttonComposite, SWT.PUSH);
		launchButton.setText(Messages.getString("FileValidationPage.5")); //$NON-NLS-1$
		launchButton.setLayoutData(new RowData(SWT.DEFAULT,25));
		
		revalidateButton = new Button(buttonComposite, SWT.PUSH);
		revalidateButton.setText(Messages.getString("FileValidationPage.6")); //$NON-NLS-1$
		revalidateButton.setLayoutData(new RowData(SWT.DEFAULT,25));
		
		// Called last because the listeners use launchButton, revalidateButton and viewer, which
		// exist only after the lines above.
		installListeners();
	}
	
	private void installListeners() {
		launchButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String filename = getMyWizard().getCSVImport().getFilename();
				// Program.launch opens the file with the program the operating system associates
				// with it and returns false if none could be started; in that case the filename is
				// shown in an error dialog.
				if (!Program.launch(filename)) {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
					Messages.getString("FileValidationPage.9"), //$NON-NLS-1$
					filename);
				}
			}
		});
		
		revalidateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CSVImport importData = getMyWizard().getCSVImport();
				// The import state is cleared before checking again, and data rows are loaded only
				// when validateHeaders returns true.
				importData.clear();
			    boolean validHeader = importData.validateHeaders();
			    if (validHeader) {
			    		importData.loadData();
			    }
			    // Resetting populated and calling setVisible directly reruns the status count,
			    // table refill and completion check without leaving the page.
			    populated = false;
			    setVisible(true);			    
			}
		});
		
		viewer.getTable().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Ctrl+F3 writes the table to the path named by the csvFileDump system property;
                // with the property unset or empty the key does nothing.
                if (((e.stateMask & SWT.CTRL) != 0)
                        && (e.keyCode == SWT.F3)) {
            			String prop = System.getProperty("csvFileDump");	 //$NON-NLS-1$
            			if (prop != null && prop.length() > 0) {

            				CsvWriter writer = new CsvWriter(prop);
            				try {
		            	        for (TableItem item : table.getItems()) {
		            	            // One record per row and one field per column, taken from the
		            	            // cell text as displayed.
		            	            String[] array = new String[table.getColumnCount()];
		            	
		            	            for (int i = 0; i < table
		            	                    .getColumnCount(); i++) {
		            	                array[i] = item.getText(i);
		            	            }
		            	            writer.writeRecord(array);
		            	        }
            				} catch (Exception ex) {
            					// do nothing
                	        } finally {
                	        	// Closed in finally so the file is released even when writing
                	        	// throws, since the exception itself is swallowed.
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
		
		// The costly refill runs only when populated is false, for example after revalidation or
		// after a page calls setPopulated(false) on this one; later displays only recheck
		// completion.
		if (!populated) {
			// The status is built before the table is filled because buildStatus also sets
			// errorCount, which enablePageComplete reads below.
			status.setText(buildStatus());
			status.pack();
				
			IRunnableWithProgress op = new IRunnableWithProgress() {
				
				@Override
				public void run(IProgressMonitor progress) {
					try {
						progress.beginTask("Loading Next Page...", IProgressMonitor.UNKNOWN); //$NON-NLS-1$
						// Setting the input makes the content provider return the import's error
						// list, so each ErrorData becomes one row.
						viewer.setInput(getMyWizard().getCSVImport());
					} 
					finally {
						progress.done();    
					}
				}
			};
			
			// prevent cancel button
			try {
				// Fork false runs the operation in the UI thread, where setInput must run, and
				// cancelable false disables the dialog's cancel button.
				getContainer().run(false, false, op);
			} catch (InvocationTargetException ex) {
				// do nothing
			} catch (InterruptedException ex) {
				// do nothing
			} finally {
				// Resize columns to fit data
				int columnCount = viewer.getTable().getColumnCount();
				// Runs in finally, so columns are sized and the page is marked populated even when
				// the operation fails.
				for (int i = 0; i < columnCount; i++) {
					TableColumn column = viewer.getTable().getColumn(i); 
					column.pack();
				}
				populated = true;
				// This flushes the events queued up while the progress dialog was still open
				GuiThreadRunner.flushEventQueue();
			}
		}
		
		// enable the next button if there are no errors or it has been disabled by an invalid hdr 
		enablePageComplete();
	}
	
	/**
	 * Any counted error blocks Next and warnings alone do not: 2 warnings with 0 errors enable it,
	 * while 1 error disables it.
	 */
	private void enablePageComplete() {
		if (errorCount == 0) {
			setPageComplete(true);
		} else {
			setPageComplete(false);
		}
	}
	
	private String buildStatus() {
		errorCount = 0;
		warningCount = 0;
		infoCount = 0;

		// Any status other than WARNING, including INFO, is counted as an error: statuses WARNING,
		// ERROR, WARNING give errorCount 1, warningCount 2, infoCount 0.
		List<ErrorData> errors = getMyWizard().getCSVImport().getErrors();
		for (ErrorData err : errors) {
			if (err.getStatus() == IStatus.WARNING) {
				warningCount++;
			} else {
				errorCount++;
			}
		}
		// The three counts are passed as arguments 0, 1 and 2 to the workbench problems summary
		// pattern.
		return MessageFormat.format(MarkerMessages.problem_statusSummaryBreakdown, new Object[]{ new Integer(errorCount), new Integer(warningCount), new Integer(infoCount)});
	}
	
	protected TableColumn addColumn(String text) {
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(text);
		return column;
	}
	
	@Override
	public IWizardPage getNextPage() {
		if (getWizard() == null) {
			return null;
		}
		// Marking the next page unpopulated makes a page that checks populated in setVisible, as
		// these pages do, rebuild from the current import when shown.
		CSVImportWizardPage nextPage = calculateNextPage();

		if (nextPage != null) {
			nextPage.setPopulated(false);
		}
		
		return nextPage;
	}
	
 	private class TableContentProvider implements IStructuredContentProvider {
        @Override
        public void dispose() {
        }

        @Override
        public Object[] getElements(Object inputElement) {
            // The input must be the CSVImport set in setVisible; the error list is converted to a
            // new array on each call.
            return ((CSVImport) inputElement).getErrors().toArray();
        }

        @Override
        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
        }
    }

    public class TableLabelProvider extends LabelProvider implements
            ITableLabelProvider {
        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            Image image = null;

            if (element instanceof ErrorData) {
                switch (columnIndex) {
                case COLUMN_MESSAGE:
                	// Only ERROR status gets the error icon; every other status, including those
                	// buildStatus counts as errors, gets the warning icon.
                	if (((ErrorData) element).getStatus() == IStatus.ERROR) {
                		image = Activator.getDefault()
                            .getImageGenerator().getIconForFile("error_tsk.gif");//$NON-NLS-1$
                	} else {
                 		// can currently only be a warning
                		image = Activator.getDefault()
                            .getImageGenerator().getIconForFile("warn_tsk.gif");//$NON-NLS-1$
                	}
                   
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

            if (element instanceof ErrorData) {
                ErrorData object = (ErrorData) element;

                switch (columnIndex) {
                case COLUMN_MESSAGE:
                	result = object.getMessage();
                    break;
                case COLUMN_LINENO:
                    result = new Integer(object.getLineNumber()).toString();
                    break;
                default:
                    break;
                }
            }
            return result;
        }
    }
}
