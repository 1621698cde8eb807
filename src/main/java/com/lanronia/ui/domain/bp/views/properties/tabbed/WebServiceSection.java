/*
 * Property-sheet section for a web service element that shows its participant name, interface and
 * operation in text fields and writes edits back as commands run by the shared command manager.
 * The constructor registers a refresh handler keyed on IBPParticipant. createControls builds the
 * widgets and stores the page site. refresh copies the element's current values into the fields,
 * so createControls must run first. The participant button creates a participant if none exists,
 * then points the site's selection provider at that participant and runs the properties action on
 * it.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.internal.BPWebService;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateWebServiceParticipantCommand;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class WebServiceSection extends ElementPropertySection<BPWebService>
{

	private Text participant;
	private Button participantButton;
	
	private Text interfaceText;
	private Text operationText;
	
	/**
	 * Stored by createControls and used only when the participant button replaces the page's
	 * selection provider.
	 */
	private IPageSite site;
	
	public WebServiceSection() {
		
		super(BPWebService.class);
		// Keyed on IBPParticipant rather than on the web service alone, so participant changes are
		// also meant to reach this section.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPParticipant.class));

	}

	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		
		super.createControls(parent, aTabbedPropertySheetPage);
		site = aTabbedPropertySheetPage.getSite();
		
		Composite composite = getPageAs().getControllingComposite(); 
		
		Label label = getWidgetFactory().createLabel(composite, "Par&ticipant:");
	    GridData gridData = new GridData();
	    // A negative indent moves the label up a few pixels so it lines up with the shorter text
	    // field beside it.
	    gridData.verticalIndent = -3;
	    label.setLayoutData(gridData);
		
		participant = createTextControl(composite);
		
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    gridData.heightHint = 16;
	    participant.setLayoutData(gridData);
	    
		addTextControlListeners(participant, new TextControlCommitListener(){
			public void commit() 
			{
				// Commit can fire after the page is torn down, so a disposed field is ignored.
				if(participant.isDisposed()) { return; }
				
				// Compares against getParticipantAsString, which maps a missing participant to "",
				// so committing an empty field while no participant exists, or unchanged text,
				// executes no command.
				if(getParticipantAsString().equals(participant.getText()))
				{ return; }
				
				Command command = new UpdateWebServiceParticipantCommand(getElement(),participant.getText());
				ETCommandManager.getInstance().execute(command);
			}
    	});
		
		participantButton = getWidgetFactory().createButton(composite, "", SWT.PUSH);
		setupPropertyButton(participantButton,"Display Properties for Participant");
		participantButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) 
			{ onParticipantButtonPressed(); }
		});
		
		getWidgetFactory().createLabel(composite,"&Interface:");
		interfaceText = createTextControl(composite);
		addTextControlListeners(interfaceText, new RefreshingPropertySection.StringAttributeListener(this,"Change Web Service Interface","interface",interfaceText));
		
		getWidgetFactory().createLabel(composite,"&Operation:");
		operationText = createTextControl(composite);
		addTextControlListeners(operationText, new RefreshingPropertySection.StringAttributeListener(this,"Change Web Service Operation","operation",operationText));
		
		
	}
	
	private String getParticipantAsString() 
	{ 
		// Stays empty when the element has no participant, which is what both the field and the
		// commit comparison expect.
		String participantName = "";
		if (this.getElement().getParticipant() != null) {participantName = this.getElement().getParticipant().getName();}
		return participantName;
	}

	private void onParticipantButtonPressed() 
	{
		//No Participant defined, create one
		if(this.getElement().getParticipant() == null)
		{
			// The new participant gets the default name "Participant", which the field then shows
			// on the next refresh.
			Command command = new UpdateWebServiceParticipantCommand(this.getElement(),"Participant");
			ETCommandManager.getInstance().execute(command);
		}
		
		// Checked again because executing the command above is not guaranteed here to have
		// attached a participant.
		if(this.getElement().getParticipant() != null)
		{
			// The properties action reads its selection from the site, so the provider is swapped
			// first to make the participant the selected object.
			site.setSelectionProvider(new ParticipantSelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	public void refresh() {
		super.refresh();
		// Refresh can arrive after disposal, and then the remaining setText calls would fail.
		if(participant.isDisposed()) { return; }
		
		participant.setText(getParticipantAsString());
		interfaceText.setText(this.getElement().getInterface());
		operationText.setText(this.getElement().getOperation());

	}
	
	
	private class ParticipantSelectionProvider implements ISelectionProvider
	{

		/**
		 * Listener registration and setSelection are ignored, so this provider only answers
		 * getSelection.
		 */
		public void addSelectionChangedListener(ISelectionChangedListener listener) {}
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {}
		public void setSelection(ISelection selection) {}

		public ISelection getSelection() 
		{
			// Evaluated on every call, so it returns the current participant, or an empty
			// selection when there is none.
			if(getElement().getParticipant() != null)
	    	{ return new StructuredSelection(getElement().getParticipant()); }
	    	
	    	return new StructuredSelection();
		}
		
	}

}
