/*
 * An abstract helper that lists and finds bindable elements of the type a subclass names in
 * getElementType, and rebinds a binding target. getBindables reads the element cache for that
 * type, keeping undeleted IBindable instances. The name methods pass each name through
 * CrLfConverter.fromCrLf, and lookup by name matches against the converted names. changeBindable
 * runs a switch-binding command, named by the subclass, only when getBindingResponseOption answers
 * AddBind; the default answer is always AddBind.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.ui.tools.BindingCommandTool;
import com.lanronia.general.ui.tools.BindingResponseOption;
import com.lanronia.general.ui.tools.BindingValidationResponse;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.ElementNameCollator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * Helper for BindableSection objects
 *
 */
public abstract class BindablePropertyViewHelper {
	public List<IBindable> getBindables() {
		List<IBindable> bindables = new ArrayList<IBindable>();
		// The cache is queried again on every call; nothing is kept in the helper.
		List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByTypeWithNature(getElementType(), Nature.UNKNOWN);
        for (IVersionableElement element : elements) {
        	if ((element instanceof IBindable) && !element.isDeleted()) {
        		bindables.add((IBindable)element);
        	}
        }
        return bindables;		
	}
	
	public String[] getBindalbeNamesAsArray() {
		List<String> names = getBindableNamesAsList();
		return names.toArray(new String[names.size()]);
	}
	
    public List getBindableNamesAsList() {
        List<String> names = new ArrayList<String>();
		List<IBindable> bindables = getBindables();
        for (IBindable element : bindables) {
        	if (element instanceof INamedElement) {
        		names.add(CrLfConverter.fromCrLf(((INamedElement)element).getName()));
        	}
        }
        // Because the names are sorted, their order does not follow the order of getBindables.
        Collections.sort(names, new ElementNameCollator());
        return names;
    }
	
	public IBindable getBindableByName(String name) {
		IBindable bindable = null;
		// A null or empty name returns null without scanning.
		if ((name != null) && (name.length() > 0)) {
			Iterator iterator = getBindables().iterator();
			while(iterator.hasNext()) {
				IBindable element = (IBindable)iterator.next();
				if (element instanceof INamedElement) {
					// The first match wins, so a later bindable with the same converted name is
					// never returned. A bindable that is not an INamedElement cannot be found by
					// name.
					if (name.equals(CrLfConverter.fromCrLf(((INamedElement)element).getName()))) {
						bindable = element;
						break;
					}
				}
			}
		}
		return bindable;
	}

    public boolean changeBindable(IBindingTarget bindingTarget, IBindable bindable) {
        boolean changed = false;
        BindingValidationResponse response = getBindingResponseOption(bindingTarget, bindable);
        // Any other option leaves the bindings untouched and returns false.
        if (BindingResponseOption.AddBind.equals(response.getOption())) {
            Command command = BindingCommandTool.createSwitchBindingCommand(bindable, response, bindingTarget, getChangeBindableCommandName(bindingTarget));
            ETCommandManager.getInstance().execute(command);
            changed = true;
        }
        
        return changed;
    }
    
    protected BindingValidationResponse getBindingResponseOption(IBindingTarget bindingTarget, IBindable bindable) {
        // By default the binding is always added
        return new BindingValidationResponse(BindingResponseOption.AddBind);
    }
	
	protected abstract String getElementType();
    protected abstract String getChangeBindableCommandName(IBindingTarget bindingTarget);
}
