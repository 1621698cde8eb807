package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.ui.infrastructure.dialogs.support.ElementTypeWithProjectLabelProvider;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;

import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the add element message (used to create conceptual link 
 * between elements) and for usages(usage link).
 * 
 */
public class LinkElementsLabelProvider extends
		ElementTypeWithProjectLabelProvider
{
    private LabelProviderHelper labelHelper = new LabelProviderHelper();
    
    /**
     * Returns the text that should be used for the passed in element
     *
     * @param    object    the element that needs a label
     *
     * @return    the text that should be used for the passed in element
     */
    public String getText(Object object)
    {
        // A non-empty text from the helper wins. An empty string falls back to the superclass
        // label.
        String text = labelHelper.getText(object);
        if(text.length() > 0)
        {
            return text;
        }
        return super.getText(object);
    }

    /**
      * Returns the image that should be used for the passed in element
      * 
      * @param object the element that needs a label
      * @return the image that should be used for the passed in element
      */
    public Image getImage(Object object)
    {
        // Images always come from the superclass.
        return super.getImage(object);
    }
}
