/*
 * Lets the user choose between importing tasks into an existing pool or into a new pool with a
 * typed name, and writes that choice into the wizard's shared CSVImport object. createControl
 * builds the radio buttons and the name field, and installListeners makes every radio selection or
 * text change rerun enablePoolName and enablePageComplete. setVisible applies default selections
 * only while the inherited populated flag is false. getNextPage records the choice before
 * calculating the next page and clears that page's populated flag.
 */
package com.lanronia.csvimport.ui;

import com.lanronia.csvimport.core.CSVImport;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PoolDiagramSelectionPage extends CSVImportWizardPage {
  /**
   * Read from the wizard at the end of createControl, so it is null until then;
   * setModelSelectionType depends on it.
   */
  private CSVImport importData;
  private Button existingPoolButton;
  private Button createPoolButton;
  private Label poolNameLabel;
  private Text poolName;

  
  protected PoolDiagramSelectionPage() {
    super( "PoolDiagramSelection", "com.lanronia.help.HIDD_HELP_IMPORT_OF_CSV_FILE" );
    setTitle( Messages.getString( "PoolDiagramSelectionPage.0" ) ); 
    setDescription( Messages.getString( "PoolDiagramSelectionPage.1" ) );
    // Starts incomplete; the first setVisible call decides completeness from the default
    // selection.
    setPageComplete( false );
  }

  
  public void createControl( Composite parent ) {
    Composite container = new Composite( parent, SWT.NONE );
    setControl( container );
    container.setLayout( new GridLayout( 1, false ) );
    existingPoolButton = new Button( container, SWT.RADIO );
    GridData gd = new GridData();
    gd.verticalIndent = 5;
    existingPoolButton.setText( Messages.getString( "PoolDiagramSelectionPage.2" ) ); //$NON-NLS-1$
    existingPoolButton.setLayoutData( gd );
    createPoolButton = new Button( container, SWT.RADIO );
    gd = new GridData();
    gd.verticalIndent = 5;
    createPoolButton.setText( Messages.getString( "PoolDiagramSelectionPage.3" ) ); //$NON-NLS-1$
    createPoolButton.setLayoutData( gd );
    Composite nameContainer = new Composite( container, SWT.NONE );
    nameContainer.setLayout( new GridLayout( 2, false ) );
    gd = new GridData( SWT.FILL, SWT.NONE, true, false );
    nameContainer.setLayoutData( gd );
    poolNameLabel = new Label( nameContainer, SWT.NONE );
    poolNameLabel.setText( Messages.getString( "PoolDiagramSelectionPage.4" ) ); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalIndent = 12;
    poolNameLabel.setLayoutData( gd );
    poolName = new Text( nameContainer, SWT.BORDER );
    gd = new GridData( SWT.FILL, SWT.NONE, true, false );
    poolName.setLayoutData( gd );
    installListeners();
    importData = getMyWizard().getCSVImport();
  }

  
  private void installListeners() {
    existingPoolButton.addSelectionListener( new SelectionAdapter() {

      @Override
      public void widgetSelected( SelectionEvent e ) {
        enablePoolName();
        enablePageComplete();
      }
    } );
    createPoolButton.addSelectionListener( new SelectionAdapter() {

      @Override
      public void widgetSelected( SelectionEvent e ) {
        enablePoolName();
        enablePageComplete();
      }
    } );
    poolName.addModifyListener( new ModifyListener() {

      @Override
      public void modifyText( ModifyEvent e ) {
        enablePageComplete();
      }
    } );
  }

  
  /**
   * Clears and disables the name field first, so switching away from "create" and back always
   * starts with an empty name; the field is enabled and focused only while the create option is
   * selected.
   */
  protected void enablePoolName() {
    poolNameLabel.setEnabled( false );
    // Setting the text fires the modify listener, which reruns enablePageComplete before the radio
    // check below.
    poolName.setText( "" ); //$NON-NLS-1$
    poolName.setEnabled( false );
    if( createPoolButton.getSelection() ) {
      poolNameLabel.setEnabled( true );
      poolName.setEnabled( true );
      poolName.setFocus();
    }
  }

  /**
   * With the create option selected, an empty name shows the error and marks the page incomplete,
   * while a name such as "A" completes it; with the existing pool selected, the page is complete
   * whatever the text holds.
   */
  private void enablePageComplete() {
    setErrorMessage( null );
    String msg = null;
    if( createPoolButton.getSelection() ) {
      if( poolName.getText().length() > 0 ) {
        setPageComplete( true );
      } else {
        msg = determineErrorMessage();
        setErrorMessage( msg );
        setPageComplete( false );       
      }
    } else {
      setPageComplete( true );
    }
  }

  private String determineErrorMessage() {
    return Messages.getString( "PoolDiagramSelectionPage.6" ); //$NON-NLS-1$
  }

  /**
   * Next is offered only when the page is complete.
   */
  @Override
  public boolean canFlipToNextPage() {
    return isPageComplete();
  }

  @Override
  public IWizardPage getNextPage() {
    setModelSelectionType();
    CSVImportWizardPage nextPage = calculateNextPage();
    if( nextPage != null )
      nextPage.setPopulated( false );
    return nextPage;
  }

  /**
   * The add-to-diagram flag is always cleared. The pool name is stored only for a new pool, so
   * choosing an existing pool leaves any earlier stored name untouched.
   */
  private void setModelSelectionType() {
    importData.setAddToDiagram( false );
    if( existingPoolButton.getSelection() ) {
      importData.setModelSelectionType( ModelSelectionPage.ModelSelectionType.TaskPoolNoDiagram );
    } else { // New Pool
      importData.setModelSelectionType( ModelSelectionPage.ModelSelectionType.TaskNewPoolNoDiagram );
      importData.setPoolName( poolName.getText() );
    }
  }

  @Override
  public void setVisible( boolean visible ) {
    super.setVisible( visible );
    // Once populated is true, returning to this page keeps the user's earlier choice instead of
    // resetting to the existing-pool default.
    if( !populated ) {
      setErrorMessage( null );
      existingPoolButton.setSelection( true );
      createPoolButton.setSelection( false );
      enablePoolName();
      enablePageComplete();
      populated = true;
    }
  }
}
