package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;
import java.util.Vector;

/**
 * Maintains a list of DeleteSupport listeners that are interested in hearing about and
 *   advising whether it is acceptable to delete elements.
 */
public class DeleteSupportHandler
{
    /**
     * Created lazily on first request and shared by every caller.
     */
    private static DeleteSupportHandler instance = null;
    private Vector<DeleteSupport> deleteSupports = new Vector<DeleteSupport>();

    public static DeleteSupportHandler instance()
    {
        if (instance == null)
        {
            instance = new DeleteSupportHandler();
        }

        return instance;
    }

    public void add(DeleteSupport support)
    {
        deleteSupports.add(support);
    }

    /**
     * Stops at the first support that refuses, so later supports are not consulted. With no
     * supports registered, every delete is allowed.
     */
    public boolean isAllowed(List<IElement> inElements)
    {
        for (DeleteSupport support : deleteSupports)
        {
            if (!support.isAllowed(inElements))
            {
                return false;
            }
        }

        return true;
    }
}
