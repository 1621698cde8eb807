/*
 * Composite EditPartFactory. The constructor calls addFactories, where subclasses register their
 * delegates, and createEditPart asks each delegate in registration order, stopping at the first
 * non-null part. When no delegate handles the model, it returns null.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Delegates edit part creation to the registered factories; the first non-null result wins.
 */
public abstract class CombinedPartFactory implements EditPartFactory
{
	private final List<EditPartFactory> _factories = new ArrayList<EditPartFactory>();
	
	public CombinedPartFactory()
	{
		// This runs during the superclass constructor, before the subclass's field initializers,
		// so an addFactories override must not rely on its own instance fields.
		addFactories();
	}
	
	protected abstract void addFactories();
	
	public void addFactory( EditPartFactory factory )
	{
		_factories.add( factory );
	}
	
	public EditPart createEditPart( EditPart context, Object model) {
      EditPart editPart = null;
      Iterator iterator = _factories.iterator();
      // Registration order decides ties: for a model two factories both handle, the earlier one's
      // part is used and later ones are never asked.
      while ( iterator.hasNext() && editPart == null )
      {
         EditPartFactory factory = (EditPartFactory)iterator.next();
         editPart = factory.createEditPart( context, model);         
      }
      
      return editPart;
   }
}
