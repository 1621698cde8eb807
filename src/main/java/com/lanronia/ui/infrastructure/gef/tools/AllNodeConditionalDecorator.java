package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.gef.requests.DropOnRequest;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/**
 * Class which decorates the 'conditional' parm which we pass to the GEF EditPartViewer.findObjectAtExcluding() method.
 * Basically, this decorator will always include 'drop on' requests during the evaluation.
 *
 */
public class AllNodeConditionalDecorator implements EditPartViewer.Conditional {

	private final org.eclipse.gef.EditPartViewer.Conditional conditional;
	
	/**
	 * Constructor which gets passed the delegate to decorate
	 * @param conditional The conditional that this instance should decorate (cannot be null)
	 */
	public AllNodeConditionalDecorator(EditPartViewer.Conditional conditional)
	{
		this.conditional = conditional;		
	}
	
    /**
     * Method called to evaluate the decoraded instance, as well as check for the presence of a DropOnRequest.
     */
    @Override
    public boolean evaluate(EditPart editpart) {
    	
    	// A part that understands a DropOnRequest is accepted before the wrapped conditional is
    	// asked, so the delegate can never exclude drop targets. A new request object is built for
    	// every evaluation.
    	if (editpart.understandsRequest(new DropOnRequest())){
    		return true;
    	}
		// Every other part is judged only by the wrapped conditional, which the constructor stores
		// without a check.
		return conditional.evaluate(editpart);
    }	
}
