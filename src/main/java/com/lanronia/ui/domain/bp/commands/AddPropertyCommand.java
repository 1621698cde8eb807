/*
 * Creates a new property through the shared product element cache, initializes it, and then hands
 * it to whichever of four owner kinds the target element is. Each owner attaches the property
 * through its own addProperty method.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObject;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.internal.BPMessage;
import com.lanronia.infrastructure.bp.internal.BPProperty;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

/**
 * Creates a new property and adds it to the given process, activity, data object or message.
 */
public class AddPropertyCommand extends ETCommand
{

	private final Element element;
	
	public AddPropertyCommand ( Element element)
	{
		super("Create Property");
		
		this.element = element;
		
	}
	
	@Override
	public void execute ( )
	{
		super.execute();
		
		// The cache builds the property from its implementation class, and it has no owner until
		// one of the branches below adds it.
		IBPProperty newElement = ProductElementCache.INSTANCE.createElement(BPProperty.class);
	
		ElementInitializer init = new ElementInitializer();
	    init.initialize(newElement);
	    
		// Only the first matching instanceof check runs. An element of any other type matches no
		// branch, so the property is added to no owner.
		if( element instanceof BPProcess)
		{
			BPProcess process = (BPProcess)element;
			
			process.addProperty(newElement);
		}
		else if( element instanceof BPActivity)
		{
			BPActivity activity = (BPActivity)element;
			
			activity.addProperty(newElement);
		}
		else if( element instanceof BPDataObject)
		{
			BPDataObject activity = (BPDataObject)element;
			
			activity.addProperty(newElement);
		}
		else if( element instanceof BPMessage)
		{
			BPMessage activity = (BPMessage)element;
			
			activity.addProperty(newElement);
		}
	}

}
