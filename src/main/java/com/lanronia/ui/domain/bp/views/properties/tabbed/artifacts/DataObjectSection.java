/*
 * Builds the property-sheet section for a BPDataObject: a state text field, a data object type
 * combo box and three check boxes. The state field and the check boxes hand their edits to
 * listener objects that are given a command label and an attribute name. A type selection is
 * mapped from the combo text back to a BPDataObjectType and run as an UpdateDataObjectTypeCommand
 * through the shared ETCommandManager. refresh copies the element's current values back into the
 * widgets. It reads the widget fields, so it depends on createControls having created them first.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.artifacts;

import com.lanronia.infrastructure.bp.artifact.internal.BPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateDataObjectTypeCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DataObjectSection extends ElementPropertySection<BPDataObject> {

    /**
     * State
     */
    private Text stateText; 
    
    /**
     * Each check box is bound to one boolean attribute of the data object by a
     * CheckAttributeListener created in createControls.
     */
    private Button requiredForStartButton;
    private Button IsCollectionDataObject;
    private Button producedAtCompletionButton;

    /**
     * Lists the display strings of BPDataObjectType. translateDataObjectType maps the selected
     * string back to a constant.
     */
    private CCombo typeControl;
    
    public DataObjectSection() {
        // Gives the generic base section BPDataObject as its element class, the same class as the
        // type parameter.
        super(BPDataObject.class);
    }
    
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        // The base setup runs first. Every control below is added to the composite taken from the
        // page it prepares.
        super.createControls(parent, tabbedPropertySheetPage);
        Composite composite = getPageAs().getControllingComposite();
        
       
        getWidgetFactory().createLabel(composite, "&State:");
        stateText = createTextControl(composite);        // Add a focus lost listener for the attributes.
        // The listener writes the text to the "state" attribute, using "Change State" as the
        // command label.
        addTextControlListeners(
            stateText,
            new RefreshingPropertySection.StringAttributeListener(
                this, "Change State", "state", stateText)); 

        
        Composite controlsComposite = getPageAs().getControllingComposite();
        
        
        // The Type Controls Row.
        getWidgetFactory().createLabel(controlsComposite, "Data Object Type:");

        // The combo entries are the getString() values of the types, the same form refresh writes
        // back with setText.
        typeControl = createCombo(controlsComposite, BPDataObjectType.asArray());
        typeControl.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                CCombo combo  = (CCombo)e.getSource();
                if (combo.isDisposed()) {
                    return;
                }
                
                BPDataObjectType type = translateDataObjectType();
                // Reselecting the type already stored returns here, so no command is executed for
                // an unchanged value.
                if (getElement().getDataObjectType() == type) {
                    // nothing changed
                    return;
                }
                
                Command command = new UpdateDataObjectTypeCommand(type, getElement());
                // Going through ETCommandManager rather than setting the type directly lets the
                // command manager record the change.
                ETCommandManager.getInstance().execute(command);
            }
        });
        
        
        // The blank label fills the first column. The span of 2 lets the check box cover the rest
        // of the row. The same label, check box and span pattern repeats for the next two check
        // boxes.
        getWidgetFactory().createLabel(composite, " "); //$NON-NLS-1$
        IsCollectionDataObject = getWidgetFactory().createButton(composite, "&Is Collection", SWT.CHECK); //$NON-NLS-1$
        GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        gridData.horizontalSpan = 2;
        IsCollectionDataObject.setLayoutData(gridData);
        // On each toggle the listener stores the check state in the "isCollectionDataObject"
        // attribute.
        IsCollectionDataObject.addSelectionListener(new CheckAttributeListener(this, "Change Is Collection DataObject", "isCollectionDataObject"));

        
        getWidgetFactory().createLabel(composite, " "); //$NON-NLS-1$
        requiredForStartButton = getWidgetFactory().createButton(composite, "&Required for start", SWT.CHECK); //$NON-NLS-1$
        gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        gridData.horizontalSpan = 2;
        requiredForStartButton.setLayoutData(gridData);
        requiredForStartButton.addSelectionListener(new CheckAttributeListener(this, "Change Required for Start", "requiredForStart"));

        
        getWidgetFactory().createLabel(composite, " "); //$NON-NLS-1$
        producedAtCompletionButton = getWidgetFactory().createButton(composite, "&Produced at completion", SWT.CHECK); //$NON-NLS-1$
        gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        gridData.horizontalSpan = 2;
        producedAtCompletionButton.setLayoutData(gridData);
        producedAtCompletionButton.addSelectionListener(new CheckAttributeListener(this, "Change Produced At Completion", "producedAtCompletion"));
    }

    @Override
    public void refresh() {        
        // Once the section's widgets are disposed, refresh does nothing, so the combo is never
        // written after disposal.
        if (typeControl.isDisposed()) {
            return;
        }
        
        // The display string is used instead of the constant name because the combo items were
        // built from getString().
        String type = getElement().getDataObjectType().getString();
        typeControl.setText(type);
        
        
        IsCollectionDataObject.setSelection(getElement().getIsCollectionDataObject());
        
        // This second disposal check covers the state text and the two remaining check boxes.
        if (stateText.isDisposed()) {
            return;
        }        
           
     
        stateText.setText(getElement().getState());
        requiredForStartButton.setSelection(getElement().getRequiredForStart());
        producedAtCompletionButton.setSelection(getElement().getProducedAtCompletion());   
    }
    
    /** 
     * 
     * @return The data object type whose display string matches the text of the
     * type combo box, or {@link BPDataObjectType#None} if none matches.
     */
    
    private BPDataObjectType translateDataObjectType() {
        
            // None is the fallback when no type's display string equals the combo text.
            BPDataObjectType dataObjectType = BPDataObjectType.None;
        
            String text = typeControl.getText();
            
            // Linear search in values() order; the first display string equal to the text wins.
            // For example, text equal to None.getString() returns None.
            for (BPDataObjectType type : BPDataObjectType.values() ) {
                String temp = type.getString();
                if ( text.equals(temp) ) {
                    dataObjectType = type;
                    break;
                }
            }
        
            return dataObjectType;
        }
}
