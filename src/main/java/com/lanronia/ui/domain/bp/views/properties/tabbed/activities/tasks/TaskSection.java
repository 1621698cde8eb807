/*
 * Base class for task property sections: it narrows the element to T and re-drives the page when
 * an element is transformed. Its constructor adds a handler that listens for transform events on
 * the global dispatcher while registered. On such an event it feeds the current part and selection
 * back to the page, so the page rebuilds its tabs for the element's new form.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementModifiedEventListener;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

public class TaskSection<T extends IBPTask> extends ElementPropertySection
{
	public TaskSection(Class<T> elementClass)
	{
		super(elementClass);
        addRefreshHandler(new TransformElementRefreshHandler());
	}
    
    class TransformElementRefreshHandler implements Registrar {
        /**
         * Only onTransformed is overridden; other modification events from the adapter are not
         * acted on here.
         */
        private IElementModifiedEventListener mBPActivityTransformSink = new ElementModifiedEventsAdapter()
        {
     
            public void onTransformed(IElement element)
            {
                getPageAs().selectionChanged(getPart(), getSelection());      
            }
     
        };
        
     @Override
        public void register() {
            ElementModifiedEventDispatcher.INSTANCE.register(mBPActivityTransformSink);
        }
     
     @Override
        public void revoke() {
            ElementModifiedEventDispatcher.INSTANCE.revoke(mBPActivityTransformSink);   
        }
    }
    
	/**
	 * The cast is not checked at run time; it relies on the elementClass passed to the constructor
	 * matching T.
	 */
	@SuppressWarnings("unchecked")
	public T getElement()
	{
		return (T) super.getElement();
	}
}
