package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A subclass of {@link RefreshingPropertySection} that does much housekeeping
 * including Command execution and keeping a reference to the {@link IElement}
 * that is the focus of the section. The type parameter is required because this
 * class provides the {@link #getElement()} accessor to ease casting. You should
 * supply the type appropriate to your section.
 *
 * @param <T> the object's type
 */
public class ElementPropertySection<T extends IElement> extends RefreshingPropertySection {

    /**
     * Set by setInput; getElement resolves the element through it on every call and requires it to
     * be non-null.
     */
    private IProxyElement elementProxy;
    
	/**
	 * An object of the type represented by the section, to be used for null reference.
	 */
	protected final T NULL;

    /**
     * A Listener that listen on attribute update with combobox
     * and create command.
     */
    public class ComboAttributeListener extends SelectionAdapter {
        
        private final String commandName;
        private final String attribute;

        /**
         * Constructor.
         *
         * @param commandName the Command
         * @param attribute the attribute name
         */
        public ComboAttributeListener(String commandName, String attribute) {
            this.commandName = commandName;
            this.attribute = attribute;
        }

        /**
         * For callers that name the section explicitly; it is this listener's enclosing section.
         */
        public ComboAttributeListener(ElementPropertySection<?> section, String commandName, String attribute) {
            this(commandName, attribute);
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            CCombo c = (CCombo) e.getSource();
            if (c.isDisposed()) {
                return;
            }
            
            // The combo's current text becomes the attribute value, and the command runs through
            // the shared command manager.
            Command command = new SetAttributeValueCommand(commandName, (Element) getElement() , attribute, c.getText());
            ETCommandManager.getInstance().execute(command);
        }


        /**
         * @return the commandName
         */
        protected String getCommandName() {
            return commandName;
        }

        /**
         * @return the attribute
         */
        protected String getAttribute() {
            return attribute;
        }
    }

    
    /**
     * A Listener that listen on attribute update and create command.
     */
    public class StringAttributeListener extends FocusAdapter {
        
        private final String attribute;
        private final String commandName;

        /**
         * Constructor.
         *
         * @param commandName the Command name
         * @param attribute the attribute
         */
        public StringAttributeListener(String commandName, String attribute) {
            this.attribute = attribute;
            this.commandName = commandName;
        }

        /**
         * For callers that name the section explicitly; it is this listener's enclosing section.
         */
        public StringAttributeListener(ElementPropertySection<?> section, String commandName, String attribute) {
            this(commandName, attribute);
        }

        @Override
        public void focusLost(FocusEvent event) {

        	// A source that is neither Text nor CCombo leaves this empty string, which is still
        	// validated and written.
        	String value = ""; //$NON-NLS-1$
        	if (event.getSource() instanceof Text) {
        		// A disposed widget produces no command.
        		if(((Text)event.getSource()).isDisposed())
        		{
        			return;
        		}
        		Text text = (Text)event.getSource(); 
        		value = text.getText();
        	} else if (event.getSource() instanceof CCombo) {
        		if(((CCombo)event.getSource()).isDisposed())
        		{
        			return;
        		}
        		CCombo text = (CCombo)event.getSource();
        		value = text.getText();
        	}
        	
            // Invalid input is not written; the section is refreshed instead.
            if (!isValidAttributeValue(value)) {
                refresh();
                return;
            }
            
            Command command = new SetAttributeValueCommand(commandName, (Element) getElement() , attribute , value);
            ETCommandManager.getInstance().execute(command);        
        }

        /**
         * Overridable method to verify the validity of the attribute value.
         *
         * @param value the value to test
         * @return <code>true</code> if <code>value</code> is valid, <code>false</code> if it is not valid
         */
        protected boolean isValidAttributeValue(String value) {
            // no constraints on a string
            return true;
        }
    }   
    
    /**
     * A Listener that listen on attribute update and create command.
     */
    public class IntAttributeListener extends StringAttributeListener {   

        /**
         * Constructor.
         *
         * @param commandName the Command name
         * @param attribute the attribute
         */
        public IntAttributeListener(String commandName, String attribute) {
            super(commandName, attribute);
        }

        @Override
        protected boolean isValidAttributeValue(String value) {
            // for an integer attribute
            try {
            	// Only text that Integer.parseInt reads passes. "42" and "-7" pass; "", "4.2" and
            	// "3000000000" (beyond int range) fail.
            	Integer.parseInt(value);
            } catch (NumberFormatException ex) {
            	return false;
            }
            
            return true;
        }
    }    

    /**
     * A Listener that listen on a checkbox update and create a set attribute
     * command.
     */
    public class CheckAttributeListener extends SelectionAdapter {
        
        private final String commandName;
        private final String attribute;

        /**
         * Constructor.
         *
         * @param commandName the Command name
         * @param attribute the attribute name
         */
        public CheckAttributeListener(String commandName, String attribute) {
            this.commandName = commandName;
            this.attribute = attribute;
        }

        /**
         * For callers that name the section explicitly; it is this listener's enclosing section.
         */
        public CheckAttributeListener(ElementPropertySection<?> section, String commandName, String attribute) {
            this(commandName, attribute);
        }

        @Override
        public void widgetSelected(SelectionEvent event) {
            Button b = (Button) event.getSource();
            if (b.isDisposed()) {
                return;
            }
            
            boolean value = b.getSelection();
            
            // The checkbox state is stored as the string "true" or "false".
            Command command = new SetAttributeValueCommand(commandName, (Element) getElement() , attribute, Boolean.toString(value));
            ETCommandManager.getInstance().execute(command);
        }
    }
    
    /**
     * Constructor.
     * The NULL field is assigned in a finally block so it is set even if
     * instantiation fails.
     * @param clazz the class
     */
    public ElementPropertySection(Class<T> clazz) {
    	super();
    	
    	// If clazz cannot be instantiated (abstract, an interface, or no accessible no-argument
    	// constructor), NULL stays null.
    	T null1 = null;
    	
    	try {
    		null1 = clazz.newInstance();
    	} catch (InstantiationException | IllegalAccessException e1) {
		} finally {
    		// Assigned in finally so the final field is set on every path; it is null when
    		// instantiation failed.
    		NULL = null1;
    	}
    	
        // Every such section refreshes when its own element is modified.
        addRefreshHandler(new ElementModifiedRefreshHandler(this));
    }
    
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Only a structured selection whose first element is IAdaptable is accepted; anything else
        // fails the assertion.
        Assert.isTrue(selection instanceof IStructuredSelection);
        Object input = ((IStructuredSelection) selection).getFirstElement();
        Assert.isTrue(input instanceof IAdaptable);
        elementProxy = ((IAdaptable) input).getAdapter(IProxyElement.class);
    }
    
    /**
	 * @return the element
	 */
	@SuppressWarnings("unchecked")
	public T getElement() {
		// When the proxy yields no element, NULL is returned instead. The result is null only when
		// NULL itself could not be created.
		T e = (T)this.elementProxy.getElement();
		
		// Null object pattern
		if(e == null) {
			e = this.NULL;
		}
		
		return e;
	}
	
	@Override
	public boolean canRefresh() {
		// getElement falls back to NULL, so this check matters only when clazz could not be
		// instantiated.
		if(!super.canRefresh() || this.getElement() == null) {
			return false;
		}
		return true;
	}
    
	/**
	 * Returns the names for typeList after a leading blank entry: names [A, B] give {" ", "A",
	 * "B"}. A null element or any exception gives {""}.
	 */
	public String[] getTypesAsString(IElement ele, String typeList) {
		String[] types = (String[]) null;
		try {
		   if (ele != null) {
				@SuppressWarnings("unchecked")
				List<String> names = ProductElementCache.INSTANCE.getNamesForType(ele,typeList,Collections.EMPTY_LIST);
				// One extra slot holds the blank entry at index 0.
				types = new String[names.size()+1];
				types[0] = " "; //$NON-NLS-1$
				for(int x=0; x < names.size();x++)
					types[x+1] = names.get(x);
			 }
		} catch (Exception ex) {
			// Ignore
		}
		
		if(types == null)
			types = new String[] {""}; //$NON-NLS-1$
		
		return types;
	 }

	
}
