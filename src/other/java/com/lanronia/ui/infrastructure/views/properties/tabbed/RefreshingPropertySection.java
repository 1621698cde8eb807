/*
 * Base class for tabbed property sections that keep themselves current from model events.
 * Subclasses add Registrar handlers in their constructors; aboutToBeShown registers them once, and
 * dispose revokes them, removes the tab-selection listener and sets the disposed flag. Event
 * handlers can call executeRefreshCommand, which folds bursts of events into one refresh queued on
 * the GUI thread and skipped after disposal. The rest are shared helpers: widget factories that
 * fit a label-plus-field row in a three-column GridLayout, commit listeners fired on Enter and
 * focus loss, and StringAttributeListener, which writes a control's text through
 * SetAttributeValueCommand.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheetPage;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.internal.views.properties.tabbed.view.TabDescriptor;
import org.eclipse.ui.internal.views.properties.tabbed.view.TabbedPropertyComposite;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.ITabSelectionListener;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public abstract class RefreshingPropertySection extends AbstractPropertySection implements ElementRefreshDisplay 
{
	/**
	 * Makes repeated aboutToBeShown calls a no-op; only dispose clears it, so handlers stay
	 * registered between showings.
	 */
	private boolean isRegistered = false;
	/**
	 * Set by dispose and read through canRefresh, so refreshes queued before disposal do nothing
	 * when they run.
	 */
	private boolean isDisposed = false;
	private RegistrarComposite handlers = new RegistrarComposite();
	/**
	 * Set in createControls; getPageAs and forceScrollRefresh depend on it, and getPageAs throws
	 * ClassCastException unless it is a MultiInstancePropertySheetPage.
	 */
	private TabbedPropertySheetPage page = null; 
	private ITabSelectionListener tabSelectionListener = null;
    /**
     * True from a scheduled refresh until its runnable starts, so events in between add no second
     * refresh.
     */
    private transient boolean refreshPending = false;


	public RefreshingPropertySection() { super(); }
	
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		
		this.page = aTabbedPropertySheetPage;
		
		super.createControls(parent, page);
		
		boolean enabled = areControlsEnabled();
		
		// Disabling the parent composite disables all its child controls in a read-only workspace.
		parent.setEnabled(enabled);
		
		addTabbedSheetSelectionListener(page);
	}
	
	/**
	 * Controls are disabled for read-only workspaces.
	 */
	protected boolean areControlsEnabled() {
		if (ProductHelper.isWorkspaceReadOnly(this))
			return false;
		return true;
	}
  
	public MultiInstancePropertySheetPage getPageAs() {
		return (MultiInstancePropertySheetPage)page;
	}
	
	/**
	 * Subclasses call this from their constructor, as NamedSection does, so the handler is in
	 * place when aboutToBeShown registers the set.
	 */
	protected void addRefreshHandler(Registrar handler) { 
		handlers.add(handler);  
	}
	
	public void aboutToBeShown() {
		super.aboutToBeShown();
		registerHandlers();
	}
	
	private void registerHandlers() {
		if (isRegistered)
			return;
		handlers.register();
		isRegistered = true;
	}
	
	private void revokedHandlers() {
		if (!isRegistered)
			return;
		handlers.revoke();
		isRegistered = false;
	}
	
	/**
	 * Base version returns null; StringAttributeListener passes getElement() to its command, so
	 * subclasses using that listener need to override it.
	 */
	public IElement getElement() {
		return null;
	}
	
	/**
	 * Revokes handlers and removes the tab listener before marking the section disposed, and calls
	 * super last.
	 */
	public void dispose() {
		revokedHandlers();
		if (page != null && tabSelectionListener != null) {
			page.removeTabSelectionListener(tabSelectionListener);
			tabSelectionListener = null;
		}
		isDisposed = true;
		super.dispose();
	}
	
	public boolean canRefresh() { return !isDisposed; }

    /**
     * Creates a single-line text control within a composite.
     * 
     * @param composite the composite to add it to
     * @return the text control
     */
    protected Text createTextControl(Composite composite) {
        return createTextControl(composite, SWT.SINGLE);
    }

    /**
     * Creates a text control within a composite with the given style flags.
     * 
     * @param composite the composite to add it to
     * @param style SWT style bits
     * @return the text control
     */
    protected Text createTextControl(Composite composite, int style) {
    	Text text = getWidgetFactory().createText(composite, "", style); //$NON-NLS-1$
        GridData d = new GridData(SWT.FILL, SWT.NONE, true, false);
        // The composite must use a GridLayout or the cast throws. Example: in a three-column
        // layout the label takes column one and the text spans columns two and three; with any
        // other column count the span stays one.
        if (((GridLayout) composite.getLayout()).numColumns == 3)
            d.horizontalSpan = 2;
        text.setLayoutData(d);
        return text;
    }
    
    protected Text createTextControl(Composite composite, FormToolkit toolkit) {
    	// Toolkit variant: bordered, fills horizontally and never spans extra columns.
    	Text text = toolkit.createText(composite, "", SWT.BORDER); //$NON-NLS-1$
        GridData d = new GridData(SWT.FILL, SWT.NONE, true, false);
        text.setLayoutData(d);
        return text;
    }
    
    protected CCombo createCombo(Composite composite, String[] comboItems) 
    {
		// Read-only, so only listed items can be chosen; indented 3 pixels vertically and spanning
		// two columns in a three-column layout, like the text helper.
		CCombo combo = getWidgetFactory().createCCombo(composite, SWT.BORDER | SWT.READ_ONLY);
 
		GridData on = new GridData();
		on.verticalIndent = 3;
		
	    if (((GridLayout) composite.getLayout()).numColumns == 3)
	    	on.horizontalSpan = 2;
	    
		combo.setLayoutData(on);						
		combo.setItems(comboItems);
		return combo;
	}
    
    protected CCombo createCombo(Composite composite, String[] comboItems, FormToolkit toolkit) 
    {
		// Built directly and adapted to the toolkit's look without focus or keyboard tracking; no
		// column span is applied.
		CCombo combo = new CCombo(composite, SWT.BORDER | SWT.READ_ONLY);
		toolkit.adapt(combo, false, false);
		GridData on = new GridData();
		on.verticalIndent = 3;
		combo.setLayoutData(on);						
		combo.setItems(comboItems);
		return combo;
	}

    /**
     * This listener is called when the user tabs off or presses enter after
     * typing something into the text control.
     */
    public interface ITextControlCommitListener {
        public void commit();
    }
    
    /**
     * No-op base so anonymous subclasses override only commit.
     */
    public class TextControlCommitListener implements ITextControlCommitListener {
        public void commit() {
        }
    }
    
    /**
     * Pressing Enter and then leaving the field calls commit twice, so listeners must tolerate
     * repeated calls; NamedSection overrides this with a guard.
     */
    protected void addTextControlListeners(final Text control, final ITextControlCommitListener listener) {    	
    	control.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				control.selectAll();
			}
			
			public void focusLost(FocusEvent e) {
				listener.commit();
			}
		});
    	
    	control.addKeyListener(new KeyAdapter() {
    		public void keyPressed(KeyEvent e) {
    			if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
    				listener.commit();
    			}
    		}
    	});
    }

    public class StringAttributeListener extends
		TextControlCommitListener {

		private final String attribute;
        private final String commandName;
        private final Control control;

        public StringAttributeListener(String commandName, String attribute,
            Control control) {
            super();
            this.attribute = attribute;
            this.commandName = commandName;
            this.control = control;
        }

        /**
         * Reads a Text or CCombo: Text content goes through toCrLf, combo text is used as is, and
         * any other control commits the empty string. A disposed widget ends the call early
         * because SWT throws when reading it.
         */
        public void commit() {
            String value = ""; //$NON-NLS-1$
            if (control instanceof Text) {
            	if (((Text)control).isDisposed()) return;
                value = ((Text)control).getText();
                value=ParagraphConverter.toCrLf(value);
            } else if (control instanceof CCombo) {
            	if (((CCombo)control).isDisposed()) return;
                value = ((CCombo)control).getText();                
            }
            Command command = new SetAttributeValueCommand(commandName,
                (Element)getElement(), attribute, value);
            ETCommandManager.getInstance().execute(command);
        }
    }

    protected void setControlVisibility(Control ctrl, boolean visible) {
        ctrl.setEnabled(visible);
    }
    
    private void addTabbedSheetSelectionListener(TabbedPropertySheetPage tabbedSheet) {
        // Replacing any earlier listener keeps at most one registered, and the field lets dispose
        // remove it.
        if (tabSelectionListener != null)
            tabbedSheet.removeTabSelectionListener(tabSelectionListener);
        tabSelectionListener = new ITabSelectionListener() {
			public void tabSelected(TabDescriptor tabDescriptor) {
			}
		};
        tabbedSheet.addTabSelectionListener(tabSelectionListener);
    }
    
    /**
     * Example: three events in a row set the flag on the first call and return on the next two, so
     * a single refresh runs and shows the state after all three.
     */
    public void executeRefreshCommand() 
    {
        if (refreshPending)
            return;
        
        refreshPending = true;
        // executeRefresh only queues the work through GuiThreadRunner.asyncExec, so the actual
        // refresh happens later on the GUI thread.
        ETRefreshCommand command = new ETRefreshCommand() 
        {
            @Override
            public void executeRefresh() 
            {
            	GuiThreadRunner.asyncExec(new Runnable() 
            	{
                    public void run() 
                    {
                        // Revert the refresh pending status first in case refresh is invoked again.
                        refreshPending = false;
                        // The section can be disposed between queuing and running, so canRefresh
                        // is checked when the runnable executes.
                        if (canRefresh())
                        	refresh();
                    }
                });
            }
        };
        command.setIgnored(true);
        ETCommandManager.getInstance().execute(command);
    }
    
    /**
     * Gives the control a fixed width of 50 without filling or grabbing
     * horizontal space.
     */
   protected void setWidthOfIntegerControl(Control control) 
   {
	    // Expects GridData, as the create helpers set; other layout data types make the cast
	    // throw, and null leaves the control unchanged.
	    GridData data = (GridData) control.getLayoutData();
	    if( data != null) {
	      	data.horizontalAlignment = SWT.NONE;
	      	data.grabExcessHorizontalSpace = false;
	       	data.widthHint = 50;
	    }
	    control.setLayoutData(data);
   }

    protected void setupPropertyButton(Button button, String tooltip) {
		// Uses a default GridData and the prop_ps.gif icon from the plugin's image generator.
		GridData data = new GridData();
        button.setLayoutData(data);
	    button.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("prop_ps.gif"));
        button.setToolTipText(tooltip);        
   }
 
    protected void forceScrollRefresh()
    {
 	    // Needs the page set by createControls, with a TabbedPropertyComposite as its control.
 	    Point p = ((TabbedPropertyComposite) page.getControl()).getScrolledComposite().getSize();		    
 	    //just increase the y value by 1 to force the refresh.
 	    p .y++;
	    ((TabbedPropertyComposite) page.getControl()).getScrolledComposite().setSize(p);		 
   }
}
