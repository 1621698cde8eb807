package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.DocumentationModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DocumentationModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentationModifiedEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * This class is a variation of RefreshHandler, specific for Documentation.
  */
public class DocumentationModifiedRefreshHandler implements Registrar {

    private final ElementRefreshDisplay section;
    /**
     * When null, only changes to the displayed element trigger a refresh.
     */
    private Class				clazz;

    /**
     * Create a documentation modified refresh handler for the given section so the
     * section is refreshed when documentation is modified anywhere in the model.
     * 
     * @param section the section to refresh
     */
    public DocumentationModifiedRefreshHandler(ElementRefreshDisplay section) {
    	this.section = section;
    }
    
    /**
     * Create a default documentation modified refresh handler for the given section so the
     * section is refreshed when documentation is modified anywhere in the model. If clazz not
     * null then the section will be refreshed if the notes created modified belongs to the class.
     * 
     * @param section the section to refresh
     * @param clz class of elements whose modification refreshes the section
     */
    public DocumentationModifiedRefreshHandler(ElementRefreshDisplay section, Class clz) {
    	this.section = section;
    	this.clazz = clz;
    }

    public void register() {
        // The same listener instance is used here and in revoke, so revoke removes this
        // registration.
        DocumentationModifiedEventDispatcher.INSTANCE.register(documentationEvents);
    }

    public void revoke() {
        DocumentationModifiedEventDispatcher.INSTANCE.revoke(documentationEvents);
    }

    /**
     * Callback from documentation event dispatcher on documentation modification.
     * 
	 * @param element
	 * @see com.lanronia.infrastructure.core.metamodel.core.foundation.DocumentationModifiedEventsAdapter#onDocumentationModified(com.lanronia.infrastructure.core.metamodel.core.foundation.IElement)
	 */
	public void onDocumentationModified(IElement element) {
		executeRefresh(element);
	}

    /**
     * Callback from documentation event dispatcher on note modifications. 
     * 
	 * @param element
	 * @see com.lanronia.infrastructure.core.metamodel.core.foundation.DocumentationModifiedEventsAdapter#onNoteModified(com.lanronia.infrastructure.core.metamodel.core.foundation.IElement)
	 */
	public void onNoteModified(IElement element) {
		executeRefresh(element);
	}
    
	/**
	 * element must not be null, because isSame is called on it.
	 */
	private void executeRefresh(IElement element) {
		// refresh if element matches the one being displayed
		if (element.isSame(section.getElement())) {
			section.executeRefreshCommand();
		}
		
		// refresh if element belongs to class
		if ( clazz != null && clazz.isAssignableFrom(element.getClass()) ) {
			section.executeRefreshCommand();
		}
	}
    
    /**
     * The adapter forwards to the outer public methods, so subclasses can override
     * onDocumentationModified and onNoteModified.
     */
    private IDocumentationModifiedEventListener documentationEvents = new DocumentationModifiedEventsAdapter() 
    {
		public void onDocumentationModified(IElement element) {
			DocumentationModifiedRefreshHandler.this.onDocumentationModified(element);
		}

		public void onNoteModified(IElement element) {
			DocumentationModifiedRefreshHandler.this.onNoteModified(element);
		}
    };
    
    protected ElementRefreshDisplay getSection() {
    	return this.section;
    }
}
