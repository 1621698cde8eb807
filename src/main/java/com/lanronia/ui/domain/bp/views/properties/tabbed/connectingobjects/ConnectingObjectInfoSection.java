/*
 * Shows the source and target of a connecting object as disabled text fields, each with a button
 * that opens the properties of that end. setInput adapts the first selected element to
 * IBPConnectingObject and stores it in connection. refresh and both button handlers read that
 * stored connection. A button press installs an EndSelectionProvider for the chosen end on the
 * page site captured in createControls, then runs a PropertiesAction for the current part. The
 * site must therefore already hold that provider when the action runs.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ConnectingObjectInfoSection extends ElementPropertySection<IBPConnectingObject>{
    /**
     * Set by setInput. It stays null until then, or if the first selected element doesn't adapt to
     * IBPConnectingObject.
     */
    IBPConnectingObject connection;
    
    private Text sourceText;
    private Text targetText;
    
    /**
     * Page site whose selection provider is swapped when a source or target button is pressed.
     */
    private IPageSite site;

    public ConnectingObjectInfoSection() {
        super(IBPConnectingObject.class);
    }

    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
    	
        super.createControls(parent, tabbedPropertySheetPage);
        
        site = tabbedPropertySheetPage.getSite();
        
        Composite composite = getPageAs().getControllingComposite();
        
        Label sourceLabel = getWidgetFactory().createLabel(composite, "Source:"); //$NON-NLS-1$
        GridData gridData = new GridData();
        // The negative indent raises the label slightly relative to the row's text field; the
        // target row repeats this.
        gridData.verticalIndent = -3;
        sourceLabel.setLayoutData(gridData);
        
        sourceText = createTextControl(composite);
        
        gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridData.heightHint = 16;
        sourceText.setLayoutData(gridData);
        // Disabled so the field only displays the end's text and cannot be edited.
        sourceText.setEnabled(false);
       
        // The button has empty text; setupPropertyButton configures it using the given description
        // string.
        Button button = getWidgetFactory().createButton(composite, "", SWT.PUSH); //$NON-NLS-1$
        setupPropertyButton(button, "Display Properties for Source"); //$NON-NLS-1$
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                onSourceButtonPressed();
            }
        });
        
        Label targetLabel = getWidgetFactory().createLabel(composite, "Target:"); //$NON-NLS-1$
        gridData = new GridData();
        gridData.verticalIndent = -3;
        targetLabel.setLayoutData(gridData);
        targetText = createTextControl(composite);
        
        gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridData.heightHint = 16;
        targetText.setLayoutData(gridData);
        targetText.setEnabled(false);
       
        Button targetbutton = getWidgetFactory().createButton(composite, "", SWT.PUSH); //$NON-NLS-1$
        setupPropertyButton(targetbutton, "Display Properties for Target"); //$NON-NLS-1$
        targetbutton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                onTargetButtonPressed();
            }
        });

    }

    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        
        // A selection that isn't structured, or a first element that isn't IAdaptable, fails these
        // assertions with an Eclipse AssertionFailedException.
        Assert.isTrue(selection instanceof IStructuredSelection);
        Object input = ((IStructuredSelection)selection).getFirstElement();
        Assert.isTrue(input instanceof IAdaptable);
        connection = ((IAdaptable)input).getAdapter(IBPConnectingObject.class);
    }

    public void refresh() {
        if(sourceText.isDisposed()){
            return;
        }
        
        // Without a connection the fields keep whatever text they last showed.
        if(connection != null){
            // Each end's toString() result is passed through CrLfConverter.fromCrLf before it is
            // shown.
            sourceText.setText(CrLfConverter.fromCrLf(connection.getSource().toString()));
            targetText.setText(CrLfConverter.fromCrLf(connection.getTarget().toString()));
        }
    }
    
    protected void onSourceButtonPressed() {
    	
        if (connection == null || connection.getSource() == null){
            return;
        }

        if (connection.getSource() != null){
            // The provider for the source end is installed before the action runs, so the action
            // sees the source as the selection.
            site.setSelectionProvider(new EndSelectionProvider(true));
            PropertiesAction action = new PropertiesAction();
            action.setActivePart(null, getPart());
            action.run();            
        }
    }
    
    protected void onTargetButtonPressed() {
        if (connection == null || connection.getTarget() == null){
            return;
        }
        
        if (connection.getTarget() != null){
            site.setSelectionProvider(new EndSelectionProvider(false));
            PropertiesAction action = new PropertiesAction();
            action.setActivePart(null, getPart());
            action.run();
        }
    }
    
    /**
     * Supplies either the source or the target of the connection as the selection.
     */
    private class EndSelectionProvider implements ISelectionProvider{
        /**
         * True for the source end, false for the target end.
         */
        private boolean source;
        
        public EndSelectionProvider(boolean isSource){
            source = isSource;
        }
        
        /**
         * The selection never changes through events, so listener registration is ignored.
         */
        public void addSelectionChangedListener(ISelectionChangedListener listener) {

        }

        /**
         * Returns an empty selection when there is no connection or the chosen end is null.
         * Otherwise it returns a one-element selection holding that end.
         */
        public ISelection getSelection() {
            if(connection == null){
                return new StructuredSelection();
            }
            
            if (source){
                if (connection.getSource() == null){
                    return new StructuredSelection();
                }
            
                return new StructuredSelection(connection.getSource());
            }
            
            if (connection.getTarget() == null){
                return new StructuredSelection();
            }
            
            return new StructuredSelection(connection.getTarget());
        }

        public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        }

        /**
         * Ignored; the selection is always derived from the connection field.
         */
        public void setSelection(ISelection selection) {
        }
    }
}
