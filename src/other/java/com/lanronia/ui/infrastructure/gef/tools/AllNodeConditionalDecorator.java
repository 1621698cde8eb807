package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.gef.requests.DropOnRequest;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/**
 * Accepts every edit part that understands a drop-on request and otherwise
 * delegates to the wrapped conditional.
 */
public class AllNodeConditionalDecorator
implements EditPartViewer.Conditional
{
    private final EditPartViewer.Conditional conditional;
    
    /**
     * The wrapped conditional is called only for parts that refuse a drop-on request.
     */
    public AllNodeConditionalDecorator(EditPartViewer.Conditional conditional) 
    {
        this.conditional = conditional;
    }
    public boolean evaluate(EditPart editpart) 
    {
    	
        // A new DropOnRequest is built for every part evaluated. Any part that understands it is
        // accepted outright.
        boolean result = editpart.understandsRequest(new DropOnRequest());
        if (result)// allow all the components that accept drops
        	return true;
        else
        	return this.conditional.evaluate(editpart);
    }
}
