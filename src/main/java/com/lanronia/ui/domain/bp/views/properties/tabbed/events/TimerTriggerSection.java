/*
 * Edits an event trigger's timer settings through two text fields, time date and time cycle.
 * Committing the time date parses the text. A parsed date, or empty text that yields no date, goes
 * into a SetTimerTriggerDatetimeCommand run through ETCommandManager. Other unparsable text shows
 * an error and then restores the stored value by refreshing. The time cycle field is bound to the
 * "timeCycle" attribute by a StringAttributeListener, and refresh copies both stored values back
 * into the fields.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.commons.utils.Util;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.commands.SetTimerTriggerDatetimeCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import java.util.Date;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class TimerTriggerSection extends ElementPropertySection<BPEventTrigger>
{
    /**
     * Both fields are created in createControls, which must run before refresh uses them.
     */
    private Text timedateText;
    private Text timecycleText;

    public TimerTriggerSection()
    {
        super(BPEventTrigger.class);
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
    {
        super.createControls(parent, tabbedPropertySheetPage);
         
        Composite composite = getPageAs().getControllingComposite();         
        getWidgetFactory().createLabel(composite, "&Timedate:");
       
        timedateText = createTextControl(composite);         
        addTextControlListeners(timedateText, new RefreshingPropertySection.TextControlCommitListener(this) {
            @Override
			public void commit() {
            	if (timedateText.isDisposed())
                    return;
            	String value = timedateText.getText();
            	Date d = getValidTimeDate(value);
            	// Decision by example: "abc" fails to parse and is non-empty, so the user gets an
            	// error; empty text with a null parse result reaches the else branch and executes
            	// the command with a null date.
            	if (d == null && value.length() != 0) {
            		// Give the user a message
     	           MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
     	        		   "Invalid Value Entered",
     	        		   "An invalid date/time has been entered.  A valid format is:  yyyy-mm-dd hh:mm:ss");
     	           
     	          // The stored date is unchanged here, so refreshing the field restores the last
     	          // valid value.
     	          undoTimeDate();
     	          
            	}
            	else {
            		Command command = new SetTimerTriggerDatetimeCommand(getElement(), d);
            		ETCommandManager.getInstance().execute(command);
            	}
            }
        });

        getWidgetFactory().createLabel(composite, "Time &cycle:");
        
        timecycleText = createTextControl(composite);    
         
        // The listener writes this field's text to the "timeCycle" attribute under the given
        // command label.
        addTextControlListeners(timecycleText, new RefreshingPropertySection.StringAttributeListener 
                (this, "Change Trigger Time Cycle", "timeCycle", timecycleText) );
    }

    @Override
    public void refresh()
    {             	
    	// Only the date field is checked; both fields are created together in createControls.
    	if (timedateText.isDisposed())
            return;
        
    	if (getElement().getTimeDate() != null) {
            // Shows the formatted form of the stored date rather than the raw text the user typed.
            timedateText.setText(getElement().getTimeDateAsString()); 	
    	} 
        else {
            // Display the empty string instead of null
            timedateText.setText("");
        }
       
        if (getElement().getTimeCycle() != null) { 
            timecycleText.setText(getElement().getTimeCycle());
        }
        else {
            timecycleText.setText("");
        }
    }
    
    private Date getValidTimeDate(String value) {
    	Date d = null;
		try {
			// Any exception from parsing is swallowed, so callers see null for every input that
			// fails.
			d = Util.parseDateTime(value);
		} catch (Exception e) {
			// we've initialized to null, we can eat the parse exception
		}
    	return d;
    }
    
    private void undoTimeDate() {
    	// Revert back to the original value
  	   GuiThreadRunner.asyncExec(new Runnable() {
 		  @Override
 		  public void run() {
 			if (timedateText.isDisposed())
     	              return;
 			refresh();
 			timedateText.setFocus();
 			timedateText.selectAll();
 		 }});
    }
}
